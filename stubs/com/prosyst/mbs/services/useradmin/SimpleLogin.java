package com.prosyst.mbs.services.useradmin;

/**
 * Stand-in for the ProSyst login service that the OSGi host provides.
 *
 */
public interface SimpleLogin {

    boolean login(String user, String password);
}
