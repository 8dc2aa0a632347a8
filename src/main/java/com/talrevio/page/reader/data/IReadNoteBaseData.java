/*
 * Defines the serializable contract for note items: each one reports a ReadNoteDataType, and the
 * constant's integer typeValue maps back to it through getTypeValue.
 */
package com.talrevio.page.reader.data;

import java.io.Serializable;

/**
 * 读书笔记中的数据类型接口
 */

public interface IReadNoteBaseData extends Serializable {
	/**
	 * 枚举定义当前分享的条目所用数据封装
	 */
	public enum ReadNoteDataType {

		MineLineNote(0),// 我自己的划线笔记
		MineBookNote(1),// 我自己的整书笔记
		ShareNote_main(2),// 分享的笔记，主题
		ShareNote_sub(3),// 分享的笔记，一级标题 子项目
		ShareLineNote_main(4), ShareLineNote_sub(5),// 分享的笔记，一级标题 子项目
		ShareBookNote_main(6), ShareBookNote_sub(7),// 分享的笔记，一级标题 子项目
		GoldSentence(8),// 金句
		GoldSentence_title(9),// 金句标题
		Unsupport(10);// 不支持的数据类型
		public int typeValue;

		private ReadNoteDataType(int typeValue) {
			this.typeValue = typeValue;
		}

		/**
		 * 获取对象类型，外部用于分析
		 */
		public static ReadNoteDataType getTypeValue(int typevalue) {
			// Linear scan over values(); an unlisted integer such as 11 or -1 falls through to
			// Unsupport instead of returning null.
			for (ReadNoteDataType type : ReadNoteDataType.values()) {
				if (type.typeValue == typevalue) {
					return type;
				}
			}
			return Unsupport;
		}
	}

	/**
	 * 获取当前用于分析的数据类型
	 */
	public ReadNoteDataType getDataType();

}
