/*
 * Model of one knowledge card, used both as an IInfoData list item and as a Parcelable. It keeps
 * server-filled text, ids and counters alongside client-only state: haveShared, isOpen and a
 * cached line estimate from getBreakLine. reverseOp flips the like or collect flag and moves the
 * matching counter locally, and hasZan and hasLike read those flags. The parcel constructor and
 * writeToParcel must keep the same field order. otherLKTitleList and breakLine are not parceled,
 * so after unparceling the list is null and the estimate is recomputed.
 */
package com.talrevio.page.home.knowledge.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 知识卡片信息
 */

public class KnowledgeInfo implements IInfoData, Parcelable {
    public boolean haveShared = false;//当前知识的"分享"部分文字是否是"已分享"

    public String index;// 知识原始拌条id
    public String lkid;// 知识处理后的id
    public String title;// 标题
    public String content;//内容
    public String txtwo;// 内容压缩版
    public int bookid;//所属模块id
    public String chapterid;//所属章节id
    public String bookname;// 所属模块名字


    public int zanCount;// 点赞数量
    public int commentCount;// 评论数量
    public int shareCount;// 分享数量
    public int collectCount;// 收藏数量

    public String original_wn;//字数，乱序，比如："泰国人是世界上唯一佛教徒为主的国家"
    public String compress_wn;//压缩破版字数, 比如："泰国人, 世界上唯一, 佛教徒, 国家"
    public String readtime;//阅读时长

    public boolean isOpen = false;//这个是标题是否展开 标志

    public String lkFrom;//知识来源?,比如："第一次大脑升级"
    public String wordCountTip;//今日第一个字数提示，比如：今日第一个字数提示：乱序：“Could you remind me please”
    public String readTimeTip;//今日第一个阅读时长提示，比如：今日第二个阅读时长提示：研究表明，人的阅读速度大约在300-350字/分钟左右
    public String coverImgPath;//如果是书封面模板，就赋值这个，封面图片id路径，比如："ic_cheshu"
    public List<String> otherLKTitleList;//别的LK的标题列表，比如："可转变的概念\n\n孩子学习知识在一个很大程度上取决于之前这个知识要被表达的环境\n收获：如果有固定的时间模式来学习一件事情，那么学习这件事情本身就能学到东西"

    //	      点赞，收藏，评论，分享
//	      1点赞 2收藏 3推荐 4分享 5踩（没功能）
    public int isZan;//是否点赞（0未赞，1是赞）
    public int isCollect;//是否收藏（0未收藏，1是收藏）
    public int isComment;//是否评论（0未评论，1是评论）
    public int isShare;//是否分享（0未分享，1是分享）

    /**
     * True only for a non-null list holding at least one title.
     */
    public boolean haveOtherLKTitleList() {
        return otherLKTitleList != null && !otherLKTitleList.isEmpty();
    }

    /*不需要服务器赋值*/

