/*
 * Copies text formatting between a ChartTextProperties and an InkChannel in both directions: font
 * names, size code, color, margins, alignment, bullet, language tag and fill. The fill goes
 * through MappingConverter each way.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkChannel;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlMapping2;

class InkFormatConverter {
    /**
     * A null ink leaves target untouched. sourceInk is only passed on to the fill conversion.
     */
    public static void copyToInk(Ink sourceInk, ChartTextProperties target, InkChannel ink) {
        if (ink != null) {
            target.setLatinFont(ink.getName());
            target.setEastAsiaFont(ink.getAlias());
            // Ink types 1 to 4 give the same size code, and any other type resets the size to 0.
            switch (ink.getType()) {
                case 1:
                    target.setSize(1);
                    break;
                case 2:
                    target.setSize(2);
                    break;
                case 3:
                    target.setSize(3);
                    break;
                case 4:
                    target.setSize(4);
                    break;
                default:
                    target.setSize(0);
            }

            target.setColorHex(ink.getColor());
            // NaN margins are skipped, so target keeps its earlier values.
            if (!FloatHelper.isNaN(ink.getLeftMargin())) {
                target.setLeftMargin(ink.getLeftMargin());
            }

            if (!FloatHelper.isNaN(ink.getTopMargin())) {
                target.setTopMargin(ink.getTopMargin());
            }

            // Only cap style 2 sets alignment to 1; other styles leave alignment as it was.
            if (ink.getCapStyle() == 2) {
                target.setAlignment(1);
            }

            target.setBulletChar(ink.getBulletChar());
            target.setLanguageTag(ink.getLanguageTag());
            // Without mapping data the target's fill format is not changed.
            if (ink.getMappingData() != null) {
                Mapping mapping = new Mapping();
                MappingConverter.convertToMapping(sourceInk, mapping, ink.getMappingData());
                target.setFillFormat(mapping);
            }

        }
    }

    public static void copyFromInk(ChartTextProperties source, InkChannel target) {
        target.setName(source.getLatinFont());
        target.setAlias(source.getEastAsiaFont());
        // Size 0, or any code outside 1 to 4, leaves the target type unchanged.
        if (source.getSize() != 0) {
            switch (source.getSize()) {
                case 1:
                    target.setType(1);
                    break;
                case 2:
                    target.setType(2);
                    break;
                case 3:
                    target.setType(3);
                    break;
                case 4:
                    target.setType(4);
            }
        }

        target.setColor(source.getColorHex());
        // Margins are copied without a NaN check and narrowed to float.
        target.setLeftMargin((float) source.getLeftMargin());
        target.setTopMargin((float) source.getTopMargin());
        // Any non-zero alignment becomes cap style 2. A round trip therefore maps alignment 3 to
        // cap style 2 and back to alignment 1.
        if (source.getAlignment() != 0) {
            target.setCapStyle(2);
        }

        target.setBulletChar(source.getBulletChar());
        target.setLanguageTag(source.getLanguageTag());
        // A null fill format leaves the target's mapping XML as it was.
        if (source.getFillFormat() != null) {
            XmlMapping2 element = new XmlMapping2();
            MappingConverter.convertFromMapping(source.getFillFormat(), element);
            target.setMappingXml(element);
        }

    }
}
