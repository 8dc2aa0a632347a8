package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * An article of the app (about, how books are made, pay attention): a title and its paragraphs.
 */
public class MineArticleData {
    public String title;
    public List<ArticleData> articleList;

    public static class ArticleData implements IMineBaseData {
        public String inner_title;
        public String inner_content;
        public String inner_image;

        @Override
        public MineDataType getDataType() {
            // Each paragraph is one MineArticle row. The title is not an item.
            return MineDataType.MineArticle;
        }
    }
}
