/*
 * Web console page that prints the name of every role the user admin service holds, each followed
 * by an HTML line break.
 */
package com.ge.dspmicro.webconsole.useradmin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.felix.webconsole.SimpleWebConsolePlugin;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.UserAdmin;

/**
 * Web console page that lists the roles of the user admin.
 *
 */
public class UserAdminPlugin extends SimpleWebConsolePlugin {

    public UserAdminPlugin() {
        super("useradmin", "User Admin", null);
    }

    protected void renderContent(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            // A null filter asks for all roles, and the service is looked up again on each render.
            for (Role role : ((UserAdmin) getService(UserAdmin.class.getName())).getRoles(null)) {
                res.getWriter().println(role.getName() + "<br>");
            }
        } catch (Exception e) {
            // Any exception, checked or runtime, is rethrown as an IOException, the one checked
            // type renderContent declares.
            throw new IOException(e);
        }
    }
}
