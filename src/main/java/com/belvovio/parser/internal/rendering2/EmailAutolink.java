/*
 * Recognizes the text between an opening and a closing angle-bracket delimiter as an autolink,
 * first as a URI (a scheme of two to 32 characters, a colon, then no whitespace or angle brackets)
 * and then as an email address. The static checks all work on inclusive start and end indices into
 * one string. Once parsed, the token writes a hyperlink whose target gets a "mailto:" prefix when
 * the stored text looks like an address.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class EmailAutolink extends PrefixToken {
    private static char[] localPartSpecials;
    private static char[] schemeSpecials;

    @Override
    final boolean isTerminator(String value, int index) {
        return false;
    }

    @Override
    final boolean parse(TokenReader tokenReader) {
        // The base state is reset before reading, so a reused token keeps nothing from an earlier
        // parse.
        resetState();
        consume(tokenReader);
        return true;
    }

    @Override
    final void accept(TokenVisitor tokenVisitor) {
        tokenVisitor.visitStart(this);
        // The inner text is the display text, because getText in this class adds the angle
        // brackets.
        tokenVisitor.getBuilder().insertHyperlink(super.getText(), getHref(), false);
        tokenVisitor.visitEnd(this);
    }

    static boolean isAutolink(DelimiterNode opener, DelimiterNode closer) {
        // The checked range leaves out both delimiters. For "<a:b>" with the opener at 0 and the
        // closer at 4, indices 1 to 3 are checked.
        opener.linkTo(closer);
        return isAutolinkText(opener.getText(), opener.getEndIndex() + 1, closer.getStartIndex() - 1);
    }

    static boolean isAutolinkText(String text, int start, int end) {
        // The URI form is tried first, so text that passes both checks counts as a URI.
        if (isUri(text, start, end)) {
            return true;
        }
        if (isEmail(text, start, end)) {
            return true;
        }
        return false;
    }
    
    private static boolean isUri(String text, int start, int end) {
        // Find the scheme delimiter
        int i;
        // The count end - start + 1 limits the search to the range, and the colon's absolute index
        // ends the scheme at i - 1.
        if((i = MessageFormatter.indexOf(text, ':', start, end - start + 1)) == -1)
            return false;

        if(! isValidScheme(text, start, i - 1))
            return false;

        // Check the remainder (URI) doesn't contain white space or < > characters
        for(i = i + 1;i <= end;i++) {
            char c;
            if(IndexScanner.isWhitespace(c = text.charAt(i)) || c == '<' || c == '>')
                return false;
        }

        return true;
    }

    private static boolean isEmail(String text, int start, int end) {
        int length = end - start + 1;
        if(length <= 0)
            return false;

        // Last char is neither '@' nor '.'
        char last = text.charAt(end);
        if(last == '@' || last == '.')
            return false;

        // Check there is an @
        int i;
        // The first '@' splits the parts. If it is the first character, the local part is empty,
        // and isValidLocalPart accepts that.
        if((i = MessageFormatter.indexOf(text, '@', start, length)) == -1)
            return false;

        // Check local part
        if(! isValidLocalPart(text, start, i - 1))
            return false;

        int n;
        for(n = i + 1;n <= end;n = i + 2) {
            // Find a domain label
            if((i = MessageFormatter.indexOf(text, '.', n, end - n + 1)) == -1)
                i = end;
            else
                i = i - 1;

            // Check the label
            if(! isValidDomainLabel(text, n, i))
                return false;
        }

        return true;
    }

    private static boolean isValidScheme(String value, int start, int end) {
        // Length of 2-32 characters
        int n = end - start + 1;
        if(n < 2 || n > 32)
            return false;

        // First is letter
        if(! StringHelper.isLetter(value.charAt(start)))
            return false;

        for(int i = start + 1;i <= end;i++) {
            // Other chars are letter, digit, '.', '+', '-'
            if(! StringHelper.isLetterOrDigit(value.charAt(i)) && ! ArrayComparer.contains(schemeSpecials, value.charAt(i)))
                return false;
        }

        return true;
    }

    private static boolean isValidLocalPart(String value, int start, int end) {
        int n = end - start + 1;
        if(n <= 0)
            return true;

        // First is not a dot
        if(value.charAt(start) == '.')
            return false;

        // Reading charAt(i - 1) is safe because the first character was already checked not to be
        // a dot, so the '.' test fails at i == start before the previous index is read.
        for(int i = start;i <= end;i++) {
            // legal characters: letters, digits and !#$%&'*+-/=?^_`{|}~.
            char c;
            if(! StringHelper.isLetterOrDigit(c = value.charAt(i)) && ! ArrayComparer.contains(localPartSpecials, c))
                return false;

            // No two consecutive dots
            if(c == '.' && value.charAt(i - 1) == '.')
                return false;
        }

        return true;
    }

    private static boolean isValidDomainLabel(String text, int start, int end) {
        // 1-63 characters
        int n = end - start + 1;
        // Each label must be between 1 and 63 characters long.
        if(n <= 0 || n > 63)
            return false;

        // First char is alphanumerical
        if(! StringHelper.isLetterOrDigit(text.charAt(start)))
            return false;

        // Last char is not a hyphen
        if(text.charAt(end) == '-')
            return false;

        // Other chars are letter, digit, or '-'
        for(int i = start + 1;i <= end;i++) {
            if(! StringHelper.isLetterOrDigit(text.charAt(i)) && text.charAt(i) != '-')
                return false;
        }

        return true;
    }

    @Override
    final byte getPriority() {
        return 6;
    }

    @Override
    final int getMinLength() {
        return 1;
    }

    @Override
    final String getText() {
        // The stored text is wrapped in angle brackets to rebuild the source form.
        return MessageFormatter.format("{0}{1}{2}", Character.valueOf('<'), super.getText(), Character.valueOf('>'));
    }

    private String getHref() {
        if (isEmailAddress()) {
            return MessageFormatter.format("mailto:{0}", super.getText());
        }
        return super.getText();
    }

    // True when the text contains an '@' and no ':'
    private boolean isEmailAddress() {
        boolean atPresent = false;
        for (int i = 0; i < super.getText().length(); i++) {
            switch (super.getText().charAt(i)) {
                case '@':
                    atPresent = true;
                    break;
                case ':':
                    return false;
            }
        }
        return atPresent;
    }

    static {
        // ArrayComparer.contains looks these up when a character is neither a letter nor a digit.
        localPartSpecials = new char[] { '.', '+', '-', '!', '#', '$', '%', '&', '\'', '*', '/', '=', '?', '^', '_', '`', '{', '|', '}', '~' };
        schemeSpecials = new char[] { '.', '+', '-' };
    }
}
