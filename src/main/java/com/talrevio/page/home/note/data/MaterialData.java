/*
 * Models one excerpt or note together with its book, author, counters, user flags and a few layout
 * caches, and moves it between Android components through Parcel. The Parcel constructor and
 * writeToParcel must stay in lockstep field by field, since values are read back purely by
 * position. reverseOp flips a like or collect flag and adjusts the matching counter in the same
 * step, while hasZan and hasLike read those flags. getBreakLine lazily estimates a line count from
 * note and caches it in breakLine, and clearCache resets only the height caches and the open
 * state.
 */
package com.talrevio.page.home.note.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talrevio.page.home.knowledge.data.IInfoData;

public class MaterialData implements Parcelable, IInfoData {
    /**
     * Expanded state kept only for display, yet it is still parcelled, and clearCache sets it back
     * to false.
     */
    public boolean isOpen = false; // for ui

    public boolean haveShared = false; // for ui，是否被分享

    public int materialid; // 书摘id
    public int userid; // 用户id
    /**
     * content
     */
    public String txtwo; // 划线
    public int bookid; // 书id
    public String bookname;//书名
    /**
     * count
     */
    public int zanCount; // 赞数量
    public int commentCount; // 评论数
    public int shareCount; // 分享数
    public int collectCount;//收藏数
    /**
     * url
     */
    public String original_wn; // LargePic
    public String compress_wn;//calssicPic
    /**
     * time
     */
    public String readtime; //读书时间,
    /**
     * 作者或者书名备注
     */
    public String fromTip;
    /**
     * 词数和行数备注
     */
    public String wordCountTip;
    public String readTimeTip;
    //图片
    public String coverImgPath;
    /**
     * Only the value 1 counts as liked for hasZan and reverseOp, and any other number is treated
     * as not liked.
     */
    public int isZan; // 赞状态 [0 未赞 1已赞]
    /**
     * Read by hasLike, and as with isZan only 1 means set.
     */
    public int isCollect; // 收藏按钮状态 【0未收藏 1已收藏】
    public int isComment; // 是否有留言
    public int isShare; //[0 未分享 1 已分享]

    /**
     * 摘录或者笔记
     */
    public String grade; // 评分
    /**
     * Compared as a string with "2" in isLineNote, so null or any other value makes isLineNote
     * return true.
     */
    public String type;  //[2笔记]
    public String mark; // 划线
    public String note; // 想法
    public String nickname;
    public String headImg;

    /**
     * time
     */
    public String publicTime;
    public int couponCount; //优惠券数量

    public String chapterid;
    public String author;

    /**
     * Lazily filled by getBreakLine and carried through the parcel, and clearCache does not reset
     * it, so a positive value is reused even if note changes later.
     */
    private int breakLine; // 换行个数 cache

    /**
     * Both heights are parcelled and set back to 0 by clearCache.
     */
    public int minHeight; // 折叠最小高度 cache
    public int maxHeight; // 最大高度 cache

    public String backgroundImgPath; //笔记背景

    public boolean showBookIntroduction = true; // 是否显示书籍简介

    public String firstComment; // 最优评论
    public String firstCommentHeadImg; // 最优评论用户头像

