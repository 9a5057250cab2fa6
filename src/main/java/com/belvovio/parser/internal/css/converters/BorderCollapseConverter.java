/*
 * Converts the two border-collapse keywords to and from BorderCollapse values. The keyword table
 * and format's switch share one order, collapse then separate.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BorderCollapse;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BorderCollapseConverter extends CssEnumConverter<BorderCollapse> {

    /**
     * The lookup runs on lowercased text, so these entries must themselves stay lowercase to be
     * found.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "collapse",
                    "separate",
            });

    @Override
    public String format(BorderCollapse borderCollapse) {
        // Only codes 0 and 1 are accepted; any other code throws ArgumentException.
        switch (borderCollapse.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BorderCollapse[] borderCollapseArr) {
        // "Separate" lowercases to index 1 and stores SEPARATE; unknown text returns false with
        // the array unchanged.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                borderCollapseArr[0] = BorderCollapse.COLLAPSE;
                return true;
            case 1:
                borderCollapseArr[0] = BorderCollapse.SEPARATE;
                return true;
            default:
                return false;
        }
    }
}
