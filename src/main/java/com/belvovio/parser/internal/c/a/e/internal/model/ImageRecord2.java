/*
 * Describes an image element by an int id and an Array of data. Three separate states are read
 * through hasFlag: tiled at 14, scaled at 13 and locked at 11.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.Array;

public class ImageRecord2 extends ElementBase
{
    /**
     * Initializes a new instance of the {@link ImageRecord2} class.
     * @param parent The parent.
     */
    public ImageRecord2(Record parent)
    {
        super(parent);
    }

    public final boolean isTiled()
    {
        return this.hasFlag(14);// 0x4000
    }

    public final boolean isLocked()
    {
        return this.hasFlag(11);// 0x0800
    }

    public final boolean isScaled()
    {
        return this.hasFlag(13);// 0x2000
    }

    private int imageId;

    public final int getImageId()
    {
        return this.imageId;
    }

    public final void setImageId(int value)
    {
        this.imageId = value;
    }

    private Array imageData;

    public final Array getImageData()
    {
        return this.imageData;
    }

    public final void setImageData(Array value)
    {
        // Stored by reference, with no null or size check.
        this.imageData = value;
    }
}
