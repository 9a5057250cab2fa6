/*
 * Style property "content" whose initial value is the single keyword normal; it accepts nothing
 * from parsing, and its computed value keeps the specified list only for pseudo-elements.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ref.RefInt;

final class ContentMode extends StyleProperty2
{
    ContentMode()
    {
        super("content", false, new PageSetupBase(new PaperArgs(new CssKeyword[] {CssKeyword.normal})));
    }

    @Override
    final StyleProperty parse(PaperArgs SF_self, int count, boolean inline, boolean normal, RefInt actual)
    {
        // Nothing is accepted: actual is set to 0 and the result is null for every argument.
        actual.set(0);
        return null;
    }

    @Override
    protected final PageSetupBase createValue(PaperArgs args, boolean inline)
    {
        return new PageSetupBase(args);
    }

    @Override
    protected final PageSetupBase computeValue(PageSetupBase value, StyleContext sup)
    {
        if (sup.isPseudoElement())
        {
            // A lone 'normal' computes to 'none' here.
            if (value.getCount() == 1 && value.getItem(0).isEqualTo(CssKeyword.normal))
            {
                return new PageSetupBase(new PaperArgs(new CssKeyword[] {CssKeyword.none}));
            }

            // Any other list, including a multi-item one that contains normal, is returned as the
            // same object.
            return value;
        }
        else
        {
            // Outside a pseudo-element every specified value computes to a fresh single normal,
            // whatever was given.
            return new PageSetupBase(new PaperArgs(new CssKeyword[] {CssKeyword.normal}));
        }
    }
}
