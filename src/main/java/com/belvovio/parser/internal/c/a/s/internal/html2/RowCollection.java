package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;

/**
 Represents a collection of
 {@link Element2} objects
 that are part of the document object.
 */
public class RowCollection extends CellNode {
    /**
     * Rows are read from this reference on every call, so the collection follows changes to the
     * matched nodes.
     */
    private final Reference nodes;

    /**
     Initializes a new instance of the
     {@link RowCollection} class.
     @param owner
     The table.
     @param nodes
     The list of matching nodes.
     */
    public RowCollection(TableElement2 owner, Reference nodes) {
        // The owner table is accepted but not stored.
        super();
        this.nodes = nodes;
    }

    @Override
    public int getLength() {
        return this.nodes.getLength();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return nodes.iterator();
    }

    @Override
    public XmlNode getItemByIdOrName(String name) {
        // Lookup by id or name reuses the option lookup over the matched rows.
        return HtmlOptionsCollection.findOption(this.nodes, name);
    }

    @Override
    public Element2 getItem(int index) {
        return nodes.getItem(index);
    }

}
