/*
 * Holds up to six optional math property children, one field each, filled either from XML or
 * through the setters and addCtrlPr. The reading constructor assigns a field for each recognised
 * child name. writeTo emits the non-null fields in a fixed order, each with prefix m and its own
 * element name, so output order follows the code rather than the input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathProperties3 extends ElementBase {
    private MathValue2 baseJc;
    private MathValue5 maxDist;
    private MathValue5 objDist;
    private MathValue6 rSpRule;
    private MathLongValue rSp;
    private RunPropertiesHolder ctrlPr;

    /**
     * Index positions match the switch cases in the constructor; writeTo does not use this table
     * and lists the names itself.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "baseJc",
            "maxDist",
            "objDist",
            "rSpRule",
            "rSp",
            "ctrlPr"
    );

    public MathProperties3(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Each known child replaces its field, so if baseJc appears twice only the second
                // is kept; unknown names return false and are not stored.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        baseJc = new MathValue2(reader);
                        break;
                    case 1:
                        maxDist = new MathValue5(reader);
                        break;
                    case 2:
                        objDist = new MathValue5(reader);
                        break;
                    case 3:
                        rSpRule = new MathValue6(reader);
                        break;
                    case 4:
                        rSp = new MathLongValue(reader);
                        break;
                    case 5:
                        ctrlPr = new RunPropertiesHolder(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves every field null, so writeTo on a fresh instance emits only the empty wrapper
     * element.
     */
    public MathProperties3() {

    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String elementOriginalName) {
        writer.writeStartElement(elementName, elementOriginalName, null);

        // Null fields are skipped, so a child that was never read or set produces no output.
        if (baseJc != null) {
            baseJc.writeTo("m", writer, "baseJc");
        }
        if (maxDist != null) {
            maxDist.writeTo("m", writer, "maxDist");
        }
        if (objDist != null) {
            objDist.writeTo("m", writer, "objDist");
        }
        if (rSpRule != null) {
            rSpRule.writeTo("m", writer, "rSpRule");
        }
        if (rSp != null) {
            rSp.writeTo("m", writer, "rSp");
        }
        if (ctrlPr != null) {
            ctrlPr.writeTo("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    public final void setBaseJc(MathValue2 value) {
        baseJc = value;
    }
    public final void setMaxDist(MathValue5 value) {
        maxDist = value;
    }
    public final void setObjDist(MathValue5 value) {
        objDist = value;
    }
    public final void setRSpRule(MathValue6 value) {
        rSpRule = value;
    }
    public final void setRSp(MathLongValue value) {
        rSp = value;
    }
    /**
     * The setters overwrite freely, but this creates ctrlPr only once and throws on a second call,
     * whether the first ctrlPr came from XML or from an earlier addCtrlPr.
     */
    public final RunPropertiesHolder addCtrlPr() {
        if (ctrlPr != null)
            throw new Exception("Only one <ctrlPr> element can be added.");
        ctrlPr = new RunPropertiesHolder();
        return ctrlPr;
    }

    public final MathValue2 getBaseJc() {
        return baseJc;
    }
    public final MathValue5 getMaxDist() {
        return maxDist;
    }
    public final MathValue5 getObjDist() {
        return objDist;
    }
    public final MathValue6 getRSpRule() {
        return rSpRule;
    }

    public final MathLongValue getRSp() {
        return rSp;
    }
    public final RunPropertiesHolder getCtrlPr() {
        return ctrlPr;
    }
}
