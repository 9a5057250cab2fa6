/*
 * Holds the anchors of a chart drawing as an ordered list of name/element pairs, one per
 * relSizeAnchor or absSizeAnchor, so mixed anchor kinds keep their document order. Anchors enter
 * the list either from the reading constructor, which builds one per recognised child, or from
 * addAnchor, which builds an empty one. In both cases the stored name is the same literal that
 * anchorTypes maps back to the element type. writeElement opens the element in the chart
 * namespace, declares any missing namespace prefixes and writes each anchor under the cdr prefix.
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

public class ChartDrawing extends ElementBase
{
    /**
     * writeElement casts each pair's value back to an element type chosen by its name, so every
     * entry's name must agree with the class of its value.
     */
    private List<NamedObject> anchors;

    public ChartDrawing(XmlReader2 reader)
    {
        initAnchors();
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Cases 0 and 1 follow the order of anchorTypes; any other child name returns
                // false, reporting it as not handled.
                switch (anchorTypes.indexOf(reader.getLocalName()))
                {
                    case 0:
                        ConnectionShapeGroup relSizeAnchor = new ConnectionShapeGroup(reader);
                        anchors.addItem(new NamedObject("relSizeAnchor", relSizeAnchor));
                        break;
                    case 1:
                        DrawingShapesElement absSizeAnchor = new DrawingShapesElement(reader);
                        anchors.addItem(new NamedObject("absSizeAnchor", absSizeAnchor));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartDrawing()
    {
        initAnchors();
    }

    private void initAnchors()
    {
        anchors = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is not used: the element is always written with prefix c in the
        // chart namespace, with localName as its local name.
        writer.writeStartElement("c", localName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        // Each declaration is added only when the writer has no prefix in scope for that
        // namespace, so nesting inside an element that already declares it does not repeat the
        // declaration.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/chartDrawing") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "cdr", null, "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        Iterator iterator = anchors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject anchor = (NamedObject)iterator.next();
                // An entry whose name is at neither position of anchorTypes matches no case and
                // produces no output.
                switch (anchorTypes.indexOf(anchor.getName()))
                {
                    case 0:
                        ((ConnectionShapeGroup)anchor.getValue()).writeElement("cdr", writer, anchor.getName());
                        break;
                    case 1:
                        ((DrawingShapesElement)anchor.getValue()).writeElement("cdr", writer, anchor.getName());
                        break;
                }
            }
        }
        finally
        {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // makes sure this also happens when writing an anchor throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty anchor of the named kind, appends it after any existing anchors and returns
     * the pair so the caller can fill its value. For example, addAnchor("absSizeAnchor") appends a
     * new DrawingShapesElement, while addAnchor("foo") throws with the message "Wrong element:
     * foo" and leaves the list unchanged.
     */
    public final NamedObject addAnchor(String name)
    {
        NamedObject anchor;
        switch (anchorTypes.indexOf(name))
        {
            case 0:
                anchor = new NamedObject("relSizeAnchor", new ConnectionShapeGroup());
                break;
            case 1:
                anchor = new NamedObject("absSizeAnchor", new DrawingShapesElement());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        anchors.addItem(anchor);
        return anchor;
    }

    /**
     * Returns the list field itself, so additions made through it are written by writeElement.
     */
    public final List<NamedObject> getAnchors()
    {
        return anchors;
    }

    private static final NameTable anchorTypes = new NameTable("relSizeAnchor", "absSizeAnchor");
}
