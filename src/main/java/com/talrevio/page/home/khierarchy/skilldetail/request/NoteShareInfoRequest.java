/*
 * Request for the noteShareInfo API; setBookid adds the bookid parameter and returns this so calls
 * can chain.
 */
package com.talrevio.page.home.khierarchy.skilldetail.request;

import com.talrevio.services.request.ApiRequest;

public class NoteShareInfoRequest extends ApiRequest {

        public NoteShareInfoRequest() { // 获取对应的书籍的对应分享的数据
            this.apiName = "noteShareInfo";
        }

        public NoteShareInfoRequest setBookid(String bookid) {
            this.setParams("bookid", bookid);
            return this;
        }
}
