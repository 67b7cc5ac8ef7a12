/*
 * Stand-in for the maker's hot-patch proxy (com.gsc.cobbler.patch / com.base.autopathbase). Not the
 * real one: a method is redirected only when a ChangeQuickRedirect that supports it is installed.
 */
package com.gsc.cobbler.patch;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
