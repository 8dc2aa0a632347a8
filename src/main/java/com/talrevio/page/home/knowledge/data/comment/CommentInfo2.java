/*
 * Parcelable model of one second-level reply, also an IInfoData list item, with builders that turn
 * it into coloured SpannableString text. getFormatComment renders the full line: author, optional
 * reply target and text. getFormatReplyComment2 renders only the quoted comment being answered,
 * and getFormatComment2 renders only this reply's own text. When secondCommentGrade is "2", each
 * builder appends an extra character and covers the last character with an icon span.
 * getFormatComment also writes default nicknames into the fields, and those changes persist on the
 * object.
 */
package com.talrevio.page.home.knowledge.data.comment;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.note.view.CommentView;
import com.latteread3.android.R;

/**
 * 知识库中卡片的评论列表
 */

public class CommentInfo2 implements Parcelable, IInfoData {

	/**
	 commentid,
	 secondCommentid : ,
	 secondCommentUserid : ,
	 secondCommentNickname : ,
	 secondCommentBeReplyNickname:,
	 secondCommentContent : ,
	 headImg : ,
	 commentTime : "

	 */
	public int commentid;//一级评论号
	public int secondCommentid;//二级评论号
	public String secondCommentType;//2:优质评论
	public String secondCommentGrade;//等级
	public String secondCommentUserid;//二级发表评论的用户号
	public String secondCommentNickname;//二级发表评论的用户名
	public String secondCommentBeReplyNickname;//二级回复的被回复人用户名
	public String secondCommentBeReplyUserid;//二级回复的被回复人用户号
	public String secondCommentBeReplyContent;//二级回复的被回复人评论内容
	public String secondCommentContent;//二级回复内容
	public String headImg;//二级评论用户头像
	public String commentTime;//二级评论时间

	/**
	 * Reads the twelve fields in the same order writeToParcel writes them; the two methods must
	 * stay in step.
	 */
	protected CommentInfo2(Parcel in) {
		commentid = in.readInt();
		secondCommentid = in.readInt();
		secondCommentType = in.readString();
		secondCommentGrade = in.readString();
		secondCommentUserid = in.readString();
		secondCommentNickname = in.readString();
		secondCommentBeReplyNickname = in.readString();
		secondCommentBeReplyUserid = in.readString();
		secondCommentBeReplyContent = in.readString();
		secondCommentContent = in.readString();
		headImg = in.readString();
		commentTime = in.readString();
	}

	public static final Creator<CommentInfo2> CREATOR = new Creator<CommentInfo2>() {
		@Override
		public CommentInfo2 createFromParcel(Parcel in) {
			return new CommentInfo2(in);
		}

		@Override
		public CommentInfo2[] newArray(int size) {
			return new CommentInfo2[size];
		}
	};

