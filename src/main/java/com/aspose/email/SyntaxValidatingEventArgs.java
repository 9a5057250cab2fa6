package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

/** 
 Provides a data for the SyntaxValidating event.
*/
public class SyntaxValidatingEventArgs extends m
{
    /** 
     Initializes a new instance of the SyntaxValidatingEventArgs class.
     
     @param mail The mail.
    */
    public SyntaxValidatingEventArgs(String mail)
    {
        this.mail = mail;
    }

    /** 
     Gets the mail to validate.
     
     @return A String.
    */
    private final String mail;

    public final String getMail()
    {
        return mail;
    }

    /** 
     Gets a value indicating whether server based validation should be skipped.
     
     @return true if skip; otherwise, false.
    */
    private boolean skip;

    public final boolean getSkip()
    {
        return skip;
    }

    public final void setSkip(boolean value)
    {
        skip = value;
    }

    /** 
     Gets the mail exchange servers.
     
     @return A String[].
    */
    private String[] mailExchangeServers;

    String[] getMailExchangeServers()
    {
        return mailExchangeServers;
    }

    /** 
     Gets the validation result.
     
     @return A ValidationResult.
    */
    private ValidationResult result;

    public final ValidationResult getResult()
    {
        return result;
    }

    public final void setResult(ValidationResult value)
    {
        result = value;
    }
}
