package com.belvovio.parser.internal.globalization.calendar;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.lib.dotnet.runtime.system.exceptions.ArgumentNullException;

public class TextInfo {
    private int lcid;
    private String charString;
    private String cultureName;
    private int hashSeed;
    private boolean invariant;
    private CultureInfo2 culture;
    private boolean isTurkish;
    private TextInfo.CasingData casingData;

    /**
     * data is null-checked before culture. isTurkish follows the culture's own lcid, not the lcid
     * argument; that argument is only stored and used by equals, hashCode, toString and getLcid.
     */
    TextInfo(CultureInfo2 culture, int lcid, TextInfo.CasingData data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (culture == null) {
            throw new ArgumentNullException("CultureInfo");
        } else {
            this.lcid = lcid;
            this.culture = culture;
            this.casingData = data;
            // Lcid 31 and 44 set the flag and then fall into an empty default, so any other value
            // leaves isTurkish false.
            switch (culture.getLcid()) {
                case 31:
                case 44:
                    this.isTurkish = true;
                default:
            }
        }
    }

    /**
     * Calls the getters instead of reading the fields, so cloning fills in the symbol string and
     * culture name caches on both the source and the copy.
     */
    private TextInfo(TextInfo source) {
        this.lcid = source.lcid;
        this.hashSeed = source.hashSeed;
        this.invariant = source.invariant;
        this.charString = source.getSymbolString();
        this.cultureName = source.getCultureName();
        this.culture = source.culture;
        this.isTurkish = source.isTurkish;
        this.casingData = source.casingData;
    }

    public int getCodePage() {
        return this.casingData.codePage;
    }

    public int getLcid() {
        return this.lcid;
    }

    public String getSymbolString() {
        // Built from casingData.symbol on the first call and reused after that.
        if (this.charString == null) {
            this.charString = Character.toString(this.casingData.symbol);
        }

        return this.charString;
    }

    public String getCultureName() {
        if (this.cultureName == null) {
            this.cultureName = this.culture.getName();
        }

        return this.cultureName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            TextInfo other = (TextInfo) obj;
            if (this.lcid != other.lcid) {
                return false;
            } else {
                // Cultures are compared with CultureInfo2.equals, and two null cultures count as
                // equal. hashCode uses lcid alone, which stays consistent because equal objects
                // must share lcid.
                if (this.culture != null) {
                    if (!this.culture.equals(other.culture)) {
                        return false;
                    }
                } else if (other.culture != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.lcid;
    }

    @Override
    public String toString() {
        return "TextInfo - " + this.lcid;
    }

    public char toLower(char c) {
        // Plain ASCII below '@' and the range after '`' need no mapping.
        if (c < '@' || '`' < c && c < 128) {
            return c;
        } else if ('A' <= c && c <= 'Z' && (!this.isTurkish || c != 'I')) {
            return (char) (c + 32);
        } else if (this.culture != null && this.culture.getLcid() != 127) {
            switch (c) {
                case 'I':
                    if (this.isTurkish) {
                        return '\u0131';
                    }
                    break;
                case '\u0130':
                    return 'i';
                case '\u01c5':
                    return '\u01c6';
                case '\u01c8':
                    return '\u01c9';
                case '\u01cb':
                    return '\u01cc';
                case '\u01f2':
                    return '\u01f3';
                case '\u03d2':
                    return '\u03c5';
                case '\u03d3':
                    return '\u03cd';
                case '\u03d4':
                    return '\u03cb';
            }

            return AlphabetHelper.toLower(c);
        } else {
            return AlphabetHelper.toLower(c);
        }
    }

    public String toLower(String text) {
        StringBuilder builder = new StringBuilder();
        // text must not be null, since toCharArray would throw NullPointerException. Each char is
        // mapped on its own, so the result has the same length as the input.
        char[] chars = text.toCharArray();
        char[] array = chars;
        int length = chars.length;

        for (int index = 0; index < length; ++index) {
            char current = array[index];
            builder.append(this.toLower(current));
        }

        return builder.toString();
    }

    public char toUpper(char c) {
        // Everything below '`' is returned unchanged, including 'A' through 'Z' and the digits.
        if (c < '`') {
            return c;
        } else if ('a' <= c && c <= 'z' && (!this.isTurkish || c != 105)) {
            return (char) (c - 32);
        } else if (this.culture != null && this.culture.getLcid() != 127) {
            switch (c) {
                case 'i':
                    if (this.isTurkish) {
                        return '\u0130';
                    }
                    break;
                // Dotless i uppers to plain 'I' for every culture other than 127.
                case '\u0131':
                    return 'I';
                case '\u01c5':
                    return '\u01c4';
                case '\u01c8':
                    return '\u01c7';
                case '\u01cb':
                    return '\u01ca';
                case '\u01f2':
                    return '\u01f1';
                case '\u0390':
                    return '\u03aa';
                case '\u03b0':
                    return '\u03ab';
                case '\u03d0':
                    return '\u0392';
                case '\u03d1':
                    return '\u0398';
                case '\u03d5':
                    return '\u03a6';
                case '\u03d6':
                    return '\u03a0';
                case '\u03f0':
                    return '\u039a';
                case '\u03f1':
                    return '\u03a1';
            }

            return AlphabetHelper.toUpper(c);
        } else {
            return AlphabetHelper.toUpper(c);
        }
    }

    @Override
    public Object clone() {
        // Shallow copy through the private constructor: culture and casingData stay shared with
        // the source.
        return new TextInfo(this);
    }

    /**
     * Holds code-page numbers and a symbol character; getCodePage reads codePage, and
     * getSymbolString reads symbol.
     */
    public static class CasingData {
        private int codePage;
        private int oemCodePage;
        private int macCodePage;
        private int ebcdicCodePage;
        private char symbol;

        public CasingData(int codePage, int oemCodePage, int macCodePage, int ebcdicCodePage, char symbol) {
            this.codePage = codePage;
            this.oemCodePage = oemCodePage;
            this.macCodePage = macCodePage;
            this.ebcdicCodePage = ebcdicCodePage;
            this.symbol = symbol;
        }
    }
}
