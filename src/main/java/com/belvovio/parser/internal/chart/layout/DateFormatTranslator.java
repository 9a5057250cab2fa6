/*
 * Converts date format strings between two sets of token letters, one token per call. decodeToken
 * turns D, H, M, S and Y into n, ó, h or p, m and é, and encodeToken maps those letters back.
 * Letters that mean something in the target set are written escaped with a backslash so they stay
 * literal, and any other character is handed to DateFormatBase2.defaultToken. Before each token,
 * pending literal text from literalStart is flushed to the builder. The hourSeen flag carries
 * across decodeToken calls on the same instance and is used to tell minutes from months.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.StringHelper;

class DateFormatTranslator extends StringUtil {
    /**
     * Set when decodeToken sees an hour or seconds token, so that a following M run is read as
     * minutes. It is cleared again once a run has been taken as minutes.
     */
    private boolean hourSeen = false;

    @Override
    public int encodeToken(char[] chars, int pos, int end, int literalStart, StringBuilder sb, FormatState formatState) {
        switch (chars[pos]) {
            case 'D':
            case 'S':
            case 'Y':
            case 'd':
            case 's':
            case 'y':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                // D, S and Y in either case are written with a backslash in front, so the output
                // keeps them as literal characters.
                sb.append('\\');
                sb.append(chars[pos]);
                formatState.type = 48;
                // Every single-letter branch returns -(pos + 1) - 1, which encodes the index just
                // after the token. For example, a token at index 4 returns -6.
                return (-pos) - 2;
            case 'H':
            case 'h':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('M');
                formatState.type = 18;
                return (-pos) - 2;
            case 'M':
            case 'm':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('s');
                formatState.type = 27;
                return (-pos) - 2;
            case 'N':
            case 'n':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('d');
                formatState.type = 19;
                return (-pos) - 2;
            case 'P':
            case 'p':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('m');
                formatState.type = 26;
                return (-pos) - 2;
            case '\u00e9':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('y');
                formatState.type = 17;
                return (-pos) - 2;
            case '\u00f3':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('h');
                formatState.type = 25;
                return (-pos) - 2;
            default:
                return DateFormatBase2.defaultToken(chars, pos, end, literalStart, sb);
        }
    }

    @Override
    public int decodeToken(char[] chars, int pos, int end, int literalStart, StringBuilder sb, FormatState formatState) {
        switch (chars[pos]) {
            case 'D':
            case 'd':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('n');
                formatState.type = 19;
                return (-pos) - 2;
            case 'H':
            case 'h':
                this.hourSeen = true;
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('\u00f3');
                formatState.type = 25;
                return (-pos) - 2;
            case 'M':
            case 'm': {
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                int start = pos;
                pos++;
                // OR-ing with a space lowercases the letter, so a mixed run such as MmM is counted
                // as a single token.
                while (pos < end && (chars[pos] | ' ') == 'm') {
                    pos++;
                }
                int count = pos - start;
                // A run of three or more is treated as a month and written as that many h letters.
                // The return value uses pos already moved past the run, which matches the -(next)
                // - 1 form of the single-letter branches.
                if (count > 2) {
                    sb.append(StringHelper.repeat('h', count));
                    formatState.type = 18;
                    return (-pos) - 1;
                }
                // 'h' by default, 'p' (minutes) after an hour token or before a seconds token
                int letter = 104;
                formatState.type = 18;
                // With no hour before it, the run counts as minutes only if a seconds letter
                // appears ahead before any day, hour or year letter. So mm:ss decodes to pp:mm,
                // while mm/dd decodes to hh/nn.
                if (!this.hourSeen) {
                    scan:
                    for (int j = pos; j < end; j++) {
                        switch (chars[j]) {
                            case 'D':
                            case 'H':
                            case 'Y':
                            case 'd':
                            case 'h':
                            case 'y':
                                break scan;
                            case 'S':
                            case 's':
                                letter = 112;
                                formatState.type = 26;
                                this.hourSeen = false;
                                break scan;
                            default:
                                break;
                        }
                    }
                } else {
                    // After an hour or seconds token the run is treated as minutes, so hh:mm
                    // decodes to óó:pp. The flag is then cleared, so a later M run is judged
                    // afresh.
                    letter = 112;
                    formatState.type = 26;
                    this.hourSeen = false;
                }
                sb.append((char) letter);
                if (count > 1) {
                    sb.append((char) letter);
                }
                return (-pos) - 1;
            }
            case 'N':
            case 'P':
            case 'n':
            case 'p':
            case '\u00e9':
            case '\u00f3':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                // N, P, é and ó are letters of the target set, so they are escaped to stay literal
                // in the decoded string.
                sb.append('\\');
                sb.append(chars[pos]);
                formatState.type = 48;
                return (-pos) - 2;
            case 'S':
            case 's':
                this.hourSeen = true;
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('m');
                formatState.type = 27;
                return (-pos) - 2;
            case 'Y':
            case 'y':
                if (literalStart < pos) {
                    sb.append(chars, literalStart, pos - literalStart);
                }
                sb.append('\u00e9');
                formatState.type = 17;
                return (-pos) - 2;
            default:
                return DateFormatBase2.defaultToken(chars, pos, end, literalStart, sb);
        }
    }
}
