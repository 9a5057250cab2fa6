/*
 * Represents a lexer token from a style sheet and produces its text with escape sequences
 * resolved, computing it on first use. Escapes the pattern matches are rewritten through
 * replaceEscape, any backslashes still left are stripped, and the result is cached so later calls
 * return the same string. The static helpers unwrap a TokenWrapper node to its CssToken and return
 * that unescaped text, either whole or without its first character. The source wrapper is only
 * stored and printed in toString.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.vendor.common.core.internal.syntax.TokenNode;
import com.belvovio.parser.internal.vendor.common.core.internal.syntax.TokenWrapper;
import com.belvovio.parser.internal.vendor.common.core.internal.lexer.LayoutRecordBase;
import com.belvovio.parser.internal.vendor.common.core.internal.lexer.TokenBase;
import com.belvovio.parser.internal.vendor.common.core.ms.System.Int32;
import com.belvovio.parser.internal.vendor.common.core.ms.System.StringHelper;

public class CssToken extends TokenBase {
    /**
     * Matches a backslash followed by one to six hex digits, newline, carriage return or form feed
     * characters, captured as a group, plus any whitespace after them; the whitespace is consumed
     * so it disappears along with the escape.
     */
    private static final RegexSplitter escapePattern = new RegexSplitter("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");

    private TokenWrapper source;
    /**
     * Cache for unescapedText; it stays null until that method runs with non-null text and is
     * never reset in this class.
     */
    private String unescapedValue;

    public CssToken(LayoutRecordBase owner, int index, int startline, int startcolumn, int length) {
        super(owner, index, startline, startcolumn, length);
    }

    /**
     * Both token-wrapper constructors store a new TokenWrapper built from tw, while setSource
     * stores the given instance as is.
     */
    public CssToken(int symbolId, TokenWrapper tw) {
        super(symbolId);
        source = new TokenWrapper(tw);
    }

    /**
     * Also sets the inherited startColumn and length fields, which the other wrapper constructor
     * leaves as the base class sets them.
     */
    public CssToken(int symbol, TokenWrapper tw, final int startColumn, final int length) {
        super(symbol);
        source = new TokenWrapper(tw);
        this.startColumn = startColumn;
        this.length = length;
    }

    public final CssToken setSource(TokenWrapper value) {
        source = value;
        return this;
    }

    public final TokenWrapper getSource() {
        return source;
    }

    /**
     * Casts node to TokenWrapper and its token to CssToken, so any other node type fails with a
     * ClassCastException; it returns the unescaped text minus its first character, the same result
     * as printableText.
     */
    public static String printableValue(final TokenNode node) {

        final CssToken token = (CssToken) ((TokenWrapper) (node)).getToken();
        final String result = StringHelper.substring(token.unescapedText(), 1);
        return result;
    }

    public static String printableText(final TokenNode node) {
        return StringHelper.substring(((CssToken) ((TokenWrapper) (node)).getToken()).unescapedText(), 1);
    }

    /**
     * Unwraps the node the same way as printableValue but keeps the first character.
     */
    public static String rawValue(final TokenNode node) {
        return ((CssToken) ((TokenWrapper) (node)).getToken()).unescapedText();
    }

    /**
     * Returns null without caching when getText is null. Example: in a\-b the backslash is
     * followed by a non-hex character, so the pattern does not match, and the second step strips
     * the backslash, giving a-b.
     */
    public final String unescapedText() {
        if ((unescapedValue == null) && (getText() != null)) {
            String processedString = getText();

            // The regex only runs when a backslash is present.
            if (StringHelper.indexOf(processedString, (char) 92) != -1) {
                processedString = escapePattern.replace(processedString, new TokenEvaluator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Css.Grammar.CSSToken.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
                    }

                    @Override
                    public String evaluate(RegexMatch regexMatch) {
                        return replaceEscape(regexMatch);
                    }
                });
            }

            // drop any backslashes that are still left
            if (StringHelper.indexOf(processedString, (char) 92) != -1) {
                processedString = StringHelper.replace(processedString, "\\", StringHelper.EMPTY);
            }
            // Caching means the regex and the stripping run at most once per token, as long as the
            // text is non-null.
            unescapedValue = processedString;
        }
        return unescapedValue;
    }

    /**
     * Drops the first character of the match (the backslash) and parses the rest, including any
     * trailing whitespace the pattern captured, with Int32.tryParse under the given number style
     * and the style sheet's format provider; v is a one-element array that receives the parsed
     * value.
     */
    private static String replaceEscape(final RegexMatch m) {
        final int[] v = new int[]{0};
        final String hexDigits = StringHelper.substring(m.getValue(), 1);
        if (!Int32.tryParse(hexDigits,
                ((int) (515)),
                CssStyleSheet.formatProvider, v)) {
            // An escape that cannot be parsed is replaced with nothing, so the whole matched text
            // is removed.
            return StringHelper.EMPTY;
        }
        // The parsed number is narrowed to a single char and returned as a one-character string.
        return StringHelper.repeat((char) v[0], 1);
    }

    @Override
    public String toString() {
        final TextBuilder2 result = new TextBuilder2();
        // Prints the source between slashes, followed by the base token's text form.
        result.append("/").append(source).append("/").append(super.toString());
        return result.toString();
    }
}
