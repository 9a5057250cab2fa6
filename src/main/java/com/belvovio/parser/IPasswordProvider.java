package com.belvovio.parser;

/**
 * Receives a message about the password requisition.
 */
public interface IPasswordProvider {

    /**
     * The method that is called when the password is required.
     */
    void onPasswordRequest(Object sender, PasswordRequest passwordRequest);
}
