/*
 * Turns dash-separated parameter texts into StyleMap objects and keeps most results in a shared
 * static cache keyed by the text. A one-character text gives a single-palette map; longer texts
 * are split on '-', the first two parts read as numbers, the third as one palette character and
 * the fourth and fifth as character strings, every character going through toFlag, which throws
 * CellsException for characters it does not know. createFilter picks the map kind from the show
 * values and the array lengths.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;

import com.belvovio.parser.internal.chart.layout.common.system.IntHelper;
import com.belvovio.parser.internal.chart.layout.common.system.StringHelper;

abstract class ParamParser {
    /**
     * Raw map from text to StyleMap, shared by all threads and read or written only inside the
     * block synchronized on itself.
     */
    private static final HashMap cache = new HashMap();


    public static StyleMap parseCached(String text)
    {
        // Looked up and built under the lock, so only one thread builds and stores a map for a
        // given text.
        synchronized (cache) {
            Object cp2 = cache.get(text);
            if (cp2 != null)
                return (StyleMap)cp2;

            StyleMap cp3;
            if (text.length() == 1) {
                cp3 = new SinglePaletteStyleMap(toFlag(text.charAt(0)));
                cache.put(text, cp3);
                return cp3;
            }

            // From here the text needs at least three parts, and the branches below also read the
            // fourth and fifth.
            String[] parts = StringHelper.split(text, '-');
            if (parts[2].length() != 1)
                throw new CellsException(5, "Invalid parameter configuration: " + text);
            // Six or more parts build an extended map that also reads the sixth part as a number;
            // any parts after the sixth are ignored.
            if (parts.length > 5) {
                cp3 = new ExtendedStyleMap(toFlag(parts[2].charAt(0)), toIntArray(parts[3]), toIntArray(parts[4]), (byte)IntHelper.parse(parts[0]), (byte)IntHelper.parse(parts[1]), IntHelper.parse(parts[5]));
                cache.put(text, cp3);
                return cp3;
            }

            // A flag string that is empty or longer than one character goes to createFilter as an
            // array.
            if (parts[3].length() != 1 || parts[4].length() != 1) {
                cp3 = createFilter(IntHelper.parse(parts[0]), IntHelper.parse(parts[1]), toFlag(parts[2].charAt(0)), toIntArray(parts[3]), toIntArray(parts[4]));
                cache.put(text, cp3);
                return cp3;
            }

            // single up and down flags: these maps are not cached
            StyleMap cp4;
            // The show values are compared as text, so two parts that parse to the same number but
            // are written differently lead to a split map.
            if (StringHelper.areEqual(parts[0], parts[1])) {
                cp4 = new UniformStyleMap(toFlag(parts[2].charAt(0)), toFlag(parts[3].charAt(0)), toFlag(parts[4].charAt(0)), (byte)IntHelper.parse(parts[0]));
                return cp4;
            }
            cp4 = new SplitStyleMap(toFlag(parts[2].charAt(0)), toFlag(parts[3].charAt(0)), toFlag(parts[4].charAt(0)), (byte)IntHelper.parse(parts[0]), (byte)IntHelper.parse(parts[1]));
            return cp4;
        }
    }

    private static int toFlag(char c)
    {
        // Only three character codes are accepted, each mapped to its own flag value.
        switch (c) {
        default:
            throw new CellsException(5, "Invalid parameter configuration");
        case 65:
            return 96;
        case 82:
            return 32;
        case 86:
            return 64;
        }
    }

    private static int[] toIntArray(String s)
    {
        char[] ca = s.toCharArray();
        int[] ia = new int[ca.length];
        for (int i = 0; i < ia.length; ++i)
            ia[i] = toFlag(ca[i]);
        return ia;
    }


    public static StyleMap createFilter(int upshow, int downshow, int palette, int[] ups, int[] downs)
    {
        if (upshow == 0 && downshow == 0)
            return new SinglePaletteStyleMap(palette);

        if (ups.length == 1 && downs.length == 1) {
            if (upshow == downshow)
                return new UniformStyleMap(palette, ups[0], downs[0], (byte)upshow);
            return new SplitStyleMap(palette, ups[0], downs[0], (byte)upshow, (byte)downshow);
        }

        // More than seven stops are trimmed when the array ends in a run of equal values: it is
        // cut just after the first element of that run, keeping at least two. For nine ups ending
        // in three equal values, i goes 7, 6, 5 and ends as 7, so seven are kept; if the last two
        // differ, i becomes the full length and a composite map is returned instead.
        if (ups.length > 7) {
            // find exact number of stops to consider:
            int last = ups[ups.length - 1];
            int i = ups.length - 2;
            if (ups[i] == last)
                do {
                    --i;
                } while (i > 0 && ups[i] == last);
            i += 2;
            if (i > 7)
                return new CompositeStyleMap(new StopsStyleMap(palette, ups, downs), (byte)upshow, (byte)downshow);
            int[] newups = new int[i];
            System.arraycopy(ups, 0, newups, 0, i);
            ups = newups;
        }
        if (downs.length > 7) {
            // find exact number of stops to consider:
            int last = downs[downs.length - 1];
            int i = downs.length - 2;
            if (downs[i] == last)
                do {
                    --i;
                } while (i > 0 && downs[i] == last);
            i += 2;
            if (i > 7)
                return new CompositeStyleMap(new StopsStyleMap(palette, ups, downs), (byte)upshow, (byte)downshow);
            int[] newdowns = new int[i];
            System.arraycopy(downs, 0, newdowns, 0, i);
            downs = newdowns;
        }

        if (upshow == downshow)
            return new UniformStyleMap(palette, ups, downs, (byte)upshow);
        return new SplitStyleMap(palette, ups, downs, (byte)upshow, (byte)downshow);
    }
}
