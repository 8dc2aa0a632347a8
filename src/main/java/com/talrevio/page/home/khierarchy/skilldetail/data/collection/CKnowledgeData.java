/*
 * Plain holder for a collected knowledge entry's title, cover path and lkid.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.collection;

public class CKnowledgeData {
	public String title;
	public String hotImgPath;
	public String lkid;
}
