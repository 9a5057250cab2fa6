/*
 * Iterator over exactly one preset line node. The first fillTo adds the node, later fillTo calls
 * add nothing, and so hasNext turns false once index passes 0.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class SingleItemIterator extends PixelFormats {
    private LineNode item;
    private boolean itemAdded = false;

    public SingleItemIterator(NodeSource source, LineNode item) {
        super(source);
        super.items = new GenericList<>(10);
        this.item = item;
    }

    @Override
    public boolean hasNext() {
        return index < super.items.size() || fillTo(index);
    }

    protected boolean fillTo(int index) {
        if(!itemAdded){
            super.items.addItem(item);
            itemAdded = true;
        }
        return index < super.items.size();
    }
}
