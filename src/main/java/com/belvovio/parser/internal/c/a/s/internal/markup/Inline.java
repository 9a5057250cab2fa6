/*
 * Represents an inline drawing object: four distance attributes plus extent, effect extent,
 * non-visual drawing properties, graphic frame properties and graphic data children. The reader
 * constructor fills the fields from attributes and children by their index in a shared name table.
 * The no-argument constructor builds empty extent, docPr and graphic objects, which writeTo writes
 * unconditionally. Distances use 4294967295 as an unset marker and are written only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Inline Drawing Object
 */
public class Inline extends OoxmlHelper {
    /**
     * Distances are held in longs so the full unsigned 32-bit range fits; 4294967295 (0xFFFFFFFF)
     * means the distance was not given.
     */
    private long distT;
    private long distB;
    private long distL;
    private long distR;
    private ExtentElement extent;
    private Margins effectExtent;
    private NonVisualDrawingProps2 docPr;
    private NonVisualGraphicFrameProperties cNvGraphicFramePr;
    private GraphicData graphic;

    /**
     * The unset markers are applied first so that a distance missing from the element is not
     * written back.
     */
    public Inline(final XmlReader2 reader) {
        resetDistances();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.getIndex(name)) {
                    case 0:
                        distT = parseUnsignedInt(value);
                        return true;
                    case 1:
                        distB = parseUnsignedInt(value);
                        return true;
                    case 2:
                        distL = parseUnsignedInt(value);
                        return true;
                    case 3:
                        distR = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child elements start at index 4 in the table; unknown children return false and
                // are not stored.
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 4:
                        extent = new ExtentElement(reader);
                        break;
                    case 5:
                        effectExtent = new Margins(reader);
                        break;
                    case 6:
                        docPr = new NonVisualDrawingProps2(reader);
                        break;
                    case 7:
                        cNvGraphicFramePr = new NonVisualGraphicFrameProperties(reader);
                        break;
                    case 8:
                        graphic = new GraphicData(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public Inline() {
        resetDistances();

        this.extent = new ExtentElement();
        this.docPr = new NonVisualDrawingProps2();
        this.graphic = new GraphicData();
    }

    private void resetDistances() {
        // 4294967295 is the largest unsigned 32-bit value, and it serves here as the unset marker
        // for each distance.
        this.distT = 4294967295L;
        this.distB = 4294967295L;
        this.distL = 4294967295L;
        this.distR = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The comparison uses the low 32 bits. For example, a distT of 0 gives 0 != 4294967295 and
        // is written as "0", while the marker value is skipped.
        if ((distT & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("distT", XmlConvert.toUnsignedString(distT));

        if ((distB & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("distB", XmlConvert.toUnsignedString(distB));

        if ((distL & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("distL", XmlConvert.toUnsignedString(distL));

        if ((distR & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("distR", XmlConvert.toUnsignedString(distR));

        // extent, docPr and graphic are written without a null check, so they must be set before
        // writing. The no-argument constructor always sets them; after the reader constructor they
        // are set only when those children were read.
        extent.writeTo("wp", writer, "extent");

        if (effectExtent != null)
            effectExtent.writeTo("wp", writer, "effectExtent");

        docPr.writeTo("wp", writer, "docPr");

        if (cNvGraphicFramePr != null)
            cNvGraphicFramePr.writeTo("wp", writer, "cNvGraphicFramePr");

        // graphic is written under prefix a, while the other children use wp.
        graphic.writeTo("a", writer, "graphic");

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("distT", "distB", "distL", "distR", "extent", "effectExtent", "docPr", "cNvGraphicFramePr", "graphic");
}
