/*
 * Builds the entities of a region on demand and stores each one with putEntity. A PatternEntity
 * wraps the region's ARGB grid. From that pattern, a single BarPattern conversion yields both a
 * BitmapEntity and a FilterEntity of bar widths. A bitmap or filter request reuses a pattern
 * entity found by findEntity, and builds one first only when none is stored. The context is reset
 * before and after each build.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.c.a.b.internal.entities.BitmapEntity;
import com.belvovio.parser.internal.c.a.b.internal.entities.Entity2;
import com.belvovio.parser.internal.c.a.b.internal.entities.EntityType;
import com.belvovio.parser.internal.c.a.b.internal.entities.FilterEntity;
import com.belvovio.parser.internal.c.a.b.internal.entities.PatternEntity;

/**
 * A filter for the &lt;see cref="Region"/&gt; entities.
 *
 */
class RegionFilter extends RegionBase
{
    /**
     * Initializes a new instance of the RegionFilter class.
     *
     * @param source The source.
     * @param context The context.
     * @param abortCheck The abort check.
     */
    public RegionFilter(PageCache source, BinarizerContext context, AbortCheck abortCheck)
    {
        super(source, context, abortCheck);
    }

    // --- Functionality ---

    /**
     * Creates an entity with the given region index and entity type.
     * Entity type 3 is the pattern entity, 1 the bitmap entity and 2 the filter entity.
     *
     * @param region The region index.
     * @param entityType The entity type.
     * @return The entity.
     */
    @Override
    protected Entity2 createEntity(int region, int entityType)
    {
        // A region is rejected only when it exceeds getRegionCount(). With 3 regions, region 4
        // throws, while region 3 passes this check.
        if (this.pageCache.getRegionCount() < region)
        {
            String[] tmpArray = { "Incorrect region value:", IntFormatter.format(region) };
            throw new BarCodeRecognitionException(StringUtils.concat(tmpArray));
        }

        this.context.reset(true);

        switch (entityType)
        {
            case 0:
            // Type 0 is handled the same way as type 3, and its result is stored under type 3, not
            // under 0.
            case 3:
            {
                ArgbGrid grid = getGrid(region);
                PatternEntity result = new PatternEntity(grid);

                putEntity(region, 3, result);
                this.context.reset(true);

                return result;
            }

            case 1:
            case 2:
            {
                Entity2 resultAsEntity;
                if (null == (resultAsEntity = this.findEntity(region, 3)))
                {
                    // The recursive call with type 3 takes the pattern branch, which stores the
                    // entity and returns it, so this recursion goes at most one level deep.
                    resultAsEntity = this.createEntity(region, 3);
                }
                PatternEntity patternEntity = (PatternEntity)resultAsEntity;

                BarPattern pattern = this.toBarPattern(patternEntity.grid);

                BitmapEntity bitmapEntity = new BitmapEntity(pattern.bitmap);
                FilterEntity filterEntity = new FilterEntity(pattern.widths);

                // Both products are stored whichever type was requested, because one toBarPattern
                // call yields the bitmap and the widths together.
                this.putEntity(region, 1, bitmapEntity);
                this.putEntity(region, 2, filterEntity);
                this.context.reset(true);

                switch (entityType)
                {
                    case 1:
                    {
                        return bitmapEntity;
                    }

                    case 2:
                    {
                        return filterEntity;
                    }

                    default:
                    {
                        String[] tmpArray = { EnumHelper.formatEnum(EntityType.class, entityType), " entity is not supported by ARGBBitmapFilter." };
                        throw new BarCodeRecognitionException(StringUtils.concat(tmpArray));
                    }
                }
            }

            default:
            {
                // Any type other than 0 to 3 throws, with the type name formatted through
                // EntityType.
                String[] tmpArray = { EnumHelper.formatEnum(EntityType.class, entityType), " entity is not supported by ARGBBitmapFilter." };
                throw new BarCodeRecognitionException(StringUtils.concat(tmpArray));
            }
        }
    }
}
