/*
 * Runs on logout: blanks the user's saved last page in APP_DATA_FILE, then runs
 * ClearManager.doClear() and resets the note material query index to 0.
 */
package com.talrevio.page.home.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.services.clear.ClearManager;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.login.LogoutListener;

public class LogoutHandler implements LogoutListener {

    @Override
    public void dealLogout() {
        SharedPreferences preferences = LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE);
        // The key is prefixed with LoginService.userId, so only the entry for the id held at this
        // moment is blanked.
        preferences.edit().putString(LoginService.userId + "KEY_LAST_PAGE", "").apply();

        // 清除数据
        ClearManager.doClear();
        NoteService.saveMaterialQueryIndex(0);
    }
}
