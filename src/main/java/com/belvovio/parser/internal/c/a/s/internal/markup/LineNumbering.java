/*
 * Holds line-numbering settings read from prefixed attributes, plus an optional separator child.
 * Both constructors apply defaults first, so attributes absent from the input keep them. writeTo
 * then emits an attribute only when its value differs from the default or, for string fields, is
 * non-null, so the output carries no attribute that merely restates a default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.thirdparty.office.core.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LineNumbering extends OoxmlHelper {
    
    private boolean numberLines;
    private String numFormat;
    // -1 = not set, 1 = true, otherwise false
    private byte numLetterSync;
    private String styleName;
    // 4294967295L marks an unset increment
    private long increment;
    private int numberPosition;
    private String offset;
    private boolean countEmptyLines;
    private boolean countInTextBoxes;
    private boolean restartOnPage;
    private SequenceIncrement separator;
    /**
     * Computed by parsing the word "left", so the default and the comparison in writeTo use
     * whatever encoding NumberPosition produces.
     */
    public static final int LEFT = NumberPosition.parsePosition("left");
    /**
     * Indexes 0 to 9 are attributes and index 10 is the separator child; each handler accepts only
     * its own range.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[] {"text:number-lines", "style:num-format", "style:num-letter-sync", "text:style-name", "text:increment", 
        "text:number-position", "text:offset", "text:count-empty-lines", "text:count-in-text-boxes", "text:restart-on-page", "linenumbering-separator"});

    public LineNumbering(XmlReader2 reader) {
        // Defaults must be set before attributes are read, otherwise they would overwrite the
        // parsed values.
        this.setDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                case 0:
                    LineNumbering.this.numberLines = XmlConvert.toBoolean(value);
                    return true;

                case 1:
                    LineNumbering.this.numFormat = value;
                    return true;

                case 2:
                    // Stores whatever byte state parseBoolean yields, replacing the -1 unset
                    // marker whenever the attribute is present.
                    LineNumbering.this.numLetterSync = OoxmlHelper.parseBoolean(value);
                    return true;

                case 3:
                    LineNumbering.this.styleName = value;
                    return true;

                case 4:
                    // An input of 4294967295 matches the unset marker after the mask in writeTo,
                    // so it is not written back.
                    LineNumbering.this.increment = OoxmlHelper.parseUnsignedInt(value);
                    return true;

                case 5:
                    LineNumbering.this.numberPosition = NumberPosition.parsePosition(value);
                    return true;

                case 6:
                    LineNumbering.this.offset = value;
                    return true;

                case 7:
                    LineNumbering.this.countEmptyLines = XmlConvert.toBoolean(value);
                    return true;

                case 8:
                    LineNumbering.this.countInTextBoxes = XmlConvert.toBoolean(value);
                    return true;

                case 9:
                    LineNumbering.this.restartOnPage = XmlConvert.toBoolean(value);
                    return true;

                default:
                    return false;
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 10:
                    LineNumbering.this.separator = new SequenceIncrement(reader);
                    return true;

                default:
                    return false;
                }
            }
        });
    }

    public LineNumbering() {
        this.setDefaults();
    }

    private void setDefaults() {
        this.numberLines = true;
        this.numLetterSync = -1;
        this.increment = 4294967295L;
        this.numberPosition = LEFT;
        this.countEmptyLines = true;
        this.countInTextBoxes = false;
        this.restartOnPage = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Only the non-default value is written: number-lines defaults to true, so this branch
        // always writes "false"; count-empty-lines below works the same way.
        if (!this.numberLines) {
            writer.writeMappedAttribute("text:number-lines", this.numberLines ? "true" : "false");
        }

        if (this.numFormat != null) {
            writer.writeMappedAttribute("style:num-format", this.numFormat);
        }

        // -1 means the attribute was absent; state 1 writes "true" and any other value writes
        // "false".
        if (this.numLetterSync != -1) {
            writer.writeMappedAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");
        }

        if (this.styleName != null) {
            writer.writeMappedAttribute("text:style-name", this.styleName);
        }

        // Masking keeps only the low 32 bits before the comparison. For example, an increment of 5
        // differs from 4294967295 and is written as "5", while the default is skipped.
        if ((this.increment & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("text:increment", XmlConvert.toLongString(this.increment));
        }

        // Compared against LEFT rather than a literal, so any position other than the default
        // round-trips through formatPosition.
        if (this.numberPosition != LEFT) {
            writer.writeMappedAttribute("text:number-position", NumberPosition.formatPosition(this.numberPosition));
        }

        if (this.offset != null) {
            writer.writeMappedAttribute("text:offset", this.offset);
        }

        if (!this.countEmptyLines) {
            writer.writeMappedAttribute("text:count-empty-lines", this.countEmptyLines ? "true" : "false");
        }

        // count-in-text-boxes and restart-on-page default to false, so they are written only as
        // "true".
        if (this.countInTextBoxes) {
            writer.writeMappedAttribute("text:count-in-text-boxes", this.countInTextBoxes ? "true" : "false");
        }

        if (this.restartOnPage) {
            writer.writeMappedAttribute("text:restart-on-page", this.restartOnPage ? "true" : "false");
        }

        if (this.separator != null) {
            // The separator child is written last, after all attributes.
            this.separator.write("text", writer, "linenumbering-separator");
        }

        writer.writeEndElement();
    }
}
