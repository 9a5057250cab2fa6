/*
 * Decides equality and hash codes for shape bevels from their width, height and bevel type; the
 * shared Default instance serves any caller needing a bevel comparer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class BevelComparer extends ComparerBase<IShapeBevel, BevelComparer>
{

    public static final BevelComparer Default = new BevelComparer();

    @Override
    protected boolean isEqual(IShapeBevel x, IShapeBevel y)
    {
        return

            MiscUtils.sameDouble(x.getWidth(), y.getWidth()) &&
            MiscUtils.sameDouble(x.getHeight(), y.getHeight()) &&
            x.getBevelType() == y.getBevelType();
    }

    @Override
    protected int computeHash(IShapeBevel item)
    {
        // Folds width, height and type in that order: each step multiplies the running int by
        // 486187739 and adds the next hash, and int overflow wraps silently.
        return ((-324743029 + DoubleHelper.getHash(item.getWidth())) * 486187739
            + DoubleHelper.getHash(item.getHeight())) * 486187739
            + EnumHelper.toUnsignedInt(item.getBevelType());
    }

}
