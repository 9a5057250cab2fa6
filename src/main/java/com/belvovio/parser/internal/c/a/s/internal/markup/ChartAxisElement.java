/*
 * Models a chart axis element. It is either built empty or filled by reading child elements from
 * an XmlReader2, and callers can add each optional child once through its add method before
 * writing it back out. The reader constructor, writeTo and addCrossing all dispatch on positions
 * in the shared NAMES table, so parsing and writing agree on which field each element name belongs
 * to. writeTo emits children in one fixed sequence under the "c" prefix, whatever order they were
 * read in. The crossing setting is a single named slot holding either a crosses value or a
 * crossesAt value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartAxisElement extends OdfElement implements ChartAxis
{
    /**
     * Element names in the order writeTo emits them. The switch cases in the constructor, writeTo
     * and addCrossing are positions in this table, so inserting or reordering a name shifts every
     * case number; for example "crosses" is 14 and "crossesAt" is 15.
     */
    private static final NameTable NAMES = new NameTable("axId", "scaling", "delete", "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "tickLblSkip", "tickMarkSkip", "extLst");
    /**
     * axId, scaling, axPos and crossAx are written by writeTo without a null check, while every
     * other child is written only when its field is non-null.
     */
    private IntValueElement9 axId;
    private ChartScaling scaling;
    /**
     * This and the other optional children stay null until they are read or created by their add
     * method; null means the element is left out of the output.
     */
    private BooleanValue delete;
    private IntValueElement6 axPos;
    private ChartShapeProperties majorGridlines;
    private ChartShapeProperties minorGridlines;
    private ChartTitle title;
    private NumberFormat4 numFmt;
    private StrikeElement majorTickMark;
    private StrikeElement minorTickMark;
    private TickLabelPosition tickLblPos;
    private ShapeProperties6 spPr;
    private TextBody txPr;
    private IntValueElement9 crossAx;
    /**
     * Holds either a "crosses" child (a CrossesElement) or a "crossesAt" child (a NumericValue2),
     * tagged with its element name. Because both share one field, at most one of the pair can
     * exist at a time.
     */
    private NamedObject crossing;
    private IntValue5 tickLblSkip;
    private IntValue5 tickMarkSkip;
    private ExtensionList extLst;

    /**
     * Reads child elements through readChildren. For each recognised name the matching object is
     * built from the reader at its current position and the handler returns true; unrecognised
     * names return false. A repeated element replaces the earlier object, so the last occurrence
     * wins.
     */
    public ChartAxisElement(XmlReader2 reader)
    {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Looks up the current element name in NAMES; the case numbers below are its
                // positions in that table.
                switch (ChartAxisElement.NAMES.indexOf(reader.getName()))
                {
                    case 0:
                        ChartAxisElement.this.axId = new IntValueElement9(reader);
                        break;
                    case 1:
                        ChartAxisElement.this.scaling = new ChartScaling(reader);
                        break;
                    case 2:
                        ChartAxisElement.this.delete = new BooleanValue(reader);
                        break;
                    case 3:
                        ChartAxisElement.this.axPos = new IntValueElement6(reader);
                        break;
                    case 4:
                        ChartAxisElement.this.majorGridlines = new ChartShapeProperties(reader);
                        break;
                    case 5:
                        ChartAxisElement.this.minorGridlines = new ChartShapeProperties(reader);
                        break;
                    case 6:
                        ChartAxisElement.this.title = new ChartTitle(reader);
                        break;
                    case 7:
                        ChartAxisElement.this.numFmt = new NumberFormat4(reader);
                        break;
                    case 8:
                        ChartAxisElement.this.majorTickMark = new StrikeElement(reader);
                        break;
                    case 9:
                        ChartAxisElement.this.minorTickMark = new StrikeElement(reader);
                        break;
                    case 10:
                        ChartAxisElement.this.tickLblPos = new TickLabelPosition(reader);
                        break;
                    case 11:
                        ChartAxisElement.this.spPr = new ShapeProperties6(reader);
                        break;
                    case 12:
                        ChartAxisElement.this.txPr = new TextBody(reader);
                        break;
                    case 13:
                        ChartAxisElement.this.crossAx = new IntValueElement9(reader);
                        break;
                    case 14:
                        // crosses and crossesAt share one field, so whichever is read later
                        // overwrites the other. For example, crosses followed by crossesAt leaves
                        // a NumericValue2 tagged "crossesAt".
                        ChartAxisElement.this.crossing = new NamedObject("crosses", new CrossesElement(reader));
                        break;
                    case 15:
                        ChartAxisElement.this.crossing = new NamedObject("crossesAt", new NumericValue2(reader));
                        break;
                    case 16:
                        ChartAxisElement.this.tickLblSkip = new IntValue5(reader);
                        break;
                    case 17:
                        ChartAxisElement.this.tickMarkSkip = new IntValue5(reader);
                        break;
                    case 18:
                        ChartAxisElement.this.extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });
    }

    /**
     * Creates only the four children that writeTo emits unconditionally, so a freshly built axis
     * can be written without adding anything; all optional children start as null.
     */
    public ChartAxisElement()
    {
        this.axId = new IntValueElement9();
        this.scaling = new ChartScaling();
        this.axPos = new IntValueElement6();
        this.crossAx = new IntValueElement9();
    }

    /**
     * Opens an element named by ns and localName, then writes the children in NAMES order under
     * the "c" prefix, skipping absent optional ones. The ns argument applies only to the outer
     * element, and the end tag comes after extLst so every child lands inside it.
     */
    @Override
    public void writeTo(String ns, TransitionalUriWriter uriWriter, String localName)
    {
        uriWriter.writeStartElement(ns, localName, null);
        this.axId.writeXml("c", uriWriter, "axId");
        this.scaling.writeTo("c", uriWriter, "scaling");
        if (this.delete != null)
            this.delete.writeElement("c", uriWriter, "delete");
        this.axPos.writeContent("c", uriWriter, "axPos");
        if (this.majorGridlines != null)
            this.majorGridlines.writeTo("c", uriWriter, "majorGridlines");
        if (this.minorGridlines != null)
            this.minorGridlines.writeTo("c", uriWriter, "minorGridlines");
        if (this.title != null)
            this.title.writeTo("c", uriWriter, "title");
        if (this.numFmt != null)
            this.numFmt.writeTo("c", uriWriter, "numFmt");
        if (this.majorTickMark != null)
            this.majorTickMark.writeContent("c", uriWriter, "majorTickMark");
        if (this.minorTickMark != null)
            this.minorTickMark.writeContent("c", uriWriter, "minorTickMark");
        if (this.tickLblPos != null)
            this.tickLblPos.writeTo("c", uriWriter, "tickLblPos");
        if (this.spPr != null)
            this.spPr.writeTo("c", uriWriter, "spPr");
        if (this.txPr != null)
            this.txPr.writeTo("c", uriWriter, "txPr");
        this.crossAx.writeXml("c", uriWriter, "crossAx");
        if (this.crossing != null) {
            // The stored name selects the cast: 14 means the value is a CrossesElement and 15 a
            // NumericValue2. The same name is reused as the output element name, and since
            // crossing is only ever built with one of these two names, exactly one branch runs.
            switch (NAMES.indexOf(this.crossing.getName()))
            {
                case 14:
                    ((CrossesElement)this.crossing.getValue()).writeTo("c", uriWriter, this.crossing.getName());
                    break;
                case 15:
                    ((NumericValue2)this.crossing.getValue()).writeTo("c", uriWriter, this.crossing.getName());
            }

        }
        if (this.tickLblSkip != null)
            this.tickLblSkip.writeTo("c", uriWriter, "tickLblSkip");
        if (this.tickMarkSkip != null)
            this.tickMarkSkip.writeTo("c", uriWriter, "tickMarkSkip");
        if (this.extLst != null)
            this.extLst.writeTo("c", uriWriter, "extLst");
        uriWriter.writeEndElement();
    }

    /**
     * Creates an empty delete child and returns the stored instance, so the caller's edits to it
     * appear on output. Throws if delete already exists, including when it came from parsed input.
     */
    @Override
    public BooleanValue addDelete() {
        if (this.delete != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <delete> element can be added.");
        }
        this.delete = new BooleanValue();
        return this.delete;
    }

    /**
     * Follows the addDelete create-once pattern: it fails if majorGridlines is already set,
     * otherwise it stores and returns a new empty object.
     */
    @Override
    public ChartShapeProperties addMajorGridlines() {
        if (this.majorGridlines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <majorGridlines> element can be added.");
        }
        this.majorGridlines = new ChartShapeProperties();
        return this.majorGridlines;
    }

    /**
     * Independent of majorGridlines: both can be present, and they are written majorGridlines
     * first.
     */
    @Override
    public ChartShapeProperties addMinorGridlines() {
        if (this.minorGridlines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minorGridlines> element can be added.");
        }
        this.minorGridlines = new ChartShapeProperties();
        return this.minorGridlines;
    }

    /**
     * Throws if a title was already read or added; otherwise it stores and returns a new empty
     * title.
     */
    @Override
    public ChartTitle addTitle() {
        if (this.title != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <title> element can be added.");
        }

        this.title = new ChartTitle();
        return this.title;
    }

    @Override
    public NumberFormat4 addNumFmt() {
        if (this.numFmt != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <numFmt> element can be added.");
        }
        this.numFmt = new NumberFormat4();
        return this.numFmt;
    }

    /**
     * Major and minor tick marks share the StrikeElement type but use separate fields, so each can
     * be added once.
     */
    @Override
    public StrikeElement addMajorTickMark() {
        if (this.majorTickMark != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <majorTickMark> element can be added.");
        }
        this.majorTickMark = new StrikeElement();
        return this.majorTickMark;
    }

    @Override
    public StrikeElement addMinorTickMark() {
        if (this.minorTickMark != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minorTickMark> element can be added.");
        }
        this.minorTickMark = new StrikeElement();
        return this.minorTickMark;
    }

    /**
     * Same create-once rule; the new object is written just after the tick marks and before spPr.
     */
    @Override
    public TickLabelPosition addTickLblPos() {
        if (this.tickLblPos != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickLblPos> element can be added.");
        }
        this.tickLblPos = new TickLabelPosition();
        return this.tickLblPos;
    }

    @Override
    public ShapeProperties6 addSpPr() {
        if (this.spPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }
        this.spPr = new ShapeProperties6();
        return this.spPr;
    }

    /**
     * Throws if txPr was already read or added; otherwise it stores and returns a new empty
     * TextBody.
     */
    @Override
    public TextBody addTxPr() {
        if (this.txPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");
        }
        this.txPr = new TextBody();
        return this.txPr;
    }

    /**
     * Declared final, unlike most add methods, so subclasses cannot override it; the same
     * single-creation rule applies.
     */
    @Override
    public final IntValue5 addTickLblSkip() {
        if (this.tickLblSkip != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickLblSkip> element can be added.");
        }
        this.tickLblSkip = new IntValue5();
        return this.tickLblSkip;
    }

    @Override
    public final IntValue5 addTickMarkSkip() {
        if (this.tickMarkSkip != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tickMarkSkip> element can be added.");
        }
        this.tickMarkSkip = new IntValue5();
        return this.tickMarkSkip;
    }

    /**
     * Replaces extLst outright with no duplicate check, unlike the add methods. The argument is
     * cast to ExtensionList, so any other ExtensionHolder implementation throws
     * ClassCastException, while null is accepted and removes extLst from the output.
     */
    @Override
    public void setExtLst(ExtensionHolder extLst)
    {
        this.extLst = ((ExtensionList)extLst);
    }

    /**
     * Creates the crossing slot for the given element name, which must be "crosses" or
     * "crossesAt". Any other name, for example "axId" at position 0, falls to the default branch
     * and throws "Wrong element: axId". It fails first if a crossing already exists, so this
     * method cannot switch from one kind to the other.
     */
    @Override
    public NamedObject addCrossing(String elementName)
    {
        if (this.crossing != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Crossing already is initialized.");
        }
        switch (NAMES.indexOf(elementName))
        {
            case 14:
                this.crossing = new NamedObject("crosses", new CrossesElement());
                break;
            case 15:
                this.crossing = new NamedObject("crossesAt", new NumericValue2());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
        }
        return this.crossing;
    }

    /**
     * Getters return the stored objects themselves, or null for absent optional children, so edits
     * made through them change what writeTo emits.
     */
    @Override
    public NumberFormat4 getNumFmt() {
        return this.numFmt;
    }

    @Override
    public StrikeElement getMajorTickMark() {
        return this.majorTickMark;
    }

    @Override
    public StrikeElement getMinorTickMark() {
        return this.minorTickMark;
    }

    @Override
    public IntValueElement9 getAxId() {
        return this.axId;
    }

    @Override
    public ChartScaling getScaling() {
        return this.scaling;
    }

    @Override
    public BooleanValue getDelete() {
        return this.delete;
    }

    @Override
    public IntValueElement6 getAxPos() {
        return this.axPos;
    }

    @Override
    public ChartShapeProperties getMajorGridlines() {
        return this.majorGridlines;
    }

    @Override
    public ChartShapeProperties getMinorGridlines() {
        return this.minorGridlines;
    }

    @Override
    public ChartTitle getTitle() {
        return this.title;
    }

    @Override
    public TickLabelPosition getTickLblPos() {
        return this.tickLblPos;
    }

    @Override
    public ShapeProperties6 getSpPr() {
        return this.spPr;
    }

    @Override
    public TextBody getTxPr() {
        return this.txPr;
    }

    @Override
    public IntValueElement9 getCrossAx() {
        return this.crossAx;
    }

    /**
     * The name of the returned NamedObject tells which type getValue holds: "crosses" means
     * CrossesElement and "crossesAt" means NumericValue2.
     */
    @Override
    public NamedObject getCrossing() {
        return this.crossing;
    }

    @Override
    public IntValue5 getTickLblSkip() {
        return this.tickLblSkip;
    }

    @Override
    public IntValue5 getTickMarkSkip() {
        return this.tickMarkSkip;
    }

    /**
     * Returns the stored ExtensionList typed as its ExtensionHolder interface, or null when none
     * was read or set.
     */
    @Override
    public ExtensionHolder getExtLst()
    {
        return this.extLst;
    }
}
