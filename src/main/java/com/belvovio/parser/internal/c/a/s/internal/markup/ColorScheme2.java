/*
 * Holds a theme colour scheme as twelve colour slots stored as byte indexes, plus an optional
 * extension list. The reading constructor converts each known attribute with
 * ThemeColorNames.toIndex, then reads the children, where only extLst is taken. writeTo converts
 * every slot back with ThemeColorNames.toName and writes all twelve attributes, followed by the
 * extension list when present. One NameTable, colorNames, serves both lookups: positions 0 to 11
 * are attributes and 12 is the child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorScheme2 extends OoxmlHelper {
    /**
     * Each slot is the index returned by ThemeColorNames.toIndex; a slot whose attribute was
     * absent keeps the Java default of 0.
     */
    private byte bg1Color;
    private byte tx1Color;
    private byte bg2Color;
    private byte tx2Color;
    private byte accent1Color;
    private byte accent2Color;
    private byte accent3Color;
    private byte accent4Color;
    private byte accent5Color;
    private byte accent6Color;
    private byte hlinkColor;
    private byte folHlinkColor;
    private ExtensionList2 extLst;

    public ColorScheme2(XmlReader2 reader) {
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names are matched by position in colorNames; for example "accent3" is at index 6
                // and lands in accent3Color. Unknown names return false and leave the slots
                // unchanged.
                switch (colorNames.indexOf(name)) {
                    case 0:
                        bg1Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 1:
                        tx1Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 2:
                        bg2Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 3:
                        tx2Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 4:
                        accent1Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 5:
                        accent2Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 6:
                        accent3Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 7:
                        accent4Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 8:
                        accent5Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 9:
                        accent6Color = ThemeColorNames.toIndex(value);
                        return true;
                    case 10:
                        hlinkColor = ThemeColorNames.toIndex(value);
                        return true;
                    case 11:
                        folHlinkColor = ThemeColorNames.toIndex(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // This looks up the name on reader rather than child, so it depends on child and
                // reader being positioned on the same node. Only index 12, extLst, is accepted
                // here as a child element.
                switch (colorNames.indexOf(reader.getLocalName())) {
                    case 12:
                        extLst = new ExtensionList2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Leaves every slot at 0 and extLst null; callers fill the slots through the setters before
     * writing.
     */
    public ColorScheme2() {
    }

    /**
     * The flag is not used; this constructor also leaves all fields at their defaults.
     */
    protected ColorScheme2(boolean dummy) {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        // All twelve attributes are written whatever their value, so a slot left at 0 is written
        // as whatever toName returns for index 0.
        writer.writeMappedAttribute("bg1", ThemeColorNames.toName(bg1Color));
        writer.writeMappedAttribute("tx1", ThemeColorNames.toName(tx1Color));
        writer.writeMappedAttribute("bg2", ThemeColorNames.toName(bg2Color));
        writer.writeMappedAttribute("tx2", ThemeColorNames.toName(tx2Color));
        writer.writeMappedAttribute("accent1", ThemeColorNames.toName(accent1Color));
        writer.writeMappedAttribute("accent2", ThemeColorNames.toName(accent2Color));
        writer.writeMappedAttribute("accent3", ThemeColorNames.toName(accent3Color));
        writer.writeMappedAttribute("accent4", ThemeColorNames.toName(accent4Color));
        writer.writeMappedAttribute("accent5", ThemeColorNames.toName(accent5Color));
        writer.writeMappedAttribute("accent6", ThemeColorNames.toName(accent6Color));
        writer.writeMappedAttribute("hlink", ThemeColorNames.toName(hlinkColor));
        writer.writeMappedAttribute("folHlink", ThemeColorNames.toName(folHlinkColor));
        // The extension list is written as an "a" prefixed element named extLst only when one was
        // read or set.
        if (this.extLst != null)
            this.extLst.writeTo("a", writer, "extLst");
        writer.writeEndElement();
    }

    public final void setExtLst(ExtensionBase value) {
        // Any ExtensionBase that is not an ExtensionList2 fails with a ClassCastException here
        // rather than at write time; a null argument clears the list.
        this.extLst = ((ExtensionList2) value);
    }


    /**
     * Order matters: positions 0 to 11 line up with the attribute cases in the constructor and
     * position 12 with the single child case.
     */
    private static final NameTable colorNames = new NameTable("bg1",
            "tx1",
            "bg2",
            "tx2",
            "accent1",
            "accent2",
            "accent3",
            "accent4",
            "accent5",
            "accent6",
            "hlink",
            "folHlink",
            "extLst");


    /**
     * The getters and setters pass the raw index through with no conversion or range check;
     * ThemeColorNames translates only when reading and writing.
     */
    public final byte getBg1Color() {
        return this.bg1Color;
    }

    public final void setBg1Color(byte value) {
        this.bg1Color = value;
    }

    public final byte getTx1Color() {
        return this.tx1Color;
    }

    public final void setTx1Color(byte value) {
        this.tx1Color = value;
    }

    public final byte getBg2Color() {
        return this.bg2Color;
    }

    public final void setBg2Color(byte value) {
        this.bg2Color = value;
    }

    public final byte getTx2Color() {
        return this.tx2Color;
    }

    public final void setTx2Color(byte value) {
        this.tx2Color = value;
    }

    public final byte getAccent1Color() {
        return this.accent1Color;
    }

    public final void setAccent1Color(byte value) {
        this.accent1Color = value;
    }

    public final byte getAccent2Color() {
        return this.accent2Color;
    }

    public final void setAccent2Color(byte value) {
        this.accent2Color = value;
    }

    public final byte getAccent3Color() {
        return this.accent3Color;
    }

    public final void setAccent3Color(byte value) {
        this.accent3Color = value;
    }

    public final byte getAccent4Color() {
        return this.accent4Color;
    }

    public final void setAccent4Color(byte value) {
        this.accent4Color = value;
    }

    public final byte getAccent5Color() {
        return this.accent5Color;
    }

    public final void setAccent5Color(byte value) {
        this.accent5Color = value;
    }

    public final byte getAccent6Color() {
        return this.accent6Color;
    }

    public final void setAccent6Color(byte value) {
        this.accent6Color = value;
    }

    public final byte getHlinkColor() {
        return this.hlinkColor;
    }

    public final void setHlinkColor(byte value) {
        this.hlinkColor = value;
    }

    public final byte getFolHlinkColor() {
        return this.folHlinkColor;
    }

    public final void setFolHlinkColor(byte value) {
        this.folHlinkColor = value;
    }

    /**
     * Returns the stored list typed as its base class.
     */
    public final ExtensionBase getExtLst() {
        return this.extLst;
    }
}
