package com.tm.xmlrpc;

/**
 * A guard handler - extends the traditional handler by adding the ability to 
 * specify methods within the handler to will or will not be exposed to remote
 * network access. For a given method,<tt>methodName</tt>, of a handler
 * If <tt>methodIsExposed('methodName')</tt> returns true, then
 * <tt>methodName</tt> is available to remote network invocation.
 * <p> 
 * Methods that are private, or protected are automatically excluded from 
 * exposure, the guard handler offers another level of exposure management in
 * the case where <tt>methodName</tt> is available to other Java classes, but 
 * should not be available outside of the JVM.
 */
public interface GuardHandler 
{
    /**
     * Receives the part of the call name after the first period. Returning false gives
     * METHOD_NOT_FOUND, the same as a method that does not exist.
     */
    public boolean methodIsExposed(String methodName);
}
