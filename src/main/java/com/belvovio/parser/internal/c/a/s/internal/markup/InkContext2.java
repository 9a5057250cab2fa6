package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Element holding an optional xml:id, a list of channels and at most one intermittentChannels
 * child; it is written back in that same order.
 */
public class InkContext2 extends ElementBase {
    /**
     Initializes a new instance of the {@link InkContext2} class.
    
     @param reader The XML reader.
     */
    public InkContext2(XmlReader2 reader) {
        this.initLists();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Indices follow the nameTable order: 0 is "xml:id"; any other attribute is
                // reported as unhandled.
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        xmlId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The switch reads the name from the outer reader, not the element argument. Index
                // 1 is "channel" and 2 is "intermittentChannels".
                switch (nameTable.indexOf(reader.getName())) {
                    case 1: {
                        InkChannel channel = new InkChannel(reader);
                        channels.addItem(channel);
                        break;
                    }
                    case 2:
                        // A second intermittentChannels element replaces the first, so only the
                        // last one read is kept.
                        intermittentChannels = new IntermittentChannels(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     Initializes a new instance of the {@link InkContext2} class.
     */
    public InkContext2() {
        this.initLists();
    }

    private void initLists() {
        // Both constructors call this, so channels is never null and writeTo can iterate it
        // without a check.
        channels = new List<InkChannel>();
    }

    private String xmlId;
    private List<InkChannel> channels;
    private IntermittentChannels intermittentChannels;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // A null id leaves the attribute out of the output.
        if (xmlId != null)
            writer.writeMappedAttribute("xml:id", xmlId);

        Iterator iterator = channels.iterator();
        try {
            while (iterator.hasNext())
                ((InkChannel) iterator.next()).writeTo("inkml", writer, "channel");
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this runs even when
            // writing a channel throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (intermittentChannels != null)
            intermittentChannels.writeTo("inkml", writer, "intermittentChannels");

        writer.writeEndElement();
    }

    /**
     @param item Adds new Channel {@link InkChannel} to InkContent.
     */
    public final void addChannel(InkChannel item) {
        channels.addItem(item);
    }

    /**
     @param item The intermittent channels.
     */
    public final void setIntermittentChannels(IntermittentChannels item) {
        intermittentChannels = item;
    }

    /**
     Gets the 'id' attribute of xml type.
    
     @return The 'id' attribute of xml type.
     */
    public final String getXmlId() {
        return xmlId;
    }

    /**
     Sets the 'id' attribute of xml type.
    
     @param value The 'id' attribute of xml type.
     */
    public final void setXmlId(String value) {
        xmlId = value;
    }

    /**
     Gets the array of {@link InkChannel} elements.
    
     @return The array of {@link InkChannel} elements.
     */
    public final InkChannel[] getChannels() {
        // Returns a new array, so adding to or reordering it does not change the stored list.
        return channels.toArray(new InkChannel[] {});
    }

    /**
     Gets intermittent channels.
    
     @return Intermittent channels.
     */
    public final IntermittentChannels getIntermittentChannels() {
        return intermittentChannels;
    }

    /**
     * The index of each name is the case label used by the handlers above.
     */
    private static final NameTable nameTable = new NameTable("xml:id", "channel", "intermittentChannels");
}
