/*
 * Holds one spacing choice, either an spcPct child read as PercentValue or an spcPts child read as
 * Percentage. The choice is stored as a NamedObject that pairs the element name with its value.
 * The reading constructor sets it from whichever child appears, and writeElement uses the stored
 * name to pick both the cast and the output element name. createSpacing builds an empty choice for
 * code that constructs the element instead of reading it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextSpacingElement extends OoxmlHelper {
    private NamedObject spacing;
    private static final NameTable NAMES = new NameTable("spcPct", "spcPts");

    public TextSpacingElement(XmlReader2 xmlReader) {
        readElements(xmlReader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 currentReader) {
                // If both children appear, the later one replaces the earlier.
                switch (TextSpacingElement.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        TextSpacingElement.this.spacing = new NamedObject("spcPct", new PercentValue(xmlReader));
                        return true;
                    case 1:
                        TextSpacingElement.this.spacing = new NamedObject("spcPts", new Percentage(xmlReader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TextSpacingElement() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.spacing != null) {
            // The stored name decides the cast, so it must be one of the two NAMES entries;
            // spacing set inside this class always is.
            switch (NAMES.indexOf(this.spacing.getName())) {
                case 0:
                    ((PercentValue) this.spacing.getValue()).writeElement("a", transitionalUriWriter, this.spacing.getName());
                    break;
                case 1:
                    ((Percentage) this.spacing.getValue()).writeElement("a", transitionalUriWriter, this.spacing.getName());
                    break;
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final NamedObject createSpacing(String elementName) {
        // Throws if a spacing already exists, so each instance gets one spacing, either by reading
        // or by this call.
        if (this.spacing != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("TextSpacing already is initialized.");
        }
        switch (NAMES.indexOf(elementName)) {
            case 0:
                this.spacing = new NamedObject("spcPct", new PercentValue());
                break;
            case 1:
                this.spacing = new NamedObject("spcPts", new Percentage());
                break;
            default:
                // Any name other than spcPct or spcPts is rejected.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concatAll(new String[]{"Wrong element: ", elementName}));
        }
        return this.spacing;
    }

    public final NamedObject getSpacing() {
        return this.spacing;
    }
}
