/*
 * Groups a user's collected books, knowledge entries and materials, each as a count next to its
 * list. The counts are separate fields, and nothing here keeps them equal to the list sizes.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.collection;

import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.talrevio.page.home.note.data.MaterialData;

import java.util.List;

public class CollectionData {
	public int myCollectBookCount;
	public List<SkillBookDataDetail> myCollectBookList;
	public int myCollectLKCount;
	public List<CKnowledgeData> myCollectLKList;
	public int myCollectMaterialCount;
	public List<MaterialData> myCollectMaterialList;
}
