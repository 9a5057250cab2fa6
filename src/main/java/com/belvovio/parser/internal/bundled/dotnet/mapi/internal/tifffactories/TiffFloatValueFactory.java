/*
 * Builds a new, empty TiffFloatValue for the tag number it is given on each call;
 * TiffDataTypeRegistry registers this factory under type code 11.
 */
package com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifffactories;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifftypes.TiffDataTypeFactory;
import com.belvovio.parser.internal.tiff.values.TiffFloatValue;

public class TiffFloatValueFactory implements TiffDataTypeFactory
{
    @Override
    public TiffDataType2 create(int tag)
    {
        return new TiffFloatValue(tag);
    }
}
