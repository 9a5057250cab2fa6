/*
 * Wraps a slide zoom object and an optional extension list. The reading constructor fills them
 * from "sldZmObj" and "extLst" children, and writeTo emits the element with prefix "pslz" in its
 * own namespace. Before any child, writeTo declares each of four other namespaces that the writer
 * has no prefix for yet, putting p166, a, r and p in scope. The zoom object is written
 * unconditionally, the extension list only when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Slide zoom element with its "sldZmObj" and "extLst" children.
 */
public class SlideZoom extends OoxmlHelper {
    private SlideIdEntry slideZoomData;
    private ExtensionList3 extensionList;
    private static final NameTable attributeKeys = new NameTable(
            "sldZmObj",
            "extLst");

    public SlideZoom(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Names are matched by local name; any other child returns false to readChildren.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        slideZoomData = new SlideIdEntry(reader);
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

    public SlideZoom() {
        // writeTo writes this object without checking it, so a new element starts with an empty
        // one; the reading constructor sets it only when a sldZmObj child is found.
        slideZoomData = new SlideIdEntry();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        // The prefix argument is ignored in favour of "pslz".
        writer.writeStartElement("pslz", node, "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null)
            writer.writeQualifiedAttribute("xmlns", "p166", null, "http://schemas.microsoft.com/office/powerpoint/2016/6/main");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");

        slideZoomData.writeTo("pslz", writer, "sldZmObj");

        if (extensionList != null)
            extensionList.writeTo("pslz", writer, "extLst");

        writer.endElement();
    }

    public final SlideIdEntry getSlideZoomData() {
        return slideZoomData;
    }
}
