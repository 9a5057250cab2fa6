/*
 * Holds a fixed set of int codes for writing scripts and converts between them, their names and
 * their display labels. The public constants are the only values the conversion methods recognise,
 * and all of them take or return these ints. getName and fromName form a round trip, so
 * fromName(getName(v)) returns v for every listed constant. toString yields a mixed-case label
 * that fromName does not accept. getValues and length expose the full set, and both repeat the
 * constants as literals rather than referencing them. Nothing is mutable and no method holds
 * state, so calls may come in any order and from any thread.
 */
package com.belvovio.parser.internal.rendering2;

// Each value is a four-letter ISO 15924 script code packed big-endian into an int (e.g. LATIN = 'Latn').
public final class UnicodeScript {
    /**
     * The private constructor stops instances from being created, since every member is static and
     * callers use the class only as a namespace.
     */
    private UnicodeScript() {}

    /**
     * The constants are declared in strictly ascending numeric order, from 1097100397 here to
     * 1517976186 for UNKNOWN. Every one is positive and fits in an int. The switches in getName
     * and toString, the if-chain in fromName and the array in getValues all list them in this same
     * order. Keeping that order when a constant is added makes the four lists easy to compare by
     * eye.
     */
    public static final int ADLAM = 1097100397;
    public static final int CAUCASIAN_ALBANIAN = 1097295970;
    public static final int AHOM = 1097363309;
    public static final int ARABIC = 1098015074;
    public static final int IMPERIAL_ARAMAIC = 1098018153;
    public static final int ARMENIAN = 1098018158;
    public static final int AVESTAN = 1098281844;
    public static final int BALINESE = 1113681001;
    public static final int BAMUM = 1113681269;
    public static final int BASSA_VAH = 1113682803;
    public static final int BATAK = 1113683051;
    public static final int BENGALI = 1113943655;
    public static final int BHAIKSUKI = 1114139507;
    public static final int BOPOMOFO = 1114599535;
    /**
     * BRAHMI and BRAILLE differ by exactly one (1114792296 and 1114792297). All methods compare
     * with exact equality, so adjacent values never affect one another.
     */
    public static final int BRAHMI = 1114792296;
    public static final int BRAILLE = 1114792297;
    public static final int BUGINESE = 1114990441;
    public static final int BUHID = 1114990692;
    public static final int CHAKMA = 1130457965;
    public static final int CANADIAN_ABORIGINAL = 1130458739;
    public static final int CARIAN = 1130459753;
    public static final int CHAM = 1130914157;
    public static final int CHEROKEE = 1130915186;
    public static final int CHORASMIAN = 1130918515;
    public static final int COPTIC = 1131376756;
    public static final int CYPRIOT = 1131442804;
    public static final int CYRILLIC = 1132032620;
    public static final int DEVANAGARI = 1147500129;
    public static final int DIVES_AKURU = 1147756907;
    public static final int DOGRA = 1148151666;
    public static final int DESERET = 1148416628;
    public static final int DUPLOYAN = 1148547180;
    public static final int EGYPTIAN_HIEROGLYPHS = 1164409200;
    public static final int ELBASAN = 1164730977;
    public static final int ELYMAIC = 1164736877;
    public static final int ETHIOPIC = 1165256809;
    public static final int GEORGIAN = 1197830002;
    public static final int GLAGOLITIC = 1198285159;
    public static final int GUNJALA_GONDI = 1198485095;
    public static final int MASARAM_GONDI = 1198485101;
    public static final int GOTHIC = 1198486632;
    public static final int GRANTHA = 1198678382;
    public static final int GREEK = 1198679403;
    public static final int GUJARATI = 1198877298;
    public static final int GURMUKHI = 1198879349;
    /**
     * HANGUL, HAN and HANUNOO are close together (1214344807, 1214344809 and 1214344815, gaps of 2
     * and 6). Closeness carries no meaning here, because lookups match whole values only.
     */
    public static final int HANGUL = 1214344807;
    public static final int HAN = 1214344809;
    public static final int HANUNOO = 1214344815;
    public static final int HATRAN = 1214346354;
    public static final int HEBREW = 1214603890;
    public static final int HIRAGANA = 1214870113;
    public static final int ANATOLIAN_HIEROGLYPHS = 1215067511;
    public static final int PAHAWH_HMONG = 1215131239;
    public static final int NYIAKENG_PUACHUE_HMONG = 1215131248;
    /**
     * KATAKANA_OR_HIRAGANA is its own value, distinct from both KATAKANA and HIRAGANA. No method
     * here maps it to either of them or from them, so callers that need that grouping must handle
     * it themselves.
     */
    public static final int KATAKANA_OR_HIRAGANA = 1215458164;
    public static final int OLD_HUNGARIAN = 1215655527;
    public static final int OLD_ITALIC = 1232363884;
    public static final int JAVANESE = 1247901281;
    public static final int KAYAH_LI = 1264675945;
    public static final int KATAKANA = 1264676449;
    public static final int KHAROSHTHI = 1265131890;
    public static final int KHMER = 1265134962;
    public static final int KHOJKI = 1265135466;
    public static final int KHITAN_SMALL_SCRIPT = 1265202291;
    public static final int KANNADA = 1265525857;
    public static final int KAITHI = 1265920105;
    public static final int TAI_THAM = 1281453665;
    public static final int LAO = 1281453935;
    public static final int LATIN = 1281455214;
    public static final int LEPCHA = 1281716323;
    public static final int LIMBU = 1281977698;
    /**
     * LINEAR_A and LINEAR_B also differ by one (1281977953 and 1281977954). They are separate
     * switch cases with separate names, and neither is derived from the other.
     */
    public static final int LINEAR_A = 1281977953;
    public static final int LINEAR_B = 1281977954;
    public static final int LISU = 1281979253;
    public static final int LYCIAN = 1283023721;
    public static final int LYDIAN = 1283023977;
    public static final int MAHAJANI = 1298229354;
    public static final int MAKASAR = 1298230113;
    public static final int MANDAIC = 1298230884;
    public static final int MANICHAEAN = 1298230889;
    public static final int MARCHEN = 1298231907;
    public static final int MEDEFAIDRIN = 1298490470;
    public static final int MENDE_KIKAKUI = 1298493028;
    public static final int MEROITIC_CURSIVE = 1298494051;
    public static final int MEROITIC_HIEROGLYPHS = 1298494063;
    public static final int MALAYALAM = 1298954605;
    public static final int MODI = 1299145833;
    public static final int MONGOLIAN = 1299148391;
    public static final int MRO = 1299345263;
    public static final int MEETEI_MAYEK = 1299473769;
    public static final int MULTANI = 1299541108;
    public static final int MYANMAR = 1299803506;
    public static final int NANDINAGARI = 1315008100;
    public static final int OLD_NORTH_ARABIAN = 1315009122;
    public static final int NABATAEAN = 1315070324;
    public static final int NEWA = 1315272545;
    public static final int NKO = 1315663727;
    public static final int NUSHU = 1316186229;
    public static final int OGHAM = 1332175213;
    public static final int OL_CHIKI = 1332503403;
    public static final int OLD_TURKIC = 1332898664;
    public static final int ORIYA = 1332902241;
    public static final int OSAGE = 1332963173;
    public static final int OSMANYA = 1332964705;
    public static final int PALMYRENE = 1348562029;
    public static final int PAU_CIN_HAU = 1348564323;
    public static final int OLD_PERMIC = 1348825709;
    public static final int PHAGS_PA = 1349017959;
    public static final int INSCRIPTIONAL_PAHLAVI = 1349020777;
    public static final int PSALTER_PAHLAVI = 1349020784;
    public static final int PHOENICIAN = 1349021304;
    public static final int MIAO = 1349284452;
    public static final int INSCRIPTIONAL_PARTHIAN = 1349678185;
    public static final int REJANG = 1382706791;
    public static final int HANIFI_ROHINGYA = 1383032935;
    public static final int RUNIC = 1383427698;
    public static final int SAMARITAN = 1398893938;
    public static final int OLD_SOUTH_ARABIAN = 1398895202;
    public static final int SAURASHTRA = 1398895986;
    public static final int SIGN_WRITING = 1399287415;
    public static final int SHAVIAN = 1399349623;
    public static final int SHARADA = 1399353956;
    public static final int SIDDHAM = 1399415908;
    /**
     * KHUDAWADI and SINHALA sit four apart (1399418468 and 1399418472). They are still matched
     * only by exact equality in every method.
     */
    public static final int KHUDAWADI = 1399418468;
    public static final int SINHALA = 1399418472;
    public static final int SOGDIAN = 1399809892;
    public static final int OLD_SOGDIAN = 1399809903;
    public static final int SORA_SOMPENG = 1399812705;
    public static final int SOYOMBO = 1399814511;
    public static final int SUNDANESE = 1400204900;
    public static final int SYLOTI_NAGRI = 1400466543;
    public static final int SYRIAC = 1400468067;
    public static final int TAGBANWA = 1415669602;
    public static final int TAKRI = 1415670642;
    public static final int TAI_LE = 1415670885;
    public static final int NEW_TAI_LUE = 1415670901;
    public static final int TAMIL = 1415671148;
    public static final int TANGUT = 1415671399;
    public static final int TAI_VIET = 1415673460;
    public static final int TELUGU = 1415933045;
    public static final int TIFINAGH = 1415999079;
    public static final int TAGALOG = 1416064103;
    public static final int THAANA = 1416126817;
    public static final int THAI = 1416126825;
    public static final int TIBETAN = 1416192628;
    public static final int TIRHUTA = 1416196712;
    public static final int UGARITIC = 1432838514;
    public static final int VAI = 1449224553;
    public static final int WARANG_CITI = 1466004065;
    public static final int WANCHO = 1466132591;
    public static final int OLD_PERSIAN = 1483761007;
    public static final int CUNEIFORM = 1483961720;
    public static final int YEZIDI = 1499822697;
    public static final int YI = 1500080489;
    public static final int ZANABAZAR_SQUARE = 1516334690;
    /**
     * INHERITED, COMMON and UNKNOWN are the three largest values, and every method handles them
     * last. UNKNOWN is an ordinary member with its own name and label. It is not what the methods
     * return for an unrecognised input.
     */
    public static final int INHERITED = 1516858984;
    public static final int COMMON = 1517910393;
    public static final int UNKNOWN = 1517976186;

