/*
 * Splits a short expression of signs, digit runs, the letter n and the keywords odd and even into
 * tokens, one per scanToken call, reading through the inherited readChar and current. scanToken
 * picks the token from the current character and leaves current on the first character not
 * consumed, so the next call starts there. getLookaheadLength then reports a length for the token
 * just scanned. Type codes set here are -1 end of input, 0 unrecognized, 1 plus, 2 minus, 3 digit
 * run, 4 n, 5 odd and 6 even.
 */
package com.belvovio.parser.internal.c.a.s.internal.gg;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.CssTokenizer;

public class ExtendedNumberScanner extends CssTokenizer {
    public ExtendedNumberScanner(String str) {
        super(str, true);
    }

    @Override
    protected void scanToken() {
        switch (this.current) {
            case -1:
                this.tokenType = -1;
                return;
            // Spaces are skipped by advancing and scanning again, so a run of k spaces recurses k
            // levels before the real token is typed.
            case ' ':
                readChar();
                scanToken();
                return;
            case '+':
                this.tokenType = 1;
                readChar();
                return;
            case '-':
                this.tokenType = 2;
                readChar();
                return;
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
            // odd and even are typed 5 and 6 only when the keyword ends the input; a letter that
            // does not continue the keyword breaks out of the nested switches and the token
            // becomes type 0.
            case 'E':
            case 'e':
                switch (readChar()) {
                    case 'V':
                    case 'v':
                        switch (readChar()) {
                            case 'E':
                            case 'e':
                                switch (readChar()) {
                                    case 'N':
                                    case 'n':
                                        readChar();
                                        if (this.current == -1) {
                                            this.tokenType = 6;
                                        }
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'N':
            case 'n':
                this.tokenType = 4;
                readChar();
                return;
            case 'O':
            case 'o':
                switch (readChar()) {
                    case 'D':
                    case 'd':
                        switch (readChar()) {
                            case 'D':
                            case 'd':
                                readChar();
                                if (this.current == -1) {
                                    this.tokenType = 5;
                                }
                                return;
                        }
                        break;
                }
                break;
        }
        this.tokenType = 0;
    }

    /**
     * Entered with current already on a digit; it consumes digits until a non-digit, so for 12n it
     * reads 2, stops with current on n and leaves n for the following call.
     */
    private void scanDigits() {
        boolean z;
        do {
            z = false;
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
                    break;
                default:
                    z = true;
                    break;
            }
        } while (!z);
        this.tokenType = 3;
    }

    @Override
    protected int getLookaheadLength() {
        // The counts 3 and 4 equal the letters in odd and even; token types without a case here
        // take the inherited length.
        if (this.current == -1) {
            return 0;
        }
        switch (this.tokenType) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                return super.getLookaheadLength();
        }
    }
}
