/*
 * Expands the border shorthand by handing the same token list to each of the four side shorthands:
 * border-top, border-right, border-bottom and border-left, in that order.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderShorthandProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border";
    }
    
    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationList target, CssToken token, boolean subpage) {
        IGenericList<CssToken> l;
        
        // The value is tokenized once, and every side receives the identical list. Unlike
        // border-color, which spreads up to four values across the sides, every side here is
        // declared from the same tokens.
        l = LexicalUnit.toList(token);
        addDeclarations(target, "border-top", l, subpage);
        addDeclarations(target, "border-right", l, subpage);
        addDeclarations(target, "border-bottom", l, subpage);
        addDeclarations(target, "border-left", l, subpage);
    }
}
