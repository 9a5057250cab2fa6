/*
 * Tokenizes a length value character by character: a number with an optional fraction, exponent
 * and unit, or else a lone sign or dot. scanToken dispatches on the first character, scanNumber
 * and scanDigits consume digits, and matchUnit walks the letters that follow, setting tokenType to
 * a code for the unit matched. Text left after a failed unit match is swallowed by readToEnd and
 * reported as type 42. getTokenOffset then tells nextToken how many trailing characters to drop,
 * so getText returns the numeric part without its unit.
 */
package com.belvovio.parser.internal.c.a.p.internal.tokenizer;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.input.InputSource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

public class LengthTokenizer extends BaseTokenizer {
    /**
     * Goes through the InputSource constructor, which turns skipSpaces off. Spaces therefore stay
     * in the buffer, and a space after a number turns the rest into type 42.
     */
    public LengthTokenizer(InputSource inputSource) {
        super(inputSource);
    }

    @Override
    protected void scanToken() {
        // Any PdfEncryptionException raised during the scan is rethrown as whatever CssErrors.wrap
        // builds from it.
        try {
            switch (this.current) {
                // Nothing is read at end of input, so repeated calls keep returning -1.
                case EOF:
                    this.tokenType = -1;
                    return;
                // A sign is its own token. One char is read past it, and offset 1 later drops that
                // lookahead, so "+5" yields type 1 with text "+", and the next call starts at the
                // 5.
                case '+':
                    this.tokenType = 1;
                    read();
                    return;
                case '-':
                    this.tokenType = 2;
                    read();
                    return;
                // A dot followed by a digit starts a fraction: ".5" ends as type 14. Any other
                // follower gives type 43 and consumes one more char, so ".x" has both chars as its
                // text.
                case '.':
                    switch (read()) {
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
                            scanDigits();
                            return;
                        default:
                            this.tokenType = 43;
                            read();
                            return;
                    }

                // A leading digit starts an integer; the type can still become 14 if a fraction or
                // exponent follows.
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
                    scanNumber();
                    return;
            }
        } catch (PdfEncryptionException ex) {
            throw CssErrors.wrap(ex);
        }
    }

