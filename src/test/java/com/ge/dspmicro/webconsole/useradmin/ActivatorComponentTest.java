/*
 * Starts an embedded Felix framework and activates ActivatorComponent with a proxy user admin and
 * a login lambda, which share one credentials table. It then checks a rejected and an accepted
 * password change, checks the rendered role list, and checks that deactivation unregisters the
 * handler.
 */
package com.ge.dspmicro.webconsole.useradmin;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.useradmin.*;

public class ActivatorComponentTest {

    /**
     * Every method of the proxy returns the first answer that is an instance of the method's
     * return type, or null if none is.
     */
    static <T> T host(Class<T> type, Object... answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> Arrays.stream(answers).filter(m.getReturnType()::isInstance).findFirst().orElse(null));
    }

    @Test
    public void activateAndDeactivate() throws Exception {
        Felix felix = new Felix(null);
        felix.start();
        BundleContext bc = felix.getBundleContext();
        Hashtable<String, String> credentials = new Hashtable<>();
        credentials.put("password", "a1");
        // On this proxy, getName yields "ann", and getCredentials yields this same table, because
        // a Hashtable is a Dictionary.
        User ann = host(User.class, "ann", credentials);
        // getRole returns ann for any name, and getRoles returns the one-element array.
        UserAdmin ua = host(UserAdmin.class, ann, new Role[] {ann});
        bc.registerService(UserAdmin.class, ua, null);
        ActivatorComponent component = new ActivatorComponent();
        component.setUserAdminService(ua);
        component.setLoginService((user, password) -> password.equals(credentials.get("password")));
        component.activate(host(ComponentContext.class, bc));

        UserWebRequestHandler handler = bc.getService(bc.getServiceReference(UserWebRequestHandler.class));
        assertFalse(handler.changePassword("ann", "x", "a2"));
        assertTrue(handler.changePassword("ann", "a1", "a2"));
        assertEquals("a2", credentials.get("password"));

        StringWriter writer = new StringWriter();
        ((UserAdminPlugin) bc.getService(bc.getServiceReference(Servlet.class))).renderContent(null,
                host(HttpServletResponse.class, new PrintWriter(writer)));
        // trim removes the line separator that println appended.
        assertEquals("ann<br>", writer.toString().trim());

        component.deactivate(null);
        assertNull(bc.getServiceReference(UserWebRequestHandler.class));
    }
}
