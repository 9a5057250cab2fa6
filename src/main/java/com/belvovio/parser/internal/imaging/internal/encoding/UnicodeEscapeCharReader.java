package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.FallbackBuffer;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.HexParser;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.TextRun;

// Fallback buffer that replaces each character it is given with a "\U+XXXX" escape.
public class UnicodeEscapeCharReader extends FallbackBuffer {

    private String replacement = "";
    private int position = 0;

    @Override
    public int getRemaining() {
        return this.replacement.length() - this.position;
    }

    @Override
    public boolean fallback(char unknownChar, int index) {
        this.replacement = formatEscape(unknownChar);
        this.position = 0;
        return true;
    }

    @Override
    public boolean fallback(char unknownHigh, char unknownLow, int index) {
        this.replacement = TextRun.concat(new String[]{formatEscape(unknownHigh), formatEscape(unknownLow)});
        this.position = 0;
        return true;
    }

    @Override
    public char getNextChar() {
        if (this.position < this.replacement.length()) {
            char charAt = this.replacement.charAt(this.position);
            this.position++;
            return charAt;
        }
        return '\u0000';
    }

    @Override
    public boolean movePrevious() {
        if (this.position == 0) {
            return false;
        }
        this.position--;
        return true;
    }

    private static String formatEscape(char c) {
        return TextRun.concat(new String[]{"\\U+", HexParser.format(c, "X4")});
    }
}
