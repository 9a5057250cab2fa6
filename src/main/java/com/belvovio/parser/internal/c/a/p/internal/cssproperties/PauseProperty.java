/*
 * Expands the pause shorthand into pause-before and pause-after declarations. The token chain is
 * turned into a list, at most two entries are allowed, and a single entry is reused for both
 * longhands. Both longhands are added to the declaration list with the same important flag. As a
 * property, pause is not inherited and starts at StandardValues.ZERO.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;

public class PauseProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAUSE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.ZERO;
    }

    @Override
    public void expandPause(StyleResolver en, CssDeclarationList list, CssToken state, boolean important) {
        IGenericList values = LexicalUnit.toList(state);
        // A third token is passed to the error, so for 1s 2s 3s the error points at 3s.
        if (values.size() > 2) {
            throw invalidTokenError((CssToken) values.get_Item(2));
        }
        // A single value applies to both pause-before and pause-after.
        if (values.size() == 1) {
            // For one or two input tokens, items 0 and 1 both exist when they are read below.
            values.addItem(values.get_Item(0));
        }
        // Position decides the mapping: the first token goes to pause-before and the second to
        // pause-after, so 1s 2s gives before 1s and after 2s.
        addLonghand(list, "pause-before", (CssToken) values.get_Item(0), important);
        addLonghand(list, "pause-after", (CssToken) values.get_Item(1), important);
    }
}
