/*
 * Decides whether two portion formats match by comparing their character properties one after
 * another. The checks cover identifiers and flags, sizes as floats, fonts, line, fill and effect
 * sub-formats, the highlight color and the underline formats, and end with a whole-format check by
 * PortionFormatComparer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class TextPortionFormatComparer
{
    public static boolean areEqual(IPortionFormat target, IPortionFormat source)
    {
        // The same reference, including two nulls, counts as equal.
        if (ObjectUtils.referenceEquals(target, source))
            return true;

        // After that check, a single null side means not equal; both operands are plain booleans,
        // so | gives the same result as ||.
        if ((target == null)
            | (source == null))
            return false;

        // The && chain short-circuits, so each comparer runs only when every earlier property
        // matched. Float properties go through MiscUtils.sameFloat rather than ==, and fonts match
        // when they are the same reference or equal by equals.
        return StringHelper.equals(target.getBookmarkId(), source.getBookmarkId())
            && target.getSmartTagClean() == source.getSmartTagClean()
            && target.getFontBold() == source.getFontBold()
            && target.getFontItalic() == source.getFontItalic()
            && target.getKumimoji() == source.getKumimoji()
            && target.getNormaliseHeight() == source.getNormaliseHeight()
            && target.getProofDisabled() == source.getProofDisabled()
            && target.getFontUnderline() == source.getFontUnderline()
            && target.getTextCapType() == source.getTextCapType()
            && target.getStrikethroughType() == source.getStrikethroughType()
            && target.isHardUnderlineLine() == source.isHardUnderlineLine()
            && target.isHardUnderlineFill() == source.isHardUnderlineFill()
            && MiscUtils.sameFloat(target.getFontHeight(), source.getFontHeight())
            && MiscUtils.sameFloat(target.getEscapement(), source.getEscapement())
            && MiscUtils.sameFloat(target.getKerningMinimalSize(), source.getKerningMinimalSize())
            && StringHelper.equals(target.getLanguageId(), source.getLanguageId())
            && StringHelper.equals(target.getAlternativeLanguageId(), source.getAlternativeLanguageId())
            && MiscUtils.sameFloat(target.getSpacing(), source.getSpacing())
            && ObjectUtils.referenceOrEquals(target.getLatinFont(), source.getLatinFont())
            && ObjectUtils.referenceOrEquals(target.getEastAsianFont(), source.getEastAsianFont())
            && ObjectUtils.referenceOrEquals(target.getComplexScriptFont(), source.getComplexScriptFont())
            && ObjectUtils.referenceOrEquals(target.getSymbolFont(), source.getSymbolFont())
            && LineFormatComparer.instance.equals(target.getLineFormat(), source.getLineFormat())
            && FillFormatComparer.instance.equals(target.getFillFormat(), source.getFillFormat())
            && EffectFormatComparer.instance.equals(target.getEffectFormat(), source.getEffectFormat())
            && ColorFormatComparer.DEFAULT.equals(target.getHighlightColor(), source.getHighlightColor())
            && LineFormatComparer.instance.equals(target.getUnderlineLineFormat(), source.getUnderlineLineFormat())
            && FillFormatComparer.instance.equals(target.getUnderlineFillFormat(), source.getUnderlineFillFormat())
            && PortionFormatComparer.instance.equals(target, source);
    }
}
