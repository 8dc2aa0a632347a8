/*
 * Holds one reading note and moves it between forms: a Parcelable round trip, a constructor from
 * ReaderNoteData, and a field copy. Besides the note text, it carries fields such as groupPos and
 * isFirst that describe its place in a list.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talrevio.page.reader.data.ReaderNoteData;

public class NoteDetail implements Parcelable {
    public String noteid;
    public int chapterid;
    public String mark;
    public String note;
    public String edittime;
    public String mainPoint;
    public String type;
    public int groupPos = 0;
    public int groupCount = 0;
    public boolean isFirst = false;
    public int typeFlag = -1;
    public boolean havePublishToMaterialFlag = false;

    /**
     * Android looks up CREATOR to rebuild NoteDetail objects and arrays from a Parcel.
     */
    public static final Creator<NoteDetail> CREATOR = new Creator<NoteDetail>() {
        @Override
        public NoteDetail createFromParcel(Parcel in) {
            return new NoteDetail(in);
        }

        @Override
        public NoteDetail[] newArray(int size) {
            return new NoteDetail[size];
        }
    };

    public NoteDetail() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only would misread every value after it.
     */
    protected NoteDetail(Parcel in) {
        noteid = in.readString();
        chapterid = in.readInt();
        mark = in.readString();
        note = in.readString();
        edittime = in.readString();
        mainPoint = in.readString();
        type = in.readString();
        groupPos = in.readInt();
        // Booleans travel as a byte: 1 for true, 0 for false.
        isFirst = in.readByte() != 0;
        typeFlag = in.readInt();
        havePublishToMaterialFlag = in.readByte() != 0;
    }

    /**
     * Fills only mark, noteid, note, chapterid and mainPoint. edittime and type stay null, and
     * typeFlag stays -1.
     */
    public NoteDetail(ReaderNoteData data) {
        mark = data.mark;
        noteid = data.noteid;
        note = data.note;
        // "12" gives 12. A chapterid that is null or not an integer leaves chapterid at 0, so
        // getReadNotes and isMaterOrObtainNote treat the note as a non-chapter note.
        try {
            chapterid = Integer.parseInt(data.chapterid);
        } catch (Exception e) {
        }

        mainPoint = data.bookTopic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteid);
        dest.writeInt(chapterid);
        dest.writeString(mark);
        dest.writeString(note);
        dest.writeString(edittime);
        dest.writeString(mainPoint);
        dest.writeString(type);
        dest.writeInt(groupPos);
        dest.writeByte((byte) (isFirst ? 1 : 0));
        dest.writeInt(typeFlag);
        dest.writeByte((byte) (havePublishToMaterialFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NoteDetail clone() {
        NoteDetail noteDetail = new NoteDetail();
        noteDetail.note = note;
        noteDetail.noteid = noteid;
        noteDetail.chapterid = chapterid;
        noteDetail.mark = mark;
        noteDetail.mainPoint = mainPoint;
        noteDetail.type = type;
        noteDetail.groupPos = groupPos;
        noteDetail.isFirst = isFirst;
        noteDetail.edittime = edittime;
        noteDetail.havePublishToMaterialFlag = havePublishToMaterialFlag;
        noteDetail.typeFlag = typeFlag;
        return noteDetail;
    }

    /**
     * Returns mark with surrounding whitespace trimmed, or "" when mark is null or empty, so
     * callers never get null.
     */
    public String getFormatMark() {
        String str = "";
        if (!TextUtils.isEmpty(mark)) {
            str = mark.trim();
        }
        return str;
    }

    /**
     * Returns edittime unchanged, or "" when it is null or empty.
     */
    public String getShareTime() {
        String str = "";
        if (!TextUtils.isEmpty(edittime)) {
            str = edittime;
        }
        return str;
    }

    /**
     * True for chapterid 0 or -1, the same test NoteData.getReadNotes uses to put a note in the
     * front group.
     */
    public boolean isMaterOrObtainNote() {
        return chapterid == 0 || chapterid == -1;
    }

}
