/*
 * Converts background-clip keywords to and from BackgroundClip values. format maps a value's
 * numeric code to its keyword, and tryParse lowercases the text, finds its position in the keyword
 * table and stores the matching constant. Here the table order and format's case order both run
 * border-box, padding-box, content-box.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BackgroundClip;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BackgroundClipConverter extends CssEnumConverter<BackgroundClip> {

    /**
     * A keyword's position in this table, not the value's own code, picks the case in tryParse, so
     * a new entry here needs a matching case there.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "border-box",
                    "padding-box",
                    "content-box",
            });

    @Override
    public String format(BackgroundClip backgroundClip) {
        // Any code outside 0 to 2 throws ArgumentException, so format never falls back to a
        // default keyword.
        switch (backgroundClip.getValue()) {
            case 0:
                return "border-box";
            case 1:
                return "padding-box";
            case 2:
                return "content-box";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BackgroundClip[] backgroundClipArr) {
        // Lowercasing first makes matching case-insensitive, so "Padding-Box" becomes
        // "padding-box" at index 1 and gives PADDING_BOX. When nothing matches, the array is left
        // untouched and false is returned.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                backgroundClipArr[0] = BackgroundClip.BORDER_BOX;
                return true;
            case 1:
                backgroundClipArr[0] = BackgroundClip.PADDING_BOX;
                return true;
            case 2:
                backgroundClipArr[0] = BackgroundClip.CONTENT_BOX;
                return true;
            default:
                return false;
        }
    }
}
