/*
 * Static helpers that read and adjust a TrueTypeFont through the tables of its context: glyph
 * advances, tag packing, table directory search fields, placeholder frame outlines, name and style
 * lookups, cmap subtable choice and Unicode range estimates. Several helpers fall back to a
 * default such as 0, "", true or an empty array when a table is absent. Several walk an ordered
 * chain of sources and return the first one that gives a result. Methods with more than one result
 * write them into one-element arrays supplied by the caller.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamAdapter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal utility helpers for TrueType font operations.
 */
class FontUtils {
    /**
     * Holds floor(log2(n)) for n from 1 to 53, with index 0 also 0. createLookupEntry reads it as
     * entrySelector by table count, so counts from 0 to 53 are accepted; for example index 20
     * holds 4, since 16 <= 20 < 32.
     */
    private static final int[] classByIndex = new int[] { 0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
            3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 5, 5 };
    /**
     * Order matters: getWeightValue turns a name's position into a weight, so Regular and Normal,
     * at 3 and 4, both give 400.
     */
    private static final AttributeNames weightNames = new AttributeNames("Thin", "Extra-light", "Light", "Regular", "Normal",
            "Medium", "Semi-bold", "Bold", "Extra-bold", "Black");

    /**
     * An hmtx table with one entry answers for every index. Otherwise an index within the entries
     * gives that entry's advance. A later index below maxp's glyph count gives the default
     * advance; reaching that test requires a maxp table.
     */
    static int getGlyphAdvance(TrueTypeFont font, int index) {
        if (font.getContext().getHmtxTable() == null) {
            return 0;
        }
        if (font.getContext().getHmtxTable().getEntries().size() == 1) {
            return font.getContext().getHmtxTable().getEntries().get(0).getAdvance();
        }
        if (index <= font.getContext().getHmtxTable().getEntries().size() - 1) {
            return font.getContext().getHmtxTable().getEntries().get(index).getAdvance();
        }
        if (index < font.getContext().getMaxpTable().getNumGlyphs()) {
            return font.getContext().getHmtxTable().getDefaultAdvance();
        }
        if (font.getContext().getHheaTable() != null) {
            return font.getContext().getHheaTable().getNumberOfHMetrics();
        }
        return 0;
    }

    /**
     * Returns false and changes nothing when there is no hmtx table or index is past the last
     * entry. Otherwise it rounds the advance with TypeHelper.roundTo(…, 14), keeps the entry's
     * existing lsb, swaps in the new entry and marks the table dirty.
     */
    public static boolean setGlyphAdvance(TrueTypeFont font, int index, double advance) {
        if (font.getContext().getHmtxTable() == null) {
            return false;
        }
        if (index > font.getContext().getHmtxTable().getEntries().size() - 1) {
            return false;
        }
        MetricRecord.Entry entry = new MetricRecord.Entry(TypeHelper.roundTo(advance, 14), font
                .getContext().getHmtxTable().getEntries().get(index)
                .getLsb());
        font.getContext().getHmtxTable().getEntries().set(index, entry.toRecord());
        font.getContext().getHmtxTable().setDirty(true);
        return true;
    }

    public static EmbeddingPermissions getOs2Info(TrueTypeFont font) {
        PdfTextStyle os2Table = font.getContext().getOs2Table();
        // Without an OS/2 table the permissions come from the no-argument constructor rather than
        // from fsType.
        return os2Table == null ? new EmbeddingPermissions() : new EmbeddingPermissions(os2Table.getFsType());
    }

    public static boolean isRegularStyle(TrueTypeFont font) {
        PdfTextStyle os2 = font.getContext().getOs2Table();
        if (os2 == null) {
            return true;
        }
        // Extracts bits of fsType with TypeHelper.getBits, then again from that result; the style
        // counts as regular when the second result is 0 or 8.
        long value = TypeHelper.getBits(os2.getFsType(), 8);
        return TypeHelper.getBits(Long.valueOf(value), 10) == 0L
                || TypeHelper.getBits(Long.valueOf(value), 10) == 8L;
    }

