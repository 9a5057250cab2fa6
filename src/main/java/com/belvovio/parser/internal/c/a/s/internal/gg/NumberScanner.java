/*
 * Classifies a CSS-style number with an optional unit suffix, such as 12px, .5em or 3%, into one
 * token type per scanToken call. scanToken handles signs and a leading dot, then hands digits to
 * scanInteger, which can continue into scanFraction after a dot. Both finish in scanKeyword, which
 * matches the unit without regard to case and accepts it only when it runs to the end of the
 * input. Reading goes through the inherited readChar and current, and getLookaheadLength reports
 * the character count of the matched sign or unit.
 */
package com.belvovio.parser.internal.c.a.s.internal.gg;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.CssTokenizer;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.text.TextSource;

public class NumberScanner extends CssTokenizer {
    public NumberScanner(TextSource source) {
        super(source);
    }

    @Override
    protected void scanToken() {
        // Any RuntimeException raised while scanning, including one from readChar, is rethrown as
        // the error ErrorFactory.create builds from it.
        try {
            switch (this.current) {
                case -1:
                    this.tokenType = -1;
                    break;
                // Signs are single-character tokens 1 and 2; the number after them is scanned by
                // the next call.
                case '+':
                    this.tokenType = 1;
                    readChar();
                    break;
                case '-':
                    this.tokenType = 2;
                    readChar();
                    break;
                // A dot followed by a digit starts a fraction with no integer part, as in .5; any
                // other character after the dot gives type 43, and that character is consumed too.
                case '.':
                    switch (readChar()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            this.tokenType = scanFraction();
                            break;
                        default:
                            this.tokenType = 43;
                            readChar();
                            break;
                    }
                    break;
                // A leading digit starts an integer; scanInteger decides whether it turns into a
                // decimal and which unit type it ends with.
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    this.tokenType = scanInteger();
                    break;
            }
        } catch (RuntimeException e) {
            throw ErrorFactory.create(e);
        }
    }

