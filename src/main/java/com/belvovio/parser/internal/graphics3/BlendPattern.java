/*
 * Extends BlendData with an array of float blend factors and adds that array to text output,
 * equality, hashing and size. Equality and hashCode both start from the BlendData versions
 * (isSameBlend and super.hashCode) and then fold in the factor array. The size adds four bytes for
 * each position counted by the base class, through getPositionCount.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;
import java.util.Arrays;

/**
 * Specifies how to perform a blend transformation on a range of colors and positions.
 * Defines an array of blend factors or blend weights.
 */
public final class BlendPattern extends BlendData {
    /**
     * Gets or sets the factors for an array blend factors or blend weights for the blend transformation.
     */
    private float[] blendFactors;

    public final float[] getBlendFactors() {
        return blendFactors;
    }

    public final void setBlendFactors(float[] value) {
        blendFactors = value;
    }

    @Override
    public String toString() {
        TextBuilder2 textBuilder2 = new TextBuilder2();
        // Each factor is followed by ", ", so the printed list ends with a trailing separator.
        // blendFactors must be non-null here, because the for-each loop dereferences it.
        for (float factor : blendFactors) {
            textBuilder2.append(StringHelper.concat(new String[]{FloatHelper.formatFloat(factor), ", "}));
        }
        return StringHelper
            .format("{0}, BlendFactors: [{1}]", new Object[]{super.toString(), textBuilder2});
    }

    private boolean isEqualTo(BlendPattern other) {
        return super.isSameBlend(other) && GraphicsUtils2.arraysEqual(blendFactors, other.blendFactors);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // The class is final, so the instanceof test acts as an exact type check.
        return ObjectCasts.isInstanceOf(obj, BlendPattern.class) && isEqualTo((BlendPattern) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Arrays.hashCode hashes the factor values, so arrays with equal contents hash alike. A
        // null array contributes 0.
        hashCode = (hashCode * 397) ^ (blendFactors != null ? Arrays.hashCode(blendFactors) : 0);
        return hashCode;
    }

    @Override
    public int getSize() {
        // The position count is read as an unsigned 32-bit value, multiplied by Float.BYTES (4),
        // masked to 32 bits, added to the base size and masked again. For example, a base size of
        // 12 with 5 positions gives 12 + 20 = 32.
        return (int) ((super.getSize() +
            ((Integer.toUnsignedLong(getPositionCount()) * Float.BYTES) & 0xFFFF_FFFFL)) & 0xFFFF_FFFFL);
    }
}
