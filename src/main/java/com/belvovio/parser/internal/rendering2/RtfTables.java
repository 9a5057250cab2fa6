/*
 * Maps RTF control words to internal codes and back, and converts values between units and packed
 * forms. The KeywordTables are filled once in the static block and answer name-to-code lookups
 * with per-table defaults. The keywords index is read by position: the switches in parseTabLeader,
 * parseTabAlignment, getFieldTypeFlag and getTableStyleCode depend on each entry staying in its
 * place. markFlags and removeFlags work as a pair, adding missing paragraph flags and later
 * dropping the keys that markFlags reported.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.DateTimeFactory;
import com.belvovio.parser.internal.chart.render.internal.KeywordTable;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class RtfTables {
    private static KeywordTable tabLeaderTable = new KeywordTable();
    private static KeywordTable wrapTable = new KeywordTable();
    private static KeywordTable mathTable = new KeywordTable();
    private static KeywordTable mailMainTypeTable = new KeywordTable();
    private static KeywordTable dataTypeTable = new KeywordTable();
    private static KeywordTable destinationTable = new KeywordTable();
    private static KeywordTable textBoxTwoWayTable = new KeywordTable();
    /**
     * Property keys of the paragraph flags that setFlagValues adds when they are missing.
     */
    private static int[] sizes = new int[]{1240, 1250, 1270};
    /**
     * Positions matter: 0–2 serve parseTabLeader, 3–4 parseTabAlignment, 5–6 getFieldTypeFlag and
     * 11–22 getTableStyleCode.
     */
    private static final NameIndex keywords = new NameIndex("tabqr", "tabqc", "tabql", "\\pmar", "\\pind", "\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation", "\\mmfttypemapped", "\\mmfttypebarcode", "\\tscbandhorzodd", "\\tscbandvertodd", "\\tscbandhorzeven", "\\tscbandverteven", "\\tscfirstcol", "\\tscfirstrow", "\\tsclastcol", "\\tsclastrow", "\\tscnecell", "\\tscnwcell", "\\tscsecell", "\\tscswcell");

    static void syncListFlags(ParagraphProperties dest, ParagraphProperties source) {
        // A list id above 0 on dest is cleared, together with its indent and level, unless source
        // carries property 1120.
        if (dest.getListId() > 0 && !source.hasProperty(1120)) {
            dest.setListIndent(0);
            dest.setListId(0);
            dest.setListLevel(0);
        }
    }

    static int toTwips(double value) {
        // Scales by 10000 and truncates toward zero: 1.23456 gives 12345, and fromTwips(12345)
        // returns 1.2345.
        return (int)(value * 10000);
    }

    static double fromTwips(int twips) {
        return (double)twips / 10000;
    }

    static double toPoints(int twips) {
        // 30 gives 30 / 20 * 4 = 6.0, but fromPoints divides by 4 only, so fromPoints(6.0) rounds
        // 1.5 through NodeUtils.roundToInt.
        return twips / 20.0 * 4.0;
    }

    static int fromPoints(double value) {
        return NodeUtils.roundToInt(value / 4);
    }

    // Packs the date fields into a single bit field; dates before 1900 give 0.
    static int packDate(BorderStyles date) {
        if (date.getYear() < 1900) {
            return 0;
        }
        int time = 0;
        // Each field is ORed in unmasked at a fixed shift: second at bit 0, minute at 6, hour at
        // 11, day at 16, year minus 1900 at 20 and day of week at 29, so a value wider than its
        // gap overlaps the next field.
        time = time | date.getSecond();
        time = time | date.getMinute() << 6;
        time = time | date.getHour() << 11;
        time = time | date.getDay() << 16;
        // Subtraction binds tighter than the shift, so the whole year offset is shifted: 2024
        // gives 124 << 20.
        time = time | date.getYear() - 1900 << 20;
        time = time | date.getDayOfWeek() << 29;
        return time;
    }

    static String getTabLeaderName(int code) {
        // Unknown codes give an empty string.
        return tabLeaderTable.nameOf(code, "");
    }

    static int getTabLeaderCode(String name) {
        // Unknown names give 3, the code of \ptablnone.
        return tabLeaderTable.codeOf(name, 3);
    }

    static String getTabStopCode(int align, int position) {
        StringBuilder result = new StringBuilder();
        NodeUtils.append(result, "\\p");
        // Position 0 selects "ind" and any other value "mar"; align 1 and 2 add tabqc and tabqr,
        // anything else tabql, so align 2 with position 1 gives \pmartabqr.
        NodeUtils.append(result, position == 0 ? "ind" : "mar");
        switch (align) {
            case 1:
                NodeUtils.append(result, "tabqc");
                break;
            case 2:
                NodeUtils.append(result, "tabqr");
                break;
            default:
                NodeUtils.append(result, "tabql");
                break;
        }
        return result.toString();
    }

    static int parseTabLeader(String code) {
        if (code.length() < 5) {
            return 0;
        }
        else {
            // Reads the text after the first five characters, so \pmartabqr yields tabqr at index
            // 0 and returns 2, tabqc returns 1, and anything else returns 0, as does a code
            // shorter than five characters.
            String match = code.substring(5, 5 + (code.length() - 5));
            switch (keywords.indexOf(match)) {
                case 0:
                    return 2;
                case 1:
                    return 1;
                case 2:
                    return 0;
                default:
                    return 0;
            }
        }
    }

    static int parseTabAlignment(String code) {
        if (code.length() < 5) {
            return 0;
        }
        else {
            // Reads only the first five characters: \pmar gives 1 and \pind or anything else gives
            // 0, so \pmartabqr maps back to position 1.
            String match = code.substring(0, 5);
            switch (keywords.indexOf(match)) {
                case 3:
                    return 1;
                case 4:
                    return 0;
                default:
                    return 0;
            }
        }
    }

    static BorderStyles unpackDate(int time) {
        // Zero, which packDate returns for years before 1900, gives BorderStyles.EMPTY.
        if (time == 0) {
            return BorderStyles.EMPTY;
        }

        // Reads year from bits 20–28 plus 1900, month from 16–19, day from 11–15, hour from 6–10
        // and minute from 0–5, with seconds set to 0: (100<<20)|(3<<16)|(5<<11)|(7<<6)|9 gives
        // year 2000, month 3, day 5, 07:09.
        int year = (time >> 20 & 511) + 1900;
        int month = time >> 16 & 15;
        int day = time >> 11 & 31;
        int hour = time >> 6 & 31;
        int minute = time & 63;
        int second = 0;
        return DateTimeFactory.create(year, month, day, hour, minute, second, 0);
    }

    static double fromRawUnits(int points) {
        // Divides by the factor toRawUnits multiplies by; the cast there truncates, so
        // toRawUnits(100) is 254 and fromRawUnits(254) is about 99.67.
        return points / 2.5483870967741935;
    }

    static int toRawUnits(double value) {
        return (int)(value * 2.5483870967741935);
    }

    static int offsetUp(int start) {
        // offsetDown reverses this shift of 63.
        return start + 63;
    }

    static int offsetDown(int start) {
        return start - 63;
    }

    static void initFlags(ParagraphProperties paraInfo) {
        // Ensures property 1470 exists as false, then adds each missing flag from sizes as false;
        // the added keys are not kept, so these flags stay on the paragraph.
        if (!paraInfo.hasProperty(1470)) {
            paraInfo.setProperty(1470, Boolean.valueOf(false));
        }
        setFlagValues(paraInfo, false);
    }

    static int[] markFlags(ParagraphProperties paraInfo) {
        // Adds missing flags as true and returns their keys so removeFlags can drop them later.
        return setFlagValues(paraInfo, true);
    }

    static boolean isSpecialField(int code) {
        return NodeUtils.hasBit(code, 13) || code == 1085;
    }

    static boolean isFieldType(int code) {
        // Widens isSpecialField with a second NodeUtils.hasBit test, on 1.
        return isSpecialField(code) || NodeUtils.hasBit(code, 1);
    }

    static boolean isBlockCode(int code) {
        // Only the low eight bits are compared, so 30 and 286 both count as block codes.
        switch (code & 255) {
            case 30:
            case 57:
            case 69:
            case 70:
            case 71:
            case 73:
            case 74:
            case 75:
            case 78:
            case 79:
            case 87:
                return true;
            default:
                return false;
        }
    }

    // Sets each missing flag to the given value and returns the keys that were added.
    private static int[] setFlagValues(ParagraphProperties paraInfo, boolean value) {
        int[] result = new int[sizes.length];
        for (int i = 0; i < sizes.length; ++i) {
             int key = sizes[i];
             if (!paraInfo.containsProperty(key)) {
                // Slots for keys that were already present stay 0.
                result[i] = key;
                paraInfo.setProperty(key, Boolean.valueOf(value));
             }
        }
        return result;
    }

    static void removeFlags(ParagraphProperties paraInfo, int[] temps) {
        for (int i = 0; i < temps.length; ++i) {
            paraInfo.remove(temps[i]);
        }
    }

    static int getWrapCode(String name) {
        return wrapTable.codeOf(name);
    }

    static String getWrapName(int code) {
        return wrapTable.nameOf(code);
    }

    static int getMailMainTypeCode(String name) {
        // Unknown main types give 0.
        return mailMainTypeTable.codeOf(name, 0);
    }

    static String getMailMainTypeName(int code) {
        return mailMainTypeTable.nameOf(code);
    }

    static int getDataTypeCode(String name) {
        // Unknown data types give -1, unlike \mmdatatypefile, which maps to 0.
        return dataTypeTable.codeOf(name, -1);
    }

    static String getDataTypeName(int code) {
        return dataTypeTable.nameOf(code);
    }

    static int getDestinationCode(String name) {
        // Unknown destinations give 0, the code of \mmdestnewdoc.
        return destinationTable.codeOf(name, 0);
    }

    static String getDestinationName(int code) {
        return destinationTable.nameOf(code);
    }

    static int getFieldTypeFlag(String key) {
        // \mmfttypenull and any unlisted key give 1; only \mmfttypedbcolumn gives 0.
        switch (keywords.indexOf(key)) {
            case 5:
                return 1;
            case 6:
                return 0;
            default:
                return 1;
        }
    }

    static String getFieldTypeName(int code) {
        // Every code other than 0 is written back as \mmfttypenull.
        switch (code) {
            case 0:
                return "\\mmfttypedbcolumn";
            default:
                return "\\mmfttypenull";
        }
    }

    static int getMathCode(String keyword) {
        return mathTable.codeOf(keyword, 0);
    }

    static String getVerticalAlignName(int align) {
        // Any nonzero alignment gives "bot".
        if (align == 0) {
            return "top";
        }
        else {
            return "bot";
        }
    }

    static int getVerticalAlignCode(String name) {
        // Any name other than "top", null included, gives 1.
        if ("top".equals(name)) {
            return 0;
        }
        else {
            return 1;
        }
    }

    static int getTextBoxTwoWayCode(String name) {
        return textBoxTwoWayTable.codeOf(name, 0);
    }

    static String getTextBoxTwoWayName(int code) {
        return textBoxTwoWayTable.nameOf(code);
    }

    static int getTableStyleCode(String token) {
        // Tokens map to codes with pairs swapped, as in \tscfirstcol giving 2 and \tscfirstrow
        // giving 1; \tscnwcell at index 20 gives 9, and unknown tokens give 0.
        switch (keywords.indexOf(token)) {
            case 11:
                return 5;
            case 12:
                return 6;
            case 13:
                return 7;
            case 14:
                return 8;
            case 15:
                return 2;
            case 16:
                return 1;
            case 17:
                return 4;
            case 18:
                return 3;
            case 19:
                return 10;
            case 20:
                return 9;
            case 21:
                return 12;
            case 22:
                return 11;
            default:
                return 0;
        }
    }

    static FileFormatReader toTabStop(int value) {
        // The sign picks the first argument: -720 gives (1, 720), 720 gives (0, 720) and 0 gives
        // (2, 0).
        if (value < 0) {
            return new FileFormatReader(1, -value);
        }
        else if (value > 0) {
            return new FileFormatReader(0, value);
        }
        else {
            return new FileFormatReader(2, 0);
        }
    }

    static int getSpacingCode(int code) {
        // Codes 1 and 2 pass through unchanged; any other value becomes 0.
        switch (code) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    static {
        // Codes need not follow name order; each table's getter supplies its own default for names
        // not listed here.
        tabLeaderTable.put("\\ptabldot", 0);
        tabLeaderTable.put("\\ptablminus", 1);
        tabLeaderTable.put("\\ptablmdot", 2);
        tabLeaderTable.put("\\ptablnone", 3);
        tabLeaderTable.put("\\ptabluscore", 4);
        wrapTable.put("\\nowrap", 1);
        wrapTable.put("\\overlay", 3);
        wrapTable.put("\\wrapdefault", 0);
        wrapTable.put("\\wraparound", 2);
        wrapTable.put("\\wraptight", 4);
        wrapTable.put("\\wrapthrough", 5);
        mathTable.put("\\mdeg", 7);
        mathTable.put("\\mden", 11);
        mathTable.put("\\me", 8);
        mathTable.put("\\mlim", 16);
        mathTable.put("\\mfName", 14);
        mathTable.put("\\mnum", 12);
        mathTable.put("\\msub", 24);
        mathTable.put("\\msup", 25);
        mailMainTypeTable.put("\\mmmaintypecatalog", 8);
        mailMainTypeTable.put("\\mmmaintypeenvelopes", 4);
        mailMainTypeTable.put("\\mmmaintypelabels", 2);
        mailMainTypeTable.put("\\mmmaintypeletters", 1);
        mailMainTypeTable.put("\\mmmaintypeemail", 16);
        mailMainTypeTable.put("\\mmmaintypefax", 32);
        dataTypeTable.put("\\mmdatatypeaccess", 1);
        dataTypeTable.put("\\mmdatatypeexcel", 2);
        dataTypeTable.put("\\mmdatatypeqt", 3);
        dataTypeTable.put("\\mmdatatypeodbc", 4);
        dataTypeTable.put("\\mmdatatypeodso", 5);
        dataTypeTable.put("\\mmdatatypefile", 0);
        destinationTable.put("\\mmdestnewdoc", 0);
        destinationTable.put("\\mmdestprinter", 1);
        destinationTable.put("\\mmdestemail", 2);
        destinationTable.put("\\mmdestfax", 4);
        textBoxTwoWayTable.put("\\txbxtwno", 0);
        textBoxTwoWayTable.put("\\txbxtwalways", 1);
        textBoxTwoWayTable.put("\\txbxtwfirstlast", 2);
        textBoxTwoWayTable.put("\\txbxtwfirst", 3);
        textBoxTwoWayTable.put("\\txbxtwlast", 4);
    }
}
