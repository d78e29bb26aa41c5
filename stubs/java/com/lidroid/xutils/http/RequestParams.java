// A replacement for the xUtils 2 class of this name: holds the request body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {

	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
