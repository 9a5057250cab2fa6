/*
 * Represents a slide element with two show-master flags, the common slide data, an optional color
 * map override and an optional extension list. The XML constructor loads the flag defaults, reads
 * the attributes, then reads the children. The default constructor instead creates an empty
 * CommonSlideData. writeTo always starts the element as p in the presentationml namespace and
 * declares the other namespaces the content may need. It then writes the children in the fixed
 * order cSld, clrMapOvr, extLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SlideElement extends ElementBase {
    private boolean showMasterShapes;
    private boolean showMasterPhAnim;
    private CommonSlideData commonSlideData;
    private ColorMappingOverride colorMapOverride;
    private ModExtensionList extLst;

    public SlideElement(XmlReader2 reader) {
        // Both flags default to true, so an attribute missing from the XML reads as true.
        resetDefaults();
        XmlReader2 innerReader = reader;

        final XmlReader2 reader1 = innerReader;
        readAttributes(innerReader, new AttributeHandler() {
            public boolean handle(String n, String v) {
                // childNames mixes attribute and child names: indices 0 and 1 are the attributes
                // handled here, and 2 to 4 are the children matched in the next pass.
                switch (childNames.indexOf(n)) {
                    case 0:
                        showMasterShapes = XmlConvert.parseBoolean(v);
                        return true;
                    case 1:
                        showMasterPhAnim = XmlConvert.parseBoolean(v);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 reader) {
                // Children are located through reader1, the same reader the constructor was given,
                // rather than through the handler's parameter.
                switch (childNames.indexOf(reader1.getLocalName())) {
                    case 2:
                        commonSlideData = new CommonSlideData(reader1);
                        return true;
                    case 3:
                        colorMapOverride = new ColorMappingOverride(reader1);
                        return true;
                    case 4:
                        extLst = new ModExtensionList(reader1);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The default constructor creates cSld content because writeTo writes it without a null check,
     * unlike the two optional children.
     */
    public SlideElement() {
        resetDefaults();
        commonSlideData = new CommonSlideData();
    }

    private void resetDefaults() {
        showMasterShapes = true;
        showMasterPhAnim = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is not used; the element is always written as p with the
        // presentationml namespace.
        writer.writeStartElement("p", name, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each namespace is declared only when the writer has no prefix bound to it yet, so a
        // declaration already in scope from an enclosing element is not repeated.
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

        // Flags are written only when false, matching the true default, so the attribute value
        // written is always "0".
        if (!showMasterShapes) {
            writer.writeMappedAttribute("showMasterSp", showMasterShapes ? "1" : "0");
        }

        if (!showMasterPhAnim) {
            writer.writeMappedAttribute("showMasterPhAnim", showMasterPhAnim ? "1" : "0");
        }

        // cSld comes first and is written unconditionally; clrMapOvr and extLst follow only when
        // they are set.
        commonSlideData.writeTo("p", writer, "cSld");
        if (colorMapOverride != null) {
            colorMapOverride.writeTo("p", writer, "clrMapOvr");
        }

        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates a color map override for a built slide; it throws if one was already read or added.
     */
    public final ColorMappingOverride addColorMapOverride() {
        if (colorMapOverride != null)
            throw new Exception("Only one <clrMapOvr> element can be added.");

        colorMapOverride = new ColorMappingOverride();
        return colorMapOverride;
    }

    /**
     * The argument must be a ModExtensionList or the cast throws a ClassCastException; passing
     * null removes extLst from the output.
     */
    public final void setExtLst(ExtensionBase holder) {
        extLst = (ModExtensionList) holder;
    }

    public final boolean isShowMasterShapes() {
        return showMasterShapes;
    }

    public final void setShowMasterShapes(boolean showMasterShapes) {
        this.showMasterShapes = showMasterShapes;
    }

    public final boolean isShowMasterPhAnim() {
        return showMasterPhAnim;
    }

    public final void setShowMasterPhAnim(boolean showMasterPhAnim) {
        this.showMasterPhAnim = showMasterPhAnim;
    }

    public final CommonSlideData getCommonSlideData() {
        return commonSlideData;
    }

    public final ColorMappingOverride getColorMapOverride() {
        return colorMapOverride;
    }

    public final ExtensionBase getExtLst() {
        return extLst;
    }

    private static final NameTable childNames = new NameTable(
            "showMasterSp",
            "showMasterPhAnim",
            "cSld",
            "clrMapOvr",
            "extLst"
    );
}
