/*
 * Represents a PresentationML slide master. The reader constructor dispatches cSld, clrMap, hf and
 * extLst children to their own parsers, and writeTo emits them in that fixed order under the p
 * prefix. The parameterless constructor creates the common slide data and the color map, because
 * writeTo writes both without null checks, while the header/footer and the extension list stay
 * optional. writeTo also declares, on the root element, each of several namespaces that the writer
 * has not yet bound, so nested parts can use those prefixes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SlideMaster3 extends OoxmlHelper {
    private CommonSlideData slideCommonData;
    private ColorScheme2 colorMap;
    private HeaderFooter3 headerFooter;
    private ModExtensionList extensions;

    /**
     * Child element names; each index matches a case in the constructor's switch.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("cSld", "clrMap", "hf", "extLst");


    public SlideMaster3(final XmlReader2 reader) {
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated child replaces the earlier one, and unknown names return false so
                // they are reported as unhandled.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        slideCommonData = new CommonSlideData(reader);
                        break;
                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;
                    case 2:
                        headerFooter = new HeaderFooter3(reader);
                        break;
                    case 3:
                        extensions = new ModExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    public SlideMaster3() {
        slideCommonData = new CommonSlideData();
        colorMap = new ColorScheme2();
    }


    /**
     * Ignores the prefix argument and always writes p in the presentationml namespace. Each
     * namespace declaration is written only when writer.getPrefix returns null for it, so a
     * namespace already in scope from an enclosing element is not declared twice.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        if (writer.getPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        if (writer.getPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        if (writer.getPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null)
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        if (writer.getPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null)
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        // These two are written without null checks, so a reader-built master must have had both
        // cSld and clrMap children.
        slideCommonData.writeTo("p", writer, "cSld");
        colorMap.writeTo("p", writer, "clrMap");
        if (headerFooter != null)
            headerFooter.writeTo("p", writer, "hf");
        if (extensions != null)
            extensions.writeTo("p", writer, "extLst");
        writer.writeEndElement();
    }

    public final void setHeaderFooter(HeaderFooter3 value) {
        headerFooter = value;
    }

    /**
     * Casts to ModExtensionList, so other ExtensionBase types fail here. Null is accepted and
     * makes writeTo omit extLst.
     */
    public final void setExtensions(ExtensionBase value) {
        extensions = (ModExtensionList) value;
    }

    public final CommonSlideData getSlideCommonData() {
        return slideCommonData;
    }

    public final ColorScheme2 getColorMap() {
        return colorMap;
    }

    public final HeaderFooter3 getHeaderFooter() {
        return headerFooter;
    }

    public final ExtensionBase getExtensions() {
        return extensions;
    }
}
