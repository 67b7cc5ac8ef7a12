/*
 * Stand-in for the maker's hot-patch proxy (com.gsc.cobbler.patch / com.base.autopathbase). Not the
 * real one: a method is redirected only when a ChangeQuickRedirect that supports it is installed.
 */
package com.gsc.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

public class PatchProxy {

    /**
     * Supported, with the patch's result, when a redirect is installed that supports the method;
     * else not supported and the method runs its own code.
     */
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        Object receiver = isStatic ? null : target;
        if (redirect != null && redirect.isSupport(methodNumber, receiver, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, receiver, args);
        }
        return result;
    }
}
