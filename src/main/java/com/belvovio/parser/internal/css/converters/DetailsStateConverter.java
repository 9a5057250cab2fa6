/*
 * Converts the open and closed keywords to and from DetailsState values. The parse table and
 * format's switch both list open first, so a keyword's index matches its format code.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.DetailsState;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class DetailsStateConverter extends CssEnumConverter<DetailsState> {

    /**
     * Entries stay lowercase because tryParse lowercases its input before the lookup.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "open",
                    "closed",
            });

    @Override
    public String format(DetailsState detailsState) {
        // Codes 0 and 1 give open and closed; any other code throws ArgumentException.
        switch (detailsState.getValue()) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, DetailsState[] detailsStateArr) {
        // For example, "Closed" becomes "closed" at index 1 and stores CLOSED. Text not in the
        // table returns false with the array untouched.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                detailsStateArr[0] = DetailsState.OPEN;
                return true;
            case 1:
                detailsStateArr[0] = DetailsState.CLOSED;
                return true;
            default:
                return false;
        }
    }
}
