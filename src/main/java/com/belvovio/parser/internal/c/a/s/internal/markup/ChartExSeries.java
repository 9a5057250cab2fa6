/*
 * Holds one chart series that is either read from XML or built in code, and writes it back out.
 * The reading constructor fills the fields from attributes first and then from child elements, and
 * it dispatches both by their position in one shared name table. writeElement emits everything
 * again in a fixed child order. A series built from scratch starts with the no-argument
 * constructor, and callers then use the create, add and set methods; each create method allows
 * only one instance of its child. Unsigned 32-bit indices are kept in longs, and 4294967295 stands
 * for an unset value that is left out of the output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents single data series in a chart.
 */
public final class ChartExSeries extends OoxmlHelper {
    /**
     * Code obtained from ChartType.fromName; writeElement always writes it back through
     * ChartType.toName, even when it is still 0.
     */
    private int layoutId = 0;
    /**
     * Written only when true, so false and a missing attribute look the same on output.
     */
    private boolean hidden = false;
    /**
     * 4294967295 (0xffffffff) marks the index as unset; writeElement leaves the ownerIdx attribute
     * out while it holds that value.
     */
    private long ownerIdx = 4294967295L;
    private String uniqueId;
    /**
     * Same unset marker and omission rule as ownerIdx.
     */
    private long formatIdx = 4294967295L;
    private ChartContent tx;
    private ShapeProperties6 spPr;
    private ColorScale valueColors;
    private AxisStatistics valueColorPositions;
    /**
     * Repeated dataPt children are kept in the order they were read or added, and writeElement
     * emits them in that order.
     */
    private List<DataPoint> dataPoints = new List<DataPoint>();
    private DataLabels dataLabels;
    private LongValueElement dataId;
    private LayoutProperties layoutPr;
    /**
     * Each entry becomes one axisId element on output, in insertion order.
     */
    private List<Long> axisIds = new List<Long>();
    private ExtensionListElement extLst;

    /**
     * Attributes are handled before child elements, and both handlers return false for any name
     * outside the cases they expect.
     */
    public ChartExSeries(XmlReader reader) {
        this();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0 to 4 are handled here, so a child element name that somehow
                // appears as an attribute falls to the default branch.
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        layoutId = ChartType.fromName(value);
                        break;
                    case 1:
                        hidden = XmlConvert.toBoolean(value);
                        break;
                    case 2:
                        // If the parsed value comes back as a negative int, the mask turns it into
                        // its unsigned form; for example, -1 becomes 4294967295, which equals the
                        // unset marker, so it is then not written out.
                        ownerIdx = XmlConvert.toUInt32(value) & 0xffffffffL;
                        break;
                    case 3:
                        uniqueId = value;
                        break;
                    case 4:
                        formatIdx = XmlConvert.toUInt32(value) & 0xffffffffL;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader childReader) {
                // Child elements use indices 5 to 14 of the same table, so the table's order has
                // to stay in step with these case labels and with the attribute switch above.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 5:
                        tx = new ChartContent(reader);
                        break;
                    case 6:
                        spPr = new ShapeProperties6(reader);
                        break;
                    case 7:
                        valueColors = new ColorScale(reader);
                        break;
                    case 8:
                        valueColorPositions = new AxisStatistics(reader);
                        break;
                    case 9:
                        // Each dataPt child appends another point; it does not replace an earlier
                        // one.
                        DataPoint dataPoint = new DataPoint(reader);
                        dataPoints.addItem(dataPoint);
                        break;
                    case 10:
                        dataLabels = new DataLabels(reader);
                        break;
                    case 11:
                        dataId = new LongValueElement(reader);
                        break;
                    case 12:
                        layoutPr = new LayoutProperties(reader);
                        break;
                    case 13:
                        // The axisId value is gathered as text: the first chunk is read here, and
                        // for a non-empty element further chunks are appended until the end tag is
                        // reached.
                        String text = reader.readString();

                        // An empty axisId element stops here without adding any id.
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        // 15 is the end element node type
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            text = StringHelper.concat(text, reader.readString());
                        }

                        // Parsing happens only after every chunk is joined, so a value split
                        // across text nodes such as "12" and "3" yields 123.
                        long axisId = XmlConvert.toUInt32(text) & 0xffffffffL;
                        axisIds.addItem(axisId);
                        break;
                    case 14:
                        extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartExSeries() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("layoutId", ChartType.toName(layoutId));

        if (hidden) {
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        }

