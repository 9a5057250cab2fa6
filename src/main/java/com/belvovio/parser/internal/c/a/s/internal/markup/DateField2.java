/*
 * Represents a date field element with three optional attributes (`fixed` flag, data style name,
 * time value) and its text content. The reading constructor parses the attributes, then walks the
 * element's body, appending text-like nodes and skipping every child element, until it reaches the
 * matching end node. `writeContent` writes each attribute only when it differs from its unset
 * default, then writes the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DateField2 extends ElementBase
{
    /**
     * A tri-state value: -1 means the attribute was never set, otherwise it holds the result of
     * `ElementBase.parseBoolean`. On output, 1 writes "true" and any other set value writes
     * "false".
     */
    private byte fixed;
    private String dataStyleName;
    private DateTime2 timeValue;
    private String text;
    /**
     * Acts as the "unset" marker for `timeValue`. A time equal to it is never written.
     */
    public static final DateTime2 defaultTime;
    private static final NameTable attributeNames;

    public DateField2(final XmlReader2 reader) {
        // The instance must exist before `initDefaults`, which copies `defaultTime` into it rather
        // than replacing the reference.
        this.timeValue = new DateTime2();
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (DateField2.attributeNames.lookup(name)) {
                    case 0: {
                        DateField2.this.fixed = ElementBase.parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        DateField2.this.dataStyleName = value;
                        return true;
                    }
                    case 2: {
                        // Parsed with the invariant culture and style flag 16, then copied into
                        // the existing `timeValue` object, so the field keeps its identity.
                        DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(DateField2.this.timeValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no body or end node, so walking further would run into the
        // surrounding content.
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        // Gather the element's text, skipping any child elements.
        boolean skipped = false;
        // After `skip` the reader already stands on the next node, so `read` is not called again
        // unless the reader hit end of file. The loop ends at node type 15 with the element's own
        // name, which is its closing tag and not that of a nested element.
        while ((skipped && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The name table has no matching case here, so every child element, including one
                // named like an attribute, is skipped whole.
                switch (DateField2.attributeNames.lookup(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 contribute their values; anything else, such as
                // comments, is passed over.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }

    /**
     * Leaves `fixed` at -1, the time at `defaultTime` and the text null, so the written element
     * carries no attributes and no text.
     */
    public DateField2() {
        this.timeValue = new DateTime2();
        this.initDefaults();
    }

    private void initDefaults() {
        this.fixed = -1;
        DateField2.defaultTime.copyTo(this.timeValue);
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // Keeps an absent attribute absent when written back, instead of turning it into an
        // explicit "false".
        if (this.fixed != -1) {
            transitionalUriWriter.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        }
        if (this.dataStyleName != null) {
            transitionalUriWriter.writeMappedAttribute("style:data-style-name", this.dataStyleName);
        }
        if (DateTime2.notEqual(this.timeValue, DateField2.defaultTime)) {
            // The timestamp is written with seven fractional-second digits and a time-zone suffix,
            // from a copy of `timeValue`.
            transitionalUriWriter.writeMappedAttribute("text:time-value", XmlConvert.formatDate(this.timeValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (this.text != null) {
            transitionalUriWriter.writeText(this.text);
        }
        transitionalUriWriter.writeEndElement();
    }

    static {
        defaultTime = DateTime2.DEFAULT_VALUE.copy();
        attributeNames = new NameTable("text:fixed", "style:data-style-name", "text:time-value");
    }
}
