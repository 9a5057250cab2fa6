/*
 * Copies text properties from a style element onto a text portion's format. applyStyle finds the
 * style's text-properties element and passes it to applyTextProperties, which sets size, weight,
 * slant, underline, text and background colour, shadow, fonts, baseline offset, strikethrough and
 * letter spacing. Each of these is set only when its source value is present, except the three map
 * lookups, which run on every call. The symbol font is resolved through the presentation reached
 * from the scheme.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PortionFormatApplier {
    public static void applyStyle(PortionFormat portionFormat, OdfStyle styleElement, SlideStyleIndex scheme) {
        if (portionFormat == null)
            throw new ArgumentNullException("portionFormat");

        if (styleElement == null)
            throw new ArgumentNullException("styleElement");

        TextProperties textProperties = CssValueHelper.findNamedObject(TextProperties.class, "text-properties", styleElement.getPropertyElements());

        // A style without a text-properties element leaves the portion unchanged; unlike null
        // arguments, this is not an error.
        if (textProperties == null)
            return;

        applyTextProperties(portionFormat, textProperties, scheme);
    }

    public static void applyTextProperties(PortionFormat portionFormat, TextProperties textProperties, SlideStyleIndex scheme) {
        if (portionFormat == null)
            throw new ArgumentNullException("portionFormat");

        if (textProperties == null)
            throw new ArgumentNullException("textProperties");

        // Percent sizes are skipped and keep the current height; other non-empty values are parsed
        // as scaled lengths.
        if (!StringHelper.isNullOrEmpty(textProperties.getFontSize()) && !CssValueHelper.isPercent(textProperties.getFontSize()))
            portionFormat.setFontHeight((float) CssValueHelper.parseScaledLength(textProperties.getFontSize()));

        // Weight, style and underline style go through lookup tables on every call; the underline
        // set here can be replaced further down by the underline type.
        portionFormat.setFontBold(AlignmentMapping.boldMap.get_Item(textProperties.getFontWeight()).byteValue());
        portionFormat.setFontItalic(AlignmentMapping.italicMap.get_Item(textProperties.getFontStyle()).byteValue());
        portionFormat.setFontUnderline(AlignmentMapping.underlineMap.get_Item(textProperties.getTextUnderlineStyle()).byteValue());

        //TextColor
        if (!StringHelper.isNullOrEmpty(textProperties.getColor())) {
            // Fill type 1 is set here, and the shadow branch below checks for this same value to
            // decide where the shadow colour is written.
            portionFormat.getFillFormat().setFillType((byte) 1);
            ((ColorFormat) portionFormat.getFillFormat().getSolidFillColor()).w9(CssValueHelper.parseColorOrDefault(textProperties.getColor()).toColor());
        }

        //BackgroundColor
        if (CssValueHelper.hasValue(textProperties.getBackgroundColor()))
            portionFormat.eb().w9(CssValueHelper.parseColorOrDefault(textProperties.getBackgroundColor()).toColor());

        //TextShadow
        if (CssValueHelper.hasValue(textProperties.getTextShadow()))
        {
            // The literal none turns the outer shadow off; any other value enables a fixed shadow
            // with distance 3, direction 45 and alignment 0, without parsing the value.
            if (StringHelper.equals("none", textProperties.getTextShadow()))
                portionFormat.getEffectFormat().disableOuterShadowEffect();
            else
            {
                portionFormat.getEffectFormat().enableOuterShadowEffect();

                IOuterShadow outerShadowEffect = portionFormat.getEffectFormat().getOuterShadowEffect();
                outerShadowEffect.setDistance(3);
                outerShadowEffect.setDirection(45);
                outerShadowEffect.setRectangleAlign((byte) 0);

                // The shadow colour starts as black; the final shadow colour is black when its
                // brightness, rounded to two places, is 0.5 or more, and grey 196,196,196
                // otherwise.
                Color2 shadowColor = Color2.black().toColor();
                if (portionFormat.getFillFormat().getFillType() == 1)
                    ((ColorFormat) portionFormat.getFillFormat().getSolidFillColor()).dz().w9(shadowColor);
                else
                {
                    if (portionFormat.getParent_Immediate() != null)
                        ((ColorSource) portionFormat.j3().getFillFormat()).eb().w9(shadowColor);
                }

                ((ColorFormat) outerShadowEffect.getShadowColor()).w9((MathHelper.round((double) shadowColor.getBrightness(), 2) >= 0.5 ? Color2.black() : Color2.fromRgb(196, 196, 196)).toColor());
            }
        }

        //TextFont from default values
        String textFont = null;
        // Font family takes priority over font name; the name is read only when the family is null
        // or empty.
        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamily()))
            textFont = textProperties.getFontFamily();
        else
        {
            if (!StringHelper.isNullOrEmpty(textProperties.getFontName()))
                textFont = textProperties.getFontName();
        }

        if (textFont != null) {
            // Single quotes are stripped, e.g. 'My Font' becomes My Font, and this cleaned name
            // feeds both the Latin font and the symbol font lookup.
            String fontFamily = StringHelper.replace(textFont, "'", "");
            portionFormat.setLatinFont(new FontData(fontFamily));
            // The cast assumes the scheme owner's presentation is a Presentation; its lookup
            // result decides the symbol font through resolveFont.
            portionFormat.setSymbolFont(resolveFont(ObjectCasts.castTo(scheme.getOwner().getPresentation(), Presentation.class).mp().w9(fontFamily, ((byte) 2), 0, 18.0F, 0, false), fontFamily));
        }

        //TextFont from asian font
        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamilyAsian()))
            portionFormat.setEastAsianFont(new FontData(StringHelper.replace(textProperties.getFontFamilyAsian(), "'", "")));

        //TextFont from complex font
        if (!StringHelper.isNullOrEmpty(textProperties.getFontFamilyComplex()))
            portionFormat.setComplexScriptFont(new FontData(StringHelper.replace(textProperties.getFontFamilyComplex(), "'", "")));

        if (!StringHelper.isNullOrEmpty(textProperties.getTextPosition()))
            portionFormat.setEscapement(CssValueHelper.parseBaselineOffset(textProperties.getTextPosition()));

        // Underline types 2 and 3 override the mapped underline style with the same number; other
        // types keep it.
        if (textProperties.getTextUnderlineType() == 2)
            portionFormat.setFontUnderline((byte) 2);
        else
        {
            if (textProperties.getTextUnderlineType() == 3)
                portionFormat.setFontUnderline((byte) 3);
        }

        // Only line-through style 2 sets a strikethrough; other values leave the existing setting.
        if (textProperties.getLineThroughStyle() == 2)
            portionFormat.setStrikethroughType((byte) 1);

        if (!StringHelper.isNullOrEmpty(textProperties.getLetterSpacing()))
        {
            // The value normal means zero spacing; any other text is parsed as a unit length.
            if (StringHelper.equals("normal", textProperties.getLetterSpacing()))
                portionFormat.setSpacing(0.0F);
            else
                portionFormat.setSpacing((float) CssValueHelper.parseUnitLength(textProperties.getLetterSpacing()));
        }
    }

    /**
     * A scaled descriptor yields a new FontData with the requested name; otherwise the shared
     * default font from FontCache2 is returned.
     */
    private static FontData resolveFont(FontDescriptor mapping, String fallbackName) {
        return mapping.isScaled()
                ? new FontData(fallbackName)
                : FontCache2.defaultFont;
    }
}
