/*
 * Holds three children (ruby properties, ruby text and ruby base) read from XML and written back
 * in that fixed order under the "w" prefix. The reader constructor fills only the children it
 * finds. The no-argument constructor creates all three, so an instance built in code has every
 * part that write uses.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Placement of Phonetic Guide Elements
 * 
*/
public class RubyProperties3 extends ElementBase {
    private RubyProperties rubyProperties;
    private MarkupRangeList rubyText;
    private MarkupRangeList rubyBase;
    /**
     * The table index picks the field in the reader switch: 0 ruby properties, 1 ruby text, 2 ruby
     * base.
     */
    private static final NameTable RUBY_NAMES = new NameTable("rubyPr", "rt", "rubyBase");

    /**
     * Initializes a new instance of the {@link RubyProperties3} class.
     * 
     * @param reader The {@link XmlReader2} to read from.
    */
    public RubyProperties3(XmlReader2 reader) {
        final XmlReader2 reader1 = reader;

        super.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // A repeated child replaces the earlier one, and unknown names return false to the
                // base reader.
                switch (RUBY_NAMES.indexOf(reader1.getLocalName())) {
                    case 0:
                        rubyProperties = new RubyProperties(reader1);
                        break;
                    case 1:
                        rubyText = new MarkupRangeList(reader1);
                        break;
                    case 2:
                        rubyBase = new MarkupRangeList(reader1);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link RubyProperties3} class.
    */
    public RubyProperties3() {
        // Creates each child empty so that write has an object for each of the three calls.
        this.rubyProperties = new RubyProperties();
        this.rubyText = new MarkupRangeList();
        this.rubyBase = new MarkupRangeList();
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        output4.writeStartElement(element, ns4, null);

        // Always written in the order rubyPr, rt, rubyBase, whatever order they had in the input.
        rubyProperties.write("w", output4, "rubyPr");
        rubyText.write("w", output4, "rt");
        rubyBase.write("w", output4, "rubyBase");

        output4.writeEndElement();

    }

}
