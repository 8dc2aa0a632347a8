/*
 * Serializable record of one text selection or note: its character range, text, note and owner
 * ids, edit time, note count, the line-end marker view and its spans.
 */
package com.talrevio.page.reader.readerpaper;

import android.text.style.ReplacementSpan;

import java.io.Serializable;
import java.util.List;

public class SelectionInfo implements Serializable {

    public int mStart;

    public int mEnd;

    public String mSelectionContent;

    public String note;

    public String userId;

    public String bookId;

    public String chapterId;

    public String edittime;

    public LineEndPopupView anchorPopView;

    public String noteid;

    /**
     * Note count as a decimal string; LineEndPopupView shows an icon when it is empty and a count
     * label otherwise.
     */
    public String noteNum;

    public List<ReplacementSpan> selectInfoSpanList;

    boolean isMine;
}
