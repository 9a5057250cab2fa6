/*
 * Holds table-level flags plus optional fill, effect, table-style and extension parts, reads them
 * from an XML element and writes them back in a fixed order. Seven boolean attributes map to the
 * flag fields. Recognised child elements fill one of three NamedObject slots, where the stored
 * name records which element kind was seen and later picks the cast in writeXml. One shared name
 * table drives every switch, so its order ties reading, writing and the create methods together.
 * parseLong, createFillProperties and createTableStyleProperties each fill an empty slot with a
 * default object and throw rather than replace one already set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Each NamedObject slot holds at most one choice from its group; while reading, a later element of
 * a group replaces an earlier one.
 */
public class TableProperties2 extends OoxmlHelper
{
    /**
     * All seven flags default to false and are written only when true, so a false flag never
     * appears as an attribute.
     */
    private boolean rtl;
    public final boolean isRtl()
    {
        return this.rtl;
    }
    public final void setRtl(boolean value)
    {
        this.rtl = value;
    }
    private boolean firstRow;
    public final boolean isFirstRow()
    {
        return this.firstRow;
    }
    public final void setFirstRow(boolean value)
    {
        this.firstRow = value;
    }
    private boolean firstCol;
    public final boolean isFirstCol()
    {
        return this.firstCol;
    }
    public final void setFirstCol(boolean value)
    {
        this.firstCol = value;
    }
    private boolean lastRow;
    public final boolean isLastRow()
    {
        return this.lastRow;
    }
    public final void setLastRow(boolean value)
    {
        this.lastRow = value;
    }
    private boolean lastCol;
    public final boolean isLastCol()
    {
        return this.lastCol;
    }
    public final void setLastCol(boolean value)
    {
        this.lastCol = value;
    }
    private boolean bandRow;
    public final boolean isBandRow()
    {
        return this.bandRow;
    }
    public final void setBandRow(boolean value)
    {
        this.bandRow = value;
    }
    private boolean bandCol;
    public final boolean isBandCol()
    {
        return this.bandCol;
    }
    public final void setBandCol(boolean value)
    {
        this.bandCol = value;
    }
    /**
     * Set only from the six fill elements, entries 7 to 12 of knownNames; with no setter, code
     * outside can only fill it through createFillProperties.
     */
    private NamedObject fillProperties;
    public final NamedObject getFillProperties()
    {
        return this.fillProperties;
    }
    /**
     * Holds either effectLst or effectDag, set while reading or by parseLong.
     */
    private NamedObject effectProperties;
    public final NamedObject getEffectProperties()
    {
        return this.effectProperties;
    }
    /**
     * Holds either a tableStyle object or a tableStyleId Guid; the setter accepts any NamedObject,
     * but writeXml writes it only when its name is one of those two.
     */
    private NamedObject tableStyleProperties;
    public final NamedObject getTableStyleProperties()
    {
        return this.tableStyleProperties;
    }
    public final void setTableStyleProperties(NamedObject value)
    {
        this.tableStyleProperties = value;
    }
    /**
     * Stored as ExtensionList2 but exposed as ExtensionBase; setExtensionList casts, so any other
     * ExtensionBase subtype throws a ClassCastException, while null is stored as is.
     */
    private ExtensionList2 extensionList;
    public final ExtensionBase getExtensionList()
    {
        return this.extensionList;
    }
    public final void setExtensionList(ExtensionBase value)
    {
        this.extensionList = (ExtensionList2)value;
    }
    /**
     * Order matters: entries 0 to 6 are the attribute flags, 7 to 12 the fill elements, 13 and 14
     * the effect elements, 15 and 16 the table style, and 17 the extension list. Every case number
     * below depends on this order.
     */
    private static final NameTable knownNames = new NameTable(
                    new String[]
                            { "rtl", "firstRow", "firstCol", "lastRow", "lastCol", "bandRow", "bandCol", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "effectLst", "effectDag", "tableStyle", "tableStyleId", "extLst" });
    public TableProperties2(final XmlReader2 reader)
    {
        // Flags are cleared before attributes are read, so an absent attribute leaves its flag
        // false.
        resetFlags();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                boolean result = true;
                // Only entries 0 to 6 are attributes; any other attribute name makes the handler
                // return false.
                switch (knownNames.indexOf(name))
                {
                    case 0:
                        rtl = XmlConvert.toBoolean(value);
                        break;
                    case 1:
                        firstRow = XmlConvert.toBoolean(value);
                        break;
                    case 2:
                        firstCol = XmlConvert.toBoolean(value);
                        break;
                    case 3:
                        lastRow = XmlConvert.toBoolean(value);
                        break;
                    case 4:
                        lastCol = XmlConvert.toBoolean(value);
                        break;
                    case 5:
                        bandRow = XmlConvert.toBoolean(value);
                        break;
                    case 6:
                        bandCol = XmlConvert.toBoolean(value);
                        break;
                    default:
                        result = false;
                }
                return result;
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                boolean result = true;
                // A later element of the same group overwrites an earlier one; for example,
                // solidFill followed by gradFill leaves fillProperties named gradFill.
                switch (knownNames.indexOf(reader.getLocalName()))
                {
                    case 7:
                        fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
                        break;
                    case 8:
                        fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
                        break;
                    case 9:
                        fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
                        break;
                    case 10:
                        fillProperties = new NamedObject("blipFill", new BlipFillProperties(reader));
                        break;
                    case 11:
                        fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
                        break;
                    case 12:
                        fillProperties = new NamedObject("grpFill", new GroupFill(reader));
                        break;
                    case 13:
                        effectProperties = new NamedObject("effectLst", new EffectList(reader));
                        break;
                    case 14:
                        effectProperties = new NamedObject("effectDag", new EffectContainer(reader));
                        break;
                    case 15:
                        tableStyleProperties = new NamedObject("tableStyle", new TableStyle3(reader));
                        break;
                    case 16:
                        reader.skip();
                        // tableStyleId is kept as a Guid built from text rather than as an object
                        // read from the reader, which is why writeXml formats it as text.
                        tableStyleProperties = new NamedObject("tableStyleId", new Guid(reader.readText()));
                        break;
                    case 17:
                        // The extension list has only one kind, so it is stored directly without a
                        // NamedObject wrapper.
                        extensionList = new ExtensionList2(reader);
                        break;
                    // Attribute names (entries 0 to 6) and unknown child names land here and
                    // return false.
                    default:
                        result = false;
                }
                return result;
            }
        });
    }
    public TableProperties2()
    {
        resetFlags();
    }
    /**
     * Only the seven flags are reset; the object slots and the extension list are left untouched.
     */
    private void resetFlags()
    {
        rtl = false;
        firstRow = false;
        firstCol = false;
        lastRow = false;
        lastCol = false;
        bandRow = false;
        bandCol = false;
    }
    @Override
    public void writeXml(String DrawingNSPrefix, TransitionalUriWriter writer, String contentTypeName)
    {
        // Attributes have to come before any child element, so all seven flags are written first.
        writer.writeStartElement(DrawingNSPrefix, contentTypeName, null);
        // Inside each guard the flag is true, so the attribute value written is 1.
        if (rtl)
            writer.writeMappedAttribute("rtl", rtl ? "1" : "0");
        if (firstRow)
            writer.writeMappedAttribute("firstRow", firstRow ? "1" : "0");
        if (firstCol)
            writer.writeMappedAttribute("firstCol", firstCol ? "1" : "0");
        if (lastRow)
            writer.writeMappedAttribute("lastRow", lastRow ? "1" : "0");
        if (lastCol)
            writer.writeMappedAttribute("lastCol", lastCol ? "1" : "0");
        if (bandRow)
            writer.writeMappedAttribute("bandRow", bandRow ? "1" : "0");
        if (bandCol)
            writer.writeMappedAttribute("bandCol", bandCol ? "1" : "0");
        // child elements are always written with the "a" prefix
        if (fillProperties != null)
        {
            // The stored name, not the runtime type, picks the cast; a name outside entries 7 to
            // 12 matches no case and writes nothing.
            switch (knownNames.indexOf(fillProperties.getName()))
            {
                case 7:
                    ((DrawingMlMain)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                // ColorChoice is written through writeElement rather than writeTo, as EffectList
                // is below.
                case 8:
                    ((ColorChoice)fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 9:
                    ((GradientFillElement)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 10:
                    ((BlipFillProperties)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 11:
                    ((PatternFill2)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
                case 12:
                    ((GroupFill)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
                    break;
            }
        }
        // Effects are written after the fill, keeping fill, effect, style and extension list in
        // that order.
        if (effectProperties != null)
        {
            switch (knownNames.indexOf(effectProperties.getName()))
            {
                case 13:
                    ((EffectList)effectProperties.getValue()).writeElement("a", writer, effectProperties.getName());
                    break;
                case 14:
                    ((EffectContainer)effectProperties.getValue()).writeTo("a", writer, effectProperties.getName());
                    break;
            }
        }
        if (tableStyleProperties != null)
        {
            switch (knownNames.indexOf(tableStyleProperties.getName()))
            {
                case 15:
                    ((TableStyle3)tableStyleProperties.getValue()).writeTo("a", writer, tableStyleProperties.getName());
                    break;
                // The Guid's XmlConvert text is upper-cased and wrapped, so lower-case hex such as
                // ab12 comes out as AB12 inside the braces.
                case 16:
                    // the style id is written as an upper-case GUID in braces
                    writeTextValue("a", writer, "tableStyleId", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toXmlString(ObjectCasts.cast(tableStyleProperties.getValue(), Guid.class).getValue())), "}"}), false);
                    break;
            }
        }
        // The extension list is always the last child written.
        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");
        writer.writeEndElement();
    }
    /**
     * Creates the effect slot: effectLst gives an empty EffectList and effectDag an empty
     * EffectContainer, and the new NamedObject is returned for the caller to fill.
     */
    public final NamedObject parseLong(String fullName)
    {
        // Throws whether the slot was set by reading or by an earlier call, so an existing effect
        // is never replaced here.
        if (effectProperties != null)
            throw new Exception("EffectProperties already is initialized.");
        switch (knownNames.indexOf(fullName))
        {
            case 13:
                effectProperties = new NamedObject("effectLst", new EffectList());
                break;
            case 14:
                effectProperties = new NamedObject("effectDag", new EffectContainer());
                break;
            // Any name other than entries 13 and 14 throws, leaving effectProperties null.
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", fullName}));
        }
        return effectProperties;
    }
    /**
     * Same pattern for the fill slot: accepts only entries 7 to 12, throws if the slot is already
     * set, and returns the new default-constructed entry.
     */
    public final NamedObject createFillProperties(String fullName)
    {
        if (fillProperties != null)
            throw new Exception("FillProperties already is initialized.");
        switch (knownNames.indexOf(fullName))
        {
            case 7:
                fillProperties = new NamedObject("noFill", new DrawingMlMain());
                break;
            case 8:
                fillProperties = new NamedObject("solidFill", new ColorChoice());
                break;
            case 9:
                fillProperties = new NamedObject("gradFill", new GradientFillElement());
                break;
            case 10:
                fillProperties = new NamedObject("blipFill", new BlipFillProperties());
                break;
            case 11:
                fillProperties = new NamedObject("pattFill", new PatternFill2());
                break;
            case 12:
                fillProperties = new NamedObject("grpFill", new GroupFill());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", fullName}));
        }
        return fillProperties;
    }
    /**
     * Same pattern for the style slot: tableStyle starts as an empty TableStyle3, and tableStyleId
     * as a Guid from its no-argument constructor.
     */
    public final NamedObject createTableStyleProperties(String fullName)
    {
        if (tableStyleProperties != null)
            throw new Exception("TableStyle already is initialized.");
        switch (knownNames.indexOf(fullName))
        {
            case 15:
                tableStyleProperties = new NamedObject("tableStyle", new TableStyle3());
                break;
            case 16:
                tableStyleProperties = new NamedObject("tableStyleId", new Guid());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", fullName}));
        }
        return tableStyleProperties;
    }}
