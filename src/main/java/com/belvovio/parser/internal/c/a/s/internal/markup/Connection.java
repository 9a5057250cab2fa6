/*
 * Models a diagram connection element. The reader constructor stores nine attributes and an
 * optional extLst child, and writeElement emits them in a fixed order. It leaves out the type, the
 * two transition ids and presId while they still hold their defaults. initDefaults runs before
 * parsing, so attributes missing from the input read back as those defaults and are omitted again
 * on output. The setters let callers build or edit a connection before writing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// (cxn)
/// </summary>
public class Connection extends OfficeElement
{
    /// <summary>
    /// ("modelId")
    /// </summary>
    private String modelId;

    /// <summary>
    /// ("type")
    /// </summary>
    private int type;

    /// <summary>
    /// ("srcId")
    /// </summary>
    private String srcId;

    /// <summary>
    /// ("destId")
    /// </summary>
    private String destId;

    /// <summary>
    /// ("srcOrd")
    /// </summary>
    private long srcOrd;

    /// <summary>
    /// ("destOrd")
    /// </summary>
    private long destOrd;

    /// <summary>
    /// ("parTransId") Parent transition
    /// </summary>
    private String parTransId;

    /// <summary>
    /// ("sibTransId") Sibling transition
    /// </summary>
    private String sibTransId;

    /// <summary>
    /// ("presId") Presentation ID
    /// </summary>
    private String presId;

    /// <summary>
    /// (extLst) Extension list
    /// </summary>
    private ExtensionList2 extensionList;

    /**
     * Resolved once from the name "parOf" through ConnectionType; it is both the default type and
     * the value that suppresses the type attribute on write.
     */
    public static final int parOfType = ConnectionType.parseType("parOf");

    /**
     * Indices 0 to 8 are attribute names and index 9 is the only child element handled; the order
     * must match the switch cases.
     */
    private static final NameTable childNames = new NameTable("modelId", "type", "srcId", "destId", "srcOrd",
            "destOrd", "parTransId", "sibTransId", "presId", "extLst");

    public Connection(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        modelId = value;
                        break;
                    case 1:
                        type = ConnectionType.parseType(value);
                        break;
                    case 2:
                        srcId = value;
                        break;
                    case 3:
                        destId = value;
                        break;
                    case 4:
                        // Both ordinals go through parseUnsignedInt into long fields, which leaves
                        // room for unsigned values above the int range.
                        srcOrd = OfficeElement.parseUnsignedInt(value);
                        break;
                    case 5:
                        destOrd = OfficeElement.parseUnsignedInt(value);
                        break;
                    case 6:
                        parTransId = value;
                        break;
                    case 7:
                        sibTransId = value;
                        break;
                    case 8:
                        presId = value;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        // Only extLst is taken as a child; any other element makes the handler return false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 rdr) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 9:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

    }

    public Connection() {
        initDefaults();
    }

    /**
     * modelId, srcId and destId stay null, and srcOrd and destOrd stay zero, until they are set or
     * read.
     */
    private void initDefaults() {
        type = parOfType;
        parTransId = "0";
        sibTransId = "0";
        presId = "";
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String officeName) {
        writer.writeStartElement(prefix, officeName, null);

        writer.writeMappedAttribute("modelId", modelId);

        // Example: a connection read without a type attribute keeps parOfType and writes no type;
        // any other type is formatted back to its name.
        if (type != parOfType)
            writer.writeMappedAttribute("type", ConnectionType.formatType(type));

        writer.writeMappedAttribute("srcId", srcId);
        writer.writeMappedAttribute("destId", destId);
        // Both ordinals are always written, including a value of 0.
        writer.writeMappedAttribute("srcOrd", XmlConvert.toString(srcOrd));
        writer.writeMappedAttribute("destOrd", XmlConvert.toString(destOrd));

        // The defaults "0", "0" and "" mark an id as absent, so a parTransId read as "0" is
        // dropped on output.
        if (!"0".equals(parTransId))
            writer.writeMappedAttribute("parTransId", parTransId);

        if (!"0".equals(sibTransId))
            writer.writeMappedAttribute("sibTransId", sibTransId);

        if (!"".equals(presId))
            writer.writeMappedAttribute("presId", presId);

        if (extensionList != null)
            extensionList.writeElement("dgm", writer, "extLst");

        writer.writeEndElement();
    }

    /// <summary>
    /// (modelId)
    /// </summary>
    public final String getModelId() {
        return modelId;
    }

    public final void setModelId(String value) {
        modelId = value;
    }

    /// <summary>
    /// (type)
    /// </summary>
    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /// <summary>
    /// (srcId)
    /// </summary>
    public final String getSrcId() {
        return srcId;
    }

    public final void setSrcId(String value) {
        srcId = value;
    }

    /// <summary>
    /// (destId)
    /// </summary>
    public final String getDestId() {
        return destId;
    }

    public final void setDestId(String value) {
        destId = value;
    }

    /// <summary>
    /// (srcOrd)
    /// </summary>
    public final long getSrcOrd() {
        return srcOrd;
    }

    public final void setSrcOrd(long value) {
        srcOrd = value;
    }

    /// <summary>
    /// (destOrd)
    /// </summary>
    public final void setDestOrd(long value) {
        destOrd = value;
    }

    /// <summary>
    /// (parTransId)
    /// </summary>
    public final String getParTransId() {
        return parTransId;
    }

    public final void setParTransId(String value) {
        parTransId = value;
    }

    /// <summary>
    /// (sibTransId)
    /// </summary>
    public final String getSibTransId() {
        return sibTransId;
    }

    public final void setSibTransId(String value) {
        sibTransId = value;
    }

    /// <summary>
    /// (presId)
    /// </summary>
    public final void setPresId(String value) {
        presId = value;
    }
}
