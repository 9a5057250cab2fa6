/*
 * Encodes chars into an ISO-2022-JP style byte stream. It tracks which character set the output is
 * in and writes an escape sequence or a shift byte whenever the next char needs a different set.
 * The six-argument getBytes does the work: chars 0xff61 to 0xff9f get their bytes and set from the
 * subclass hooks encodeChar and getCharSet, and every other char gets them from the shared JIS
 * table. currentSet and previousSet carry the active set across calls, so a stream can be encoded
 * in pieces. The four-argument getBytes only counts output, and reset puts both fields back to
 * ASCII.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoders.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

abstract class Iso2022JpEncoderBase extends EncoderBase {
  /**
   * SHIFT is entered with the single byte 0x0e and left with 0x0f. Each of the other three sets is
   * entered with its own three-byte escape.
   */
  enum CharSet {
    ASCII,
    JIS_X_0201,
    JIS_X_0208,
    SHIFT;

    public static CharSet[] getAll() {
      return values().clone();
    }
    public static CharSet fromName(String name) {
      return Enum.valueOf(CharSet.class, name);
    }
  }
    private CodePageTables jisTable = CodePageTables.JIS_TABLE;
    private byte[] escAscii = new byte[]{ (byte)0x1b, (byte)0x28, (byte)0x42 };
    private byte[] escJisX0201 = new byte[]{ (byte)0x1b, (byte)0x28, (byte)0x49 };
    private byte[] escJisX0208 = new byte[]{ (byte)0x1b, (byte)0x24, (byte)0x42 };
    /**
     * currentSet is the set that the bytes already written leave the output in, and it persists
     * between calls. previousSet is the set restored when a 0x0f leaves SHIFT.
     */
    private CharSet currentSet = CharSet.ASCII;
    private CharSet previousSet = CharSet.ASCII;
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        // Allocates a scratch buffer sized for the worst case: up to 5 bytes per char (a 3-byte
        // escape and a 2-byte code) plus 8 for the flush sequence, for example 10 chars need 58
        // bytes. The charset state is restored afterwards, so counting does not change the
        // escapes a later real encode writes.
        CharSet savedCurrentSet = currentSet;
        CharSet savedPreviousSet = previousSet;
        try {
            return getBytes(chars, charIndex, charCount, new byte[charCount * 5 + 8], 0, flush);
        } finally {
            currentSet = savedCurrentSet;
            previousSet = savedPreviousSet;
        }
    }

  /**
   * Called right after encodeChar, and only for chars 0xff61 to 0xff9f; its answer is taken as the
   * set of the bytes encodeChar just returned.
   */
  protected abstract CharSet getCharSet();

  protected abstract byte[] encodeChar(char c);

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException4("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException4("charCount");
        }

        // byteIndex is checked, but the room left in bytes is not, so the caller must size the
        // array; the counting overload allows 5 bytes per char plus 8.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException4("byteIndex");
        }

        int startIndex = byteIndex;

        // The bound uses the copy count, so the loop runs exactly charCount times from charIndex.
        for (int i = charIndex, count = charCount; i < charIndex + count; i++, charCount--) {
            char currentChar = chars[i];
            byte[] byteChar;
            // Starting from currentSet means a table-encoded char never takes the set-change
            // branch below; its set is chosen later from its byte length.
            CharSet charSet = currentSet;

            if (currentChar > 0xff60 && currentChar < 0xffa0) {
                byteChar = encodeChar(currentChar);
                charSet = getCharSet();
                // previousSet is saved only on entry to SHIFT, so a run of shifted chars keeps the
                // set to come back to.
                if (charSet == CharSet.SHIFT && currentSet != CharSet.SHIFT) {
                    previousSet = currentSet;
                }
            } else {
                byteChar = getBytesForChar(currentChar);
            }

            // On a change, any active SHIFT is closed with 0x0f first. Then the new set's escape,
            // or 0x0e for SHIFT, is written, followed by the char's bytes.
            if (charSet != currentSet) {
                if (currentSet == CharSet.SHIFT) {
                    bytes[byteIndex++] = 0x0f;
                }

                switch (charSet) {
                    case JIS_X_0201:
                        for (int j = 0; j < escJisX0201.length; j++) {
                            bytes[byteIndex++] = escJisX0201[j];
                        }
                        currentSet = charSet;
                        break;
                    case JIS_X_0208:
                        for (int j = 0; j < escJisX0208.length; j++) {
                            bytes[byteIndex++] = escJisX0208[j];
                        }
                        currentSet = charSet;
                        break;
                    case SHIFT:
                        bytes[byteIndex++] = 0x0e;
                        currentSet = charSet;
                        break;
                }
                for (int j = 0; j < byteChar.length; j++) {
                    bytes[byteIndex++] = byteChar[j];
                }
            } else {
                // A two-byte table code always goes out in JIS X 0208. From ASCII, the first such
                // char writes 1b 24 42 and then its two bytes, and later ones write only their two
                // bytes.
                if (byteChar.length == 2) {
                    if (currentSet == CharSet.SHIFT) {
                        bytes[byteIndex++] = 0x0f;
                        currentSet = previousSet;
                    }
                    if (currentSet != CharSet.JIS_X_0208) {
                        for (int j = 0; j < escJisX0208.length; j++) {
                            bytes[byteIndex++] = escJisX0208[j];
                        }
                        currentSet = CharSet.JIS_X_0208;
                    }
                    for (int j = 0; j < byteChar.length; j++) {
                        bytes[byteIndex++] = byteChar[j];
                    }
                } else if (byteChar.length == 1) {
                    if (currentSet == CharSet.SHIFT) {
                        // While shifted, another char from the 0xff61 to 0xff9f range writes just
                        // its byte, with no escape. Any other one-byte char ends SHIFT first.
                        if (currentChar > 0xff60 && currentChar < 0xffa0) {
                            bytes[byteIndex++] = byteChar[0];
                            continue;
                        }
                        bytes[byteIndex++] = 0x0f;
                        currentSet = previousSet;
                    }
                    // A one-byte char needs ASCII unless it belongs to the range while JIS X 0201
                    // is active. For example, in JIS X 0208 a one-byte char writes 1b 28 42 and
                    // then its byte.
                    if (currentSet != CharSet.ASCII
                            && !(currentSet == CharSet.JIS_X_0201 && currentChar > 0xff60 && currentChar < 0xffa0)) {
                        for (int j = 0; j < escAscii.length; j++) {
                            bytes[byteIndex++] = escAscii[j];
                        }
                        currentSet = CharSet.ASCII;
                    }
                    bytes[byteIndex++] = byteChar[0];
                }
            }
        }

        // A flush returns the stream to ASCII: it writes 0x0f if shifted, then ESC ( B if the
        // restored set is not ASCII, so the output ends in its starting state.
        if (flush) {
            if (currentSet == CharSet.SHIFT) {
                bytes[byteIndex++] = 0x0f;
                currentSet = previousSet;
            }
            if (currentSet != CharSet.ASCII) {
                for (int j = 0; j < escAscii.length; j++) {
                    bytes[byteIndex++] = escAscii[j];
                }
                currentSet = CharSet.ASCII;
            }
        }

        // Counts only the bytes written by this call, not those before byteIndex.
        return byteIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing both fields makes the next encode start in ASCII with no set to return to.
        currentSet = CharSet.ASCII;
        previousSet = CharSet.ASCII;
    }

    /**
     * The table holds two bytes per UTF-16 code unit, at 2*c and 2*c+1, and a zero high byte marks
     * a one-byte code. For example, char 0x41 reads data[130] and data[131].
     */
    private byte[] getBytesForChar(char charToEncode) {
        byte high = jisTable.data[charToEncode * 2];
        byte low = jisTable.data[charToEncode * 2 + 1];
        if (high != (byte)0) {
            return new byte[] { high, low };
        } else {
            return new byte[] { low };
        }
    }
}
