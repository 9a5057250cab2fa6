/*
 * Holds a chart label layout element with two parts: a position, an alignment and an overlay flag
 * read from attributes, and optional shape properties, text properties and an extension list read
 * from child elements. The reading constructor fills these fields through the single childNames
 * lookup, which serves both attribute names and child element names. writeTo writes them back in a
 * fixed order under the caller's prefix and element name, with every child written under the "cx"
 * prefix. addSpPr and addTxPr each create their child at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

final public class ChartLabelLayout extends OoxmlHelper
{
    //#region ctor

    public ChartLabelLayout(XmlReader2 reader)
    {
        // Delegates to the empty constructor, so pos and align start at defaultPos and
        // defaultAlign and overlay starts at false; attributes missing from the markup keep those
        // values.
        this();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Attribute names are looked up in childNames, but only indices 0 to 2 are handled
                // here, so a child element name used as an attribute falls to default and is
                // reported as not handled.
                switch (childNames.indexOf(name))
                {
                    case Pos:
                        pos = LabelPosition.parse(value);
                        break;
                    case Align:
                        align = LabelAlignment.parse(value);
                        break;
                    case Overlay:
                        overlay = XmlConvert.parseBoolean(value);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Each of spPr, txPr and extLst builds its object from the reader. A repeated
                // child replaces the earlier one, and any other name returns false, marking the
                // child as not handled.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case SpPr:
                        spPr = new ShapeProperties6(reader);
                        break;
                    case TxPr:
                        txPr = new TextBody(reader);
                        break;
                    case ExtLst:
                        extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartLabelLayout()
    {
    }

    private int pos = defaultPos; // text position
    private int align = defaultAlign; // text alignment
    private boolean overlay = false; // whether the text overlays the chart
    private ShapeProperties6 spPr; // shape properties
    private TextBody txPr; // text properties
    private ExtensionListElement extLst; // extension list

    //#endregion

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        // pos is always written, even when it equals defaultPos.
        writer.writeMappedAttribute("pos", LabelPosition.format(this.pos));
        // align is written only when it is neither defaultAlign nor 0. For example, an align equal
        // to defaultAlign produces no attribute, and a later read gets defaultAlign back through
        // the field initializer.
        if (this.align != defaultAlign && this.align != 0)
        {
            writer.writeMappedAttribute("align", LabelAlignment.format(this.align));
        }
        // overlay appears only when true, so the ternary yields "1" here; a false value is
        // expressed by leaving the attribute out.
        if (this.overlay) { writer.writeMappedAttribute("overlay", this.overlay ? "1" : "0"); }

        // spPr
        if (this.spPr != null) {this.spPr.writeTo("cx", writer, "spPr");}

        // txPr
        if (this.txPr != null) {this.txPr.writeTo("cx", writer, "txPr");}

        // extLst
        if (this.extLst != null) {this.extLst.writeTo("cx", writer, "extLst");}

        writer.writeEndElement();
    }

    //#endregion

    //#region Properties

    public final ShapeProperties6 addSpPr()
    {
        // A second call throws instead of replacing the existing child, and this includes a child
        // that was read from markup; addTxPr follows the same rule.
        if (this.spPr != null) {throw new Exception("Only one <spPr> element can be added.");}
        this.spPr = new ShapeProperties6();

        return this.spPr;
    }

    public final TextBody addTxPr()
    {
        if (this.txPr != null) {throw new Exception("Only one <txPr> element can be added.");}
        this.txPr = new TextBody();

        return this.txPr;
    }

    public final void setExtLst(ExtensionListElement value) { this.extLst = value; }

    public final int getPos() { return this.pos; }

    public final void setPos(int value) { this.pos = value; }

    public final int getAlign() { return this.align; }

    public final void setAlign(int value) { this.align = value; }

    public final boolean isOverlay() { return this.overlay; }

    public final void setOverlay(boolean value) { this.overlay = value; }

    public final ShapeProperties6 getSpPr() { return this.spPr; }

    public final TextBody getTxPr() { return this.txPr; }

    public final ExtensionListElement getExtLst() { return this.extLst; }

    //#endregion Properties

    //#region Inner Types

    private static final NameTable childNames = new NameTable("pos", "align", "overlay", "spPr", "txPr", "extLst");

    /**
     * These indices match the order of names in childNames, and both switches in the constructor
     * depend on that order.
     */
    private static final int Pos = 0;
    private static final int Align = 1;
    private static final int Overlay = 2;
    private static final int SpPr = 3;
    private static final int TxPr = 4;
    private static final int ExtLst = 5;

    //#endregion

    //#region Constants

    public static final int defaultPos = LabelPosition.parse("r");

    /**
     * Like defaultPos, this default is produced by the same parser used for markup values, so the
     * comparison in writeTo uses the same integer codes.
     */
    public static final int defaultAlign = LabelAlignment.parse("ctr");

    //#endregion
}
