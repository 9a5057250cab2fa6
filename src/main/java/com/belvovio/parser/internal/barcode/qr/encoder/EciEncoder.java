/*
 * Maps a QR extended channel interpretation (ECI) designator to a character encoding and returns
 * the encoded string as a list of bytes. encodeForEci picks the branch. Most designators go to
 * encodeWithCodePage, which looks up an Encoding2 by code page number, while 25 and 26 use the
 * big-endian Unicode and UTF-8 encodings directly. Designators the switch does not list are turned
 * into bytes by encodeLatin1Fallback without any code page. The class holds no state, so its
 * methods can be called in any order.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.Encoding2;

/// Encodes strings into bytes according to the ECI designator.
public class EciEncoder {

    /// Encodes the specified string using current ECI parameter.
    /// @param eci">The eci.
    /// @param input">The input.
    /// @return Encoded bytes.
    public static ObjectList<Byte> encodeForEci(int eci, String input) {
        // Several designators share one encoding: 0 and 2 both use code page 437, 1, 3 and 16 use
        // iso-8859-1, 5 and 18 use iso-8859-3, 6 and 12 use iso-8859-4, and 27 and 170 use
        // us-ascii.
        switch (eci) {
            case 0:
                return encodeWithCodePage(437, "IBM437 ", input);
            case 1:
                return encodeWithCodePage(28591, "iso-8859-1", input);
            case 2:
                return encodeWithCodePage(437, "IBM437 ", input);
            case 3:
                return encodeWithCodePage(28591, "iso-8859-1", input);
            case 4:
                return encodeWithCodePage(28592, "iso-8859-2", input);
            case 5:
                return encodeWithCodePage(28593, "iso-8859-3", input);
            case 6:
                return encodeWithCodePage(28594, "iso-8859-4", input);
            case 7:
                return encodeWithCodePage(28595, "iso-8859-5", input);
            case 8:
                return encodeWithCodePage(28596, "iso-8859-6", input);
            case 9:
                return encodeWithCodePage(28597, "iso-8859-7", input);
            case 10:
                return encodeWithCodePage(28598, "iso-8859-8", input);
            case 11:
                return encodeWithCodePage(28599, "iso-8859-9", input);
            case 12:
                return encodeWithCodePage(28594, "iso-8859-4", input);
            case 13:
                return encodeWithCodePage(28601, "iso-8859-11", input);
            case 15:
                return encodeWithCodePage(28603, "iso-8859-13", input);
            case 16:
                return encodeWithCodePage(28591, "iso-8859-1", input);
            case 17:
                return encodeWithCodePage(28605, "iso-8859-15", input);
            case 18:
                return encodeWithCodePage(28593, "iso-8859-3", input);
            case 20:
                return encodeWithCodePage(932, "shift_jis", input);
            case 21:
                return encodeWithCodePage(1250, "windows-1250", input);
            case 22:
                return encodeWithCodePage(1251, "windows-1251", input);
            case 23:
                return encodeWithCodePage(1252, "windows-1252", input);
            case 24:
                return encodeWithCodePage(1256, "windows-1256", input);
            case 25:
                return encodeUtf16(input);
            case 26:
                return encodeUtf8(input);
            case 27:
                return encodeWithCodePage(20127, "us-ascii", input);
            case 28:
                return encodeWithCodePage(950, "big5", input);
            case 29:
                return encodeWithCodePage(54936, "GB18030", input);
            case 30:
                return encodeWithCodePage(51949, "euc-kr", input);
            case 170:
                return encodeWithCodePage(20127, "us-ascii", input);
            default:
                // Reached for any value the switch does not list, such as 14, 19, 31 or a negative
                // number.
                return encodeLatin1Fallback(input);
        }
    }

    /**
     * Emits one byte for each character up to 255 and two bytes for each wider character, so the
     * output length depends on the content rather than on a code page.
     */
    protected static ObjectList<Byte> encodeLatin1Fallback(String input) {
        ObjectList<Byte> result = new ObjectList<Byte>();
        for (int k = 0; k < input.length(); k++) {
            char c = input.charAt(k);
            if (c <= 255) {
                result.addItem((byte) c);
            } else {
                // Low byte first, then high byte: 'Ā' (0x0100) yields 0x00 and then 0x01.
                result.addItem((byte) c);
                result.addItem((byte) (c >> 8));
            }
        }
        return result;
    }

    protected static ObjectList<Byte> encodeWithCodePage(int codePage, String chunk, String input) {
        ObjectList<Byte> result = new ObjectList<Byte>();
        // The encoding is looked up from the code page number on every call. The whole string is
        // converted at once, and the array is then copied element by element into the list in its
        // original order.
        Encoding2 encoding = Encoding2.getEncoding(codePage);
        byte[] bytes = encoding.getBytes(input);
        for (byte b : bytes) {
            result.addItem(b);
        }
        return result;
    }

    protected static ObjectList<Byte> encodeUtf16(String input) {
        ObjectList<Byte> result = new ObjectList<Byte>();
        byte[] bytes = Encoding2.getBigEndianUnicode().getBytes(input);
        for (byte b : bytes) {
            result.addItem(b);
        }
        return result;
    }

    protected static ObjectList<Byte> encodeUtf8(String input) {
        ObjectList<Byte> result = new ObjectList<Byte>();
        byte[] bytes = Encoding2.getUTF8().getBytes(input);
        for (byte b : bytes) {
            result.addItem(b);
        }
        return result;
    }
}
