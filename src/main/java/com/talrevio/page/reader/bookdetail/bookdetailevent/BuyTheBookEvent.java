package com.talrevio.page.reader.bookdetail.bookdetailevent;

import com.talrevio.page.reader.bookdetail.bookdetaildata.BookDetailFullData;
import com.talrevio.page.reader.note.event.BaseReaderEvent;

import java.util.List;

/**
 * 购书的Event事件
 */
public class BuyTheBookEvent extends BaseReaderEvent<List<BookDetailFullData.BookMallInfo>> {
}
