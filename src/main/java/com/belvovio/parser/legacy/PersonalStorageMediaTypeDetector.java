/*
 * Detects media types for personal storage files, either from the file extension or from the
 * format type read from the content. Both lookup maps are static and built once when the class
 * loads. detectByContent wraps the stream and delegates to detectContentWithOptions, which returns
 * null for any format type outside the map. checkMediaType accepts only the values of the
 * format-type map, which are the same two strings the extension map returns.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

/// Detects media types for personal storage (PST and OST) files.
public final class PersonalStorageMediaTypeDetector extends MediaTypeDetector {

    /**
     * Keys are upper-case extensions with the leading dot, looked up by exact key in detectByExt.
     */
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> extensionToMediaType = createExtensionMap();
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> formatTypeToMediaType = createFormatTypeMap();

    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        // The format is read from the current stream content; an unmapped type returns null
        // instead of throwing.
        com.belvovio.parser.internal.c.a.e.ar format = readFileFormat(stream);
        return formatTypeToMediaType.containsKey(format.getFileFormatType())
                ? formatTypeToMediaType.get_Item(format.getFileFormatType())
                : null;
    }

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions) {
        return detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String extension) {
        return extensionToMediaType.containsKey(extension)
                ? extensionToMediaType.get_Item(extension)
                : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType) {
        // Only values are checked, so a media type passes if any format type maps to it.
        return formatTypeToMediaType.containsValue(mediaType);
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> createExtensionMap() {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> res = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String>();
        res.set_Item(".PST", "APPLICATION/VND.MS-OUTLOOK-PST");
        res.set_Item(".OST", "APPLICATION/VND.MS-OUTLOOK-OST");
        return res;
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> createFormatTypeMap() {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> res = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>();
        // Type 7 maps to the PST type and 6 to the OST type; every other type makes content
        // detection return null.
        res.set_Item(7, "APPLICATION/VND.MS-OUTLOOK-PST");
        res.set_Item(6, "APPLICATION/VND.MS-OUTLOOK-OST");
        return res;
    }

    private static com.belvovio.parser.internal.c.a.e.ar readFileFormat(com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        try {
            return com.belvovio.parser.internal.c.a.e.as.o(PdfStreamOpener.toInputStream(stream));
        }
        catch (com.belvovio.parser.internal.c.a.e.o e) {
            // Format errors from the storage library are rethrown as BelvoVioParserException.
            throw new BelvoVioParserException(e.getMessage());
        }
    }
}
