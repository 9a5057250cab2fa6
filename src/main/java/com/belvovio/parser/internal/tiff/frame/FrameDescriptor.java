/*
 * Mutable holder with three public fields and no behavior.
 */
package com.belvovio.parser.internal.tiff.frame;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

public class FrameDescriptor
{
    public ByteBitmap2 colorModel;

    public float resolution;

    public Quadrilateral offset;
}
