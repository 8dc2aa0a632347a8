/*
 * Parcelable holder for the share screen's five tip strings, the user image and the QR code value,
 * so it can be passed in an Intent or Bundle.
 */
package com.talrevio.page.home.knowledge.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 知识推送分享界面 返回的数据
 */

public class KnowledgeShareData implements Parcelable {
	public String shareLKTip1;//（感悟，分享有次数限制）
	public String shareLKTip2;//每日分享还可继续获得 1次大脑升级机会。
	public String shareLKTip3;//免费升级机会
	public String shareLKTip4;//再享2次
	public String shareLKTip5;//，共4次
	public String userImg;
	public String qrCode;

	/**
	 * Reads the seven strings in exactly the order writeToParcel writes them. Adding a field means
	 * adding it at the same position in both methods.
	 */
	protected KnowledgeShareData(Parcel in) {
		shareLKTip1 = in.readString();
		shareLKTip2 = in.readString();
		shareLKTip3 = in.readString();
		shareLKTip4 = in.readString();
		shareLKTip5 = in.readString();
		userImg = in.readString();
		qrCode = in.readString();
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays of this class from a Parcel.
	 */
	public static final Creator<KnowledgeShareData> CREATOR = new Creator<KnowledgeShareData>() {
		@Override
		public KnowledgeShareData createFromParcel(Parcel in) {
			return new KnowledgeShareData(in);
		}

		@Override
		public KnowledgeShareData[] newArray(int size) {
			return new KnowledgeShareData[size];
		}
	};

	public KnowledgeShareData(){
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(shareLKTip1);
		dest.writeString(shareLKTip2);
		dest.writeString(shareLKTip3);
		dest.writeString(shareLKTip4);
		dest.writeString(shareLKTip5);
		dest.writeString(userImg);
		dest.writeString(qrCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
