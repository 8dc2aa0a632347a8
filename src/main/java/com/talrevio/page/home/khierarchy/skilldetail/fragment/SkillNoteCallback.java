/*
 * Callback through which a skill note screen receives three results: the loaded note list, whether
 * a delete succeeded, and the URL of a share QR code.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteData;

import java.util.List;

/**
 * 技能笔记回调：笔记列表、删除笔记结果、分享二维码
 */
public interface SkillNoteCallback {

    void onQueryNoteListDetail(List<NoteData> listDetails);

    void onDeleteNote(boolean success);

    void onQueryNoteShareQrCode(String codeUrl);
}
