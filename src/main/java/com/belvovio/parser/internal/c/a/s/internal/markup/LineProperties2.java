/*
 * Models a DrawingML line-properties element. It holds width, cap, compound and alignment
 * attributes, plus optional fill, dash and join choices, head and tail end settings, and an
 * extension list. The reader constructor fills the fields from attributes and child elements,
 * while the no-argument constructor starts empty for building through the setters and create
 * methods. writeElement serializes whatever is set. Absent scalar values are marked by NaN or -1
 * and skipped on write, and absent children stay null. Fill, dash and join each hold one
 * alternative as a name/value pair, and the stored name selects the cast on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LineProperties2 extends OoxmlHelper
{
    /**
     * Line width in points. NaN means no w attribute, and then nothing is written for it.
     */
    private double width;
    /**
     * Cap, compound and alignment hold converter codes, and -1 means the attribute is unset.
     */
    private byte capType;
    private byte compoundType;
    private byte alignment;
    /**
     * Holds one of noFill, solidFill, gradFill or pattFill. The name is looked up in childNames on
     * write to choose the cast.
     */
    private NamedObject fillProperties;
    /**
     * Holds either prstDash or custDash.
     */
    private NamedObject dashProperties;
    /**
     * Holds one of round, bevel or miter.
     */
    private NamedObject joinProperties;
    /**
     * End settings for the line's head and tail. Each can be created only once through its create
     * method.
     */
    private SizeSettings headEnd;
    private SizeSettings tailEnd;
    private ExtensionList2 extensions;
    
    /**
     * One table serves both attributes and child elements: indexes 0 to 3 are attribute names and
     * 4 to 15 are child element names. The attribute handler accepts only 0 to 3 and the element
     * handler only 4 to 15, so a child named "w" or an attribute named "noFill" is rejected.
     */
    private static final NameTable childNames;
    
    static {
        childNames = new NameTable("w", "cap", "cmpd", "algn", "noFill", "solidFill", "gradFill", "pattFill", "prstDash", "custDash", "round",
            "bevel", "miter", "headEnd", "tailEnd", "extLst");
    }
    
    /**
     * init runs first so that unset values carry their NaN and -1 markers. Attributes are read
     * before the children.
     */
    public LineProperties2(final XmlReader2 reader) {
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (LineProperties2.childNames.indexOf(name)) {
                    case 0: {
                        // The attribute holds EMUs; the width is kept in points (12700 EMUs per point).
                        LineProperties2.this.width = XmlConvert.toDouble(value) / 12700.0;
                        return true;
                    }
                    case 1: {
                        LineProperties2.this.capType = LineCapConverter.parse(value);
                        return true;
                    }
                    case 2: {
                        LineProperties2.this.compoundType = CompoundLineConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        LineProperties2.this.alignment = PenAlignmentConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (LineProperties2.childNames.indexOf(reader.getName())) {
                    // When two children of the same group appear, such as solidFill after noFill,
                    // the later one replaces the field. Only the last one is kept and written.
                    case 4: {
                        LineProperties2.this.fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
                        break;
                    }
                    case 5: {
                        LineProperties2.this.fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
                        break;
                    }
                    case 6: {
                        LineProperties2.this.fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
                        break;
                    }
                    case 7: {
                        LineProperties2.this.fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
                        break;
                    }
                    case 8: {
                        LineProperties2.this.dashProperties = new NamedObject("prstDash", new ByteValueElement(reader));
                        break;
                    }
                    case 9: {
                        LineProperties2.this.dashProperties = new NamedObject("custDash", new DataSources(reader));
                        break;
                    }
                    case 10: {
                        LineProperties2.this.joinProperties = new NamedObject("round", new RoundJoin(reader));
                        break;
                    }
                    case 11: {
                        LineProperties2.this.joinProperties = new NamedObject("bevel", new BevelJoin(reader));
                        break;
                    }
                    case 12: {
                        LineProperties2.this.joinProperties = new NamedObject("miter", new LimitValue(reader));
                        break;
                    }
                    // headEnd and tailEnd use the same SizeSettings class. The field assigned here
                    // and the fixed name used on write keep them apart.
                    case 13: {
                        LineProperties2.this.headEnd = new SizeSettings(reader);
                        break;
                    }
                    case 14: {
                        LineProperties2.this.tailEnd = new SizeSettings(reader);
                        break;
                    }
                    case 15: {
                        LineProperties2.this.extensions = new ExtensionList2(reader);
                        break;
                    }
                    // Unlisted children, and the attribute names at indexes 0 to 3, return false
                    // and are not stored.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Starts with every value unset. Children are added through the create methods and
     * setExtensions.
     */
    public LineProperties2() {
        this.init();
    }
    
    /**
     * NaN and -1 are the absent markers that writeElement checks before writing each attribute.
     */
    private void init() {
        this.width = Double.NaN;
        this.capType = -1;
        this.compoundType = -1;
        this.alignment = -1;
    }
    
    @Override
    public void writeElement(String prefix, final TransitionalUriWriter writer, final String localName) {
        // If the writer does not map the DrawingML main namespace to the prefix "a", the start tag
        // passes the namespace URI. Otherwise null is passed instead.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            writer.writeStartElement(prefix, localName, null);
        }
        // Converts points back to EMUs and rounds. For example, a width of 0.75 gives 0.75 × 12700
        // = 9525, written as "9525". A parsed w="12700" becomes 1.0 and is written back as
        // "12700".
        if (!DoubleHelper.isNaN(this.width)) {
            writer.writeMappedAttribute("w", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.width * 12700.0), 14)));
        }
        if (this.capType != -1) {
            writer.writeMappedAttribute("cap", LineCapConverter.format(this.capType));
        }
        if (this.compoundType != -1) {
            writer.writeMappedAttribute("cmpd", CompoundLineConverter.format(this.compoundType));
        }
        if (this.alignment != -1) {
            writer.writeMappedAttribute("algn", PenAlignmentConverter.format(this.alignment));
        }
        // Children follow the attributes in a fixed order: fill, dash, join, headEnd, tailEnd,
        // extLst, all with the "a" prefix. The attributes must come first because they belong to
        // the start tag.
        if (this.fillProperties != null) {
            // A stored name outside indexes 4 to 7 matches no case and writes nothing. The reader
            // and createFillProperties only store names from that range.
            switch (LineProperties2.childNames.indexOf(this.fillProperties.getName())) {
                case 4: {
                    ((DrawingMlMain)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice)this.fillProperties.getValue()).writeElement("a", writer, this.fillProperties.getName());
                    break;
                }
                case 6: {
                    ((GradientFillElement)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 7: {
                    ((PatternFill2)this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
            }
        }
        if (this.dashProperties != null) {
            switch (LineProperties2.childNames.indexOf(this.dashProperties.getName())) {
                case 8: {
                    ((ByteValueElement)this.dashProperties.getValue()).writeElement("a", writer, this.dashProperties.getName());
                    break;
                }
                case 9: {
                    ((DataSources)this.dashProperties.getValue()).writeTo("a", writer, this.dashProperties.getName());
                    break;
                }
            }
        }
        if (this.joinProperties != null) {
            switch (LineProperties2.childNames.indexOf(this.joinProperties.getName())) {
                case 10: {
                    ((RoundJoin)this.joinProperties.getValue()).writeElement("a", writer, this.joinProperties.getName());
                    break;
                }
                case 11: {
                    ((BevelJoin)this.joinProperties.getValue()).writeElement("a", writer, this.joinProperties.getName());
                    break;
                }
                case 12: {
                    ((LimitValue)this.joinProperties.getValue()).writeElement("a", writer, this.joinProperties.getName());
                    break;
                }
            }
        }
        if (this.headEnd != null) {
            this.headEnd.writeTo("a", writer, "headEnd");
        }
        if (this.tailEnd != null) {
            this.tailEnd.writeTo("a", writer, "tailEnd");
        }
        if (this.extensions != null) {
            this.extensions.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates an empty headEnd for the caller to fill. A second call, or a call after one was
     * parsed, throws instead of replacing it.
     */
    public final SizeSettings createHeadEnd() {
        if (this.headEnd != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <headEnd> element can be added.");
        }
        return this.headEnd = new SizeSettings();
    }
    
    /**
     * Same one-time rule as createHeadEnd, applied to tailEnd.
     */
    public final SizeSettings createTailEnd() {
        if (this.tailEnd != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tailEnd> element can be added.");
        }
        return this.tailEnd = new SizeSettings();
    }
    
    /**
     * The argument must be an ExtensionList2 or null, since any other ExtensionBase subclass fails
     * the cast with a ClassCastException. Unlike the create methods, this replaces an existing
     * list.
     */
    public final void setExtensions(final ExtensionBase extensionList) {
        this.extensions = (ExtensionList2)extensionList;
    }
    
    /**
     * Creates the dash alternative named by name, which must be "prstDash" or "custDash". It first
     * throws if a dash is already set, and only then throws "Wrong element" for any other name
     * such as "round".
     */
    public final NamedObject createDashProperties(final String name) {
        if (this.dashProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("LineDashProperties already is initialized.");
        }
        switch (LineProperties2.childNames.indexOf(name)) {
            case 8: {
                this.dashProperties = new NamedObject("prstDash", new ByteValueElement());
                break;
            }
            case 9: {
                this.dashProperties = new NamedObject("custDash", new DataSources());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }
        return this.dashProperties;
    }
    
    /**
     * Same pattern for fill: it accepts noFill, solidFill, gradFill or pattFill and returns the
     * new pair, whose value the caller can cast and fill.
     */
    public final NamedObject createFillProperties(final String name) {
        if (this.fillProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("LineFillProperties already is initialized.");
        }
        switch (LineProperties2.childNames.indexOf(name)) {
            case 4: {
                this.fillProperties = new NamedObject("noFill", new DrawingMlMain());
                break;
            }
            case 5: {
                this.fillProperties = new NamedObject("solidFill", new ColorChoice());
                break;
            }
            case 6: {
                this.fillProperties = new NamedObject("gradFill", new GradientFillElement());
                break;
            }
            case 7: {
                this.fillProperties = new NamedObject("pattFill", new PatternFill2());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }
        return this.fillProperties;
    }
    
    /**
     * Same pattern for join: it accepts round, bevel or miter.
     */
    public final NamedObject createJoinProperties(final String name) {
        if (this.joinProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("LineJoinProperties already is initialized.");
        }
        switch (LineProperties2.childNames.indexOf(name)) {
            case 10: {
                this.joinProperties = new NamedObject("round", new RoundJoin());
                break;
            }
            case 11: {
                this.joinProperties = new NamedObject("bevel", new BevelJoin());
                break;
            }
            case 12: {
                this.joinProperties = new NamedObject("miter", new LimitValue());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }
        return this.joinProperties;
    }
    
    /**
     * Returns the width in points, or NaN when no width is set.
     */
    public final double getWidth() {
        return this.width;
    }
    
    /**
     * Setting NaN removes the w attribute from the output.
     */
    public final void setWidth(final double width) {
        this.width = width;
    }
    
    public final byte getCapType() {
        return this.capType;
    }
    
    /**
     * Passing -1 leaves cap unwritten, and the same holds for the compound and alignment setters.
     */
    public final void setCapType(final byte capType) {
        this.capType = capType;
    }
    
    public final byte getCompoundType() {
        return this.compoundType;
    }
    
    public final void setCompoundType(final byte compoundType) {
        this.compoundType = compoundType;
    }
    
    public final byte getAlignment() {
        return this.alignment;
    }
    
    public final void setAlignment(final byte alignment) {
        this.alignment = alignment;
    }
    
    public final NamedObject getFillProperties() {
        return this.fillProperties;
    }
    
    public final NamedObject getDashProperties() {
        return this.dashProperties;
    }
    
    public final NamedObject getJoinProperties() {
        return this.joinProperties;
    }
    
    public final SizeSettings getHeadEnd() {
        return this.headEnd;
    }
    
    public final SizeSettings getTailEnd() {
        return this.tailEnd;
    }
    
    /**
     * Returns the list typed as ExtensionBase, the same type setExtensions accepts.
     */
    public final ExtensionBase getExtensions() {
        return this.extensions;
    }
}
