/*
 * A summary section holding a header context, a collection of PropertyItem entries, a modified
 * flag and a color, and registering with the base as type 29. The items collection is returned as
 * the live object, so SummarySectionBuilder adds items to it in place, while the color passes
 * through copy() on set and get.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.shaded.core.document.internal.keys.Context;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.shaded.core.document.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.shaded.core.document.system.collections.Generic.List;

public class SummarySection extends PropertyBase<ItemKey> {
    private Context header;
    /**
     * Returned without copying, so changes made through getItems show up here; setItems replaces
     * the whole collection.
     */
    private IGenericCollection<PropertyItem> items;
    /**
     * Stays false unless property 7710 sets it.
     */
    private boolean modified;
    private ArgbColor color = new ArgbColor();

    public SummarySection(ItemKey parent) {
        super(29, parent);
        // Starts as an empty raw List so that getItems never returns null until setItems is given
        // null.
        this.setItems(new List());
        // Defaults to a copy of ArgbColor.EMPTY until property 7358 supplies an RGB value.
        this.setColor(ArgbColor.EMPTY.copy());
    }

    public Context getHeader() {
        return this.header;
    }

    public void setHeader(Context value) {
        this.header = value;
    }

    public IGenericCollection<PropertyItem> getItems() {
        return this.items;
    }

    public void setItems(IGenericCollection<PropertyItem> value) {
        this.items = value;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    public ArgbColor getColor() {
        return this.color.copy();
    }

    public void setColor(ArgbColor value) {
        this.color = value.copy();
    }
}
