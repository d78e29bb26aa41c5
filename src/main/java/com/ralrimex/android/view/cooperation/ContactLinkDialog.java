/*
 * Serves as the click handler for a linked piece of text and, on click, shows a list dialog of
 * actions that CooperationCache returns for the current link type. The phone number and link type,
 * set through the constructor and setters, are pretreated into the text handed to the chosen
 * action. For link type 6, the dialog message names matching contacts found by AdscriptionQuery, a
 * disabled first row may show the number's adscription, and a join-contact action becomes one that
 * opens contact details. The dialog's item listener later reads the numbers and ids lists that
 * were filled while building it.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralrimex.android.common.R;
import com.ralrimex.android.cooperation.CooperationItem;
import com.ralrimex.android.cooperation.CooperationUtils;
import com.ralrimex.android.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactLinkDialog implements View.OnClickListener {
	private Context context;
	private AlertDialog dialog = null;
	private String phoneNumber;
	private int linkType;
	/**
	 * Cached adscription label; when it is non-null it takes row 0 of the dialog list, which
	 * shifts every action position by one.
	 */
	private String adscription = null;
	private String displayName;
	private ArrayList<CharSequence> items = null;
	/**
	 * Holds the contact display names matched for the number, kept parallel to ids so that index i
	 * in each list refers to the same contact.
	 */
	private ArrayList<String> numbers = null;
	private ArrayList<Long> ids = null;
	private DefaultLinkedTypePretreater defaultTypePretreater = null;
	private LinkedTypePretreater typePretreater = null;
	private LinkedDataPretreater dataPretreater = null;
	private DefaultDataPretreater defaultDataPretreater = new DefaultDataPretreater();
	/**
	 * Joins several contact names in the dialog message; the constructor replaces it with the
	 * char_append resource padded by a space on each side.
	 */
	private String separator = ",";
	private boolean showAdscription = false;

	public ContactLinkDialog(Context context, String number, int linkType) {
		this.phoneNumber = number;
		this.linkType = linkType;
		this.context = context;
		separator = " " + this.context.getResources().getString(R.string.char_append) + " ";
		String language = Locale.getDefault().getLanguage();
		// Adscription is shown only when the default locale is Chinese with country CN and the
		// is_add_adscription resource is true.
		if (Locale.CHINESE.getLanguage().equals(language)
				&& Locale.getDefault().getCountry().equals("CN")) {
			showAdscription = this.context.getResources().getBoolean(R.bool.is_add_adscription);
		}
		if (defaultTypePretreater == null) {
			defaultTypePretreater = new DefaultLinkedTypePretreater(this.context);
		}
	}

	/**
	 * Recomputes the adscription along with the number: it is queried only for link type 6 when
	 * showAdscription is set, and cleared otherwise.
	 */
	public void setPhoneNumber(String number) {
		phoneNumber = number;
		if (6 == linkType) {
			if (showAdscription) {
				adscription = AdscriptionQuery.getAdscription(context, this.phoneNumber);
			} else {
				adscription = null;
			}
		} else {
			adscription = null;
		}
	}

	/**
	 * Changing the type reruns setPhoneNumber so the adscription fits the new type; setting the
	 * same type does nothing.
	 */
	public void setLinkType(int linkType) {
		if (this.linkType != linkType) {
			this.linkType = linkType;
			if (phoneNumber != null) {
				setPhoneNumber(phoneNumber);
			}
		}
	}

	/**
	 * Uses the custom data pretreater when one is set, otherwise the default one, and turns a null
	 * or empty result into "".
	 */
	private String getPretreatedText() {
		String data = "";
		if (dataPretreater != null) {
			data = dataPretreater.pretreat(phoneNumber, linkType);
		} else {
			data = defaultDataPretreater.pretreat(phoneNumber, linkType);
		}

		if (TextUtils.isEmpty(data)) {
			data = "";
		}
		return data;
	}

	/**
	 * Joins the non-empty names with the separator and appends the number in parentheses. With
	 * names ["Ann", "Bob"] and number 123, it builds separator+Ann+separator+Bob+(123) and then
	 * cuts off the leading separator. It returns "" when no name is non-empty, so the caller falls
	 * back to the bare number.
	 */
	private String buildDisplayText(ArrayList<String> names) {
		if (!names.isEmpty()) {
			int size = names.size();
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < size; i++) {
				String name = names.get(i);
				if (name != null && name.length() > 0) {
					buff.append(separator);
					buff.append(name);
				}
			}
			if (buff.length() > separator.length()) {
				buff.append("(");
				buff.append(phoneNumber);
				buff.append(")");
				return buff.substring(separator.length(), buff.length());
			} else {
				return "";
			}
		}
		return "";
	}

	private void openContactDetail(Long contactId) {
		Intent intent = new Intent("com.ralrimex.android.contacts.action.CONTACTDETAIL");
		intent.putExtra("contact_id", contactId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only one dialog is built at a time; a click while the previous dialog is still showing
		// is ignored.
		synchronized(this){
			if (dialog == null || !dialog.isShowing()) {
				String pretreatedText = getPretreatedText();
				if (typePretreater == null) {
					typePretreater = defaultTypePretreater;
				}
				final String text = pretreatedText;
				// The dialog is shown only when the type pretreater accepts the pretreated text
				// for this link type.
				if (typePretreater.pretreat(null, text, linkType)) {
					final List<CooperationItem> contacts = CooperationCache.getContacts(context, linkType);
					if (contacts != null) {
						int size = contacts.size();
						if (items == null) {
							items = new ArrayList<CharSequence>();
						} else {
							items.clear();
						}

						String dialogMessage = phoneNumber;
						if (6 == linkType) {
							if (showAdscription) {
								if (adscription == null) {
									// Queried here with the pretreated text when setPhoneNumber
									// has not already filled it.
									adscription = AdscriptionQuery.getAdscription(context, text);
								}
								if (adscription != null) {
									items.add(adscription);
								}
							}

							if (numbers == null) {
								numbers = new ArrayList<String>();
							} else {
								numbers.clear();
							}
							if (ids == null) {
								ids = new ArrayList<Long>();
							} else {
								ids.clear();
							}
							// Looked up with the raw phone number rather than the pretreated text;
							// the return value is not needed because the code reads the filled
							// lists instead.
							AdscriptionQuery.getDisplayNamesAndIds(context, phoneNumber, numbers, ids);
							dialogMessage = buildDisplayText(numbers);
							if (dialogMessage.isEmpty()) {
								dialogMessage = phoneNumber;
							}
						}

						// Excluded items are removed in place from the list the cache returned, so
						// size and i step back to revisit the slot the next item moved into.
						for (int i = 0; i < size; i++) {
							CooperationItem contact = contacts.get(i);
							if (CooperationUtils.matchesExcludeString(contact, displayName)) {
								contacts.remove(contact);
								size--;
								i--;
								continue;
							}
							// When at least one contact matches, the join-contact action becomes a
							// details lookup whose labels come from resources.
							if (contact.getFeatureId().equals("JOIN_CONTACT_TEL") && !numbers.isEmpty()) {
								contact.setFeatureId("LOOKUP_TEL_DETAILS");
								contact.setDisplayNameZh(context.getResources().getString(R.string.lookup_tel_details_cn));
								contact.setDisplayNameEn(context.getResources().getString(R.string.lookup_tel_details_en));
								contact.setDisplayNameTw(context.getResources().getString(R.string.lookup_tel_details_tw));
							}
							items.add(CooperationUtils.getLocalizedDisplayName(contact));
						}

						ChoiceAdapter adapter = new ChoiceAdapter(context, R.layout.select_dialog_item, 0, items);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(dialogMessage);
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int position) {
								// The first row holds the adscription and maps to no item
								if (adscription != null) {
									if (position == 0) {
										return;
									}
									position--;
								}
								// After the shift, position indexes contacts directly, because
								// items holds one entry per remaining contact in the same order.
								CooperationItem item = contacts.get(position);
								if (item.getFeatureId().equals("LOOKUP_TEL_DETAILS")) {
									// With one matching contact the details open directly; with
									// several, a second dialog lists the names, and the chosen
									// index selects the id at the same position.
									if (numbers.size() == 1) {
										openContactDetail(ids.get(0));
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setMessage(context.getResources().getString(R.string.dialog_title_choose_tel));
										builder.setItems(numbers.toArray(new CharSequence[numbers.size()]),
																new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												openContactDetail(ids.get(which));
											}
										});
										builder.show();
									}
								} else {
									CooperationUtils.launchItemWithText(context, item, text);
								}
							}
						});
						dialog = builder.create();
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * Disables and greys out row 0 when an adscription is shown, so the label cannot be picked as
	 * an action.
	 */
	private final class ChoiceAdapter extends ArrayAdapter<CharSequence> {
		public ChoiceAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public boolean isEnabled(int position) {
			if (adscription == null) {
				return true;
			}
			return position != 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			view.setEnabled(isEnabled(position));
			return view;
		}
	}
}
