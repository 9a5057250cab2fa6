/*
 * Holds an ordered list of fmtOvr child elements, each parsed as a ChartSeriesExt. The reader
 * constructor starts from an empty list, and its child handler appends one item per fmtOvr child
 * in document order while declining all other children. writeElement replays the list in the same
 * order under the cx prefix, so reading and then writing keeps the sequence of items.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Represents the &lt;fmtOvrs&gt; element.
/// </summary>
public class FormatOverrides extends ElementBase {

    /**
     * This is never null after construction, because both constructors call resetDefaults first.
     */
    private List<ChartSeriesExt> items;
    private static final NameTable attributeNames = new NameTable("fmtOvr");

    private void resetDefaults() {
        items = new List<ChartSeriesExt>();
    }

    /// <summary>
    /// Initializes a new instance of the FormatOverrides class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public FormatOverrides(final XmlReader2 reader) {
        resetDefaults();
        readChildren(reader, new ElementBase.ElementHandler(){
            @Override
            public boolean handle(XmlReader2 childReader) {

                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartSeriesExt item = new ChartSeriesExt(reader);
                        // Every fmtOvr child is kept: repeated ones are appended rather than
                        // replacing earlier items.
                        items.addItem(item);
                        return true;

                    default:
                        return false;

                }
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the FormatOverrides class.
    /// </summary>
    public FormatOverrides() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator<ChartSeriesExt> iterator = items.iterator();
        // The finally block releases the iterator even if writing an item throws. The cast happens
        // only when ObjectCasts reports the iterator as IDisposable.
        try {
            while (iterator.hasNext()) {
                ChartSeriesExt item = (ChartSeriesExt) iterator.next();
                item.writeElement("cx", writer, "fmtOvr");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // An empty list still produces the start and end tags with nothing between them.
        writer.writeEndElement();
    }
}
