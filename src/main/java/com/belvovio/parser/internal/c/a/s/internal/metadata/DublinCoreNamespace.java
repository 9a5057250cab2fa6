/*
 * XMP schema for the "dc" prefix. It routes two keys to structured or URI setters and passes every
 * other key to the base schema.
 */
package com.belvovio.parser.internal.c.a.s.internal.metadata;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.xmp3.XmpArray;
import com.belvovio.parser.internal.xmp3.XmpSchema;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 *           Represents DublinCore Xmp namespace.
 * 
 */
public final class DublinCoreNamespace extends XmpSchema
{
    private static final NameTable propertyKeys = new NameTable("dc:contributor", "dc:date");

    /**
     *          Initializes a new instance of the <see cref="DublinCoreNamespace" /> class.
     */
    public DublinCoreNamespace()
    {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void setStringProperty(String key, String value)
    {
        // A null or empty key is rejected before any lookup.
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key", "DublinCore property could not be null");

        int index = propertyKeys.indexOf(key);
        // Index 0 ("dc:contributor") is wrapped in a one-element XmpArray, and index 1 ("dc:date")
        // is stored as a URI. Any other result, such as a key missing from the table, falls
        // through to the base setter.
        switch (index)
        {
            case 0:
                setStructuredProperty(key, new XmpArray(0, new String[] { value }));
                break;
            case 1:
                setUriProperty(key, value);
                break;
            default:
                super.setStringProperty(key, value);
                break;
        }
    }
}
