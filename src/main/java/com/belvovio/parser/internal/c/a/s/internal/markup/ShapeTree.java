/*
 * Holds an ordered list of drawing children plus three markup-compatibility attribute strings.
 * Each child is a NamedObject pairing a tag name with a Shape2, ChartExElement, PictureShape or
 * GroupShape2. The reading constructor fills attributes and children through handlers keyed by
 * positions in knownElements, and addChild appends an empty child under the same names. writeTo
 * replays the attributes with an mc: prefix, then writes each child in list order under the p
 * prefix. One tag name drives construction, storage and the cast on output, so the three switches
 * must agree.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public final class ShapeTree extends ElementBase {
    private String ignorable;
    private String mustUnderstand;
    private String processContent;
    /**
     * Initialised here rather than in a constructor, so it exists in both constructors before any
     * handler or addChild call adds to it.
     */
    private List<NamedObject> children = new List<NamedObject>();

    // The index of a name in this table is the key used in the switches below
    private static final NameTable knownElements = new NameTable(
            "Ignorable",
            "MustUnderstand",
            "ProcessContent",
            "sp",
            "graphicFrame",
            "pic",
            "grpSp"
    );

    public ShapeTree(XmlReader2 reader) {
        this();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attributes are matched by their bare names at indices 0 to 2 and kept as raw
                // strings; a child tag name used as an attribute, such as sp, hits no case and
                // returns false.
                switch (knownElements.indexOf(name)) {
                    case 0: {
                        ignorable = value;
                        break;
                    }
                    case 1: {
                        mustUnderstand = value;
                        break;
                    }
                    case 2: {
                        processContent = value;
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Indices 3 to 6 pick the class to parse; each child is stored with the tag name
                // that writeTo and addChild later switch on.
                switch (knownElements.indexOf(reader.getLocalName())) {
                    case 3: {
                        Shape2 shape = new Shape2(reader);
                        children.addItem(new NamedObject("sp", shape));
                        break;
                    }
                    case 4: {
                        ChartExElement chartEx = new ChartExElement(reader);
                        children.addItem(new NamedObject("graphicFrame", chartEx));
                        break;
                    }
                    case 5: {
                        PictureShape picture = new PictureShape(reader);
                        children.addItem(new NamedObject("pic", picture));
                        break;
                    }
                    case 6: {
                        GroupShape2 group = new GroupShape2(reader);
                        children.addItem(new NamedObject("grpSp", group));
                        break;
                    }
                    default:
                        // Any other child, including one carrying an attribute name, is left to
                        // readChildren by returning false.
                        return false;
                }

                return true;
            }
        });
    }

    public ShapeTree() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (ignorable != null) {
            // Null means the attribute was absent when reading, so nothing is written; stored
            // values are emitted unchanged under the mc: prefix.
            writer.writeMappedAttribute("mc:Ignorable", ignorable);
        }

        if (mustUnderstand != null) {
            writer.writeMappedAttribute("mc:MustUnderstand", mustUnderstand);
        }

        if (processContent != null) {
            writer.writeMappedAttribute("mc:ProcessContent", processContent);
        }

        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = iterator.next();
                // The stored name selects both the cast and the output tag, so a NamedObject whose
                // value type does not match its name fails with ClassCastException; a name outside
                // 3 to 6 writes nothing.
                switch (knownElements.indexOf(child.getName())) {
                    case 3:
                        ((Shape2) child.getValue()).writeTo("p", writer, child.getName());
                        break;
                    case 4:
                        ((ChartExElement) child.getValue()).writeTo("p", writer, child.getName());
                        break;
                    case 5:
                        ((PictureShape) child.getValue()).writeTo("p", writer, child.getName());
                        break;
                    case 6:
                        ((GroupShape2) child.getValue()).writeTo("p", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Disposed in finally so that it also happens when a child's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final NamedObject addChild(String name) {
        NamedObject child;

        // Only the four child names are accepted; attribute names at indices 0 to 2 and unknown
        // names reach the default and throw.
        switch (knownElements.indexOf(name)) {
            case 3:
                child = new NamedObject("sp", new Shape2());
                break;
            case 4:
                child = new NamedObject("graphicFrame", new ChartExElement());
                break;
            case 5:
                child = new NamedObject("pic", new PictureShape());
                break;
            case 6:
                child = new NamedObject("grpSp", new GroupShape2());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        // The child is added before it is returned, so the caller fills in the empty element
        // already held by the tree.
        children.addItem(child);

        return child;
    }

    public final NamedObject[] getChildren() {
        return children.toArray(new NamedObject[0]);
    }

    private ShapeNonVisualProperties nonVisualProps;
    private ShapeProperties4 shapeProps;
    private ModExtensionList extensions;

    private void init()
    {
        this.children = new List<NamedObject>();
    }

    @Override
    public void setExtensions(ExtensionBase value)
    {
        // The cast requires a ModExtensionList or null; any other ExtensionBase throws
        // ClassCastException here.
        this.extensions = (ModExtensionList) value;
    }

    @Override
    public NamedObject createElement(String name)
    {
        // Names are looked up in ELEMENT_NAMES, not knownElements; only index 1 creates a child,
        // and every other name throws.
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 1:
                NamedObject x = new NamedObject("cxnSp", new ConnectorShape());
                children.addItem(x);
                return x;
        }
        throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
    }

    @Override
    public GroupShapeElement getNonVisualProps()
    {
        return nonVisualProps;
    }

    @Override
    public ShapeProperties4 getShapeProps()
    {
        return shapeProps;
    }

    @Override
    public ExtensionBase getExtensions()
    {
        return extensions;
    }

    private static final NameTable ELEMENT_NAMES = new NameTable(
        "E2oFrame",
        "sp"
    );
}
