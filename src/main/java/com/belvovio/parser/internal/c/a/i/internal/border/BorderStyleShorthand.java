/*
 * Expands the border-style shorthand into the four side longhands. The terms are copied into a
 * list and padded to four entries by repeating given values. The list is then checked for a fifth
 * entry. Finally, each entry is written to the declaration in top, right, bottom, left order, all
 * with the same important flag.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.StyleDeclaration;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Term;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Terms;
import com.belvovio.parser.internal.ported.markup.core.system.collections.Generic.IGenericList;

public class BorderStyleShorthand extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(CascadeEngine cascadeEngine, StyleDeclaration resultStyle, Term term, boolean important) {
        IGenericList<Term> values = Terms.toList(term);
        // Missing sides repeat the given ones in top, right, bottom, left order.
        switch(values.size()) {
            case 1:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            case 2:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            case 3:
                values.addItem(values.get_Item(1));
                break;
            // Four or more terms are left unchanged here.
            default:
                break;
        }
        // Five or more terms fail, and the error names the fifth term. Nothing here checks that
        // the terms are style keywords.
        if (values.size() > 4) {
            throw invalidTerm(values.get_Item(4));
        }
        resultStyle.setProperty("border-top-style", values.get_Item(0), important);
        resultStyle.setProperty("border-right-style", values.get_Item(1), important);
        resultStyle.setProperty("border-bottom-style", values.get_Item(2), important);
        resultStyle.setProperty("border-left-style", values.get_Item(3), important);
    }
}
