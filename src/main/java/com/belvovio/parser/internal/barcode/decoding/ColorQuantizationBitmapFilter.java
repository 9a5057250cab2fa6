/*
 * Builds region entities for the RegionBase pipeline. For types 0 and 1 it reads the region's ARGB
 * grid, quantizes its colours through ColorQuantizer and stores the resulting bitmap entity as
 * type 1. Type 2 is handed to getMonochrome. Any other type, or a region index above
 * pages.count(), throws BarCodeRecognitionException.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.entities.BitmapEntity;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.entities.Entity2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.entities.EntityType;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.quantization.ColorQuantizer;

/**
 * Filter that creates bitmapped image by performing colors quantization
 */
class ColorQuantizationBitmapFilter extends RegionBase {

    public ColorQuantizationBitmapFilter(PageCache pageCache, BinarizerContext context, AbortCheck abortCheck) {
        super(pageCache, context, abortCheck);
    }

    /**
     * Creates the entity of the given type for the region with the specified index.
     *
     * @param index      Region index.
     * @param entityType Type of an entity.
     * @return Entity instance.
     */
    @Override
    protected Entity2 applyFilter(int index, int entityType) {
        // Only an index greater than pages.count() is rejected here, so an index equal to the
        // count passes this check.
        if (pages.count() < index)
            throw new BarCodeRecognitionException(StringHelper.concat(new String[]{"Incorrect region value:", IntFormatter.format(index)}));
        // The abort check is polled before and after each expensive step, so a stop request is
        // seen between them.
        abortCheck.check(true);
        switch (entityType) {
            // Types 0 and 1 share one path, and the bitmap is stored under type 1 whichever of the
            // two was requested.
            case 0:
            case 1: {
                ArgbGrid grid = getGrid(index);
                abortCheck.check(true);
                ByteBitmap2 bitmap = ColorQuantizer.quantize(grid, 5, abortCheck);
                BitmapEntity entity = new BitmapEntity(bitmap);
                storeEntity(index, 1, entity);
                abortCheck.check(true);
                return entity;
            }
            case 2:
                return getMonochrome(index);
            default:
                throw new BarCodeRecognitionException(StringHelper.concat(new String[]{EnumHelper.getName(EntityType.class, entityType), " entity is not supported by ColorQuantizationBitmapFilter."}));
        }
    }
}
