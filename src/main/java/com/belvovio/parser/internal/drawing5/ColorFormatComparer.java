/*
 * Compares color formats by value and computes matching hash codes, and DEFAULT is a shared
 * instance. areEqual checks the color type, raw color, preset, system and scheme colors, byte and
 * float channels, hue, saturation, luminance and the color transform list. getHashCode mixes the
 * same fields in a fixed order, but skips the raw color and channel values when the color type is
 * 3.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UByteHexFormatter;

class ColorFormatComparer extends ComparerBase<IColorFormat, ColorFormatComparer> {
    
    public final static ColorFormatComparer DEFAULT = new ColorFormatComparer();

    @Override
    protected boolean areEqual(IColorFormat left, IColorFormat right) {
        // The float channels and the hue, saturation and luminance values go through
        // MiscUtils.sameFloat instead of ==. The casts require both arguments to be ColorFormat
        // instances.
        return left.getColorType() == right.getColorType() && Color2.equals(((ColorFormat) left).getRawColor(), ((ColorFormat) right).getRawColor())
                && left.getPresetColor() == right.getPresetColor()
                && left.getSystemColor() == right.getSystemColor()
                && left.getSchemeColor() == right.getSchemeColor()
                && left.getR() == right.getR()
                && left.getG() == right.getG()
                && left.getB() == right.getB()
                && MiscUtils.sameFloat(left.getFloatR(), right.getFloatR())
                && MiscUtils.sameFloat(left.getFloatG(), right.getFloatG())
                && MiscUtils.sameFloat(left.getFloatB(), right.getFloatB())
                && MiscUtils.sameFloat(left.getHue(), right.getHue())
                && MiscUtils.sameFloat(left.getSaturation(), right.getSaturation())
                && MiscUtils.sameFloat(left.getLuminance(), right.getLuminance())
                && ColorOperationCollectionComparer.instance.equals(left.getColorTransform(), right.getColorTransform());
    }

    @Override
    protected int getHashCode(IColorFormat value) {
        // Each step adds one field's hash and then multiplies by the seed, so the field order
        // changes the result, and int overflow wraps around as Java defines.
        int hashCode = -324743029;
        int fseed = 486187739;

        hashCode += EnumHelper.hashInt(value.getColorType()); hashCode *= fseed;
        hashCode += EnumHelper.hashInt(value.getPresetColor()); hashCode *= fseed;
        hashCode += EnumHelper.hashInt(value.getSystemColor()); hashCode *= fseed;
        hashCode += EnumHelper.hashInt(value.getSchemeColor()); hashCode *= fseed;

        // Leaving fields out for type 3 keeps the hash consistent with areEqual, since equal
        // formats still hash alike; such formats just spread less across hash values.
        if (value.getColorType() != 3) {
            hashCode += ((ColorFormat) value).getRawColor().hashCode(); hashCode *= fseed;
            hashCode += UByteHexFormatter.getHashCode(value.getR()); hashCode *= fseed;
            hashCode += UByteHexFormatter.getHashCode(value.getG()); hashCode *= fseed;
            hashCode += UByteHexFormatter.getHashCode(value.getB()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getFloatR()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getFloatG()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getFloatB()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getHue()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getSaturation()); hashCode *= fseed;
            hashCode += FloatHelper.getHashCode(value.getLuminance()); hashCode *= fseed;
        }

        // The transform list is added last, with no final multiply.
        hashCode += ColorOperationCollectionComparer.instance.computeHashCode(value.getColorTransform());
        return hashCode;
    }
}
