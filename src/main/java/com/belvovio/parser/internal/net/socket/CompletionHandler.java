/*
 * A callback pair: completed receives the result, failed receives the Throwable, and both receive
 * the caller's attachment.
 */
package com.belvovio.parser.internal.net.socket;

public interface CompletionHandler<V, A>
{
    void completed(V result, A attachment);
    void failed(Throwable exc, A attachment);
}
