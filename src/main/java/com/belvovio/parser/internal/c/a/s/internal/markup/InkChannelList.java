/*
 * Holds an ordered list of `channelProperty` child elements, each parsed into a `ChannelElement`.
 * The list can be filled from an `XmlReader2` or through `addChannel`. `writeContent` writes every
 * entry back under the "inkml" prefix, in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class InkChannelList extends ElementBase
{
    /**
     * Created empty by both constructors, so `addChannel` and reading can append straight away.
     */
    private List<ChannelElement> channels;
    private static final NameTable channelNames;

    public InkChannelList(final XmlReader2 reader) {
        this.initChannels();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Only `channelProperty` (index 0) is accepted; each occurrence adds one entry, so
                // repeats accumulate. Other names are reported as unhandled to `readChildren`.
                switch (InkChannelList.channelNames.lookup(reader.getName())) {
                    case 0: {
                        final ChannelElement channel = new ChannelElement(reader);
                        InkChannelList.this.channels.addItem(channel);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public InkChannelList() {
        this.initChannels();
    }

    private void initChannels() {
        this.channels = new List<ChannelElement>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<ChannelElement> iterator = this.channels.iterator();
        try {
            while (iterator.hasNext()) {
                // Entries are written through `writeTo` with fixed prefix and name, whatever
                // `prefix` was passed to this method.
                iterator.next().writeTo("inkml", transitionalUriWriter, "channelProperty");
            }
        }
        finally {
            // Disposal runs even if writing a channel throws, and only when the iterator
            // implements `IDisposable`.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Appends without checking for null or duplicates; the entry is written after those already
     * present.
     */
    public final void addChannel(final ChannelElement channelElement) {
        this.channels.addItem(channelElement);
    }

    /**
     * Returns an array sized to the current entries, in list order; an empty list gives a
     * zero-length array.
     */
    public final ChannelElement[] getChannels() {
        return this.channels.toArray(new ChannelElement[0]);
    }

    static {
        channelNames = new NameTable("channelProperty");
    }
}
