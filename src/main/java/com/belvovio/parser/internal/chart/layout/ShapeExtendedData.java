/*
 * Holds extra data for one drawing shape: its owner, a type code, a property table created on
 * demand, an extension list bound to this object, and a list of raw byte buffers. copyFrom copies
 * the buffers and the property table from another instance but leaves extensions, type and owner
 * unchanged. getSize adds 8, the extensions' size and the buffer lengths, or 50 when there are no
 * buffers.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.collections.ListHelper;
import java.util.ArrayList;

class ShapeExtendedData {
    
    private WorksheetCollection owner;
    PropertyTable properties;
    private ShapeExtensionList extensions;
    private ArrayList data;
    private int type;


    ShapeExtendedData(WorksheetCollection sheetList, int objType)
    {
        owner = sheetList;
        extensions = new ShapeExtensionList(this);
        type = objType;
    }

    void copyFrom(ShapeExtendedData refObj)
    {
        if (refObj.data != null)
        {
            data = new ArrayList();
            // Each buffer is copied byte by byte, so later edits to either object's buffers do not
            // reach the other.
            for (byte[] buffer : (ArrayList<byte[]>) refObj.data)
            {
                // make a copy of buffer
                byte[] bufCopy = new byte[buffer.length];
                System.arraycopy(buffer, 0, bufCopy, 0, buffer.length);
                ListHelper.add(data, bufCopy);
            }
        }
        else
            data = null;

        if (refObj.properties != null)
        {
            properties = new PropertyTable();
            properties.copyFrom(refObj.properties);
        }
        else
            properties = null;
    }

    int getType()
    {
        return type;
    }

    PropertyTable getProperties()
    {
        if (properties == null)
            properties = new PropertyTable();
        return properties;
    }

    ShapeExtensionList getExtensions()
    {
        return extensions;
    }

    DrawingShape createShape(ShapeCollection sl, ShapeExtendedData rec)
    {
        return getExtensions().createShape(sl, rec);
    }

    ArrayList getOrCreateData()
    {
        if (data == null)
            data = new ArrayList();
        return data;
    }

    /**
     * Unlike getOrCreateData, this may return null.
     */
    ArrayList getData()
    {
        return data;
    }

    int getSize()
    {
        int result = 8 + getExtensions().getSize();

        // Example: extension size 10 with buffers of 3 and 5 bytes gives 26; with no buffers it
        // gives 68.
        if (data == null || data.size() == 0)
        {
            result += 50;
        }
        else
        {
            for (byte[] str : (ArrayList<byte[]>) data)
            {
                result += str.length;
            }
        }

        return result;
    }

    int lookupName(byte[] val, String name)
    {
        return getProperties().lookup(val, name);
    }
}