        // Only the low 32 bits are compared, so any value whose low 32 bits are all ones counts as
        // unset.
        if ((ownerIdx & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("ownerIdx", XmlConvert.toString(ownerIdx));
        }

        if (uniqueId != null) {
            writer.writeMappedAttribute("uniqueId", uniqueId);
        }

        if ((formatIdx & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("formatIdx", XmlConvert.toString(formatIdx));
        }

        if (tx != null) {
            tx.writeElement("cx", writer, "tx");
        }

        if (spPr != null) {
            spPr.writeElement("cx", writer, "spPr");
        }

        if (valueColors != null) {
            valueColors.writeElement("cx", writer, "valueColors");
        }

        if (valueColorPositions != null) {
            valueColorPositions.writeElement("cx", writer, "valueColorPositions");
        }

        // The finally block disposes the iterator when it implements IDisposable, even if writing
        // a point throws.
        Iterator dataPointIterator = dataPoints.iterator();

        try {
            while (dataPointIterator.hasNext()) {
                DataPoint item = (DataPoint) dataPointIterator.next();
                item.writeElement("cx", writer, "dataPt");
            }
        } finally {
            if (ObjectCasts.isDisposable(dataPointIterator, IDisposable.class)) {
                ((IDisposable) dataPointIterator).dispose();
            }

        }

        if (dataLabels != null) {
            dataLabels.writeElement("cx", writer, "dataLabels");
        }

        if (dataId != null) {
            dataId.writeElement("cx", writer, "dataId");
        }

        if (layoutPr != null) {
            layoutPr.writeElement("cx", writer, "layoutPr");
        }

        Iterator axisIdIterator = axisIds.iterator();

        try {
            while (axisIdIterator.hasNext()) {
                // Each boxed Long passes through requireNonNull and is unboxed before its unsigned
                // decimal text is written.
                long item = ObjectCasts.<Long> requireNonNull(axisIdIterator.next(), long.class).longValue();
                writer.writeStartElement(prefix, "axisId", null);
                writer.writeString(UInt32Helper.toString(item));
                writer.writeEndElement();
            }
        } finally {
            if (ObjectCasts.isDisposable(axisIdIterator, IDisposable.class)) {
                ((IDisposable) axisIdIterator).dispose();
            }

        }

        if (extLst != null) {
            extLst.writeElement("cx", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates and sets the series text element.
     */
    public final ChartContent createTx() {
        // Throws when a tx is already present, whether it came from reading or from an earlier
        // call; the plain setters such as setValueColors replace a value without this check.
        if (tx != null) {
            throw new Exception("Only one <tx> element can be added.");
        }

        tx = new ChartContent();
        return tx;
    }

    /**
     * Creates and sets the shape properties.
     */
    public final ShapeProperties6 createSpPr() {
        if (spPr != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }

        spPr = new ShapeProperties6();
        return spPr;
    }

    /**
     * Sets the value colors.
     */
    public final void setValueColors(ColorScale value) {
        valueColors = value;
    }

    /**
     * Adds a data point.
     * 
     * @return The data point.
     */
    public final DataPoint addDataPoint() {
        // The number of points has no limit; each call appends a new empty point and returns it
        // for the caller to fill.
        DataPoint value = new DataPoint();
        dataPoints.addItem(value);
        return value;
    }

    /**
     * Creates and sets the data labels for this data series.
     */
    public final DataLabels createDataLabels() {
        if (dataLabels != null) {
            throw new Exception("Only one <dataLabels> element can be added.");
        }

        dataLabels = new DataLabels();
        return dataLabels;
    }

    /**
     * Sets the data id.
     */
    public final void setDataId(LongValueElement value) {
        dataId = value;
    }

    /**
     * Sets the layout properties.
     */
    public final void setLayoutPr(LayoutProperties value) {
        layoutPr = value;
    }

    /**
     * Adds the axis ID.
     * 
     * @param value The ID.
     */
    public final void addAxisId(long value) {
        // Duplicates are kept, and each added id is written as its own axisId element.
        axisIds.addItem(value);
    }

    /**
     * Sets the extension list.
     */
    public final void setExtLst(ExtensionListElement value) {
        extLst = value;
    }

    /**
     * Gets the layout ID.
     */
    public final int getLayoutId() {
        return layoutId;
    }

    /**
     * Sets the layout ID.
     */
    public final void setLayoutId(int value) {
        layoutId = value;
    }

    /**
     * Hidden Attribute.
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Hidden Attribute.
     */
    public final void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Owner Index.
     */
    public final void setOwnerIdx(long value) {
        // Passing 4294967295 restores the unset state, so writeElement drops the attribute.
        ownerIdx = value;
    }

    /**
     * Unique ID.
     */
    public final void setUniqueId(String value) {
        // A null id leaves the uniqueId attribute out of the output.
        uniqueId = value;
    }

    /**
     * Format Index.
     */
    public final long getFormatIdx() {
        return formatIdx;
    }

    /**
     * Format Index.
     */
    public final void setFormatIdx(long value) {
        formatIdx = value;
    }

    /**
     * Gets the series text element.
     */
    public final ChartContent getTx() {
        return tx;
    }

    /**
     * Gets the shape properties.
     */
    public final ShapeProperties6 getSpPr() {
        return spPr;
    }

    /**
     * Gets the value colors.
     */
    public final ColorScale getValueColors() {
        return valueColors;
    }

    /**
     * Gets the data points in the series.
     */
    public final DataPoint[] getDataPoints() {
        // The points come back in the order they were read or added.
        return dataPoints.toArray(new DataPoint[0]);
    }

    /**
     * Gets the data labels for this data series.
     */
    public final DataLabels getDataLabels() {
        return dataLabels;
    }

    /**
     * Gets the data id.
     */
    public final LongValueElement getDataId() {
        return dataId;
    }

    /**
     * Gets the layout properties.
     */
    public final LayoutProperties getLayoutPr() {
        return layoutPr;
    }

    /**
     * Gets the extension list.
     */
    public final ExtensionListElement getExtLst() {
        return extLst;
    }

    /**
     * Indices 0 to 4 are attribute names and 5 to 14 are child element names; both switches in the
     * reading constructor depend on this order.
     */
    private static final NameTable ATTRIBUTES = new NameTable("layoutId", "hidden", "ownerIdx", "uniqueId", "formatIdx", "tx", "spPr", "valueColors", "valueColorPositions", "dataPt", "dataLabels", "dataId", "layoutPr", "axisId", "extLst");
}
