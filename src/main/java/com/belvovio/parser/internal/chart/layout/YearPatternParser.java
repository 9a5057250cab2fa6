/*
 * Rewrites number format tokens, turning each run of 'a' or 'A' into a four-letter year and
 * passing other tokens to FormatTokenWriter.
 */
package com.belvovio.parser.internal.chart.layout;

/*package*/ class YearPatternParser extends StringUtil {

    @Override
    public int parseYear(char[] s, int index, int lastIndex, int curIndex, StringBuilder sb, FormatState formatState) {
        // 'a' or 'A' runs are written as a four-digit year
        if ((s[index] | 32) == 'a') {
            // Literal text from curIndex is copied first so it stays ahead of the year.
            if (curIndex < index) {
                sb.append(s, curIndex, index - curIndex);
            }

            sb.append("yyyy");

            ++index;
            while (index < lastIndex && (s[index] | 32) == 'a') {
                ++index;
            }

            formatState.formatType = 17;
            // Returns the position after the run as -(index + 1), so a run ending at 5 returns -6.
            return -index - 1;
        } else {
            return FormatTokenWriter.appendToken(s, index, lastIndex, curIndex, sb);
        }
    }

    @Override
    public int parseOther(char[] s, int index, int lastIndex, int curIndex, StringBuilder sb, FormatState formatState) {
        return FormatTokenWriter.appendToken(s, index, lastIndex, curIndex, sb);
    }
}
