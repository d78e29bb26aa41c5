package com.ralrimex.android.view.cooperation;

import android.text.TextUtils;

public class DefaultDataPretreater implements LinkedDataPretreater {
	@Override
	public String pretreat(String data, int linkType) {
		String result = data;
		if (TextUtils.isEmpty(data)) {
			result = "";
		}
		if (linkType == 6) {
			result = result.replace("(", "").replace(")", "").replace("-", "").replace("\u05ea", "P");
		} else if (linkType == 7) {
			String urlPrefix = result.toLowerCase();
			if (!urlPrefix.startsWith("http://")
					&& !urlPrefix.startsWith("ftp://")
					&& !urlPrefix.startsWith("https://")
					&& !urlPrefix.startsWith("rtsp://")) {
				result = "http://" + result;
			}
		}
		return result;
	}
}
