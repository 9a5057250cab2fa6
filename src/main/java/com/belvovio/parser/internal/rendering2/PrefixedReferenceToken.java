/*
 * Recognises text of the form [^label]: value, where label becomes the body and value the suffix,
 * and collects the following tokens as children. The read methods share state: readPrefix sets
 * bodyStart and readSuffix sets closeIndex. readPrefix must therefore run before readSuffix, and
 * readSuffix before readSeparator and readBody.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;

final class PrefixedReferenceToken extends PrefixToken {
    private int bodyStart;
    private int closeIndex;

    @Override
    protected final int getLength() {
        return 2;
    }

    @Override
    final byte getTokenType() {
        return (byte) 21;
    }

    @Override
    final int getPriority() {
        return 3;
    }

    @Override
    final boolean matches(String text, int pos) {
        // Accepts only when prefix, separator and a non-empty body were all found and there are at
        // most three leading spaces; PrefixValidator then checks the body from its first to its
        // last index.
        if (!tryParse(text, pos) || "".equals(getPrefix()) || "".equals(getSeparator()) || getBody().length() <= 0 || getLeadingSpaces() > 3) {
            return false;
        }
        return PrefixValidator.isValid(getBody(), 0, getBody().length() - 1);
    }

    @Override
    final boolean consume(TokenReader reader) {
        // Another token of this type closes this one. Type 23 continues it only when isEmpty is
        // false and the indent is above three; otherwise status 2 is set and consumption stops.
        // Other tokens become children, with type 11 swapped for a NoOpToken.
        switch (reader.getTokenType()) {
            case 21:
                close();
                return false;
            case 23:
                if (isEmpty() || reader.getIndent() <= 3) {
                    reader.setStatus(2);
                    return false;
                }
                addChild(reader);
                return true;
            default:
                addChild(reader.getTokenType() == 11 ? new NoOpToken() : reader);
                return true;
        }
    }

    @Override
    final void accept(TokenVisitor visitor) {
    }

    @Override
    protected final String readPrefix(String text, int pos) {
        if (pos + getLength() > text.length()) {
            return "";
        }
        if (MessageFormatter.indexOf(text, "[^", pos, getLength(), StringComparison.INVARIANT_CULTURE) == -1) {
            return "";
        }
        // bodyStart points just past the two-character marker; it is only valid when a non-empty
        // prefix is returned.
        this.bodyStart = pos + getLength();
        return "[^";
    }

    @Override
    protected final String readSeparator(String text, int pos, int prefixLength) {
        if ("".equals(getPrefix())) {
            return "";
        }
        if (this.closeIndex == -1) {
            return "";
        }
        return "]:";
    }

    @Override
    protected final String readBody(String text, int pos, int suffixPos) {
        if ("".equals(getPrefix())) {
            return "";
        }
        if (this.closeIndex == -1) {
            return "";
        }
        return text.substring(this.bodyStart, this.bodyStart + (this.closeIndex - this.bodyStart));
    }

    @Override
    protected final String readSuffix(String text, int pos) {
        if ("".equals(getPrefix())) {
            return "";
        }
        // Example: for [^a]: hi at pos 0, bodyStart is 2, closeIndex 3 and suffixPos 5, and
        // readBody returns a. The suffix runs from 5 to the end found by IndexScanner; an end not
        // past suffixPos gives an empty suffix.
        this.closeIndex = MessageFormatter.indexOf(text, "]:", this.bodyStart, StringComparison.INVARIANT_CULTURE);
        if (this.closeIndex == -1) {
            return "";
        }
        int suffixPos = this.closeIndex + "]:".length();
        int valueEnd = IndexScanner.findValueEnd(text, suffixPos, text.length() - 1);
        if (valueEnd <= suffixPos) {
            return "";
        }
        return text.substring(suffixPos, suffixPos + (valueEnd - suffixPos));
    }
}
