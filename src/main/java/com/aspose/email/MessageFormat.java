/*
 * Six shared MessageFormat instances are held in static fields, and the public getters return
 * them. The private constructor calls n on its W argument with the new instance's own handle.
 * equals, hashCode and the fallback in toString all work from that handle. toString picks a fixed
 * text by comparing the instance with each shared field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/**
*  Represents MessageFormat
*/
public final class MessageFormat
{        
    /**
     * A fresh W is created for each instance before the constructor body runs, so it is ready when
     * the constructor passes it to n.
     */
    private final W handle = new W();

    static private MessageFormat eml = new MessageFormat(new W(ByteStringDecoder.decode(new byte[] {})));

    static private MessageFormat mht = new MessageFormat(new W(ByteStringDecoder.decode(new byte[] {})));

    static private MessageFormat msg = new MessageFormat(new W(ByteStringDecoder.decode(new byte[] {})));

    static private MessageFormat html = new MessageFormat(new W(ByteStringDecoder.decode(new byte[] {})));

    static private MessageFormat tnef = new MessageFormat(new W(ByteStringDecoder.decode(new byte[] {})));

    /**
     * Unlike the other five, this instance is built from W.a.c() rather than from a decoded
     * string.
     */
    static private MessageFormat emlx = new MessageFormat(W.a.c());

    private MessageFormat(W guid)
    {
        // The argument is used only here, and it is not stored in the instance.
        guid.n(this.handle);
    }

    public static MessageFormat getTnef()
    {
        return MessageFormat.tnef;
    }

    public static MessageFormat getHtml()
    {
        return MessageFormat.html;
    }

    public static MessageFormat getEml()
    {
        return MessageFormat.eml;
    }

    public static MessageFormat getEmlx()
    {
        return MessageFormat.emlx;
    }        

    public static MessageFormat getMht()
    {
        return MessageFormat.mht;
    }        

    public static MessageFormat getMsg()
    {
        return MessageFormat.msg;
    }        

    @Override
    public boolean equals(Object obj)
    {
        MessageFormat format = b.a(obj, MessageFormat.class);
        // A null result from b.a makes equals return false before any handle is compared.
        if (format == null)
        {
            return false;
        }
        return W.a(this.handle, format.handle);
    }

    @Override
    public int hashCode()
    {
        return this.handle.hashCode();
    }

    @Override
    public String toString()
    {
        // These checks use reference identity, so only the six shared instances receive their
        // fixed names.
        if (this == MessageFormat.msg)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        if (this == MessageFormat.eml)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        if (this == MessageFormat.mht)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        if (this == MessageFormat.emlx)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        if (this == MessageFormat.html)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        if (this == MessageFormat.tnef)
        {
            return ByteStringDecoder.decode(new byte[] {});
        }
        // Any instance that matches none of the six gets a bracketed text built from its handle.
        return r.a(new Object[] { ByteStringDecoder.decode(new byte[] {}), this.handle, "]" });
    }

}