    /**
     * Called with current on the first digit; each readChar moves past one digit until a dot or
     * another non-digit appears. For 12px the loop reads 2, then sees p and returns
     * scanKeyword(true).
     */
    private int scanInteger() {
        while (true) {
            switch (readChar()) {
                // A dot must be followed by a digit: 3.5 continues as a fraction, while 3. or 3.x
                // throws the error built from getText().
                case '.':
                    switch (readChar()) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            return scanFraction();
                        default:
                            throw ErrorFactory.create(getText());
                    }
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    continue;
                default:
                    return scanKeyword(true);
            }
        }
    }

    /**
     * Entered with current on the first fractional digit; it consumes the rest and passes false,
     * so a bare decimal that reaches the end becomes type 14 rather than 13.
     */
    private int scanFraction() {
        while (true) {
            switch (readChar()) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    continue;
                default:
                    return scanKeyword(false);
            }
        }
    }

    // Reads the unit suffix after the number and returns its token type
    private int scanKeyword(boolean isIntegerValue) {
        // Each branch reads one more letter per nesting level and returns a unit type only when
        // readChar reaches end of input right after the last letter. For example 10DEG gives 28,
        // while 10degx breaks out of the switches to the fallback below and ends as 42.
        switch (this.current) {
            // % is accepted only as the final character, giving 23.
            case '%':
                readChar();
                if (this.current == -1) {
                    return 23;
                }
                break;
            case 'C':
            case 'c':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 19;
                        }
                }
                break;
            // d begins three units: deg gives 28, and after dp the next letter selects dpcm 45,
            // dpi 44 or dppx 46.
            case 'D':
            case 'd':
                switch (readChar()) {
                    case 'E':
                    case 'e':
                        switch (readChar()) {
                            case 'G':
                            case 'g':
                                readChar();
                                if (this.current != -1) {
                                    break;
                                } else {
                                    return 28;
                                }
                        }
                        break;
                    case 'P':
                    case 'p':
                        switch (readChar()) {
                            case 'C':
                            case 'c':
                                switch (readChar()) {
                                    case 'M':
                                    case 'm':
                                        readChar();
                                        if (this.current != -1) {
                                            break;
                                        } else {
                                            return 45;
                                        }
                                }
                                break;
                            case 'I':
                            case 'i':
                                readChar();
                                if (this.current != -1) {
                                    break;
                                } else {
                                    return 44;
                                }
                            case 'P':
                            case 'p':
                                switch (readChar()) {
                                    case 'X':
                                    case 'x':
                                        readChar();
                                        if (this.current != -1) {
                                            break;
                                        } else {
                                            return 46;
                                        }
                                }
                                break;
                        }
                        break;
                }
                break;
            // After e, m gives 15 for em and x gives 16 for ex.
            case 'E':
            case 'e':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 15;
                        }
                    case 'X':
                    case 'x':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 16;
                        }
                }
                break;
            // grad needs all four letters to give 29; stopping at any earlier letter breaks to the
            // fallback.
            case 'G':
            case 'g':
                switch (readChar()) {
                    case 'R':
                    case 'r':
                        switch (readChar()) {
                            case 'A':
                            case 'a':
                                switch (readChar()) {
                                    case 'D':
                                    case 'd':
                                        readChar();
                                        if (this.current != -1) {
                                            break;
                                        } else {
                                            return 29;
                                        }
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'H':
            case 'h':
                switch (readChar()) {
                    case 'Z':
                    case 'z':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 33;
                        }
                }
                break;
            case 'I':
            case 'i':
                switch (readChar()) {
                    case 'N':
                    case 'n':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 18;
                        }
                }
                break;
            // khz gives 34 and is matched from its k, apart from hz, which gives 33 in the h
            // branch.
            case 'K':
            case 'k':
                switch (readChar()) {
                    case 'H':
                    case 'h':
                        switch (readChar()) {
                            case 'Z':
                            case 'z':
                                readChar();
                                if (this.current != -1) {
                                    break;
                                } else {
                                    return 34;
                                }
                        }
                        break;
                }
                break;
            // After m, a second m gives 20 for mm and s gives 31 for ms.
            case 'M':
            case 'm':
                switch (readChar()) {
                    case 'M':
                    case 'm':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 20;
                        }
                    case 'S':
                    case 's':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 31;
                        }
                }
                break;
            // After p, c gives 22, t gives 21 and x gives 17.
            case 'P':
            case 'p':
                switch (readChar()) {
                    case 'C':
                    case 'c':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 22;
                        }
                    case 'T':
                    case 't':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 21;
                        }
                    case 'X':
                    case 'x':
                        readChar();
                        if (this.current != -1) {
                            break;
                        } else {
                            return 17;
                        }
                }
                break;
            case 'R':
            case 'r':
                switch (readChar()) {
                    case 'A':
                    case 'a':
                        switch (readChar()) {
                            case 'D':
                            case 'd':
                                readChar();
                                if (this.current != -1) {
                                    break;
                                } else {
                                    return 30;
                                }
                        }
                        break;
                }
                break;
            // A lone s gives 32 only as the last character; s followed by more text goes to the
            // fallback.
            case 'S':
            case 's':
                readChar();
                if (this.current != -1) {
                    break;
                } else {
                    return 32;
                }
        }
        // Reached when no unit matched. At end of input the number has no unit, so 7 gives 13 and
        // 7.5 gives 14; otherwise skipToEnd discards the remaining text and the whole token is
        // type 42.
        if (this.current == -1) {
            return isIntegerValue ? 13 : 14;
        }
        skipToEnd();
        return 42;
    }

    @Override
    protected int getLookaheadLength() {
        // The length is the number of characters in the sign or unit. It is 1 for +, -, % and s, 2
        // for two-letter units such as px or ms, 3 for deg, rad, khz and dpi, and 4 for grad, dpcm
        // and dppx. Unitless numbers, 42, 43 and end of input all stay at 0.
        int len = 0;
        switch (this.tokenType) {
            case 1:
            case 2:
            case 23:
            case 32:
                len = 0 + 1;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 31:
            case 33:
                len = 0 + 2;
                break;
            case 28:
            case 30:
            case 34:
            case 44:
                len = 0 + 3;
                break;
            case 29:
            case 45:
            case 46:
                len = 0 + 4;
                break;
        }
        return len;
    }
}
