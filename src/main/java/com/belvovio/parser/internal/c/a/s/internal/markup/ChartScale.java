/*
 * Holds one element made of a boolean `varScale` attribute and two child elements, `scale` and
 * `origin`, and can rebuild it from an `XmlReader2` or create it with defaults. The reading
 * constructor fills the fields from attributes first, then from child elements. `writeContent`
 * emits them back in a fixed order: start tag, optional `varScale`, `scale`, `origin`, end tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartScale extends ElementBase
{
    /**
     * Defaults to false through `resetDefaults`, and is written out only when true.
     */
    private boolean varScale;
    private Scaling scale;
    private OffsetElement origin;
    /**
     * Indices are positional: 0 is the attribute name, and 1 and 2 are the child element names
     * used by the case labels below.
     */
    private static final NameTable attributeNames;

    public ChartScale(final XmlReader2 reader) {
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (ChartScale.attributeNames.lookup(name)) {
                    case 0: {
                        ChartScale.this.varScale = XmlConvert.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised child replaces the previous object, so a repeated `scale` or `origin`
        // keeps only the last one read; returning false leaves unknown children to `readChildren`.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                switch (ChartScale.attributeNames.lookup(reader.getName())) {
                    case 1: {
                        ChartScale.this.scale = new Scaling(reader);
                        break;
                    }
                    case 2: {
                        ChartScale.this.origin = new OffsetElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Unlike the reading constructor, this one fills both children with default instances, so
     * `writeContent` has objects to write.
     */
    public ChartScale() {
        this.resetDefaults();
        this.scale = new Scaling();
        this.origin = new OffsetElement();
    }

    private void resetDefaults() {
        this.varScale = false;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // The false case writes nothing, so the ternary below always yields "1" here.
        if (this.varScale) {
            transitionalUriWriter.writeMappedAttribute("varScale", this.varScale ? "1" : "0");
        }
        // The children are written under the fixed "p" prefix whatever `prefix` was passed, with
        // `scale` always before `origin`.
        this.scale.writeXml("p", transitionalUriWriter, "scale");
        this.origin.writeContent("p", transitionalUriWriter, "origin");
        transitionalUriWriter.writeEndElement();
    }

    public final boolean getVarScale() {
        return this.varScale;
    }

    public final void setVarScale(final boolean varScale) {
        this.varScale = varScale;
    }

    public final Scaling getScale() {
        return this.scale;
    }

    public final OffsetElement getOrigin() {
        return this.origin;
    }

    static {
        attributeNames = new NameTable("varScale", "scale", "origin");
    }
}
