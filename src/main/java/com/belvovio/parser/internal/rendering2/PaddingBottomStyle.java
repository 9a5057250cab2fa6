/*
 * Applies a CSS padding-bottom value to a table or a cell format. The value's keyword is parsed as
 * a length into a holder, and the padding is set only when parseLength returns true; otherwise the
 * target stays unchanged.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.RefDouble;

final class PaddingBottomStyle extends StyleProperty {
    PaddingBottomStyle() {
        super("padding-bottom");
    }

    @Override
    final void applyToTable(PageSetupBase v, Table table) throws Exception {
        int _item = v.getCount();
        CssKeyword _item2 = v.getCssValue();
        RefDouble length;
        boolean hasErrors=parseLength(_item2, (length = new RefDouble(0)));
        double intValue =length.get();
        if (hasErrors)
            table.setBottomPadding(intValue);
    }

    @Override
    final void applyToFormat(PageSetupBase v, CellFormat _cellFormat) {
        int _item = v.getCount();
        CssKeyword _item2 = v.getCssValue();
        RefDouble length;
        boolean hasErrors=parseLength(_item2,(length = new RefDouble(0)));
        double intValue =length.get();
        if (hasErrors)
            _cellFormat.setBottomPadding(intValue);
    }
}
