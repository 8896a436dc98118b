package com.garneno.logistics.qsy.exceptions;

/**
 * Thrown by a task when the server no longer accepts the session; AuthenticateAsyncTask then
 * tries a silent re-login.
 */
public class UnAuthenticatedException extends Exception {
    /**
     * Carries no message or cause. The type alone signals the state.
     */
    private static final long serialVersionUID = 1L;
}
