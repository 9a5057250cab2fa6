/*
 * Parses URL query strings into a name/value collection and offers static encode, decode and
 * byte-conversion helpers, most of which delegate directly to HttpEncoder. parse walks the query
 * pair by pair, splitting each pair at its first '=' and ending it at '&', and decodes the name
 * and value with the given encoding. The String overloads that wrap a delegate mostly return null
 * for null input instead of calling through. The nested QueryCollection keys names
 * case-insensitively and renders itself back to "k=v&k=v" form.
 */
package com.belvovio.parser.internal.core.api.common.internal.http;

import com.belvovio.parser.internal.common.api.base.internal.specialized.NameValueStringCollection;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.io.streams.TextWriter2;
import com.belvovio.parser.internal.core.api.common.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.api.common.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.core.api.common.internal.system.StringHelper;
import com.belvovio.parser.internal.barcode.core.CultureComparer;
import com.belvovio.parser.internal.core.api.common.internal.web.HttpEncoder;

public final class QueryString {
    public static NameValueStringCollection parse(String query) {
        return parse(query, Encoding2.getUTF8());
    }

    public static NameValueStringCollection parse(String query, Encoding2 encoding) {
        if (query == null)
            throw new ArgumentNullException2("query");

        if (encoding == null)
            throw new ArgumentNullException2("encoding");

        // QueryCollection compares keys with an ordinal case-insensitive comparer.
        NameValueStringCollection result = new QueryCollection();
        int length = query.length();
        // a leading '?' is skipped
        int index = ((length > 0) && (query.charAt(0) == '?')) ? 1 : 0;

        // An empty string or a lone "?" returns the empty collection without entering the loop.
        if (length == index)
            return result;

        String name;
        String value;
        int start;
        int end;
        // The condition is <= rather than <, so a query ending in '&' makes one more pass, which
        // adds a null name with an empty value.
        while (index <= length) {
            start = -1;
            end = -1;
            // Only the first '=' of a pair sets start; later '=' characters stay in the value, so
            // "a=b=c" gives name "a" and value "b=c". The first '&' ends the pair.
            for (int i = index; i < length; i++) {
                if ((start == -1) && (query.charAt(i) == '=')) {
                    start = i + 1;
                    continue;
                }

                if (query.charAt(i) != '&')
                    continue;

                end = i;
                break;
            }

            // A pair with no '=' is taken entirely as the value, under a null name.
            if (start == -1) {
                name = null;
                start = index;
            } else {
                // StringHelper.substring is called with a start and a length. For "?a=1&b", index
                // is 1 and start is 3, so the name is the 1 character "a" and the value is
                // substring(3, 1), which is "1".
                name = decode(StringHelper.substring(query,
                        index, start - index - 1), encoding);
            }

            if (end < 0)
                end = query.length();

            // The next pair starts just past the '&'. When no '&' was found, index becomes length
            // + 1, and the loop ends.
            index = end + 1;
            value = decode(StringHelper.substring(query,
                    start, end - start), encoding);
            result.addValue(name, value);
        }

        return result;
    }

    public static String decodeString(String data) {
        return HttpEncoder.decodeString(data);
    }

    public static void decodeTo(String data, TextWriter2 target) {
        HttpEncoder.decodeTo(data, target);
    }

    public static String encodeString(String text) {
        return HttpEncoder.encodeString(text);
    }

    /**
     * Null stays null. Any other object is turned to text with the invariant culture before it is
     * encoded, so numbers do not pick up locale separators.
     */
    public static String toQueryValue(Object value) {
        return (value == null) ? null
                : encodeString(Convert2.toText(value, CultureInfo2.getInvariantCulture()));
    }

    public static void encodeTo(String value, TextWriter2 target) {
        HttpEncoder.encodeTo(value, target);
    }

    public static String encodeLiteral(String value) {
        return HttpEncoder.encodeLiteral(value);
    }

    public static void escapeTo(String value, TextWriter2 target) {
        HttpEncoder.escapeTo(value, target);
    }

    public static String decodeUtf8(String value) {
        // Gets the UTF-8 bytes and passes them through HttpEncoder.convertBytes with false, via
        // encodeWith. It then reads the bytes as ASCII.
        return (value == null) ? null : toAsciiString(value, Encoding2.getUTF8());
    }

