/*
 * Converts the balance and auto column-fill keywords to and from ColumnFill values. The keyword
 * table and format's switch share one order, balance first.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.ColumnFill;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class ColumnFillConverter extends CssEnumConverter<ColumnFill> {

    /**
     * Balance is at index 0 in both this table and format's codes, so indices and codes coincide.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "balance",
                    "auto",
            });

    @Override
    public String format(ColumnFill columnFill) {
        // Only codes 0 and 1 are accepted; any other code throws ArgumentException.
        switch (columnFill.getValue()) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, ColumnFill[] columnFillArr) {
        // "AUTO" lowercases to index 1 and stores AUTO; unknown text returns false and writes
        // nothing to the array.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                columnFillArr[0] = ColumnFill.BALANCE;
                return true;
            case 1:
                columnFillArr[0] = ColumnFill.AUTO;
                return true;
            default:
                return false;
        }
    }
}
