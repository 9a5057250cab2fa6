/*
 * Converts the none and all keywords to and from NoneOrAll values. The keyword table and format's
 * switch share one order, none first.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.NoneOrAll;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class NoneOrAllConverter extends CssEnumConverter<NoneOrAll> {

    /**
     * None at index 0 and all at index 1 match format's codes, so a parsed value formats back to
     * the same keyword.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "none",
                    "all",
            });

    @Override
    public String format(NoneOrAll noneOrAll) {
        // Only codes 0 and 1 are accepted; any other code throws ArgumentException.
        switch (noneOrAll.getValue()) {
            case 0:
                return "none";
            case 1:
                return "all";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, NoneOrAll[] noneOrAllArr) {
        // "ALL" lowercases to index 1 and stores ALL. Other text returns false without writing
        // slot 0 of the array.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                noneOrAllArr[0] = NoneOrAll.NONE;
                return true;
            case 1:
                noneOrAllArr[0] = NoneOrAll.ALL;
                return true;
            default:
                return false;
        }
    }
}
