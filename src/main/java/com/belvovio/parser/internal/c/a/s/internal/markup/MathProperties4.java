/*
 * Holds a set of optional math property children (opEmu, noBreak, diff, brk, aln and ctrlPr). They
 * can be read from XML, set through the setters, or, for ctrlPr, created with addCtrlPr. The
 * reader constructor maps each child's local name to its field, so a repeated child keeps only its
 * last occurrence. writeElement emits the non-null children under the "m" prefix in one fixed
 * order, whatever order they arrived in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathProperties4 extends ElementBase {

    private MathValue5 opEmu;
    private MathValue5 noBreak;
    private MathValue5 diff;
    /**
     * Field names differ from element names: breakElement is written as brk and alignment as aln.
     */
    private MathAlignment breakElement;
    private MathValue5 alignment;
    private RunPropertiesHolder ctrlPr;

    public final void setOpEmu(MathValue5 value) {
        opEmu = value;
    }

    public final void setNoBreak(MathValue5 value) {
        noBreak = value;
    }

    public final void setDiff(MathValue5 value) {
        diff = value;
    }

    public final void setBreakElement(MathAlignment value) {
        breakElement = value;
    }

    public final void setAlignment(MathValue5 value) {
        alignment = value;
    }

    /**
     * Creates the single ctrlPr holder and returns it for the caller to fill. It throws if ctrlPr
     * is already present, including one read from XML, while the other fields are replaced freely
     * through their setters.
     */
    public final RunPropertiesHolder addCtrlPr() {
        if (ctrlPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
        }
        ctrlPr = new RunPropertiesHolder();
        return ctrlPr;
    }

    public final MathValue5 getOpEmu() {
        return opEmu;
    }

    public final MathValue5 getNoBreak() {
        return noBreak;
    }

    public final MathValue5 getDiff() {
        return diff;
    }

    public final MathAlignment getBreakElement() {
        return breakElement;
    }

    public final MathValue5 getAlignment() {
        return alignment;
    }

    public final RunPropertiesHolder getCtrlPr() {
        return ctrlPr;
    }

    public MathProperties4(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The index of the child's local name in elementKeys selects the field; an unknown
                // name returns false and nothing is stored for it.
                switch (elementKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        opEmu = new MathValue5(reader);
                        break;
                    case 1:
                        noBreak = new MathValue5(reader);
                        break;
                    case 2:
                        diff = new MathValue5(reader);
                        break;
                    case 3:
                        breakElement = new MathAlignment(reader);
                        break;
                    case 4:
                        alignment = new MathValue5(reader);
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
     * All children stay null, so writeElement produces an empty element until something is set.
     */
    public MathProperties4()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        // Order here is opEmu, noBreak, diff, brk, aln, ctrlPr, the same as in elementKeys.
        if (opEmu != null) {
            opEmu.writeElement("m", writer, "opEmu");
        }
        if (noBreak != null) {
            noBreak.writeElement("m", writer, "noBreak");
        }
        if (diff != null) {
            diff.writeElement("m", writer, "diff");
        }
        if (breakElement != null) {
            breakElement.writeElement("m", writer, "brk");
        }
        if (alignment != null) {
            alignment.writeElement("m", writer, "aln");
        }
        if (ctrlPr != null) {
            ctrlPr.writeElement("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    private final static NameTable elementKeys = new NameTable(
            "opEmu",
            "noBreak",
            "diff",
            "brk",
            "aln",
            "ctrlPr"
    );
}
