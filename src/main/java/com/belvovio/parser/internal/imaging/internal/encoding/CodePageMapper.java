/*
 * Converts the int constants of CodePage (0 through 45) into two other forms: getCharsetName gives
 * a charset name string and getCodePage gives a numeric code page identifier. The two methods are
 * independent switches over the same constants and share no state, so a new CodePage constant
 * needs a case in each, or that method throws InvalidArgumentException for it. Several constants
 * share a result, so neither mapping can be inverted to recover the original constant.
 */
package com.belvovio.parser.internal.imaging.internal.encoding;

public final class CodePageMapper {
    /**
     * Takes a CodePage constant, not a numeric identifier: getCharsetName(CodePage.English) passes
     * 8 and returns "windows-1252", while passing 1252 matches no case and throws.
     */
    public static String getCharsetName(int codePage) {
        switch (codePage) {
            // Default is treated as plain ASCII and gets the same name as UsAscii below.
            case CodePage.Default:
                return "us-ascii";
            case CodePage.Thai:
                return "windows-874";
            case CodePage.Japanese:
                return "shift_jis";
            case CodePage.SimpChinese:
                return "gb2312";
            case CodePage.Korean:
                return "ks_c_5601-1987";
            case CodePage.TradChinese:
                return "big5";
            case CodePage.CentralEurope:
                return "windows-1250";
            case CodePage.Cyrillic:
                return "windows-1251";
            case CodePage.English:
                return "windows-1252";
            case CodePage.Greek:
                return "windows-1253";
            case CodePage.Turkish:
                return "windows-1254";
            case CodePage.Hebrew:
                return "windows-1255";
            case CodePage.Arabic:
                return "windows-1256";
            case CodePage.Baltic:
                return "windows-1257";
            case CodePage.Vietnam:
                return "windows-1258";
            // The ISO constants 15 to 23 map in order to "iso-8859-1" through "iso-8859-9".
            case CodePage.WesternEuropeanIso:
                return "iso-8859-1";
            case CodePage.CentralEuropeanIso:
                return "iso-8859-2";
            case CodePage.Latin3Iso:
                return "iso-8859-3";
            case CodePage.BalticIso:
                return "iso-8859-4";
            case CodePage.CyrillicIso:
                return "iso-8859-5";
            case CodePage.ArabicIso:
                return "iso-8859-6";
            case CodePage.GreekIso:
                return "iso-8859-7";
            case CodePage.HebrewIso:
                return "iso-8859-8";
            case CodePage.Latin5Iso:
                return "iso-8859-9";
            case CodePage.UsAscii:
                return "us-ascii";
            // Names come back exactly as written and in mixed case, for example "IBM437" here but
            // "ibm850" just below.
            case CodePage.OemUs:
                return "IBM437";
            case CodePage.WesternEuropeanDos:
                return "ibm850";
            case CodePage.CentralEuropeanDos:
                return "ibm852";
            case CodePage.CyrillicDos:
                return "ibm855";
            case CodePage.TurkishDos:
                return "ibm857";
            case CodePage.PortugeseDos:
                return "IBM860";
            case CodePage.IcelandicDos:
                return "ibm861";
            case CodePage.FrenchCanadaDos:
                return "IBM863";
            case CodePage.ArabicDos:
                return "IBM864";
            case CodePage.NordicDos:
                return "IBM865";
            case CodePage.GreekModernDos:
                return "IBM869";
            // JapaneseDos shares "shift_jis" with Japanese, as TradChineseBig5 shares "big5" with
            // TradChinese and KoreanKsc5601 shares "ks_c_5601-1987" with Korean.
            case CodePage.JapaneseDos:
                return "shift_jis";
            case CodePage.MacintoshRoman:
                return "macintosh";
            case CodePage.TradChineseBig5:
                return "big5";
            case CodePage.KoreanKsc5601:
                return "ks_c_5601-1987";
            case CodePage.KoreanJohab:
                return "Johab";
            case CodePage.CyrillicDos866:
                return "cp866";
            case CodePage.SimpChineseOtherGb2312:
                return "x-cp20936";
            // KoreanJohabWin and KoreanJohab both give "Johab".
            case CodePage.KoreanJohabWin:
                return "Johab";
            case CodePage.Utf16:
                return "utf-16";
            case CodePage.Utf8:
                return "utf-8";
            // Any int outside 0 to 45, including negatives, ends here; there is no fallback name.
            default:
                throw new com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.exceptions.InvalidArgumentException("Unknown code page");
        }
    }