    public static String decodeLiteral(String data) {
        return HttpEncoder.decodeLiteral(data);
    }

    private static final class QueryCollection extends NameValueStringCollection {
        public QueryCollection() {
            super(CultureComparer.getOrdinalIgnoreCase());
        }

        @Override
        public String toString() {
            // An empty collection renders as the empty string. This also keeps the
            // trailing-character trim below from running on an empty builder.
            int n = this.size();
            if (n == 0) return "";

            BitStringBuilder b = new BitStringBuilder();
            String[] keys = this.getAllKeys();
            for (int i = 0; i < n; i++)
                b.appendFormat("{0}={1}&", new Object[]{keys[i], QueryString.decodeUtf8(this.getValue(keys[i]))});

            // Drops the final '&' added by the loop, so two entries give "k1=v1&k2=v2".
            return b.substring(0, b.getLength() - 1);
        }
    }

    public static String toAsciiString(String data, Encoding2 encoding) {
        return (data == null) ? null
                : Encoding2.getASCII().getString(encodeWith(data, encoding));
    }

    public static String bytesToAscii(byte[] bytes) {
        return (bytes == null) ? null :
                Encoding2.getASCII().getString(decodeBytes(bytes));
    }

    public static String bytesToAscii(byte[] bytes, int offset, int count) {
        return (bytes == null) ? null :
                Encoding2.getASCII().getString(decodeBytes(bytes, offset, count));
    }

    public static byte[] getUtf8Bytes(String value) {
        return (value == null) ? null : encodeWith(value, Encoding2.getUTF8());
    }

    @Deprecated
    public static byte[] getAsciiBytes(String text) {
        return (text == null) ? null
                : Encoding2.getASCII().getBytes(decodeAscii(text));
    }

    public static byte[] getUtf8Bytes2(String data) {
        return (data == null) ? null : encodeBytes(data, Encoding2.getUTF8());
    }

    public static byte[] encodeBytes(String data, Encoding2 encoding) {
        return (data == null) ? null
                : encodeBytes(encoding.getBytes(data));
    }

    public static byte[] encodeBytes(byte[] bytes) {
        return (bytes == null) ? null : encodeBytes(bytes, 0, bytes.length);
    }

    public static byte[] encodeBytes(byte[] bytes, int offset, int count) {
        return HttpEncoder.encodeBytes(bytes, offset, count);
    }

    public static String encodeUtf8(String text) {
        return (text == null) ? null : decode(text, Encoding2.getUTF8());
    }

    public static String bytesToString(byte[] bytes, Encoding2 encoding) {
        return (bytes == null) ? null : bytesToString(bytes, 0, bytes.length, encoding);
    }

    public static byte[] encodeWith(String data, Encoding2 enc) {
        if (data == null)
            return null;

        byte[] bytes = enc.getBytes(data);
        // encodeWith calls convertBytes with false, and decodeBytes below calls it with true. Both
        // work over the whole encoded array or the given slice.
        return HttpEncoder.convertBytes(bytes, 0, bytes.length, false);
    }

    public static byte[] decodeBytes(byte[] bytes, int offset, int count) {
        return HttpEncoder.convertBytes(bytes, offset, count, true);
    }

    @Deprecated
    public static String decodeAscii(String text) {
        return HttpEncoder.decodeAscii(text);
    }

    public static String decode(String data, Encoding2 encoding) {
        return HttpEncoder.decode(data, encoding);
    }

    public static String bytesToString(byte[] bytes, int offset, int count, Encoding2 encoding) {
        return HttpEncoder.bytesToString(bytes, offset, count, encoding);
    }

    public static String escapeString(String value) {
        return HttpEncoder.escapeString(value);
    }

    public static String toQuotedLiteral(String value, boolean quite) {
        String t = HttpEncoder.escapeString(value);
        // When quite is true, the escaped text is wrapped in double quotes. When it is false, the
        // escaped text is returned bare.
        return quite ? StringHelper.concat(new String[]{"\"", t, "\""}) : t;
    } 

    public static byte[] decodeBytes(byte[] bytes){
        return (bytes == null) ? null : decodeBytes(bytes, 0, bytes.length);
    }
}
