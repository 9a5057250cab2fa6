/*
 * Reads and writes a data-table element carrying four table-prefixed attributes: an enabled flag,
 * a data field, a member count and a display-member mode. Attribute names are matched in their
 * prefixed form through a NameTable. DisplayModeMap converts the mode between its string form and
 * an int code in both directions. writeElement emits all four attributes on every call, whether or
 * not they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;data-table&gt; element.
/// </summary>
public class DataTableSettings extends ElementBase {

    private boolean enabled;
    /**
     * Holds the result of ElementBase.parseUnsignedInt, which is stored in a long like the other
     * unsigned attributes.
     */
    private long memberCount;
    private int displayMemberMode;
    private String dataField;
    private static final NameTable attributeNames = new NameTable("table:enabled",
            "table:data-field", "table:member-count", "table:display-member-mode");

    /**
     * Only the display mode gets an explicit default. enabled, memberCount and dataField keep
     * Java's field defaults of false, 0 and null, and are written back as "false", "0" and null.
     */
    private void resetDefaults() {
        displayMemberMode = 0;
    }

    /// <summary>
    /// Initializes a new instance of the DataTableSettings class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public DataTableSettings(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String ns, String value) {

                // The lookup key includes the "table:" prefix, so only names passed in that
                // prefixed form match. Every other name returns false.
                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        enabled = XmlConvert.toBoolean(value);
                        return true;

                    case 1:
                        dataField = value;
                        return true;

                    case 2:
                        memberCount = ElementBase.parseUnsignedInt(value);
                        return true;

                    case 3:
                        displayMemberMode = DisplayModeMap.parseDisplayMode(value);
                        return true;

                    default:
                        return false;

                }
            }
        });

        skipElement(reader);
    }

    /// <summary>
    /// Initializes a new instance of the DataTableSettings class.
    /// </summary>
    public DataTableSettings() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The flag is written as "true" or "false" here, not as "1" or "0".
        writer.writeMappedAttribute("table:enabled", enabled ? "true" : "false");
        // No null check comes first, so this call receives null whenever the data-field attribute
        // was never read or set.
        writer.writeMappedAttribute("table:data-field", dataField);
        writer.writeMappedAttribute("table:member-count", XmlConvert.formatLong(memberCount));

        writer.writeMappedAttribute("table:display-member-mode", DisplayModeMap.formatDisplayMode(displayMemberMode));

        writer.writeEndElement();
    }
}
