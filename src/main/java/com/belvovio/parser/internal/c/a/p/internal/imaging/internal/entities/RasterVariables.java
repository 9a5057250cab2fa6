/*
 * Holds raster settings for an object with type code 0x3e: a version, display flags, image quality
 * and units. Each setting is kept in a tag object from the tag factory, and the object also holds
 * a list of integer-keyed handle references. The getters and setters pass values through to the
 * tags, so the tags, not this class, hold the state.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

public class RasterVariables extends DwgObject
{
    /**
     * This is a plain list, not a tag; setEntries replaces it wholesale, while the four tag fields
     * are final and set once in the constructor.
     */
    private ObjectList<CollectionEntry<Integer, DwgHandleRef>> entries;

    public final ObjectList<CollectionEntry<Integer, DwgHandleRef>> getEntries()
    {
        return entries;
    }

    public final void setEntries(ObjectList<CollectionEntry<Integer, DwgHandleRef>> value)
    {
        entries = value;
    }
    
    private final IntProperty version;
    
    public final int getVersion()
    {
        return version.getValue();
    }
    
    public final void setVersion(int value)
    {
        version.setValue(value);
    }

    private final ShortProperty displayFlags;
    
    public final short getDisplayFlags()
    {
        return displayFlags.getValue();
    }
    
    public final void setDisplayFlags(short value)
    {
        displayFlags.setValue(value);
    }
    
    private final ShortProperty imageQuality;
    
    public final short getImageQuality()
    {
        return imageQuality.getValue();
    }
    
    public final void setImageQuality(short value)
    {
        imageQuality.setValue(value);
    }
    
    private final ShortProperty units;
    
    public final short getUnits()
    {
        return units.getValue();
    }
    
    public final void setUnits(short value)
    {
        units.setValue(value);
    }

    public RasterVariables()
    {
        setTypeCode(0x3e);
        entries = new ObjectList<CollectionEntry<Integer, DwgHandleRef>>();
        // All four tags share the marker "AcDbRasterVariables" and differ only in code: 0x5a is
        // the int version and 0x46 to 0x48 are short values. Each cast throws a ClassCastException
        // if the factory returns another type.
        version = (IntProperty)TagFactory.create(0x5a, this, "AcDbRasterVariables");
        displayFlags = (ShortProperty)TagFactory.create(0x46, this, "AcDbRasterVariables");
        imageQuality = (ShortProperty)TagFactory.create(0x47, this, "AcDbRasterVariables");
        units = (ShortProperty)TagFactory.create(0x48, this, "AcDbRasterVariables");        
    } 
}
