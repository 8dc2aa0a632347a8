/*
 * Span that sets the text color and, when enabled, a stroke width of 20 on the paint; the width
 * only changes the drawing when the paint style strokes.
 */
package com.talrevio.page.reader.readerpaper;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeColorSpan extends CharacterStyle {
    private int color;
    private boolean isEnable = true;

    public StrokeColorSpan(int color, boolean isEnable) {
        super();
        this.color = color;
        this.isEnable = isEnable;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        if(isEnable) {
            tp.setStrokeWidth(20.0f);
        }
    }

}
