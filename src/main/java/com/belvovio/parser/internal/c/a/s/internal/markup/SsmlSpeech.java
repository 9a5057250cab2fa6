/*
 * Holds an element with two unsigned numeric attributes, sb and eb, and a single t child. The
 * child's text is collected from the reader and written back under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SsmlSpeech extends OoxmlHelper {
    /**
     * Fields keep their defaults, so a bare instance writes sb and eb as 0 and a null text.
     */
    public SsmlSpeech() { }

    public SsmlSpeech(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: // sb
                        startMs = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 1: // eb    
                        endMs = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only t is handled as a child, through index 2 of the same table that holds the
                // two attributes.
                switch (attributeNames.indexOf(reader.it())) {
                    case 2: // t
                        // The first gm() value starts the text. Unless c9() is true, the loop
                        // calls po() and appends each further gm() value until b4() returns 15,
                        // joining every piece into one string. A second t child replaces the text
                        // of the first rather than extending it.
                        text = reader.gm();

                        if (!reader.c9()) {
                            while (reader.b4() != 15) {
                                reader.po();
                                text = StringHelper.concat(text, reader.gm());
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStart(ns, name, null);

        // Both attributes are always written, even when they were never read.
        writer.writeMappedAttribute("sb", XmlConvert.format(this.startMs));
        writer.writeMappedAttribute("eb", XmlConvert.format(this.endMs));

        this.writeTextValue("ssml", writer, "t", this.text, true);

        writer.writeEnd();
    }

    private long startMs;
    private long endMs;
    private String text;

    private static final NameTable attributeNames = new NameTable("sb", "eb", "t");
}
