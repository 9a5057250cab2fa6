package com.belvovio.parser.legacy;

/**
 * Called when a document asks for a password.
 */
public interface IPasswordProvider
{
    void onPasswordRequest(Object sender, PasswordRequest request);
}
