/*
 * Holds a floating drawing anchor read from XML and writes it back. The reading constructor first
 * applies the not-set markers. It then takes the scalar attributes and the child elements through
 * two handlers, both keyed by positions in one shared name table. The no-argument constructor
 * builds empty required children instead. writeElement emits the attributes, then the children in
 * a fixed order with the "wp" prefix, and the graphic last with "a". The reading switches and the
 * writing switch for the wrap choice depend on the same table indices, so reordering the table
 * means updating all of them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AnchorDrawing extends ElementBase
{
    private long distTop;
    private long distBottom;
    private long distLeft;
    private long distRight;
    /**
     * simplePos and hidden are three-state bytes: -1 means absent, 1 is written as "1", and any
     * other value is written as "0".
     */
    private byte simplePos;
    private long relativeHeight;
    private boolean behindDoc;
    private boolean locked;
    private boolean layoutInCell;
    private byte hidden;
    private boolean allowOverlap;
    /**
     * writeElement uses simplePosition, positionH, positionV, extent, docPr and graphic without a
     * null check. The no-argument constructor creates each of them, while the reading constructor
     * sets each one only when its element is present.
     */
    private OffsetElement simplePosition;
    private FramePosition positionH;
    private HorizontalPosition positionV;
    private ExtentElement extent;
    private Margins effectExtent;
    /**
     * Holds at most one wrapping choice; a later wrap element replaces an earlier one. The stored
     * name is the element's local name, and writeElement looks it up again in attributeNames to
     * choose the cast.
     */
    private NamedObject wrap;
    private NonVisualDrawingProps2 docPr;
    private NonVisualGraphicFrameProperties cNvGraphicFramePr;
    private GraphicData graphic;
    /**
     * One table serves attribute names (indices 0 to 10) and child element names (4 and 11 to 22).
     * Index 4, simplePos, matches both the boolean attribute and the child element that fills
     * simplePosition.
     */
    private final static NameTable attributeNames = new NameTable(
        "distT", "distB", "distL", "distR", "simplePos", "relativeHeight", "behindDoc", "locked",
        "layoutInCell", "hidden", "allowOverlap", "positionH", "positionV", "extent", "effectExtent",
        "wrapNone", "wrapSquare", "wrapTight", "wrapThrough", "wrapTopAndBottom", "docPr", "cNvGraphicFramePr", "graphic");
    
    public AnchorDrawing(XmlReader2 reader)
    {
        // Markers are set before any attribute is read, so each attribute missing from the input
        // keeps its not-set value.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names outside indices 0 to 10, including child names such as positionH, return
                // false, reporting the attribute as not handled.
                switch (AnchorDrawing.attributeNames.indexOf(name)) {
                    case 0:
                        distTop = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        distBottom = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        distLeft = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 3:
                        distRight = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 4:
                        // Unlike behindDoc and the other plain booleans, simplePos is parsed into
                        // the byte form, so an absent attribute can be told apart from a false
                        // one.
                        simplePos = ElementBase.parseBoolean(value);
                        return true;
                    case 5:
                        relativeHeight = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 6:
                        behindDoc = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        locked = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        layoutInCell = XmlConvert.toBoolean(value);
                        return true;
                    case 9:
                        hidden = ElementBase.parseBoolean(value);
                        return true;
                    case 10:
                        allowOverlap = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 input) {
                // Only child-name indices are handled; an attribute-only name such as distT, or an
                // unknown element, returns false.
                switch (AnchorDrawing.attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        simplePosition = new OffsetElement(reader);
                        break;
                    case 11:
                        positionH = new FramePosition(reader);
                        break;
                    case 12:
                        positionV = new HorizontalPosition(reader);
                        break;
                    case 13:
                        extent = new ExtentElement(reader);
                        break;
                    case 14:
                        effectExtent = new Margins(reader);
                        break;
                    // Each wrap case stores the element's own local name with its parsed value.
                    // For example, a wrapSquare child gives the name wrapSquare (index 16) paired
                    // with a DrawingWrap.
                    case 15:
                        wrap = new NamedObject("wrapNone", new WrapNoneElement(reader));
                        break;
                    case 16:
                        wrap = new NamedObject("wrapSquare", new DrawingWrap(reader));
                        break;
                    case 17:
                        wrap = new NamedObject("wrapTight", new TextWrapElement(reader));
                        break;
                    case 18:
                        wrap = new NamedObject("wrapThrough", new ImageWrap(reader));
                        break;
                    case 19:
                        wrap = new NamedObject("wrapTopAndBottom", new DrawingDistance(reader));
                        break;
                    case 20:
                        docPr = new NonVisualDrawingProps2(reader);
                        break;
                    case 21:
                        cNvGraphicFramePr = new NonVisualGraphicFrameProperties(reader);
                        break;
                    case 22:
                        graphic = new GraphicData(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public AnchorDrawing()
    {
        this.resetDefaults();
        
        // Only the children that writeElement uses without a null check are created. effectExtent,
        // wrap and cNvGraphicFramePr stay null and are skipped when writing.
        this.simplePosition = new OffsetElement();
        this.positionH = new FramePosition();
        this.positionV = new HorizontalPosition();
        this.extent = new ExtentElement();
        this.docPr = new NonVisualDrawingProps2();
        this.graphic = new GraphicData();
    }
    
    // 0xffffffffL and -1 mark values that were not set
    private void resetDefaults()
    {
        this.distTop = 0xffffffffL;
        this.distBottom = 0xffffffffL;
        this.distLeft = 0xffffffffL;
        this.distRight = 0xffffffffL;
        this.simplePos = -1;
        this.hidden = -1;
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);
        
        // Example: after resetDefaults distTop is 0xffffffffL, so the masked value equals the
        // marker and distT is left out; a parsed value of 114300 differs and is written.
        if ((this.distTop & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("distT", XmlConvert.toXmlString(this.distTop));
        }
        if ((this.distBottom & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("distB", XmlConvert.toXmlString(this.distBottom));
        }
        if ((this.distLeft & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("distL", XmlConvert.toXmlString(this.distLeft));
        }
        if ((this.distRight & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("distR", XmlConvert.toXmlString(this.distRight));
        }
        if (this.simplePos != -1) {
            writer.writeMappedAttribute("simplePos", (this.simplePos == 1) ? "1" : "0");
        }
        
        // relativeHeight and the four plain booleans are always written. When never set they give
        // 0 and "0" from the Java field defaults.
        writer.writeMappedAttribute("relativeHeight", XmlConvert.toXmlString(this.relativeHeight));
        writer.writeMappedAttribute("behindDoc", this.behindDoc ? "1" : "0");
        writer.writeMappedAttribute("locked", this.locked ? "1" : "0");
        writer.writeMappedAttribute("layoutInCell", this.layoutInCell ? "1" : "0");
        
        if (this.hidden != -1) {
            writer.writeMappedAttribute("hidden", (this.hidden == 1) ? "1" : "0");
        }
        writer.writeMappedAttribute("allowOverlap", this.allowOverlap ? "1" : "0");
        
        // Children come out in this fixed order, whatever order the input used.
        this.simplePosition.writeElement("wp", writer, "simplePos");
        this.positionH.writeElement("wp", writer, "positionH");
        this.positionV.writeElement("wp", writer, "positionV");
        this.extent.writeElement("wp", writer, "extent");
        
        if (this.effectExtent != null)
            this.effectExtent.writeElement("wp", writer, "effectExtent");
        
        if (this.wrap != null)
        {
            // The stored name is mapped back to its table index to pick the concrete type for the
            // cast. A name outside indices 15 to 19 matches no case, so no wrap element is
            // written.
            switch (attributeNames.indexOf(this.wrap.getName()))
            {
                case 16:
                    ((DrawingWrap) this.wrap.getValue()).writeElement("wp", writer, this.wrap.getName());
                    break;
                    
                case 15:
                    ((WrapNoneElement) this.wrap.getValue()).writeElement("wp", writer, this.wrap.getName());
                    break;
                    
                case 18:
                    ((ImageWrap) this.wrap.getValue()).writeElement("wp", writer, this.wrap.getName());
                    break;
                    
                case 17:
                    ((TextWrapElement) this.wrap.getValue()).writeElement("wp", writer, this.wrap.getName());
                    break;
                    
                case 19:
                    ((DrawingDistance) this.wrap.getValue()).writeElement("wp", writer, this.wrap.getName());
                    break;
            }
        }
        
        this.docPr.writeElement("wp", writer, "docPr");
        if (this.cNvGraphicFramePr != null) {
            this.cNvGraphicFramePr.writeElement("wp", writer, "cNvGraphicFramePr");
        }
        this.graphic.writeElement("a", writer, "graphic");
        
        writer.endElement();
    }
}
