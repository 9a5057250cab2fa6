/*
 * Translates date-format letters between two alphabets. encodeChar turns t into h and å into y,
 * and escapes Y, H, y and h with a backslash. decodeChar maps y and Y to å and h and H to t, and
 * escapes t and å, so t and å survive a round trip. All other characters go to
 * DateFormatBase2.handleDefault.
 */
package com.belvovio.parser.internal.chart.layout;

class SymbolTranslator extends StringUtil {

    @Override
    public int encodeChar(char[] chars, int pos, int dataLength, int copyBegin, StringBuilder resultCode, FormatState formatState) {
        switch (chars[pos]) {
            case 't':
                // Literal text from copyBegin up to pos is flushed first, so the output keeps the
                // input's order.
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                resultCode.append('h');
                formatState.code = 25;
                // The result -pos - 2 is negative and still recovers pos: for pos 5 it is -7.
                // formatState.code records which replacement was made.
                return -pos - 2;
            case '\u00e5':
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                resultCode.append('y');
                formatState.code = 17;
                return -pos - 2;
            case 'Y':
            case 'H':
            case 'y':
            case 'h':
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                // Escaped letters are copied with a preceding backslash, so y becomes \y.
                resultCode.append('\\');
                resultCode.append(chars[pos]);
                formatState.code = 48;
                return -pos - 2;
            default:
                return DateFormatBase2.handleDefault(chars, pos, dataLength, copyBegin, resultCode);
        }
    }

    @Override
    public int decodeChar(char[] chars, int pos, int dataLength, int copyBegin, StringBuilder resultCode, FormatState formatState) {
        switch (chars[pos]) {
            case 'Y':
            case 'y':
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                resultCode.append('\u00e5');
                formatState.code = 17;
                return -pos - 2;
            case 't':
            case '\u00e5':
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                resultCode.append('\\');
                resultCode.append(chars[pos]);
                formatState.code = 48;
                return -pos - 2;
            case 'H':
            case 'h':
                if (copyBegin < pos) {
                    resultCode.append(chars, copyBegin, pos - copyBegin);
                }
                // h and H both become t, the inverse of encodeChar's t to h.
                resultCode.append('t');
                formatState.code = 25;
                return -pos - 2;
            default:
                return DateFormatBase2.handleDefault(chars, pos, dataLength, copyBegin, resultCode);
        }
    }
}
