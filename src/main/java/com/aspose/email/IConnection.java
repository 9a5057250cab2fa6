/*
 * Declares an object exposing an int connection id and a disposed flag.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

public interface IConnection extends q
{
    int getConnectionId();
    
    boolean isDisposed();
}
