/*
 * Prepares headers and body text in the forms that signing hashes. serialize writes chosen headers
 * as bytes through ContentWriter, and serializeToString writes them as lowercased names with
 * whitespace-collapsed values. Both take their names from copyWithDefaults, skip null names and
 * throw ArgumentException when a listed header is absent. formatHeader canonicalizes body text by
 * type 0 or 1 and throws for other types.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.vendor.email.mapi.internal.io.AreaPath;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.email.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.email.mapi.system.io.MemoryStream;

class HeaderSerializer {
    /**
     * writeHeader is called with false for each header. flush must run before toArray so buffered
     * output reaches the stream, and the writer is disposed before the stream.
     */
    public static byte[] serialize(HeaderCollection headers, HeaderList order) {
        MemoryStream ms = null;
        try {
            ms = new MemoryStream();
            ContentWriter writer = null;
            try {
                writer = new ContentWriter(ms);

                for (String key : copyWithDefaults(order)) {
                    if (key == null) {
                        continue;
                    }

                    if (!headers.contains(key)) {
                        throw new ArgumentException(StringHelper.concat(new String[]{}));
                    }

                    writer.writeHeader(key, headers.get(key), false);
                }
                writer.flush();
                return ms.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                    writer = null;
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
                ms = null;
            }
        }
    }

    /**
     * Writes each header as its folded, lowercased name, ':', its folded value with whitespace
     * runs collapsed, and a fixed separator.
     */
    public static String serializeToString(HeaderCollection headers, HeaderList order) {
        TextBuilder2 text = new TextBuilder2();
        HeaderList names = copyWithDefaults(order);
        for (String key : names) {
            if (key == null) {
                continue;
            }

            if (!headers.contains(key)) {
                throw new ArgumentException(StringHelper.concat(new String[]{}));
            }

            String value = headers.get(key);
            text.append(StringHelper.toLowerCase(StringHelper.fold(key)));
            text.append(':');
            text.append(normalizeWhitespace(StringHelper.fold(value)));
            text.append(StringDecoder.decode(new byte[]{}));
        }

        // Cuts the separator after the last header by that separator's length.
        text.setLength(text.getSize() - StringDecoder.decode(new byte[]{}).length());
        return text.toString();
    }

    /**
     * Null or empty text yields a fixed string. Type 0 trims the text and appends a label. Type 1
     * also collapses whitespace within each line.
     */
    public static String formatHeader(String text, int type) {
        if (StringHelper.isNullOrEmpty(text)) {
            return StringDecoder.decode(new byte[]{});
        }

        switch (type) {
            case 0:
                return StringHelper.concat(new String[]{StringHelper.trimChars(text, new char[0]), ContactLabels.getLabel()});
            case 1:
                TextBuilder2 formatted = new TextBuilder2(text.length());
                AreaPath reader = null;
                try {
                    reader = new AreaPath(StringHelper.trimChars(text, new char[0]));
                    String line = null;
                    // Each line is trimmed and whitespace-collapsed, then appended with appendLine
                    // before the whole result is trimmed again.
                    while ((line = reader.readLine()) != null) {
                        formatted.appendLine(normalizeWhitespace(StringHelper.trimChars(line, new char[0])));
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                        reader = null;
                    }
                }
                return StringHelper.concat(new String[]{StringHelper.trimChars(formatted.toString(), new char[0]), ContactLabels.getLabel()});
            default:
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Builds a new list, so the caller's order is left unchanged.
     */
    private static HeaderList copyWithDefaults(HeaderList order) {
        HeaderList result = new HeaderList();
        for (String h : order) {
            result.addItem(h);
        }

        // An empty order still yields one name to serialize.
        if (result.size() == 0) {
            result.addItem(StringDecoder.decode(new byte[]{}));
        }

        // One fixed name is appended when missing, so it is serialized after the requested names.
        if (!result.containsItem(StringDecoder.decode(new byte[]{}))) {
            result.addItem(StringDecoder.decode(new byte[]{}));
        }

        return result;
    }

    /**
     * Whitespace runs become one space, written only before the next non-whitespace character. For
     * example, "a \t b  " becomes "a b", while "  x" becomes " x". Null throws
     * ArgumentNullException.
     */
    private static String normalizeWhitespace(String text) {
        if (text == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        TextBuilder2 result = new TextBuilder2(text.length());
        boolean hasSpace = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (AlphabetHelper.isWhitespace(ch)) {
                hasSpace = true;
                continue;
            }

            if (hasSpace) {
                result.append(' ');
            }

            result.append(ch);
            hasSpace = false;
        }
        return result.toString();
    }
}
