package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Set of Channels.
/// </summary>
public class IntermittentChannels extends OoxmlHelper
{
    // <summary>
    // List of the child \"channel\" elements.
    // </summary>
    private List<InkChannel> channels;
    // <summary>
    // Child element names.
    // </summary>
    private static final NameTable elementNames = new NameTable(
        new String[] {
            "channel"});

    // <summary>
    // Initializes a new instance of the "IntermittentChannels" class.
    // </summary>
    public IntermittentChannels()
    {
        // The list is created before anything else so that getChannels and writeElement never see
        // a null list, even when no channel is read.
        initialize();
    }

    private void initialize()
    {
        channels = new List<InkChannel>();
    }

    // <summary>
    // Initializes a new instance of the "IntermittentChannels" class.
    // </summary>
    // <param name="reader">The reader.</param>
    public IntermittentChannels(XmlReader2 reader)
    {
        initialize();

        // Every <channel> child is added to the list.
        readChildren(
            reader, new ElementHandler() {
                @Override
                public boolean handle(XmlReader2 current) {
                    // The switch reads the name from the outer reader, not from the handler
                    // argument, so both are assumed to be the same reader positioned on the child.
                    switch (elementNames.indexOf(reader.getLocalName()))
                    {
                        case 0: {
                            // InkChannel consumes the whole <channel> subtree from the reader
                            // before the next child is examined.
                            InkChannel channel = new InkChannel(reader);
                            channels.addItem(channel);
                            return true;
                        }

                        default:
                        {
                            // Returning false leaves any unknown child to readChildren, so it is
                            // not kept and is lost on write.
                            return false;
                        }
                    }
                }
            });
    }

    // <summary>
    // Writes the XML representation of this object.
    // </summary>
    // <param name="prefix">Namespace prefix associated with this element.</param>
    // <param name="writer">The writer.</param>
    // <param name="elementName">Name of the element.</param>
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        Iterator iterator = channels.iterator();
        try
        {
            // Channels are written in the order they were read or added, always with the "inkml"
            // prefix, whatever prefix the source used.
            while (iterator.hasNext())
                ((InkChannel) iterator.next()).writeElement("inkml", writer, "channel");
        }
        finally
        {
            // The iterator is disposed only if it implements IDisposable, and this happens even
            // when writing a channel throws.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }

    // <summary>
    // Add Channel to reference list.
    // </summary>
    // <param name="item">Item to add.</param>
    public final void addChannel(InkChannel item)
    {
        // Duplicates and null are not checked here; a null item would fail later in writeElement.
        channels.addItem(item);
    }

    // <summary>
    // Get the list of children items.
    // </summary>
    public final InkChannel[] getChannels()
    {
        // The returned array is a new array, so resizing it does not change the list, but its
        // elements are the same objects.
        return channels.toArray(new InkChannel[0]);
    }
}
