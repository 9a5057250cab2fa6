/*
 * Parses a layout-node element into four attribute fields (name, styleLbl, chOrder, moveWith) and
 * an ordered list of child elements, and writes the same shape back out. Each child is stored as a
 * NamedObject pairing its local name with the parsed object, and writeTo uses that name both to
 * choose the cast and as the output element name. One NameTable, ELEMENT_NAMES, drives the
 * attribute switch (indices 0-3), the child switch (4-13) and the write switch, so all three
 * depend on the same index positions. initDefaults runs before any parsing, so absent attributes
 * keep their defaults, and writeTo omits any field still equal to its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class LayoutNode3 extends ElementBase {
    private String name;
    private String styleLabel;
    /**
     * Parsed from the chOrder attribute text and turned back into text with Int32Helper.toString
     * on write; it stays at defaultChildOrder when the attribute is absent.
     */
    private int childOrder;
    private String moveWith;
    /**
     * Keeps every recognised child in document order, even when different kinds are interleaved,
     * so a round trip keeps the relative order of alg, shape, forEach, layoutNode and so on.
     */
    private List<NamedObject> children;
    /**
     * Parsed once from a fixed string. writeTo compares childOrder against it, so a chOrder that
     * was explicitly set to this same value is not written back.
     */
    public static final int defaultChildOrder = Int32Helper.parseInt("b");
    /**
     * Indices 0-3 are attribute names and 4-13 are child element names. Inserting or reordering an
     * entry shifts every case number in the constructor and in writeTo.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("name", "styleLbl", "chOrder", "moveWith", "alg", "shape", "presOf", "constrLst", "ruleLst", "varLst", "forEach", "layoutNode", "choose", "extLst");

    /**
     * Parsing constructor. Defaults are set first so that the attribute handler only overwrites
     * the fields whose attributes are present.
     */
    public LayoutNode3(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        // An attribute name outside indices 0-3, including a child element name,
                        // falls through to return false, which reports the attribute as not
                        // handled.
                        switch (ELEMENT_NAMES.indexOf(attrName)) {
                            case 0: {
                                LayoutNode3.this.name = value;
                                return true;
                            }
                            case 1: {
                                LayoutNode3.this.styleLabel = value;
                                return true;
                            }
                            case 2: {
                                // The text is converted to int here. For example, chOrder="t"
                                // would be passed through Int32Helper.parseInt, and the result is
                                // later compared against defaultChildOrder.
                                LayoutNode3.this.childOrder = Int32Helper.parseInt(value);
                                return true;
                            }
                            case 3: {
                                LayoutNode3.this.moveWith = value;
                                return true;
                            }
                        }
                        return false;
                    }
                });
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        // Each recognised child hands the reader to that child type's parsing
                        // constructor, wraps the result with its element name and appends it to
                        // children.
                        switch (ELEMENT_NAMES.indexOf((reader).getLocalName())) {
                            case 4: {
                                Algorithm algorithm = new Algorithm(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("alg", algorithm));
                                break;
                            }
                            case 5: {
                                DiagramShape shape = new DiagramShape(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("shape", shape));
                                break;
                            }
                            case 6: {
                                AxisOptions presOf = new AxisOptions(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("presOf", presOf));
                                break;
                            }
                            case 7: {
                                DiagramContainer constrLst = new DiagramContainer(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("constrLst", constrLst));
                                break;
                            }
                            case 8: {
                                RuleCollection ruleLst = new RuleCollection(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("ruleLst", ruleLst));
                                break;
                            }
                            case 9: {
                                OrgChart varLst = new OrgChart(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("varLst", varLst));
                                break;
                            }
                            case 10: {
                                LayoutNode2 forEach = new LayoutNode2(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("forEach", forEach));
                                break;
                            }
                            case 11: {
                                // A layout node can nest further layout nodes, so this constructor
                                // recurses for each nested layoutNode element.
                                LayoutNode3 layoutNode = new LayoutNode3(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("layoutNode", layoutNode));
                                break;
                            }
                            case 12: {
                                ChooseBlock choose = new ChooseBlock(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("choose", choose));
                                break;
                            }
                            case 13: {
                                ExtensionList2 extLst = new ExtensionList2(reader);
                                LayoutNode3.this.children.addItem(new NamedObject("extLst", extLst));
                                break;
                            }
                            // An unrecognised child returns false so that readChildren can treat
                            // it as not handled; nothing is added to children.
                            default: {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Builds an empty node with default attributes and an empty child list. writeTo then emits
     * only the start and end tags.
     */
    public LayoutNode3() {
        initDefaults();
    }

    /**
     * Empty strings and defaultChildOrder act as the "absent" markers that writeTo tests before
     * emitting each attribute.
     */
    private void initDefaults() {
        this.name = "";
        this.styleLabel = "";
        this.childOrder = defaultChildOrder;
        this.moveWith = "";
        this.children = new List<NamedObject>();
    }

    /**
     * Writes the attributes first and then the children in list order. The prefix argument is used
     * only for this element; every child is written with the "dgm" prefix.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // An empty string means the attribute was not present, so an attribute that was explicitly
        // empty in the input is also dropped.
        if (!"".equals(this.name))
            writer.writeMappedAttribute("name", this.name);
        if (!"".equals(this.styleLabel))
            writer.writeMappedAttribute("styleLbl", this.styleLabel);
        if (this.childOrder != defaultChildOrder)
            writer.writeMappedAttribute("chOrder", Int32Helper.toString(this.childOrder));
        if (!"".equals(this.moveWith))
            writer.writeMappedAttribute("moveWith", this.moveWith);
        Iterator iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // The entry name selects the cast. A child added through getChildren with a name
                // outside indices 4-13 matches no case and is silently not written. A matching
                // name whose value has the wrong type throws ClassCastException.
                switch (ELEMENT_NAMES.indexOf(item.getName())) {
                    case 4: {
                        ((Algorithm) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 5: {
                        ((DiagramShape) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 6: {
                        ((AxisOptions) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 7: {
                        ((DiagramContainer) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 8: {
                        ((RuleCollection) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 9: {
                        ((OrgChart) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 10: {
                        ((LayoutNode2) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 11: {
                        ((LayoutNode3) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 12: {
                        ((ChooseBlock) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                    case 13: {
                        ((ExtensionList2) item.getValue()).writeTo("dgm", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // This runs in finally, so the iterator is disposed when it implements IDisposable
            // even if a child's writeTo throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final String getStyleLabel() {
        return this.styleLabel;
    }

    public final int getChildOrder() {
        return this.childOrder;
    }

    public final String getMoveWith() {
        return this.moveWith;
    }

    /**
     * Returns the live list rather than a copy of it, so items added or removed by callers change
     * what writeTo emits.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }
    
}