    /**
     * The first character goes in the highest byte, so "head" gives 0x68656164.
     */
    public static int getTagCode(String tag) {
        return FontUtils.packTag(StringHelper.toCharArray(tag));
    }

    private static int packTag(char[] value) {
        if (value.length == 4) {
            return ((byte) value[0] << 24) | ((byte) value[1] << 16) | ((byte) value[2] << 8) | (byte) value[3];
        }
        // Shorter tags are padded with spaces up to four characters
        char[] padded = new char[4];
        // padded holds four characters, so tags are expected to have at most four; "cvt" becomes
        // "cvt " and packs to 0x63767420.
        int length = value.length;
        SystemArray.copy(SystemArray.wrap(value), SystemArray.wrap(padded), length);
        for (int index = length; index < 4; ++index) {
            padded[index] = ' ';
        }
        return ((byte) padded[0] << 24) | ((byte) padded[1] << 16) | ((byte) padded[2] << 8) | (byte) padded[3];
    }

    /**
     * sink.begin runs before the subset is built and written, sink.end after; if building or
     * writing throws, end is not called.
     */
    public static void writeSubset(TrueTypeFont font, Stream output, int offset, SubsetSink sink) {
        sink.begin(null);
        new SubsetBuilder(offset).forFont(font)
                .writeTo(new StreamAdapter(output));
        sink.end(null);
    }

    /**
     * Makes a placeholder outline 600 wide and unitsPerEm tall from two closed rectangles, the
     * second inset by 5 on each side. With unitsPerEm 1000 the outer rectangle spans (0,0) to
     * (600,1000) and the inner one (5,5) to (595,995). A head table is required.
     */
    public static GlyphMetrics2 createFrame(TrueTypeFont font) {
        GlyphMetrics2 data = new GlyphMetrics2();
        data.setWidth(600.0);
        data.getPath().getSegments().add(new MutablePoint(0.0, 0.0));
        data.getPath().getSegments().add(new PathPoint(0.0, font.getContext().getHeadTable().getUnitsPerEm()));
        data.getPath().getSegments().add(new PathPoint(data.getWidth(), font.getContext().getHeadTable().getUnitsPerEm()));
        data.getPath().getSegments().add(new PathPoint(data.getWidth(), 0.0));
        data.getPath().getSegments().add(new ClosePathSegment(0.0, 0.0));
        int inset = 5;
        data.getPath().getSegments().add(new MutablePoint(inset, inset));
        data.getPath().getSegments().add(new PathPoint(data.getWidth() - inset, inset));
        data.getPath().getSegments().add(new PathPoint(data.getWidth() - inset, font.getContext().getHeadTable().getUnitsPerEm() - inset));
        data.getPath().getSegments().add(new PathPoint(inset, font.getContext().getHeadTable().getUnitsPerEm() - inset));
        data.getPath().getSegments().add(new ClosePathSegment(inset, inset));
        return data;
    }

    /**
     * Same two-rectangle frame sized from the arguments: outer corners use TypeHelper.toFixed(…,
     * 8), inner corners TypeHelper.toFixedEnd(…, 8) minus the inset.
     */
    public static GlyphMetrics2 createGlyphFrame(int width, int height) {
        GlyphMetrics2 data = new GlyphMetrics2();
        data.setWidth(TypeHelper.toFixed(width, 8));
        data.getPath().getSegments().add(new MutablePoint(0.0, 0.0));
        data.getPath().getSegments().add(new PathPoint(0.0, TypeHelper.toFixed(height, 8)));
        data.getPath().getSegments().add(new PathPoint(TypeHelper.toFixed(width, 8), TypeHelper.toFixed(height, 8)));
        data.getPath().getSegments().add(new PathPoint(TypeHelper.toFixed(width, 8), 0.0));
        data.getPath().getSegments().add(new ClosePathSegment(0.0, 0.0));
        int inset = 5;
        data.getPath().getSegments().add(new MutablePoint(inset, inset));
        data.getPath().getSegments().add(new PathPoint(TypeHelper.toFixedEnd(width, 8) - inset, inset));
        data.getPath().getSegments().add(new PathPoint(TypeHelper.toFixedEnd(width, 8) - inset, TypeHelper.toFixedEnd(height, 8) - inset));
        data.getPath().getSegments().add(new PathPoint(inset, TypeHelper.toFixedEnd(height, 8) - inset));
        data.getPath().getSegments().add(new ClosePathSegment(inset, inset));
        return data;
    }

