package com.talrevio.data.vo;

/**
 * One entry of MyData's note list (no caller reads its fields).
 */
public class MyDataMyNoteList {
}
