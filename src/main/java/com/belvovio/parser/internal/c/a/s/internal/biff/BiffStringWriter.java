package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.codepages.CodePages;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/**
 * Writes strings either raw or with a 32-bit byte-length prefix; a null argument throws
 * ArgumentNullException.
 */
class BiffStringWriter {
    public static void writeRawString(StreamWriter2 writer, String value, AsciiEncoding encoding) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else if (encoding == null) {
            throw new ArgumentNullException("encoding");
        } else {
            byte[] bytes = encoding.getBytes(value);
            // An empty string writes no bytes; in the sized form only the zero length is written.
            if (bytes.length > 0) {
                writer.writeBytes(bytes);
            }

        }
    }

    public static void writeRawStringCp(StreamWriter2 writer, String value, int codePage) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            writeRawString(writer, value, CodePages.getEncoding(codePage));
        }
    }

    public static void writeSizedString(StreamWriter2 writer, String value, AsciiEncoding encoding) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else if (encoding == null) {
            throw new ArgumentNullException("encoding");
        } else {
            byte[] bytes = encoding.getBytes(value);
            // The prefix counts encoded bytes, not characters; for example, two Unicode characters
            // give a length of 4.
            writer.writeUInt32((long)bytes.length & 4294967295L);
            if (bytes.length > 0) {
                writer.writeBytes(bytes);
            }

        }
    }

    public static void writeSizedStringCp(StreamWriter2 writer, String value, int codePage) {
        if (writer == null) {
            throw new ArgumentNullException("writer");
        } else if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            writeSizedString(writer, value, CodePages.getEncoding(codePage));
        }
    }
}
