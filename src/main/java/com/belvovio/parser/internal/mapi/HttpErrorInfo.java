/*
 * Wraps an I/O failure from an HttpURLConnection as ErrorInfo, together with the status code read
 * before the failure. A status of 0 means none was read, so isFaulted is false.
 */
package com.belvovio.parser.internal.mapi;

import java.io.IOException;
import java.net.HttpURLConnection;

class HttpErrorInfo implements ErrorInfo
{
    private final IOException cause;
    private final HttpURLConnection connection;
    private final int statusCode;

    public HttpErrorInfo(IOException cause, HttpURLConnection connection, int statusCode)
    {
        this.cause = cause;
        this.connection = connection;
        this.statusCode = statusCode;
    }

    @Override
    public String getMessage()
    {
        return cause.getMessage();
    }

    @Override
    public boolean isFaulted()
    {
        return statusCode > 0;
    }

    @Override
    public WebResponse getResponse()
    {
        return new HttpWebResponse(connection, statusCode, cause.getMessage());
    }

    @Override
    public int getErrorCode()
    {
        // Only status 401 maps to error code 7; every other status, including 0, maps to 0.
        if (statusCode == 401)
        {
            return 7;
        }

        return 0;
    }
}
