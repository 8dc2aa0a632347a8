/*
 * Callback that LoginService.logOut runs before it clears the login state.
 */
package com.talrevio.services.login;

/**
 * 需要登出时，想要做处理的可以实现自己的LogoutListener
 */

public interface LogoutListener {
   void dealLogout();
}