    /**
     * Same input as getCharsetName, but the result is a number; for the Windows group the number
     * repeats the digits in the charset name, for example CentralEurope gives 1250 beside
     * "windows-1250".
     */
    public static int getCodePage(int codePage) {
        switch (codePage) {
            // Default and UsAscii both return 20127, in line with their shared "us-ascii" name.
            case CodePage.Default:
                return 20127;
            case CodePage.Thai:
                return 874;
            case CodePage.Japanese:
                return 932;
            case CodePage.SimpChinese:
                return 936;
            case CodePage.Korean:
                return 949;
            case CodePage.TradChinese:
                return 950;
            case CodePage.CentralEurope:
                return 1250;
            case CodePage.Cyrillic:
                return 1251;
            case CodePage.English:
                return 1252;
            case CodePage.Greek:
                return 1253;
            case CodePage.Turkish:
                return 1254;
            case CodePage.Hebrew:
                return 1255;
            case CodePage.Arabic:
                return 1256;
            case CodePage.Baltic:
                return 1257;
            case CodePage.Vietnam:
                return 1258;
            case CodePage.WesternEuropeanIso:
                return 28591;
            case CodePage.CentralEuropeanIso:
                return 28592;
            case CodePage.Latin3Iso:
                return 28593;
            case CodePage.BalticIso:
                return 28594;
            case CodePage.CyrillicIso:
                return 28595;
            case CodePage.ArabicIso:
                return 28596;
            case CodePage.GreekIso:
                return 28597;
            case CodePage.HebrewIso:
                return 28598;
            case CodePage.Latin5Iso:
                return 28599;
            case CodePage.UsAscii:
                return 20127;
            case CodePage.OemUs:
                return 437;
            case CodePage.WesternEuropeanDos:
                return 850;
            case CodePage.CentralEuropeanDos:
                return 852;
            case CodePage.CyrillicDos:
                return 855;
            case CodePage.TurkishDos:
                return 857;
            case CodePage.PortugeseDos:
                return 860;
            case CodePage.IcelandicDos:
                return 861;
            case CodePage.FrenchCanadaDos:
                return 863;
            case CodePage.ArabicDos:
                return 864;
            case CodePage.NordicDos:
                return 865;
            case CodePage.GreekModernDos:
                return 869;
            // Pairs that share a charset name also share a number here: 932 for both Japanese
            // entries, 950 for both traditional Chinese, 949 for both Korean KSC and 1361 for both
            // Johab.
            case CodePage.JapaneseDos:
                return 932;
            case CodePage.MacintoshRoman:
                return 10000;
            case CodePage.TradChineseBig5:
                return 950;
            case CodePage.KoreanKsc5601:
                return 949;
            case CodePage.KoreanJohab:
                return 1361;
            case CodePage.CyrillicDos866:
                return 866;
            // SimpChineseOtherGb2312 gets its own number, 20936, distinct from the 936 of
            // SimpChinese, in step with its separate "x-cp20936" name.
            case CodePage.SimpChineseOtherGb2312:
                return 20936;
            case CodePage.KoreanJohabWin:
                return 1361;
            case CodePage.Utf16:
                return 1200;
            case CodePage.Utf8:
                return 65001;
            // Unknown values throw the same exception and message as getCharsetName, so the
            // message alone does not tell which method failed.
            default:
                throw new com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.exceptions.InvalidArgumentException("Unknown code page");
        }
    }

    /**
     * Private constructor keeps the class static-only.
     */
    private CodePageMapper() {
    }
}
