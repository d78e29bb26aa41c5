/*
 * Launches external activities to pick, capture and crop images, and looks up where a phone number
 * is registered through a geocode content provider. pickImage and cropPhoto both build their
 * request with buildCropIntent. When no output path is given, they ask for the image data back in
 * the result instead of in a file. queryPhoneLocation trims a number with normalizePhoneNumber
 * before querying, and the two resolvability checks ask the package manager whether any activity
 * can handle an intent.
 */
package com.ralrimex.headlines.interaction;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactsBaseApplication;
import com.ralrimex.headlines.geocode.providers.GeocodeAdscriptionConstants;
import com.ralrimex.headlines.util.Logger;

import java.io.File;
import java.util.List;

public class CallExtern {

	private static final String appPackages[] = {
	"com.ralrimex.android.callhistory",
	"com.android.mms",
	"com.android.email",
	"com.ralrimex.android.calendar",
	};

	private Activity activity;
	private Context context;

	/**
	 * takePhoto uses activity, and only this constructor sets it; an instance built with the
	 * Context constructor leaves activity null.
	 */
	public CallExtern(Activity activity) {
		this.activity = activity;
	}
	
	@Deprecated
	public CallExtern(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first varargs entry is used as the output file path; with none given, the result
	 * carries the cropped image data in its extras.
	 */
	public static final void pickImage(Fragment fragment, int requestcode, int aspectX, int aspectY, String... output){
		String outputPath = null;
		if(output != null && output.length > 0){
			outputPath = output[0];
		}
		// A null target makes buildCropIntent produce a GET_CONTENT picker for images rather than
		// a crop of a known file.
		Intent intent = CallExtern.buildCropIntent(null, aspectX, aspectY, outputPath);
		if(outputPath == null){// 无输出路径时由结果直接返回图片数据
			intent.putExtra("return-data", true);
			intent.putExtra("snscontact", true);
		}
		try {
			fragment.startActivityForResult(intent, requestcode);
		} catch (ActivityNotFoundException e) { 											//相册没有
			Toast.makeText(fragment.getActivity(), "can_not_found_application_messsage", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public  void takePhoto(File file, int requestcode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 指定输出到哪里
		activity.startActivityForResult(intent, requestcode);
	}

	public static final void takePhotoForFragment(Fragment fragment, File file, int requestcode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 指定输出到哪里
		fragment.startActivityForResult(intent, requestcode);
	}
	
	public static final void cropPhoto(Fragment fragment,File origin, int requestCode, int aspectX, int aspectY, String... output){
		// If origin does not exist, nothing is launched and the caller gets no result for
		// requestCode.
		if(origin.exists()){
			// Scanning registers the file with the media store before the crop activity reads it;
			// the one-element mime array holds null, so the type is inferred from the file
			// extension.
			MediaScannerConnection.scanFile(ContactsBaseApplication.getAppContext(), new String[]{origin.getAbsolutePath()}, new String[1], null);
			String outputPath = null;
			if(output != null && output.length > 0){
				outputPath = output[0];
			}
			Intent intent = CallExtern.buildCropIntent(origin, aspectX, aspectY, outputPath);
			if(outputPath == null){// 无输出路径时由结果直接返回图片数据
				intent.putExtra("return-data", true);
				intent.putExtra("snscontact", true);
			}
			fragment.startActivityForResult(intent, requestCode);
		}
	}
	
	public static Intent buildCropIntent(File target, int aspectX, int aspectY, String outputPath){
		final Intent intent = new Intent();
		if(target != null){
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(target), "image/*");
		}else{
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX and outputY reuse the aspect values, so aspectX 300 and aspectY 300 ask for both
		// a 1:1 ratio and a 300 by 300 result.
		intent.putExtra("outputX", aspectX);
		intent.putExtra("outputY", aspectY);
		// scale and EXTRA_OUTPUT are set only when there is an output path, so the crop result is
		// written to that file.
		if(outputPath != null){
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		}
		return intent;
	}
	 
	//查询号码的的归属地
	public static String queryPhoneLocation(Context context, String phoneNumber) {
		String result = context.getString(R.string.people_unknown_number);
		Uri uri = Uri.parse(GeocodeAdscriptionConstants.CONTENT_URI +"/number");
		// phoneNumber must be non-null, because this line runs outside the try and a null throws
		// instead of giving the unknown label. Example: "0571 8888 8888" becomes "057188888888",
		// is normalized to "571" and is queried as CONTENT_URI/number/571.
		phoneNumber = phoneNumber.replace(" ", "");
		Cursor cursor = null;
		try {
			// 号码过短时没有归属地
			if (phoneNumber.length() <= 3) {
				result = context.getString(R.string.people_unknown_number);
			} else {
				phoneNumber = normalizePhoneNumber(phoneNumber);
				cursor = context.getContentResolver().query(Uri.withAppendedPath(uri, Uri.encode(phoneNumber)), null, null, null, null);
				StringBuffer adscription = new StringBuffer();
				// With no matching row the result stays the unknown-number label. Otherwise
				// province is followed by city when city is non-empty, and a null city throws,
				// which the catch turns into the unknown label.
				if (cursor != null && cursor.moveToFirst()) {
					adscription.append(cursor.getString(cursor.getColumnIndex("province")));
					if (cursor.getString(cursor.getColumnIndex("city")).length() != 0) {
						adscription.append(cursor.getString(cursor.getColumnIndex("city")));
					}
					result = adscription.toString();
				}
			}
		} catch (Exception e) {
			Logger.error("DialLogicImpl queryAdscription = " + e.toString());
			result = context.getString(R.string.people_unknown_number);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.debug("DialLogicImpl queryAdscription tmpResultToString= " + result);

        return result;
	}
	 
	/**
	 * Reduces a number to its lookup key. A leading 0 gives the area code: "010..." becomes "10"
	 * and "0571..." becomes "571". Otherwise the first seven digits are kept, so "13812345678"
	 * becomes "1381234"; a number starting with "+" is kept whole, so the provider can strip its
	 * country code first. Null stays null.
	 */
	public static String normalizePhoneNumber(String number) {
		if (null != number) {
			if (number.length() >= 3 && number.startsWith("0")) {
				if ('1'==number.charAt(1) ||'2'==number.charAt(1)){//区号第二位为1或2时取两位
					number = number.substring(1, 3);
				}else if (number.length() >= 4 ){// 其余取三位区号
					number = number.substring(1, 4);
				}
			}else if (number.length()>7 && !number.startsWith("+")){//去除后边的号码
				number=number.substring(0, 7);
			}
		}
		return number;
	}
	
	public static boolean isActionAvailable(String action) {
		return isIntentResolvable(new Intent(action));
	}

	public static boolean isIntentResolvable(Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what a
		// plain startActivity with this intent would reach.
		List<ResolveInfo> infos = ContactsBaseApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (infos != null) && (infos.size() > 0);
	}
}
