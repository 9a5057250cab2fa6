/*
 * Creates a tag value object of one fixed type for a tag number.
 */
package com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tifftypes;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;

public interface TiffDataTypeFactory
{
    TiffDataType2 create(int tag);
}
