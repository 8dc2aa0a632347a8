/*
 * Request parameter naming one book by bookid, plus the login fields inherited from
 * LoginBaseParam.
 */
package com.talrevio.data.param;

public class OpenBookParam extends LoginBaseParam {

	private String bookid;

	public String getBookid() {
		return bookid;
	}

	public OpenBookParam setBookid(String bookid) {
		this.bookid = bookid;
		return this;
	}
}
