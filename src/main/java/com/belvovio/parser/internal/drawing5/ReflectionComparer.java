/*
 * Compares IReflection values property by property and hashes them from the same fourteen
 * properties, through the equality and hash hooks of ComparerBase. Floats and doubles go through
 * MiscUtils.sameFloat and sameDouble, the alignment enum is compared with ==, and the
 * rotate-with-shape value goes through sameObject. One shared instance is exposed as INSTANCE.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class ReflectionComparer
    extends ComparerBase<IReflection, ReflectionComparer> {
    
    public static final ReflectionComparer INSTANCE = new ReflectionComparer();
    
    @Override
    protected boolean valuesEqual(IReflection x, IReflection y) {
        
        // The && chain stops at the first differing property. Any property added here must also be
        // added to computeHash, since values that compare equal have to hash equally.
        return MiscUtils.sameFloat(x.getStartPosAlpha(), y.getStartPosAlpha())
            && MiscUtils.sameFloat(x.getEndPosAlpha(), y.getEndPosAlpha())
            && MiscUtils.sameFloat(x.getFadeDirection(), y.getFadeDirection())
            && MiscUtils.sameFloat(x.getStartReflectionOpacity(), y.getStartReflectionOpacity())
            && MiscUtils.sameFloat(x.getEndReflectionOpacity(), y.getEndReflectionOpacity())
            && MiscUtils.sameDouble(x.getBlurRadius(), y.getBlurRadius())
            && MiscUtils.sameFloat(x.getDirection(), y.getDirection())
            && MiscUtils.sameDouble(x.getDistance(), y.getDistance())
            && x.getRectangleAlign() == y.getRectangleAlign()
            && MiscUtils.sameDouble(x.getSkewHorizontal(), y.getSkewHorizontal())
            && MiscUtils.sameDouble(x.getSkewVertical(), y.getSkewVertical())
            && MiscUtils.sameObject(x.getRotateShadowWithShape(), y.getRotateShadowWithShape())
            && MiscUtils.sameDouble(x.getScaleHorizontal(), y.getScaleHorizontal())
            && MiscUtils.sameDouble(x.getScaleVertical(), y.getScaleVertical());
    }
    
    @Override
    protected int computeHash(IReflection value) {
        
        // Starts from a fixed seed and adds the first property's hash. Then, for each following
        // property, it multiplies by 486187739 and adds that property's hash, letting int
        // arithmetic wrap on overflow. Step order therefore matters: swapping two properties
        // changes the result.
        int hash = -324743029;
        hash += FloatHelper.getHash(value.getStartPosAlpha());
        hash = hash * 486187739 + FloatHelper.getHash(value.getEndPosAlpha());
        hash = hash * 486187739 + FloatHelper.getHash(value.getFadeDirection());
        hash = hash * 486187739 + FloatHelper.getHash(value.getStartReflectionOpacity());
        hash = hash * 486187739 + FloatHelper.getHash(value.getEndReflectionOpacity());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getBlurRadius());
        hash = hash * 486187739 + FloatHelper.getHash(value.getDirection());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getDistance());
        hash = hash * 486187739 + EnumHelper.hashInt(value.getRectangleAlign());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getSkewHorizontal());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getSkewVertical());
        hash = hash * 486187739 + BooleanHelper.getHash(value.getRotateShadowWithShape());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getScaleHorizontal());
        hash = hash * 486187739 + DoubleHelper.getHash(value.getScaleVertical());
        return hash;
    }
}
