/*
 * Reads a list of differential cell formats: the optional count attribute is parsed as unsigned,
 * and each dxf child becomes a CellFormat appended to dxfs in document order. writeTo emits count
 * only when it was set, then every CellFormat as an ssml:dxf child. count keeps the value it was
 * read with, or its marker, and is not derived from the size of dxfs.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Differential Formats
/// </summary>
public class DifferentialFormats extends OoxmlHelper {
    public DifferentialFormats(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    count = parseUnsignedInt(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Each dxf child is parsed by CellFormat from the shared reader; other child names
                // return false.
                switch (nameIndex.indexOf(reader.getName())) {
                case 1:
                    CellFormat cellFormat = new CellFormat(reader);
                    dxfs.addItem(cellFormat);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public DifferentialFormats() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 is the largest unsigned 32-bit value and serves as the not-set marker for
        // count.
        count = 4294967295L;
        dxfs = new List<CellFormat>();
    }

    /// <summary>
    /// Writes DifferentialFormats to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The mask keeps the low 32 bits before the comparison with the marker; for example, a
        // count of 3 passes and is written, while the default is skipped.
        if ((count & 0xFFFFffffL) != 4294967295L) {
            writer.writeMappedAttribute("count", XmlConvert.formatLong(count));
        }
        {
            Iterator<CellFormat> iteratorValue = dxfs.iterator();
            try {
                while (iteratorValue.hasNext()) {
                    CellFormat dxf = iteratorValue.next();
                    dxf.writeTo("ssml", writer, "dxf");
                }
            } finally {
                // Because this is in finally, the dispose runs even when a CellFormat's writeTo
                // throws, and only if the iterator implements IDisposable.
                if (ObjectCasts.isDisposable(iteratorValue, IDisposable.class)) {
                    ((IDisposable) iteratorValue).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    private long count;
    private List<CellFormat> dxfs;
    private static final NameTable nameIndex = new NameTable("count", "dxf");
}
