package com.tm.xmlrpc;

/**
 * A standard interface.
 * <p>
 * A handler is a class that is associated with a user-defined key ``handler
 * name'' is made available to the XMLServer itself. Once declared as a handler
 * in this way, all publicly available methods are exposed to non-local
 * execution.
 * <p>
 * Handlers must support some basic helper methods to aid other system methods
 * in discovering their properties. Namely, getMethodHelp().
 */
public interface Handler
{
    /**
     * CallManager dispatches to any registered object, whether or not it implements this
     * interface.
     */
    public String getMethodHelp(String methodName);
}