    /**
     * Maps a code to its constant's identifier, as an upper-case string with underscores. For
     * example, getName(LATIN) returns "LATIN". Any int that matches no constant, such as 0 or a
     * negative number, falls to the default and gets a fixed message string instead of an
     * exception. Its result is exactly the spelling fromName expects, which is what makes the
     * round trip work.
     */
    public static String getName(int unicodeScript) {
        // Java switch labels must be compile-time constants and must be distinct. A new constant
        // that duplicated an existing value would therefore stop this class from compiling rather
        // than silently shadow a case.
        switch (unicodeScript) {
            case UnicodeScript.ADLAM:
                return "ADLAM";
            case UnicodeScript.CAUCASIAN_ALBANIAN:
                return "CAUCASIAN_ALBANIAN";
            case UnicodeScript.AHOM:
                return "AHOM";
            case UnicodeScript.ARABIC:
                return "ARABIC";
            case UnicodeScript.IMPERIAL_ARAMAIC:
                return "IMPERIAL_ARAMAIC";
            case UnicodeScript.ARMENIAN:
                return "ARMENIAN";
            case UnicodeScript.AVESTAN:
                return "AVESTAN";
            case UnicodeScript.BALINESE:
                return "BALINESE";
            case UnicodeScript.BAMUM:
                return "BAMUM";
            case UnicodeScript.BASSA_VAH:
                return "BASSA_VAH";
            case UnicodeScript.BATAK:
                return "BATAK";
            case UnicodeScript.BENGALI:
                return "BENGALI";
            case UnicodeScript.BHAIKSUKI:
                return "BHAIKSUKI";
            case UnicodeScript.BOPOMOFO:
                return "BOPOMOFO";
            case UnicodeScript.BRAHMI:
                return "BRAHMI";
            case UnicodeScript.BRAILLE:
                return "BRAILLE";
            case UnicodeScript.BUGINESE:
                return "BUGINESE";
            case UnicodeScript.BUHID:
                return "BUHID";
            case UnicodeScript.CHAKMA:
                return "CHAKMA";
            case UnicodeScript.CANADIAN_ABORIGINAL:
                return "CANADIAN_ABORIGINAL";
            case UnicodeScript.CARIAN:
                return "CARIAN";
            case UnicodeScript.CHAM:
                return "CHAM";
            case UnicodeScript.CHEROKEE:
                return "CHEROKEE";
            case UnicodeScript.CHORASMIAN:
                return "CHORASMIAN";
            case UnicodeScript.COPTIC:
                return "COPTIC";
            case UnicodeScript.CYPRIOT:
                return "CYPRIOT";
            case UnicodeScript.CYRILLIC:
                return "CYRILLIC";
            case UnicodeScript.DEVANAGARI:
                return "DEVANAGARI";
            case UnicodeScript.DIVES_AKURU:
                return "DIVES_AKURU";
            case UnicodeScript.DOGRA:
                return "DOGRA";
            case UnicodeScript.DESERET:
                return "DESERET";
            case UnicodeScript.DUPLOYAN:
                return "DUPLOYAN";
            case UnicodeScript.EGYPTIAN_HIEROGLYPHS:
                return "EGYPTIAN_HIEROGLYPHS";
            case UnicodeScript.ELBASAN:
                return "ELBASAN";
            case UnicodeScript.ELYMAIC:
                return "ELYMAIC";
            case UnicodeScript.ETHIOPIC:
                return "ETHIOPIC";
            case UnicodeScript.GEORGIAN:
                return "GEORGIAN";
            case UnicodeScript.GLAGOLITIC:
                return "GLAGOLITIC";
            case UnicodeScript.GUNJALA_GONDI:
                return "GUNJALA_GONDI";
            case UnicodeScript.MASARAM_GONDI:
                return "MASARAM_GONDI";
            case UnicodeScript.GOTHIC:
                return "GOTHIC";
            case UnicodeScript.GRANTHA:
                return "GRANTHA";
            case UnicodeScript.GREEK:
                return "GREEK";
            case UnicodeScript.GUJARATI:
                return "GUJARATI";
            case UnicodeScript.GURMUKHI:
                return "GURMUKHI";
            case UnicodeScript.HANGUL:
                return "HANGUL";
            case UnicodeScript.HAN:
                return "HAN";
            case UnicodeScript.HANUNOO:
                return "HANUNOO";
            case UnicodeScript.HATRAN:
                return "HATRAN";
            case UnicodeScript.HEBREW:
                return "HEBREW";
            case UnicodeScript.HIRAGANA:
                return "HIRAGANA";
            case UnicodeScript.ANATOLIAN_HIEROGLYPHS:
                return "ANATOLIAN_HIEROGLYPHS";
            case UnicodeScript.PAHAWH_HMONG:
                return "PAHAWH_HMONG";
            case UnicodeScript.NYIAKENG_PUACHUE_HMONG:
                return "NYIAKENG_PUACHUE_HMONG";
            case UnicodeScript.KATAKANA_OR_HIRAGANA:
                return "KATAKANA_OR_HIRAGANA";
            case UnicodeScript.OLD_HUNGARIAN:
                return "OLD_HUNGARIAN";
            case UnicodeScript.OLD_ITALIC:
                return "OLD_ITALIC";
            case UnicodeScript.JAVANESE:
                return "JAVANESE";
            case UnicodeScript.KAYAH_LI:
                return "KAYAH_LI";
            case UnicodeScript.KATAKANA:
                return "KATAKANA";
            case UnicodeScript.KHAROSHTHI:
                return "KHAROSHTHI";
            case UnicodeScript.KHMER:
                return "KHMER";
            case UnicodeScript.KHOJKI:
                return "KHOJKI";
            case UnicodeScript.KHITAN_SMALL_SCRIPT:
                return "KHITAN_SMALL_SCRIPT";
            case UnicodeScript.KANNADA:
                return "KANNADA";
            case UnicodeScript.KAITHI:
                return "KAITHI";
            case UnicodeScript.TAI_THAM:
                return "TAI_THAM";
            case UnicodeScript.LAO:
                return "LAO";
            // Example lookup: 1281455214 reaches this case and yields "LATIN", and
            // fromName("LATIN") gives 1281455214 back.
            case UnicodeScript.LATIN:
                return "LATIN";
            case UnicodeScript.LEPCHA:
                return "LEPCHA";
            case UnicodeScript.LIMBU:
                return "LIMBU";
            case UnicodeScript.LINEAR_A:
                return "LINEAR_A";
            case UnicodeScript.LINEAR_B:
                return "LINEAR_B";
            case UnicodeScript.LISU:
                return "LISU";
            case UnicodeScript.LYCIAN:
                return "LYCIAN";
            case UnicodeScript.LYDIAN:
                return "LYDIAN";
            case UnicodeScript.MAHAJANI:
                return "MAHAJANI";
            case UnicodeScript.MAKASAR:
                return "MAKASAR";
            case UnicodeScript.MANDAIC:
                return "MANDAIC";
            case UnicodeScript.MANICHAEAN:
                return "MANICHAEAN";
            case UnicodeScript.MARCHEN:
                return "MARCHEN";
            case UnicodeScript.MEDEFAIDRIN:
                return "MEDEFAIDRIN";
            case UnicodeScript.MENDE_KIKAKUI:
                return "MENDE_KIKAKUI";
            case UnicodeScript.MEROITIC_CURSIVE:
                return "MEROITIC_CURSIVE";
            case UnicodeScript.MEROITIC_HIEROGLYPHS:
                return "MEROITIC_HIEROGLYPHS";
            case UnicodeScript.MALAYALAM:
                return "MALAYALAM";
            case UnicodeScript.MODI:
                return "MODI";
            case UnicodeScript.MONGOLIAN:
                return "MONGOLIAN";
            case UnicodeScript.MRO:
                return "MRO";
            case UnicodeScript.MEETEI_MAYEK:
                return "MEETEI_MAYEK";
            case UnicodeScript.MULTANI:
                return "MULTANI";
            case UnicodeScript.MYANMAR:
                return "MYANMAR";
            case UnicodeScript.NANDINAGARI:
                return "NANDINAGARI";
            case UnicodeScript.OLD_NORTH_ARABIAN:
                return "OLD_NORTH_ARABIAN";
            case UnicodeScript.NABATAEAN:
                return "NABATAEAN";
            case UnicodeScript.NEWA:
                return "NEWA";
            case UnicodeScript.NKO:
                return "NKO";
            case UnicodeScript.NUSHU:
                return "NUSHU";
            case UnicodeScript.OGHAM:
                return "OGHAM";
            case UnicodeScript.OL_CHIKI:
                return "OL_CHIKI";
            case UnicodeScript.OLD_TURKIC:
                return "OLD_TURKIC";
            case UnicodeScript.ORIYA:
                return "ORIYA";
            case UnicodeScript.OSAGE:
                return "OSAGE";
            case UnicodeScript.OSMANYA:
                return "OSMANYA";
            case UnicodeScript.PALMYRENE:
                return "PALMYRENE";
            case UnicodeScript.PAU_CIN_HAU:
                return "PAU_CIN_HAU";
            case UnicodeScript.OLD_PERMIC:
                return "OLD_PERMIC";
            case UnicodeScript.PHAGS_PA:
                return "PHAGS_PA";
            case UnicodeScript.INSCRIPTIONAL_PAHLAVI:
                return "INSCRIPTIONAL_PAHLAVI";
            case UnicodeScript.PSALTER_PAHLAVI:
                return "PSALTER_PAHLAVI";
            case UnicodeScript.PHOENICIAN:
                return "PHOENICIAN";
            case UnicodeScript.MIAO:
                return "MIAO";
            case UnicodeScript.INSCRIPTIONAL_PARTHIAN:
                return "INSCRIPTIONAL_PARTHIAN";
            case UnicodeScript.REJANG:
                return "REJANG";
            case UnicodeScript.HANIFI_ROHINGYA:
                return "HANIFI_ROHINGYA";
            case UnicodeScript.RUNIC:
                return "RUNIC";
            case UnicodeScript.SAMARITAN:
                return "SAMARITAN";
            case UnicodeScript.OLD_SOUTH_ARABIAN:
                return "OLD_SOUTH_ARABIAN";
            case UnicodeScript.SAURASHTRA:
                return "SAURASHTRA";
            case UnicodeScript.SIGN_WRITING:
                return "SIGN_WRITING";
            case UnicodeScript.SHAVIAN:
                return "SHAVIAN";
            case UnicodeScript.SHARADA:
                return "SHARADA";
            case UnicodeScript.SIDDHAM:
                return "SIDDHAM";
            case UnicodeScript.KHUDAWADI:
                return "KHUDAWADI";
            case UnicodeScript.SINHALA:
                return "SINHALA";
            case UnicodeScript.SOGDIAN:
                return "SOGDIAN";
            case UnicodeScript.OLD_SOGDIAN:
                return "OLD_SOGDIAN";
            case UnicodeScript.SORA_SOMPENG:
                return "SORA_SOMPENG";
            case UnicodeScript.SOYOMBO:
                return "SOYOMBO";
            case UnicodeScript.SUNDANESE:
                return "SUNDANESE";
            case UnicodeScript.SYLOTI_NAGRI:
                return "SYLOTI_NAGRI";
            case UnicodeScript.SYRIAC:
                return "SYRIAC";
            case UnicodeScript.TAGBANWA:
                return "TAGBANWA";
            case UnicodeScript.TAKRI:
                return "TAKRI";
            case UnicodeScript.TAI_LE:
                return "TAI_LE";
            case UnicodeScript.NEW_TAI_LUE:
                return "NEW_TAI_LUE";
            case UnicodeScript.TAMIL:
                return "TAMIL";
            case UnicodeScript.TANGUT:
                return "TANGUT";
            case UnicodeScript.TAI_VIET:
                return "TAI_VIET";
            case UnicodeScript.TELUGU:
                return "TELUGU";
            case UnicodeScript.TIFINAGH:
                return "TIFINAGH";
            case UnicodeScript.TAGALOG:
                return "TAGALOG";
            case UnicodeScript.THAANA:
                return "THAANA";
            case UnicodeScript.THAI:
                return "THAI";
            case UnicodeScript.TIBETAN:
                return "TIBETAN";
            case UnicodeScript.TIRHUTA:
                return "TIRHUTA";
            case UnicodeScript.UGARITIC:
                return "UGARITIC";
            case UnicodeScript.VAI:
                return "VAI";
            case UnicodeScript.WARANG_CITI:
                return "WARANG_CITI";
            case UnicodeScript.WANCHO:
                return "WANCHO";
            case UnicodeScript.OLD_PERSIAN:
                return "OLD_PERSIAN";
            case UnicodeScript.CUNEIFORM:
                return "CUNEIFORM";
            case UnicodeScript.YEZIDI:
                return "YEZIDI";
            case UnicodeScript.YI:
                return "YI";
            case UnicodeScript.ZANABAZAR_SQUARE:
                return "ZANABAZAR_SQUARE";
            case UnicodeScript.INHERITED:
                return "INHERITED";
            case UnicodeScript.COMMON:
                return "COMMON";
            // A caller passing UNKNOWN gets "UNKNOWN" from this case. Any unlisted int gets the
            // default message, so the two outcomes can be told apart by the returned string.
            case UnicodeScript.UNKNOWN:
                return "UNKNOWN";
            // The default returns a descriptive message rather than throwing. Callers that need to
            // detect an unrecognised code must compare against this exact text, or check the value
            // first against getValues.
            default:
                return "Unknown UnicodeScript value.";
        }
    }

