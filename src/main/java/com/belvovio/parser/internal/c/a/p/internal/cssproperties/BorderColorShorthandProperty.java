/*
 * Expands the border-color shorthand into the four per-side color longhands. The value's tokens
 * become a list, which is padded to exactly four entries by repeating earlier ones. Each entry is
 * then added to the declaration list in top, right, bottom, left order.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderColorShorthandProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_COLOR;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public void expand(StyleResolver resolver, CssDeclarationList target, CssToken token, boolean subpage) {
        IGenericList<CssToken> l = LexicalUnit.toList(token);
        
        // More than four tokens is an error, and the exception reports the type of the fifth
        // token, which is the first one that does not fit.
        if (l.size() > 4) {
            throw unexpectedValue(l.get_Item(4).getType());
        }
        
        // Padding follows the top, right, bottom, left repetition. With "red blue" the list
        // becomes red, blue, red, blue. With "a b c" the missing left side copies b at index 1.
        // Four tokens need no padding.
        switch (l.size()) {
            case 1:
                l.addItem(l.get_Item(0));
                l.addItem(l.get_Item(0));
                l.addItem(l.get_Item(0));
                break;
            case 2:
                l.addItem(l.get_Item(0));
                l.addItem(l.get_Item(1));
                break;
            case 3:
                l.addItem(l.get_Item(1));
                break;
        }
        
        target.add("border-top-color", l.get_Item(0), subpage);
        target.add("border-right-color", l.get_Item(1), subpage);
        target.add("border-bottom-color", l.get_Item(2), subpage);
        target.add("border-left-color", l.get_Item(3), subpage);
    }
}
