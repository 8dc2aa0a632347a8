/*
 * Carries a read-over flag and progress for a GoldSentenceReview item, and reports that type.
 */
package com.talrevio.page.reader.data;

/**
 * 回顾金句
 */
public class GoldSentenceReviewItemData implements
		IReaderBaseData {

	public boolean isReadOver;
	public int progress;

	public MoReaderDataType getDataType() {
		return MoReaderDataType.GoldSentenceReview;
	}

}
