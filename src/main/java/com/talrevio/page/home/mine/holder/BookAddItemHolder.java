package com.talrevio.page.home.mine.holder;

import android.view.View;

import com.talrevio.component.router.Router;

/**
 * The "add a book" cell at the end of the bookrack: a tap goes to the home to find books.
 */
public class BookAddItemHolder extends BaseItemHolder<Object> {

    public BookAddItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        // The listener is set once here because the cell carries no data; bindItemData has nothing
        // to do.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.navigate(getContext(), "latte://home/khierarchy.html");
            }
        });
    }

    @Override
    public void bindItemData(Object itemData, int position) {
    }
}
