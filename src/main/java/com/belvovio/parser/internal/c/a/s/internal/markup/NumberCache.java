/*
 * Holds cached chart data: an optional format code string, an optional point count, a list of
 * points and an optional extension list. The reading constructor fills these from child elements
 * matched by local name, while addPoint and createPtCount build them in code. writeTo emits them
 * with the prefix "c" in a fixed order (formatCode, ptCount, each pt, then extLst) and skips any
 * that are null. Both constructors create the point list before anything can add to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Cached data: format code, point count, points and extension list.
/// </summary>
public class NumberCache extends ElementBase {
    private String formatCode;
    private LongValue ptCount;
    private List<DataPoint2> points;
    private ExtensionList extLst;

    public NumberCache(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler appends a point for
        // each "pt" child.
        this.initPoints();
        this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				switch (names.indexOf(reader.getLocalName())) {
	                case 0:
	                    // The first readElementString result becomes the format code. Unless the
	                    // reader then sits on an empty element, the loop advances and appends each
	                    // further readElementString result until an end-element node is reached,
	                    // joining the pieces in order.
	                    NumberCache.this.formatCode = reader.readElementString();
	                    if (reader.isEmptyElement())
	                        break;
	                    // read until the end-element node (node type 15)
	                    while (reader.getNodeType() != 15) {
	                        reader.read();
	                        NumberCache.this.formatCode = StringExtensions.concat(NumberCache.this.formatCode, reader.readElementString());
	                    }
	                    break;
	                case 1:
	                    // A repeated ptCount or extLst child replaces the earlier one, while
	                    // points accumulate in document order.
	                    NumberCache.this.ptCount = new LongValue(reader);
	                    break;
	                case 2:
	                    DataPoint2 point = new DataPoint2(reader);
	                    NumberCache.this.points.addItem(point);
	                    break;
	                case 3:
	                    NumberCache.this.extLst = new ExtensionList(reader);
	                    break;
	                default:
	                    return false;
	            }
	            return true;
			}
		});
    }

    public NumberCache() {
        this.initPoints();
    }

    private void initPoints() {
        this.points = new List<DataPoint2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // The format code is written through the base class's writeTextValue as a "c:formatCode"
        // element, and only when it is non-null.
        if (this.formatCode != null)
            writeTextValue("c", writer, "formatCode", this.formatCode, false);
        if (this.ptCount != null)
            this.ptCount.writeTo("c", writer, "ptCount");
        Iterator iterator = this.points.iterator();
        try {
            while (iterator.hasNext())
                ((DataPoint2) iterator.next()).writeTo("c", writer, "pt");
        } finally {
            // Disposes the point iterator if it is IDisposable, even when writing a point throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        if (this.extLst != null)
            this.extLst.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    /// <summary>
    /// Creates the sub-element ptCount.
    /// </summary>
    public final LongValue createPtCount() {
        // A second ptCount is rejected whether the first one came from parsing or from an earlier
        // call. For example, after a ptCount child has been read, this method throws.
        if (this.ptCount != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ptCount> element can be added.");
        // The field is assigned and returned in one step, so the caller receives the same object
        // that writeTo will emit.
        return this.ptCount = new LongValue();
    }

    /// <summary>
    /// Adds a new point to the collection.
    /// </summary>
    public final DataPoint2 addPoint() {
        // The point is appended at the end of the list, so it is written after every point that is
        // already present.
        DataPoint2 temp_DataPoint2 = new DataPoint2();
        this.points.addItem(temp_DataPoint2);
        return temp_DataPoint2;
    }

    /// <summary>
    /// Returns the content of the formatCode element.
    /// </summary>
    public final String getFormatCode() {
        return this.formatCode;
    }

    /// <summary>
    /// Sets the content of the formatCode element.
    /// </summary>
    public final void setFormatCode(String value) {
        this.formatCode = value;
    }

    /// <summary>
    /// Returns the sub-element ptCount.
    /// </summary>
    public final LongValue getPtCount() {
        return this.ptCount;
    }

    /// <summary>
    /// Returns the collection of points.
    /// </summary>
    public final DataPoint2[] getPoints() {
        return this.points.toArray(new DataPoint2[0]);
    }

    /// <summary>
    /// Returns the extension list.
    /// </summary>
    public final ExtensionBase getExtLst() {
        return this.extLst;
    }
    
    /**
     * The indexes 0 to 3 used in the handler switch are positions in this table. Any other child
     * name returns false.
     */
    private static final NameTable names = new NameTable("formatCode", "ptCount", "pt", "extLst");
}
