/*
 * Builds the colors for a chart's data series out of the chart's own palette entries.
 * createPaletteOfSize picks base colors by palette % 8. generateShades then stretches them to the
 * requested count: a round of darker variants comes first, then lighter ones, all worked out in
 * linear sRGB space. Last, forceOpaque gives every entry full alpha. createPalette sizes the
 * result from the highest series index, so each series index has a slot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class ChartColorPalette {

    /**
     * Returns the largest series key index, or 0 when the chart has no series, so createPalette
     * still asks for one color. The iterator is disposed in the finally block when it supports it.
     */
    private static int getMaxSeriesIndex(Chart chart) {
        int maxIndex = 0;
        Iterator it = chart.getChartData().getSeries().iterator();
        try {
            while (it.hasNext()) {
                ChartSeries series = (ChartSeries) it.next();
                // the index is compared as an unsigned value
                if ((series.getKey().getIndex() & 0xffffffffL) > maxIndex) {
                    maxIndex = (int) series.getKey().getIndex();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return maxIndex;
    }

    public static Color2[] createPalette(Chart chart, int palette) {
        // Count is highest index plus one, so series indexes 0, 2 and 5 give six colors and each
        // index maps to a slot.
        return createPaletteOfSize(chart, palette, getMaxSeriesIndex(chart) + 1);
    }

    public static Color2[] createPaletteOfSize(Chart chart, int palette, int count) {
        // A zero or negative count returns null before any palette entry is read.
        if (count <= 0) {
            return null;
        }

        Color2[] colors = (Color2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), 6));
        // Palette entries 4 through 9 fill the six base slots in order, so slot k holds entry k +
        // 4.
        chart.getPaletteColor((byte) 4).copyTo(colors[0]);
        chart.getPaletteColor((byte) 5).copyTo(colors[1]);
        chart.getPaletteColor((byte) 6).copyTo(colors[2]);
        chart.getPaletteColor((byte) 7).copyTo(colors[3]);
        chart.getPaletteColor((byte) 8).copyTo(colors[4]);
        chart.getPaletteColor((byte) 9).copyTo(colors[5]);

        // Java's % keeps the sign, so a negative palette reaches the default branch, where
        // generateShades returns null because it accepts six colors only with types 1 and 2.
        int paletteType = palette % 8;
        Color2[] paletteColors;
        switch (paletteType) {
            case 0:
                // Type 0 shades only slot 5, and types 3 to 7 below each shade one of slots 0 to
                // 4.
                paletteColors = generateShades(new Color2[] { colors[5] }, paletteType, count);
                break;
            case 1: {
                // Type 1 swaps the base colors for six tints of palette entry 0. lighten with a
                // positive factor a gives a·linear + (1 − a), so a smaller factor gives a paler
                // tint.
                Color2 acColor = chart.getPaletteColor((byte) 0).copy();
                // Palette 41 (41 % 8 = 1) changes the first and fourth factors and returns at
                // once, so its entries are not passed through forceOpaque.
                if (palette == 41) {
                    double[] fa = new double[] { 5.0 / 100.0, 55.0 / 100.0, 78.0 / 100.0, 15.0 / 100.0,
                            70.0 / 100.0, 30.0 / 100.0 };
                    for (int i = 0; i < 6; i++) {
                        Color2 newColor = lighten(acColor.copy(), fa[i]);
                        newColor.copyTo(colors[i]);
                    }
                    return generateShades(colors, paletteType, count);
                } else {
                    double[] fb = new double[] { 88.0 / 100.0, 55.0 / 100.0, 78.0 / 100.0, 92.0 / 100.0,
                            70.0 / 100.0, 30.0 / 100.0 };
                    for (int i = 0; i < 6; i++) {
                        Color2 newColor = lighten(acColor.copy(), fb[i]);
                        newColor.copyTo(colors[i]);
                    }
                    paletteColors = generateShades(colors, paletteType, count);
                }
                break;
            }
            case 2:
                paletteColors = generateShades(colors, paletteType, count);
                break;
            case 3:
                paletteColors = generateShades(new Color2[] { colors[0] }, paletteType, count);
                break;
            case 4:
                paletteColors = generateShades(new Color2[] { colors[1] }, paletteType, count);
                break;
            case 5:
                paletteColors = generateShades(new Color2[] { colors[2] }, paletteType, count);
                break;
            case 6:
                paletteColors = generateShades(new Color2[] { colors[3] }, paletteType, count);
                break;
            case 7:
                paletteColors = generateShades(new Color2[] { colors[4] }, paletteType, count);
                break;
            default:
                paletteColors = generateShades(colors, paletteType, count);
                break;
        }

        // Safe on null, which generateShades returns for unsupported combinations.
        forceOpaque(paletteColors);
        return paletteColors;
    }

    /**
     * Generates shade variations of the given base colors.
     */
    private static Color2[] generateShades(Color2[] colors, int palette, int count) {
        Color2[] result = (Color2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), count));
        // Only six colors with types 1 or 2, or one color with type 0 or above 2, are shaded;
        // anything else returns null.
        if ((palette == 1 || palette == 2) && colors.length == 6
                || (palette == 0 || palette > 2) && colors.length == 1) {
            if (colors.length == 6) {
                // With fewer than six requested, the first count base colors are returned
                // unchanged.
                if (count < colors.length) {
                    for (int i = 0; i < count; i++) {
                        colors[i].copyTo(result[i]);
                    }
                    return result;
                }
            } else if (palette > 2 && count == 1) {
                colors[0].copyTo(result[0]);
                return result;
            }

            int index = 0;
            // countLight is the number of shade rounds; with six colors each round fills up to six
            // entries, so count 8 gives 8/6 + 1 = 2 rounds.
            int countLight = colors.length == 6 ? count / 6 + 1 : count;
            // For one color and count 3, halfLight = 3/2.0 + 0.5 = 2, so rounds 1 and 2 darken and
            // round 3 lightens.
            int halfLight = ObjectCasts.castToInt32(Double.valueOf(countLight / 2.0 + 0.5), 14);

            int i = 1;
            while (i < halfLight + 1 && index < count) {
                // In that example round 1 gives floor(30 + 140/4) = 65, or 0.65, and round 2 gives
                // 1.00, which leaves the color at its own level.
                double lum = MathHelper.floor((30 + 140 * i / (countLight + 1.0))) / 100.0;
                if (colors.length == 6) {
                    for (int j = 0; j < 6 && index < count; j++) {
                        darken(colors[j].copy(), lum).copy().copyTo(result[index++]);
                    }
                } else {
                    darken(colors[0].copy(), lum).copy().copyTo(result[index++]);
                }
                i++;
            }
            while (i < countLight + 1 && index < count) {
                // Round 3 there gives ceil(170 − 105) = 65, or 0.65 as a lighten factor, so the
                // result runs darker, base, lighter.
                double lum = MathHelper.ceiling((170 - 140 * i / (countLight + 1.0))) / 100.0;
                if (colors.length == 6) {
                    for (int j = 0; j < 6 && index < count; j++) {
                        lighten(colors[j].copy(), lum).copy().copyTo(result[index++]);
                    }
                } else {
                    lighten(colors[0].copy(), lum).copy().copyTo(result[index++]);
                }
                i++;
            }
            return result;
        }

        return null;
    }

    /**
     * Lightens a color by mixing with white in linear sRGB space.
     */
    static Color2 lighten(Color2 fromColor, double amount) {
        // Channels are masked to 0..255. A positive amount mixes toward white, so linear 0.5 with
        // amount 0.7 becomes 0.65. An amount of zero or below scales by 2 − amount, and
        // linearToSrgb clips overflow.
        int[] comp = new int[] { fromColor.getR() & 0xFF, fromColor.getG() & 0xFF, fromColor.getB() & 0xFF };

        for (int i = 0; i < 3; i++) {
            double linear = srgbToLinear(comp[i]);
            double newComp = linear * (1.0 + (1.0 - amount));
            if (amount > 0.0) {
                newComp = linear * (1.0 - (1.0 - amount)) + (1.0 - amount);
            }
            comp[i] = linearToSrgb(newComp);
        }

        return Color2.fromArgb(comp[0], comp[1], comp[2]);
    }

    /**
     * Darkens a color by scaling it in linear sRGB space.
     */
    static Color2 darken(Color2 fromColor, double amount) {
        int[] comp = new int[] { fromColor.getR() & 0xFF, fromColor.getG() & 0xFF, fromColor.getB() & 0xFF };

        for (int i = 0; i < 3; i++) {
            double newComp = srgbToLinear(comp[i]);
            newComp *= amount;
            // The clamp only bites for an amount above 1 or below 0; factors in 0..1 keep a 0..1
            // channel in range.
            if (newComp < 0.0) {
                newComp = 0.0;
            } else if (newComp > 1.0) {
                newComp = 1.0;
            }
            comp[i] = linearToSrgb(newComp);
        }

        return Color2.fromArgb(comp[0], comp[1], comp[2]);
    }

    /**
     * Converts a sRGB component (0..255) to linear (0..1).
     */
    private static double srgbToLinear(int c) {
        // Standard sRGB decoding; the outer branches apply only to inputs outside 0..255, which
        // the masked callers never pass.
        double x = c / 255.0;
        double result;
        if (x < 0.0) {
            result = 0.0;
        } else if (x <= 0.04045) {
            result = x / 12.92;
        } else if (x <= 1.0) {
            result = MathHelper.pow((x + 0.055) / 1.055, 2.4);
        } else {
            result = 1.0;
        }
        return result;
    }

    /**
     * Converts a linear component (0..1) to sRGB (0..255).
     */
    private static int linearToSrgb(double x) {
        double result;
        if (x < 0.0) {
            result = 0.0;
        } else if (x <= 0.0031308) {
            // Inverse sRGB encoding; values of 1 or more map to 255 and negative values to 0.
            result = x * 12.92;
        } else if (x < 1.0) {
            result = 1.055 * MathHelper.pow(x, 0.4166666666666667) - 0.055;
        } else {
            result = 1.0;
        }
        return ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(result * 255.0, 0, (short) 1)), 14);
    }

    /**
     * Replaces any transparency with full opacity on the generated palette entries.
     */
    private static void forceOpaque(Color2[] colors) {
        if (colors == null) {
            return;
        }
        for (int i = 0; i < colors.length; i++) {
            // fromArgb(255, color) keeps the RGB of the entry and replaces its alpha, and the
            // result is copied back into the same slot.
            Color2 opaqueColor = Color2.fromArgb(255, colors[i].copy().copy());
            opaqueColor.copyTo(colors[i]);
        }
    }
}
