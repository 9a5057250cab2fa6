package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

/**
 * Defines a generic identifier to specify the unique representations of the object in other e-mail servers.   
 */
public class ObjectIdentifier
{
    private final a_2<String, String> values = new a_2<String, String>();
    private final Object lock = new Object();

    public ObjectIdentifier()
    {
    }

    ObjectIdentifier(String providerName, String id)
    {
        values.addItem(providerName, id);
    }

    final String lookup(String providerName)
    {
        synchronized (lock)
        {
            return values.containsKey(providerName) ? values.get_Item(providerName) : null;
        }
    }

    final void store(String providerName, String id)
    {
        synchronized (lock)
        {
            if (values.containsKey(providerName))
            {
                String v = id;
                if (v == null)
                    v = r.a;
                if (r.e(r.b(v), r.a))
                    values.removeItemByKey(providerName);
                else
                    values.set_Item(providerName, id);
            }
            else
            {
                String v = id;
                if (v == null)
                    v = r.a;
                if (!r.e(r.b(v), r.a))
                    values.addItem(providerName, id);
            }
        }
    }

    /**
     * Gets a primary key of the object that is used in an EWS compatible e-mail server.
     */
    public final String getEWSId()
    {
        return lookup(zady.a);
    }

    /**
     * Sets a primary key of the object that is used in an EWS compatible e-mail server.
     */
    final void setEWSId(String value)
    {
        store(zady.a, value);
    }

    /**
     * Gets a primary key of the object that is used in a WebDav compatible e-mail server.
     */
    public final String getWebDavId()
    {
        return lookup(zady.e);
    }

    /**
     * Sets a WebDav compatible primary key of an object.
     */
    final void setWebDavId(String value)
    {
        store(zady.e, value);
    }

    /**
     * Gets a primary key of the object that is used in a GMail compatible e-mail server.
     */
    public final String getGoogleId()
    {
        return lookup(zady.d);
    }

    /**
     * Sets a GMail compatible primary key of an object.
     */
    final void setGoogleId(String value)
    {
        store(zady.d, value);
    }
}
