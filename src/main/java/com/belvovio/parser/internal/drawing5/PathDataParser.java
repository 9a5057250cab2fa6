/*
 * Reads a token stream into a series of handler calls. parse reads the first token, then
 * parseCommand dispatches on the current kind (2 to 6) to a routine that checks a fixed sequence
 * of kinds and captures argument text. This repeats while the current token can start a command.
 * Mismatches never stop parsing: expect records the expected kind with the current token's span in
 * the SegmentBuffer and carries on without consuming anything. Another error is recorded only
 * after two more tokens have been accepted.
 */
package com.belvovio.parser.internal.drawing5;

class PathDataParser {
    /**
     * Indexed by row, then by current token kind; row 0 is true only for kind 0, and row 1 only
     * for kinds 2 to 6, the kinds parseCommand dispatches on.
     */
    private static final boolean[][] TOKEN_TABLE = new boolean[][] {
            { true, false, false, false, false, false, false, false, false,
                    false, false, false },
            { false, false, true, true, true, true, true, false, false,
                    false, false, false } };
    Token currentToken;
    SegmentBuffer builder;
    Tokenizer tokenizer;
    Token previousToken;
    /**
     * Starting at 2 lets the first error be recorded; flushSegment resets it to 0 and advance
     * counts it up.
     */
    private int state = 2;
    private ShapeTransformer3 handler;

    public final void setHandler(ShapeTransformer3 value) {
        handler = value;
    }

    public PathDataParser(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
        builder = new SegmentBuffer();
    }

    private void flushSegment(int actual) {
        if (state >= 2)

        {
            builder.add(currentToken.start, currentToken.end, actual);

        }
        state = 0;
    }

    /**
     * Kinds above 10 are skipped: currentToken falls back to the last accepted token before the
     * next read, so previousToken stays the token accepted just before the current one.
     */
    private void advance() {
        while (true) {
            previousToken = currentToken;
            currentToken = tokenizer.getNextToken();
            if (currentToken.kind <= 10) {
                state++;
                return;
            } else {
                currentToken = previousToken;
            }
        }

    }

    /**
     * On a mismatch the current token stays in place, so the caller continues as if the expected
     * token had been present.
     */
    private void expect(int expected) {
        if (currentToken.kind == expected) {
            advance();
        } else {
            flushSegment(expected);
        }
    }

    private boolean matches(int expected) {
        return TOKEN_TABLE[expected][currentToken.kind];
    }

    private void expectKeyword() {
        expect(2);
    }

    private void expectSeparator() {
        expect(3);
    }

    private void expectNumberToken() {
        expect(4);
    }

    private void expectIdentifier() {
        expect(5);
    }

    private void expectLiteral() {
        expect(6);
    }

    private void expectSpace() {
        expect(7);
    }

    private void expectEnd() {
        expect(8);
    }

    private void parseOneArgument(String[] dataRef) {
        expectKeyword();
        expectSpace();
        expect(1);
        // previousToken is the kind-1 token just consumed when expect matched; after a mismatch it
        // is whatever was consumed earlier.
        dataRef[0] = previousToken.text;
        expectEnd();
    }

    private void parseTwoArguments(String[] x1Ref, String[] x2Ref) {
        expectSeparator();
        expectSpace();
        expect(1);
        // A single value fills both outputs, and each further value after a kind-9 token replaces
        // only the second, so values 2, 9, 3, 9, 4 give 2 and 4.
        x2Ref[0] = x1Ref[0] = previousToken.text;
        while (currentToken.kind == 9) {
            advance();
            expect(1);
            x2Ref[0] = previousToken.text;
        }

        expectEnd();
    }

    private void parseNumericArgument(String[] token1Ref) {
        expectNumberToken();
        expectSpace();
        expect(1);
        token1Ref[0] = previousToken.text;
        expectEnd();
    }

    private void parseNameArgument(String[] token1Ref) {
        expectIdentifier();
        expectSpace();
        expect(1);
        token1Ref[0] = previousToken.text;
        expectEnd();
    }

    private void parseListArguments(String[] x1Ref, String[] x2Ref) {
        expectLiteral();
        expectSpace();
        expect(1);
        // The second output defaults to "0" and is replaced by each directly following kind-1
        // token: 5 gives (5, 0), and 5 7 gives (5, 7).
        x2Ref[0]= "0";
        x1Ref[0] = previousToken.text;
        while (currentToken.kind == 1) {
            advance();
            x2Ref[0] = previousToken.text;

        }
        expectEnd();
    }

    private void parseCommand() {
        String x1Ref = null;
        String x2Ref = null;
        if (currentToken.kind == 2) {
            String[] tempVar = new String[] { x1Ref };
            parseOneArgument(tempVar);
            x1Ref = tempVar[0];
            // handler must be set through setHandler before parse reaches a command, or this call
            // throws a NullPointerException.
            handler.applyRotate(x1Ref);
        } else if (currentToken.kind == 3) {
            String[] tempVar2 = new String[] { x1Ref };
            String[] tempVar3 = new String[] { x2Ref };
            parseTwoArguments(tempVar2, tempVar3);
            x1Ref = tempVar2[0];
            x2Ref = tempVar3[0];
            handler.applyScale(x1Ref, x2Ref);
        } else if (currentToken.kind == 4) {
            String[] tempVar4 = new String[] { x1Ref };
            parseNumericArgument(tempVar4);
            x1Ref = tempVar4[0];
            handler.applySkewX(x1Ref);
        } else if (currentToken.kind == 5) {
            String[] tempVar5 = new String[] { x1Ref };
            parseNameArgument(tempVar5);
            x1Ref = tempVar5[0];
            handler.applySkewY(x1Ref);
        } else if (currentToken.kind == 6) {
            String[] tempVar6 = new String[] { x1Ref };
            String[] tempVar7 = new String[] { x2Ref };
            parseListArguments(tempVar6, tempVar7);
            x1Ref = tempVar6[0];
            x2Ref = tempVar7[0];
            handler.applyTranslate(x1Ref, x2Ref);
        } else {
            // An unknown kind is recorded as kind 11 without being consumed. matches(1) then ends
            // the loop, and because state is now 0, a failing expect(0) in parse records no second
            // error.
            flushSegment(11);
        }
    }

    private void parseCommands() {
        parseCommand();
        while (matches(1)) {
            parseCommand();
        }
    }

    public final void parse() {
        currentToken = new Token();
        currentToken.text = "";
        advance();
        parseCommands();
        expect(0);
    }
}
