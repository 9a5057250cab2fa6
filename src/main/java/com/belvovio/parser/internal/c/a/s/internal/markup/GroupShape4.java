/*
 * Models a group shape element: one non-visual properties part, one group properties part, an
 * ordered list of child shapes and an optional extension list. The reader constructor walks child
 * elements by local name. "sp", nested "grpSp" (parsed recursively) and "AlternateContent" become
 * NamedObject entries, so their names travel with them. writeElement emits the two property parts
 * first, then the children in list order, then the extension list. createChild is the programmatic
 * way to append children, and it accepts only the same three child names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GroupShape4 extends ContainerElement
{
    private GroupDrawing nonVisualProperties;
    private ShapeProperties4 groupProperties;
    /**
     * Each entry pairs the element name with its parsed object. writeElement switches on that name
     * to pick the cast and the write call.
     */
    private List<NamedObject> children;
    private ExtensionList2 extensionList;

    /**
     * Indices 2 to 4 are the child names shared by the reader, createChild and writeElement.
     * Indices 0, 1 and 5 are single parts stored in their own fields.
     */
    private static final NameTable attributeNames = new NameTable("nvGrpSpPr", "grpSpPr", "sp", "grpSp", "AlternateContent", "extLst");

    /**
     * Parts missing from the input leave nonVisualProperties, groupProperties or extensionList
     * null. Only extensionList is null-checked when writing.
     */
    public GroupShape4(XmlReader2 reader)
    {
        initChildren();

        readElements(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // The switch reads the local name, so prefixed and unprefixed elements with the
                // same local name are handled alike.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        nonVisualProperties = new GroupDrawing(reader);
                        break;
                    case 1:
                        groupProperties = new ShapeProperties4(reader);
                        break;
                    case 2:
                        DiagramShape2 diagramShape = new DiagramShape2(reader);
                        children.addItem(new NamedObject("sp", diagramShape));
                        break;
                    case 3:
                        // A nested group parses itself recursively from the same reader, so
                        // arbitrarily deep groups become a tree of GroupShape4 objects.
                        GroupShape4 groupShape = new GroupShape4(reader);
                        children.addItem(new NamedObject("grpSp", groupShape));
                        break;
                    case 4:
                        AlternateContent alternateContent = new AlternateContent(reader);
                        children.addItem(new NamedObject("AlternateContent", alternateContent));
                        break;
                    case 5:
                        extensionList = new ExtensionList2(reader);
                        break;
                    // Returning false tells readElements that this handler did not consume the
                    // element.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Unlike the reader constructor, this one creates both property parts, so a new group can be
     * written without setting them first.
     */
    public GroupShape4()
    {
        initChildren();
        nonVisualProperties = new GroupDrawing();
        groupProperties = new ShapeProperties4();
    }

    private void initChildren()
    {
        children = new List<NamedObject>();
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        // The property parts are written before any child, keeping the non-visual and group
        // properties ahead of the shapes in the output.
        nonVisualProperties.writeTo("dsp", writer, "nvGrpSpPr");
        groupProperties.writeElement("dsp", writer, "grpSpPr");

        Iterator<NamedObject> iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject item = iterator.next();
                // Only names at indices 2 to 4 have a case. An entry added to the list under any
                // other name matches none and is silently left out of the output.
                switch (attributeNames.indexOf(item.getName()))
                {
                    case 2:
                        DiagramShape2 diagramShape = (DiagramShape2) item.getValue();
                        diagramShape.writeContent("dsp", writer, item.getName());
                        break;
                    case 3:
                        GroupShape4 groupShape = (GroupShape4) item.getValue();
                        groupShape.writeElement("dsp", writer, item.getName());
                        break;
                    case 4:
                        AlternateContent alternateContent = (AlternateContent) item.getValue();
                        // AlternateContent children are written with the "mc" prefix, while every
                        // other part of the group uses "dsp".
                        alternateContent.writeElement("mc", writer, item.getName());
                        break;
                }
            }
        }
        finally
        {
            // Releases the iterator when the collection hands out a disposable one.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // The extension list is optional and goes last, after all children.
        if (extensionList != null)
        {
            extensionList.writeElement("dsp", writer, "extLst");
        }

        writer.writeEndElement();
    }

    @Override
    public void setExtensionList(ExtensionBase value)
    {
        // The cast fails at run time if the value is an ExtensionBase that is not an
        // ExtensionList2.
        extensionList = (ExtensionList2) value;
    }

    /**
     * Builds an empty child for a name, appends it to children and returns it so the caller can
     * fill it in.
     */
    @Override
    public NamedObject createChild(String name)
    {
        NamedObject namedObject;
        switch (attributeNames.indexOf(name))
        {
            case 2:
                namedObject = new NamedObject("sp", new DiagramShape2());
                break;

            case 3:
                namedObject = new NamedObject("grpSp", new GroupShape4());
                break;

            case 4:
                namedObject = new NamedObject("AlternateContent", new AlternateContent());
                break;

            default:
                // Any name other than the three child names is rejected. For example, "extLst" has
                // index 5 and throws "Wrong element: extLst".
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        children.addItem(namedObject);

        return namedObject;
    }

    @Override
    public GroupShapeElement getNonVisualProperties()
    {
        return nonVisualProperties;
    }

    @Override
    public ShapeProperties4 getGroupProperties()
    {
        return groupProperties;
    }

    @Override
    public List<NamedObject> getChildren()
    {
        // Returns the live list rather than a copy, so changes made through it alter what
        // writeElement emits.
        return children;
    }

    @Override
    public ExtensionBase getExtensionList()
    {
        return extensionList;
    }

}
