package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Holds the hidden-border and strikethrough settings of an element.
/// </summary>
public class CellBorders extends ElementBase {   
    private MathValue5 hideTop;
    private MathValue5 hideBottom;
    private MathValue5 hideLeft;
    private MathValue5 hideRight;
    private MathValue5 strikeH;
    private MathValue5 strikeV;
    private MathValue5 strikeBltr;
    private MathValue5 strikeTlbr;
    private RunPropertiesHolder ctrlPr;
    /**
     * Indices follow this order: hideTop=0, hideBot=1, hideLeft=2, hideRight=3, strikeH=4,
     * strikeV=5, strikeBLTR=6, strikeTLBR=7, ctrlPr=8. Every entry is a child element name, not an
     * attribute.
     */
    private static final NameTable attributeNames = new NameTable("hideTop",
            "hideBot", "hideLeft", "hideRight", "strikeH", "strikeV", "strikeBLTR", "strikeTLBR", "ctrlPr");

    /// <summary>
    /// Initializes a new instance of the CellBorders class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public CellBorders(final XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler(){
            @Override
            public boolean handle(XmlReader2 childReader) {

                // The name is taken from the outer reader; a repeated child overwrites the earlier
                // one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        hideTop = new MathValue5(reader);
                        break;
                    case 1:
                        hideBottom = new MathValue5(reader);
                        break;
                    case 2:
                        hideLeft = new MathValue5(reader);
                        break;
                    case 3:
                        hideRight = new MathValue5(reader);
                        break;
                    case 4:
                        strikeH = new MathValue5(reader);
                        break;
                    case 5:
                        strikeV = new MathValue5(reader);
                        break;
                    case 6:
                        strikeBltr = new MathValue5(reader);
                        break;
                    case 7:
                        strikeTlbr = new MathValue5(reader);
                        break;
                    case 8:
                        ctrlPr = new RunPropertiesHolder(reader);
                        break;
                    default:
                        // An unknown child returns false and is left to the base reader.
                        return false;
                }

                return true;

            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the CellBorders class.
    /// </summary>
    public CellBorders() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written in a fixed order (hide flags, then strike flags, then ctrlPr),
        // whatever order they were read in.
        writer.writeStartElement(prefix, name, null);

        if (hideTop != null) {
            // Every child uses the "m" prefix; a null child is left out.
            hideTop.writeElement("m", writer, "hideTop");
        }

        if (hideBottom != null) {
            hideBottom.writeElement("m", writer, "hideBot");
        }

        if (hideLeft != null) {
            hideLeft.writeElement("m", writer, "hideLeft");
        }

        if (hideRight != null) {
            hideRight.writeElement("m", writer, "hideRight");
        }

        if (strikeH != null) {
            strikeH.writeElement("m", writer, "strikeH");
        }

        if (strikeV != null) {
            strikeV.writeElement("m", writer, "strikeV");
        }

        if (strikeBltr != null) {
            strikeBltr.writeElement("m", writer, "strikeBLTR");
        }

        if (strikeTlbr != null) {
            strikeTlbr.writeElement("m", writer, "strikeTLBR");
        }

        if (ctrlPr != null) {
            ctrlPr.writeElement("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Sets the &lt;hideTop&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setHideTop(MathValue5 value) {
        hideTop = value;
    }

    /// <summary>
    /// Sets the &lt;hideBot&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setHideBottom(MathValue5 value) {
        hideBottom = value;
    }

    /// <summary>
    /// Sets the &lt;hideLeft&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setHideLeft(MathValue5 value) {
        hideLeft = value;
    }

    /// <summary>
    /// Sets the &lt;hideRight&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setHideRight(MathValue5 value) {
        hideRight = value;
    }

    /// <summary>
    /// Sets the &lt;strikeH&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setStrikeH(MathValue5 value) {
        strikeH = value;
    }

    /// <summary>
    /// Sets the &lt;strikeV&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setStrikeV(MathValue5 value) {
        strikeV = value;
    }

    /// <summary>
    /// Sets the &lt;strikeBLTR&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setStrikeBltr(MathValue5 value) {
        strikeBltr = value;
    }

    /// <summary>
    /// Sets the &lt;strikeTLBR&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setStrikeTlbr(MathValue5 value) {
        strikeTlbr = value;
    }

    /// <summary>
    /// Creates the &lt;ctrlPr&gt; element.
    /// </summary>
    /// <returns><para>The created &lt;ctrlPr&gt; element.</para>
    /// <para /></returns>
    public final RunPropertiesHolder createCtrlPr() {
        // At most one ctrlPr is allowed; a second call throws instead of replacing it, unlike the
        // plain setters above.
        if (ctrlPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
        }

        ctrlPr = new RunPropertiesHolder();
        return ctrlPr;
    }

    /// <summary>
    /// Gets the &lt;hideTop&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getHideTop() {
        return hideTop;
    }

    /// <summary>
    /// Gets the &lt;hideBot&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getHideBottom() {
        return hideBottom;
    }

    /// <summary>
    /// Gets the &lt;hideLeft&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getHideLeft() {
        return hideLeft;
    }

    /// <summary>
    /// Gets the &lt;hideRight&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getHideRight() {
        return hideRight;
    }

    /// <summary>
    /// Gets the &lt;strikeH&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getStrikeH() {
        return strikeH;
    }

    /// <summary>
    /// Gets the &lt;strikeV&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getStrikeV() {
        return strikeV;
    }

    /// <summary>
    /// Gets the &lt;strikeBLTR&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getStrikeBltr() {
        return strikeBltr;
    }

    /// <summary>
    /// Gets the &lt;strikeTLBR&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final MathValue5 getStrikeTlbr() {
        return strikeTlbr;
    }

    /// <summary>
    /// Gets the &lt;ctrlPr&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final RunPropertiesHolder getCtrlPr() {
        return ctrlPr;
    }
}
