/*
 * Splits a template string into tokens using a stack of modes: plain text, tag, expression and
 * quoted string. nextToken picks the reader for the current mode. Readers push a mode when they
 * meet an opener ("<tp:", "</tp:", '#', '"') and pop it when they consume the matching closer, so
 * an expression inside a string inside a tag unwinds in order. Each token is sliced from the input
 * between the start recorded by markTokenStart and the current position. saveState and
 * restoreState capture and roll back position, line, column, mode and stack depth.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.I;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.d.f;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

class TemplateLexer {
    /**
     * Maps identifier text to token type codes, and is shared by all instances and filled once by
     * the static block. readIdentifier emits the mapped code on a hit and type 2 otherwise.
     */
    static final a_2<String, Integer> keywords = new a_2<>();
    /**
     * One of the LexMode values, and it selects the reader in nextToken. Modes that were active
     * earlier wait on modeStack until popMode restores them.
     */
    private int currentMode;
    private f<Integer> modeStack;
    /**
     * line and column are 1-based and are advanced by advance and newLine. position is the 0-based
     * index of the next unread character in input.
     */
    private int line;
    private int column;
    private int position;
    private final String input;
    /**
     * Snapshot taken by markTokenStart when a token begins. makeToken uses tokenStart for the
     * value slice and tokenLine/tokenColumn for the position it reports.
     */
    private int tokenLine;
    private int tokenColumn;
    private int tokenStart;

    public TemplateLexer(String input) {
        // Rejecting null here lets peek and advance use input without further checks.
        if (input == null)
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(ByteStringDecoder.decode(new byte[]{}));

        this.input = input;
        initialize();
    }

    private void pushMode(int mode) {
        // Stores the caller's mode so that the matching popMode returns to it.
        this.modeStack.b(this.currentMode);
        this.currentMode = mode;
    }

    private void popMode() {
        // Restores whatever mode the latest pushMode saved. For example, Text pushes Expression at
        // '#', and the closing '#' pops back to Text.
        this.currentMode = modeStack.b();
    }

    private void initialize() {
        this.modeStack = new f<>();
        this.currentMode = LexMode.Text;
        // Text is stored as a base entry, so the stack depth starts at 1 and saveState never
        // records an empty stack.
        this.modeStack.b(this.currentMode);
        this.line = 1;
        this.column = 1;
        this.position = 0;
    }

    /**
     * Removes stack entries until the depth is no greater than the saved one, then overwrites
     * position, line, column and mode. It only removes entries, so it reaches the saved depth when
     * the stack has grown since saveState.
     */
    public final void restoreState(LexerState state) {
        // Unwind the mode stack back to the saved depth
        while (modeStack.size() > state.stackDepth && modeStack.size() > 0)
            modeStack.b();

        this.line = state.line;
        this.column = state.column;
        this.position = state.position;
        this.currentMode = state.mode;
    }

    public final LexerState saveState() {
        // Records the stack depth rather than its contents, because restoreState only needs to
        // know how far to unwind.
        return new LexerState(this.line, this.column, this.position, this.modeStack.size(), this.currentMode);
    }

    /**
     * Past the end this returns '\0', which every reader treats as end of input. For input "ab" at
     * position 1, peek(1) looks at index 2, which is not less than 2, so it returns '\0'. A
     * literal NUL in the input reads the same way.
     */
    protected final char peek(int offset) {
        if (this.position + offset >= input.length())
            return '\0';

        return input.charAt(this.position + offset);
    }

    /**
     * Has no bounds check, so callers only advance after peek has shown a character. It bumps
     * column only; line breaks are counted by newLine through skipWhitespace.
     */
    protected final char advance() {
        char c = input.charAt(this.position);
        ++this.position;
        ++this.column;
        return c;
    }

    /**
     * Consumes offset characters and returns the last one. offset must be positive, and callers
     * pass 2 for doubled "" or ##, 4 for "<tp:" and 5 for "</tp:".
     */
    protected final char skip(int offset) {
        if (offset <= 0)
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

        // Always overwritten, because the loop runs at least once for a positive offset.
        char c = ' ';

        while (offset > 0) {
            c = advance();
            offset--;
        }

        return c;
    }

    private void newLine() {
        ++this.line;
        this.column = 1;
    }

    /**
     * Reports the current line and column, which is the end of the text just read, unlike
     * makeToken, which reports where the token started.
     */
    protected final Token newToken(int type, String value) {
        return new Token(type, value, line, column);
    }

    protected final Token makeToken(int type) {
        // Slices from tokenStart up to position. For example, tokenStart 4 and position 9 give the
        // 5 characters at indexes 4 to 8.
        String value = r.b(input, this.tokenStart, this.position - this.tokenStart);
        // Unescape doubled quote and hash characters
        if (type == 29)
            value = r.a(value, ByteStringDecoder.decode(new byte[]{}), ((char) 34) + "");

        // Text (3) and string-part (29) tokens collapse doubled hashes, so "a##b" becomes "a#b".
        if (type == 29 || type == 3)
            value = r.a(value, "##", ((char) 35) + "");

        return new Token(type, value, this.tokenLine, this.tokenColumn);
    }

    /**
     * Consumes spaces, tabs, LF, CR and CRLF, and counts CRLF as a single line break.
     */
    protected final void skipWhitespace() {
        while (true) {
            switch (peek(0)) {
                case ' ':
                case '\t':
                    advance();
                    continue;

                case '\n':
                    advance();
                    newLine();
                    continue;

                case '\r':
                    advance();

                    // Consuming the LF of a CRLF here keeps it from triggering a second newLine.
                    if (peek(0) == '\n')
                        advance();

                    newLine();
                    continue;

                default:
                    return;
            }
        }
    }

    private void markTokenStart() {
        this.tokenLine = this.line;
        this.tokenColumn = this.column;
        this.tokenStart = this.position;
    }

    /**
     * Each call returns exactly one token. At end of input, peek keeps returning '\0', so repeated
     * calls keep yielding type 0 tokens.
     */
    public final Token nextToken() {
        switch (this.currentMode) {
            case LexMode.Text:
                return readText();

            case LexMode.Tag:
                return readTag();

            case LexMode.Expression:
                return readDefault();

            case LexMode.String:
                return readString();

            default:
                // Reached only when currentMode holds a value outside the four LexMode constants,
                // for example one set through restoreState.
                throw new TemplateSyntaxException(r.a(new String[]{}), line, column, position);
        }
    }

    /**
     * Reads inside "#...#". It returns 27 for an opening quote, 13 for '.', 17 and 18 for
     * brackets, 11 and 12 for parentheses, 10 for the closing '#', 14 for ',', and number or
     * identifier tokens.
     */
    private Token readDefault() {
        markTokenStart();

        char c = peek(0);

        switch (c) {
            case '\0':
                return makeToken(0);

            case ' ':
            case '\r':
            case '\n':
            case '\t':
                skipWhitespace();
                // The recursive call marks a fresh token start, so skipped whitespace never
                // becomes part of the next token.
                return readDefault();

            case '"':
                advance();
                // The opening quote is its own type 27 token; the string's content is read by
                // readString on later calls.
                pushMode(LexMode.String);
                return makeToken(27);

            case '.':
                advance();
                return makeToken(13);

            case '-':
                // A '-' goes to readNumber only when I.c accepts the following character.
                // Otherwise it drops to the identifier test below.
                if (I.c(peek(1)))
                    return readNumber();

                break;

            case '[':
                advance();
                return makeToken(17);

            case ']':
                advance();
                return makeToken(18);

            case '(':
                advance();
                return makeToken(11);

            case ')':
                advance();
                return makeToken(12);

            case '#':
                advance();
                // The closing '#' ends the expression and returns to the mode that opened it,
                // either Text or String.
                popMode();
                return makeToken(10);

            case ',':
                advance();
                return makeToken(14);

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
                return readNumber();
        }

        // An identifier may start with '_' or with any character I.e accepts.
        if (I.e(c) || c == '_')
            return readIdentifier();

        // Any other character is a syntax error that reports the current line, column and
        // position.
        throw new TemplateSyntaxException(r.a(new Object[]{}), line, column, position);
    }

    /**
     * Reads inside a "<tp:" or "</tp:" tag: names, '=', quoted values, and the closers '>' (5) and
     * "/>" (6). Both closers pop back to the mode that pushed Tag.
     */
    private Token readTag() {
        markTokenStart();

        do {
            char c = peek(0);

            switch (c) {
                case '\0':
                    return makeToken(0);

                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    skipWhitespace();
                    // Re-marking after whitespace keeps the next token's start and position from
                    // including the skipped characters.
                    markTokenStart();
                    continue;

                case '=':
                    advance();
                    return makeToken(8);

                case '/':
                    if (peek(1) == '>') {
                        skip(2);
                        popMode();
                        return makeToken(6);
                    }

                    // A '/' that is not followed by '>' is left for the identifier test below.
                    break;

                case '>':
                    advance();
                    popMode();
                    return makeToken(5);

                case '"':
                    advance();
                    // A quoted attribute value enters String mode, and its closing quote pops back
                    // to Tag.
                    pushMode(LexMode.String);
                    return makeToken(27);
            }

            if (I.e(c) || c == '_')
                return readIdentifier();

            throw new TemplateSyntaxException(r.a(new Object[]{}), line, column, position);

        } while (true);
    }

    /**
     * Collects literal text up to an unescaped '"' or '#'. If text was collected, it returns it as
     * type 29 and leaves the delimiter for the next call. That call sees the delimiter at
     * tokenStart and emits 28 (closing quote, pop) or 9 (expression start, push Expression). For
     * ab""c" it first returns ab""c as type 29, and the next call returns 28.
     */
    private Token readString() {
        markTokenStart();

        do {
            switch (peek(0)) {
                case '\0':
                    // Input that ends inside a string yields type 0, whose value is whatever text
                    // was collected since tokenStart.
                    return makeToken(0);

                case '\n':
                case '\r':
                    // tokenStart is not reset here, so line breaks and any spaces after them stay
                    // in the string's value while line counting stays correct.
                    skipWhitespace();
                    continue;

                case '"':
                    if (peek(1) == '"') {
                        skip(2);
                        continue;
                    }

                    // The delimiter is consumed only when it starts a token, which is what splits
                    // text and delimiter into separate tokens.
                    if (this.position == this.tokenStart) {
                        advance();
                        popMode();
                        return makeToken(28);
                    }

                    return makeToken(29);

                case '#':
                    if (peek(1) == '#') {
                        skip(2);
                        continue;
                    }

                    if (this.tokenStart == this.position) {
                        advance();
                        pushMode(LexMode.Expression);
                        return makeToken(9);
                    }

                    return makeToken(29);
            }

            advance();

        } while (true);
    }

    /**
     * Reads plain template text and uses the same scheme as readString: text before "<tp:",
     * "</tp:" or an unescaped '#' is returned as type 3, and the delimiter becomes its own token
     * on the next call.
     */
    private Token readText() {
        markTokenStart();

        do {
            switch (peek(0)) {
                case '\0':
                    // Trailing text is returned first as type 3, and the following call then
                    // returns type 0.
                    if (this.tokenStart == this.position)
                        return makeToken(0);

                    return makeToken(3);

                case '\n':
                case '\r':
                    skipWhitespace();
                    continue;

                case '#':
                    if (peek(1) == '#') {
                        skip(2);
                        continue;
                    }

                    if (this.tokenStart == this.position) {
                        advance();
                        pushMode(LexMode.Expression);
                        return makeToken(9);
                    }

                    return makeToken(3);

                case '<':
                    // Opening "<tp:" tag
                    if (peek(1) == 't' && peek(2) == 'p' && peek(3) == ':') {
                        // An opening tag yields type 4 and a closing tag yields type 7. Both push
                        // Tag mode, which lasts until '>' or "/>".
                        if (this.tokenStart == this.position) {
                            skip(4);
                            pushMode(LexMode.Tag);
                            return makeToken(4);
                        }

                        return makeToken(3);
                    }

                    // Closing "</tp:" tag
                    if (peek(1) == '/' && peek(2) == 't' && peek(3) == 'p' && peek(4) == ':') {
                        if (this.tokenStart == this.position) {
                            skip(5);
                            pushMode(LexMode.Tag);
                            return makeToken(7);
                        }

                        return makeToken(3);
                    }

                    // Any other '<' is ordinary text and is consumed by the advance below.
                    break;
            }

            advance();

        } while (true);
    }

    /**
     * Callers have already checked the first character, so it is consumed without a test. '=', CR
     * and LF continue the identifier and are then removed from its value. For name="v" in a tag,
     * this reads name= and looks up name.
     */
    protected final Token readIdentifier() {
        markTokenStart();
        advance();

        do {
            char c = peek(0);

            if (!I.f(c) && c != '_' && c != '=' && c != '\r' && c != '\n') {
                String value = r.b(input, this.tokenStart, this.position - this.tokenStart);
                value = r.a(value, "=", r.a);
                value = r.a(value, "\r", r.a);
                value = r.a(value, "\n", r.a);

                // A keyword hit is built by makeToken from the raw slice at the start position.
                // Other identifiers keep the stripped value through newToken at the current
                // position.
                if (keywords.containsKey(value))
                    return makeToken(keywords.get_Item(value));

                return newToken(2, value);
            }

            advance();

        } while (true);
    }

    /**
     * The first character, a digit or '-', is consumed unconditionally. The number then extends
     * over characters I.i accepts plus at most one fractional point.
     */
    protected final Token readNumber() {
        markTokenStart();

        advance();

        // Becomes true once a fractional part is read, which selects type 16 over 15. A second '.'
        // then ends the number and is lexed next as a type 13 token.
        boolean t = false;

        do {
            char c = peek(0);

            if (I.i(c)) {
                advance();
                continue;
            }

            // A single decimal point followed by a digit makes it a fractional number
            if (c == '.' && !t && I.i(peek(1))) {
                advance();
                t = true;
                continue;
            }

            break;

        } while (true);

        return makeToken(t ? 16 : 15);
    }

    static {
        // Registers eight keyword texts, each mapped to one of the type codes 19 through 26.
        keywords.set_Item("", 19);
        keywords.set_Item(ByteStringDecoder.decode(new byte[]{}), 20);
        keywords.set_Item("", 21);
        keywords.set_Item(ByteStringDecoder.decode(new byte[]{}), 22);
        keywords.set_Item("", 23);
        keywords.set_Item("", 24);
        keywords.set_Item(ByteStringDecoder.decode(new byte[]{}), 25);
        keywords.set_Item(ByteStringDecoder.decode(new byte[]{}), 26);
    }

    /**
     * Integer constants that nextToken switches on to pick a reader. The private constructor keeps
     * the class from being instantiated.
     */
    public static final class LexMode extends j {
        public static final int Text = 0;
        public static final int Tag = 1;
        public static final int Expression = 2;
        public static final int String = 3;

        static {
            // Registers each constant with a name through the j base class.
            register(new e(LexMode.class, Integer.class) {{
                addConstant(ByteStringDecoder.decode(new byte[]{}), Text);
                addConstant(ByteStringDecoder.decode(new byte[]{}), Tag);
                addConstant(ByteStringDecoder.decode(new byte[]{}), Expression);
                addConstant(ByteStringDecoder.decode(new byte[]{}), String);
            }});
        }

        private LexMode() {
        }
    }
}
