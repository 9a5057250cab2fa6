/*
 * Holds up to two control drawings, a choice taken from a VML-prefixed element and a fallback, and
 * writes them either wrapped in a markup-compatibility AlternateContent block or as a bare
 * control. Each reading construction fills exactly one of the two slots, while the add methods
 * fill each slot once when building.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ControlAlternateElement extends OoxmlHelper {
    private PictureDrawing fallbackControl;
    private PictureDrawing choiceControl;

    ControlAlternateElement(XmlReader2 reader) {
        // The choice slot is used only when the VML namespace is registered as known and the
        // current element carries the v prefix; every other element, including a v-prefixed one
        // without that registration, becomes the fallback.
        if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml") &&
            "v".equals(reader.getNodePrefix()))
            choiceControl = new PictureDrawing(reader);
        else
            fallbackControl = new PictureDrawing(reader);
    }

    ControlAlternateElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // With a choice present, the output is mc:AlternateContent holding Choice, then Fallback
        // if set; without a choice, the fallback control is written directly, and with neither
        // nothing is written.
        if (choiceControl != null) {
            writer.writeStartElement("mc", "AlternateContent",
                "http://schemas.openxmlformats.org/markup-compatibility/2006");

            if (choiceControl != null) {
                writer.writeStartElement("mc", "Choice", null);
                // The Choice declares the v namespace and lists it in Requires, so under
                // markup-compatibility rules a consumer that does not understand VML uses the
                // Fallback branch instead.
                writer.writeQualifiedAttribute("xmlns", "v", null, "urn:schemas-microsoft-com:vml");
                writer.writeMappedAttribute("Requires", "v");
                choiceControl.writeTo("p", writer, "control");
                writer.writeEndElement();
            }

            if (fallbackControl != null) {
                writer.writeStartElement("mc", "Fallback", null);
                // Fallback is written with the caller's prefix, while Choice is written with p.
                fallbackControl.writeTo(prefix, writer, "control");
                writer.writeEndElement();
            }

            writer.writeEndElement();
        } else if (fallbackControl != null)
            fallbackControl.writeTo(prefix, writer, "control");
    }

    /**
     * Adds the <control> element to this element. Can be only one per parent element.
     */
    public final PictureDrawing addFallbackControl() {
        if (fallbackControl != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <control> element can be added.");

        fallbackControl = new PictureDrawing();
        return fallbackControl;
    }

    /**
     * Adds the <control> element to this element. Can be only one per parent element.
     */
    public final PictureDrawing addChoiceControl() {
        if (choiceControl != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <control> element can be added.");

        choiceControl = new PictureDrawing();
        return choiceControl;
    }

    public final PictureDrawing getFallbackControl() {
        return fallbackControl;
    }

    public final PictureDrawing getChoiceControl() {
        return choiceControl;
    }
}
