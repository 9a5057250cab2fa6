/*
 * Adapts a WebException to ErrorInfo: the message and error code come from the exception's message
 * and status. isFaulted is true exactly when the exception has a response.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.WebException;

class WebErrorInfo implements ErrorInfo
{
    private final WebException exception;

    public WebErrorInfo(WebException exception)
    {
        this.exception = exception;
    }

    @Override
    public String getMessage()
    {
        return exception.getMessage();
    }

    @Override
    public boolean isFaulted()
    {
        return exception.getResponse() != null;
    }

    @Override
    public WebResponse getResponse()
    {
        // Without a response this throws InvalidOperationException, so check isFaulted first; with
        // one, each call wraps the response in a new InternalWebResponse.
        if (exception.getResponse() == null)
        {
            throw new InvalidOperationException(
                    StringDecoder.decode(
                    new byte[] {}));
        }

        return new InternalWebResponse(exception.getResponse());
    }

    @Override
    public int getErrorCode()
    {
        return exception.getStatus();
    }
}
