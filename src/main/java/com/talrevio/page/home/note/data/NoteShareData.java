/*
 * Parcelable holder for a single qrCode string, written and read back as the only value in the
 * parcel.
 */
package com.talrevio.page.home.note.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteShareData implements Parcelable {
    public String qrCode; // 笔记二维码地址


    protected NoteShareData(Parcel in) {
        qrCode = in.readString();
    }

    public static final Creator<NoteShareData> CREATOR = new Creator<NoteShareData>() {
        @Override
        public NoteShareData createFromParcel(Parcel in) {
            return new NoteShareData(in);
        }

        @Override
        public NoteShareData[] newArray(int size) {
            return new NoteShareData[size];
        }
    };

    /**
     * Leaves qrCode null until it is assigned.
     */
    public NoteShareData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the sole write, matching the single read in the Parcel constructor.
        dest.writeString(qrCode);
    }
}
