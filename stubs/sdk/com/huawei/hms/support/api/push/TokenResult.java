// Stand-in for the Huawei HMS agent (not served by any registry): written from the app's calls only.
package com.huawei.hms.support.api.push;

/**
 * The answer to a token request (the token comes to the push receiver by broadcast).
 */
public class TokenResult {
}
