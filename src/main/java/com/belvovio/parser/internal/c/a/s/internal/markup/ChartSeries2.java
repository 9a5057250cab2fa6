/*
 * Holds one chart series: its index, order, text, shape properties, category data, value data and
 * extension list, each as a child element object. The reading constructor dispatches each child by
 * local name into the matching field, and writeTo emits them back in a fixed order. The add
 * methods build an empty child for a series made in code and refuse a second one, while the
 * getters expose whatever was read or added. Fields that were never read or added stay null and
 * are skipped on output, except idx and order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartSeries2 extends DrawParams implements IChartSeries {

    private LongValue idx;
    private LongValue order;
    private SeriesText textElement;
    private ShapeProperties6 shapeProperties;
    private AxisDataSource category;
    private ChartDataPoint value;

    /**
     * Positions in this table are the case labels in the reading constructor, so reordering the
     * names changes which field each child lands in.
     */
    private static final NameTable elementNames = new NameTable("idx", "order", "tx",
            "spPr", "cat", "val", "extLst");

    public ChartSeries2(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // A child name repeated in the input replaces the earlier object, since each case
                // plainly assigns its field; returning false leaves unrecognised children to
                // readChildren.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        idx = new LongValue(reader);
                        break;
                    case 1:
                        order = new LongValue(reader);
                        break;
                    case 2:
                        textElement = new SeriesText(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        category = new AxisDataSource(reader);
                        break;
                    case 5:
                        value = new ChartDataPoint(reader);
                        break;
                    case 6:
                        extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

    }

    /**
     * Only idx and order are created here, because writeTo writes both without a null check; the
     * reading constructor sets them only when the input contains idx and order children.
     */
    public ChartSeries2() {
        idx = new LongValue();
        order = new LongValue();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Children are written in the order idx, order, tx, spPr, cat, val, extLst, whatever order
        // they were read in, each under the c prefix.
        writer.writeStartElement(prefix, localName, null);
        idx.writeTo("c", writer, "idx");
        order.writeTo("c", writer, "order");
        if (textElement != null)
            textElement.writeTo("c", writer, "tx");
        if (shapeProperties != null)
            shapeProperties.writeTo("c", writer, "spPr");
        if (category != null)
            category.writeTo("c", writer, "cat");
        if (value != null)
            value.writeTo("c", writer, "val");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public SeriesText addTextElement() {
        // Each add method allows one child of its kind: a second call, or a call after the same
        // child was read from input, throws instead of replacing it.
        if (textElement != null)
            throw new Exception("Only one <tx> element can be added.");
        textElement = new SeriesText();
        return textElement;
    }

    @Override
    public ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    @Override
    public final AxisDataSource addCategory() {
        if (category != null)
            throw new Exception("Only one <cat> element can be added.");
        category = new AxisDataSource();
        return category;
    }

    @Override
    public final ChartDataPoint addValue() {
        if (value != null)
            throw new Exception("Only one <val> element can be added.");
        value = new ChartDataPoint();
        return value;
    }

    /**
     * Set by the reading constructor, addExtensionList or setExtensionList, and written last by
     * writeTo when non-null.
     */
    private ExtensionList extensionList;
    @Override
    public ExtensionHolder addExtensionList()
    {
        if (extensionList != null)
            throw new Exception("Only one <extLst> element can be added.");
        extensionList = new ExtensionList();
        return extensionList;
    }

    @Override
    public void setExtensionList(ExtensionHolder extensionList) {
        // The holder is cast to ExtensionList, so any other ExtensionHolder implementation raises
        // ClassCastException; null is accepted and leaves nothing for writeTo to emit.
        this.extensionList = (ExtensionList)extensionList;
    }

    @Override
    public LongValue getIndex() {
        return idx;
    }

    @Override
    public LongValue getOrder() {
        return order;
    }

    @Override
    public SeriesText getTextElement() {
        return textElement;
    }

    @Override
    public ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    @Override
    public AxisDataSource getCategory() {
        return category;
    }

    @Override
    public ChartDataPoint getValue() {
        return value;
    }

    @Override
    public ExtensionHolder getExtensionList() {
        return extensionList;
    }
}
