/*
 * Holds a main title and a subtitle for a guide indicator.
 */
package com.talrevio.page.reader.data;

/**
 * 引导指示器的数据封装对象
 */
public class IndicatorWithPointData {

	public String mainTitle;
	public String subTile;
}