    private int breakLine = -1;
    /**
     * Estimates how many text lines content needs and caches the result. If nothing is cached and
     * content is empty or null, it returns the field as it stands, which is -1 on a new object.
     * Otherwise each newline counts as two lines, then one line per 18 characters plus one is
     * added: for "ab\ncd" (5 chars) that is 1*2 + 5/18 + 1 = 3. Any non-empty content gives at
     * least 1, so the breakLine > 0 check reuses the value on later calls. Changing content
     * afterwards does not refresh it.
     */
    public int getBreakLine(){
        if (breakLine > 0)
            return breakLine;
        if (TextUtils.isEmpty(content))
            return breakLine;
        breakLine = 0;
        for (int i = 0 ; i < content.length(); i ++){
            char c = content.charAt(i);
            if (c == '\n'){
                breakLine++;
            }
        }
        //x2的原因是每个换行符，都占用了至少2行的空间
        breakLine = breakLine *2;
        if (!TextUtils.isEmpty(content)){
            breakLine = breakLine + content.length()/18+1;
        }
        return breakLine;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, with the two booleans stored as
     * one byte each. Any new field needs the same slot in both methods.
     */
    protected KnowledgeInfo(Parcel in) {
        haveShared = in.readByte() != 0;
        isOpen = in.readByte() != 0;
        index = in.readString();
        lkid = in.readString();
        title = in.readString();
        content = in.readString();
        txtwo = in.readString();
        bookid = in.readInt();
        chapterid = in.readString();
        bookname = in.readString();
        zanCount = in.readInt();
        commentCount = in.readInt();
        shareCount = in.readInt();
        collectCount = in.readInt();
        original_wn = in.readString();
        compress_wn = in.readString();
        readtime = in.readString();
        lkFrom = in.readString();
        wordCountTip = in.readString();
        readTimeTip = in.readString();
        coverImgPath = in.readString();
        isZan = in.readInt();
        isCollect = in.readInt();
        isComment = in.readInt();
        isShare = in.readInt();
    }

    public static final Creator<KnowledgeInfo> CREATOR = new Creator<KnowledgeInfo>() {
        @Override
        public KnowledgeInfo createFromParcel(Parcel in) {
            return new KnowledgeInfo(in);
        }

        @Override
        public KnowledgeInfo[] newArray(int size) {
            return new KnowledgeInfo[size];
        }
    };

    public KnowledgeInfo(){

    }

    /**
     * Writes haveShared and isOpen as byte 1 or 0, then the remaining fields in the constructor's
     * read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (haveShared ? 1 : 0));
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(index);
        dest.writeString(lkid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(txtwo);
        dest.writeInt(bookid);
        dest.writeString(chapterid);
        dest.writeString(bookname);
        dest.writeInt(zanCount);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeInt(collectCount);
        dest.writeString(original_wn);
        dest.writeString(compress_wn);
        dest.writeString(readtime);
        dest.writeString(lkFrom);
        dest.writeString(wordCountTip);
        dest.writeString(readTimeTip);
        dest.writeString(coverImgPath);
        dest.writeInt(isZan);
        dest.writeInt(isCollect);
        dest.writeInt(isComment);
        dest.writeInt(isShare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 对点赞,收藏取反操作(客户端)
     * @param optionType 操作类型: 　1点赞 2收藏 3推荐 4分享 5踩（没功能）
     */
    public void reverseOp(String optionType) {
        // Only "1" (like) and "2" (collect) change anything; other types are ignored. Each one
        // toggles its flag between 0 and 1 and moves its counter with it. For example, isZan 0
        // with zanCount 5 becomes isZan 1 with zanCount 6, and a second call restores both.
        // isComment and isShare are not touched here.
        if ("1".equals(optionType)) {
            if(hasZan()){
                isZan = 0;
                zanCount--;
            }else{
                isZan = 1;
                zanCount++;
            }
        }else if ("2".equals(optionType)){
            if (hasLike()) {
                isCollect = 0;
                collectCount--;
            } else {
                isCollect = 1;
                collectCount++;
            }
        }
    }

    /**
     * Only the value 1 counts as liked; any other value reads as not liked.
     */
    public boolean hasZan(){
        return isZan == 1;
    }

    /**
     * Reads isCollect, so it reports the collect state that reverseOp type "2" toggles.
     */
    public boolean hasLike(){
        return isCollect == 1;
    }

    @Override
    public String toString() {
        // Includes the cached breakLine, which shows -1 before any estimate has been made.
        // otherLKTitleList is not printed.
        return "KnowledgeInfo{" +
                "haveShared=" + haveShared +
                ", isOpen=" + isOpen +
                ", index='" + index + '\'' +
                ", lkid='" + lkid + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", txtwo='" + txtwo + '\'' +
                ", bookid=" + bookid +
                ", chapterid='" + chapterid + '\'' +
                ", bookname='" + bookname + '\'' +
                ", zanCount=" + zanCount +
                ", commentCount=" + commentCount +
                ", shareCount=" + shareCount +
                ", collectCount=" + collectCount +
                ", original_wn='" + original_wn + '\'' +
                ", compress_wn='" + compress_wn + '\'' +
                ", readtime='" + readtime + '\'' +
                ", lkFrom='" + lkFrom + '\'' +
                ", wordCountTip='" + wordCountTip + '\'' +
                ", readTimeTip='" + readTimeTip + '\'' +
                ", coverImgPath='" + coverImgPath + '\'' +
                ", isZan=" + isZan +
                ", isCollect=" + isCollect +
                ", isComment=" + isComment +
                ", isShare=" + isShare +
                ", breakLine=" + breakLine +
                '}';
    }
}
