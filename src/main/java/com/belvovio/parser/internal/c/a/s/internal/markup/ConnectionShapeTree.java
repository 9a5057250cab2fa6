/*
 * Keeps an ordered list of connector-shape children, each wrapped in a NamedObject tagged cxnSp.
 * Children come either from the reader constructor, which parses them from the element's child
 * nodes, or one at a time from createChild, which appends an empty connector. The reader
 * constructor fills only the child list and leaves the non-visual and shape properties null, while
 * the no-argument constructor creates both property objects and no children. The extension list is
 * stored by setExtensions and returned as is by getExtensions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Group of connector shapes; only cxnSp children are recognised and all are stored under the cxnSp
 * name.
 */
public final class ConnectionShapeTree extends ContainerElement
{
    /**
     * Both property fields stay null for a tree read from XML; only the no-argument constructor
     * creates them.
     */
    private ShapeNonVisualProperties nonVisualProps;
    private ShapeProperties4 shapeProps;
    /**
     * getChildren returns this same list object, so adding to the returned list changes this
     * tree's children.
     */
    private List<NamedObject> children = new List<NamedObject>();
    private ModExtensionList extensionList;
    /**
     * The table holds a single entry, so lookupIndex yields 0 only for cxnSp.
     */
    private static final NameTable NAMES = new NameTable("cxnSp");

    public ConnectionShapeTree(final XmlReader2 reader)
    {
        super();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Matches the reader's name against cxnSp and stores the child under the same
                // name.
                switch (ConnectionShapeTree.NAMES.lookupIndex(reader.getName())) {
                    case 0: {
                        // The connector is parsed from the outer reader; the handler returns true
                        // for a recognised child and false for any other name.
                        final ConnectorShape connector = new ConnectorShape(reader);
                        ConnectionShapeTree.this.children.addItem(new NamedObject("cxnSp", connector));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ConnectionShapeTree() {
        super();
        this.nonVisualProps = new ShapeNonVisualProperties();
        this.shapeProps = new ShapeProperties4();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
    }

    @Override
    public void setExtensions(final ExtensionBase extensions) {
        // The argument must be a ModExtensionList or null; any other ExtensionBase subtype fails
        // the cast with a ClassCastException.
        this.extensionList = (ModExtensionList)extensions;
    }

    @Override
    public NamedObject createChild(final String name) {
        // Accepts only cxnSp, mirroring the reader; any other name throws with the offending name in
        // the message.
        switch (ConnectionShapeTree.NAMES.lookupIndex(name)) {
            case 0: {
                // The new empty connector is appended after any children already present, and the
                // wrapper returned is the one stored in the list.
                final NamedObject child = new NamedObject("cxnSp", new ConnectorShape());
                this.children.addItem(child);
                return child;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }
    }

    @Override
    public GroupShapeElement getNonVisualProps() {
        return this.nonVisualProps;
    }

    @Override
    public ShapeProperties4 getShapeProps() {
        return this.shapeProps;
    }

    @Override
    public List<NamedObject> getChildren() {
        return this.children;
    }

    @Override
    public ExtensionBase getExtensions() {
        return this.extensionList;
    }
}
