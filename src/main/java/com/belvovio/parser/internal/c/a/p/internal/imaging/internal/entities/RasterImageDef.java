/*
 * Holds a file name and a version for an object with type code 0x35. Both values live in tag
 * objects made by the tag factory, and the getters and setters read and write through those tags.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;

public class RasterImageDef extends DwgObject 
{
    private final StringValue fileNameRef;
    private final IntProperty versionRef;

    public final String getFileName()
    {
        return fileNameRef.getValue();
    }

    public final void setFileName(String value)
    {
        fileNameRef.setValue(value);
    }

    public final int getVersion()
    {
        return versionRef.getValue();
    }

    public final void setVersion(int value)
    {
        versionRef.setValue(value);
    }    

    public RasterImageDef()
    {
        setTypeCode(0x35);
        // Both tags are created with the marker "AcDbRasterImageDefReactor"; the fields are final,
        // so these tags stay with the object for its whole life.
        fileNameRef = (StringValue)TagFactory.create(0x14a, this, "AcDbRasterImageDefReactor"); 
        versionRef = (IntProperty)TagFactory.create(0x5a, this, "AcDbRasterImageDefReactor"); 
    } 
}
