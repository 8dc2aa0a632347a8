/*
 * Callback that paper-style holders implement to re-apply the current reading style.
 */
package com.talrevio.page.reader.readerframe;

/**
 * @describe : 纸张样式切换的回调接口
 */

public interface PaperStyleListener {
    public void onPaperStyleChanged();
}
