/*
 * Holds a custom line cap as an integer type plus a DrawContext payload, and turns it into a
 * drawable cap. In toNativeCap the type decides which payload class is expected: type 1 needs
 * PenData and gives an ArrowShape, and any other type needs CustomLineCapData and gives a
 * FillStrokePath. The payload must be set before getSize or toNativeCap is called.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.CustomLineCapType;

public class CustomLineCap extends EmfPlusRecord2
{
    private int type;
    private DrawContext customLineCapData;

    public final int getType()
    {
        return type;
    }

    public final void setType(int value)
    {
        type = value;
    }

    public final DrawContext getCustomLineCapData()
    {
        return customLineCapData;
    }

    public final void setCustomLineCapData(DrawContext value)
    {
        customLineCapData = value;
    }

    @Override
    public String toString()
    {
        // The type is printed through EnumHelper.format with CustomLineCapType, so a known code
        // appears by its enum name.
        return StringHelper.format("{0}, Type: {1}, CustomLineCapData: {2}", new Object[]{super.toString(), EnumHelper.format(CustomLineCapType.class, type), customLineCapData});
    }

    protected final boolean equalsFields(CustomLineCap other)
    {
        return type == other.type && ObjectUtils.referenceOrEquals(customLineCapData, other.customLineCapData);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        // Runtime types must match exactly, so a subclass never equals a CustomLineCap, even with
        // the same fields.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsFields((CustomLineCap) obj);
    }

    @Override
    public int hashCode()
    {
        // Example: type 1 with a payload hash of 5 gives 397 ^ 5 = 392, and a null payload adds 0.
        return (type * 397) ^ (customLineCapData != null ? customLineCapData.hashCode() : 0);
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // Fixed 8 bytes plus the payload size, so a 48-byte payload gives 56; the payload's
        // getSize is called directly.
        return 8 + customLineCapData.getSize();
    }

    /**
     * Builds the drawing cap: an arrow cap for type 1, otherwise a cap made from the fill and stroke paths.
     */
    public final FillStrokePath toNativeCap()
    {
        if (getType() == 1)
        {
            // This cast throws ClassCastException if a type 1 record holds any payload other than
            // PenData.
            PenData penData = (PenData) getCustomLineCapData();
            ArrowShape arrow = new ArrowShape(penData.getWidth(), penData.getMiterLimit(), penData.getUseDashStyle());
            arrow.setTailLength(penData.getDashOffset());
            arrow.setStrokeCaps((int)penData.getPenFlags(), (int)penData.getDashStyle());
            arrow.setArrowType(penData.getPenType());
            arrow.setEndCapScale(penData.getEndCapScale());
            return arrow;
        }
        else
        {
            CustomLineCapData cap = (CustomLineCapData) getCustomLineCapData();
            GraphicsPath2 strokePath = null;
            GraphicsPath2 fillPath = null;
            // Flag bit 1 takes the stroke path from the first pair and bit 2 takes the fill path
            // from the second pair; flags 3 sets both, and flags 0 passes two nulls on.
            if ((cap.getFlags() & 1L) > 0L)
            {
                strokePath = cap.getOptionalData().getFirst().getFirst().getPath();
            }
            if ((cap.getFlags() & 2L) > 0L)
            {
                fillPath = cap.getOptionalData().getSecond().getSecond().getPath();
            }
            FillStrokePath fillStrokePath = new FillStrokePath(strokePath, fillPath);
            // The cap fields map in a fixed pairing: base cap to fill rule, inset to stroke width,
            // start and end caps to stroke caps, join to cap, and width scale to flatness.
            fillStrokePath.setFillRule((int)cap.getBaseCap());
            fillStrokePath.setStrokeWidth(cap.getBaseInset());
            fillStrokePath.setStrokeCaps((int)cap.getStrokeStartCap(), (int)cap.getStrokeEndCap());
            fillStrokePath.setCap(cap.getStrokeJoin());
            fillStrokePath.setFlatness(cap.getWidthScale());
            return fillStrokePath;
        }
    }

}
