/*
 * Wraps a DeclarationBlock as a CssDeclarationBlock by copying every non-null property value from
 * it at construction. Each declaration added afterwards also clears the lock on the matching
 * source entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;

public class CssStyleCollection extends CssDeclarationBlock {
    private DeclarationBlock source;

    public CssStyleCollection(DeclarationBlock source, CssStyleSheet styleSheet) {
        super(styleSheet);
        // The source must be assigned before the copy loop, because the overridden addDeclaration
        // uses it.
        this.source = source;

        int count = styleSheet.getPropertyCount();
        // Property indexes run from zero to the style sheet's property count, and a null value
        // marks a property the source does not set.
        for (int i = 0; i < count; i++) {
            Value value = source.getValue(i);
            if (value != null) {
                addDeclaration(i, value, source.isImportant(i));
            }
        }
    }

    @Override
    public void addDeclaration(int nameIndex, Value value, boolean important) {
        super.addDeclaration(nameIndex, value, important);

        // This runs for every add: the initial copy, setProperty and setCssText. Any property
        // written here is unlocked in the source.
        source.setLocked(nameIndex, false);
    }
}
