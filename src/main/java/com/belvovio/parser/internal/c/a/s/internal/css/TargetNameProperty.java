/*
 * Describes the inherited target-name property to ReferenceParser: five keywords, a default of
 * current, and a static table shared through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class TargetNameProperty extends ReferenceParser {
    private static final KeywordMap<Value> targetNameKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        targetNameKeywords = keywordMap;
        keywordMap.put("current", CssKeywordConstants.current);
        keywordMap.put("root", CssKeywordConstants.root);
        keywordMap.put("parent", CssKeywordConstants.parent);
        // Lookups use the literal text "new", which maps to the constant named newName.
        keywordMap.put("new", CssKeywordConstants.newName);
        keywordMap.put("modal", CssKeywordConstants.modal);
    }

    @Override
    public String getName() {
        return "target-name";
    }

    @Override
    public int getId() {
        return 296;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // The default current is also a table key, so it matches what parsing would produce for
        // that word.
        return CssKeywordConstants.current;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return targetNameKeywords;
    }
}
