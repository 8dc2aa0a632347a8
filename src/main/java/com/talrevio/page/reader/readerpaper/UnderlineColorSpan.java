/*
 * Span that sets the text color and draws a 2 px underline in a separate color by looking up
 * TextPaint.setUnderlineText(int, float) through reflection on each draw.
 */
package com.talrevio.page.reader.readerpaper;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class UnderlineColorSpan extends CharacterStyle implements UpdateAppearance {

    private int mColor;
    private int textColor;
    public UnderlineColorSpan(int textColor, int color) {
        mColor = color;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        ds.setColor(textColor);
        try {
            Method method = TextPaint.class.getDeclaredMethod("setUnderlineText", int.class, float.class);
            method.invoke(ds, mColor, 2.0f);
        } catch (Exception e) {
            e.printStackTrace();
            ds.setUnderlineText(true);
        }

    }
}
