/*
 * Maps a numeric value-type code to the factory that builds the matching tag value object. This
 * lets create(type, tag) turn an entry's type code and tag number into a fresh value object. The
 * table is filled once, in the static initializer, with twelve factories keyed 1 through 12, and
 * is only read after that. For each value class shown here, the key equals what the built object
 * returns from getType; for example, key 11 yields a TiffFloatValue whose getType is 11.
 */
package com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifftypes;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffAsciiValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffByteValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffDoubleValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffFloatValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffRationalTagFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffRationalValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffSRationalValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffSignedByteValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffSignedLongValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffSignedShortValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffUndefinedValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories.TiffUnsignedShortValueFactory;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.collections.generic.Dictionary;

public class TiffDataTypeRegistry
{
    /**
     * Shared by every caller of create. Each factory here has no fields, so one instance per code
     * can serve all calls.
     */
    private static final Dictionary<Integer, TiffDataTypeFactory> factories = new Dictionary<Integer, TiffDataTypeFactory>();
    
    /**
     * Each code from 1 to 12 is registered exactly once, so the order of these registrations does
     * not affect the result.
     */
    static
    {
        factories.set_Item(2, new TiffAsciiValueFactory());
        factories.set_Item(1, new TiffByteValueFactory());
        factories.set_Item(12, new TiffDoubleValueFactory());
        factories.set_Item(11, new TiffFloatValueFactory());
        factories.set_Item(4, new TiffRationalTagFactory());
        factories.set_Item(5, new TiffRationalValueFactory());
        factories.set_Item(6, new TiffSignedByteValueFactory());
        factories.set_Item(3, new TiffUnsignedShortValueFactory());
        factories.set_Item(9, new TiffSignedLongValueFactory());
        factories.set_Item(10, new TiffSRationalValueFactory());
        factories.set_Item(8, new TiffSignedShortValueFactory());
        factories.set_Item(7, new TiffUndefinedValueFactory());
    }
    
    public static TiffDataType2 create(int type, int tag)
    {
        // An unknown code such as 0 or 13 returns null instead of throwing, so the result has to
        // be checked before a value is read into it.
        return factories.containsKey(type) ? factories.get_Item(type).create(tag) : null;
    }
}
