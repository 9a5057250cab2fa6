/*
 * Represents presentation properties as up to six optional child parts, each parsed by its own
 * class when its element name appears and left null otherwise. writeTo emits the element as "p" in
 * the presentationml namespace and declares the "r" and "a" prefixes when the writer has not bound
 * them. It then writes each present part in a fixed order: htmlPubPr, webPr, prnPr, showPr,
 * clrMru, extLst. Only the show properties and the extension list have accessors, and
 * addExtensions lets a caller create the extension list once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Presentation-wide properties in the presentationml namespace.
 */
public class PresentationProperties extends OoxmlHelper {
    private PresentationElement htmlPublishProperties;
    private PresentationSettings webProperties;
    private PrintProperties printProperties;
    private SlideShowSettings showProperties;
    private ColorChoice7 colorMru;
    private ExtensionList3 extensions;
    /**
     * Entries are child element names; a repeated child replaces the earlier one, since each case
     * just assigns its field.
     */
    private static final NameTable attributeKeys = new NameTable(
            "htmlPubPr",
            "webPr",
            "prnPr",
            "showPr",
            "clrMru",
            "extLst");

    public PresentationProperties(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Lookup uses the local name, so the prefixes on the children are not checked.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        htmlPublishProperties = new PresentationElement(reader);
                        break;

                    case 1:
                        webProperties = new PresentationSettings(reader);
                        break;

                    case 2:
                        printProperties = new PrintProperties(reader);
                        break;

                    case 3:
                        showProperties = new SlideShowSettings(reader);
                        break;

                    case 4:
                        colorMru = new ColorChoice7(reader);
                        break;

                    case 5:
                        extensions = new ExtensionList3(reader);
                        break;

                    default:
                        // Unknown children go back to readChildren unchanged.
                        return false;
                }

                return true;
            }
        });
    }

    public PresentationProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        // The prefix argument is not used; the element and its children are written with "p".
        writer.writeStartElement("p", node, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // Declaring on this outer element puts the prefixes in scope for every child written
        // below, and the lookup avoids a duplicate declaration.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

        // Parts are written in this order no matter how they appeared in the input.
        if (htmlPublishProperties != null)
            htmlPublishProperties.writeTo("p", writer, "htmlPubPr");

        if (webProperties != null)
            webProperties.writeTo("p", writer, "webPr");

        if (printProperties != null)
            printProperties.writeTo("p", writer, "prnPr");

        if (showProperties != null)
            showProperties.writeTo("p", writer, "showPr");

        if (colorMru != null)
            colorMru.writeTo("p", writer, "clrMru");

        if (extensions != null)
            extensions.writeTo("p", writer, "extLst");

        writer.endElement();
    }

    public final void setShowProperties(SlideShowSettings showProperties) {
        this.showProperties = showProperties;
    }

    public final ExtensionHolder addExtensions() {
        // A list read from input or added earlier counts too, so a second call throws instead of
        // replacing it.
        if (extensions != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <extLst> element can be added.");

        // The new empty list is stored and returned in one step, so what the caller adds to it is
        // written by writeTo.
        return (extensions = new ExtensionList3());
    }

    public final SlideShowSettings getShowProperties() {
        return showProperties;
    }

    /**
     * Returns null until a list is read or added.
     */
    public final ExtensionHolder getExtensions() {
        return extensions;
    }
}
