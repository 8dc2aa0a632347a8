package com.talrevio.booknotes;

import android.support.v7.widget.RecyclerView;

import com.latteread3.android.R;
import com.talrevio.page.reader.note.GoldSentenceReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The gold-sentence review screen (no route leads to it) shows its title and eight sentences. */
public class GoldSentenceReviewTest extends BookNotesCase {

    @Test
    public void itShowsItsSentences() {
        GoldSentenceReviewActivity review = Robolectric.buildActivity(GoldSentenceReviewActivity.class).setup().get();
        RecyclerView list = review.findViewById(R.id.recyclerview_goldreview);
        assertEquals(9, list.getAdapter().getItemCount());
        frames();
        assertNotNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_mineread_goldsentence));
    }
}
