/*
 * Holds up to six optional run-property child elements, read by name from the children and written
 * back under the "m" prefix in a fixed order. The <nor> child is kept as a NamedObject pairing its
 * name with its value, while the others are plain fields. The setters replace any of them, and
 * setting null removes that element from the output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextRunProperties2 extends ElementBase {
    private MathValue5 literal;
    private MathValueElement2 script;
    private MathValueElement style;
    private NamedObject normal; // <nor>
    private MathAlignment lineBreak; // <brk>
    private MathValue5 alignment; // <aln>

    public TextRunProperties2(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Case numbers are positions in ELEMENT_NAMES. A repeated child replaces the
                // earlier one, and an unknown name returns false to readChildren.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: // "lit"
                        literal = new MathValue5(reader);
                        break;

                    case 1: // "nor"
                        // Stored under the name "nor" so that writeTo's switch finds index 1 for
                        // it.
                        normal = new NamedObject("nor",
                                new MathValue5(reader));
                        break;

                    case 2: // "scr"
                        script = new MathValueElement2(reader);
                        break;

                    case 3: // "sty"
                        style = new MathValueElement(reader);
                        break;

                    case 4: // "brk"
                        lineBreak = new MathAlignment(reader);
                        break;

                    case 5: // "aln"
                        alignment = new MathValue5(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private static final NameTable ELEMENT_NAMES = new NameTable(
            "lit",
            "nor",
            "scr",
            "sty",
            "brk",
            "aln");

    public TextRunProperties2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Output order is lit, nor, scr, sty, brk, aln, matching ELEMENT_NAMES rather than the
        // order in which the children were read.
        if (literal != null)
            literal.writeElement("m", writer, "lit");
        if (normal != null) {
            // Only index 1 is written. A NamedObject passed to setNormal with any other name is
            // left out, and its value must be a MathValue5 or the cast fails.
            switch (ELEMENT_NAMES.indexOf(normal.getName())) {
                case 1:
                    ((MathValue5)normal.getValue()).writeElement("m", writer, normal.getName());
                    break;

                default:
                    break;
            }
        }
        if (script != null)
            script.writeElement("m", writer, "scr");
        if (style != null)
            style.writeElement("m", writer, "sty");
        if (lineBreak != null)
            lineBreak.writeElement("m", writer, "brk");
        if (alignment != null)
            alignment.writeElement("m", writer, "aln");
        writer.writeEndElement();
    }

    // Setters
    public final void setLiteral(MathValue5 literal) {
        this.literal = literal;
    }

    public final void setScript(MathValueElement2 script) {
        this.script = script;
    }

    public final void setStyle(MathValueElement style) {
        this.style = style;
    }

    public final void setLineBreak(MathAlignment lineBreak) {
        this.lineBreak = lineBreak;
    }

    public final void setAlignment(MathValue5 alignment) {
        this.alignment = alignment;
    }

    /**
     * The name held in the object decides whether writeTo emits it, so it must be "nor" to appear
     * in the output.
     */
    public final void setNormal(NamedObject normal) {
        this.normal = normal;
    }
}
