/*
 * Models a picture shape with three required parts (non-visual properties, blip fill, shape
 * properties) and two optional ones (style, extLst). It reads them from child elements and writes
 * them back in that fixed order under the p prefix. The parameterless constructor creates the
 * required parts so writeTo can call them without checks. The parsing constructor sets each part
 * only if its child appears, so writeTo needs nvPicPr, blipFill and spPr to have been present.
 * createStyle adds the style at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PictureShape extends NonVisualShapeBase
{
    private NonVisualPicture nonVisualProperties;
    private BlipFillProperties blipFill;
    private ShapeProperties6 shapeProperties;
    private ShapeStyle style;
    private ModExtensionList extensions;

    public PictureShape(final XmlReader2 reader)
    {
        // There is no initialize step: every field starts null and is filled only by its matching
        // child, and a repeated child replaces the earlier one.
        this.readChildren(reader, new ElementHandler() {
        @Override
        public boolean handle(XmlReader2 current) {
                switch (PictureShape.NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    PictureShape.this.nonVisualProperties = new NonVisualPicture(reader);
                    break;
                }
                case 1: {
                    PictureShape.this.blipFill = new BlipFillProperties(reader);
                    break;
                }
                case 2: {
                    PictureShape.this.shapeProperties = new ShapeProperties6(reader);
                    break;
                }
                case 3: {
                    PictureShape.this.style = new ShapeStyle(reader);
                    break;
                }
                case 4: {
                    PictureShape.this.extensions = new ModExtensionList(reader);
                    break;
                }
                // Unknown children return false and are left to readChildren.
                default: {
                    return false;
                }
                }
                return true;
            }
        });
    }

    public PictureShape() {
        this.nonVisualProperties = new NonVisualPicture();
        this.blipFill = new BlipFillProperties();
        this.shapeProperties = new ShapeProperties6();
    }

    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // Declare the presentationml namespace unless "p" is already bound to it.
        if (!"p".equals(transitionalUriWriter.toTransitionalUri("http://schemas.openxmlformats.org/presentationml/2006/main"))) {
            transitionalUriWriter.writeStartElement(s, s2, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
        else {
            transitionalUriWriter.writeStartElement(s, s2, null);
        }
        // These three writes have no null check; they depend on parts made by the parameterless
        // constructor or parsed from input.
        this.nonVisualProperties.writeElement("p", transitionalUriWriter, "nvPicPr");
        this.blipFill.writeTo("p", transitionalUriWriter, "blipFill");
        this.shapeProperties.writeTo("p", transitionalUriWriter, "spPr");
        if (this.style != null) {
            this.style.writeTo("p", transitionalUriWriter, "style");
        }
        if (this.extensions != null) {
            this.extensions.writeElement("p", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Throws if a style already exists, including one read from XML; otherwise returns the new
     * empty style for the caller to fill.
     */
    @Override
    public ShapeStyle createStyle() {
        if (this.style != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
        }
        return this.style = new ShapeStyle();
    }

    @Override
    public NonVisualProperties getNonVisualProperties() {
        return this.nonVisualProperties;
    }

    @Override
    public BlipFillProperties getBlipFill() {
        return this.blipFill;
    }

    @Override
    public ShapeProperties6 getShapeProperties() {
        return this.shapeProperties;
    }

    @Override
    public ShapeStyle getStyle() {
        return this.style;
    }

    private static final NameTable NAMES = new NameTable("nvPicPr", "blipFill", "spPr", "style", "extLst");
}
