/*
 * Stand-in for the maker's hot-patch proxy (com.gsc.cobbler.patch / com.base.autopathbase). Not the
 * real one: a method is redirected only when a ChangeQuickRedirect that supports it is installed.
 */
package com.base.autopathbase;

/**
 * A patch installed in a class's static changeQuickRedirect field.
 */
public interface ChangeQuickRedirect {

    boolean isSupport(int methodNumber, Object target, Object[] args);

    Object accessDispatch(int methodNumber, Object target, Object[] args);
}