    /**
     * Gives a display label: mixed case, with each underscore-separated word capitalised. For
     * example, toString(LATIN) returns "Latin" and toString(CAUCASIAN_ALBANIAN) returns
     * "Caucasian_Albanian". This is a static overload taking an int, so it does not override
     * Object.toString and is never called implicitly for string concatenation. fromName is
     * case-sensitive and checks only upper-case spellings, so passing it any label from here
     * throws IllegalArgumentException.
     */
    public static String toString(int unicodeScript) {
        // Same case order and same default as getName. A constant added to one switch must also be
        // added here, or toString will return the default message for that constant.
        switch (unicodeScript) {
            case UnicodeScript.ADLAM:
                return "Adlam";
            case UnicodeScript.CAUCASIAN_ALBANIAN:
                return "Caucasian_Albanian";
            case UnicodeScript.AHOM:
                return "Ahom";
            case UnicodeScript.ARABIC:
                return "Arabic";
            case UnicodeScript.IMPERIAL_ARAMAIC:
                return "Imperial_Aramaic";
            case UnicodeScript.ARMENIAN:
                return "Armenian";
            case UnicodeScript.AVESTAN:
                return "Avestan";
            case UnicodeScript.BALINESE:
                return "Balinese";
            case UnicodeScript.BAMUM:
                return "Bamum";
            case UnicodeScript.BASSA_VAH:
                return "Bassa_Vah";
            case UnicodeScript.BATAK:
                return "Batak";
            case UnicodeScript.BENGALI:
                return "Bengali";
            case UnicodeScript.BHAIKSUKI:
                return "Bhaiksuki";
            case UnicodeScript.BOPOMOFO:
                return "Bopomofo";
            case UnicodeScript.BRAHMI:
                return "Brahmi";
            case UnicodeScript.BRAILLE:
                return "Braille";
            case UnicodeScript.BUGINESE:
                return "Buginese";
            case UnicodeScript.BUHID:
                return "Buhid";
            case UnicodeScript.CHAKMA:
                return "Chakma";
            case UnicodeScript.CANADIAN_ABORIGINAL:
                return "Canadian_Aboriginal";
            case UnicodeScript.CARIAN:
                return "Carian";
            case UnicodeScript.CHAM:
                return "Cham";
            case UnicodeScript.CHEROKEE:
                return "Cherokee";
            case UnicodeScript.CHORASMIAN:
                return "Chorasmian";
            case UnicodeScript.COPTIC:
                return "Coptic";
            case UnicodeScript.CYPRIOT:
                return "Cypriot";
            case UnicodeScript.CYRILLIC:
                return "Cyrillic";
            case UnicodeScript.DEVANAGARI:
                return "Devanagari";
            case UnicodeScript.DIVES_AKURU:
                return "Dives_Akuru";
            case UnicodeScript.DOGRA:
                return "Dogra";
            case UnicodeScript.DESERET:
                return "Deseret";
            case UnicodeScript.DUPLOYAN:
                return "Duployan";
            case UnicodeScript.EGYPTIAN_HIEROGLYPHS:
                return "Egyptian_Hieroglyphs";
            case UnicodeScript.ELBASAN:
                return "Elbasan";
            case UnicodeScript.ELYMAIC:
                return "Elymaic";
            case UnicodeScript.ETHIOPIC:
                return "Ethiopic";
            case UnicodeScript.GEORGIAN:
                return "Georgian";
            case UnicodeScript.GLAGOLITIC:
                return "Glagolitic";
            case UnicodeScript.GUNJALA_GONDI:
                return "Gunjala_Gondi";
            case UnicodeScript.MASARAM_GONDI:
                return "Masaram_Gondi";
            case UnicodeScript.GOTHIC:
                return "Gothic";
            case UnicodeScript.GRANTHA:
                return "Grantha";
            case UnicodeScript.GREEK:
                return "Greek";
            case UnicodeScript.GUJARATI:
                return "Gujarati";
            case UnicodeScript.GURMUKHI:
                return "Gurmukhi";
            case UnicodeScript.HANGUL:
                return "Hangul";
            case UnicodeScript.HAN:
                return "Han";
            case UnicodeScript.HANUNOO:
                return "Hanunoo";
            case UnicodeScript.HATRAN:
                return "Hatran";
            case UnicodeScript.HEBREW:
                return "Hebrew";
            case UnicodeScript.HIRAGANA:
                return "Hiragana";
            case UnicodeScript.ANATOLIAN_HIEROGLYPHS:
                return "Anatolian_Hieroglyphs";
            case UnicodeScript.PAHAWH_HMONG:
                return "Pahawh_Hmong";
            case UnicodeScript.NYIAKENG_PUACHUE_HMONG:
                return "Nyiakeng_Puachue_Hmong";
            // The label keeps "Or" capitalised, following the capitalise-every-word pattern used
            // throughout this switch.
            case UnicodeScript.KATAKANA_OR_HIRAGANA:
                return "Katakana_Or_Hiragana";
            case UnicodeScript.OLD_HUNGARIAN:
                return "Old_Hungarian";
            case UnicodeScript.OLD_ITALIC:
                return "Old_Italic";
            case UnicodeScript.JAVANESE:
                return "Javanese";
            case UnicodeScript.KAYAH_LI:
                return "Kayah_Li";
            case UnicodeScript.KATAKANA:
                return "Katakana";
            case UnicodeScript.KHAROSHTHI:
                return "Kharoshthi";
            case UnicodeScript.KHMER:
                return "Khmer";
            case UnicodeScript.KHOJKI:
                return "Khojki";
            case UnicodeScript.KHITAN_SMALL_SCRIPT:
                return "Khitan_Small_Script";
            case UnicodeScript.KANNADA:
                return "Kannada";
            case UnicodeScript.KAITHI:
                return "Kaithi";
            case UnicodeScript.TAI_THAM:
                return "Tai_Tham";
            case UnicodeScript.LAO:
                return "Lao";
            case UnicodeScript.LATIN:
                return "Latin";
            case UnicodeScript.LEPCHA:
                return "Lepcha";
            case UnicodeScript.LIMBU:
                return "Limbu";
            case UnicodeScript.LINEAR_A:
                return "Linear_A";
            case UnicodeScript.LINEAR_B:
                return "Linear_B";
            case UnicodeScript.LISU:
                return "Lisu";
            case UnicodeScript.LYCIAN:
                return "Lycian";
            case UnicodeScript.LYDIAN:
                return "Lydian";
            case UnicodeScript.MAHAJANI:
                return "Mahajani";
            case UnicodeScript.MAKASAR:
                return "Makasar";
            case UnicodeScript.MANDAIC:
                return "Mandaic";
            case UnicodeScript.MANICHAEAN:
                return "Manichaean";
            case UnicodeScript.MARCHEN:
                return "Marchen";
            case UnicodeScript.MEDEFAIDRIN:
                return "Medefaidrin";
            case UnicodeScript.MENDE_KIKAKUI:
                return "Mende_Kikakui";
            case UnicodeScript.MEROITIC_CURSIVE:
                return "Meroitic_Cursive";
            case UnicodeScript.MEROITIC_HIEROGLYPHS:
                return "Meroitic_Hieroglyphs";
            case UnicodeScript.MALAYALAM:
                return "Malayalam";
            case UnicodeScript.MODI:
                return "Modi";
            case UnicodeScript.MONGOLIAN:
                return "Mongolian";
            case UnicodeScript.MRO:
                return "Mro";
            case UnicodeScript.MEETEI_MAYEK:
                return "Meetei_Mayek";
            case UnicodeScript.MULTANI:
                return "Multani";
            case UnicodeScript.MYANMAR:
                return "Myanmar";
            case UnicodeScript.NANDINAGARI:
                return "Nandinagari";
            case UnicodeScript.OLD_NORTH_ARABIAN:
                return "Old_North_Arabian";
            case UnicodeScript.NABATAEAN:
                return "Nabataean";
            case UnicodeScript.NEWA:
                return "Newa";
            // "Nko" capitalises only the first letter, just as the three-letter names "Lao", "Mro"
            // and "Vai" do.
            case UnicodeScript.NKO:
                return "Nko";
            case UnicodeScript.NUSHU:
                return "Nushu";
            case UnicodeScript.OGHAM:
                return "Ogham";
            case UnicodeScript.OL_CHIKI:
                return "Ol_Chiki";
            case UnicodeScript.OLD_TURKIC:
                return "Old_Turkic";
            case UnicodeScript.ORIYA:
                return "Oriya";
            case UnicodeScript.OSAGE:
                return "Osage";
            case UnicodeScript.OSMANYA:
                return "Osmanya";
            case UnicodeScript.PALMYRENE:
                return "Palmyrene";
            case UnicodeScript.PAU_CIN_HAU:
                return "Pau_Cin_Hau";
            case UnicodeScript.OLD_PERMIC:
                return "Old_Permic";
            case UnicodeScript.PHAGS_PA:
                return "Phags_Pa";
            case UnicodeScript.INSCRIPTIONAL_PAHLAVI:
                return "Inscriptional_Pahlavi";
            case UnicodeScript.PSALTER_PAHLAVI:
                return "Psalter_Pahlavi";
            case UnicodeScript.PHOENICIAN:
                return "Phoenician";
            case UnicodeScript.MIAO:
                return "Miao";
            case UnicodeScript.INSCRIPTIONAL_PARTHIAN:
                return "Inscriptional_Parthian";
            case UnicodeScript.REJANG:
                return "Rejang";
            case UnicodeScript.HANIFI_ROHINGYA:
                return "Hanifi_Rohingya";
            case UnicodeScript.RUNIC:
                return "Runic";
            case UnicodeScript.SAMARITAN:
                return "Samaritan";
            case UnicodeScript.OLD_SOUTH_ARABIAN:
                return "Old_South_Arabian";
            case UnicodeScript.SAURASHTRA:
                return "Saurashtra";
            // Unlike every other multi-word label in this switch, this one joins its words with no
            // underscore. It is therefore not simply getName's result with the case changed:
            // "SIGN_WRITING" becomes "SignWriting".
            case UnicodeScript.SIGN_WRITING:
                return "SignWriting";
            case UnicodeScript.SHAVIAN:
                return "Shavian";
            case UnicodeScript.SHARADA:
                return "Sharada";
            case UnicodeScript.SIDDHAM:
                return "Siddham";
            case UnicodeScript.KHUDAWADI:
                return "Khudawadi";
            case UnicodeScript.SINHALA:
                return "Sinhala";
            case UnicodeScript.SOGDIAN:
                return "Sogdian";
            case UnicodeScript.OLD_SOGDIAN:
                return "Old_Sogdian";
            case UnicodeScript.SORA_SOMPENG:
                return "Sora_Sompeng";
            case UnicodeScript.SOYOMBO:
                return "Soyombo";
            case UnicodeScript.SUNDANESE:
                return "Sundanese";
            case UnicodeScript.SYLOTI_NAGRI:
                return "Syloti_Nagri";
            case UnicodeScript.SYRIAC:
                return "Syriac";
            case UnicodeScript.TAGBANWA:
                return "Tagbanwa";
            case UnicodeScript.TAKRI:
                return "Takri";
            case UnicodeScript.TAI_LE:
                return "Tai_Le";
            case UnicodeScript.NEW_TAI_LUE:
                return "New_Tai_Lue";
            case UnicodeScript.TAMIL:
                return "Tamil";
            case UnicodeScript.TANGUT:
                return "Tangut";
            case UnicodeScript.TAI_VIET:
                return "Tai_Viet";
            case UnicodeScript.TELUGU:
                return "Telugu";
            case UnicodeScript.TIFINAGH:
                return "Tifinagh";
            case UnicodeScript.TAGALOG:
                return "Tagalog";
            case UnicodeScript.THAANA:
                return "Thaana";
            case UnicodeScript.THAI:
                return "Thai";
            case UnicodeScript.TIBETAN:
                return "Tibetan";
            case UnicodeScript.TIRHUTA:
                return "Tirhuta";
            case UnicodeScript.UGARITIC:
                return "Ugaritic";
            case UnicodeScript.VAI:
                return "Vai";
            case UnicodeScript.WARANG_CITI:
                return "Warang_Citi";
            case UnicodeScript.WANCHO:
                return "Wancho";
            case UnicodeScript.OLD_PERSIAN:
                return "Old_Persian";
            case UnicodeScript.CUNEIFORM:
                return "Cuneiform";
            case UnicodeScript.YEZIDI:
                return "Yezidi";
            case UnicodeScript.YI:
                return "Yi";
            case UnicodeScript.ZANABAZAR_SQUARE:
                return "Zanabazar_Square";
            case UnicodeScript.INHERITED:
                return "Inherited";
            case UnicodeScript.COMMON:
                return "Common";
            // The UNKNOWN constant gets "Unknown" here. That differs from the default message
            // returned for values this switch does not list.
            case UnicodeScript.UNKNOWN:
                return "Unknown";
            // The fallback text is identical to getName's. An unrecognised code therefore produces
            // the same string from both methods, and callers cannot tell from the output which
            // method produced it.
            default:
                return "Unknown UnicodeScript value.";
        }
    }

