/*
 * Holds up to nine optional math-property children, parsed by local name from a reader and written
 * back in a fixed order under the m prefix. Each child is its own ElementBase subtype: MathValue6
 * for rSpRule and cGpRule, MathLongValue for rSp, cSp and cGp. Each child does its own reading and
 * writing. Because matching uses getLocalName, the input's namespace prefix is ignored, while
 * output always uses m. Setters replace a child, and a null value drops it from output. ctrlPr has
 * no setter: addCtrlPr creates it once and refuses a second call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathProperties5 extends ElementBase {
    // Fields
    private MathValue2 baseJc;
    private MathValue5 plcHide;
    private MathValue6 rSpRule;
    private MathValue6 cGpRule;
    private MathLongValue rSp;
    private MathLongValue cSp;
    private MathLongValue cGp;
    private McsList mcs;
    /**
     * Set either by parsing or by addCtrlPr.
     */
    private RunPropertiesHolder ctrlPr;

    // Names
    private static final NameTable NAMES = new NameTable(
            "baseJc",             // 0
            "plcHide",            // 1
            "rSpRule",            // 2
            "cGpRule",            // 3
            "rSp",                // 4
            "cSp",                // 5
            "cGp",                // 6
            "mcs",                // 7
            "ctrlPr");            // 8

    // Constructors
    public MathProperties5(XmlReader2 reader) {
        // There are no attributes to read, so parsing goes straight to the children; each matched
        // child is constructed from the same reader.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A repeated child replaces the earlier one, since each case simply assigns its
                // field; unmatched names return false.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0: baseJc = new MathValue2(reader); break; // m:baseJc
                    case 1: plcHide = new MathValue5(reader); break; // m:plcHide
                    case 2: rSpRule = new MathValue6(reader); break; // m:rSpRule
                    case 3: cGpRule = new MathValue6(reader); break; // m:cGpRule
                    case 4: rSp = new MathLongValue(reader); break; // m:rSp
                    case 5: cSp = new MathLongValue(reader); break; // m:cSp
                    case 6: cGp = new MathLongValue(reader); break; // m:cGp
                    case 7: mcs = new McsList(reader); break; // m:mcs
                    case 8: ctrlPr = new RunPropertiesHolder(reader); break; // m:ctrlPr
                    default: return false;
                }

                return true;
            }
        });
    }

    public MathProperties5() {
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Output order is fixed by the sequence of checks below, baseJc first and ctrlPr last,
        // whatever the input order was; null children are left out.
        writer.writeStartElement(prefix, name, null);

        if (baseJc != null)
            baseJc.writeTo("m", writer, "baseJc");

        if (plcHide != null)
            plcHide.writeTo("m", writer, "plcHide");

        if (rSpRule != null)
            rSpRule.writeTo("m", writer, "rSpRule");

        if (cGpRule != null)
            cGpRule.writeTo("m", writer, "cGpRule");

        if (rSp != null)
            rSp.writeTo("m", writer, "rSp");

        if (cSp != null)
            cSp.writeTo("m", writer, "cSp");

        if (cGp != null)
            cGp.writeTo("m", writer, "cGp");

        if (mcs != null)
            mcs.writeTo("m", writer, "mcs");

        if (ctrlPr != null)
            ctrlPr.writeTo("m", writer, "ctrlPr");

        writer.writeEndElement();
    }

    // Set the 'baseJc' child.
    public final void setBaseJc(MathValue2 value) {
        // Passing null removes baseJc from output, since writeTo skips null children; the other
        // setters behave the same way.
        baseJc = value;
    }

    // Set the 'plcHide' child.
    public final void setPlcHide(MathValue5 value) {
        plcHide = value;
    }

    // Set the 'rSpRule' child.
    public final void setRSpRule(MathValue6 value) {
        rSpRule = value;
    }

    // Set the 'cGpRule' child.
    public final void setCGpRule(MathValue6 value) {
        cGpRule = value;
    }

    // Set the 'rSp' child.
    public final void setRSp(MathLongValue value) {
        rSp = value;
    }

    // Set the 'cSp' child.
    public final void setCSp(MathLongValue value) {
        cSp = value;
    }

    // Set the 'cGp' child.
    public final void setCGp(MathLongValue value) {
        cGp = value;
    }

    // Set the 'mcs' child.
    public final void setMcs(McsList value) {
        mcs = value;
    }

    // Add a new instance of the 'ctrlPr' child.
    public final RunPropertiesHolder addCtrlPr() {
        // Throws if ctrlPr already exists, whether it came from parsing or from an earlier call,
        // instead of replacing the existing holder.
        if (ctrlPr != null)
            throw new Exception("Only one <ctrlPr> element can be added.");

        // The returned holder is the same object writeTo serializes, so the caller fills it in
        // place after this call.
        ctrlPr = new RunPropertiesHolder();
        return ctrlPr;
    }

    // Gets the 'baseJc' child.
    public final MathValue2 getBaseJc() {
        return baseJc;
    }

    // Gets the 'plcHide' child.
    public final MathValue5 getPlcHide() {
        return plcHide;
    }

    // Gets the 'rSpRule' child.
    public final MathValue6 getRSpRule() {
        return rSpRule;
    }

    // Gets the 'cGpRule' child.
    public final MathValue6 getCGpRule() {
        return cGpRule;
    }

    // Gets the 'rSp' child.
    public final MathLongValue getRSp() {
        return rSp;
    }

    // Gets the 'cSp' child.
    public final MathLongValue getCSp() {
        return cSp;
    }

    // Gets the 'cGp' child.
    public final MathLongValue getCGp() {
        return cGp;
    }

    // Gets the 'mcs' child.
    public final McsList getMcs() {
        return mcs;
    }

    // Gets the 'ctrlPr' child.
    public final RunPropertiesHolder getCtrlPr() {
        return ctrlPr;
    }
}
