/*
 * Collects the rubyAlign, hps, hpsRaise, hpsBaseText, lid and dirty child elements, each parsed by
 * its own element type. writeTo writes them back under the w prefix in that fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RubyProperties extends OoxmlHelper {

    private PatternValue alignment;
    private WValue hpsSize;
    private WValue hpsRaiseSize;
    private WValue hpsBaseTextSize;
    private ValueElement7 language;
    private IntValueElement dirty;
    private static final NameTable RUBY_NAMES = new NameTable("rubyAlign", "hps", "hpsRaise", "hpsBaseText", "lid", "dirty");

    // Read from XML
    public RubyProperties(final XmlReader2 reader) {

        this.readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {

                // The position in RUBY_NAMES chooses the field; unlisted children are reported as
                // not handled, and a repeated child replaces the earlier one.
                switch (RUBY_NAMES.indexOf(reader.getLocalName())) {

                    case 0:
                        alignment = new PatternValue(reader);
                        break;

                    case 1:
                        hpsSize = new WValue(reader);
                        break;

                    case 2:
                        hpsRaiseSize = new WValue(reader);
                        break;

                    case 3:
                        hpsBaseTextSize = new WValue(reader);
                        break;

                    case 4:
                        language = new ValueElement7(reader);
                        break;

                    case 5:
                        dirty = new IntValueElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    // Programmatical definition
    public RubyProperties() {

        // Every child except dirty is created up front because writeTo writes those five without a
        // null check; dirty stays null and is left out.
        alignment = new PatternValue();
        hpsSize = new WValue();
        hpsRaiseSize = new WValue();
        hpsBaseTextSize = new WValue();
        language = new ValueElement7();
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {
        writer.writeStartElement(targetPrefix, tagName, null);
        // After reading from XML, these five fields are set only if the matching child appeared in
        // the input.
        alignment.writeTo("w", writer, "rubyAlign");
        hpsSize.writeTo("w", writer, "hps");
        hpsRaiseSize.writeTo("w", writer, "hpsRaise");
        hpsBaseTextSize.writeTo("w", writer, "hpsBaseText");
        language.writeTo("w", writer, "lid");

        if (dirty != null) {
            dirty.writeTo("w", writer, "dirty");
        }

        writer.writeEndElement();
    }
}
