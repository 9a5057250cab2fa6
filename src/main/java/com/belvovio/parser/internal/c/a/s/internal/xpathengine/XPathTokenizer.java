/*
 * Splits an expression string into tokens one at a time. For the current token it exposes a type
 * code and, depending on the type, a number, literal text, prefix and local name, or function
 * flag. position is the index just past current; advance moves it and sets current to char 0 once
 * the string is used up, which nextToken reads as the end token. The constructor loads the first
 * character and the first token, so callers read a token's fields and then call nextToken to move
 * on. Fields set by earlier tokens are never cleared, so each getter is meaningful only for the
 * token type that sets it.
 */
package com.belvovio.parser.internal.c.a.s.internal.xpathengine;

import com.belvovio.parser.internal.c.a.s.exceptions.XPathException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.Convert;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlCharType;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

public final class XPathTokenizer {
    private String expression;
    private int position;
    private int tokenType;
    private char current;
    private String localName;
    private String prefix;
    private String literal;
    /**
     * NaN until a numeric token is read, then kept until the next numeric token replaces it.
     */
    private double number = Double.NaN;
    private boolean function;
    /**
     * This instance is used for the whitespace and name-character tests, while digits use the
     * static XmlCharType.isDigit.
     */
    private XmlCharType charType = XmlCharType.getInstance().prepare();

    /**
     * A null expression is rejected. An empty one yields the end token 69 immediately, because
     * advance leaves current at 0.
     */
    public XPathTokenizer(String str) {
        if (str == null) {
            throw XPathException.create("'{0}' is an invalid expression.", StringHelper.EMPTY);
        }
        this.expression = str;
        advance();
        nextToken();
    }

    public final String getExpression() {
        return this.expression;
    }

    private char current() {
        return this.current;
    }

    /**
     * Post-increments position, so after a successful call position is one past current's index.
     * The parse methods rely on this by starting their substring at position - 1.
     */
    private boolean advance() {
        if (this.position < this.expression.length()) {
            String str = this.expression;
            int i = this.position;
            this.position = i + 1;
            this.current = str.charAt(i);
            return true;
        }
        this.current = (char) 0;
        return false;
    }

    public final int getTokenType() {
        return this.tokenType;
    }

