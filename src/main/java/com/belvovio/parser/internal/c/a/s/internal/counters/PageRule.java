/*
 * Models a CSS @page rule that owns a margin-area buffer and a declaration block, both created
 * with the rule as their owner. The rule's selector and text are built from these two parts.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.css.CssPageRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyleDeclaration;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PageRule extends CounterBase implements CssPageRule {
    public PageRule(CssContext context, CssRule rule) {
        super(context, rule, (short) 6);
        this.marginArea = new ValueBuffer(this);
        this.declarations = new FormatEntry(this);
    }

    private ValueBuffer marginArea;
    private FormatEntry declarations;

    @Override
    public String toCssText() {
        // Doubled braces emit literal ones, so selector '@page' with declarations printing as
        // 'margin: 1cm' renders as '@page {margin: 1cm}'.
        return StringHelper.format("{0} {{{1}}}", new Object[]{this.getSelector(), this.getDeclarations()});
    }

    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    @Override
    public final String getSelector() {
        // With nothing in the margin area the selector is the bare keyword; otherwise the buffer's
        // string form follows after a space.
        if (this.marginArea.getCount() == 0) {
            return "@page";
        }
        return StringHelper.format("{0} {1}", new Object[]{"@page", this.getMarginArea()});
    }

    @Override
    public final CssStyleDeclaration getDeclarations() {
        return this.declarations;
    }

    public final ValueBuffer getMarginArea() {
        return this.marginArea;
    }
}
