/*
 * Exception for setup failures, such as HttpWebRequest being unable to open a connection for an
 * address; the package-private constructor also keeps the ServiceSettings involved.
 */
package com.belvovio.parser.internal.mapi;

class ConfigurationException extends AsposeException
{
    private ServiceSettings settings;

    public ConfigurationException()
    {
    }

    public ConfigurationException(String message)
    {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    ConfigurationException(String message, ServiceSettings settings)
    {
        this(message);
        this.settings = settings;
    }
}
