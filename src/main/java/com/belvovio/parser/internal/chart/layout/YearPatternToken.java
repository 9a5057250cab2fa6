/*
 * Translates one character of a format pattern. '!' becomes a backslash, a run of 'r' or 'R'
 * becomes yyyy and sets the format id to 17, and anything else is handed to
 * FormatLiterals.appendLiteral.
 */
package com.belvovio.parser.internal.chart.layout;

class YearPatternToken extends StringUtil {

    @Override
    public int parseToken(char[] raw, int pos, int tokenType, int idx, StringBuilder sb, FormatState settings) {
        switch (raw[pos]) {
            case '!':
                if (idx < pos)
                    sb.append(raw, idx, pos - idx);
                sb.append('\\');
                // Like the r branch, this returns minus one minus the index just past what was
                // consumed: '!' at 5 gives -7, which encodes index 6.
                return -pos - 2;
            case 'R':
            case 'r':
                if (idx < pos)
                    sb.append(raw, idx, pos - idx);
                sb.append("yyyy");
                pos++;
                // skip the rest of the run of 'r' / 'R'
                for (; pos < tokenType && (raw[pos] | 32) == 114; pos++) {
                }
                settings.formatId = 17;
                return -pos - 1;
            default:
                return FormatLiterals.appendLiteral(raw, pos, tokenType, idx, sb);
        }
    }

    @Override
    public int parseLiteral(char[] raw, int pos, int tokenType, int idx, StringBuilder sb, FormatState settings) {
        return FormatLiterals.appendLiteral(raw, pos, tokenType, idx, sb);
    }
}
