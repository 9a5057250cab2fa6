/*
 * Models a chart element with five string attributes and five kinds of child elements, read from
 * an XmlReader2 and written back through a TransitionalUriWriter. The reading constructor creates
 * the two lists first. It then passes each attribute to an index switch on the shared name table,
 * and each child element to a second switch. Domain and data-point children accumulate in document
 * order, while a repeated single child replaces the earlier one. writeTo emits the start tag, the
 * non-null attributes, then the children in a fixed order (domains, mean value, regression curve,
 * error indicator, data points), and closes the tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartElement3 extends ElementBase {
    private String valuesCellRangeAddress;
    private String labelCellAddress;
    private String chartClass;
    private String attachedAxis;
    private String styleName;
    /**
     * Domain children in the order they were read. Both constructors create this list, so writeTo
     * iterates it without a null check.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<CellRangeAddress> domains;
    private ChartStyleReference2 meanValue;
    private ChartStyleRef regressionCurve;
    private ChartErrorIndicator errorIndicator;
    /**
     * Data-point children in document order. Like domains, the list exists after either
     * constructor and is written after every single-valued child.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<ChartRepeatedElement> dataPoints;

    /**
     * One table serves both handlers. Indices 0–4 are prefixed attribute names, matched against
     * the full attribute name. Indices 5–9 are bare names, matched against a child's local name.
     * Reordering the entries shifts the case numbers in both switches.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable chartAttributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "chart:values-cell-range-address", //$NON-NLS-1$
            "chart:label-cell-address", //$NON-NLS-1$
            "chart:class", //$NON-NLS-1$
            "chart:attached-axis", //$NON-NLS-1$
            "chart:style-name", //$NON-NLS-1$
            "domain", //$NON-NLS-1$
            "mean-value", //$NON-NLS-1$
            "regression-curve", //$NON-NLS-1$
            "error-indicator", //$NON-NLS-1$
            // CHECKSTYLE:OFF
            "data-point");
    // CHECKSTYLE:ON

    public ChartElement3(XmlReader2 reader) {
        // The lists must exist before readChildren runs, because domain and data-point children
        // are appended to them.
        initLists();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0–4 are accepted here. A name found at 5–9, such as "domain", falls
                // to default and is reported as unhandled.
                switch (chartAttributeNames.indexOf(name)) {
                case 0:
                    valuesCellRangeAddress = value;
                    return true;
                case 1:
                    labelCellAddress = value;
                    return true;
                case 2:
                    chartClass = value;
                    return true;
                case 3:
                    attachedAxis = value;
                    return true;
                case 4:
                    styleName = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader2) {
                // Each child is built by its own constructor from the reader positioned on it. A
                // second mean-value, regression-curve or error-indicator child overwrites the
                // first, while domain and data-point children are appended.
                switch (chartAttributeNames.indexOf(reader.getLocalName())) {
                case 5: {
                    CellRangeAddress address = new CellRangeAddress(reader);
                    domains.addItem(address);
                    break;
                }
                case 6:
                    meanValue = new ChartStyleReference2(reader);
                    break;
                case 7:
                    regressionCurve = new ChartStyleRef(reader);
                    break;
                case 8:
                    errorIndicator = new ChartErrorIndicator(reader);
                    break;
                case 9:
                    ChartRepeatedElement dataPoint = new ChartRepeatedElement(reader);
                    dataPoints.addItem(dataPoint);
                    break;
                default:
                    return false;
                }
                // True tells readChildren the child was consumed. Unknown names leave through the
                // default branch with false.
                return true;
            }
        });
    }

    /**
     * Leaves every attribute and single child null, so writeTo emits only the element and any list
     * entries until they are set.
     */
    public ChartElement3() {
        initLists();
    }

    private void initLists() {
        domains = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<CellRangeAddress>();
        dataPoints = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<ChartRepeatedElement>();
    }

    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.writeStartElement(namespacePrefix, localName, null);
        if (valuesCellRangeAddress != null) {
            uriWriter.writeMappedAttribute("chart:values-cell-range-address", valuesCellRangeAddress);
        }
        if (labelCellAddress != null) {
            uriWriter.writeMappedAttribute("chart:label-cell-address", labelCellAddress);
        }
        if (chartClass != null) {
            uriWriter.writeMappedAttribute("chart:class", chartClass);
        }
        if (attachedAxis != null) {
            uriWriter.writeMappedAttribute("chart:attached-axis", attachedAxis);
        }
        if (styleName != null) {
            uriWriter.writeMappedAttribute("chart:style-name", styleName);
        }
        {
            // The finally block disposes the iterator only when it implements IDisposable. It runs
            // even if a child's writeTo throws, and the same pattern guards the data-point loop.
            Iterator<CellRangeAddress> iterator2 = domains.iterator();
            try {
                while (iterator2.hasNext()) {
                    CellRangeAddress r = iterator2.next();
                    // Children always use the fixed "chart" prefix and their own element names,
                    // whatever namespacePrefix this element itself was given.
                    r.writeTo("chart", uriWriter, "domain");
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                    ((IDisposable) iterator2).dispose();
                }
            }
        }
        if (meanValue != null) {
            meanValue.writeTo("chart", uriWriter, "mean-value");
        }
        if (regressionCurve != null) {
            regressionCurve.writeElement("chart", uriWriter, "regression-curve");
        }
        if (errorIndicator != null) {
            errorIndicator.writeTo("chart", uriWriter, "error-indicator");
        }
        {
            Iterator<ChartRepeatedElement> iterator2 = dataPoints.iterator();
            try {
                while (iterator2.hasNext()) {
                    ChartRepeatedElement item = iterator2.next();
                    item.writeTo("chart", uriWriter, "data-point");
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                    ((IDisposable) iterator2).dispose();
                }
            }
        }
        // Closes the element opened at the top, after all children, so every child nests inside
        // it.
        uriWriter.writeEndElement();
    }
}
