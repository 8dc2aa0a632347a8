/*
 * Maps between touch points, character offsets and pixel positions in a TextView's Layout, and
 * measures how far a MoreaderPaper's last line runs past the screen bottom.
 */
package com.talrevio.page.reader.text;

import android.content.Context;
import android.text.Layout;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrevio.page.reader.readerpaper.MoreaderPaper;

public class TextLayoutHelper {
    public static int getPreciseOffset(TextView textView, int x, int y) {
        int verticalOffset = 0;
        // A null view returns 0, but a view with no layout yet returns -1, so callers see two
        // different sentinels.
        if (textView == null) {
            return verticalOffset;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }
        int offset = -1;
        // y is shifted by the vertical scroll, while x is used as given, with no padding or
        // horizontal scroll adjustment.
        int line = layout.getLineForVertical(y + textView.getScrollY());
        int c2 = getCharOffset(layout, line, x);
        float lineR = layout.getLineRight(line);
        int primaryHorizontal = (int)layout.getPrimaryHorizontal(c2);
        // If the found character starts to the right of the touch, step to the one on its left;
        // past the line's right edge, move one beyond, capped at the text length.
        if (primaryHorizontal > x) {
            offset = layout.getOffsetToLeftOf(c2);
        } else if(x>lineR){
            offset = Math.min(c2+1, layout.getText().length());
        } else {
            offset = c2;
        }
        return offset;
    }

    public static int getCharOffset(Layout layout,int line,float x){
        int c2 = layout.getOffsetForHorizontal(line, x);
        return c2;
    }

    public static int[] getCharLocationOnScreen(TextView textView, int offset) {
        int[] result = new int[2];
        Layout layout = textView.getLayout();
        int[] windowLocation = new int[2];
        textView.getLocationOnScreen(windowLocation);
        // x adds the view's screen x and left padding and subtracts the horizontal scroll; y uses
        // the line top with no top padding.
        result[0] = (int) layout.getPrimaryHorizontal(offset)-textView.getScrollX()+windowLocation[0] + textView.getPaddingLeft();
        result[1] = layout.getLineTop(layout.getLineForOffset(offset))-textView.getScrollY()+windowLocation[1];
        return result;
    }

    public static int[] getCharLocationOnView(TextView textView, int offset) {
        int[] result = new int[3];
        Layout layout = textView.getLayout();
        result[0] = textView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(offset);

        // Adds the line's ascent, which is negative, to its top; result[2] holds the view's line
        // height.
        result[1] = layout.getLineTop(layout.getLineForOffset(offset))+layout.getLineAscent(layout.getLineForOffset(offset));
        result[2] = textView.getLineHeight();
        return result;
    }

    public static int getBottom(MoreaderPaper tv){
        int bottom = 0;
        int srHeight =
                ((WindowManager)tv.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int[] windowLocation = new int[2];
        tv.getLocationOnScreen(windowLocation);
        Layout layout = tv.getLayout();
        if(layout == null){
            return 0;
        }else{
            // Positive when the last line's bottom plus 50px falls below the screen bottom; for
            // example, a bottom of 1900, a screen of 1920 and a view y of 100 give 130.
            bottom = 50+
                    layout.getLineBottom(layout.getLineCount()-1)-srHeight+windowLocation[1];
        }
        return bottom;
    }
}
