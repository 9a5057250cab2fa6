/*
 * Represents an @media rule made of a media list and a nested rule list. The nested list is built
 * on the same CssContext as the rule, so nested rules see the same style sheet state. One
 * collection object serves as both the declarations and the media list.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.MediaRule;
import com.belvovio.parser.internal.c.a.s.internal.css.RuleList;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class CssMediaRule extends CounterBase
        implements MediaRule {
    private RuleCollection declarationSettings;
    private CssRuleList rules;

    @Override
    public String getCssText() {
        // The media list's joined text comes first and the nested rule list's text goes inside the
        // braces, as in @media screen { ... }.
        return StringExtensions.format("@media {0} {{ {1} }}", new Object[]{getMediaList().getJoinedText(),
                getRuleList()});
    }

    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    public CssMediaRule(CssContext context, CssRule parentRule) {
        // Type code 4 matches the case CssNodeFactory uses for this rule.
        super(context, parentRule, (short) 4);
        rules = new CssRuleList(context);
        declarationSettings = new RuleCollection();
    }

    /**
     * Returns the same collection as getMediaList, so a change through either accessor is visible
     * through the other.
     */
    @Override
    public final ValueRecordBase getDeclarations() {
        return declarationSettings;
    }

    public final RuleCollection getMediaList() {
        return declarationSettings;
    }

    @Override
    public final RuleList getRuleList() {
        return rules;
    }

    @Override
    public final long getLongProperty(String propertyName, long defaultValue) {
        throw new NotImplementedException();
    }

    @Override
    public final void setLongValue(long value) {
        throw new NotImplementedException();
    }
}
