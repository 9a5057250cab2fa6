/*
 * Models an element described by 27 attributes, held either as strings or as int codes from
 * converter classes, plus one optional fill child. The reading constructor dispatches attribute
 * names and the child name through positions in one 28-entry NameTable. writeElement emits the
 * fields in the table's order, skipping null strings and zero codes and writing the fill child
 * last. Zero therefore stands for an absent enumerated attribute throughout, and the r:id
 * attribute gets its namespace declared on the fly when the writer has no prefix for it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class VmlShape7 extends OoxmlHelper
{
    /**
     * String attributes stay null until they are read or set, and writeElement writes each one
     * only when it is non-null.
     */
    private String id;
    /**
     * Int codes from the converters. Zero doubles as not set, both in resetDefaults and in
     * writeElement's tests, so any input text that a converter turns into 0 is dropped on write.
     */
    private int type;
    /**
     * Backs the on attribute and the getOn and setOn accessors.
     */
    private int visible;
    private String color;
    private String opacity;
    private String color2;
    private String src;
    private String officeHref;
    private String altHref;
    private String size;
    private String origin;
    private String position;
    private int aspect;
    private String colors;
    private String angle;
    private int alignShape;
    private String focus;
    private String focusSize;
    private String focusPosition;
    /**
     * Converted by BinningMethod in both directions, parseBinningMethod on read and
     * formatBinningMethod on write.
     */
    private int method;
    private int detectMouseClick;
    private String title;
    private String opacity2;
    private int recolor;
    private int rotate;
    /**
     * Written as r:id; writeElement declares the relationships namespace first when the writer has
     * no prefix for it.
     */
    private String rId;
    private String officeRelId;
    /**
     * Only one fill child is kept; a second one in the input replaces the first.
     */
    private VmlShapeExtension fill;
    
    public VmlShape7()
    {
        this.resetDefaults();
    }
    
    /**
     * Puts every int attribute at 0 so that an absent attribute matches the skip test in
     * writeElement; the string fields need no reset because Java starts them at null.
     */
    private void resetDefaults()
    {
        this.type = 0;
        this.visible = 0;
        this.aspect = 0;
        this.alignShape = 0;
        this.method = 0;
        this.detectMouseClick = 0;
        this.recolor = 0;
        this.rotate = 0;
    }
    
    public VmlShape7(final XmlReader2 reader)
    {
        this.resetDefaults();
        // Attributes are read before readChildren moves the reader into the element's content,
        // because the start tag's attributes are no longer available once the reader has moved
        // past it.
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String s, final String value) {
                // Cases 0 to 26 are attribute positions in attributeNames, and the child case 27
                // uses the same table, so reordering the static array shifts all of them.
                switch (VmlShape7.attributeNames.indexOf(s)) {
                    case 0: {
                        VmlShape7.this.id = value;
                        return true;
                    }
                    case 1: {
                        VmlShape7.this.type = FillTypeConverter.parse(value);
                        return true;
                    }
                    // visible, alignShape, recolor and rotate are all parsed by BoolAttrConverter
                    // into int codes and formatted back by it.
                    case 2: {
                        VmlShape7.this.visible = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        VmlShape7.this.color = value;
                        return true;
                    }
                    case 4: {
                        VmlShape7.this.opacity = value;
                        return true;
                    }
                    case 5: {
                        VmlShape7.this.color2 = value;
                        return true;
                    }
                    case 6: {
                        VmlShape7.this.src = value;
                        return true;
                    }
                    case 7: {
                        VmlShape7.this.officeHref = value;
                        return true;
                    }
                    case 8: {
                        VmlShape7.this.altHref = value;
                        return true;
                    }
                    case 9: {
                        VmlShape7.this.size = value;
                        return true;
                    }
                    case 10: {
                        VmlShape7.this.origin = value;
                        return true;
                    }
                    case 11: {
                        VmlShape7.this.position = value;
                        return true;
                    }
                    case 12: {
                        VmlShape7.this.aspect = ImageAspectConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        VmlShape7.this.colors = value;
                        return true;
                    }
                    case 14: {
                        VmlShape7.this.angle = value;
                        return true;
                    }
                    case 15: {
                        VmlShape7.this.alignShape = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 16: {
                        VmlShape7.this.focus = value;
                        return true;
                    }
                    case 17: {
                        VmlShape7.this.focusSize = value;
                        return true;
                    }
                    case 18: {
                        VmlShape7.this.focusPosition = value;
                        return true;
                    }
                    case 19: {
                        VmlShape7.this.method = BinningMethod.parseBinningMethod(value);
                        return true;
                    }
                    case 20: {
                        // detectMouseClick is an int code from IntAttrConverter and is written
                        // back as o:detectmouseclick.
                        VmlShape7.this.detectMouseClick = IntAttrConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        VmlShape7.this.title = value;
                        return true;
                    }
                    case 22: {
                        VmlShape7.this.opacity2 = value;
                        return true;
                    }
                    case 23: {
                        VmlShape7.this.recolor = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 24: {
                        VmlShape7.this.rotate = BoolAttrConverter.parse(value);
                        return true;
                    }
                    // The relationship id is stored as given; its namespace declaration is dealt
                    // with only on write.
                    case 25: {
                        VmlShape7.this.rId = value;
                        return true;
                    }
                    case 26: {
                        VmlShape7.this.officeRelId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // The child is matched by its full name against the same table, so only index 27,
                // fill, is taken; a child whose name matches an attribute entry falls to default.
                switch (VmlShape7.attributeNames.indexOf(reader.getName())) {
                    case 27: {
                        VmlShape7.this.fill = new VmlShapeExtension(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // Opens the element with s as prefix and s2 as local name; the attributes that follow keep
        // the table's order, not the order they had in the input.
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.id != null) {
            transitionalUriWriter.writeMappedAttribute("id", this.id);
        }
        // Each int code is written through the same converter that parsed it, and only when it is
        // non-zero.
        if (this.type != 0) {
            transitionalUriWriter.writeMappedAttribute("type", FillTypeConverter.format(this.type));
        }
        if (this.visible != 0) {
            transitionalUriWriter.writeMappedAttribute("on", BoolAttrConverter.format(this.visible));
        }
        if (this.color != null) {
            transitionalUriWriter.writeMappedAttribute("color", this.color);
        }
        if (this.opacity != null) {
            transitionalUriWriter.writeMappedAttribute("opacity", this.opacity);
        }
        if (this.color2 != null) {
            transitionalUriWriter.writeMappedAttribute("color2", this.color2);
        }
        if (this.src != null) {
            transitionalUriWriter.writeMappedAttribute("src", this.src);
        }
        if (this.officeHref != null) {
            // Attributes in the o namespace carry the o: prefix literally in their mapped names,
            // matching the strings in the table.
            transitionalUriWriter.writeMappedAttribute("o:href", this.officeHref);
        }
        if (this.altHref != null) {
            transitionalUriWriter.writeMappedAttribute("o:althref", this.altHref);
        }
        if (this.size != null) {
            transitionalUriWriter.writeMappedAttribute("size", this.size);
        }
        if (this.origin != null) {
            transitionalUriWriter.writeMappedAttribute("origin", this.origin);
        }
        if (this.position != null) {
            transitionalUriWriter.writeMappedAttribute("position", this.position);
        }
        if (this.aspect != 0) {
            transitionalUriWriter.writeMappedAttribute("aspect", ImageAspectConverter.format(this.aspect));
        }
        if (this.colors != null) {
            transitionalUriWriter.writeMappedAttribute("colors", this.colors);
        }
        if (this.angle != null) {
            transitionalUriWriter.writeMappedAttribute("angle", this.angle);
        }
        if (this.alignShape != 0) {
            transitionalUriWriter.writeMappedAttribute("alignshape", BoolAttrConverter.format(this.alignShape));
        }
        if (this.focus != null) {
            transitionalUriWriter.writeMappedAttribute("focus", this.focus);
        }
        if (this.focusSize != null) {
            transitionalUriWriter.writeMappedAttribute("focussize", this.focusSize);
        }
        if (this.focusPosition != null) {
            transitionalUriWriter.writeMappedAttribute("focusposition", this.focusPosition);
        }
        if (this.method != 0) {
            transitionalUriWriter.writeMappedAttribute("method", BinningMethod.formatBinningMethod(this.method));
        }
        if (this.detectMouseClick != 0) {
            transitionalUriWriter.writeMappedAttribute("o:detectmouseclick", IntAttrConverter.format(this.detectMouseClick));
        }
        if (this.title != null) {
            transitionalUriWriter.writeMappedAttribute("o:title", this.title);
        }
        if (this.opacity2 != null) {
            transitionalUriWriter.writeMappedAttribute("o:opacity2", this.opacity2);
        }
        if (this.recolor != 0) {
            transitionalUriWriter.writeMappedAttribute("recolor", BoolAttrConverter.format(this.recolor));
        }
        if (this.rotate != 0) {
            transitionalUriWriter.writeMappedAttribute("rotate", BoolAttrConverter.format(this.rotate));
        }
        if (this.rId != null) {
            // A null from lookupPrefix means the relationships namespace has no prefix in scope,
            // so an xmlns:r declaration is written first to give the r:id attribute a bound
            // prefix; when a prefix is already in scope, no declaration is added.
            if (transitionalUriWriter.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                transitionalUriWriter.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            transitionalUriWriter.writeMappedAttribute("r:id", this.rId);
        }
        if (this.officeRelId != null) {
            transitionalUriWriter.writeMappedAttribute("o:relid", this.officeRelId);
        }
        // The fill child comes after every attribute and is written with prefix o and name fill.
        if (this.fill != null) {
            this.fill.writeXml("o", transitionalUriWriter, "fill");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    /**
     * The accessors cover only some fields. id, src, both hrefs, size, origin, position, aspect,
     * alignShape, detectMouseClick, title, recolor, rId and fill can be set only by the reading
     * constructor, while focus, focusSize, method and rotate have setters but no getters.
     */
    public final int getType() {
        return this.type;
    }
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    /**
     * The on attribute is exposed under that name, while the field behind it is visible.
     */
    public final int getOn() {
        return this.visible;
    }
    
    public final void setOn(final int visible) {
        this.visible = visible;
    }
    
    public final String getColor() {
        return this.color;
    }
    
    public final void setColor(final String color) {
        this.color = color;
    }
    
    public final String getOpacity() {
        return this.opacity;
    }
    
    public final void setOpacity(final String opacity) {
        this.opacity = opacity;
    }
    
    public final String getColor2() {
        return this.color2;
    }
    
    public final void setColor2(final String color2) {
        this.color2 = color2;
    }
    
    public final String getColors() {
        return this.colors;
    }
    
    public final void setColors(final String colors) {
        this.colors = colors;
    }
    
    public final String getAngle() {
        return this.angle;
    }
    
    public final void setAngle(final String angle) {
        this.angle = angle;
    }
    
    public final void setFocus(final String focus) {
        this.focus = focus;
    }
    
    public final void setFocusSize(final String focusSize) {
        this.focusSize = focusSize;
    }
    
    public final String getFocusPosition() {
        return this.focusPosition;
    }
    
    public final void setFocusPosition(final String focusPosition) {
        this.focusPosition = focusPosition;
    }
    
    public final void setMethod(final int method) {
        this.method = method;
    }
    
    public final String getOpacity2() {
        return this.opacity2;
    }
    
    public final void setOpacity2(final String opacity2) {
        this.opacity2 = opacity2;
    }
    
    /**
     * Because 0 is the unset code, setRotate(0), setType(0) or setMethod(0) clears that attribute
     * from the output.
     */
    public final void setRotate(final int rotate) {
        this.rotate = rotate;
    }
    
    public final String getOfficeRelId() {
        return this.officeRelId;
    }
    
    public final void setOfficeRelId(final String officeRelId) {
        this.officeRelId = officeRelId;
    }
    
    static {
        // Entries 0 to 26 are attribute names and entry 27 is the child name; the position of each
        // entry is the case number used in both handlers.
        attributeNames = new NameTable(new String[] { "id", "type", "on", "color", "opacity", "color2", "src", "o:href", "o:althref", "size", "origin", "position", "aspect", "colors", "angle", "alignshape", "focus", "focussize", "focusposition", "method", "o:detectmouseclick", "o:title", "o:opacity2", "recolor", "rotate", "r:id", "o:relid", "fill" });
    }
}
