/*
 * Supplies an encoder fallback that swaps characters the target encoding cannot represent for
 * short plain-text substitutes. createFallbackBuffer hands out a fresh buffer for each request. On
 * each fallback the buffer looks up the character in getReplacement and uses "?" when there is no
 * mapping. The encoder then drains the buffer one char at a time through getNextChar until it
 * yields 0. Surrogate pairs always become "?", and getMaxCharCount reports 5 as the bound on
 * replacement length.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.EncoderFallback;
import com.belvovio.parser.internal.encoding.EncoderFallbackBuffer;

class CharReplacementFallback extends EncoderFallback {
    @Override
    public EncoderFallbackBuffer createFallbackBuffer() {
        return new ReplacementFallbackBuffer();
    }

    // Maps a character that cannot be encoded to a plain replacement, or null when there is none.
    public static String getReplacement(char ch) {
        // Cases returning null, including the default, have no mapping, and the buffer turns them
        // into "?"; cases returning an empty string drop the character without any substitute.
        switch (ch) {
            case 0x82:
            case 0x91:
            case 0x92:
                return "'";
            case 0x83:
                return "";
            case 0x84:
            case 0x93:
            case 0x94:
                return "\"";
            case 0x85:
                return StringDecoder.decode(new byte[]{});
            case 0x86:
            case 0x87:
            case 0x88:
            case 0x89:
            case 0x8a:
            case 0x8d:
            case 0x8e:
            case 0x8f:
            case 0x90:
            case 0x9a:
            case 0x9d:
            case 0x9e:
            case 0x9f:
            case 0xa1:
            case 0xa3:
            case 0xa8:
            case 0xaa:
            case 0xac:
            case 0xaf:
            case 0xb0:
            case 0xb1:
            case 0xb4:
            case 0xb5:
            case 0xb6:
            case 0xba:
            case 0xbf:
            case 0xc0:
            case 0xc1:
            case 0xc2:
            case 0xc3:
            case 0xc4:
            case 0xc5:
                return null;
            case 0x8b:
                return "<";
            case 0x8c:
                return "";
            case 0x95:
                return "*";
            case 0x96:
                return "-";
            case 0x97:
                return "-";
            case 0x98:
                return "~";
            case 0x99:
                return StringDecoder.decode(new byte[]{});
            case 0x9b:
                return ">";
            case 0x9c:
                return "";
            case 0xa0:
                return " ";
            case 0xa2:
                return "";
            case 0xa4:
                return "$";
            case 0xa5:
                return "";
            case 0xa6:
                return "|";
            case 0xa7:
            case 0xb7:
                return "*";
            case 0xa9:
                return StringDecoder.decode(new byte[]{});
            case 0xab:
                return "<";
            case 0xad:
                return "";
            case 0xae:
                return StringDecoder.decode(new byte[]{});
            // Superscript digits become caret notation, for example 0xB2 gives "^2" and 0xB9 gives
            // "^1".
            case 0xb2:
                return "^2";
            case 0xb3:
                return "^3";
            case 0xb8:
                return ",";
            case 0xb9:
                return "^1";
            case 0xbb:
                return ">";
            case 0xbc:
                return StringDecoder.decode(new byte[]{});
            case 0xbd:
                return StringDecoder.decode(new byte[]{});
            case 0xbe:
                return StringDecoder.decode(new byte[]{});
            case 0xc6:
                return "";
            case 0xe6:
                return "";
            case 0x132:
                return "";
            case 0x133:
                return "";
            case 0x152:
                return "";
            case 0x153:
                return "";
            case 0x2002:
            case 0x2003:
                return " ";
            case 0x2011:
                return "-";
            case 0x2012:
            case 0x2015:
            case 0x2016:
            case 0x2017:
            case 0x201b:
            case 0x201f:
            case 0x2020:
            case 0x2021:
                return null;
            case 0x2013:
            case 0x2014:
                return "-";
            // Curly single quotes and the low-9 quote all collapse to a plain apostrophe, for
            // example 0x2019 gives "'".
            case 0x2018:
            case 0x2019:
            case 0x201a:
                return "'";
            case 0x201c:
            case 0x201d:
            case 0x201e:
                return "\"";
            case 0x2022:
                return "*";
            case 0x2026:
                return StringDecoder.decode(new byte[]{});
            case 0x2039:
                return "<";
            case 0x203a:
                return ">";
            case 0x20ac:
                return StringDecoder.decode(new byte[]{});
            case 0x2122:
                return StringDecoder.decode(new byte[]{});
            // 0x2639 and 0x263A become the two-character text emoticons ":(" and ":)".
            case 0x2639:
                return ":(";
            case 0x263a:
                return ":)";
            default:
                return null;
        }
    }

    /**
     * Holds the current replacement and a read cursor: fallback loads it, getNextChar and
     * movePrevious walk it, and getRemaining reports how much is left.
     */
    private static class ReplacementFallbackBuffer extends EncoderFallbackBuffer {
        private String replacement;
        private int position;

        /**
         * Reported by getMaxCharCount to the encoder as the upper bound on how many chars one
         * replacement can produce.
         */
        public static int getMaxLength() {
            return 5;
        }


        @Override
        public int getRemaining() {
            // Before the first fallback call replacement is null, so nothing remains.
            if (replacement != null) {
                return replacement.length() - position;
            }
            return 0;
        }

        @Override
        public boolean fallback(char charUnknown, int index) {
            // The cursor is reset before the lookup so that an earlier, partly consumed
            // replacement does not carry into this one.
            position = 0;
            replacement = getReplacement(charUnknown);
            // Unmapped characters become "?", so this method always returns true; an empty-string
            // mapping leaves getRemaining at 0.
            if (replacement == null)
                replacement = "?";

            return true;
        }

        @Override
        public boolean fallback(char charUnknownHigh, char charUnknownLow, int index) {
            position = 0;
            replacement = "?";
            return true;
        }

        @Override
        public char getNextChar() {
            // Returning (char) 0 signals an exhausted buffer; for "^2" successive calls yield '^',
            // '2', then 0.
            if (replacement == null || position == replacement.length())
                return (char) 0;
            return replacement.charAt(position++);
        }

        @Override
        public boolean movePrevious() {
            // Steps back one char so the next getNextChar repeats it, and fails when already at
            // the start.
            if (position > 0) {
                position--;
                return true;
            }
            return false;
        }

        @Override
        public void reset() {
            // Reset loads "?" at position 0, so afterwards getRemaining reports 1 rather than 0.
            replacement = "?";
            position = 0;
        }
    }

    @Override
    public int getMaxCharCount() {
        return ReplacementFallbackBuffer.getMaxLength();
    }
}