    /**
     * Turns an identifier back into its code by testing the argument against each upper-case name
     * in turn, returning on the first exact, case-sensitive match. For example, "LATIN" returns
     * LATIN, while "Latin", "latin" and " LATIN" all fall through to the exception. Lookup is
     * linear: a name near the end, such as "UNKNOWN", costs 158 comparisons. The names are all
     * distinct, so the order of the tests never changes the result.
     */
    public static int fromName(String unicodeScriptName) {
        // The literal is the receiver of equals, so a null argument makes every test return false
        // instead of throwing NullPointerException. fromName(null) therefore reaches the final
        // throw and reports IllegalArgumentException like any other unmatched name.
        if ("ADLAM".equals(unicodeScriptName)) {
            return UnicodeScript.ADLAM;
        }
        if ("CAUCASIAN_ALBANIAN".equals(unicodeScriptName)) {
            return UnicodeScript.CAUCASIAN_ALBANIAN;
        }
        if ("AHOM".equals(unicodeScriptName)) {
            return UnicodeScript.AHOM;
        }
        if ("ARABIC".equals(unicodeScriptName)) {
            return UnicodeScript.ARABIC;
        }
        if ("IMPERIAL_ARAMAIC".equals(unicodeScriptName)) {
            return UnicodeScript.IMPERIAL_ARAMAIC;
        }
        if ("ARMENIAN".equals(unicodeScriptName)) {
            return UnicodeScript.ARMENIAN;
        }
        if ("AVESTAN".equals(unicodeScriptName)) {
            return UnicodeScript.AVESTAN;
        }
        if ("BALINESE".equals(unicodeScriptName)) {
            return UnicodeScript.BALINESE;
        }
        if ("BAMUM".equals(unicodeScriptName)) {
            return UnicodeScript.BAMUM;
        }
        if ("BASSA_VAH".equals(unicodeScriptName)) {
            return UnicodeScript.BASSA_VAH;
        }
        if ("BATAK".equals(unicodeScriptName)) {
            return UnicodeScript.BATAK;
        }
        if ("BENGALI".equals(unicodeScriptName)) {
            return UnicodeScript.BENGALI;
        }
        if ("BHAIKSUKI".equals(unicodeScriptName)) {
            return UnicodeScript.BHAIKSUKI;
        }
        if ("BOPOMOFO".equals(unicodeScriptName)) {
            return UnicodeScript.BOPOMOFO;
        }
        if ("BRAHMI".equals(unicodeScriptName)) {
            return UnicodeScript.BRAHMI;
        }
        if ("BRAILLE".equals(unicodeScriptName)) {
            return UnicodeScript.BRAILLE;
        }
        if ("BUGINESE".equals(unicodeScriptName)) {
            return UnicodeScript.BUGINESE;
        }
        if ("BUHID".equals(unicodeScriptName)) {
            return UnicodeScript.BUHID;
        }
        if ("CHAKMA".equals(unicodeScriptName)) {
            return UnicodeScript.CHAKMA;
        }
        if ("CANADIAN_ABORIGINAL".equals(unicodeScriptName)) {
            return UnicodeScript.CANADIAN_ABORIGINAL;
        }
        if ("CARIAN".equals(unicodeScriptName)) {
            return UnicodeScript.CARIAN;
        }
        if ("CHAM".equals(unicodeScriptName)) {
            return UnicodeScript.CHAM;
        }
        if ("CHEROKEE".equals(unicodeScriptName)) {
            return UnicodeScript.CHEROKEE;
        }
        if ("CHORASMIAN".equals(unicodeScriptName)) {
            return UnicodeScript.CHORASMIAN;
        }
        if ("COPTIC".equals(unicodeScriptName)) {
            return UnicodeScript.COPTIC;
        }
        if ("CYPRIOT".equals(unicodeScriptName)) {
            return UnicodeScript.CYPRIOT;
        }
        if ("CYRILLIC".equals(unicodeScriptName)) {
            return UnicodeScript.CYRILLIC;
        }
        if ("DEVANAGARI".equals(unicodeScriptName)) {
            return UnicodeScript.DEVANAGARI;
        }
        if ("DIVES_AKURU".equals(unicodeScriptName)) {
            return UnicodeScript.DIVES_AKURU;
        }
        if ("DOGRA".equals(unicodeScriptName)) {
            return UnicodeScript.DOGRA;
        }
        if ("DESERET".equals(unicodeScriptName)) {
            return UnicodeScript.DESERET;
        }
        if ("DUPLOYAN".equals(unicodeScriptName)) {
            return UnicodeScript.DUPLOYAN;
        }
        if ("EGYPTIAN_HIEROGLYPHS".equals(unicodeScriptName)) {
            return UnicodeScript.EGYPTIAN_HIEROGLYPHS;
        }
        if ("ELBASAN".equals(unicodeScriptName)) {
            return UnicodeScript.ELBASAN;
        }
        if ("ELYMAIC".equals(unicodeScriptName)) {
            return UnicodeScript.ELYMAIC;
        }
        if ("ETHIOPIC".equals(unicodeScriptName)) {
            return UnicodeScript.ETHIOPIC;
        }
        if ("GEORGIAN".equals(unicodeScriptName)) {
            return UnicodeScript.GEORGIAN;
        }
        if ("GLAGOLITIC".equals(unicodeScriptName)) {
            return UnicodeScript.GLAGOLITIC;
        }
        if ("GUNJALA_GONDI".equals(unicodeScriptName)) {
            return UnicodeScript.GUNJALA_GONDI;
        }
        if ("MASARAM_GONDI".equals(unicodeScriptName)) {
            return UnicodeScript.MASARAM_GONDI;
        }
        if ("GOTHIC".equals(unicodeScriptName)) {
            return UnicodeScript.GOTHIC;
        }
        if ("GRANTHA".equals(unicodeScriptName)) {
            return UnicodeScript.GRANTHA;
        }
        if ("GREEK".equals(unicodeScriptName)) {
            return UnicodeScript.GREEK;
        }
        if ("GUJARATI".equals(unicodeScriptName)) {
            return UnicodeScript.GUJARATI;
        }
        if ("GURMUKHI".equals(unicodeScriptName)) {
            return UnicodeScript.GURMUKHI;
        }
        if ("HANGUL".equals(unicodeScriptName)) {
            return UnicodeScript.HANGUL;
        }
        // This test comes after "HANGUL", but equals compares whole strings. "HAN" can only match
        // here and "HANGUL" only at its own test, so a shared prefix never leads to a wrong match.
        if ("HAN".equals(unicodeScriptName)) {
            return UnicodeScript.HAN;
        }
        if ("HANUNOO".equals(unicodeScriptName)) {
            return UnicodeScript.HANUNOO;
        }
        if ("HATRAN".equals(unicodeScriptName)) {
            return UnicodeScript.HATRAN;
        }
        if ("HEBREW".equals(unicodeScriptName)) {
            return UnicodeScript.HEBREW;
        }
        if ("HIRAGANA".equals(unicodeScriptName)) {
            return UnicodeScript.HIRAGANA;
        }
        if ("ANATOLIAN_HIEROGLYPHS".equals(unicodeScriptName)) {
            return UnicodeScript.ANATOLIAN_HIEROGLYPHS;
        }
        if ("PAHAWH_HMONG".equals(unicodeScriptName)) {
            return UnicodeScript.PAHAWH_HMONG;
        }
        if ("NYIAKENG_PUACHUE_HMONG".equals(unicodeScriptName)) {
            return UnicodeScript.NYIAKENG_PUACHUE_HMONG;
        }
        if ("KATAKANA_OR_HIRAGANA".equals(unicodeScriptName)) {
            return UnicodeScript.KATAKANA_OR_HIRAGANA;
        }
        if ("OLD_HUNGARIAN".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_HUNGARIAN;
        }
        if ("OLD_ITALIC".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_ITALIC;
        }
        if ("JAVANESE".equals(unicodeScriptName)) {
            return UnicodeScript.JAVANESE;
        }
        if ("KAYAH_LI".equals(unicodeScriptName)) {
            return UnicodeScript.KAYAH_LI;
        }
        if ("KATAKANA".equals(unicodeScriptName)) {
            return UnicodeScript.KATAKANA;
        }
        if ("KHAROSHTHI".equals(unicodeScriptName)) {
            return UnicodeScript.KHAROSHTHI;
        }
        if ("KHMER".equals(unicodeScriptName)) {
            return UnicodeScript.KHMER;
        }
        if ("KHOJKI".equals(unicodeScriptName)) {
            return UnicodeScript.KHOJKI;
        }
        if ("KHITAN_SMALL_SCRIPT".equals(unicodeScriptName)) {
            return UnicodeScript.KHITAN_SMALL_SCRIPT;
        }
        if ("KANNADA".equals(unicodeScriptName)) {
            return UnicodeScript.KANNADA;
        }
        if ("KAITHI".equals(unicodeScriptName)) {
            return UnicodeScript.KAITHI;
        }
        if ("TAI_THAM".equals(unicodeScriptName)) {
            return UnicodeScript.TAI_THAM;
        }
        // "LAO" and "LATIN" share a prefix but are matched only in full, as with every test in
        // this chain.
        if ("LAO".equals(unicodeScriptName)) {
            return UnicodeScript.LAO;
        }
        // Example trace: "LATIN" fails the first 68 tests above and returns here as 1281455214.
        if ("LATIN".equals(unicodeScriptName)) {
            return UnicodeScript.LATIN;
        }
        if ("LEPCHA".equals(unicodeScriptName)) {
            return UnicodeScript.LEPCHA;
        }
        if ("LIMBU".equals(unicodeScriptName)) {
            return UnicodeScript.LIMBU;
        }
        if ("LINEAR_A".equals(unicodeScriptName)) {
            return UnicodeScript.LINEAR_A;
        }
        if ("LINEAR_B".equals(unicodeScriptName)) {
            return UnicodeScript.LINEAR_B;
        }
        if ("LISU".equals(unicodeScriptName)) {
            return UnicodeScript.LISU;
        }
        if ("LYCIAN".equals(unicodeScriptName)) {
            return UnicodeScript.LYCIAN;
        }
        if ("LYDIAN".equals(unicodeScriptName)) {
            return UnicodeScript.LYDIAN;
        }
        if ("MAHAJANI".equals(unicodeScriptName)) {
            return UnicodeScript.MAHAJANI;
        }
        if ("MAKASAR".equals(unicodeScriptName)) {
            return UnicodeScript.MAKASAR;
        }
        if ("MANDAIC".equals(unicodeScriptName)) {
            return UnicodeScript.MANDAIC;
        }
        if ("MANICHAEAN".equals(unicodeScriptName)) {
            return UnicodeScript.MANICHAEAN;
        }
        if ("MARCHEN".equals(unicodeScriptName)) {
            return UnicodeScript.MARCHEN;
        }
        if ("MEDEFAIDRIN".equals(unicodeScriptName)) {
            return UnicodeScript.MEDEFAIDRIN;
        }
        if ("MENDE_KIKAKUI".equals(unicodeScriptName)) {
            return UnicodeScript.MENDE_KIKAKUI;
        }
        if ("MEROITIC_CURSIVE".equals(unicodeScriptName)) {
            return UnicodeScript.MEROITIC_CURSIVE;
        }
        if ("MEROITIC_HIEROGLYPHS".equals(unicodeScriptName)) {
            return UnicodeScript.MEROITIC_HIEROGLYPHS;
        }
        if ("MALAYALAM".equals(unicodeScriptName)) {
            return UnicodeScript.MALAYALAM;
        }
        if ("MODI".equals(unicodeScriptName)) {
            return UnicodeScript.MODI;
        }
        if ("MONGOLIAN".equals(unicodeScriptName)) {
            return UnicodeScript.MONGOLIAN;
        }
        if ("MRO".equals(unicodeScriptName)) {
            return UnicodeScript.MRO;
        }
        if ("MEETEI_MAYEK".equals(unicodeScriptName)) {
            return UnicodeScript.MEETEI_MAYEK;
        }
        if ("MULTANI".equals(unicodeScriptName)) {
            return UnicodeScript.MULTANI;
        }
        if ("MYANMAR".equals(unicodeScriptName)) {
            return UnicodeScript.MYANMAR;
        }
        if ("NANDINAGARI".equals(unicodeScriptName)) {
            return UnicodeScript.NANDINAGARI;
        }
        if ("OLD_NORTH_ARABIAN".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_NORTH_ARABIAN;
        }
        if ("NABATAEAN".equals(unicodeScriptName)) {
            return UnicodeScript.NABATAEAN;
        }
        if ("NEWA".equals(unicodeScriptName)) {
            return UnicodeScript.NEWA;
        }
        if ("NKO".equals(unicodeScriptName)) {
            return UnicodeScript.NKO;
        }
        if ("NUSHU".equals(unicodeScriptName)) {
            return UnicodeScript.NUSHU;
        }
        if ("OGHAM".equals(unicodeScriptName)) {
            return UnicodeScript.OGHAM;
        }
        if ("OL_CHIKI".equals(unicodeScriptName)) {
            return UnicodeScript.OL_CHIKI;
        }
        if ("OLD_TURKIC".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_TURKIC;
        }
        if ("ORIYA".equals(unicodeScriptName)) {
            return UnicodeScript.ORIYA;
        }
        if ("OSAGE".equals(unicodeScriptName)) {
            return UnicodeScript.OSAGE;
        }
        if ("OSMANYA".equals(unicodeScriptName)) {
            return UnicodeScript.OSMANYA;
        }
        if ("PALMYRENE".equals(unicodeScriptName)) {
            return UnicodeScript.PALMYRENE;
        }
        if ("PAU_CIN_HAU".equals(unicodeScriptName)) {
            return UnicodeScript.PAU_CIN_HAU;
        }
        if ("OLD_PERMIC".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_PERMIC;
        }
        if ("PHAGS_PA".equals(unicodeScriptName)) {
            return UnicodeScript.PHAGS_PA;
        }
        if ("INSCRIPTIONAL_PAHLAVI".equals(unicodeScriptName)) {
            return UnicodeScript.INSCRIPTIONAL_PAHLAVI;
        }
        if ("PSALTER_PAHLAVI".equals(unicodeScriptName)) {
            return UnicodeScript.PSALTER_PAHLAVI;
        }
        if ("PHOENICIAN".equals(unicodeScriptName)) {
            return UnicodeScript.PHOENICIAN;
        }
        if ("MIAO".equals(unicodeScriptName)) {
            return UnicodeScript.MIAO;
        }
        if ("INSCRIPTIONAL_PARTHIAN".equals(unicodeScriptName)) {
            return UnicodeScript.INSCRIPTIONAL_PARTHIAN;
        }
        if ("REJANG".equals(unicodeScriptName)) {
            return UnicodeScript.REJANG;
        }
        if ("HANIFI_ROHINGYA".equals(unicodeScriptName)) {
            return UnicodeScript.HANIFI_ROHINGYA;
        }
        if ("RUNIC".equals(unicodeScriptName)) {
            return UnicodeScript.RUNIC;
        }
        if ("SAMARITAN".equals(unicodeScriptName)) {
            return UnicodeScript.SAMARITAN;
        }
        if ("OLD_SOUTH_ARABIAN".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_SOUTH_ARABIAN;
        }
        if ("SAURASHTRA".equals(unicodeScriptName)) {
            return UnicodeScript.SAURASHTRA;
        }
        // The accepted spelling is "SIGN_WRITING", with the underscore. The toString label
        // "SignWriting" is rejected like every other label.
        if ("SIGN_WRITING".equals(unicodeScriptName)) {
            return UnicodeScript.SIGN_WRITING;
        }
        if ("SHAVIAN".equals(unicodeScriptName)) {
            return UnicodeScript.SHAVIAN;
        }
        if ("SHARADA".equals(unicodeScriptName)) {
            return UnicodeScript.SHARADA;
        }
        if ("SIDDHAM".equals(unicodeScriptName)) {
            return UnicodeScript.SIDDHAM;
        }
        if ("KHUDAWADI".equals(unicodeScriptName)) {
            return UnicodeScript.KHUDAWADI;
        }
        if ("SINHALA".equals(unicodeScriptName)) {
            return UnicodeScript.SINHALA;
        }
        if ("SOGDIAN".equals(unicodeScriptName)) {
            return UnicodeScript.SOGDIAN;
        }
        if ("OLD_SOGDIAN".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_SOGDIAN;
        }
        if ("SORA_SOMPENG".equals(unicodeScriptName)) {
            return UnicodeScript.SORA_SOMPENG;
        }
        if ("SOYOMBO".equals(unicodeScriptName)) {
            return UnicodeScript.SOYOMBO;
        }
        if ("SUNDANESE".equals(unicodeScriptName)) {
            return UnicodeScript.SUNDANESE;
        }
        if ("SYLOTI_NAGRI".equals(unicodeScriptName)) {
            return UnicodeScript.SYLOTI_NAGRI;
        }
        if ("SYRIAC".equals(unicodeScriptName)) {
            return UnicodeScript.SYRIAC;
        }
        if ("TAGBANWA".equals(unicodeScriptName)) {
            return UnicodeScript.TAGBANWA;
        }
        if ("TAKRI".equals(unicodeScriptName)) {
            return UnicodeScript.TAKRI;
        }
        if ("TAI_LE".equals(unicodeScriptName)) {
            return UnicodeScript.TAI_LE;
        }
        if ("NEW_TAI_LUE".equals(unicodeScriptName)) {
            return UnicodeScript.NEW_TAI_LUE;
        }
        if ("TAMIL".equals(unicodeScriptName)) {
            return UnicodeScript.TAMIL;
        }
        if ("TANGUT".equals(unicodeScriptName)) {
            return UnicodeScript.TANGUT;
        }
        if ("TAI_VIET".equals(unicodeScriptName)) {
            return UnicodeScript.TAI_VIET;
        }
        if ("TELUGU".equals(unicodeScriptName)) {
            return UnicodeScript.TELUGU;
        }
        if ("TIFINAGH".equals(unicodeScriptName)) {
            return UnicodeScript.TIFINAGH;
        }
        if ("TAGALOG".equals(unicodeScriptName)) {
            return UnicodeScript.TAGALOG;
        }
        if ("THAANA".equals(unicodeScriptName)) {
            return UnicodeScript.THAANA;
        }
        if ("THAI".equals(unicodeScriptName)) {
            return UnicodeScript.THAI;
        }
        if ("TIBETAN".equals(unicodeScriptName)) {
            return UnicodeScript.TIBETAN;
        }
        if ("TIRHUTA".equals(unicodeScriptName)) {
            return UnicodeScript.TIRHUTA;
        }
        if ("UGARITIC".equals(unicodeScriptName)) {
            return UnicodeScript.UGARITIC;
        }
        if ("VAI".equals(unicodeScriptName)) {
            return UnicodeScript.VAI;
        }
        if ("WARANG_CITI".equals(unicodeScriptName)) {
            return UnicodeScript.WARANG_CITI;
        }
        if ("WANCHO".equals(unicodeScriptName)) {
            return UnicodeScript.WANCHO;
        }
        if ("OLD_PERSIAN".equals(unicodeScriptName)) {
            return UnicodeScript.OLD_PERSIAN;
        }
        if ("CUNEIFORM".equals(unicodeScriptName)) {
            return UnicodeScript.CUNEIFORM;
        }
        if ("YEZIDI".equals(unicodeScriptName)) {
            return UnicodeScript.YEZIDI;
        }
        if ("YI".equals(unicodeScriptName)) {
            return UnicodeScript.YI;
        }
        if ("ZANABAZAR_SQUARE".equals(unicodeScriptName)) {
            return UnicodeScript.ZANABAZAR_SQUARE;
        }
        if ("INHERITED".equals(unicodeScriptName)) {
            return UnicodeScript.INHERITED;
        }
        if ("COMMON".equals(unicodeScriptName)) {
            return UnicodeScript.COMMON;
        }
        // Only the exact name "UNKNOWN" reaches this return. Lower-case "unknown" or the default
        // message from getName still throws.
        if ("UNKNOWN".equals(unicodeScriptName)) {
            return UnicodeScript.UNKNOWN;
        }

        // This is reached for null, the empty string, any label produced by toString, and any
        // spelling not listed above. Callers that want a fallback instead of an exception must
        // catch IllegalArgumentException.
        throw new IllegalArgumentException("Unknown UnicodeScript name.");
    }

