/*
 * Converts the top and bottom caption-side keywords to and from CaptionSide values. The parse
 * table lists bottom first, while format's code 0 is top, so the two orders are opposite.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.CaptionSide;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class CaptionSideConverter extends CssEnumConverter<CaptionSide> {

    /**
     * Index 0 here is bottom, the reverse of format's order, where code 0 is top.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "bottom",
                    "top",
            });

    @Override
    public String format(CaptionSide captionSide) {
        // Codes 0 and 1 give top and bottom; any other code throws ArgumentException.
        switch (captionSide.getValue()) {
            case 0:
                return "top";
            case 1:
                return "bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, CaptionSide[] captionSideArr) {
        // "Top" lowercases to index 1 and stores TOP; unknown text returns false and leaves the
        // array as it was.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                captionSideArr[0] = CaptionSide.BOTTOM;
                return true;
            case 1:
                captionSideArr[0] = CaptionSide.TOP;
                return true;
            default:
                return false;
        }
    }
}
