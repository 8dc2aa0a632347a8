/*
 * Titled item typed ReadWithLatte, with isSelected and isReaded flags that both start false.
 */
package com.talrevio.page.reader.data;

public class ReadWithLatteItemData implements IReaderBaseData {
    public boolean isSelected = false;
    public String title;
    public boolean isReaded = false;
    @Override
    public MoReaderDataType getDataType() {
        return MoReaderDataType.ReadWithLatte;
    }
}
