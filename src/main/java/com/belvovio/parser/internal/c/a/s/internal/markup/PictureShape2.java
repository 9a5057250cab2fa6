/*
 * Reads a picture element's attributes and its blipFill and spPr children from XML, keeps them in
 * fields with getters and setters, and writes them back. Both constructors start from the same
 * defaults, so an attribute absent from the input keeps its default. writeTo omits attributes that
 * still equal those defaults, except the id, which is always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PictureShape2 extends ElementBase {
    /**
     * Default image type, parsed once; writeTo compares against it to decide whether imageType is
     * written.
     */
    public static final int PREVIEW_TYPE = ImageTypeCodes.parse("preview");

    private Guid shapeId;
    private boolean returnToParent;
    private int imageType;
    private String transitionDur;
    private boolean showBg;
    private BlipFillProperties blipFill;
    private ShapeProperties6 spPr;
    /**
     * One table serves both passes: indices 0 to 4 are attribute names and 5 and 6 are child
     * element names, and the case labels below depend on that order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "returnToParent", "imageType", "transitionDur", "showBg", "blipFill", "spPr");

    public PictureShape2(XmlReader2 reader) {
        // Defaults must be set before attributes are read, because only the attributes present in
        // the input overwrite them.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Returning false for an unlisted name, or for a child name such as blipFill,
                // reports the attribute as not handled here.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        PictureShape2.this.shapeId = new Guid(value);
                        return true;
                    case 1:
                        PictureShape2.this.returnToParent = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        PictureShape2.this.imageType = ImageTypeCodes.parse(value);
                        return true;
                    case 3:
                        PictureShape2.this.transitionDur = value;
                        return true;
                    case 4:
                        PictureShape2.this.showBg = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5:
                        // Each child constructor is given the same reader and parses the child
                        // element from where the reader stands.
                        PictureShape2.this.blipFill = new BlipFillProperties(reader);
                        return true;
                    case 6:
                        PictureShape2.this.spPr = new ShapeProperties6(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PictureShape2() {
        // The no-argument form also creates empty children, so writeTo can call them directly.
        initDefaults();
        this.blipFill = new BlipFillProperties();
        this.spPr = new ShapeProperties6();
    }

    private void initDefaults() {
        this.shapeId = new Guid();
        // A fresh Guid is filled from Guid.EMPTY, so the id field holds an object of its own that
        // setShapeId later copies into.
        Guid.EMPTY.copyTo(this.shapeId);
        this.returnToParent = true;
        this.imageType = PREVIEW_TYPE;
        this.showBg = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The id is always written as the Guid's text in upper case inside braces, so text like
        // ab12 would appear as {AB12}.
        writer.writeMappedAttribute("id", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(this.shapeId.getValue())), "}"}));
        // Boolean attributes are written only when false, their non-default value, so the ternary
        // here always produces "0".
        if (!this.returnToParent) {
            writer.writeMappedAttribute("returnToParent", this.returnToParent ? "1" : "0");
        }
        if (this.imageType != PREVIEW_TYPE) {
            writer.writeMappedAttribute("imageType", ImageTypeCodes.format(this.imageType));
        }
        // transitionDur has no default and is written only once set.
        if (this.transitionDur != null) {
            writer.writeMappedAttribute("transitionDur", this.transitionDur);
        }
        if (!this.showBg) {
            writer.writeMappedAttribute("showBg", this.showBg ? "1" : "0");
        }
        // Children are always written with prefix p166, whatever prefix this element itself uses.
        this.blipFill.writeTo("p166", writer, "blipFill");
        this.spPr.writeTo("p166", writer, "spPr");
        writer.writeEndElement();
    }

    public final Guid getShapeId() {
        return this.shapeId;
    }

    public final void setShapeId(Guid value) {
        // The value is copied into the held Guid rather than stored, so a Guid returned earlier by
        // getShapeId sees the change; a null value throws NullPointerException.
        value.copyTo(this.shapeId);
    }

    public final boolean isReturnToParent() {
        return this.returnToParent;
    }

    public final void setReturnToParent(boolean value) {
        this.returnToParent = value;
    }

    public final int getImageType() {
        return this.imageType;
    }

    public final void setImageType(int value) {
        this.imageType = value;
    }

    public final String getTransitionDur() {
        return this.transitionDur;
    }

    public final void setTransitionDur(String value) {
        this.transitionDur = value;
    }

    public final boolean isShowBg() {
        return this.showBg;
    }

    public final void setShowBg(boolean value) {
        this.showBg = value;
    }

    public final BlipFillProperties getBlipFill() {
        return this.blipFill;
    }

    public final ShapeProperties6 getSpPr() {
        return this.spPr;
    }
}
