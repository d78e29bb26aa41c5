// A replacement for the xUtils 2 class of this name: only the HTTP method names the app passes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
