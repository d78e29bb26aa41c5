/*
 * Reads professions and their jobs from the occupation content providers and folds them into a map
 * from profession name to job names. getAllOccupationData first loads every profession ordered by
 * id, then calls getJobsByProfession once per profession, so each profession adds one more query.
 * Query errors are caught and printed, and the caller gets an empty result rather than an
 * exception.
 */
package com.ralrimex.headlines.logic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrimex.headlines.occupation.provider.OccupationJobBean;
import com.ralrimex.headlines.occupation.provider.OccupationProfessionBean;
import com.ralrimex.headlines.occupation.provider.OccupationUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactsLogicImpl implements IContactsLogic{

	private Context context;
	
	private ContactsLogicImpl(Context context){
		this.context = context;
	}
	
	/**
	 * Returns null for a null context, so callers must check the result before use.
	 */
	public static IContactsLogic create(Context cxt){
		return cxt == null ? null : new ContactsLogicImpl(cxt);
	}
	
	@Override
	public HashMap<String, LinkedList<String>> getAllOccupationData(){
		
		
		Cursor professionCursor = null;
		List<OccupationProfessionBean> professionBeans = null;
		try {
			Uri uri = OccupationUris.ProfessionUri.CONTENT_URI ;
			String[] projection =  {
					"profession_id",
					"profession_name"
			};
			String orderBy = "profession_id ASC";
			
			professionCursor = context.getContentResolver().query(uri, projection, null, null, orderBy);
			// professionBeans stays null when the cursor is null or empty or the query throws, and
			// the later null check turns that into an empty map.
			if (professionCursor != null && professionCursor.getCount() > 0) {
				professionBeans = new ArrayList<OccupationProfessionBean>();
				OccupationProfessionBean professionBean;
				while (professionCursor.moveToNext()) {
					professionBean = new OccupationProfessionBean();
					professionBean.setProfessionId(professionCursor.getLong(professionCursor.getColumnIndex("profession_id")));
					professionBean.setProfessionName(professionCursor.getString(professionCursor.getColumnIndex("profession_name")));
					professionBeans.add(professionBean);
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (professionCursor != null)
				professionCursor.close();
		}
		
		// Keys are profession names, so when two professions share a name only the jobs of the
		// later one are kept; HashMap iteration does not keep the profession_id order.
		HashMap<String, LinkedList<String>> allOccupationData = new HashMap<String, LinkedList<String>>();
		
		if (professionBeans != null) {
			for (OccupationProfessionBean bean : professionBeans) {			
				
				List<OccupationJobBean> jobBeans = getJobsByProfession(bean.getProfessionId());
				LinkedList<String> jobs = new LinkedList<String>();
				// Jobs keep the ascending job_id order returned by getJobsByProfession.
				for (int i = 0; i < jobBeans.size(); i++) {
					jobs.add(i, jobBeans.get(i).getJobName());
				}
				allOccupationData.put(bean.getProfessionName(), jobs);
			}
		}
		
		return allOccupationData;
	}
	
	public List<OccupationJobBean> getJobsByProfession(long professionId) {
		
		String selectProfession = null;
		String[] selectArgsProfession = null;
		List<OccupationJobBean> jobBeans = new ArrayList<OccupationJobBean>();
		
		Uri uri = OccupationUris.JobUri.CONTENT_URI ;
		// String.valueOf of a long is never empty, so the profession_id filter is always applied.
		if (!TextUtils.isEmpty(String.valueOf(professionId))) {
			selectProfession =  "profession_id= ?";
			selectArgsProfession = new String[] { String.valueOf(professionId) };
		}
		String[] projection =  {
				"job_id",
				"profession_id", 
				"job_name"
		};
		String orderBy = "job_id ASC";
		
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(uri, projection, selectProfession, selectArgsProfession, orderBy);
			// An empty, null or failing cursor yields an empty list, never null, which
			// getAllOccupationData relies on when it iterates.
			if (mCursor != null && mCursor.getCount() > 0) {
				OccupationJobBean jobBean;
				while (mCursor.moveToNext()) {
					jobBean = new OccupationJobBean();
					jobBean.setJobId(mCursor.getLong(mCursor.getColumnIndex("job_id")));
					jobBean.setProfessionId(mCursor.getLong(mCursor.getColumnIndex("profession_id")));
					jobBean.setJobName(mCursor.getString(mCursor.getColumnIndex("job_name")));
					jobBeans.add(jobBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return jobBeans;
	}
}
