/*
 * Maps pattern fills between a PatternFormat and a shape's property records, choosing one of two
 * sets of property ids by the fillForHT flag. Reading passes the fore and back colors to
 * ColorWriter2 and then resolves the pattern-reference property to a style. It tries the
 * document's image map with patternCodeMap first, then compares the referenced image GUID with the
 * GUID resource of each of the 48 named patterns. Writing sets a flag property and the colors,
 * drops old pattern references, and adds a new one with value 0, which it registers with the
 * warning sink together with the style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.records2.ObjectResolver;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class PatternFillMapper {
    /**
     * The 48 names are reached by style minus one through getPatternName, and each name locates a
     * resource named after it with " Guid.dat" appended.
     */
    private static final String[] patternNames =
            {"05", "10", "20", "25",
                    "30", "40", "50", "60",
                    "70", "75", "80", "90",
                    "Dark Horizontal", "Dark Vertical", "Dark Downward Diagonal", "Dark Upward Diagonal",
                    "Small Checker Board", "Trellis", "Light Horizontal", "Light Vertical",
                    "Light Downward Diagonal", "Light Upward Diagonal", "Small Grid", "Dotted Diamond",
                    "Wide Downward Diagonal", "Wide Upward Diagonal", "Dashed Downward Diagonal",
                    "Dashed Upward Diagonal", "Narrow Vertical", "Narrow Horizontal", "Dashed Vertical",
                    "Dashed Horizontal", "Large Confetti", "Large Grid", "Horizontal Brick", "Large Checker Board",
                    "Small Confetti", "Zigzag", "Solid Diamond", "Diagonal Brick", "Outlined Diamond", "Plaid", "Sphere",
                    "Weave", "Dotted Grid", "Divot", "Shingle", "Wave"};
    // Maps texture type codes to pattern style values
    private static final Dictionary<Byte, Byte> patternCodeMap;

    static {
        patternCodeMap = new Dictionary<Byte, Byte>();
        // The (byte) casts wrap every key above 127 to a negative value, so keys compare as signed
        // bytes against whatever getImageType returns.
        patternCodeMap.addItem((byte) 196, (byte) 1);
        patternCodeMap.addItem((byte) 204, (byte) 2);
        patternCodeMap.addItem((byte) 212, (byte) 3);
        patternCodeMap.addItem((byte) 220, (byte) 4);
        patternCodeMap.addItem((byte) 228, (byte) 5);
        patternCodeMap.addItem((byte) 236, (byte) 6);
        patternCodeMap.addItem((byte) 197, (byte) 7);
        patternCodeMap.addItem((byte) 205, (byte) 8);
        patternCodeMap.addItem((byte) 213, (byte) 9);
        patternCodeMap.addItem((byte) 221, (byte) 10);
        patternCodeMap.addItem((byte) 229, (byte) 11);
        patternCodeMap.addItem((byte) 237, (byte) 12);
        patternCodeMap.addItem((byte) 239, (byte) 13);
        patternCodeMap.addItem((byte) 231, (byte) 14);
        patternCodeMap.addItem((byte) 214, (byte) 15);
        patternCodeMap.addItem((byte) 222, (byte) 16);
        patternCodeMap.addItem((byte) 219, (byte) 17);
        patternCodeMap.addItem((byte) 234, (byte) 18);
        patternCodeMap.addItem((byte) 207, (byte) 19);
        patternCodeMap.addItem((byte) 199, (byte) 20);
        patternCodeMap.addItem((byte) 198, (byte) 21);
        patternCodeMap.addItem((byte) 206, (byte) 22);
        patternCodeMap.addItem((byte) 203, (byte) 23);
        patternCodeMap.addItem((byte) 218, (byte) 24);
        patternCodeMap.addItem((byte) 230, (byte) 25);
        patternCodeMap.addItem((byte) 238, (byte) 26);
        patternCodeMap.addItem((byte) 208, (byte) 28);
        patternCodeMap.addItem((byte) 200, (byte) 27);
        patternCodeMap.addItem((byte) 215, (byte) 29);
        patternCodeMap.addItem((byte) 223, (byte) 30);
        patternCodeMap.addItem((byte) 224, (byte) 31);
        patternCodeMap.addItem((byte) 216, (byte) 32);
        patternCodeMap.addItem((byte) 240, (byte) 33);
        patternCodeMap.addItem((byte) 211, (byte) 34);
        patternCodeMap.addItem((byte) 225, (byte) 35);
        patternCodeMap.addItem((byte) 227, (byte) 36);
        patternCodeMap.addItem((byte) 232, (byte) 37);
        patternCodeMap.addItem((byte) 201, (byte) 38);
        patternCodeMap.addItem((byte) 243, (byte) 39);
        patternCodeMap.addItem((byte) 217, (byte) 40);
        patternCodeMap.addItem((byte) 235, (byte) 41);
        patternCodeMap.addItem((byte) 241, (byte) 42);
        patternCodeMap.addItem((byte) 242, (byte) 43);
        patternCodeMap.addItem((byte) 233, (byte) 44);
        patternCodeMap.addItem((byte) 210, (byte) 45);
        patternCodeMap.addItem((byte) 202, (byte) 46);
        patternCodeMap.addItem((byte) 226, (byte) 47);
        patternCodeMap.addItem((byte) 209, (byte) 48);
    }

    /**
     * The style is derived from the shape's pattern-reference property, and it ends up 0 unless
     * one of the two lookups below matches.
     */
    static void readPatternFill(PatternFormat patternFormat, boolean fillForHT, SlideShapeWrapper record) {
        com.belvovio.parser.internal.records2.ShapeContainer3 shape = record.getSlideData();

        if (fillForHT) {
            ColorWriter2.writeColorSpec((ColorFormat) patternFormat.getForeColor(), shape, 448, 449, 0L);
            // The back color uses 388 as its second property id in both modes. Only the HT
            // foreground uses 0L as its default; every other color uses 16777215L.
            ColorWriter2.writeColorSpec((ColorFormat) patternFormat.getBackColor(), shape, 450, 388, 16777215L);
        } else {
            ColorWriter2.writeColorSpec((ColorFormat) patternFormat.getForeColor(), shape, 385, 386, 16777215L);
            ColorWriter2.writeColorSpec((ColorFormat) patternFormat.getBackColor(), shape, 387, 388, 16777215L);
        }

        CellContainer cellContainer = record.getPresentationData().getDocumentContext();
        // The reference property is 453 in HT mode and 390 otherwise, the same ids that
        // writePatternFill removes and adds again.
        com.belvovio.parser.internal.records2.ValueRecord pattern =
                ObjectCasts.castTo(ObjectResolver.findProperty(shape, (fillForHT) ? 453 : 390), com.belvovio.parser.internal.records2.ValueRecord.class);

        // The style is reset first so that a missing reference, an unknown texture or an unmatched
        // GUID all leave style 0 rather than an earlier value.
        patternFormat.setPatternStyle((byte) 0);

        if (pattern != null) {
            SortedList<Integer, ImageContext> textures = cellContainer.getImageMap();
            // A one-element array serves as the out parameter for tryGetValue. When nothing is
            // found, texture stays null, but it is read only after textureFound has been checked.
            ImageContext[] textureHolder = {null};
            boolean textureFound = textures.tryGetValue((int) pattern.getValue(), textureHolder);
            ImageContext texture = textureHolder[0];

            if (textureFound) {
                Byte[] styleHolder = {(byte) 0};
                // A texture whose image type has no entry in patternCodeMap falls through to the
                // GUID search below, as does a reference that is missing from the image map.
                boolean styleFound = patternCodeMap.tryGetValue(texture.getImageType(), styleHolder);
                byte patternStyleCode = styleHolder[0];

                if (styleFound) {
                    patternFormat.setPatternStyle(patternStyleCode);
                    return;
                }
            }

            // Fall back to matching the texture GUID against the built-in pattern resources
            Guid guid = cellContainer.getImageGuids()[(int) ((long) ((long) (pattern.getValue() & 0xffffffffL) - 1L) & 0xffffffffL)].copy();

            // Indexes 1 to 48 cover every entry of patternNames. Each pass loads one resource GUID
            // and compares it with the referenced one, stopping at the first match.
            for (int i = 1; i < 49; i++) {
                Guid patGuid = DOMResourcesUtils.getResourceGuid("resources/patterns", StringExtensions.concat(new String[]{getPatternName(i), " Guid.dat"})).copy();
                if (ObjectUtils.referenceOrEquals(guid.copy(), patGuid.copy())) {
                    // The matching index is stored through AdjustConverter.encodeFlagD, whereas
                    // the patternCodeMap path stores the mapped byte directly. If no index
                    // matches, the style stays 0.
                    patternFormat.setPatternStyle(AdjustConverter.encodeFlagD(i));
                    return;
                }
            }
        }
    }

    /**
     * Uses the same mode-specific property ids that readPatternFill reads, writing into the
     * shape's object table.
     */
    static void writePatternFill(PatternFormat patternFormat, RecordTable record, boolean fillForHT, WarningSink2 warnings) {
        ObjectTable shape = record.getTable();

        if (fillForHT) {
            // A flag property with value 1 is set first: 452 in HT mode and 384 otherwise.
            shape.setProperty(new com.belvovio.parser.internal.records2.ValueRecord(452, 1L));
            ColorWriter2.writeColorTransforms(patternFormat.getForeColor(), shape, 448, 449, warnings);
            ColorWriter2.writeColorTransforms(patternFormat.getBackColor(), shape, 450, 388, warnings);
        } else {
            shape.setProperty(new com.belvovio.parser.internal.records2.ValueRecord(384, 1L));
            ColorWriter2.writeColorTransforms(patternFormat.getForeColor(), shape, 385, 386, warnings);
            ColorWriter2.writeColorTransforms(patternFormat.getBackColor(), shape, 387, 388, warnings);
        }

        // Property 390 is removed in both modes, so an earlier non-HT pattern reference never
        // survives. The HT reference 453 is also removed in HT mode.
        shape.removeProperty(390);
        if (fillForHT)
            shape.removeProperty(453);

        // Styles 0 and -1 both mean no pattern reference is written, and after the removals above
        // the shape then carries none.
        if (patternFormat.getPatternStyle() != 0 && patternFormat.getPatternStyle() != -1) {
            com.belvovio.parser.internal.records2.ValueRecord vr;

            // The record is created with value 0. The style is not stored in the record here; it
            // goes to registerPattern alongside the record.
            vr = new com.belvovio.parser.internal.records2.ValueRecord((fillForHT) ? 453 : 390, true, 0L);
            shape.addProperty(vr);
            warnings.registerPattern(vr, patternFormat.getPatternStyle());
        }
    }

    /**
     * Takes a 1-based style index: getPatternName(1) returns "05" and getPatternName(48) returns
     * "Wave", while 0, 49 or any other out-of-range index falls back to patternNames[3], which is
     * "25".
     */
    static String getPatternName(int patternIndex) {
        patternIndex--;
        if (patternIndex >= 0 && patternIndex < patternNames.length)
            return patternNames[patternIndex];
        else
            return patternNames[3];
    }
}
