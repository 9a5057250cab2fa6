/*
 * Validates and decodes Base64 text for a schema value type. A static table is built once. It maps
 * each alphabet character, all of which are at or below 'z', to its index, and every other slot to
 * -1. isBase64Char reads that table so getLength can count data characters. parseValue hands the
 * ASCII bytes of the whole string to Base64Decoder.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.internal.digest.Base64Decoder;
import com.belvovio.parser.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.mapi.system.ValueType;

class Base64Type extends BinaryTypeBase {
    private static String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static byte[] decodeTable;
    static {
        int size = base64Alphabet.length();

        // The table has 'z' + 1 slots because 'z' is the highest code point in the alphabet;
        // isBase64Char checks that bound before indexing.
        decodeTable = new byte['z' + 1];
        for (int i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;

        for (int i = 0; i < size; i++) {
            char c = base64Alphabet.charAt(i);
            decodeTable[c] = (byte) i;
        }
    }

    @Override
    public int getTypeCode() {
        return 27;
    }

    @Override
    public Object parseValue(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        byte[] buffer = new AsciiEncoding().getBytes(str);
        Base64Decoder decoder = new Base64Decoder();
        return decoder.decode(buffer, 0, buffer.length);
    }

    @Override
    int getLength(String strValue) {
        int numCC = 0;
        int numEC = 0;

        int length = strValue.length();
        for (int i = 0; i < length; ++i) {
            char c = strValue.charAt(i);

            // Skip all whitespace characters
            if (AlphabetHelper.isWhitespace(c))
                continue;

            if (isBase64Char(c))
                numCC++;
            else if (isPadding(c))
                numEC++;
            else
                // Is not a valid Base64 encoded string
                return -1;
        }

        if (numEC > 2)
            return -1;

        // One '=' leaves 2 trailing bytes and two leave 1; more than two was already rejected with
        // -1.
        if (numEC > 0)
            numEC = 3 - numEC;

        // For "QUI=" there are 3 data characters and 1 pad, giving (3 / 4) * 3 + 2 = 2. For
        // "QUJDRA==" there are 6 data characters and 2 pads, giving 3 + 1 = 4.
        return (numCC / 4) * 3 + numEC;
    }

    protected static boolean isPadding(char cChar) {
        return cChar == '=';
    }

    protected static boolean isBase64Char(char cChar) {
        return (cChar <= 'z' && decodeTable[cChar] != -1);
    }

    @Override
    ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
        Object val = parseValue(str, attributes, typeInfo);

        return new StringValue(
                        val instanceof String ? (String) val : null);
    }

}
