/*
 * A plain holder for the description and image path of a book in the collection view.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

/**
 * description: 知识详情页收藏 <br/>
 */
public class CollectionKnowledgeData {
    public String bookDesc;
    public String bookImg;
}
