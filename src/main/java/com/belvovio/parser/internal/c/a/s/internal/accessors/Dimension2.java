/*
 * Pairs a float width with an int unit code and gives them value equality and text output. equals
 * narrows to equalsDimension, which compares the unit codes and compares the widths through
 * FloatHelper. hashCode mixes the same two fields, so equal instances hash alike. toString writes
 * the width followed by the unit's registered name.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;

public class Dimension2
{
    private int widthUnits;
    private float width;
	/**
	 * Culture that toString passes to StringHelper.format, so the width's text always uses this
	 * fixed culture.
	 */
	public static final InvariantCulture INVARIANT_CULTURE = new InvariantCulture("en-US");

    public Dimension2(float width, int widthUnits)
    {
        this.width = width;
        this.widthUnits = widthUnits;
    }

    public final int getWidthUnits()
    {
        return widthUnits;
    }

    public final float getWidth()
    {
        return width;
    }

    /** 
     Returns a human-readable string that describes the instance.
    */
	@Override
	public String toString()
    {
        // The unit code becomes text by looking up its name in TypeSerializerRegistry under the
        // AdjustValueEntry type. The pattern puts nothing between the parts, so a width of 12.5
        // prints as "12.5" directly followed by that name.
        return StringHelper.format(INVARIANT_CULTURE, "{0}{1}", new Object[]{getWidth(), TypeSerializerRegistry.getName(ObjectCasts.typeOf(AdjustValueEntry.class), getWidthUnits())});
    }

    /** 
     Determines whether the specified object is equal to the current instance.
     
     @param obj the object to compare.
    */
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

        // If the cast yields null, the objects are reported unequal.
        Dimension2 instance = ObjectCasts.castTo(obj, Dimension2.class);
        if (ObjectUtils.isSameReference(null, instance))
        {
            return false;
        }

        return equalsDimension(instance);
    }

    public final boolean equalsDimension(Dimension2 other)
    {
        if (ObjectUtils.isSameReference(null, other))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other))
        {
            return true;
        }

        return ObjectUtils.referenceOrEquals(other.widthUnits, widthUnits)
                && FloatHelper.areEqual(other.width, width);
    }

    /** 
     Return the hash code for this instance.
     
     @return The hash code.
    */
	@Override
	public int hashCode()
    {
        // The unit hash is multiplied by 397 before the XOR so the two parts do not cancel. If
        // both parts hashed to the same value h, a plain XOR would give 0, while 397*h ^ h
        // generally does not.
        return (EnumHelper.hashInt(widthUnits) * 397) ^ FloatHelper.hashFloat(width);
    }
}
