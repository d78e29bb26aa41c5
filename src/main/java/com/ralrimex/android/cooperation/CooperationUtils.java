/*
 * Turns a CooperationItem plus caller data into an action: copying to the clipboard, saving a
 * bookmark, opening a URL, or building an intent from the item's fields and starting an activity,
 * a service or a broadcast. launchItem and launchItemWithBean share the same flow. The bean
 * variant also forwards the bean's extra Bundle, and it adds payload extras only when a bean is
 * given. The other helpers build provider URIs, normalize URL schemes, compare "/"-separated id
 * lists for exclude checks, and pick a display name by locale.
 */
package com.ralrimex.android.cooperation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ActivityLauncher;
import com.ralrimex.android.utils.BroadcastLauncher;
import com.ralrimex.android.utils.IntentHelper.IntentBuilder;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.ServiceLauncher;
import com.ralrimex.android.view.dialog.AlertDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CooperationUtils {
	private static String TRUE_VALUE = "true";
	private static String FALSE_VALUE = "false";
	private static String PATH_SEPARATOR = "/";

	/**
	 * Uses the same joining rule as the contract's builder: one slash between the authority and a
	 * non-empty path. A path of only spaces passes the emptiness check and ends up as a trailing
	 * slash.
	 */
	private static Uri buildUri(String authority, String path) {
		StringBuilder builder = new StringBuilder();
		builder.append("content://").append(authority);
		if (!TextUtils.isEmpty(path)) {
			path = path.trim();
			if (path.startsWith(PATH_SEPARATOR)) {
				builder.append(path);
			} else {
				builder.append(PATH_SEPARATOR).append(path);
			}
		}
		return Uri.parse(builder.toString());
	}

	public static Uri getProviderUri(String path) {
		return buildUri("com.ralrimex.android.cooperation.provider", path);
	}

	/**
	 * Parses the text with Intent.parseUri in intent-scheme mode. It then clears the explicit
	 * component and selector, adds the browsable category, and strips the read and write URI grant
	 * flags. The result is resolved only as an implicit browsable intent that carries no URI
	 * grants. Throws URISyntaxException on text that cannot be parsed.
	 */
	private static Intent parseBrowsableUri(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}

	/**
	 * Does nothing for a null item, and treats a null text as "". Three feature ids are handled in
	 * place; every other item becomes an intent. Any exception thrown on the way is caught and
	 * shown in a dialog titled with the exception message, instead of propagating.
	 */
	public static void launchItem(Context ctx, CooperationItem item, String text, Parcelable content) {
		if (item != null) {
			try {
				String data = (text == null) ? "" : text;
				if ("COPY_NUMBER".equals(item.getFeatureId())) {
					ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					if (cm != null) {
						cm.setText(data);
						Toast.makeText(ctx, R.string.copy_hint_text, 100).show();
					}
				} else if ("ADD_TO_BOOKMARK".equals(item.getFeatureId())) {
					// Saves the bookmark with an empty title and the text as the URL.
					Browser.saveBookmark(ctx, "", data);
				} else if ("BROWSE_URL".equals(item.getFeatureId())) {
					data = normalizeUrl(data);
					if (data.startsWith("rtsp://")) {
						try {
							Intent intent = parseBrowsableUri(data);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						} catch (URISyntaxException e) {
							LogUtils.error("CooperationUtils", "Open the Media URL Failed! URL=" + data);
						}
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Tries the com.android.browser package first. If no such activity
							// exists, the catch repeats the same view intent without a package.
							intent.setPackage("com.android.browser");
							ctx.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogUtils.error("CooperationUtils", "start NORTHWIND's browser failed! do as default");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}
					}
				} else {
					// Build intent
					IntentBuilder intentBuilder = new IntentBuilder();
					intentBuilder.setAction(item.getAction());

					// Mime type
					String mimeType = item.getMimeType();
					if (!TextUtils.isEmpty(mimeType)) {
						intentBuilder.setType(mimeType);
					}

					// Category
					String category = item.getIntentCategory();
					if (!TextUtils.isEmpty(category)) {
						intentBuilder.setCategory(category);
					}

					// Data
					Map<String, Object> extraMap = new HashMap<String, Object>();
					// The standard keys go in before the fixed extras. A fixed extra with the same
					// name, such as extras_cooperation_type, therefore replaces the standard
					// value, and a later pair replaces an earlier one of the same name.
					extraMap.put("extras_cooperation_type", item.getTypeId());
					extraMap.put("extras_cooperation_data", data.trim());
					String dataSchema = item.getDataSchema();
					if (!TextUtils.isEmpty(dataSchema)) {
						dataSchema = dataSchema.trim();
						// For example, " tel: " trims to "tel:", becomes "tel " and trims to
						// "tel", so data "12345" gives tel:12345.
						dataSchema = dataSchema.replace(':', ' ');
						dataSchema = dataSchema.trim();
						intentBuilder.setData(Uri.fromParts(dataSchema, data.trim(), null));
					}
					if (content != null) {
						extraMap.put("extras_cooperation_content", content);
					}

					// Fixed extras
					String fixedExtraName = item.getFixedExtraName1();
					if (!TextUtils.isEmpty(fixedExtraName)) {
						String fixedExtraValue = item.getFixedExtraValue1();
						// Only the exact lower-case strings become booleans; "TRUE" stays a
						// String.
						if (TRUE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, true);
						} else if (FALSE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, false);
						} else {
							extraMap.put(fixedExtraName, fixedExtraValue);
						}
					}
					fixedExtraName = item.getFixedExtraName2();
					if (!TextUtils.isEmpty(fixedExtraName)) {
						String fixedExtraValue = item.getFixedExtraValue2();
						if (TRUE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, true);
						} else if (FALSE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, false);
						} else {
							extraMap.put(fixedExtraName, fixedExtraValue);
						}
					}
					fixedExtraName = item.getFixedExtraName3();
					if (!TextUtils.isEmpty(fixedExtraName)) {
						String fixedExtraValue = item.getFixedExtraValue3();
						if (TRUE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, true);
						} else if (FALSE_VALUE.equals(fixedExtraValue)) {
							extraMap.put(fixedExtraName, false);
						} else {
							extraMap.put(fixedExtraName, fixedExtraValue);
						}
					}
					// The extras are applied once, after all entries are collected. Their values
					// are Integer, String, Boolean or the caller's Parcelable.
					intentBuilder.setExtras(extraMap);

					// Start component: 2 service, 3 broadcast, otherwise activity
					int action = item.getActionType();
					switch (action) {
					case 2:
						ServiceLauncher.startServiceFromBuilder(ctx, intentBuilder);
						break;
					case 3:
						BroadcastLauncher.sendBroadcastFromBuilder(ctx, intentBuilder);
						break;
					default:
						// Flags are set only in the activity case, because starting an activity
						// from a non-activity context needs NEW_TASK. MULTIPLE_TASK makes each
						// launch open a fresh task.
						intentBuilder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						ActivityLauncher.startActivity(ctx, intentBuilder);
						break;
					}
				}
			} catch (Exception e) {
				AlertDialog.Builder excetionDialog = new AlertDialog.Builder(ctx);
				excetionDialog.setMessage(R.string.cooperation_exception);
				excetionDialog.setPositiveButton(R.string.button_ok_text, null);
				excetionDialog.setTitle(e.getMessage());
				excetionDialog.create().show();
			}
		}
	}

	private static String ensurePrefix(String prefix, String url) {
		return new StringBuilder().append(prefix).append(url, prefix.length(), url.length()).toString();
	}

	/**
	 * Rewrites an upper or mixed case scheme prefix (http, https, ftp, rtsp)
	 * to lower case.
	 */
	public static String normalizeUrl(String url) {
		String result = null;
		if (url == null) {
			result = null;
		} else {
			String lowerCaseUrl = url.toLowerCase();
			if (lowerCaseUrl.startsWith("http://")) {
				if (!url.startsWith("http://")) {
					result = ensurePrefix("http://", url);
				} else {
					result = url;
				}
			} else if (lowerCaseUrl.startsWith("https://")) {
				if (!url.startsWith("https://")) {
					result = ensurePrefix("https://", url);
				} else {
					result = url;
				}
			} else if (lowerCaseUrl.startsWith("ftp://")) {
				if (!url.startsWith("ftp://")) {
					result = ensurePrefix("ftp://", url);
				} else {
					result = url;
				}
			} else if (lowerCaseUrl.startsWith("rtsp://")) {
				if (!url.startsWith("rtsp://")) {
					result = ensurePrefix("rtsp://", url);
				} else {
					result = url;
				}
			} else {
				result = url;
			}
		}
		return result;
	}

	/**
	 * Launches the item with the data, content and extra bundle of the bean.
	 */
	public static void launchItemWithBean(Context ctx, CooperationItem item, CooperationBean bean) {
		if (item != null) {
			try {
				// With a null bean the data is "", and only the type extra is sent.
				String data = (bean != null) ? bean.getData() : "";
				if ("COPY_NUMBER".equals(item.getFeatureId())) {
					ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					if (cm != null) {
						cm.setText(data);
						Toast.makeText(ctx, R.string.copy_hint_text, 100).show();
					}
				} else if ("ADD_TO_BOOKMARK".equals(item.getFeatureId())) {
					// Unlike launchItem, this uses the data as both the title and the URL.
					Browser.saveBookmark(ctx, data, data);
				} else if ("BROWSE_URL".equals(item.getFeatureId())) {
					data = normalizeUrl(data);
					if (data.startsWith("rtsp://")) {
						try {
							Intent intent = parseBrowsableUri(data);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						} catch (URISyntaxException e) {
							LogUtils.error("CooperationUtils", "Open the Media URL Failed! URL=" + data);
						}
					} else {
						// Here the view intent is sent without naming a browser package.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
						LogUtils.debug("CooperationUtils",
								"this device for contoso telecom, so not force to start northwind browser");
					}
				} else {
					// Build intent
					IntentBuilder intentBuilder = new IntentBuilder();
					intentBuilder.setAction(item.getAction());

					// Mime type
					String mimeType = item.getMimeType();
					if (!TextUtils.isEmpty(mimeType)) {
						intentBuilder.setType(mimeType);
					}

					// Category
					String category = item.getIntentCategory();
					if (!TextUtils.isEmpty(category)) {
						intentBuilder.setCategory(category);
					}

					// Data
					Map<String, Object> extraMap = new HashMap<String, Object>();
					extraMap.put("extras_cooperation_type", item.getTypeId());
					if (bean != null) {
						extraMap.put("extras_cooperation_data", data.trim());
						String dataSchema = item.getDataSchema();
						if (!TextUtils.isEmpty(dataSchema)) {
							dataSchema = dataSchema.trim();
							dataSchema = dataSchema.replace(':', ' ');
							dataSchema = dataSchema.trim();
							intentBuilder.setData(Uri.fromParts(dataSchema, data.trim(), null));
						}
						Parcelable content = bean.getContent();
						if (content != null) {
							extraMap.put("extras_cooperation_content", content);
						}

						// Fixed extras
						String fixedExtraName = item.getFixedExtraName1();
						if (!TextUtils.isEmpty(fixedExtraName)) {
							String fixedExtraValue = item.getFixedExtraValue1();
							if (TRUE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, true);
							} else if (FALSE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, false);
							} else {
								extraMap.put(fixedExtraName, fixedExtraValue);
							}
						}
						fixedExtraName = item.getFixedExtraName2();
						if (!TextUtils.isEmpty(fixedExtraName)) {
							String fixedExtraValue = item.getFixedExtraValue2();
							if (TRUE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, true);
							} else if (FALSE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, false);
							} else {
								extraMap.put(fixedExtraName, fixedExtraValue);
							}
						}
						fixedExtraName = item.getFixedExtraName3();
						if (!TextUtils.isEmpty(fixedExtraName)) {
							String fixedExtraValue = item.getFixedExtraValue3();
							if (TRUE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, true);
							} else if (FALSE_VALUE.equals(fixedExtraValue)) {
								extraMap.put(fixedExtraName, false);
							} else {
								extraMap.put(fixedExtraName, fixedExtraValue);
							}
						}

						Bundle others = bean.getOthers();
						if (others != null) {
							// Only this variant forwards the bean's extra Bundle, under
							// extras_cooperation_others. It is put after the fixed extras, so it
							// replaces a fixed extra of the same name.
							extraMap.put("extras_cooperation_others", others);
						}
					}
					intentBuilder.setExtras(extraMap);

					// Start component: 2 service, 3 broadcast, otherwise activity
					int action = item.getActionType();
					switch (action) {
					case 2:
						ServiceLauncher.startServiceFromBuilder(ctx, intentBuilder);
						break;
					case 3:
						BroadcastLauncher.sendBroadcastFromBuilder(ctx, intentBuilder);
						break;
					default:
						// Only NEW_TASK is set here, so unlike launchItem an existing task for the
						// target can be reused.
						intentBuilder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ActivityLauncher.startActivity(ctx, intentBuilder);
						break;
					}
				}
			} catch (Exception e) {
				AlertDialog.Builder excetionDialog = new AlertDialog.Builder(ctx);
				excetionDialog.setMessage(R.string.cooperation_exception);
				excetionDialog.setPositiveButton(R.string.button_ok_text, null);
				excetionDialog.setTitle(e.getMessage());
				excetionDialog.create().show();
			}
		}
	}

	/**
	 * Same as launchItem with no content.
	 */
	public static void launchItemWithText(Context ctx, CooperationItem
			item, String text) {
		launchItem(ctx, item, text, null);
	}

	/**
	 * Splits the text by "/" into its trimmed, non-empty parts, e.g.
	 * "2.3/1003/2002/8041" gives { "2.3", "1003", "2002", "8041" }.
	 * Returns null if the text is empty.
	 */
	public static List<String> splitIds(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		} else {
			List<String> result = new ArrayList<String>();
			// split takes a regex, but "/" has no special meaning in one, so this is a literal
			// split. Consecutive slashes give empty parts, which the check below drops, so "1//2"
			// gives { "1", "2" }. A part of only spaces is kept and trimmed to an empty string.
			String[] values = text.trim().split(PATH_SEPARATOR);
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				if (!TextUtils.isEmpty(value)) {
					result.add(value.trim());
				}
			}
			return result;
		}
	}

	/**
	 * True when any id in the second list equals, as an exact string, an id in the first. For
	 * example, "1003/2002" and "2002/9" share "2002". A null or empty side gives false.
	 */
	public static boolean hasCommonEntry(String first, String second) {
		boolean result = false;
		List<String> srcList = splitIds(first);
		if (srcList == null) {
			result = false;
		} else {
			List<String> dstList = splitIds(second);
			if (dstList == null) {
				result = false;
			} else {
				for (int i = 0, size = dstList.size(); i < size; i++) {
					boolean existed = srcList.contains(dstList.get(i));
					if (existed) {
						result = true;
						break;
					} else {
						continue;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Checks whether the text shares an entry with the exclude string of the item.
	 * 
	 * @param dstItem The item whose exclude string is checked
	 * @param text The text to test
	 */
	public static boolean matchesExcludeString(CooperationItem dstItem,
			String text) {
		// dstItem must not be null. A null or empty exclude string never matches.
		return hasCommonEntry(dstItem.getExcludeString(), text);
	}
	
	/**
	 * Helper method to get the display name from item, which the display name
	 * is selected by the default locale.
	 * 
	 */
	public static String getLocalizedDisplayName(CooperationItem item) {
		String result = null;
		if (item != null) {
			// Chinese with country CN picks the mainland name. Chinese with any other country,
			// including none, picks the Taiwan name, and every other language picks the English
			// name. There is no fallback between names: an empty chosen name, like a null item,
			// yields "".
			String language = Locale.getDefault().getLanguage();
			if (Locale.CHINESE.getLanguage().equals(language)) {
				if (Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
					result = item.getDisplayNameZh();
				} else {
					result = item.getDisplayNameTw();
				}
			} else {
				result = item.getDisplayNameEn();
			}
		}
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}
}
