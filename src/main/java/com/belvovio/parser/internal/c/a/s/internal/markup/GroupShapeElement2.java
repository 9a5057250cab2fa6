/*
 * Models a group of drawing shapes: a non-visual properties block, a group properties block, and
 * an ordered list of child shapes of six kinds. Each child is wrapped in a NamedObject that pairs
 * its tag name with the parsed object. One NameTable maps tag names to indexes, and the reader
 * constructor, write and addChild all switch on those indexes, so names and case numbers must stay
 * in step across all three. Nested grpSp children are read and written by recursing into this same
 * class. write emits both property blocks first and then the children in list order, so mixed
 * shape kinds keep their sequence.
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

public class GroupShapeElement2 extends ContainerElement
{
    /** group shape non-visual properties */
    private DrawingNonVisual nonVisualProps;

    /** group properties */
    private ShapeProperties4 groupProps;

    /** collection of contained shapes */
    private List<NamedObject> children;

    /** name matcher for child elements */
    private static final NameTable childNameMatcher = new NameTable("nvGrpSpPr", "grpSpPr", "sp",
        "AlternateContent", "grpSp", "graphicFrame", "cxnSp", "pic");

    /**
     * The default constructor creates empty property blocks so write has objects to serialize even
     * when nothing was read.
     */
    public GroupShapeElement2()
    {
        this.initChildren();

        this.nonVisualProps = new DrawingNonVisual();
        this.groupProps = new ShapeProperties4();
    }

    private void initChildren()
    {
        this.children = new List<NamedObject>();
    }

    /** constructs object from XML */
    public GroupShapeElement2(XmlReader2 reader)
    {
        // Unlike the default constructor, the XML constructor leaves nonVisualProps and groupProps
        // unset until their elements appear among the children.
        this.initChildren();

        final XmlReader2 reader2 = reader;

        readChildren(reader, new ElementHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(XmlReader2 reader)
            {
                switch (childNameMatcher.indexOf(reader2.it()))
                {
                    // Indexes 0 and 1 fill the single property fields, so a repeated nvGrpSpPr or
                    // grpSpPr replaces the earlier one. Indexes 2 to 7 append to children instead.
                    case 0: // nvGrpSpPr
                        nonVisualProps = new DrawingNonVisual(reader2);
                        return true;
                    case 1: // grpSpPr
                        groupProps = new ShapeProperties4(reader2);
                        return true;
                    case 2:
                        SlideShape shape = new SlideShape(reader2);
                        children.addItem(new NamedObject("sp", shape));
                        return true;
                    case 3:
                        AlternateContent alt = new AlternateContent(reader2);
                        children.addItem(new NamedObject("AlternateContent", alt));
                        return true;
                    // A nested group is parsed by recursing through this constructor with the same
                    // reader.
                    case 4:
                        GroupShapeElement2 group = new GroupShapeElement2(reader2);
                        children.addItem(new NamedObject("grpSp", group));
                        return true;
                    case 5:
                        GraphicFrame frame = new GraphicFrame(reader2);
                        children.addItem(new NamedObject("graphicFrame", frame));
                        return true;
                    case 6:
                        ConnectorShape2 conn = new ConnectorShape2(reader2);
                        children.addItem(new NamedObject("cxnSp", conn));
                        return true;
                    case 7:
                        PictureShape3 pic = new PictureShape3(reader2);
                        children.addItem(new NamedObject("pic", pic));
                        return true;
                    // Unmatched tags return false and are not stored here, so write does not emit
                    // them.
                    default:
                        return false;
                }
            }
        });
    }

    /** serializes element to XML writer */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // Both property blocks are written with the cdr prefix before any child, wherever they
        // appeared in the source.
        nonVisualProps.write("cdr", writer, "nvGrpSpPr");
        groupProps.write("cdr", writer, "grpSpPr");

        Iterator iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject child = (NamedObject) iterator.next();
                // The stored tag name selects the cast and is also passed on as the element name.
                // Names matching index 0 or 1, or no index at all, fall through the switch and are
                // skipped.
                switch (childNameMatcher.indexOf(child.getName()))
                {
                    case 2:
                        ((SlideShape)child.getValue()).write("cdr", writer, child.getName());
                        break;
                    // AlternateContent is the one child written under the mc prefix; every other
                    // kind uses cdr.
                    case 3:
                        ((AlternateContent)child.getValue()).write("mc", writer, child.getName());
                        break;
                    case 4:
                        ((GroupShapeElement2)child.getValue()).write("cdr", writer, child.getName());
                        break;
                    case 5:
                        ((GraphicFrame)child.getValue()).write("cdr", writer, child.getName());
                        break;
                    case 6:
                        ((ConnectorShape2)child.getValue()).write("cdr", writer, child.getName());
                        break;
                    case 7:
                        ((PictureShape3)child.getValue()).write("cdr", writer, child.getName());
                        break;
                }
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    @Override
    public NamedObject addChild(String name)
    {
        NamedObject elem;
        // For example, addChild("pic") gives index 7 and appends a new PictureShape3. nvGrpSpPr,
        // grpSpPr or an unknown name reach default and throw, since those blocks are fields rather
        // than list entries.
        switch (childNameMatcher.indexOf(name))
        {
            case 2:
                elem = new NamedObject("sp", new SlideShape());
                break;
            case 3:
                elem = new NamedObject("AlternateContent", new AlternateContent());
                break;
            case 4:
                elem = new NamedObject("grpSp", new GroupShapeElement2());
                break;
            case 5:
                elem = new NamedObject("graphicFrame", new GraphicFrame());
                break;
            case 6:
                elem = new NamedObject("cxnSp", new ConnectorShape2());
                break;
            case 7:
                elem = new NamedObject("pic", new PictureShape3());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        // The new child goes to the end of the list, so it is written after all existing children.
        children.addItem(elem);
        return elem;
    }

    // <editor-fold defaultstate="collapsed" desc="Property accessors ">

    /** group shape non-visual properties */
    @Override
    public GroupShapeElement getNonVisualProps()
    {
        // The DrawingNonVisual field is returned through the GroupShapeElement type that this
        // override declares.
        return nonVisualProps;
    }

    /** group properties */
    @Override
    public ShapeProperties4 getGroupProps()
    {
        return groupProps;
    }

    /** collection of contained shapes */
    @Override
    public List<NamedObject> getChildren()
    {
        // The live list is returned, so callers who add or remove entries change what write emits.
        return children;
    }

    // </editor-fold>

}
