/*
 * Defines the serializable contract for reader-page items: every item reports a MoReaderDataType,
 * and getTypeValue turns a stored integer back into that constant.
 */
package com.talrevio.page.reader.data;

import java.io.Serializable;

/**
 * 阅读页数据接口
 */
public interface IReaderBaseData extends Serializable {
	/**
	 * 根据ReadPaper的布局类型来定义对应的数据封装
	 */
	public enum MoReaderDataType {

		/**
		 * Codes run 0 to 9 in declaration order; getTypeValue returns the first constant whose
		 * code matches.
		 */
		ChapterDes(0), FineShareNote(1), GoldSentenceReview(2), ReadWithLatte(3), ReadPaperCover(
																								  4), ReadPaperInner(
																														 5), ReadPaperCoverTopHalfPart(
																																							   6), ReadPaperCoverVein(
																																													  7), ReadPaperNext(
																																																		8), Unsupport(9);
		public int typeValue;

		private MoReaderDataType(int typeValue) {
			this.typeValue = typeValue;
		}

		/**
		 * 获取对象类型，外部用于分析
		 */
		public static MoReaderDataType getTypeValue(int typevalue) {
			for (MoReaderDataType type : MoReaderDataType.values()) {
				if (type.typeValue == typevalue) {
					return type;
				}
			}
			// Reached for any unlisted code, so callers never get null.
			return Unsupport;
		}
	}

	/**
	 * 获取当前用于分析的数据类型
	 */
	public MoReaderDataType getDataType();

}
