/*
 * Holds one chart axis that is read from XML or assembled in code, and writes it back as XML. The
 * reader constructor fills the id and hidden attributes and at most one of each child, and writeTo
 * emits them in a fixed order. Scaling is kept as a NamedObject whose name, catScaling or
 * valScaling, decides both the concrete type and the branch used to write it. The create methods
 * build empty children for hand-built axes and throw if that child is already present. Parsing and
 * writing share the static nameTable, so its order must match every case number.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartAxis2 extends OoxmlHelper {

    /**
     * Written as the id attribute on every writeTo call; an axis built with the no-argument
     * constructor and never given setId writes 0. A long is wide enough for any unsigned 32-bit
     * number.
     */
    private long id;
    /**
     * Drives the optional hidden attribute; writeTo emits it only when this is true.
     */
    private boolean hidden;
    /**
     * Holds either a GapWidth named catScaling or a ValueScale named valScaling. The name is also
     * the nameTable key that writeTo switches on to pick the cast.
     */
    private NamedObject scaling;
    private ChartElementGroup title;
    private DataUnits units;
    private ChartExPart majorGridlines;
    private ChartExPart minorGridlines;
    private ChartExtensionRef majorTickMarks;
    private ChartExtensionRef minorTickMarks;
    private ExtLstElement tickLabels;
    private NumberFormat numFmt;
    private ShapeProperties6 spPr;
    private TextBody txPr;
    private ExtensionListElement extLst;

    /**
     * Attributes are read before children. Each child case plainly assigns its field, so a child
     * element that appears twice leaves only the later one.
     */
    public ChartAxis2(final XmlReader2 reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {

                // Only indices 0 (id) and 1 (hidden) are attributes; a name matching a child entry
                // or nothing in the table returns false.
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        id = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        hidden = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {

                // Indices 2 to 14 are child elements. A child named id or hidden maps to 0 or 1
                // and falls to default like an unknown name.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 2: {
                        // catScaling and valScaling share the single scaling slot, so if both
                        // appear, whichever comes last replaces the other.
                        GapWidth catScaling = new GapWidth(reader);
                        scaling = new NamedObject("catScaling", catScaling);
                        break;
                    }
                    case 3: {
                        ValueScale valScaling = new ValueScale(reader);
                        scaling = new NamedObject("valScaling", valScaling);
                        break;
                    }
                    case 4: {
                        title = new ChartElementGroup(reader);
                        break;
                    }
                    case 5: {
                        units = new DataUnits(reader);
                        break;
                    }
                    case 6: {
                        majorGridlines = new ChartExPart(reader);
                        break;
                    }
                    case 7: {
                        minorGridlines = new ChartExPart(reader);
                        break;
                    }
                    case 8: {
                        majorTickMarks = new ChartExtensionRef(reader);
                        break;
                    }
                    case 9: {
                        minorTickMarks = new ChartExtensionRef(reader);
                        break;
                    }
                    case 10: {
                        tickLabels = new ExtLstElement(reader);
                        break;
                    }
                    case 11: {
                        numFmt = new NumberFormat(reader);
                        break;
                    }
                    case 12: {
                        spPr = new ShapeProperties6(reader);
                        break;
                    }
                    case 13: {
                        txPr = new TextBody(reader);
                        break;
                    }
                    case 14: {
                        extLst = new ExtensionListElement(reader);
                        break;
                    }
                    default:
                        // An element outside the table returns false, reporting that this handler
                        // did not handle it.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts an empty axis for building through the create and set methods; every child stays null
     * and is skipped by writeTo.
     */
    public ChartAxis2() {
        initFields();
    }

    /**
     * Shared by both constructors so hidden starts false whichever path builds the object.
     */
    private void initFields() {
        hidden = false;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);

        // Written unconditionally, unlike every child and the hidden attribute.
        writer.writeMappedAttribute("id", XmlConvert.toXmlString(id));

        // Only true is written, and then as "1". False is expressed by leaving the attribute out,
        // so a parsed hidden="0" round-trips to no attribute.
        if (hidden) {
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        }

        // The stored name selects the cast: index 2 means the value is a GapWidth, 3 a ValueScale.
        // That name is also passed as the third argument. A NamedObject with any other name writes
        // nothing.
        if (scaling != null) {
            switch (nameTable.indexOf(scaling.getName())) {
                case 2: {
                    ((GapWidth) scaling.getValue()).writeTo("cx", writer, scaling.getName());
                    break;
                }
                case 3: {
                    ((ValueScale) scaling.getValue()).writeTo("cx", writer, scaling.getName());
                    break;
                }
            }
        }
        // Children follow the nameTable order from title to extLst, each only when present. Title,
        // the tick marks and the tick labels go through writeElement, writeContent and writeXml
        // rather than writeTo.
        if (title != null) {
            title.writeElement("cx", writer, "title");
        }
        if (units != null) {
            units.writeTo("cx", writer, "units");
        }
        if (majorGridlines != null) {
            majorGridlines.writeTo("cx", writer, "majorGridlines");
        }
        if (minorGridlines != null) {
            minorGridlines.writeTo("cx", writer, "minorGridlines");
        }
        if (majorTickMarks != null) {
            majorTickMarks.writeContent("cx", writer, "majorTickMarks");
        }
        if (minorTickMarks != null) {
            minorTickMarks.writeContent("cx", writer, "minorTickMarks");
        }
        if (tickLabels != null) {
            tickLabels.writeXml("cx", writer, "tickLabels");
        }
        if (numFmt != null) {
            numFmt.writeTo("cx", writer, "numFmt");
        }
        if (spPr != null) {
            spPr.writeTo("cx", writer, "spPr");
        }
        if (txPr != null) {
            txPr.writeTo("cx", writer, "txPr");
        }
        if (extLst != null) {
            extLst.writeTo("cx", writer, "extLst");
        }

        // Closes the element opened at the start, after all attributes and children.
        writer.writeEndElement();
    }

    // Attribute and child element names; the switch cases above use their indices.
    private static final NameTable nameTable = new NameTable(new String[]
            {
                    "id",
                    "hidden",
                    "catScaling",
                    "valScaling",
                    "title",
                    "units",
                    "majorGridlines",
                    "minorGridlines",
                    "majorTickMarks",
                    "minorTickMarks",
                    "tickLabels",
                    "numFmt",
                    "spPr",
                    "txPr",
                    "extLst"
            });

    /**
     * Returns the new empty title for the caller to fill. A second call, or a call after parsing
     * already found a title, throws instead of replacing it.
     */
    public final ChartElementGroup createTitle() {
        if (title != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <title> element can be added.");
        }
        title = new ChartElementGroup();
        return title;
    }

    public final DataUnits createUnits() {
        if (units != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <units> element can be added.");
        }
        units = new DataUnits();
        return units;
    }

    /**
     * Major and minor gridlines are separate slots of the same type; each create method guards
     * only its own field.
     */
    public final ChartExPart createMajorGridlines() {
        if (majorGridlines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <majorGridlines> element can be added.");
        }
        majorGridlines = new ChartExPart();
        return majorGridlines;
    }

    public final ChartExPart createMinorGridlines() {
        if (minorGridlines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minorGridlines> element can be added.");
        }
        minorGridlines = new ChartExPart();
        return minorGridlines;
    }

    /**
     * Unlike the create methods this replaces any existing value without a check. Passing null
     * clears it, and writeTo then skips the element.
     */
    public final void setMajorTickMarks(ChartExtensionRef value) {
        majorTickMarks = value;
    }

    /**
     * Throws if tick labels already exist, whether they came from parsing or from an earlier call.
     */
    public final ExtLstElement createTickLabels() {
        if (tickLabels != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickLabels> element can be added.");
        }
        tickLabels = new ExtLstElement();
        return tickLabels;
    }

    public final NumberFormat createNumFmt() {
        if (numFmt != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <numFmt> element can be added.");
        }
        numFmt = new NumberFormat();
        return numFmt;
    }

    public final ShapeProperties6 createSpPr() {
        if (spPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }
        spPr = new ShapeProperties6();
        return spPr;
    }

    public final TextBody createTxPr() {
        if (txPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");
        }
        txPr = new TextBody();
        return txPr;
    }

    /**
     * Replaces without a check, like setMajorTickMarks; null makes writeTo omit extLst.
     */
    public final void setExtLst(ExtensionListElement value) {
        extLst = value;
    }

    /**
     * elementName must be catScaling or valScaling. For example, createScaling("valScaling") maps
     * to index 3 and stores a new ValueScale. Any other name, even one in the table such as title,
     * reaches default and throws, leaving scaling null. The existing-value check runs first.
     */
    public final NamedObject createScaling(String elementName) {
        if (scaling != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("AxisScaling already is initialized.");
        }

        switch (nameTable.indexOf(elementName)) {
            case 2: {
                scaling = new NamedObject("catScaling", new GapWidth());
                break;
            }
            case 3: {
                scaling = new NamedObject("valScaling", new ValueScale());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }
        }
        return scaling;
    }

    /**
     * Overrides whatever the reader constructor parsed; writeTo always writes this value.
     */
    public final void setId(long value) {
        id = value;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Setting false makes writeTo leave the attribute out entirely.
     */
    public final void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Callers must cast getValue() according to getName(): GapWidth for catScaling, ValueScale for
     * valScaling.
     */
    public final NamedObject getScaling() {
        return scaling;
    }

    public final ChartElementGroup getTitle() {
        return title;
    }

    public final DataUnits getUnits() {
        return units;
    }

    public final ChartExPart getMajorGridlines() {
        return majorGridlines;
    }

    public final ChartExPart getMinorGridlines() {
        return minorGridlines;
    }

    public final ChartExtensionRef getMajorTickMarks() {
        return majorTickMarks;
    }

    public final ChartExtensionRef getMinorTickMarks() {
        return minorTickMarks;
    }

    public final ExtLstElement getTickLabels() {
        return tickLabels;
    }

    public final NumberFormat getNumFmt() {
        return numFmt;
    }

    public final ShapeProperties6 getSpPr() {
        return spPr;
    }

    public final TextBody getTxPr() {
        return txPr;
    }

    public final ExtensionListElement getExtLst() {
        return extLst;
    }
}