    public final String getLocalName() {
        return this.localName;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getLiteral() {
        return this.literal;
    }

    public final double getNumber() {
        return this.number;
    }

    public final boolean isFunction() {
        return this.function;
    }

    /**
     * Stops at the first non-whitespace character, or at the end, where advance returns false and
     * current is 0.
     */
    private void skipWhitespace() {
        while (this.charType.isWhitespace(current()) && advance()) {
        }
    }

    /**
     * Returns false only at the end of input. Every other path either sets a token and returns
     * true, or throws XPathException.
     */
    public final boolean nextToken() {
        skipWhitespace();
        switch (current()) {
            // A NUL character inside the expression cannot be told apart from the end, so it also
            // ends tokenization.
            case 0:
                this.tokenType = 69;
                return false;
            case '\"':
            case '\'':
                this.tokenType = 115;
                this.literal = parseLiteral();
                break;
            case '#':
            case '$':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case '-':
            case '=':
            case '@':
            case '[':
            case ']':
            case '|':
                // Single-character tokens use their character code as the token type.
                this.tokenType = Convert.toInt32(Character.valueOf(current()), Cultures.getInvariantCulture());
                advance();
                break;
            // Each two-character operator reads its first character, advances, and upgrades the
            // type if the expected second character follows. For example, "!=" becomes 78, while a
            // lone "!" keeps 33, its own character code.
            case '!':
                this.tokenType = 33;
                advance();
                if (current() == '=') {
                    this.tokenType = 78;
                    advance();
                    break;
                }
                break;
            // After a dot, a second dot gives 68, and a digit makes a number such as .5 through
            // parseFraction. Anything else leaves 46.
            case '.':
                this.tokenType = 46;
                advance();
                if (current() == '.') {
                    this.tokenType = 68;
                    advance();
                    break;
                } else if (XmlCharType.isDigit(current())) {
                    this.tokenType = 100;
                    this.number = parseFraction();
                    break;
                }
                break;
            case '/':
                this.tokenType = 47;
                advance();
                if (current() == '/') {
                    this.tokenType = 83;
                    advance();
                    break;
                }
                break;
            case '<':
                this.tokenType = 60;
                advance();
                if (current() == '=') {
                    this.tokenType = 76;
                    advance();
                    break;
                }
                break;
            case '>':
                this.tokenType = 62;
                advance();
                if (current() == '=') {
                    this.tokenType = 71;
                    advance();
                    break;
                }
                break;
            default:
                if (XmlCharType.isDigit(current())) {
                    this.tokenType = 100;
                    this.number = parseNumber();
                    break;
                } else if (this.charType.isStartNameChar(current())) {
                    this.tokenType = 110;
                    this.localName = parseName();
                    this.prefix = StringHelper.EMPTY;
                    // Whitespace is allowed before "::" but not before a prefix colon. "a ::b"
                    // gives 97, while "a :b" throws, because the colon found after whitespace must
                    // be doubled.
                    if (current() != ':') {
                        skipWhitespace();
                        if (current() == ':') {
                            advance();
                            if (current() != ':') {
                                throw XPathException.create("'{0}' has an invalid qualified name.", getExpression());
                            }
                            advance();
                            this.tokenType = 97;
                        }
                    } else {
                        advance();
                        if (current() != ':') {
                            this.prefix = this.localName;
                            if (current() == '*') {
                                advance();
                                this.localName = "*";
                            } else if (this.charType.isStartNameChar(current())) {
                                this.localName = parseName();
                            } else {
                                throw XPathException.create("'{0}' has an invalid qualified name.", getExpression());
                            }
                        } else {
                            advance();
                            this.tokenType = 97;
                        }
                    }
                    // Whitespace is skipped so that "f (" still sets the flag. The flag only
                    // records that an opening parenthesis follows, which is left to be the next
                    // token.
                    skipWhitespace();
                    this.function = current() == '(';
                    break;
                } else {
                    throw XPathException.create("'{0}' has an invalid token.", getExpression());
                }
        }
        return true;
    }

    /**
     * The first digit is already current, at index position - 1. The scan covers the digits, an
     * optional '.', and more digits, counting the characters consumed. For example, "12.5]"
     * consumes four characters, converts "12.5", and stops with ']' as current.
     */
    private double parseNumber() {
        int i = this.position - 1;
        int i2 = 0;
        while (XmlCharType.isDigit(current())) {
            advance();
            i2++;
        }
        if (current() == '.') {
            advance();
            i2++;
            while (XmlCharType.isDigit(current())) {
                advance();
                i2++;
            }
        }
        return XmlConvert.toDouble((Object) StringHelper.substring(this.expression, i, i2));
    }

    /**
     * Called after the leading '.' has been consumed with the first digit as current, so the start
     * is position - 2 and the count begins at 1 for the dot. For example, ".25" converts the three
     * characters ".25".
     */
    private double parseFraction() {
        int i = this.position - 2;
        int i2 = 1;
        while (XmlCharType.isDigit(current())) {
            advance();
            i2++;
        }
        return XmlConvert.toDouble((Object) StringHelper.substring(this.expression, i, i2));
    }

    /**
     * Reads up to the next quote of the same kind, so the other quote character may appear inside.
     * There is no escape syntax. The returned text excludes both quotes, so "''" yields an empty
     * string. Reaching the end first throws.
     */
    private String parseLiteral() {
        char quote = current();
        advance();
        int i = this.position - 1;
        int i2 = 0;
        while (current() != quote) {
            if (!advance()) {
                throw XPathException.create("This is an unclosed string.");
            }
            i2++;
        }
        advance();
        return StringHelper.substring(this.expression, i, i2);
    }

    /**
     * The caller has already checked that current is a valid start character. The loop consumes it
     * and every following name character.
     */
    private String parseName() {
        int i = this.position - 1;
        int i2 = 0;
        while (this.charType.isNameChar(current())) {
            advance();
            i2++;
        }
        return StringHelper.substring(this.expression, i, i2);
    }
}
