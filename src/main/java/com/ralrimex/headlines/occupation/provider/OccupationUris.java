/*
 * Defines the content URIs for the occupation provider: a root URI and, under it, the profession
 * and job collection URIs.
 */
package com.ralrimex.headlines.occupation.provider;

import android.net.Uri;

/**
 * 职业和职位内容提供者的Uri定义。
 * 
 * 
 */
public final class OccupationUris {

	/**
	 * 内容提供者的根Uri。
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.ralrimex.headlines.providers.occupation");

	/**
	 * 职业Uri。
	 */
	public static final class ProfessionUri {
		/**
		 * Appending a numeric id, as in /profession/3, addresses one row.
		 */
		public static final Uri CONTENT_URI = Uri.parse(OccupationUris.CONTENT_URI + "/profession");
	}

	/**
	 * 职业下面的职位Uri。
	 */
	public static final class JobUri {
		public static final Uri CONTENT_URI = Uri.parse(OccupationUris.CONTENT_URI + "/job");
	}
}
