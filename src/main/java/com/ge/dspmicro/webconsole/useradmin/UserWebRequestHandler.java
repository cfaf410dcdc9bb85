/*
 * Changes a user's password only after the login service accepts the old one. The two constants
 * name this class and its single exported method, changePassword.
 */
package com.ge.dspmicro.webconsole.useradmin;

import com.prosyst.mbs.services.useradmin.SimpleLogin;

import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * JSON RPC request handler that changes a user's password.
 *
 */
public class UserWebRequestHandler {

    static final String EXPORTED_INTERFACES = UserWebRequestHandler.class.getName();
    static final String EXPORTED_METHODS = "changePassword";
    private UserAdmin userAdmin;
    private SimpleLogin loginService;

    public UserWebRequestHandler(UserAdmin ua, SimpleLogin login) {
        userAdmin = ua;
        loginService = login;
    }

    public boolean changePassword(String user, String oldPassword, String newPassword) {
        // A failed login returns false before the credentials are touched.
        if (!loginService.login(user, oldPassword)) {
            return false;
        }
        ((User) userAdmin.getRole(user)).getCredentials().put("password", newPassword);
        return true;
    }
}
