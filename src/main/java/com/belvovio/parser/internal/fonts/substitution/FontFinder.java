/*
 * Resolves a FontRequest to an OpenTypeFont when no font of the requested name is used, by reading
 * a family value and a pitch value out of the request's pitchAndFamily byte. A few family/pitch
 * pairs are first sent straight to a fixed Arial or Times New Roman lookup. Otherwise each
 * provider's font list is scanned and its raw entry bytes are matched against the pitch and
 * family. If no entry matches, the provider picks a font by index. Creation flags come from
 * FontLoader.computeFlags and are passed unchanged to every provider call.
 */
package com.belvovio.parser.internal.fonts.substitution;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ByteFlags;
import com.belvovio.parser.internal.c.a.s.internal.drawing.fontdata.FontRequest;
import com.belvovio.parser.internal.c.a.s.internal.font.FontEntry;
import com.belvovio.parser.internal.c.a.s.internal.font.FontProvider;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSourceRegistry;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSubstitutionProvider;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;

public class FontFinder {

    /**
     * Tries three sources in turn, stopping at the first non-null font: the fixed family
     * fallbacks, then the registry's list, then the substitution provider's list.
     */
    public static OpenTypeFont findFont(FontSettings fontSettings, FontRequest request) {
        OpenTypeFont font = null;

        // Find font by family name
        font = findFontByFamily(request);
        if (font != null)
            return font;

        // Search in registry
        font = searchFontList(FontSourceRegistry.getInstance(), request);

        // Search in substitution provider
        if (font == null)
            font = searchFontList(FontSubstitutionProvider.getInstance(), request);

        return font;
    }

    /**
     * Returns null unless the family/pitch pair selects one of the two fixed names and the
     * substitution provider can create it.
     */
    private static OpenTypeFont findFontByFamily(FontRequest request) {
        OpenTypeFont font = null;
        int flags = FontLoader.computeFlags(request);
        FontProvider fontProvider = FontSubstitutionProvider.getInstance();

        // The family is read from the low part of pitchAndFamily and the pitch from the high part;
        // both are compared below as plain small integers.
        ByteFlags pitchFamily = new ByteFlags(request.pitchAndFamily);
        byte family = pitchFamily.getLow();
        byte pitch = pitchFamily.getHigh();

        // Try Arial for these family and pitch values
        if (((family == 2) && ((pitch == 0) || (pitch == 2))) || (family == 0) && (pitch == 0)) {
            font = fontProvider.createFontByName("Arial", flags);
            if (font != null)
                return font;
        }

        // Try Times New Roman for these family and pitch values
        if (((family == 2) || (family == 0)) && (pitch == 1)) {
            font = fontProvider.createFontByName("Times New Roman", flags);
            if (font != null)
                return font;
        }

        return null;
    }

    /**
     * Scans the provider's entries in the order getFonts returns them and creates the first entry
     * whose bytes fit the request's pitch and family; if none fit, asks the provider for a font by
     * index.
     */
    private static OpenTypeFont searchFontList(FontProvider fontProvider, FontRequest request) {
        OpenTypeFont font = null;
        int flags = FontLoader.computeFlags(request);
        ByteFlags pitchFamily = new ByteFlags(request.pitchAndFamily);

        byte family = pitchFamily.getLow();
        byte pitch = pitchFamily.getHigh();

        for (FontEntry fontInfo : fontProvider.getFonts()) {
            // Bytes 0, 1 and 3 of every entry's data are read, so each entry needs at least four
            // bytes or the indexing throws.
            byte[] data = fontInfo.getData();

            boolean isSymbol = (data[3] & 0xff) == 0x09;
            // An entry counts as Unicode when byte 1 is 0x0b, 0x0c or 0x0d, and as other when byte
            // 1 is neither one of those nor 0x01; for example byte 1 = 0x0c gives isUnicode true
            // and isOther false, and byte 1 = 0x01 makes both false.
            boolean isUnicode = ((data[1] & 0xff) == 0x0b) || ((data[1] & 0xff) == 0x0c) || ((data[1] & 0xff) == 0x0d);
            boolean isOther = !isUnicode && ((data[1] & 0xff) != 0x01);

            // Pitch picks which entries qualify, and within most pitches the family filters
            // further: family 0 takes any qualifying entry, family 1 only symbol entries, family 2
            // only non-symbol ones. Pitch or family values outside the listed cases create nothing
            // for any entry.
            switch (pitch) {
                case 0:
                    switch (family) {
                        case 0:
                            font = fontProvider.createFont(fontInfo.getName(), flags);
                            break;
                        case 1:
                            if (isSymbol)
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                            break;
                        case 2:
                            if (!isSymbol)
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                            break;
                    }
                    break;

                case 1:
                    // Pitch 1 accepts only entries marked other, so an entry whose byte 1 is 0x01
                    // or a Unicode value is never taken here.
                    if (isOther)
                        switch (family) {
                            case 0:
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 1:
                                if (isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 2:
                                if (!isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                        }
                    break;

                case 2:
                    // Pitch 2 accepts only Unicode entries, the reverse of pitch 1.
                    if (isUnicode)
                        switch (family) {
                            case 0:
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 1:
                                if (isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 2:
                                if (!isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                        }
                    break;

                case 3:
                    // Pitch 3 ignores the family value and takes the first symbol entry.
                    if (isSymbol)
                        font = fontProvider.createFont(fontInfo.getName(), flags);
                    break;
                case 4:
                    // Pitches 4 and 5 first filter on byte 0 of the entry, 3 and 4 respectively,
                    // then apply the same family rule.
                    if ((data[0] & 0xff) == 3)
                        switch (family) {
                            case 0:
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 1:
                                if (isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 2:
                                if (!isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                        }
                    break;
                case 5:
                    if ((data[0] & 0xff) == 4)
                        switch (family) {
                            case 0:
                                font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 1:
                                if (isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);
                                break;
                            case 2:
                                if (!isSymbol)
                                    font = fontProvider.createFont(fontInfo.getName(), flags);

                                break;
                        }
                    break;
            }
            // font is never reset inside the loop, so it is still null here until one entry
            // succeeds; leaving at that point keeps the first match in list order.
            if (font != null) {
                break;
            }
        }

        if (font == null) {
            // Reached when no entry matched or createFont returned null for every match.
            font = fontProvider.createFontByIndex(flags);
        }
        return font;
    }
}
