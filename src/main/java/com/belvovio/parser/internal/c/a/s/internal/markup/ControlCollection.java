/*
 * Holds a list of control elements: the reading constructor fills it from each 'control' child of
 * the reader, addControl appends a new empty one, and writeTo writes them all in list order, each
 * as 'p:control', inside one wrapper element whose prefix and name come from the caller. Both
 * constructors create the list first, so adding and iterating never meet a null list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Controls collection.
 * 
 */
public class ControlCollection extends OoxmlHelper
{
    /**
     * Creates new instance of ControlCollection.
     */
    public ControlCollection(XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the handler adds to it as each
        // child element is read.
        initControls();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 node)
            {
                // ELEMENT_NAMES holds only 'control', at index 0; any other child name gives a
                // different index and the handler returns false for it.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        ControlAlternateElement control = new ControlAlternateElement(reader);
                        controls.addItem(control);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the ControlCollection class.
     */
    public ControlCollection()
    {
        initControls();
    }

    private void initControls()
    {
        controls = new List<ControlAlternateElement>();
    }

    /**
     * Writes to the stream.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        Iterator<ControlAlternateElement> controlIterator = controls.iterator();
        try
        {
            while (controlIterator.hasNext())
            {
                ControlAlternateElement control = controlIterator.next();
                control.writeTo("p", writer, "control");
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; being in finally, this
            // also runs when a control's writeTo throws, in which case the end element is never
            // written.
            if (ObjectCasts.isInstanceOf(controlIterator, IDisposable.class))
            {
                ((IDisposable) controlIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Adds new control element.
     *
     * @return Newly added control element.
     */
    public final ControlAlternateElement addControl()
    {
        ControlAlternateElement control = new ControlAlternateElement();
        controls.addItem(control);
        return control;
    }

    /**
     * Gets controls of the collection.
     *
     * @return the controls
     */
    public final ControlAlternateElement[] getControls()
    {
        // Returns the controls in the list's iteration order, which is the same order writeTo
        // uses.
        return controls.toArray(new ControlAlternateElement[0]);
    }

    private List<ControlAlternateElement> controls;

    private static final NameTable ELEMENT_NAMES = new NameTable(
            "control");
}
