/*
 * Turns text into a bar pattern string. normalize strips characters outside the
 * digit-and-punctuation set. encode wraps the text in start and stop characters and, when
 * checksums are enabled, inserts a generated checksum before the stop character. Each framed
 * character is then replaced by its encodingTable entry. charToIndex maps digits to 0–9,
 * punctuation to 10–15 and A–D to 16–19, covering all 20 table entries; indexToChar covers only
 * the first 16.
 */
package com.belvovio.parser.internal.barcode.encode;

import com.belvovio.parser.internal.components.embedded.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarChecksumMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.checksum.CodabarChecksumGenerator;
import com.belvovio.parser.internal.components.embedded.barcode.internal.cleaning.BarcodeCleaner;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.components.embedded.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.options.CodabarOptions;
import com.belvovio.parser.internal.barcode.symbology.SymbologyBase;

public class CodabarGenerator extends SymbologyBase {
    /**
     * Indexed through charToIndex: entries 0–15 follow charset order and 16–19 belong to the
     * letters A–D.
     */
    private static final String[] encodingTable = new String[]
    {"101010020", "101020010", "101001020", "200101010", "102010010", 
    "201010010", "100101020", "100102010", "100201010", "201001010", 
    "101002010", "102001010", "20102020", "20201020", "20202010", 
    "10202020", "1020010010", "1001001020", "1010010020", "1010020010"};
    private static final String charset = "0123456789-$:/.+";
    /**
     * Both default to 65, 'A'. The constructor replaces them with getMinBarWidth and
     * getMaxBarWidth, and encode casts them to char.
     */
    private short startChar = 65;
    private short stopChar = 65;
    private CodabarChecksumMode checksumMode2;

    /**
     * Letters, including A–D, are rejected here; an empty string passes because the loop never
     * runs.
     */
    public boolean isValidText(String data) {
        char[] chars;
        int count = (chars = StringUtils.toCharArray(data)).length;

        for(int index = 0; index < count; ++index) {
            char symbol = chars[index];
            if(!CharHelper.isDigit(symbol) && symbol != '-' && symbol != '$' && symbol != ':' && symbol != '.' && symbol != '/' && symbol != '+') {
                return false;
            }
        }

        return true;
    }

    @Override
    protected String normalize(String text) {
        String cleaned = BarcodeCleaner.removeInvalidChars(text, "0123456789-$:/.+");
        // An exception is thrown only when characters were removed and human-readable output is
        // on. Otherwise invalid characters are dropped silently, so "12a3" becomes "123".
        if(!StringUtils.areEqual(cleaned, text) && this.getSettings().isHumanReadable()) {
            throw new BarCodeException(this.getInvalidMessage());
        } else {
            return cleaned;
        }
    }

    public CodabarGenerator(CodabarOptions options) {
        super(options);
        this.checksumMode2 = options.getChecksumMode();
        this.startChar = options.getMinBarWidth();
        this.stopChar = options.getMaxBarWidth();
    }

    @Override
    public String encode(String code) {
        String cleaned = this.normalize(code);
        this.setText(cleaned);
        char start = (char)this.startChar;
        char stop = (char)this.stopChar;
        String framed = StringUtils.format("{0}{1}{2}", new Object[]{Character.valueOf(start), cleaned, Character.valueOf(stop)});
        if(this.getChecksumMode() == EnableChecksum.YES) {
            // The checksum is computed over the framed text, so the start and stop characters take
            // part in it.
            ChecksumGenerator generator = new CodabarChecksumGenerator(framed, this.checksumMode2);
            if(generator != null) {
                String checksum = generator.generate();
                if(checksum != null) {
                    this.setChecksumText(checksum);
                }
            }

            // The text is re-framed so the checksum sits between the data and the stop character.
            framed = StringUtils.format("{0}{1}{2}{3}", new Object[]{Character.valueOf(start), cleaned, this.getChecksumText(), Character.valueOf(stop)});
        }

        BitStringBuilder bits = new BitStringBuilder();
        char[] symbols;
        int count = (symbols = StringUtils.toCharArray(framed)).length;

        for(int index = 0; index < count; ++index) {
            char symbol = symbols[index];
            // Example: with default start and stop, "1" frames to "A1A" and appends the patterns
            // at indices 16, 1 and 16.
            bits.append(encodingTable[charToIndex(symbol)]);
        }

        return bits.toString();
    }

    public static char indexToChar(int index) {
        return "0123456789-$:/.+".charAt(index);
    }

    public static int charToIndex(char symbol) {
        int index = -1;
        if(CharHelper.isDigit(symbol)) {
            // Digits map by subtracting '0', so '7' gives 7.
            index = (short)symbol - 48;
        } else if(CharHelper.isLetter(symbol)) {
            // Only A–D are mapped; lowercase letters and E–Z leave index at -1.
            switch(symbol) {
                case 65:
                    index = 16;
                    break;
                case 66:
                    index = 17;
                    break;
                case 67:
                    index = 18;
                    break;
                case 68:
                    index = 19;
            }
        } else {
            switch(symbol) {
                case 36:
                    index = 11;
                    break;
                case 43:
                    index = 15;
                    break;
                case 45:
                    index = 10;
                    break;
                case 46:
                    index = 14;
                    break;
                case 47:
                    index = 13;
                    break;
                case 58:
                    index = 12;
            }
        }

        // Any unmapped character ends the encoding with an exception rather than producing a
        // partial pattern.
        if(index == -1) {
            throw new BarCodeException("encoder error");
        } else {
            return index;
        }
    }
}
