/*
 * Applies a padding-left value to a table or to a table cell. Each overload parses the property's
 * first value as a length and sets the left padding only when parsing succeeds, so a value that
 * does not parse leaves the existing padding unchanged.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.RefDouble;

final class PaddingLeftHandler extends DimensionProperty
{
    PaddingLeftHandler() {
        super("padding-left");
    }
    
    @Override
    final void applyTo(final PageSetupBase pageSetupBase, final Table table) throws Exception {
        pageSetupBase.getCount();
        final CssKeyword keyword = pageSetupBase.getFirstValue();
        // The RefDouble acts as an out-parameter that tryParseLength fills in. Its value is read
        // in every case but used only when parsing succeeded.
        final RefDouble refDouble = new RefDouble(0.0);
        final boolean parsed = this.tryParseLength(keyword, refDouble);
        final double value = refDouble.get();
        if (parsed) {
            table.setLeftPadding(value);
        }
    }
    
    @Override
    final void applyTo(final PageSetupBase pageSetupBase, final CellFormat cellFormat) {
        pageSetupBase.getCount();
        final CssKeyword keyword = pageSetupBase.getFirstValue();
        final RefDouble refDouble = new RefDouble(0.0);
        final boolean parsed = this.tryParseLength(keyword, refDouble);
        final double value = refDouble.get();
        if (parsed) {
            cellFormat.setLeftPadding(value);
        }
    }
}
