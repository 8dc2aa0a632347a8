/*
 * Splits the string in the constructor in a fixed order: first the scheme, then the query, then
 * host from path, decoding each query name and value. toString rebuilds the string and re-encodes
 * only the parameters, so host and path come back as parsed. Parameters keep their order and
 * duplicates, and addParameter appends to the same list the iterator walks.
 */
package com.talrevio.sdk.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page URL "scheme://host/path?name=value&..." with its query parameters in order. Host and
 * path keep their case (LatteRead://PUSH_BOOK).
 */
public class URL implements Iterable<URL.Param> {

    private String scheme = "";
    private String host = "";
    private String path = "";
    private final List<Param> params = new ArrayList<>();

    public URL(String url) {
        String rest = url.trim();
        int i = rest.indexOf("://");
        if (i >= 0) {
            scheme = rest.substring(0, i);
            rest = rest.substring(i + 3);
        }
        String query = "";
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int s = rest.indexOf('/');
        if (s >= 0) {
            host = rest.substring(0, s);
            path = rest.substring(s);
        } else {
            host = rest;
        }
        // split drops trailing empty strings and empty pairs are skipped, so "a=1&&b" yields a =
        // "1" and b = "".
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            // Only the first "=" separates, so "k=x=y" gives name "k" and value "x=y".
            int e = pair.indexOf('=');
            if (e >= 0) {
                params.add(new Param(decode(pair.substring(0, e)), decode(pair.substring(e + 1))));
            } else {
                params.add(new Param(decode(pair), ""));
            }
        }
    }

    /**
     * Throws IllegalArgumentException for a null or empty URL or one without "scheme://".
     */
    public static URL get(String url) {
        if (url == null || !url.contains("://")) {
            throw new IllegalArgumentException("not a url: " + url);
        }
        return new URL(url);
    }

    public void addParameter(String name, String value) {
        params.add(new Param(name, value));
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Iterator<Param> iterator() {
        return params.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host).append(path);
        for (int i = 0; i < params.size(); i++) {
            Param p = params.get(i);
            // Names and values are re-encoded here, so a value decoded from "%20" is written back
            // as "+". A null name or value is written as an empty string.
            sb.append(i == 0 ? '?' : '&').append(encode(p.name)).append('=').append(encode(p.value));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            // URLDecoder turns "+" into a space and throws IllegalArgumentException on a bad
            // escape such as "%zz". In that case the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static class Param {
        private final String name;
        private final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
