/*
 * Extends the style collection so that each added declaration is also copied into the declaration
 * block owned by the bound element. Named style blocks are resolved through the style sheet
 * against that same element.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;

public class StyleSheetBinder extends CssStyleCollection {
    private Element2 dataSource;

    public StyleSheetBinder(DeclarationBlock context, Element2 dataSource, CssStyleSheet stylesheet) {
        super(context, stylesheet);
        this.dataSource = dataSource;
    }

    @Override
    public void addDeclaration(int propertyId, Value value, boolean important) {
        // The base collection is updated first, and the copy step runs only when the element
        // yields an owner block.
        super.addDeclaration(propertyId, value, important);
        DeclarationBlock block = ((AttachedValue)this.dataSource).getOwner(null);
        if (block != null) {
            block.setValue(propertyId, value);
            block.setImportant(propertyId, important);
            // The copied property is left unlocked whatever its earlier state.
            block.setLocked(propertyId, false);
        }
    }

    @Override
    protected CssDeclarationBlock lookupStyle(String callback) {
        return (CssDeclarationBlock)this.getStyleSheet().getDeclarationBlock(callback, this.dataSource);
    }
}