    /**
     * Returns every code in declaration order, so values[0] is ADLAM (1097100397) and values[157]
     * is UNKNOWN (1517976186). A new array is built on each call, so a caller may sort or
     * overwrite its copy without affecting later calls or other callers.
     */
    public static int[] getValues() {
        // The entries are number literals, not references to the constants, so changing or adding
        // a constant does not update this array. It holds 158 entries in the same ascending order
        // as the declarations, and must be edited by hand along with them.
        return new int[] {1097100397, 1097295970, 1097363309, 1098015074, 1098018153, 1098018158, 1098281844, 1113681001, 1113681269, 1113682803, 1113683051, 1113943655, 1114139507, 1114599535, 1114792296, 1114792297, 1114990441, 1114990692, 1130457965, 1130458739, 1130459753, 1130914157, 1130915186, 1130918515, 1131376756, 1131442804, 1132032620, 1147500129, 1147756907, 1148151666, 1148416628, 1148547180, 1164409200, 1164730977, 1164736877, 1165256809, 1197830002, 1198285159, 1198485095, 1198485101, 1198486632, 1198678382, 1198679403, 1198877298, 1198879349, 1214344807, 1214344809, 1214344815, 1214346354, 1214603890, 1214870113, 1215067511, 1215131239, 1215131248, 1215458164, 1215655527, 1232363884, 1247901281, 1264675945, 1264676449, 1265131890, 1265134962, 1265135466, 1265202291, 1265525857, 1265920105, 1281453665, 1281453935, 1281455214, 1281716323, 1281977698, 1281977953, 1281977954, 1281979253, 1283023721, 1283023977, 1298229354, 1298230113, 1298230884, 1298230889, 1298231907, 1298490470, 1298493028, 1298494051, 1298494063, 1298954605, 1299145833, 1299148391, 1299345263, 1299473769, 1299541108, 1299803506, 1315008100, 1315009122, 1315070324, 1315272545, 1315663727, 1316186229, 1332175213, 1332503403, 1332898664, 1332902241, 1332963173, 1332964705, 1348562029, 1348564323, 1348825709, 1349017959, 1349020777, 1349020784, 1349021304, 1349284452, 1349678185, 1382706791, 1383032935, 1383427698, 1398893938, 1398895202, 1398895986, 1399287415, 1399349623, 1399353956, 1399415908, 1399418468, 1399418472, 1399809892, 1399809903, 1399812705, 1399814511, 1400204900, 1400466543, 1400468067, 1415669602, 1415670642, 1415670885, 1415670901, 1415671148, 1415671399, 1415673460, 1415933045, 1415999079, 1416064103, 1416126817, 1416126825, 1416192628, 1416196712, 1432838514, 1449224553, 1466004065, 1466132591, 1483761007, 1483961720, 1499822697, 1500080489, 1516334690, 1516858984, 1517910393, 1517976186};
    }

    /**
     * A plain literal equal to the number of constants and to getValues().length. It is not
     * computed from either, so it has to be changed by hand whenever a constant is added or
     * removed.
     */
    public static final int length = 158;
}
