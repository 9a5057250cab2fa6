package com.belvovio.parser.internal.imaging.internal.encoding;

/**
 * Constants are plain ints rather than a Java enum, so any int can be passed where a code page is
 * expected. Values run from 0 to 45 without gaps, and both mapper switches cover each one and
 * throw for anything else.
 */
public final class CodePage extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase {

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private CodePage() {
    }

    /// <summary>
    /// Default.
    /// </summary>
    public static final int Default = 0;


    /// <summary>
    /// Thai.
    /// </summary>
    public static final int Thai = 1;

    /// <summary>
    /// Japanese.
    /// </summary>
    public static final int Japanese = 2;

    /// <summary>
    /// Simplified Chinese.
    /// </summary>
    public static final int SimpChinese = 3;

    /// <summary>
    /// Korean.
    /// </summary>
    public static final int Korean = 4;

    /// <summary>
    /// Traditional Chinese.
    /// </summary>
    public static final int TradChinese = 5;

    /// <summary>
    /// Central Europe.
    /// </summary>
    public static final int CentralEurope = 6;

    /// <summary>
    /// Cyrillic.
    /// </summary>
    public static final int Cyrillic = 7;

    /// <summary>
    /// English.
    /// </summary>
    public static final int English = 8;

    /// <summary>
    /// Greek.
    /// </summary>
    public static final int Greek = 9;

    /// <summary>
    /// Turkish.
    /// </summary>
    public static final int Turkish = 10;

    /// <summary>
    /// Hebrew.
    /// </summary>
    public static final int Hebrew = 11;

    /// <summary>
    /// Arabic.
    /// </summary>
    public static final int Arabic = 12;

    /// <summary>
    /// Baltic.
    /// </summary>
    public static final int Baltic = 13;

    /// <summary>
    /// Vietnam.
    /// </summary>
    public static final int Vietnam = 14;

    /// <summary>
    /// Western European (ISO).
    /// </summary>
    public static final int WesternEuropeanIso = 15;

    /// <summary>
    /// Central European (ISO).
    /// </summary>
    public static final int CentralEuropeanIso = 16;

    /// <summary>
    /// Latin 3 (ISO).
    /// </summary>
    public static final int Latin3Iso = 17;

    /// <summary>
    /// Baltic (ISO).
    /// </summary>
    public static final int BalticIso = 18;

    /// <summary>
    /// Cyrillic (ISO).
    /// </summary>
    public static final int CyrillicIso = 19;

    /// <summary>
    /// Arabic (ISO).
    /// </summary>
    public static final int ArabicIso = 20;

    /// <summary>
    /// Greek (ISO).
    /// </summary>
    public static final int GreekIso = 21;

    /// <summary>
    /// Hebrew (ISO).
    /// </summary>
    public static final int HebrewIso = 22;

    /// <summary>
    /// Latin 5 (ISO).
    /// </summary>
    public static final int Latin5Iso = 23;

    /// <summary>
    /// US-ASCII.
    /// </summary>
    public static final int UsAscii = 24;

    /// <summary>
    /// OEM US.
    /// </summary>
    public static final int OemUs = 25;

    /// <summary>
    /// Western European (Dos).
    /// </summary>
    public static final int WesternEuropeanDos = 26;

    /// <summary>
    /// Central European (Dos).
    /// </summary>
    public static final int CentralEuropeanDos = 27;

    /// <summary>
    /// Cyrillic (Dos).
    /// </summary>
    public static final int CyrillicDos = 28;

    /// <summary>
    /// Turkish (Dos).
    /// </summary>
    public static final int TurkishDos = 29;

    /// <summary>
    /// Portugese (Dos).
    /// </summary>
    public static final int PortugeseDos = 30;

    /// <summary>
    /// Icelandic (Dos).
    /// </summary>
    public static final int IcelandicDos = 31;

    /// <summary>
    /// French Canada (Dos).
    /// </summary>
    public static final int FrenchCanadaDos = 32;

    /// <summary>
    /// Arabic (Dos).
    /// </summary>
    public static final int ArabicDos = 33;

    /// <summary>
    /// Nordic (Dos).
    /// </summary>
    public static final int NordicDos = 34;

    /// <summary>
    /// Greek Modern (Dos).
    /// </summary>
    public static final int GreekModernDos = 35;

    /// <summary>
    /// Japanese (Dos).
    /// </summary>
    public static final int JapaneseDos = 36;

    /// <summary>
    /// Macintosh Roman.
    /// </summary>
    public static final int MacintoshRoman = 37;

    /// <summary>
    /// Traditional Chinese (Big5).
    /// </summary>
    public static final int TradChineseBig5 = 38;

    /// <summary>
    /// Korean (Ks5601).
    /// </summary>
    public static final int KoreanKsc5601 = 39;

    /// <summary>
    /// Korean (Johab).
    /// </summary>
    public static final int KoreanJohab = 40;

