/*
 * Publishes the user administration web interface. On activation it registers a new
 * UserAdminPlugin with the bundle context and then registers a UserWebRequestHandler service built
 * from the UserAdmin and SimpleLogin references, which the bind methods store in fields
 * beforehand. Deactivation unregisters both and clears their fields.
 */
package com.ge.dspmicro.webconsole.useradmin;

import aQute.bnd.annotation.component.Activate;
import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Deactivate;
import aQute.bnd.annotation.component.Reference;

import com.prosyst.mbs.services.useradmin.SimpleLogin;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.useradmin.UserAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSGi component to register service plugin configurator and request handler.
 *
 */
@Component(immediate = true)
public class ActivatorComponent {

    /**
     * Created in activate and nulled after unregistering, so deactivate can tell whether it still
     * needs to be unregistered.
     */
    private UserAdminPlugin uaPlugin;
    private UserAdmin userAdmin;
    private SimpleLogin loginService;
    /**
     * Non-null only while the handler service is published; registerHandler checks it so a second
     * call does not register a duplicate.
     */
    private ServiceRegistration<UserWebRequestHandler> handlerRegistration;
    private static final String REMOTE_EXPORTED_METHODS = "remote.exported.methods";
    private static final String SERVICE_EXPORTED_INTERFACES = "service.exported.interfaces";
    private static Logger _logger = LoggerFactory.getLogger(ActivatorComponent.class);

    @Activate
    public void activate(ComponentContext ctx) {
        uaPlugin = new UserAdminPlugin();
        uaPlugin.register(ctx.getBundleContext());
        // Uses whatever the bind methods stored at this moment; the handler gets those instances
        // when it is constructed.
        registerHandler(userAdmin, loginService, ctx.getBundleContext());
    }

    private void registerHandler(UserAdmin ua, SimpleLogin login, BundleContext ctx) {
        if (handlerRegistration == null) {
            Dictionary<String, Object> props = new Hashtable<String, Object>();
            // These properties carry the service PID plus the interfaces and method names to
            // export remotely, taken from the handler's own constants.
            props.put(Constants.SERVICE_PID, "UserWeb");
            props.put(SERVICE_EXPORTED_INTERFACES, UserWebRequestHandler.EXPORTED_INTERFACES);
            props.put(REMOTE_EXPORTED_METHODS, UserWebRequestHandler.EXPORTED_METHODS);

            handlerRegistration = ctx.registerService(UserWebRequestHandler.class,
                    new UserWebRequestHandler(ua, login), props);

            if (_logger.isDebugEnabled()) {
                _logger.debug("JSON RPC handler registered.");
            }
        }
    }

    @Deactivate
    public void deactivate(ComponentContext ctx) {
        // Each null check lets deactivate skip whatever was never registered or was already
        // unregistered.
        if (uaPlugin != null) {
            uaPlugin.unregister();
            uaPlugin = null;
        }

        if (handlerRegistration != null) {
            handlerRegistration.unregister();
            handlerRegistration = null;
        }
    }

    @Reference
    public void setUserAdminService(UserAdmin uaService) {
        userAdmin = uaService;
    }

    /**
     * Clears only this field; a handler already registered keeps the instance it was constructed
     * with.
     */
    public void unsetUserAdminService(UserAdmin service) {
        userAdmin = null;
    }

    @Reference
    public void setLoginService(SimpleLogin login) {
        loginService = login;
    }

    public void unsetLoginService(SimpleLogin login) {
        loginService = null;
    }
}
