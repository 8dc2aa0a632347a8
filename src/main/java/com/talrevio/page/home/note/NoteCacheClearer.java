/*
 * Clear hook that blanks the cached note info, resets the saved material query index to 0 and
 * marks notes for refresh.
 */
package com.talrevio.page.home.note;

import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.clear.ClearListener;

public class NoteCacheClearer implements ClearListener {

    @Override
    public void doClear() {
        CacheManager.saveCacheData("material", "note.info", "");
        NoteService.saveMaterialQueryIndex(0);

        NoteService.needNoteRefresh = true;
    }
}
