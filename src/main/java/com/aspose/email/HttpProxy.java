package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.b.z;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.o.s;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.p;
import com.belvovio.parser.internal.c.a.e.s.u;

import java.net.URI;

public class HttpProxy extends Proxy implements s
{
    /**
     * Gets the authentication methods that supported by the proxy server.
     */
    private byte supportedAuthenticationMethods;
       
    /** 
     Initializes a new instance of class.
     
     @param address The IP address of the host used as a proxy.
     @param port The port number of the host used as a proxy.
    */
    public HttpProxy(String address, int port)
    {
        this(address, port, null, null, HttpAuthenticationMethods.NoAuthentication);
    }
    
    /** 
     Initializes a new instance of class.
     
     @param address The IP address of the host used as a proxy.
     @param port The port number of the host used as a proxy.
     @param username The username of the credentials for ("Basic") authentication.
     @param password The password of the credentials for ("Basic") authentication.
    */
    public HttpProxy(String address, int port, String username, String password)
    {
        this(address, port, username, password, HttpAuthenticationMethods.Basic);
    }
    
    private HttpProxy(String address,int port, String username, String password, byte supportedAuthenticationMethods)
    {
        super(address, port, username, password);

        this.setSupportedAuthenticationMethods(supportedAuthenticationMethods);
    }
   
    /** 
     Gets the authentication methods that supported by the proxy server.
    */
    public final byte getSupportedAuthenticationMethods()
    {
        return supportedAuthenticationMethods;
    }
    public final void setSupportedAuthenticationMethods(byte value)
    {
        supportedAuthenticationMethods = value;
    }
   
    @Override
    public void setUpStream(e stream, String address, int port)
    {
        ArgumentValidator.validate(stream, StringDecoder.decode(new byte[] {  }));

        ProxyConnectCommand resp = new ProxyConnectCommand(this, stream, port, address);
        resp.execute();

        switch (resp.getStatusCode())
        {
            case 200:
                //connections established successfully 
                return;
            case 407: 
                throw new AsposeException("Authentication required. Please, set up your credentials.");
            default: 
                throw new AsposeException(resp.getStatusDescription());
        }
            
    }
    
    /** 
     Gets a network credential that is used to authenticate the user with the proxy.
    */
    @Override
    public final p getCredentials()
    {
        return new u(getUsername(), getPassword());
    }
    
    public final void setCredentials(p value)
    {
        if (b.b(value, u.class))
        {
            u cred = (u)value;
            setUsername(cred.getUserName());
            setPassword(cred.getPassword());
        }
        else
        {
            throw new AsposeNotSupportedException("Specified credential type does not supported.");
        }
    }
    
    public boolean isBypassed(URI host)
    {
        return shouldBypass(y.a(host));
    }

    boolean shouldBypass(y host)
    {
        return false;
    }
        
    @Override
    public y getProxy(y destination)
    {
        return y.a(buildProxyUri(destination));
    }

    public URI getProxy(URI destination)
    {
        return buildProxyUri(y.a(destination));
    }

    URI buildProxyUri(y destination)
    {
        z builder = new z(getAddress());
        builder.a(getPort());
        if (!r.a(getAddress(), StringDecoder.decode(new byte[] {  }), (short)3) && !r.a(getAddress(), StringDecoder.decode(new byte[] {  }), (short)3))
        {
            builder.e(getPort() == 443 ? StringDecoder.decode(new byte[] {  }) : StringDecoder.decode(new byte[] {  }));  
        }

        return builder.baL();
    }

    @Override
    public boolean isBypassed(y host)
    {
        return shouldBypass(host);
    }
}
