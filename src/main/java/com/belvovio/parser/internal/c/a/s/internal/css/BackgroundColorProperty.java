/*
 * Resolves the background-color property. A missing or unset value becomes the transparent keyword
 * and is then passed to the inherited color parser. An inherit value is resolved through the style
 * sheet instead. The declared default is also transparent.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BackgroundColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "background-color";
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.TRANSPARENT;
    }

    @Override
    public Value resolveStyle(AttachedValue node, CssStyleSheet sheet, String pseudoElement, DeclarationBlock block, Value value, int lengthBase) {
        // The checks compare references, so only the shared keyword constants match. A null value
        // gets the same handling as unset, so the inherited resolver never sees null.
        if (value == null || CssKeywordConstants.UNSET == value) {
            value = CssKeywordConstants.TRANSPARENT;
        } else if (CssKeywordConstants.INHERIT == value) {
            // Resolved through the value of property 72
            return sheet.resolve(node, pseudoElement, sheet.getPropertyValue(72));
        }
        // Every path except inherit ends here, including the transparent value just substituted.
        return super.resolveStyle(node, sheet, pseudoElement, block, value, lengthBase);
    }
}
