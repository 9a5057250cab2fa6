/*
 * Models one chart axis element. It reads up to twenty-four kinds of child element from an XML
 * reader into typed fields, lets callers build or fill the same fields through add, init, set and
 * get methods, and writes them back in one fixed order under the "c" prefix. Parsing and writing
 * both look names up in the shared ELEMENT_NAMES table, so table positions double as the switch
 * labels in the constructor, in writeTo and in initCrossing. Four children (axis id, scaling,
 * position and crossing axis) are written without null checks, while every other child is skipped
 * while null. The crossing field carries one of two alternative elements tagged with its element
 * name, so it can be cast back to its type on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.core.exceptions.Exception;
import com.belvovio.parser.internal.thirdparty.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.thirdparty.office.core.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartAxis5 extends OdfElement implements ErrorLogger {
    
    private IntValueElement9 axId;
    private ChartScaling scaling;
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
    // holds either a <crosses> or a <crossesAt> element, keyed by its element name
    private NamedObject crossing;
    private BooleanValue auto;
    private PercentValue2 lblOffset;
    private DaysValue baseTimeUnit;
    private NumericValue majorUnit;
    private DaysValue majorTimeUnit;
    private NumericValue minorUnit;
    private DaysValue minorTimeUnit;
    private ExtensionList extLst;
    /**
     * Position in this array is the switch label used elsewhere: index 0 is axId, up to 23 for
     * extLst, with 14 and 15 reserved for the two crossing alternatives. Inserting or reordering a
     * name shifts every later index and misroutes parsing, writing and initCrossing alike.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(new String[] {"axId", "scaling", "delete", "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark",
        "minorTickMark", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "auto", "lblOffset", "baseTimeUnit", "majorUnit", "majorTimeUnit", "minorUnit", "minorTimeUnit", 
        "extLst"});    

    /**
     * Fills only the fields whose elements occur under the reader's current element. Anything
     * absent stays null, including the four children that the no-arg constructor creates.
     */
    public ChartAxis5(XmlReader2 reader) {
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The element is identified by its local name, so a namespace prefix plays no
                // part. Each recognised name builds its typed object from the reader and
                // overwrites the field, so when a name repeats, the last occurrence is kept.
                switch (ChartAxis5.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    ChartAxis5.this.axId = new IntValueElement9(reader);
                    break;

                case 1:
                    ChartAxis5.this.scaling = new ChartScaling(reader);
                    break;

                case 2:
                    ChartAxis5.this.delete = new BooleanValue(reader);
                    break;

                case 3:
                    ChartAxis5.this.axPos = new IntValueElement6(reader);
                    break;

                case 4:
                    ChartAxis5.this.majorGridlines = new ChartShapeProperties(reader);
                    break;

                case 5:
                    ChartAxis5.this.minorGridlines = new ChartShapeProperties(reader);
                    break;

                case 6:
                    ChartAxis5.this.title = new ChartTitle(reader);
                    break;

                case 7:
                    ChartAxis5.this.numFmt = new NumberFormat4(reader);
                    break;

                case 8:
                    ChartAxis5.this.majorTickMark = new StrikeElement(reader);
                    break;

                case 9:
                    ChartAxis5.this.minorTickMark = new StrikeElement(reader);
                    break;

                case 10:
                    ChartAxis5.this.tickLblPos = new TickLabelPosition(reader);
                    break;

                case 11:
                    ChartAxis5.this.spPr = new ShapeProperties6(reader);
                    break;

                case 12:
                    ChartAxis5.this.txPr = new TextBody(reader);
                    break;

                case 13:
                    ChartAxis5.this.crossAx = new IntValueElement9(reader);
                    break;

                // crosses and crossesAt share one field, so whichever of the two appears later
                // replaces the other. The stored name later tells writeTo which type to cast back
                // to.
                case 14:
                    ChartAxis5.this.crossing = new NamedObject("crosses", new CrossesElement(reader));
                    break;

                case 15:
                    ChartAxis5.this.crossing = new NamedObject("crossesAt", new NumericValue2(reader));
                    break;

                case 16:
                    ChartAxis5.this.auto = new BooleanValue(reader);
                    break;

                case 17:
                    ChartAxis5.this.lblOffset = new PercentValue2(reader);
                    break;

                case 18:
                    ChartAxis5.this.baseTimeUnit = new DaysValue(reader);
                    break;

                case 19:
                    ChartAxis5.this.majorUnit = new NumericValue(reader);
                    break;

                case 20:
                    ChartAxis5.this.majorTimeUnit = new DaysValue(reader);
                    break;

                case 21:
                    ChartAxis5.this.minorUnit = new NumericValue(reader);
                    break;

                case 22:
                    ChartAxis5.this.minorTimeUnit = new DaysValue(reader);
                    break;

                case 23:
                    ChartAxis5.this.extLst = new ExtensionList(reader);
                    break;

                // An unrecognised name is reported as not handled by returning false, and it is
                // left to readChildren; true marks the element as consumed.
                default:
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates only the children that writeTo emits without a null check, so a freshly built axis
     * can be written at once. Every other child stays null until its add method, initCrossing or
     * setExtensionList supplies it.
     */
    public ChartAxis5() {
        this.axId = new IntValueElement9();
        this.scaling = new ChartScaling();
        this.axPos = new IntValueElement6();
        this.crossAx = new IntValueElement9();
    }

    /**
     * Emits the start element with the caller's prefix and name, then each present child under the
     * fixed "c" prefix in the same order as ELEMENT_NAMES. Moving a block changes the element
     * order in the output.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        this.axId.writeTo("c", writer, "axId");
        this.scaling.writeTo("c", writer, "scaling");
        if (this.delete != null) {
            this.delete.writeElement("c", writer, "delete");
        }

        this.axPos.writeTo("c", writer, "axPos");
        if (this.majorGridlines != null) {
            this.majorGridlines.writeTo("c", writer, "majorGridlines");
        }

        if (this.minorGridlines != null) {
            this.minorGridlines.writeTo("c", writer, "minorGridlines");
        }

        if (this.title != null) {
            this.title.writeTo("c", writer, "title");
        }

        if (this.numFmt != null) {
            this.numFmt.writeTo("c", writer, "numFmt");
        }

        if (this.majorTickMark != null) {
            this.majorTickMark.writeContent("c", writer, "majorTickMark");
        }

        if (this.minorTickMark != null) {
            this.minorTickMark.writeContent("c", writer, "minorTickMark");
        }

        if (this.tickLblPos != null) {
            this.tickLblPos.writeTo("c", writer, "tickLblPos");
        }

        if (this.spPr != null) {
            this.spPr.writeTo("c", writer, "spPr");
        }

        if (this.txPr != null) {
            this.txPr.writeTo("c", writer, "txPr");
        }

        this.crossAx.writeTo("c", writer, "crossAx");
        if (this.crossing != null) {
            // The stored name, not the runtime type, selects the cast: "crosses" maps to index 14
            // and a CrossesElement, "crossesAt" to 15 and a NumericValue2. The same name is reused
            // as the output element name, so a crossing read as crossesAt is written back as
            // crossesAt.
            switch (ELEMENT_NAMES.indexOf(this.crossing.getName())) {
            case 14:
                ((CrossesElement) this.crossing.getValue()).writeTo("c", writer, this.crossing.getName());
                break;

            case 15:
                ((NumericValue2) this.crossing.getValue()).writeTo("c", writer, this.crossing.getName());
                break;

            // A name outside the two crossing entries writes nothing rather than failing.
            default:
                break;
            }
        }

        if (this.auto != null) {
            this.auto.writeElement("c", writer, "auto");
        }

        if (this.lblOffset != null) {
            this.lblOffset.writeTo("c", writer, "lblOffset");
        }

        if (this.baseTimeUnit != null) {
            this.baseTimeUnit.writeTo("c", writer, "baseTimeUnit");
        }

        if (this.majorUnit != null) {
            this.majorUnit.writeContent("c", writer, "majorUnit");
        }

        if (this.majorTimeUnit != null) {
            this.majorTimeUnit.writeTo("c", writer, "majorTimeUnit");
        }

        if (this.minorUnit != null) {
            this.minorUnit.writeContent("c", writer, "minorUnit");
        }

        if (this.minorTimeUnit != null) {
            this.minorTimeUnit.writeTo("c", writer, "minorTimeUnit");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }

        // Closes the element opened at the start of this method; no branch above returns early, so
        // start and end tags always pair up.
        writer.writeEndElement();
    }

    /**
     * Every add method follows this pattern. It creates a new empty child only while the field is
     * still null and returns it for the caller to fill. A second call, or a call after the
     * constructor already read that element from XML, throws the imported Exception type instead
     * of replacing the existing child.
     */
    @Override
    public BooleanValue addDelete() {
        if (this.delete != null) {
            throw new Exception("Only one <delete> element can be added.");
        } else {
            this.delete = new BooleanValue();
            return this.delete;
        }
    }

    /**
     * majorGridlines and minorGridlines are separate fields of the same ChartShapeProperties type,
     * so adding one does not block adding the other.
     */
    @Override
    public ChartShapeProperties addMajorGridlines() {
        if (this.majorGridlines != null) {
            throw new Exception("Only one <majorGridlines> element can be added.");
        } else {
            this.majorGridlines = new ChartShapeProperties();
            return this.majorGridlines;
        }
    }

    @Override
    public ChartShapeProperties addMinorGridlines() {
        if (this.minorGridlines != null) {
            throw new Exception("Only one <minorGridlines> element can be added.");
        } else {
            this.minorGridlines = new ChartShapeProperties();
            return this.minorGridlines;
        }
    }

    @Override
    public ChartTitle addTitle() {
        if (this.title != null) {
            throw new Exception("Only one <title> element can be added.");
        } else {
            this.title = new ChartTitle();
            return this.title;
        }
    }

    @Override
    public NumberFormat4 addNumFmt() {
        if (this.numFmt != null) {
            throw new Exception("Only one <numFmt> element can be added.");
        } else {
            this.numFmt = new NumberFormat4();
            return this.numFmt;
        }
    }

    /**
     * majorTickMark and minorTickMark are likewise independent fields even though both hold a
     * StrikeElement, and writeTo emits them through writeContent rather than writeTo.
     */
    @Override
    public StrikeElement addMajorTickMark() {
        if (this.majorTickMark != null) {
            throw new Exception("Only one <majorTickMark> element can be added.");
        } else {
            this.majorTickMark = new StrikeElement();
            return this.majorTickMark;
        }
    }

    @Override
    public StrikeElement addMinorTickMark() {
        if (this.minorTickMark != null) {
            throw new Exception("Only one <minorTickMark> element can be added.");
        } else {
            this.minorTickMark = new StrikeElement();
            return this.minorTickMark;
        }
    }

    @Override
    public TickLabelPosition addTickLblPos() {
        if (this.tickLblPos != null) {
            throw new Exception("Only one <tickLblPos> element can be added.");
        } else {
            this.tickLblPos = new TickLabelPosition();
            return this.tickLblPos;
        }
    }

    @Override
    public ShapeProperties6 addSpPr() {
        if (this.spPr != null) {
            throw new Exception("Only one <spPr> element can be added.");
        } else {
            this.spPr = new ShapeProperties6();
            return this.spPr;
        }
    }

    @Override
    public TextBody addTxPr() {
        if (this.txPr != null) {
            throw new Exception("Only one <txPr> element can be added.");
        } else {
            this.txPr = new TextBody();
            return this.txPr;
        }
    }

    /**
     * Declared final, unlike the other add methods, so a subclass cannot change how the auto child
     * is created.
     */
    @Override
    public final BooleanValue addAuto() {
        if (this.auto != null) {
            throw new Exception("Only one <auto> element can be added.");
        } else {
            this.auto = new BooleanValue();
            return this.auto;
        }
    }

    @Override
    public PercentValue2 addLblOffset() {
        if (this.lblOffset != null) {
            throw new Exception("Only one <lblOffset> element can be added.");
        } else {
            this.lblOffset = new PercentValue2();
            return this.lblOffset;
        }
    }

    @Override
    public DaysValue addBaseTimeUnit() {
        if (this.baseTimeUnit != null) {
            throw new Exception("Only one <baseTimeUnit> element can be added.");
        } else {
            this.baseTimeUnit = new DaysValue();
            return this.baseTimeUnit;
        }
    }

    /**
     * majorUnit and minorUnit hold NumericValue objects, a different type from the NumericValue2
     * stored for a crossesAt crossing, so the casts in writeTo cannot mix them.
     */
    @Override
    public NumericValue addMajorUnit() {
        if (this.majorUnit != null) {
            throw new Exception("Only one <majorUnit> element can be added.");
        } else {
            this.majorUnit = new NumericValue();
            return this.majorUnit;
        }
    }

    @Override
    public DaysValue addMajorTimeUnit() {
        if (this.majorTimeUnit != null) {
            throw new Exception("Only one <majorTimeUnit> element can be added.");
        } else {
            this.majorTimeUnit = new DaysValue();
            return this.majorTimeUnit;
        }
    }

    @Override
    public NumericValue addMinorUnit() {
        if (this.minorUnit != null) {
            throw new Exception("Only one <minorUnit> element can be added.");
        } else {
            this.minorUnit = new NumericValue();
            return this.minorUnit;
        }
    }

    @Override
    public DaysValue addMinorTimeUnit() {
        if (this.minorTimeUnit != null) {
            throw new Exception("Only one <minorTimeUnit> element can be added.");
        } else {
            this.minorTimeUnit = new DaysValue();
            return this.minorTimeUnit;
        }
    }

    /**
     * Unlike the add methods, this replaces any existing list without a check. Because of the
     * cast, the argument must really be an ExtensionList or a ClassCastException is raised.
     * Passing null clears the list, so writeTo omits it.
     */
    @Override
    public void setExtensionList(ExtensionBase extensionList) {
        this.extLst = (ExtensionList) extensionList;
    }

    /**
     * Takes the element name of the wanted alternative and creates that empty crossing child once.
     * For example, initCrossing("crossesAt") finds index 15 and stores a NumericValue2 under the
     * name "crossesAt". The already-initialized check runs first, so a crossing read from XML also
     * blocks this call.
     */
    @Override
    public NamedObject initCrossing(String crossing) {
        if (this.crossing != null) {
            throw new Exception("Crossing already is initialized.");
        } else {
            switch (ELEMENT_NAMES.indexOf(crossing)) {
            case 14:
                this.crossing = new NamedObject("crosses", new CrossesElement());
                break;

            case 15:
                this.crossing = new NamedObject("crossesAt", new NumericValue2());
                break;

            // Any other name, even a valid axis child such as "axId" at index 0, lands here and
            // throws with that name in the message.
            default:
                throw new Exception(StringHelper.concat(new String[] {"Wrong element: ", crossing}));
            }

            return this.crossing;
        }
    }

    /**
     * Getters hand out the live field objects, so changes made through them appear in the next
     * writeTo. Optional children read as null until they are parsed or added.
     */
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
     * Returns the tagged pair; its getName() is "crosses" or "crossesAt", which decides whether
     * getValue() holds a CrossesElement or a NumericValue2.
     */
    @Override
    public NamedObject getCrossing() {
        return this.crossing;
    }

    @Override
    public BooleanValue getAuto() {
        return this.auto;
    }

    @Override
    public PercentValue2 getLblOffset() {
        return this.lblOffset;
    }

    @Override
    public DaysValue getBaseTimeUnit() {
        return this.baseTimeUnit;
    }

    @Override
    public NumericValue getMajorUnit() {
        return this.majorUnit;
    }

    @Override
    public DaysValue getMajorTimeUnit() {
        return this.majorTimeUnit;
    }

    @Override
    public NumericValue getMinorUnit() {
        return this.minorUnit;
    }

    @Override
    public DaysValue getMinorTimeUnit() {
        return this.minorTimeUnit;
    }

    /**
     * Returns the list typed as ExtensionBase, the same type that setExtensionList accepts.
     */
    @Override
    public ExtensionBase getExtensionList() {
        return this.extLst;
    }
}
