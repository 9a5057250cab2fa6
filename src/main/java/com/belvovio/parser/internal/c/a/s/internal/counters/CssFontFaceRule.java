/*
 * Represents an @font-face rule that owns one declaration block created against the rule itself.
 * The text form is the block's text wrapped in @font-face braces, and getDeclarationBlock gives
 * callers the same block to edit.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.fontface.FontFaceRule;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class CssFontFaceRule extends CounterBase
        implements FontFaceRule {
    private CssDeclarationBlock declarationBlock;

    @Override
    public String getCssText() {
        // With a block of font-family: x; the result is @font-face { font-family: x; }, with a
        // space on each side of the block text.
        return StringExtensions.format("@font-face {{ {0} }}", new Object[]{declarationBlock.getCssText()});
    }

    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    public CssFontFaceRule(CssContext context, CssRule parentRule) {
        super(context, parentRule, (short) 5);
        // The block is built with this rule, so its declarations can refer back to the font-face
        // rule that owns them.
        declarationBlock = new CssFontFaceDeclarations(this);
    }

    @Override
    public final StyleDeclaration getDeclarationBlock() {
        return declarationBlock;
    }
}
