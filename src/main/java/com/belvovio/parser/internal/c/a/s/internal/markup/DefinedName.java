/*
 * Holds a named definition: its name, several optional text attributes, two unsigned ids, a set of
 * flags and the element's text content. The reader constructor applies defaults, copies each
 * recognised attribute into its field, then reads the text body unless the element is empty.
 * writeElement reverses this, skipping any optional attribute that still holds its default so
 * absent attributes stay absent after a read and write. The name attribute and the text are
 * written without a check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DefinedName extends ElementBase {

    private String name;
    private String comment;
    private String customMenu;
    private String description;
    private String help;
    private String statusBar;
    private long localSheetId;
    private boolean hidden;
    private boolean function;
    private boolean vbProcedure;
    private boolean xlm;
    private long functionGroupId;
    private String shortcutKey;
    private boolean publishToServer;
    private boolean workbookParameter;
    private String text;

    public final String getName() {
        return name;
    }

    public final String getText() {
        return text;
    }

    public DefinedName(XmlReader2 reader)
    {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                // Each recognised name maps by its position in attributeKeys to one field; the two
                // numeric ones go through parseUnsignedInt into long fields, which can hold the
                // full unsigned 32-bit range.
                switch (attributeKeys.indexOf(attributeName))
                {
                    case 0:
                        name = attributeValue;
                        return true;
                    case 1:
                        comment = attributeValue;
                        return true;
                    case 2:
                        customMenu = attributeValue;
                        return true;
                    case 3:
                        description = attributeValue;
                        return true;
                    case 4:
                        help = attributeValue;
                        return true;
                    case 5:
                        statusBar = attributeValue;
                        return true;
                    case 6:
                        localSheetId = parseUnsignedInt(attributeValue);
                        return true;
                    case 7:
                        hidden = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 8:
                        function = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 9:
                        vbProcedure = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 10:
                        xlm = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 11:
                        functionGroupId = parseUnsignedInt(attributeValue);
                        return true;
                    case 12:
                        shortcutKey = attributeValue;
                        return true;
                    case 13:
                        publishToServer = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 14:
                        workbookParameter = XmlConvert.parseBoolean(attributeValue);
                        return true;
                }

                return false;
            }
        });

        // A self-closing element has no text, so text stays null; otherwise read() moves past the
        // start tag so readElementText can collect the content.
        if (reader.isEmptyElement()) {
            return;
        }
        reader.read();
        this.text = reader.readElementText();
    }

    public DefinedName()
    {
        initDefaults();
    }

    /**
     * Defaults shared by both constructors: the flags start false and the ids start at the unset
     * marker, matching the values writeElement leaves out.
     */
    private void initDefaults()
    {
        // 0xFFFFFFFF marks an unset unsigned value
        localSheetId = 0xFFFFFFFFL;
        hidden = false;
        function = false;
        vbProcedure = false;
        xlm = false;
        functionGroupId = 0xFFFFFFFFL;
        publishToServer = false;
        workbookParameter = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        writer.writeMappedAttribute("name", name);
        if (comment != null) {
            writer.writeMappedAttribute("comment", comment);
        }
        if (customMenu != null)
        {
            writer.writeMappedAttribute("customMenu", customMenu);
        }
        if (description != null)
        {
            writer.writeMappedAttribute("description", description);
        }
        if (help != null)
        {
            writer.writeMappedAttribute("help", help);
        }
        if (statusBar != null)
        {
            writer.writeMappedAttribute("statusBar", statusBar);
        }
        // The mask keeps only the low 32 bits before the comparison: an unset 0xFFFFFFFFL is
        // skipped, while an id of 2 is written as "2". A parsed value equal to 0xFFFFFFFF cannot
        // be told from unset and is also dropped.
        if ((localSheetId & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            writer.writeMappedAttribute("localSheetId", XmlConvert.toString(localSheetId));
        }
        // Flags appear only when true and are then written as "1"; a false flag is left out rather
        // than written as "0".
        if (hidden) {
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        }
        if (function) {
            writer.writeMappedAttribute("function", function ? "1" : "0");
        }
        if (vbProcedure) {
            writer.writeMappedAttribute("vbProcedure", vbProcedure ? "1" : "0");
        }
        if (xlm) {
            writer.writeMappedAttribute("xlm", xlm ? "1" : "0");
        }
        // Uses the same unset test as localSheetId.
        if ((functionGroupId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("functionGroupId", XmlConvert.toString(functionGroupId));
        }
        if (shortcutKey != null) {
            writer.writeMappedAttribute("shortcutKey", shortcutKey);
        }
        if (publishToServer) {
            writer.writeMappedAttribute("publishToServer", publishToServer ? "1" : "0");
        }
        if (workbookParameter) {
            writer.writeMappedAttribute("workbookParameter", workbookParameter ? "1" : "0");
        }

        // Text is written after all attributes, since attributes must be complete before element
        // content starts.
        writer.writeText(text);

        writer.writeEndElement();
    }

    private final static NameTable attributeKeys = new NameTable(
            "name",
            "comment",
            "customMenu",
            "description",
            "help",
            "statusBar",
            "localSheetId",
            "hidden",
            "function",
            "vbProcedure",
            "xlm",
            "functionGroupId",
            "shortcutKey",
            "publishToServer",
            "workbookParameter"
    );
}