    /**
     * Each character outside '!'..'~' or listed in FontConstants.DELIMITERS becomes '_', keeping
     * the length; a space is below '!' and so always becomes '_'.
     */
    public static String sanitizeName(String fontName) {
        TextBuilder2 stringBuilder = new TextBuilder2(fontName);
        int length = stringBuilder.length();
        for (int index = 0; index < length; ++index) {
            if (FontUtils.needsPlaceholder(stringBuilder.charAt(index))) {
                stringBuilder.setCharAt(index, '_');
            }
        }
        return stringBuilder.toString();
    }

    private static boolean needsPlaceholder(char c) {
        if (c < '!' || c > '~') {
            return true;
        }
        for (char delimiter : FontConstants.DELIMITERS) {
            if (delimiter == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the directory's binary-search fields as entrySelector = classByIndex[numTables],
     * searchRange = 2^entrySelector * 16 and rangeShift = (numTables - 2^entrySelector) * 16. For
     * 10 tables this gives entrySelector 3, searchRange 128 and rangeShift 32.
     */
    public static TableDirectory createLookupEntry(int numTables, long version) {
        int entrySelector = classByIndex[numTables];
        return new TableDirectory(version, numTables, ((int) ((long) 1
                << (entrySelector & '\uFFFF'))) * 16, entrySelector, ((int) (numTables - ((int) ((long) 1
                        << (entrySelector & '\uFFFF'))))) * 16);
    }

    /**
     * A name's position in weightNames becomes a weight in steps of 100, so "Semi-bold" at 6 gives
     * 600; any position outside 0 to 9 gives 0.
     */
    public static int getWeightValue(String weight) {
        switch (FontUtils.weightNames.indexOf(weight)) {
            case 0:
                return 100;
            case 1:
                return 200;
            case 2:
                return 300;
            case 3:
                return 400;
            case 4:
                return 400;
            case 5:
                return 500;
            case 6:
                return 600;
            case 7:
                return 700;
            case 8:
                return 800;
            case 9:
                return 900;
            default:
                return 0;
        }
    }

    /**
     * Tries the best subtable, then platform 3 encoding 0, then platform 1 encoding 0, then the
     * first record whose pair yields a subtable. isSymbol stays true only for the best subtable,
     * where the ids stay 0. When nothing matches the result is null with isSymbol false.
     */
    public static CmapTable findGlyphMap(CmapTable2 cmap, boolean[] isSymbol, int[] platformId, int[] encodingId) {
        isSymbol[0] = true;
        platformId[0] = 0;
        encodingId[0] = 0;
        CmapTable[] subtables;
        CmapTable cmap1 = cmap.getBestSubtable();
        if (cmap1 == null) {
            isSymbol[0] = false;
            subtables = cmap.getSubtables(3, 0);
            if (subtables.length != 0) {
                cmap1 = subtables[0];
                platformId[0] = 3;
            } else {
                subtables = cmap.getSubtables(1, 0);
                if (subtables.length == 0) {
                    for (CmapTable2.CmapRecord rec : cmap.getRecords()) {
                        subtables = cmap.getSubtables(rec.getPlatformId(), rec.getEncodingId());
                        if (subtables.length != 0) {
                            cmap1 = subtables[0];
                            platformId[0] = rec.getPlatformId();
                            encodingId[0] = rec.getEncodingId();
                            return cmap1;
                        }
                    }
                } else {
                    cmap1 = subtables[0];
                    platformId[0] = 1;
                }
            }
        }
        return cmap1;
    }

    /**
     * x is xMin if positive, else xMax if positive, else 0; y is yMin if nonzero, else yMax if
     * nonzero, else 0. With xMin -50 and xMax 900, x becomes 900.
     */
    public static void readScaleOffsets(TrueTypeFont font, double[] xOffset, double[] yOffset) {
        xOffset[0] = 0.0;
        yOffset[0] = 0.0;
        if (font.getTableSet().getXMin() > 0.0) {
            xOffset[0] = font.getTableSet().getXMin();
        } else if (font.getTableSet().getXMax() > 0.0) {
            xOffset[0] = font.getTableSet().getXMax();
        }
        if (Math.abs(font.getTableSet().getYMin()) > 0.0) {
            yOffset[0] = font.getTableSet().getYMin();
        } else if (Math.abs(font.getTableSet().getYMax()) > 0.0) {
            yOffset[0] = font.getTableSet().getYMax();
        }
        // A CFF font overrides both offsets with its own xMin and yMin, whatever was chosen above.
        if (font.getCffFont() != null) {
            xOffset[0] = font.getCffFont().getTableSet().getXMin();
            yOffset[0] = font.getCffFont().getTableSet().getYMin();
        }
    }

    /**
     * The font's own non-empty full name wins. Otherwise the listed name records are tried in
     * order, giving "" when there is no name table or no record is readable.
     */
    public static String getFullFontName(TrueTypeFont font) {
        if (!StringHelper.isNullOrEmpty(font.getFullName())) {
            return font.getFullName();
        }
        PdfAnnotation nameTable = font.getContext().getNameTable();
        if (nameTable == null) {
            return "";
        }
        return FontUtils.getNameRecord(nameTable, FontPropertyName.FullName, FontPropertyName.FontFamily, FontPropertyName.UniqueFontId, FontPropertyName.PostScriptName, FontPropertyName.PostScriptCID, FontPropertyName.WwsFamilyName);
    }

    public static String getFamilyName(TrueTypeFont font) {
        if (!StringHelper.isNullOrEmpty(font.getFontFamily())) {
            return font.getFontFamily();
        }
        PdfAnnotation nameTable = font.getContext().getNameTable();
        if (nameTable == null) {
            return "";
        }
        return FontUtils.getNameRecord(nameTable, FontPropertyName.FontFamily, FontPropertyName.PreferredFamily, FontPropertyName.WwsFamilyName);
    }

    /**
     * A nonzero OS/2 family class is returned as text. Otherwise a nonzero font weight gives the
     * weight value of the subfamily name, so "Bold" yields 700. Failing both, the result is the
     * value for "Regular", 400.
     */
    public static String getStyleName(TrueTypeFont font) {
        String str;
        PdfTextStyle os2Table = font.getContext().getOs2Table();
        if (os2Table != null && os2Table.getFamilyClass() != 0) {
            int familyClass = os2Table.getFamilyClass();
            str = IntParser.format(familyClass);
        } else if (font.getWeight() != 0) {
            str = IntParser.format(FontUtils.getWeightValue(font.getFontSubfamily()));
        } else {
            str = IntParser.format(FontUtils.getWeightValue("Regular"));
        }
        return str;
    }

    /**
     * 5 and every value outside 1 to 9 fall to "Normal".
     */
    public static String getStretchName(int width) {
        String str;
        switch (width) {
            case 1:
                str = "Ultra-condensed";
                break;
            case 2:
                str = "Extra-condensed";
                break;
            case 3:
                str = "Condensed";
                break;
            case 4:
                str = "Semi-condensed";
                break;
            case 6:
                str = "Semi-expanded";
                break;
            case 7:
                str = "Expanded";
                break;
            case 8:
                str = "Extra-expanded";
                break;
            case 9:
                str = "Ultra-expanded";
                break;
            default:
                str = "Normal";
                break;
        }
        return str;
    }

    /**
     * Moves on when a source is missing or gives no ranges; the post result is returned even when
     * empty.
     */
    public static FontRange[] getUnicodeRanges(TrueTypeFont font) {
        PdfTextStyle os2Table = font.getContext().getOs2Table();
        if (os2Table != null) {
            FontRange[] os2Ranges = FontUtils.getOs2Ranges(os2Table);
            if (os2Ranges.length != 0) {
                return os2Ranges;
            }
        }
        CmapTable2 cmapTable = font.getContext().getCmapTable();
        if (cmapTable != null) {
            FontRange[] cmapRanges = FontUtils.getCmapRanges(cmapTable);
            if (cmapRanges.length != 0) {
                return cmapRanges;
            }
        }
        PostTable postTable = font.getContext().getPostTable();
        if (postTable != null) {
            return FontUtils.getPostRanges(font, postTable);
        }
        return new FontRange[0];
    }

    /**
     * Each run of consecutive set bits becomes one range from its first to last bit index, so bits
     * 3, 4 and 5 set with bit 6 clear give 3 to 5.
     */
    private static FontRange[] getOs2Ranges(PdfTextStyle os2Table) {
        ArrayList<FontRange> list = new ArrayList<>();
        int end = -1;
        int start = -1;
        int maxIndex = 127;
        for (int byteIndex = 0; byteIndex < os2Table.getUnicodeBits().length; ++byteIndex) {
            for (int bit = 0; bit < 8; ++bit) {
                int bitIndex = bit + 8 * byteIndex;
                // Only bit indexes 0 to 126 are considered; this exits only the inner loop, and
                // each later byte stops at its first bit.
                if (bitIndex + 1 > maxIndex) {
                    break;
                }
                if (BitFlags.isBitSet(os2Table.getUnicodeBits()[byteIndex], bit)) {
                    if (start == -1) {
                        start = bitIndex;
                    }
                } else if (start != -1) {
                    list.add(new FontRange(start, bitIndex - 1, (byte) 123));
                    start = -1;
                    end = -1;
                }
            }
        }
        return list.toArray(new FontRange[0]);
    }

    /**
     * Returns one range ending at the highest code the best subtable maps, or none when there is
     * no best subtable or it maps nothing.
     */
    private static FontRange[] getCmapRanges(CmapTable2 cmap) {
        CmapTable bestSubtable = cmap.getBestSubtable();
        if (bestSubtable == null) {
            return new FontRange[0];
        }
        List<Long> mappedCodes = bestSubtable.getMappedCodes();
        if (mappedCodes.size() == 0) {
            return new FontRange[0];
        }
        int min = 0;
        int max = 0;
        for (Long boxedCode : mappedCodes) {
            long code = boxedCode;
            if (min > code) {
                min = (int) code;
            }
            if (max < code) {
                max = (int) code;
            }
        }
        return new FontRange[] {
                new FontRange(min, max, (byte) 123)
        };
    }

    /**
     * Glyph 0 is skipped and each later glyph name is looked up. The range spans the lowest to
     * highest nonzero code, so codes 65, 97 and 66 give 65 to 97.
     */
    private static FontRange[] getPostRanges(TrueTypeFont font, PostTable postTable) {
        if (font.getGlyphCount() < 2) {
            return new FontRange[0];
        }
        long minCode = 0;
        long maxCode = 0;
        for (long glyphId = 1; glyphId < font.getGlyphCount(); ++glyphId) {
            String glyphName = postTable.getGlyphName(glyphId);
            long code = GlyphNames.getInstance().getCode(glyphName);
            if (code != 0) {
                // zero marks "no code found yet"
                if (minCode == 0 || minCode > code) {
                    minCode = code;
                }
                if (maxCode < code) {
                    maxCode = code;
                }
            }
        }
        if (minCode != 0) {
            return new FontRange[] {
                    new FontRange((int) minCode, (int) maxCode, (byte) 123)
            };
        }
        return new FontRange[0];
    }

    /**
     * A record that is absent, or whose lookup or reading throws, is skipped; "" is returned when
     * no name yields a string.
     */
    private static String getNameRecord(PdfAnnotation nameTable, FontPropertyName... recordNames) {
        for (FontPropertyName name : recordNames) {
            try {
                NameRecord record = nameTable.getRecord(name);
                if (record == null) {
                    continue;
                }
                return record.getString();
            } catch (Exception e) {
                // unreadable record: try the next name
            }
        }
        return "";
    }
}
