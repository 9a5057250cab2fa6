/*
 * Checked exception that carries an ErrorInfo and passes every ErrorInfo call on to it, including
 * getMessage. Callers can catch it and still read the status, the response and the error code.
 */
package com.belvovio.parser.internal.mapi;

class RetryableException extends Exception implements ErrorInfo
{
    private static final long serialVersionUID = 1L;
    private final ErrorInfo inner;

    public RetryableException(ErrorInfo info)
    {
        this.inner = info;
    }

    @Override
    public String getMessage()
    {
        return inner.getMessage();
    }

    @Override
    public boolean isFaulted()
    {
        return inner.isFaulted();
    }

    @Override
    public WebResponse getResponse()
    {
        return inner.getResponse();
    }

    @Override
    public int getErrorCode()
    {
        return inner.getErrorCode();
    }
}