    /**
     * Integer digits loop until the first non-digit. A dot must be followed by a digit, so "1." or
     * "1.x" throws invalidValue with the tokenizer's name. "1.5" continues in scanDigits and drops
     * the integer flag.
     */
    private void scanNumber() {
        while (true) {
            switch (read()) {
                case '.':
                    switch (read()) {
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
                            scanDigits();
                            return;
                        default:
                            throw CssErrors.invalidValue(this.getName());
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
                    finishToken(true);
                    return;
            }
        }
    }

    /**
     * A second dot is not accepted here. In "1.2.3" it goes to matchUnit, matches no unit letter,
     * and the rest becomes type 42.
     */
    private void scanDigits() {
        while (true) {
            switch (read()) {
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
                    finishToken(false);
                    return;
            }
        }
    }

    /**
     * isNumber is true only for an integer with no fraction; when no unit follows, it chooses 13
     * over 14.
     */
    private void finishToken(boolean isNumber) {
        matchUnit(isNumber, false);
    }

    // A unit is recognized only when it reaches the end of the input.
    private void matchUnit(boolean isNumber, boolean hasExponent) {
        // Each level reads one more letter, matched case-insensitively, and a mismatch breaks out
        // with current on the first unmatched char. For "12px": current is 'p', read gives 'x',
        // the next read hits EOF, so the type is 17. "12pxa" reads 'a' instead, falls through to
        // readToEnd and gets 42.
        switch (current) {
            // c followed by m gives cm (19); c followed by h gives ch (49).
            case 'c':
            case 'C':
                switch (read()) {
                    case 'm':
                    case 'M':
                        read();
                        if (current == EOF) {
                            this.tokenType = 19;
                            return;
                        }
                        break;
                    case 'h':
                    case 'H':
                        read();
                        if (current == EOF) {
                            this.tokenType = 49;
                            return;
                        }
                        break;
                }
                break;
            // d splits three ways after p: dpi gives 44, dppx 46 and dpcm 45. d followed by e and
            // g gives deg, 28.
            case 'd':
            case 'D':
                switch (read()) {
                    case 'p':
                    case 'P':
                        switch (read()) {
                            case 'i':
                            case 'I':
                                read();
                                if (current == EOF) {
                                    this.tokenType = 44;
                                    return;
                                }
                                break;
                            case 'p':
                            case 'P':
                                switch (read()) {
                                    case 'x':
                                    case 'X':
                                        read();
                                        if (current == EOF) {
                                            this.tokenType = 46;
                                            return;
                                        }
                                        break;
                                }
                                break;
                            case 'c':
                            case 'C':
                                switch (read()) {
                                    case 'm':
                                    case 'M':
                                        read();
                                        if (current == EOF) {
                                            this.tokenType = 45;
                                            return;
                                        }
                                        break;
                                }
                        }
                        break;
                    case 'e':
                    case 'E':
                        switch (read()) {
                            case 'g':
                            case 'G':
                                read();
                                if (current == EOF) {
                                    this.tokenType = 28;
                                    return;
                                }
                                break;
                        }
                }
                break;
            // After e, an x or m makes ex (16) or em (15); a sign or a digit starts an exponent
            // instead.
            case 'e':
            case 'E':
                switch (read()) {
                    case 'x':
                    case 'X':
                        read();
                        if (current == EOF) {
                            this.tokenType = 16;
                            return;
                        }
                        break;
                    case 'm':
                    case 'M':
                        read();
                        if (current == EOF) {
                            this.tokenType = 15;
                            return;
                        }
                        break;
                    case '+':
                    case '-':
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
                        // Only one exponent is allowed. Its digits are consumed, then matchUnit
                        // recurses with hasExponent set. So "1e+5" ends as 14, and "1e5px" still
                        // takes a unit, giving 17 with text "1e5". A second e followed by a digit
                        // breaks out, and the rest becomes type 42.
                        if (!hasExponent) {
                            while (true) {
                                switch (read()) {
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
                                        matchUnit(false, true);
                                        return;
                                }
                            }
                        }
                        break;
                }
                break;
            // grad needs all four letters to give 29.
            case 'g':
            case 'G':
                switch (read()) {
                    case 'r':
                    case 'R':
                        switch (read()) {
                            case 'a':
                            case 'A':
                                switch (read()) {
                                    case 'd':
                                    case 'D':
                                        read();
                                        if (current == EOF) {
                                            this.tokenType = 29;
                                            return;
                                        }
                                        break;
                                }
                        }
                        break;
                }
                break;
            // hz gives 33; the khz branch below reuses the same letters after a k and gives 34.
            case 'h':
            case 'H':
                switch (read()) {
                    case 'z':
                    case 'Z':
                        read();
                        if (current == EOF) {
                            this.tokenType = 33;
                            return;
                        }
                        break;
                }
                break;
            case 'i':
            case 'I':
                switch (read()) {
                    case 'n':
                    case 'N':
                        read();
                        if (current == EOF) {
                            this.tokenType = 18;
                            return;
                        }
                        break;
                }
                break;
            case 'k':
            case 'K':
                switch (read()) {
                    case 'h':
                    case 'H':
                        switch (read()) {
                            case 'z':
                            case 'Z':
                                read();
                                if (current == EOF) {
                                    this.tokenType = 34;
                                    return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // m is followed by m for mm (20) or by s for ms (31).
            case 'm':
            case 'M':
                switch (read()) {
                    case 'm':
                    case 'M':
                        read();
                        if (current == EOF) {
                            this.tokenType = 20;
                            return;
                        }
                        break;
                    case 's':
                    case 'S':
                        read();
                        if (current == EOF) {
                            this.tokenType = 31;
                            return;
                        }
                        break;
                }
                break;
            // p takes c, x or t: pc is 22, px 17, pt 21.
            case 'p':
            case 'P':
                switch (read()) {
                    case 'c':
                    case 'C':
                        read();
                        if (current == EOF) {
                            this.tokenType = 22;
                            return;
                        }
                        break;
                    case 'x':
                    case 'X':
                        read();
                        if (current == EOF) {
                            this.tokenType = 17;
                            return;
                        }
                        break;
                    case 't':
                    case 'T':
                        read();
                        if (current == EOF) {
                            this.tokenType = 21;
                            return;
                        }
                        break;
                }
                break;
            // r followed by a and d gives rad (30); r followed by e and m gives rem (48).
            case 'r':
            case 'R':
                switch (read()) {
                    case 'a':
                    case 'A':
                        switch (read()) {
                            case 'd':
                            case 'D':
                                read();
                                if (current == EOF) {
                                    this.tokenType = 30;
                                    return;
                                }
                                break;
                        }
                        break;
                    case 'e':
                    case 'E':
                        switch (read()) {
                            case 'm':
                            case 'M':
                                read();
                                if (current == EOF) {
                                    this.tokenType = 48;
                                    return;
                                }
                                break;
                        }
                }
                break;
            // A single s is enough and gives 32, so its offset is 1.
            case 's':
            case 'S':
                read();
                if (current == EOF) {
                    this.tokenType = 32;
                    return;
                }
                break;
            // % likewise gives 23 with offset 1, so "50%" yields the text "50".
            case '%':
                read();
                if (current == EOF) {
                    this.tokenType = 23;
                    return;
                }
                break;
        }
        // Reached with no unit letter or after a mismatch. At EOF a plain integer is 13, and a
        // number with a fraction or exponent is 14.
        if (this.current == EOF) {
            this.tokenType = isNumber ? 13 : 14;
            return;
        }
        // Otherwise all remaining input is consumed and typed 42. With offset 0 its text runs from
        // the token start to the end, so "12q3" comes back whole.
        readToEnd();
        this.tokenType = 42;
    }

    // Length of the sign or unit suffix at the end of the token.
    @Override
    protected int getTokenOffset() {
        // Each value is the suffix length: 2 for two-letter units such as px or ms, 3 for deg,
        // rad, khz, dpi and rem, 4 for grad, dpcm and dppx. Signs, % and s give 1; for a sign,
        // that 1 is the lookahead char read after it, not the sign itself. Every other type,
        // including 13, 14, 42, 43 and -1, gives 0.
        int offset = 0;
        switch (tokenType) {
            case 1:
            case 2:
            case 23:
            case 32:
                offset++;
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
            case 49:
                offset += 2;
                break;

            case 28:
            case 30:
            case 34:
            case 44:
            case 48:
                offset += 3;
                break;

            case 29:
            case 45:
            case 46:
                offset += 4;
                break;
        }
        return offset;
    }
}
