/*
 * Lists the addresses Router accepts as native pages: a URL is native when its scheme, host and
 * path form a prefix of one of these entries.
 */
package com.talrevio.component.router;

public class PageUrls {

    /**
     * Order does not matter; Router stops at the first match.
     */
    public static final String[] urls = {"latte://home/start.html", "latte://home/khierarchy.html", "latte://home/knowledge.html", "latte://home/material.html",
            "latte://home/experience.html", "latte://home/my.html", "latte://login/login.html"
            , "latte://welcome/welcome.html","latte://home/mynote.html","latte://heerarchy/weeknewbook.html",
            "LatteRead://PUSH_BOOK_NEW","LatteRead://PUSH_LK_URL","LatteRead://PUSH_MY_FREE","LatteRead://PUSH_LK_COMMENT_SECOND","LatteRead://PUSH_MY_FREE",
            "LatteRead://PUSH_MATERIAL_COMMENT","LatteRead://PUSH_MATERIAL_COMMENT_SECOND","LatteRead://PUSH_MY_COUPON","LatteRead://PUSH_BOOK"};

}
