/*
 * Holds an element with nine numeric attributes, a free-text constrainbounds attribute and an
 * optional relationtable child. The reader constructor converts each attribute through its own
 * converter, and writeTo converts it back through the matching format call, in attributeNames
 * order. Numbers use 0 to mean absent: init sets them to 0 and writeTo omits any still at 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlExtension2 extends OoxmlHelper {
    public VmlExtension2() {
        this.init();
    }

    /**
     * constrainBounds and relationTable are not touched here and stay null until set.
     */
    private void init() {
        this.ext = 0;
        this.dgmStyle = 0;
        this.autoFormat = 0;
        this.reverse = 0;
        this.autoLayout = 0;
        this.scaleX = 0;
        this.scaleY = 0;
        this.fontSize = 0;
        this.baseTextScale = 0;
    }

    public VmlExtension2(XmlReader2 reader) {
        this.init();

        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: // v:ext
                        // v:ext is read through ByteCodec.decode and written through
                        // ByteCodec.encode. autoformat, reverse and autolayout use
                        // IntAttrConverter, and the remaining numbers use XmlConvert.parseInt.
                        ext = ByteCodec.decode(value);
                        return true;
                    case 1: // dgmstyle
                        dgmStyle = XmlConvert.parseInt(value);
                        return true;
                    case 2: // autoformat
                        autoFormat = IntAttrConverter.parse(value);
                        return true;
                    case 3: // reverse
                        reverse = IntAttrConverter.parse(value);
                        return true;
                    case 4: // autolayout
                        autoLayout = IntAttrConverter.parse(value);
                        return true;
                    case 5: // dgmscalex 
                        scaleX = XmlConvert.parseInt(value);
                        return true;
                    case 6: // dgmscaley
                        scaleY = XmlConvert.parseInt(value);
                        return true;
                    case 7: // dgmfontsize
                        fontSize = XmlConvert.parseInt(value);
                        return true;
                    case 8: // constrainbounds
                        // constrainbounds is kept as the raw attribute text, with no conversion.
                        constrainBounds = value;
                        return true;
                    case 9: // dgmbasetextscale
                        baseTextScale = XmlConvert.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.it())) {
                    case 10: // relationtable
                        // A second relationtable child replaces the first.
                        relationTable = new VmlExtensionList(reader);
                        return true;
                    default:
                        return false;    
                }
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStart(ns, name, null);

        if (this.ext != 0)
            writer.writeMappedAttribute("v:ext", ByteCodec.encode(this.ext));

        // Because 0 stands for absent, an attribute read as 0 is dropped on output. For example,
        // dgmstyle="0" parses to 0, this check skips it, and the written element has no dgmstyle.
        // The same holds for each numeric attribute here.
        if (this.dgmStyle != 0)
            writer.writeMappedAttribute("dgmstyle", XmlConvert.format(this.dgmStyle));

        if (this.autoFormat != 0)
            writer.writeMappedAttribute("autoformat", IntAttrConverter.format(this.autoFormat));

        if (this.reverse != 0)
            writer.writeMappedAttribute("reverse", IntAttrConverter.format(this.reverse));

        if (this.autoLayout != 0)
            writer.writeMappedAttribute("autolayout", IntAttrConverter.format(this.autoLayout));

        if (this.scaleX != 0)
            writer.writeMappedAttribute("dgmscalex", XmlConvert.format(this.scaleX));

        if (this.scaleY != 0)
            writer.writeMappedAttribute("dgmscaley", XmlConvert.format(this.scaleY));

        if (this.fontSize != 0)
            writer.writeMappedAttribute("dgmfontsize", XmlConvert.format(this.fontSize));

        // constrainbounds uses null rather than 0 to mark absence, so an empty string read from
        // markup is still written back.
        if (this.constrainBounds != null)
            writer.writeMappedAttribute("constrainbounds", this.constrainBounds);

        if (this.baseTextScale != 0)
            writer.writeMappedAttribute("dgmbasetextscale", XmlConvert.format(this.baseTextScale));

        // The child is written under the o prefix whatever ns the element itself uses.
        if (this.relationTable != null)
            this.relationTable.writeTo("o", writer, "relationtable");

        writer.writeEnd();
    }   

    /**
     * Setters store values as given. Passing 0 to any int setter means that attribute will not be
     * written.
     */
    public final void setRelationTable(VmlExtensionList value) {
        this.relationTable = value;
    }

    public final void setExt(int value) {
        this.ext = value;
    }

    public final void setDgmStyle(int value) {
        this.dgmStyle = value;
    }

    /**
     * reverse is the only numeric field with a getter, and it returns the IntAttrConverter form,
     * not the attribute text.
     */
    public final int getReverse() {
        return this.reverse;
    }

    public final void setScaleX(int value) {
        this.scaleX = value;
    }

    public final void setScaleY(int value) {
        this.scaleY = value;
    }

    public final void setFontSize(int value) {
        this.fontSize = value;
    }

    /**
     * Stores value unchanged as the constrainbounds text.
     */
    public final void parseLong(String value) {
        this.constrainBounds = value;
    }

    public final VmlExtensionList getRelationTable() {
        return this.relationTable;
    }

    /**
     * Declared in the same order writeTo emits them.
     */
    private int ext;
    private int dgmStyle;
    private int autoFormat;
    private int reverse;
    private int autoLayout;
    private int scaleX;
    private int scaleY;
    private int fontSize;
    private String constrainBounds;
    private int baseTextScale;
    private VmlExtensionList relationTable;

    /**
     * Indexes 0 to 9 are attributes and index 10 is the relationtable child; both handlers switch
     * on these positions.
     */
    private static final NameTable attributeNames = new NameTable("v:ext", "dgmstyle", "autoformat", "reverse", "autolayout", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "dgmbasetextscale", "relationtable");
}
