/*
 * Hint list item carrying one hint string, given to the constructor or assigned afterwards.
 */
package com.talrevio.page.home.knowledge.data;

/**
 * 底部提示
 *
 */

public class KnowledgeHintData implements IInfoData {

	public String hint;//提示文字,比如：你分享了3次，再分享2次就能再获取一次知识了哦～

	public KnowledgeHintData(String hint){
		this.hint = hint;
	}

	public KnowledgeHintData(){
	}
}
