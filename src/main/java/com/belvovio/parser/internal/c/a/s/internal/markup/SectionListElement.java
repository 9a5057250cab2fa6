/*
 * Reads and writes a section-zoom list element that has a sectionZmObj child and an optional
 * extLst child. The no-argument constructor starts with an empty SectionProperties, while the
 * reading constructor sets one only if that child appears. writeTo writes the element in its own
 * namespace, declares four related namespaces only when they are not already in scope, and then
 * writes the children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SectionListElement extends ElementBase {
    private SectionProperties sectionZoom;
    private ExtensionList3 extensionList;

    public SectionListElement(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Index 0 is "sectionZmObj" and index 1 is "extLst". Anything else returns false
                // and is left to readChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        sectionZoom = new SectionProperties(reader);
                        break;
                    case 1:
                        extensionList = new ExtensionList3(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SectionListElement() {
        // Creates the zoom object up front so a hand-built element has one for writeTo and
        // getSectionZoom.
        sectionZoom = new SectionProperties();
    }

    private static final NameTable childNames = new NameTable("sectionZmObj", "extLst");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Uses the fixed "psez" prefix and the section-zoom namespace whatever prefix the caller
        // passes.
        writer.writeStartElement("psez", localName, "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        // Declare only the namespaces that are not already in scope.
        if (writer.findPrefix("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p166", null, "http://schemas.microsoft.com/office/powerpoint/2016/6/main");
        }
        if (writer.findPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.findPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.findPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        // Written without a null check, so writeTo needs sectionZoom to be set. It is always
        // written before the extension list.
        this.sectionZoom.writeTo("psez", writer, "sectionZmObj");
        if (this.extensionList != null) {
            this.extensionList.writeTo("psez", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final SectionProperties getSectionZoom() {
        return sectionZoom;
    }
}
