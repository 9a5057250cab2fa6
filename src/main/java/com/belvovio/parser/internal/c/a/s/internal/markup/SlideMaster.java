/*
 * Models a presentation element holding common slide data and a color map, plus an optional
 * header/footer, notes style and extension list. The reading constructor sends each child to its
 * type by position in SLIDE_NAMES. The no-argument constructor creates only the two parts that
 * writeTo always writes. writeTo opens the element in the presentationml namespace and declares
 * any of eight namespace prefixes the writer does not yet know. It then writes the children in a
 * fixed order, the three optional ones only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideMaster extends OoxmlHelper {

    private CommonSlideData commonSlideData;
    private ColorScheme2 colorMap;
    private HeaderFooter3 headerFooter;
    private ListStyleSet notesStyle;
    private ModExtensionList extensionList;
    private static final NameTable SLIDE_NAMES = new NameTable("cSld", "clrMap", "hf", "notesStyle", "extLst");

    // Read from XML
    public SlideMaster(final XmlReader2 reader) {

        this.readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {
                // Unlisted children are reported as not handled; a repeated child replaces the
                // earlier one.
                switch (SLIDE_NAMES.indexOf(reader.getLocalName())) {

                    case 0:
                        commonSlideData = new CommonSlideData(reader);
                        break;

                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;

                    case 2:
                        headerFooter = new HeaderFooter3(reader);
                        break;

                    case 3:
                        notesStyle = new ListStyleSet(reader);
                        break;

                    case 4:
                        extensionList = new ModExtensionList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * cSld and clrMap are written unconditionally, so these two must exist; the other three stay
     * null until set or added.
     */
    public SlideMaster() {
        commonSlideData = new CommonSlideData();
        colorMap = new ColorScheme2();
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {

        // The targetPrefix argument is not used: the element is always written with prefix p and
        // the presentationml namespace URI.
        writer.writeStartElement("p", tagName, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // Each declaration is added only when the writer finds no prefix for that URI, so an
        // existing binding is reused rather than declared again. Together these declarations make
        // the prefixes a, r, m, w, wp, a14, mc and p14 available to descendant elements.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }

        // Children are written in a fixed order: cSld and clrMap, then hf, notesStyle and extLst
        // when present.
        commonSlideData.writeTo("p", writer, "cSld");
        colorMap.writeTo("p", writer, "clrMap");

        if (headerFooter != null) {
            headerFooter.writeTo("p", writer, "hf");
        }

        if (notesStyle != null) {
            notesStyle.writeTo("p", writer, "notesStyle");
        }

        if (extensionList != null) {
            extensionList.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final void setHeaderFooter(HeaderFooter3 value) {
        headerFooter = value;
    }

    /**
     * Creates the notes style on the first call and returns it for filling in; a second call
     * throws rather than discarding the existing one.
     */
    public final ListStyleSet addNotesStyle() {

        if (notesStyle != null) {
            throw new Exception("Only one <notesStyle> element can be added.");
        }

        notesStyle = new ListStyleSet();
        return notesStyle;
    }

    /**
     * The argument must be a ModExtensionList; any other ExtensionBase subtype fails the cast with
     * ClassCastException, while null passes through and clears the list.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ModExtensionList) value;
    }

    public final CommonSlideData getCommonSlideData() {
        return commonSlideData;
    }

    public final ColorScheme2 getColorMap() {
        return colorMap;
    }

    public final HeaderFooter3 getHeaderFooter() {
        return headerFooter;
    }

    public final ListStyleSet getNotesStyle() {
        return notesStyle;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
