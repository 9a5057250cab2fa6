/*
 * Moves theme colours between a list of packed colour values, a shape theme's colour scheme and
 * mapping, and a palette record. applyThemeColors writes the first eight list entries into scheme
 * slots chosen through the theme's colour mapping, fillColorMap reads those slots back into a
 * palette attached to a container, and sortByLuminance reassigns the mapping from the lightness of
 * the first four colours.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.records2.OfficeArtContainer;
import com.belvovio.parser.internal.records2.PaletteRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ThemeColorHelper {
    /**
     * The list must hold at least eight colours, and each is made fully opaque (alpha 255) before
     * it is stored.
     */
    static void applyThemeColors(List<Long> themeColors, ExtraColorScheme shapeTheme) {
        ColorIndexMap map = shapeTheme.getColorMapping();
        IColorScheme scheme = shapeTheme.getColorScheme();
        for (int i = 0; i < 8; i++) {
            ((ColorFormat) scheme.getByColorSchemeIndex(map.getByte(AdjustConverter.indexToScheme(i)))).setColor(MiscUtils.toColorWithAlpha(255, themeColors.get_Item(i).longValue()).toColorValue());
        }

        ((ColorFormat) scheme.getByColorSchemeIndex((byte) 6)).setColor(Color2.fromRgb(155, 187, 89).toColorValue());
        ((ColorFormat) scheme.getByColorSchemeIndex((byte) 7)).setColor(Color2.fromRgb(128, 100, 162).toColorValue());
        ((ColorFormat) scheme.getByColorSchemeIndex((byte) 8)).setColor(Color2.fromRgb(75, 172, 198).toColorValue());
        ((ColorFormat) scheme.getByColorSchemeIndex((byte) 9)).setColor(Color2.fromRgb(247, 150, 70).toColorValue());
    }

    /**
     * A null theme leaves the container untouched; version 6 is used for Excel 8 and 1 otherwise.
     */
    static void fillColorMap(ExtraColorScheme shapeTheme, OfficeArtContainer container, boolean bExcel8) {
        if (shapeTheme == null) {
            return;
        }

        int firstIndex = 1;
        int lastIndex = 6;
        PaletteRecord2 palette = new PaletteRecord2();
        palette.getHeader().setVersion(bExcel8 ? (short) 6 : (short) 1);
        for (int i = 0; i < 8; i++) {
            IColorFormat color = shapeTheme.getColorScheme()
                    .getByColorSchemeIndex(shapeTheme.getColorMapping().getByte(AdjustConverter.indexToScheme(i)));
            // Slots that are null or of colour type -1 keep whatever the new palette already holds
            // at that position.
            if (color != null && color.getColorType() != -1) {
                palette.getColors().set_Item(i,
                        MiscUtils.toColorValue(((ColorFormat) color).getColor().toColorValue())
                );
            }
        }

        container.setPalette(palette);
    }

    /**
     * Only the first four colours are used: the darkest is paired with 0, the next with 2, the
     * next with 3 and the brightest with 1.
     */
    static void sortByLuminance(List<Long> colors, ExtraColorScheme shapeTheme) {
        int[] indexes = new int[]{0, 1, 2, 3};
        double[] luminances = new double[4];
        for (int i = 0; i < 4; i++) {
            luminances[i] = computeLuminance(colors.get_Item(i));
        }
        // Bubble sort of the indexes by luminance, swapping with XOR
        for (int i = 0; i < 3; i++) {
            // Each pass moves the smallest remaining luminance toward the front, and the strict
            // comparison keeps equal values in their original order.
            for (int j = 3; j > i; j--) {
                if (luminances[indexes[j - 1]] > luminances[indexes[j]]) {
                    indexes[j] ^= indexes[j - 1];
                    indexes[j - 1] ^= indexes[j];
                    indexes[j] ^= indexes[j - 1];
                }
            }

        }
        shapeTheme.getColorMapping().setMapping(indexes[0], (byte) 0);
        shapeTheme.getColorMapping().setMapping(indexes[1], (byte) 2);
        shapeTheme.getColorMapping().setMapping(indexes[2], (byte) 3);
        shapeTheme.getColorMapping().setMapping(indexes[3], (byte) 1);
    }

    // HSL lightness of the color, scaled to 0..255
    private static double computeLuminance(long value) {
        // Red comes from bits 0 to 7, green from 8 to 15 and blue from 16 to 23, while higher bits
        // are ignored; for example, 0x0000FF gives (1 + 0) * 127.5 = 127.5, and 0xFFFFFF gives
        // 255.
        double r = Long.valueOf(value & 4294967295l & 255L & 4294967295l).longValue() / 255.0;
        double g = Long.valueOf((value & 4294967295l) >> 8 & 4294967295l & 255L & 4294967295l).longValue() / 255.0;
        double b = Long.valueOf((value & 4294967295l) >> 16 & 4294967295l & 255L & 4294967295l).longValue() / 255.0;
        return (MathHelper.max(r, MathHelper.max(g, b)) + MathHelper.min(r, MathHelper.min(g, b))) * 127.5;
    }
}
