/*
 * Mutable record of one scanner position: end, escape, space and quote flags, an index, the
 * current character, text and a lookahead reference, with factories for an end marker and for a
 * token.
 */
package com.belvovio.parser.internal.rendering2;

final class ScanState {
    boolean isEnd;
    boolean isEscaped;
    boolean isSpace;
    boolean isQuoted;
    int index;
    char symbol;
    String text;
    AttrRef lookahead;

    ScanState() { reset(); }

    private void reset() {
        isEnd = false;
        isEscaped = false;
        isQuoted = false;
        isSpace = false;
        // An index of -1 marks a token; createEnd sets it to 0 and createToken keeps -1. reset
        // leaves lookahead as it is.
        index = -1;
        symbol = '\0';
        text = null;
    }

    static ScanState createEnd() {
        ScanState state = new ScanState();
        state.isEnd = true;
        state.index = 0;
        return state;
    }

    static ScanState createToken(char symbol, String text) {
        ScanState state = new ScanState();
        state.isEnd = false;
        state.index = -1;
        state.symbol = symbol;
        state.text = text;
        return state;
    }
}
