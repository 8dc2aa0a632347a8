package com.talrevio.page.home.khierarchy.home.data;

import java.util.List;

/**
 * Response bean of the book search, holding the list of matching books.
 */
public class SearchBookData {
    public List<SearchBookDetail> searchBookList;
}