    public MaterialData(){
        //其它参数均通过主动赋值
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and booleans come back from
     * single bytes where any nonzero byte is true. Inserting or moving a field on one side only
     * shifts every later value into the wrong field.
     */
    protected MaterialData(Parcel in) {
        isOpen = in.readByte() != 0;
        haveShared = in.readByte() != 0;
        materialid = in.readInt();
        userid = in.readInt();
        txtwo = in.readString();
        bookid = in.readInt();
        bookname = in.readString();
        zanCount = in.readInt();
        commentCount = in.readInt();
        shareCount = in.readInt();
        collectCount = in.readInt();
        original_wn = in.readString();
        compress_wn = in.readString();
        readtime = in.readString();
        fromTip = in.readString();
        wordCountTip = in.readString();
        readTimeTip = in.readString();
        coverImgPath = in.readString();
        isZan = in.readInt();
        isCollect = in.readInt();
        isComment = in.readInt();
        isShare = in.readInt();
        grade = in.readString();
        type = in.readString();
        mark = in.readString();
        note = in.readString();
        nickname = in.readString();
        headImg = in.readString();
        publicTime = in.readString();
        couponCount = in.readInt();
        chapterid = in.readString();
        author = in.readString();
        breakLine = in.readInt();
        minHeight = in.readInt();
        maxHeight = in.readInt();
        backgroundImgPath = in.readString();
        showBookIntroduction = in.readByte() != 0;
        firstComment = in.readString();
        firstCommentHeadImg = in.readString();
    }

    /**
     * Required by Parcelable, and newArray returns an array of nulls for the framework to fill.
     */
    public static final Creator<MaterialData> CREATOR = new Creator<MaterialData>() {
        @Override
        public MaterialData createFromParcel(Parcel in) {
            return new MaterialData(in);
        }

        @Override
        public MaterialData[] newArray(int size) {
            return new MaterialData[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor, so a new field goes at the same position in
     * both. Null strings pass through writeString and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (haveShared ? 1 : 0));
        dest.writeInt(materialid);
        dest.writeInt(userid);
        dest.writeString(txtwo);
        dest.writeInt(bookid);
        dest.writeString(bookname);
        dest.writeInt(zanCount);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeInt(collectCount);
        dest.writeString(original_wn);
        dest.writeString(compress_wn);
        dest.writeString(readtime);
        dest.writeString(fromTip);
        dest.writeString(wordCountTip);
        dest.writeString(readTimeTip);
        dest.writeString(coverImgPath);
        dest.writeInt(isZan);
        dest.writeInt(isCollect);
        dest.writeInt(isComment);
        dest.writeInt(isShare);
        dest.writeString(grade);
        dest.writeString(type);
        dest.writeString(mark);
        dest.writeString(note);
        dest.writeString(nickname);
        dest.writeString(headImg);
        dest.writeString(publicTime);
        dest.writeInt(couponCount);
        dest.writeString(chapterid);
        dest.writeString(author);
        dest.writeInt(breakLine);
        dest.writeInt(minHeight);
        dest.writeInt(maxHeight);
        dest.writeString(backgroundImgPath);
        dest.writeByte((byte) (showBookIntroduction ? 1 : 0));
        dest.writeString(firstComment);
        dest.writeString(firstCommentHeadImg);
    }

    public boolean isLineNote() {  //[2笔记]
        // TextUtils.equals tolerates null, so this returns false only when type is exactly "2".
        return !TextUtils.equals("2", type);
    }

    //清除本地布局参数
    public void clearCache() {
        // Zeroes both cached heights and collapses the item, while breakLine and all counters keep
        // their values.
        minHeight = 0;
        maxHeight = 0;
        isOpen = false;
    }


    /**
     * 切换赞或收藏状态，并更新对应数量
     *
     * @param flag "1" 赞，"2" 收藏
     */
    public void reverseOp(String flag) {
        // Flag "1" toggles the like state and "2" the collect state, and any other flag, null
        // included, changes nothing. Example: isZan 0 with zanCount 5 becomes isZan 1 with
        // zanCount 6, and a second call returns to 0 and 5. Counters are not bounded, so isZan 1
        // with zanCount 0 leaves zanCount at -1.
        if ("1".equals(flag)) { // 赞操作
            if (hasZan()) { // 原来是有赞
                isZan = 0;
                zanCount--;
            } else {
                isZan = 1;
                zanCount++;
            }
        } else if ("2".equals(flag)) { // 收藏操作
            if (hasLike()) { // 原来是有收藏
                isCollect = 0;
                collectCount--;
            } else {
                isCollect = 1;
                collectCount++;
            }
        }
    }

    public boolean hasZan() {
        // 搜集 赞标志，快速判断
        return isZan == 1;
    }

    /**
     * Reads isCollect, which is the same flag reverseOp checks and flips for flag "2".
     */
    public boolean hasLike() {
        // 搜集收藏标志，快速判断
        return isCollect == 1;
    }


    // 获得note的总行数
    public int getBreakLine() {
        // A positive cache is returned without recounting, and with no cache and an empty or null
        // note the stored value is returned unchanged.
        if (breakLine > 0) {
            ;
        } else if (!TextUtils.isEmpty(note)) {// 计算
            breakLine = 0;
            for (int i = 0; i < note.length(); i++) {
                if (note.charAt(i) == '\n') {
                    breakLine++;
                }
            }
            // Each newline weighs two lines, then length / 18 + 1 is added. Example: a
            // 40-character note with one newline gives 1 * 2 = 2, plus 40 / 18 + 1 = 3, so 5.
            breakLine *= 2;
            // 按每行18字估算行数
            if (!TextUtils.isEmpty(note)) breakLine += (note.length() / 18 + 1);
        }
        return breakLine;
    }

    @Override
    public String toString() {
        // Lists every field except firstComment and firstCommentHeadImg.
        return "MaterialData{" +
                "isOpen=" + isOpen +
                ", haveShared=" + haveShared +
                ", materialid=" + materialid +
                ", userid=" + userid +
                ", txtwo='" + txtwo + '\'' +
                ", bookid=" + bookid +
                ", bookname='" + bookname + '\'' +
                ", zanCount=" + zanCount +
                ", commentCount=" + commentCount +
                ", shareCount=" + shareCount +
                ", collectCount=" + collectCount +
                ", original_wn='" + original_wn + '\'' +
                ", compress_wn='" + compress_wn + '\'' +
                ", readtime='" + readtime + '\'' +
                ", fromTip='" + fromTip + '\'' +
                ", wordCountTip='" + wordCountTip + '\'' +
                ", readTimeTip='" + readTimeTip + '\'' +
                ", coverImgPath='" + coverImgPath + '\'' +
                ", isZan=" + isZan +
                ", isCollect=" + isCollect +
                ", isComment=" + isComment +
                ", isShare=" + isShare +
                ", grade='" + grade + '\'' +
                ", type='" + type + '\'' +
                ", mark='" + mark + '\'' +
                ", note='" + note + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", publicTime='" + publicTime + '\'' +
                ", couponCount=" + couponCount +
                ", chapterid='" + chapterid + '\'' +
                ", author='" + author + '\'' +
                ", breakLine=" + breakLine +
                ", minHeight=" + minHeight +
                ", maxHeight=" + maxHeight +
                ", backgroundImgPath='" + backgroundImgPath + '\'' +
                ", showBookIntroduction=" + showBookIntroduction +
                '}';
    }
}
