/*
 * Holds only the callback interface for a caption query, which receives the result list and a
 * caption count.
 */
package com.ralrimex.headlines.util;

import com.ralrimex.headlines.login.bean.CaptionBean;

import java.util.ArrayList;

public class CaptionsQuery {

	/**
	 * caption查询结果回调接口
	 */
	public interface IQueryCaptionsLisentener{
		public void captionQureyResult(ArrayList<CaptionBean> datas , int captionSize);
	}
	
}