    /// <summary>
    /// Cyrillic (Dos 866).
    /// </summary>
    public static final int CyrillicDos866 = 41;

    /// <summary>
    /// Simplified Chinese (Other Gb2312).
    /// </summary>
    public static final int SimpChineseOtherGb2312 = 42;

    /// <summary>
    /// Korean (Johab Windows).
    /// </summary>
    public static final int KoreanJohabWin = 43;

    /// <summary>
    /// UTF-16.
    /// </summary>
    public static final int Utf16 = 44;

    /// <summary>
    /// UTF-8.
    /// </summary>
    public static final int Utf8 = 45;

    /**
     * Registers every constant by name with the enum base so names and values can be looked up at
     * run time. A constant added above but left out here stays usable as an int yet has no
     * registered name.
     */
    private static final class CodePageRegistration extends com.belvovio.parser.internal.core.ported.platform.internal.lang.EnumBase.EnumRegistration {
        public CodePageRegistration() {
            // Integer.class marks the constants' value type, while addConstant takes a long, hence
            // the casts below.
            super(CodePage.class, Integer.class);
            this.addConstant("Default", (long) CodePage.Default);
            this.addConstant("Thai", (long) CodePage.Thai);
            this.addConstant("Japanese", (long) CodePage.Japanese);
            this.addConstant("SimpChinese", (long) CodePage.SimpChinese);
            this.addConstant("Korean", (long) CodePage.Korean);
            this.addConstant("TradChinese", (long) CodePage.TradChinese);
            this.addConstant("CentralEurope", (long) CodePage.CentralEurope);
            this.addConstant("Cyrillic", (long) CodePage.Cyrillic);
            this.addConstant("English", (long) CodePage.English);
            this.addConstant("Greek", (long) CodePage.Greek);
            this.addConstant("Turkish", (long) CodePage.Turkish);
            this.addConstant("Hebrew", (long) CodePage.Hebrew);
            this.addConstant("Arabic", (long) CodePage.Arabic);
            this.addConstant("Baltic", (long) CodePage.Baltic);
            this.addConstant("Vietnam", (long) CodePage.Vietnam);
            this.addConstant("WesternEuropeanIso", (long) CodePage.WesternEuropeanIso);
            this.addConstant("CentralEuropeanIso", (long) CodePage.CentralEuropeanIso);
            this.addConstant("Latin3Iso", (long) CodePage.Latin3Iso);
            this.addConstant("BalticIso", (long) CodePage.BalticIso);
            this.addConstant("CyrillicIso", (long) CodePage.CyrillicIso);
            this.addConstant("ArabicIso", (long) CodePage.ArabicIso);
            this.addConstant("GreekIso", (long) CodePage.GreekIso);
            this.addConstant("HebrewIso", (long) CodePage.HebrewIso);
            this.addConstant("Latin5Iso", (long) CodePage.Latin5Iso);
            this.addConstant("UsAscii", (long) CodePage.UsAscii);
            this.addConstant("OemUs", (long) CodePage.OemUs);
            this.addConstant("WesternEuropeanDos", (long) CodePage.WesternEuropeanDos);
            this.addConstant("CentralEuropeanDos", (long) CodePage.CentralEuropeanDos);
            this.addConstant("CyrillicDos", (long) CodePage.CyrillicDos);
            this.addConstant("TurkishDos", (long) CodePage.TurkishDos);
            this.addConstant("PortugeseDos", (long) CodePage.PortugeseDos);
            this.addConstant("IcelandicDos", (long) CodePage.IcelandicDos);
            this.addConstant("FrenchCanadaDos", (long) CodePage.FrenchCanadaDos);
            this.addConstant("ArabicDos", (long) CodePage.ArabicDos);
            this.addConstant("NordicDos", (long) CodePage.NordicDos);
            this.addConstant("GreekModernDos", (long) CodePage.GreekModernDos);
            this.addConstant("JapaneseDos", (long) CodePage.JapaneseDos);
            this.addConstant("MacintoshRoman", (long) CodePage.MacintoshRoman);
            this.addConstant("TradChineseBig5", (long) CodePage.TradChineseBig5);
            this.addConstant("KoreanKsc5601", (long) CodePage.KoreanKsc5601);
            this.addConstant("KoreanJohab", (long) CodePage.KoreanJohab);
            this.addConstant("CyrillicDos866", (long) CodePage.CyrillicDos866);
            this.addConstant("SimpChineseOtherGb2312", (long) CodePage.SimpChineseOtherGb2312);
            this.addConstant("KoreanJohabWin", (long) CodePage.KoreanJohabWin);
            this.addConstant("Utf16", (long) CodePage.Utf16);
            this.addConstant("Utf8", (long) CodePage.Utf8);
        }
    }

    static {
        // Runs once on class load, so registration happens before any lookup by name through the
        // enum base.
        register(new CodePage.CodePageRegistration());
    }
}
