/*
 * A TextWatcher keeps an EditText in groups of 3, 4 and 4 characters, with spaces only at indexes
 * 3 and 8. It rewrites the field and moves the cursor whenever the rebuilt text differs.
 */
package com.talrevio.component.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 电话号码格式化
 */
public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;


    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {//去除非正常空格
            // Spaces other than at indexes 3 and 8 are dropped; when the result reaches length 4
            // or 9 without a trailing space, one goes before the last character, so "1234" becomes
            // "123 4".
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {//添加正常空格
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // This check stops recursion: the setText below fires this method again, but the text then
        // already matches.
        if (!sb.toString().equals(s.toString())) {
            int index = start + 1;
            // Deleting the space in "123 4" gives "1234", start 3, before 1; sb becomes "123 4"
            // with a space at 3, so index = 4 - 1 = 3.
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            editText.setText(sb.toString());
            editText.setSelection(Math.min(index, sb.length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
