package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * The parsing constructor leaves the non-visual and shape properties null, while the default
 * constructor creates both. writeTo emits nothing for this element.
 */
public final class ShapeTree extends ContainerElement
{
    private ShapeNonVisualProperties nonVisualProps;
    private ShapeProperties4 shapeProps;
    private List<NamedObject> children;
    private ModExtensionList extensions;

    public ShapeTree(XmlReader2 r)
    {
        init();
        readChildren(r, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Only E2oFrame children are parsed. They are stored under the name graphicFrame,
                // not under the tag they were read from.
                switch (ELEMENT_NAMES.indexOf(r.getLocalName()))
                {
                    case 0:
                        ChartExElement chartEx = new ChartExElement(r);
                        children.addItem(new NamedObject("graphicFrame", chartEx));
                        return true;
                }
                return false;
            }
        });
    }

    public ShapeTree()
    {
        init();
        nonVisualProps = new ShapeNonVisualProperties();
        shapeProps = new ShapeProperties4();
    }

    private void init()
    {
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
    }

    @Override
    public void setExtensions(ExtensionBase value)
    {
        this.extensions = (ModExtensionList) value;
    }

    @Override
    public NamedObject createElement(String name)
    {
        // Only "sp" (index 1) is accepted, and it adds a ConnectorShape under the name cxnSp. Any
        // other name, including E2oFrame, throws.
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
    public List<NamedObject> getChildren()
    {
        return children;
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
