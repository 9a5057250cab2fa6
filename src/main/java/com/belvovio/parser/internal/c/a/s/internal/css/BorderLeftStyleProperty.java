/*
 * Declares the border-left-style property as a fixed set of ten style keywords, with none as its
 * default. A static table maps each lower-case keyword to its shared constant, and the inherited
 * parser uses that table through getValueTable. At resolve time, unset is turned into none before
 * the inherited resolution runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;

public class BorderLeftStyleProperty extends ParserBase {
    /**
     * Filled once by the static initializer when the class loads. The same map instance is shared
     * by every instance and returned on every getValueTable call.
     */
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "border-left-style";
    }

    @Override
    public int getPriority() {
        return 49;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value resolveStyle(AttachedValue node, CssStyleSheet sheet, String pseudoElement, DeclarationBlock block, Value value, int propId) {
        // Unset is caught by reference before the inherited resolver sees it, so it gives the same
        // none as getDefaultValue. Any other value, including inherit, goes to the inherited
        // resolver unchanged.
        if (value == CssKeywordConstants.UNSET) {
            return CssKeywordConstants.NONE;
        }
        return super.resolveStyle(node, sheet, pseudoElement, block, value, propId);
    }

    static {
        // The map keys are the lower-case keyword spellings. Any name not in this list cannot be
        // found in the table.
        keywords = new KeywordMap();
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("hidden", CssKeywordConstants.HIDDEN);
        keywords.put("dotted", CssKeywordConstants.DOTTED);
        keywords.put("dashed", CssKeywordConstants.DASHED);
        keywords.put("solid", CssKeywordConstants.SOLID);
        keywords.put("double", CssKeywordConstants.DOUBLE);
        keywords.put("groove", CssKeywordConstants.GROOVE);
        keywords.put("ridge", CssKeywordConstants.RIDGE);
        keywords.put("inset", CssKeywordConstants.INSET);
        keywords.put("outset", CssKeywordConstants.OUTSET);
    }
}
