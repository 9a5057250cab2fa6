/*
 * Models a chart error-bars element with nine possible child elements. The reading constructor
 * hands each child to readChildren, whose callback matches the name against keyTable and builds
 * the matching typed object into a field; a repeated name overwrites the earlier object, so the
 * last one wins. The no-argument constructor creates only errBarType and errValType, and the add
 * methods create each optional child at most once. writeTo emits the children in a fixed order
 * under the c prefix, whatever order they were read or added in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ErrorBars extends ElementBase
{
    /** <errDir>
    @init null
    */
    private ValueElement6 direction;

    /** <errBarType>
    @init ValueElement18
    */
    private ValueElement18 errBarType;

    /** <errValType>
    @init PercentageElement
    */
    private PercentageElement errValType;

    /** <noEndCap>
    @init null
    */
    private BooleanValue noEndCap;

    /** <plus>
    @init null
    */
    private ChartDataPoint plus;

    /** <minus>
    @init null
    */
    private ChartDataPoint minus;

    /** <val>
    @init null
    */
    private NumericValue2 val;

    /** <spPr>
    @init null
    */
    private ShapeProperties6 spPr;

    /** <extLst>
    @init null
    */
    private ExtensionList extLst;

    // Key table
    private static final NameTable keyTable = new NameTable(
            // 0 - 3
            "errDir", "errBarType", "errValType", "noEndCap",
            // 4 - 7
            "plus", "minus", "val", "spPr",
            // 8
            "extLst");

    public ErrorBars(XmlReader2 reader)
    {
        // The callback returns true when it stored the child in a field, and false for any name
        // outside keyTable.
        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // The case numbers follow keyTable's order, so the table and the cases must change
                // together. Otherwise a child would be parsed into the wrong field, for example
                // errDir landing in errBarType.
                switch (keyTable.indexOf(reader.getName()))
                {
                    case 0: // errDir
                        direction = new ValueElement6(reader);
                        break;

                    case 1: // errBarType
                        errBarType = new ValueElement18(reader);
                        break;

                    case 2: // errValType
                        errValType = new PercentageElement(reader);
                        break;

                    case 3: // noEndCap
                        noEndCap = new BooleanValue(reader);
                        break;

                    case 4: // plus
                        plus = new ChartDataPoint(reader);
                        break;

                    case 5: // minus
                        minus = new ChartDataPoint(reader);
                        break;

                    case 6: // val
                        val = new NumericValue2(reader);
                        break;

                    case 7: // spPr
                        spPr = new ShapeProperties6(reader);
                        break;

                    case 8: // extLst
                        extLst = new ExtensionList(reader);
                        break;

                    // Unrecognised children return false and are not stored, so they do not appear
                    // in writeTo output.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * writeTo calls these two without a null check, while every other child is optional and starts
     * null.
     */
    public ErrorBars()
    {
        errBarType = new ValueElement18();
        errValType = new PercentageElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Children go out in the order errDir, errBarType, errValType, noEndCap, plus, minus, val,
        // spPr, extLst, each with the c prefix.
        writer.writeStartElement(prefix, localName, null);

        if (direction != null)
        {
            direction.writeTo("c", writer, "errDir");
        }

        errBarType.writeTo("c", writer, "errBarType");
        errValType.writeTo("c", writer, "errValType");

        if (noEndCap != null)
        {
            noEndCap.writeTo("c", writer, "noEndCap");
        }

        if (plus != null)
        {
            plus.writeTo("c", writer, "plus");
        }

        if (minus != null)
        {
            minus.writeTo("c", writer, "minus");
        }

        if (val != null)
        {
            val.writeTo("c", writer, "val");
        }

        if (spPr != null)
        {
            spPr.writeTo("c", writer, "spPr");
        }

        if (extLst != null)
        {
            extLst.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the errDir child on demand. Any non-null field counts as already added, including
     * one filled by the reading constructor, so a second call throws instead of replacing it.
     */
    public final ValueElement6 addDirection()
    {
        if (direction != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <errDir> element can be added.");
        }

        direction = new ValueElement6();
        return direction;
    }

    public final BooleanValue addNoEndCap()
    {
        if (noEndCap != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <noEndCap> element can be added.");
        }

        noEndCap = new BooleanValue();
        return noEndCap;
    }

    public final ChartDataPoint addPlus()
    {
        if (plus != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <plus> element can be added.");
        }

        plus = new ChartDataPoint();
        return plus;
    }

    /**
     * plus and minus are both ChartDataPoint objects; which element name each gets depends only on
     * which field holds it when writeTo runs.
     */
    public final ChartDataPoint addMinus()
    {
        if (minus != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <minus> element can be added.");
        }

        minus = new ChartDataPoint();
        return minus;
    }

    /**
     * Throws when val came from reading too, so callers must reach an existing val through getVal.
     */
    public final NumericValue2 addVal()
    {
        if (val != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <val> element can be added.");
        }

        val = new NumericValue2();
        return val;
    }

    public final ShapeProperties6 addSpPr()
    {
        if (spPr != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }

        spPr = new ShapeProperties6();
        return spPr;
    }

    /**
     * Unlike the add methods, this replaces any existing list and accepts null. A holder that is
     * not an ExtensionList fails with a ClassCastException at the cast.
     */
    public final void setExtLst(ExtensionHolder value)
    {
        this.extLst = (ExtensionList) value;
    }

    /**
     * The getters return the field objects themselves, so changes made through them show up in
     * later writeTo output.
     */
    public final ValueElement6 getDirection()
    {
        return direction;
    }

    /**
     * Non-null after the no-argument constructor; after reading, it is set only when an errBarType
     * child was present.
     */
    public final ValueElement18 getErrBarType()
    {
        return errBarType;
    }

    public final PercentageElement getErrValType()
    {
        return errValType;
    }

    public final BooleanValue getNoEndCap()
    {
        return noEndCap;
    }

    public final ChartDataPoint getPlus()
    {
        return plus;
    }

    public final ChartDataPoint getMinus()
    {
        return minus;
    }

    public final NumericValue2 getVal()
    {
        return val;
    }

    public final ShapeProperties6 getSpPr()
    {
        return spPr;
    }

    /**
     * Declared as ExtensionHolder to match setExtLst, though a non-null value here is an
     * ExtensionList.
     */
    public final ExtensionHolder getExtLst()
    {
        return extLst;
    }
}
