/*
 * Turns EMF+ bitmap data into a RasterImage4 by choosing a conversion from the runtime type of the
 * input. createBitmapData tests each known subtype with TypeUtils.tryCast and hands the first
 * match to its private converter. For a buildInsertIcon, the raw bytes go into an in-memory stream
 * for the shared image loader.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.BitmapDataBase;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.RawBitmapData;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public final class BitmapDataConverter {
    /**
     * A null bitmap fails both casts and reaches the exception below, whose message then ends in
     * "null" rather than a type name.
     */
    public static RasterImage4 createBitmapData(BitmapDataBase bitmap) {
        RawBitmapData bitmapData = TypeUtils.tryCast(bitmap, RawBitmapData.class);
        if (bitmapData != null) {
            return createUnsupportedData(bitmapData);
        }

        buildInsertIcon bitmapData1 = TypeUtils.tryCast(bitmap, buildInsertIcon.class);
        if (bitmapData1 != null) {
            return createRasterData(bitmapData1);
        }

        // Any BitmapDataBase subtype other than the two checked above ends here, so a new subtype
        // needs its own branch before this throw.
        throw new NotImplementedException(StringUtils.concat(new String[]{"Unknown BitmapData type: ", bitmap != null ? ObjectUtils.getType(bitmap).getName() : "null"}));
    }

    private static RasterImage4 createUnsupportedData(RawBitmapData bitmap) {
        throw new NotImplementedException();
    }

    private static RasterImage4 createRasterData(buildInsertIcon bitmap) {
        // The loader's result is cast to RasterImage4, so bytes that decode to some other Image2
        // type raise ClassCastException here.
        MemoryStream2 stream = new MemoryStream2(bitmap.getBytes());
        return (RasterImage4) Image2.loadFromDataDefault(stream);
    }

    private BitmapDataConverter() {
    }



}
