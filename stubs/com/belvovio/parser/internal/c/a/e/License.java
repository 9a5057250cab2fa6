package com.belvovio.parser.internal.c.a.e;

/**
 * Stand-in for the email engine's License. It accepts no licence: an empty name leaves the
 * engine unlicensed (the reset the parser asks for), any other name is refused.
 */
public class License
{
    public void setLicense(String licenseName)
    {
        if (licenseName != null && !licenseName.isEmpty())
            throw new UnsupportedOperationException("The email engine stand-in accepts no licence");
    }
}
