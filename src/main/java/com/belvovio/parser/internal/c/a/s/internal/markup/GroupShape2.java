/*
 * Models a group shape that holds an ordered mix of child shapes, which can be parsed from XML,
 * added in code through addChild, and written back out. Each child is stored as a NamedObject that
 * pairs its element name with the parsed object. writeTo looks that name up in ELEMENTS again to
 * choose the cast and the output prefix. The two property blocks are kept in fields and written
 * first, then come the children in stored order, then the optional extLst. A nested grpSp is
 * handled by this same class recursively.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class GroupShape2 extends ContainerElement
{
    private ShapeNonVisualProperties nvGrpSpPr;
    private ShapeProperties4 grpSpPr;
    /**
     * A single list keeps the document order across all child kinds, so sp, grpSp, sp is written
     * back as sp, grpSp, sp.
     */
    private List<NamedObject> children;
    private ModExtensionList extLst;
    /**
     * Indices 0, 1 and 9 refer to the single fields; indices 2 to 8 are the child kinds that read,
     * write and addChild all share.
     */
    private static final NameTable ELEMENTS;
    
    public GroupShape2(final XmlReader reader) {
        this.initChildren();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader current) {
                switch (GroupShape2.ELEMENTS.indexOf(reader.getLocalName())) {
                    case 0: {
                        // nvGrpSpPr and grpSpPr overwrite their fields rather than being added to
                        // children.
                        GroupShape2.this.nvGrpSpPr = new ShapeNonVisualProperties(reader);
                        break;
                    }
                    case 1: {
                        GroupShape2.this.grpSpPr = new ShapeProperties4(reader);
                        break;
                    }
                    case 2: {
                        final Shape2 shape = new Shape2(reader);
                        GroupShape2.this.children.addItem(new NamedObject("sp", shape));
                        break;
                    }
                    case 3: {
                        final AlternateContent alternateContent = new AlternateContent(reader);
                        GroupShape2.this.children.addItem(new NamedObject("AlternateContent", alternateContent));
                        break;
                    }
                    case 4: {
                        // A nested group runs this same constructor on its own subtree, so groups
                        // of any depth are read recursively.
                        final GroupShape2 groupShape = new GroupShape2(reader);
                        GroupShape2.this.children.addItem(new NamedObject("grpSp", groupShape));
                        break;
                    }
                    case 5: {
                        final ChartExElement chartExElement = new ChartExElement(reader);
                        GroupShape2.this.children.addItem(new NamedObject("graphicFrame", chartExElement));
                        break;
                    }
                    case 6: {
                        final ConnectorShape connectorShape = new ConnectorShape(reader);
                        GroupShape2.this.children.addItem(new NamedObject("cxnSp", connectorShape));
                        break;
                    }
                    case 7: {
                        // "pic" children are parsed as AlternateContentChoice and, at case 7 in
                        // writeTo, cast back to that same type.
                        final AlternateContentChoice pic = new AlternateContentChoice(reader);
                        GroupShape2.this.children.addItem(new NamedObject("pic", pic));
                        break;
                    }
                    case 8: {
                        final ContentPart contentPart = new ContentPart(reader);
                        GroupShape2.this.children.addItem(new NamedObject("contentPart", contentPart));
                        break;
                    }
                    case 9: {
                        GroupShape2.this.extLst = new ModExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Creates both property blocks because writeTo writes them without null checks; the extension
     * list stays null until it is set.
     */
    public GroupShape2() {
        this.initChildren();
        this.nvGrpSpPr = new ShapeNonVisualProperties();
        this.grpSpPr = new ShapeProperties4();
    }
    
    private void initChildren() {
        this.children = new List<NamedObject>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The property blocks and most children use the fixed "p" prefix, whatever prefix the
        // caller passed.
        this.nvGrpSpPr.writeTo("p", writer, "nvGrpSpPr");
        this.grpSpPr.writeTo("p", writer, "grpSpPr");
        Iterator iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject child = (NamedObject) iterator.next();
                // The stored name is looked up again to choose the cast; a name that matches no
                // case from 2 to 8 falls through the switch and that child is not written.
                switch (GroupShape2.ELEMENTS.indexOf(child.getName())) {
                    case 2: {
                        ((Shape2)child.getValue()).writeTo("p", writer, child.getName());
                        // continue moves on to the next child once this one has been written.
                        continue;
                    }
                    case 3: {
                        ((AlternateContent)child.getValue()).writeTo("mc", writer, child.getName());
                        continue;
                    }
                    case 4: {
                        ((GroupShape2)child.getValue()).writeTo("p", writer, child.getName());
                        continue;
                    }
                    case 5: {
                        ((ChartExElement)child.getValue()).writeTo("p", writer, child.getName());
                        continue;
                    }
                    case 6: {
                        ((ConnectorShape)child.getValue()).writeTo("p", writer, child.getName());
                        continue;
                    }
                    case 7: {
                        ((AlternateContentChoice)child.getValue()).writeTo("p", writer, child.getName());
                        continue;
                    }
                    case 8: {
                        ((ContentPart)child.getValue()).writeTo("p", writer, child.getName());
                        continue;
                    }
                }
            }
        } finally {
            // The iterator is disposed when it implements IDisposable, even if writing a child
            // throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    @Override
    public void setExtensionList(final ExtensionBase extLst) {
        this.extLst = (ModExtensionList)extLst;
    }
    
    @Override
    public NamedObject addChild(final String name) {
        NamedObject namedObject = null;
        switch (GroupShape2.ELEMENTS.indexOf(name)) {
            case 2: {
                namedObject = new NamedObject("sp", new Shape2());
                break;
            }
            case 3: {
                namedObject = new NamedObject("AlternateContent", new AlternateContent());
                break;
            }
            case 4: {
                namedObject = new NamedObject("grpSp", new GroupShape2());
                break;
            }
            case 5: {
                namedObject = new NamedObject("graphicFrame", new ChartExElement());
                break;
            }
            case 6: {
                namedObject = new NamedObject("cxnSp", new ConnectorShape());
                break;
            }
            case 7: {
                namedObject = new NamedObject("pic", new AlternateContentChoice());
                break;
            }
            case 8: {
                namedObject = new NamedObject("contentPart", new ContentPart());
                break;
            }
            // Names of the single fields (nvGrpSpPr, grpSpPr, extLst) and unknown names end here
            // and throw "Wrong element: " followed by the name.
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[] { "Wrong element: ", name }));
            }
        }
        // Appending at the end means the new child is written after every existing child.
        this.children.addItem(namedObject);
        return namedObject;
    }
    
    @Override
    public GroupShapeElement getNvGrpSpPr() {
        return this.nvGrpSpPr;
    }
    
    @Override
    public ShapeProperties4 getGrpSpPr() {
        return this.grpSpPr;
    }
    
    @Override
    public List<NamedObject> getChildren() {
        // Returns the live list itself, so callers who add, remove or reorder entries change what
        // writeTo emits.
        return this.children;
    }
    
    @Override
    public ExtensionBase getExtensionList() {
        return this.extLst;
    }
    
    static {
        // The positions here are the case numbers used by the reading handler, writeTo and
        // addChild alike.
        ELEMENTS = new NameTable("nvGrpSpPr", "grpSpPr", "sp", "AlternateContent", "grpSp", "graphicFrame", "cxnSp", "pic", "contentPart", "extLst");
    }
}
