/*
 * Holds a cover section heading and the positionType that picks its icon, reporting the
 * ReadPaperCoverVein data type.
 */
package com.talrevio.page.reader.data;

/**
 * 读书堂上半部中，写有“导读”、“精彩阅读”等标题的数据
 */
public class ReaderPaperCoverVeinItemData implements IReaderBaseData {

    // 对应xml中有“导读”、“精彩阅读”等标题的textview
    public String contextTitle;

    // 用来决定该布局显示什么icon:最上角 导读 还是段落 书签
    public int positionType;


    @Override
    public MoReaderDataType getDataType() {
        return MoReaderDataType.ReadPaperCoverVein;
    }
}
