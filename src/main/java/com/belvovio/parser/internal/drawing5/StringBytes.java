/*
 * Converts between strings and bytes with the ASCII encoding. Any runtime failure is wrapped in an
 * ExportException that keeps the cause and its message.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class StringBytes {
    public static byte[] stringToBytes(String text) {
        // Empty text is rejected just like null, while bytesToString does accept an empty byte
        // array.
        if (StringHelper.isNullOrEmpty(text)) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"BinaryHelper", "text"}));
        }

        try {
            return AsciiEncoding.getEncoding().getBytes(text);
        } catch (RuntimeException e) {
            throw new ExportException(StringHelper.format("Error during converting string to binary data. Details: {0}", new Object[]{e.getMessage()}), e);
        }
    }

    public static String bytesToString(byte[] binaryData) {
        if (binaryData == null) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"BinaryHelper", "binaryData"}));
        }

        try {
            return AsciiEncoding.getEncoding().getString(binaryData);
        } catch (RuntimeException e) {
            throw new ExportException(StringHelper.format("Error during converting binary data to string. Details: {0}.", new Object[]{e.getMessage()}), e);
        }
    }
}
