/*
 * Parcelable model of one first-level comment on a card, also usable as an IInfoData list item.
 * Besides its counts and flags, it carries its second-level replies as a list of CommentInfo2.
 * That list is parceled after the scalar fields, so the constructor and writeToParcel must match
 * field for field.
 */
package com.talrevio.page.home.knowledge.data.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrevio.page.home.knowledge.data.IInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库中卡片的评论列表
 */

public class CommentInfo implements Parcelable, IInfoData {

	public int commentid;
	public String userid;
	public String type;//1：普通评论2：优质评论
	public String grade;//评论者等级
	public String nickname;
	public String headImg;
	public String commentTime;
	public String content;
	public String status;//0:正常1:屏蔽2:删除
	public int couponCount;//购买者代金券
	public int zanCount;//点赞数
	public int commentCount;//评论数
	public int isZan;//是否点赞

	public int secondCommentCount;//二级评论数
	public int isReplyFirst;//是否回复了这条评论(0未评论，1是评论)
	public List<CommentInfo2> secondCommentList;

	protected CommentInfo(Parcel in) {
		commentid = in.readInt();
		userid = in.readString();
		type = in.readString();
		grade = in.readString();
		nickname = in.readString();
		headImg = in.readString();
		commentTime = in.readString();
		content = in.readString();
		status = in.readString();
		couponCount = in.readInt();
		zanCount = in.readInt();
		commentCount = in.readInt();
		isZan = in.readInt();
		secondCommentCount = in.readInt();
		isReplyFirst = in.readInt();

		// readList adds into an existing list, so one is created first. As a result, the reply
		// list is never null after unparceling, and a null list that was written comes back empty.
		if (secondCommentList == null)
			secondCommentList = new ArrayList<>();
		in.readList(secondCommentList,CommentInfo2.class.getClassLoader());
	}

	public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
		@Override
		public CommentInfo createFromParcel(Parcel in) {
			return new CommentInfo(in);
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};

	public CommentInfo(){
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commentid);
		dest.writeString(userid);
		dest.writeString(type);
		dest.writeString(grade);
		dest.writeString(nickname);
		dest.writeString(headImg);
		dest.writeString(commentTime);
		dest.writeString(content);
		dest.writeString(status);
		dest.writeInt(couponCount);
		dest.writeInt(zanCount);
		dest.writeInt(commentCount);
		dest.writeInt(isZan);
		dest.writeInt(secondCommentCount);
		dest.writeInt(isReplyFirst);
		// Each CommentInfo2 is written as a Parcelable, and the constructor reads it back using
		// CommentInfo2's class loader.
		dest.writeList(secondCommentList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * True only when secondCommentList holds at least one reply; secondCommentCount is not
	 * consulted.
	 */
	public boolean haveSecondCommentList(){
		return secondCommentList != null && !secondCommentList.isEmpty();
	}

	/**
	 * The reply list is printed through its own toString, so each CommentInfo2 appears in full.
	 */
	@Override
	public String toString() {
		return "CommentInfo{" +
				"commentid=" + commentid +
				", userid='" + userid + '\'' +
				", type='" + type + '\'' +
				", grade='" + grade + '\'' +
				", nickname='" + nickname + '\'' +
				", headImg='" + headImg + '\'' +
				", commentTime='" + commentTime + '\'' +
				", content='" + content + '\'' +
				", status='" + status + '\'' +
				", couponCount=" + couponCount +
				", zanCount=" + zanCount +
				", commentCount=" + commentCount +
				", isZan=" + isZan +
				", secondCommentCount=" + secondCommentCount +
				", isReplyFirst=" + isReplyFirst +
				", secondCommentList=" + secondCommentList +
				'}';
	}
}
