/*
 * Plain holder of a book's share content: cover path, page and friend links, share wording, tip
 * texts, counts and golden words. It has no logic, and every field is a public string.
 */
package com.talrevio.page.reader.data;

public class BookShareData {
	public String coverImgPath;
	public String desc;
	public String code;
	public String shareUrl3;// 网页地址
	public String shareFriendUrl3;
	public String sharewords;// 微信朋友圈
	public String friendtip;//本书共有___位好友在读
	public String tip;//扫码查看本书笔记
	public String tipTitle;
	public String tipContent;
	public String multipleTip;//今日读书数量
	public String bookid;
	public String bookCount;
	public String goldenwords;//本书金句
}