	public CommentInfo2(){
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commentid);
		dest.writeInt(secondCommentid);
		dest.writeString(secondCommentType);
		dest.writeString(secondCommentGrade);
		dest.writeString(secondCommentUserid);
		dest.writeString(secondCommentNickname);
		dest.writeString(secondCommentBeReplyNickname);
		dest.writeString(secondCommentBeReplyUserid);
		dest.writeString(secondCommentBeReplyContent);
		dest.writeString(secondCommentContent);
		dest.writeString(headImg);
		dest.writeString(commentTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds "author: text" or, when secondCommentBeReplyUserid is set, "author 回复 target: text".
	 * For type "2", the author name is replaced with a fixed label coloured #E67527; otherwise the
	 * name is coloured #29AEFE. An empty author name falls back to secondCommentid as text, and an
	 * empty target name falls back to the target user id. These defaults are written into the
	 * fields, so later calls and toString see them.
	 */
	public SpannableString getFormatComment(Application application) {
		String content = "";
		ForegroundColorSpan span;
		if ("2".equals(secondCommentType)) {
			secondCommentNickname = "官方助理";
			span = new ForegroundColorSpan(Color.parseColor("#E67527"));
		} else
			span = new ForegroundColorSpan(Color.parseColor("#29AEFE"));
		//张三: 哈哈
		if (TextUtils.isEmpty(secondCommentBeReplyUserid)) {
			if (TextUtils.isEmpty(secondCommentNickname)) secondCommentNickname = secondCommentid + "";
			content = secondCommentNickname + ": " + secondCommentContent;
		} else {
			//张三 回复 李四: 哈哈
			if (TextUtils.isEmpty(secondCommentNickname)) secondCommentNickname = secondCommentid + "";
			if (TextUtils.isEmpty(secondCommentBeReplyNickname))
				secondCommentBeReplyNickname = secondCommentBeReplyUserid + "";
			content = secondCommentNickname + " 回复 " + secondCommentBeReplyNickname + ": " + secondCommentContent;
		}
		// The two trailing spaces give the icon span at the end a character to sit on; it covers
		// the last space.
		if ("2".equals(secondCommentGrade)) {
			content = content + "  ";
		}
		// span1 colours the body text, and below it is applied only when the type is "2".
		ForegroundColorSpan span1;
		if ("2".equals(secondCommentType)) {
			span1 = new ForegroundColorSpan(Color.parseColor("#E67527"));
		} else
			span1 = new ForegroundColorSpan(Color.parseColor("#666666"));

		SpannableString spanText = new SpannableString(content);
		// Whether the target user id is empty decides which branch colours the text.
		if (TextUtils.isEmpty(secondCommentBeReplyUserid)) {
			// Example: author 张三 with text 哈哈 gives "张三: 哈哈", with the author span over [0, 2).
			// For type "2", span1 then covers the whole line.
			spanText.setSpan(span, 0, secondCommentNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if ("2".equals(secondCommentType)) {
				spanText.setSpan(span1, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			// Example: 张三 replying to 李四 gives "张三 回复 李四: 哈哈". The author span covers [0, 2), and
			// because the separator " 回复 " is four characters, the target span below covers [6,
			// 8).
			spanText.setSpan(span, 0, secondCommentNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 因为已经知晓了前部分我们的字符串是什么，所以直接从固定位置开始Span即可
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#29AEFE")),
					secondCommentNickname.length() + 4,
					secondCommentNickname.length() + 4 + secondCommentBeReplyNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if ("2".equals(secondCommentType)) {
				//张三 回复 李四: 哈哈 x 哈哈
				spanText.setSpan(span1, secondCommentNickname.length() + 2 + secondCommentBeReplyNickname.length() + 1,
						content.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// ExcellentIconSpan from CommentView is placed on the last character, the trailing space
		// appended above.
		if ("2".equals(secondCommentGrade)) {
			spanText.setSpan(new CommentView.ExcellentIconSpan(application, R.drawable.ic_excellent),
					spanText.length() - 1, spanText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanText;
	}

	/**
	 * Builds "target: quoted text" for the comment this reply answers, showing a null quote as
	 * empty. Returns null when secondCommentBeReplyUserid is empty, so callers must handle a null
	 * result. An empty target name falls back to the target user id, and that value is written
	 * into the field.
	 */
	public SpannableString getFormatReplyComment2(Application application) {
		SpannableString spanText = null;
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#29AEFE"));
		ForegroundColorSpan span1;
		if ("2".equals(secondCommentType)) {
			span1 = new ForegroundColorSpan(Color.parseColor("#E67527"));
		} else
			span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		//张三: 哈哈
		if (!TextUtils.isEmpty(secondCommentBeReplyUserid)) {
			if (TextUtils.isEmpty(secondCommentBeReplyNickname))
				secondCommentBeReplyNickname = secondCommentBeReplyUserid;
			String content = secondCommentBeReplyNickname + ": "
					+ (secondCommentBeReplyContent == null ? "" : secondCommentBeReplyContent);
			if ("2".equals(secondCommentGrade)) {
				content = content + "|";
			}

			spanText = new SpannableString(content);
			// The name plus its ": " separator, length + 2 characters, takes #29AEFE, and the rest
			// takes span1's colour. For 李四 and 你好 that is [0, 4) and [4, 6).
			spanText.setSpan(span, 0, secondCommentBeReplyNickname.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(span1, secondCommentBeReplyNickname.length() + 2, content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The appended "|" is covered by an ImageSpan of the icon, bounded to 50 by 50 pixels.
			// On M and later the drawable is loaded with the app theme; older versions load it
			// without one.
			if ("2".equals(secondCommentGrade)) {
				Drawable drawable;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					drawable = application.getResources().getDrawable(R.drawable.ic_excellent, application.getTheme());
				} else {
					drawable = application.getResources().getDrawable(R.drawable.ic_excellent);
				}
				drawable.setBounds(0, 0, 50, 50);
				ImageSpan imageSpan = new ImageSpan(drawable);
				spanText.setSpan(imageSpan, spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanText;
	}

	/**
	 * Builds only this reply's text, coloured in full by span1: #E67527 for type "2", #666666
	 * otherwise. When grade is "2" it ends with the same "|" plus icon as getFormatReplyComment2.
	 */
	public SpannableString getFormatComment2(Application application) {
		String content;
		ForegroundColorSpan span;
		span = new ForegroundColorSpan(Color.parseColor("#29AEFE"));
		ForegroundColorSpan span1;
		if ("2".equals(secondCommentType)) {
			span1 = new ForegroundColorSpan(Color.parseColor("#E67527"));
		} else
			span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
		content = secondCommentContent;
		if ("2".equals(secondCommentGrade)) {
			content = content + "|";
		}

		SpannableString spanText = new SpannableString(content);
		spanText.setSpan(span1, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if ("2".equals(secondCommentGrade)) {
			Drawable drawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				drawable = application.getResources().getDrawable(R.drawable.ic_excellent, application.getTheme());
			} else {
				drawable = application.getResources().getDrawable(R.drawable.ic_excellent);
			}
			drawable.setBounds(0, 0, 50, 50);
			ImageSpan imageSpan = new ImageSpan(drawable);
			spanText.setSpan(imageSpan, spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanText;
	}

	@Override
	public String toString() {
		// secondCommentBeReplyContent is not included in this text.
		return "CommentInfo2{" +
				"commentid=" + commentid +
				", secondCommentid=" + secondCommentid +
				", secondCommentType='" + secondCommentType + '\'' +
				", secondCommentGrade='" + secondCommentGrade + '\'' +
				", secondCommentUserid='" + secondCommentUserid + '\'' +
				", secondCommentNickname='" + secondCommentNickname + '\'' +
				", secondCommentBeReplyNickname='" + secondCommentBeReplyNickname + '\'' +
				", secondCommentBeReplyUserid='" + secondCommentBeReplyUserid + '\'' +
				", secondCommentContent='" + secondCommentContent + '\'' +
				", headImg='" + headImg + '\'' +
				", commentTime='" + commentTime + '\'' +
				'}';
	}
}
