/*
 * Declares a closeable client with get/set pairs for an access token, an s proxy and an int
 * timeout, plus refreshToken and getDefaultEmail. Its close declares no IOException.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.o.s;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

public interface IBaseGmailClient extends q, Closeable
{
    String getAccessToken();
    
    void setAccessToken(String value);
        
    s getProxy();
    
    void setProxy(s value);
            
    int getTimeout();
    
    void setTimeout(int value);
    
    void refreshToken();
    
    String getDefaultEmail();
    
    @Override
    void close();
}
