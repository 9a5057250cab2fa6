/*
 * Holds the attributes of a spreadsheet scenario. The reading constructor applies the defaults,
 * overwrites those that appear in the element, and skips its content. writeElement writes them
 * back and leaves out values that equal their defaults. The four flags that default to true are
 * written only when false, and the protected state uses a three-way byte so that a missing
 * attribute can be told apart from false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ScenarioSettings extends OoxmlHelper {
    private String scenarioRanges;
    private boolean isActive;
    private boolean displayBorder;
    private String borderColor;
    private boolean copyBack;
    private boolean copyStyles;
    private boolean copyFormulas;
    private String comment;
    /**
     * -1 means not given and 1 means true; any other value is written as false.
     */
    private byte protectedState;

    public ScenarioSettings(XmlReader reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        scenarioRanges = value;
                        return true;
                    case 1:
                        isActive = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        displayBorder = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        borderColor = value;
                        return true;
                    case 4:
                        copyBack = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        copyStyles = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        copyFormulas = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        comment = value;
                        return true;
                    case 8:
                        // Stored as a byte code, not a boolean, so the three-way state survives
                        // reading.
                        protectedState = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public ScenarioSettings() {
        setDefaults();
    }

    private void setDefaults() {
        // Each true default here is the value writeElement omits, so a default and its write
        // condition must change together.
        displayBorder = true;
        copyBack = true;
        copyStyles = true;
        copyFormulas = true;
        // -1 keeps table:protected out of the output unless the attribute was read or set.
        protectedState = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:scenario-ranges", scenarioRanges);
        // Always written, even when false, because isActive has no default-skipping.
        writer.writeMappedAttribute("table:is-active", isActive ? "true" : "false");

        // Written only when false, so this ternary yields "false" here; reading "false" restores
        // the same state, while "true" or a missing attribute both leave the default.
        if (!displayBorder) {
            writer.writeMappedAttribute("table:display-border", displayBorder ? "true" : "false");
        }

        if (borderColor != null) {
            writer.writeMappedAttribute("table:border-color", borderColor);
        }

        if (!copyBack) {
            writer.writeMappedAttribute("table:copy-back", copyBack ? "true" : "false");
        }

        if (!copyStyles) {
            writer.writeMappedAttribute("table:copy-styles", copyStyles ? "true" : "false");
        }

        if (!copyFormulas) {
            writer.writeMappedAttribute("table:copy-formulas", copyFormulas ? "true" : "false");
        }

        if (comment != null) {
            writer.writeMappedAttribute("table:comment", comment);
        }

        // For example, protectedState 1 writes "true", 0 writes "false", and -1 writes nothing.
        if (protectedState != -1) {
            writer.writeMappedAttribute("table:protected", protectedState == 1 ? "true" : "false");
        }

        writer.writeEndElement();
    }

    /**
     * The index of each name must match its case label in the reading constructor.
     */
    private static final NameTable ATTRIBUTES = new NameTable("table:scenario-ranges", "table:is-active", "table:display-border", "table:border-color", "table:copy-back", "table:copy-styles", "table:copy-formulas", "table:comment", "table:protected");
}
