/*
 * An exception for a glyph ID that is already present in a named list. Its message names both the
 * ID and the list, and the cause is passed on.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.ms.System.StringHelper;

class DuplicateGlyphException extends LibraryException {

    public DuplicateGlyphException(FontValue2 glyphId, String listName,
                                   com.belvovio.parser.internal.core.api.system.exceptions.Exception cause) {
        super(buildMessage(glyphId, listName), cause);
    }

    /**
     * glyphId must not be null, because its toString is called. For example, ID 5 and list
     * "widths" give "Glyph with ID = 5 already exists in widths list".
     */
    private static String buildMessage(FontValue2 glyphId, String listName) {
        String result = StringHelper.format("Glyph with ID = {0} already exists in {1} list",
                new Object[]{glyphId.toString(), listName});

        return result;
    }
}
