/*
 * Carries one packet of cooperation data (a data string, a type id, a text, a Parcelable content
 * and an extra Bundle) across process boundaries as a Parcelable. writeToParcel flattens the five
 * fields, and CREATOR rebuilds a bean through the private Parcel constructor, which must read them
 * back in exactly the same order. Only the type has a setter; the other fields are set only by
 * unparcelling.
 */
package com.ralrimex.android.cooperation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cooperation Bean, which represents a data packet which is used to
 * cooperate with other middleware.
 */
public class CooperationBean implements Parcelable {
	// Data
	private String data;
	
	// Item type id
	private int type = -1;
	
	// Text
	private String text;
	
	// Content, a Parcelable object delivered with the data
	private Parcelable content;
	
	// Extra fields not covered by above
	private Bundle others;
	
	/**
	 * Framework hook used when unparcelling; both overrides just delegate to the helper methods
	 * below it.
	 */
	public static final Creator<CooperationBean> CREATOR = new Creator<CooperationBean>() {

		@Override
		public CooperationBean[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public CooperationBean createFromParcel(Parcel source) {
			return createBean(source);
		}
		
		public CooperationBean[] createArray(int size) {
			return new CooperationBean[size];
		}
		
		public CooperationBean createBean(Parcel source) {
			return new CooperationBean(source);
		}
	};
	
	public CooperationBean() {
		super();
	}
	
	private CooperationBean(Parcel parcel) {
		super();
		this.data = parcel.readString();
		this.type = parcel.readInt();
		this.text = parcel.readString();
		// Reads with this class's loader so that the content's concrete Parcelable class can be
		// resolved.
		this.content = parcel.readParcelable(getClass().getClassLoader());
		this.others = parcel.readBundle();
	}
	
	public final String getData() {
		return data;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final Parcelable getContent() {
		return this.content;
	}
	
	public final Bundle getOthers() {
		return this.others;
	}
	
	public final void setType(int value) {
		this.type = value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeInt(type);
		dest.writeString(text);
		dest.writeParcelable(content, flags);
		dest.writeBundle(others);
	}
}
