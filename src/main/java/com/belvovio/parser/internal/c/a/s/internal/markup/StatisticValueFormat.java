/*
 * Holds at most one of three children (extreme value, number or percent), paired with its element
 * name. When reading, a matched child is wrapped in a NamedObject with its name. When writing,
 * that stored name is looked up in the same table to choose the cast, and the value is emitted
 * under that name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StatisticValueFormat extends ElementBase {
    /**
     * The stored name and value type must stay paired as the reader sets them, because write casts
     * by name, e.g. "percent" is always cast to DoubleValue.
     */
    private NamedObject choice;
    /**
     * The indices 0 to 2 pick both the reader case and the writer cast, so both switches must
     * change together.
     */
    private static final NameTable VALUE_NAMES = new NameTable("extremeValue", "number", "percent");

    public StatisticValueFormat(XmlReader2 reader) {
        final XmlReader2 reader1 = reader;

        super.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // If several of these children appear, the last one read replaces the earlier
                // ones.
                switch (VALUE_NAMES.indexOf(reader1.getLocalName())) {
                    case 0:
                        choice = new NamedObject("extremeValue", new ExtremeValueElement(reader1));
                        break;
                    case 1:
                        choice = new NamedObject("number", new NumberElement(reader1));
                        break;
                    case 2:
                        choice = new NamedObject("percent", new DoubleValue(reader1));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public StatisticValueFormat() {
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        output4.writeStartElement(element, ns4, null);

        if (choice != null) {
            // A stored name outside the table matches no case, so only the empty start and end
            // tags are written.
            switch (VALUE_NAMES.indexOf(choice.getName())) {
                // For example, a stored "number" gives index 1, so the value is cast to
                // NumberElement and written with the element name "number".
                case 0:
                    ((ExtremeValueElement)choice.getValue()).write("cx", output4, choice.getName());
                    break;
                case 1:
                    ((NumberElement)choice.getValue()).write("cx", output4, choice.getName());
                    break;
                case 2:
                    ((DoubleValue)choice.getValue()).write("cx", output4, choice.getName());
                    break;
            }
        }


        output4.writeEndElement();

    }

}
