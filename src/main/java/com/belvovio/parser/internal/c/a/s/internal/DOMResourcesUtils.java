/*
 * Loads a named resource from the classpath and returns it as a SeekableStream, raw bytes or a
 * Guid built from those bytes. getResourceStream tries a path relative to this class's package
 * first, then an absolute path under this package's parent, and fails with an
 * IllegalStateException when neither finds the resource. The byte and Guid helpers both go through
 * getResourceStream and then readStreamBytes.
 */
package com.belvovio.parser.internal.c.a.s.internal;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.IOException;
import java.io.InputStream;

public class DOMResourcesUtils {
    /**
     * Shortcut that looks in the "resources" folder under this class's package.
     */
    public static SeekableStream getResourceStream(String resourceName) {
        return getResourceStream("resources", resourceName);
    }

    /**
     * The keyword is written in dotted form and turned into a path, so "resources.fonts" with
     * "a.bin" becomes "resources/fonts/a.bin".
     */
    public static SeekableStream getResourceStream(String keyword, String resourceName) {
        InputStream istream = null;
        try {
            // With no leading slash, the path is resolved relative to this class's package.
            istream = DOMResourcesUtils.class.getResourceAsStream(keyword.replace('.', '/') + '/' + resourceName);
            if (istream == null)
                istream = DOMResourcesUtils.class.getResourceAsStream("/com/belvovio/parser/internal/c/a/s/" + keyword.replace('.', '/') + '/' + resourceName);
            // When both lookups return null, this branch always ends in the IllegalStateException
            // that names the resource.
            if (istream == null) {
                String path = "./src/main/resources/com/aspose/slides/";
                SeekableStream file = null;
                if (istream == null) {
                    if (file == null)
                        throw new IllegalStateException(StringHelper.format("Resource file {0} not found in assembly.", new Object[]{resourceName}));
                    return file;
                }
            }
            return SeekableStream.fromJava(istream);
        } finally {
            // The opened Java stream is closed after wrapping, and a failure while closing is
            // ignored.
            try {
                if (istream != null)
                    istream.close();
            } catch (IOException e) {
                MiscUtils.ignoreException(e);
            }
        }
    }

    public static byte[] getResourceBytes(String keyword, String resourceName) {
        return readStreamBytes(getResourceStream(keyword, resourceName));
    }

    /**
     * The whole resource content is handed to the Guid constructor.
     */
    public static Guid getResourceGuid(String keyword, String resourceName) {
        return new Guid(getResourceBytes(keyword, resourceName));
    }

    /**
     * Copies the stream in 16 KB chunks into a memory buffer until read returns zero or less.
     */
    private static byte[] readStreamBytes(SeekableStream istream) {
        byte[] buffer = new byte[16384];
        MemoryStream2 ostream = new MemoryStream2();
        try {
            int n;
            while ((n = istream.read(buffer, 0, buffer.length)) > 0)
                ostream.write(buffer, 0, n);
            return ostream.toArray();
        } finally {
            // The memory buffer is disposed even if a read throws.
            if (ostream != null)
                ostream.dispose();
        }
    }
}
