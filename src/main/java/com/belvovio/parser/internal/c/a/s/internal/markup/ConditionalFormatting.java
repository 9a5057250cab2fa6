/*
 * Reads and writes a conditional-formatting element. The reader constructor takes the pivot flag
 * and sqref attributes, then collects each cfRule child into an ordered list and keeps an extLst
 * child. writeElement emits the attributes first, then every rule under the ssml prefix, then the
 * extension list. Attribute names and child names share one name table: indices 0–1 are attributes
 * and 2–3 are child elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class ConditionalFormatting extends ElementBase {
    /**
     * Stays false unless the attribute is present; writeElement emits it only when true, as "1",
     * so a pivot of false is dropped on output.
     */
    private boolean pivot;
    private String sqref;
    /**
     * Never null after initFields, so writeElement can iterate it without a check; an element with
     * no cfRule children simply writes none.
     */
    private List<ConditionalFormattingRule> rules;
    private ExtListElement extList;

    public ConditionalFormatting(XmlReader reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (elementNames.indexOf(localName)) {
                    case 0:
                        pivot = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        sqref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader current) {
                switch (elementNames.indexOf(reader.getName())) {
                    case 2:
                        ConditionalFormattingRule rule = new ConditionalFormattingRule(reader);
                        // Rules keep document order, and a repeated cfRule adds another entry
                        // rather than replacing one.
                        rules.addItem(rule);
                        break;
                    case 3:
                        // A second extLst child replaces the first, so only the last one read is
                        // written back.
                        extList = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ConditionalFormatting() {
        initFields();
    }

    private void initFields() {
        pivot = false;
        rules = new List<ConditionalFormattingRule>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (pivot) {
            writer.writeMappedAttribute("pivot", pivot ? "1" : "0");
        }

        if (sqref != null) {
            writer.writeMappedAttribute("sqref", sqref);
        }

        Iterator iterator = rules.iterator();
        try {
            while (iterator.hasNext()) {
                ((ConditionalFormattingRule) iterator.next()).writeElement("ssml", writer, "cfRule");
            }
        } finally {
            // Runs even if writing a rule throws, and releases the iterator when it implements
            // IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (extList != null) {
            extList.writeElement("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("pivot", "sqref", "cfRule", "extLst");
}
