package com.talrevio.data.vo;

/**
 * One entry of MyData's note list.
 */
public class MyDataMyNoteList {
}
