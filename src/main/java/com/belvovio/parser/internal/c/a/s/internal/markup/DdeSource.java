/*
 * Holds a DDE link description made of a name, an application, a topic, an item and an
 * automatic-update flag, all read from office-prefixed attributes. The reader constructor fills
 * the fields through readAttributes by matching each attribute name against attributeNames by
 * index. write emits the fields again under the same names. automaticUpdate starts as true in both
 * constructors, so it stays true when the attribute is missing, and it is written back only when
 * it is false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DdeSource extends ElementBase {

    private String name;
    private String ddeApplication;
    private String ddeTopic;
    private String ddeItem;
    private boolean automaticUpdate;

    /**
     * Constructs object from the XML reader.
     */
    public DdeSource(XmlReader2 reader) {
        super();

        // Runs before the attributes are read, so a missing office:automatic-update leaves the
        // flag true.
        initFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // The handler parameter called name hides the field, so the field is
                        // reached through DdeSource.this.
                        DdeSource.this.name = value;
                        return true;
                    }
                    case 1: {
                        ddeApplication = value;
                        return true;
                    }
                    case 2: {
                        ddeTopic = value;
                        return true;
                    }
                    case 3: {
                        ddeItem = value;
                        return true;
                    }
                    case 4: {
                        automaticUpdate = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        }
        );
        // Only the attributes are kept; skipElement is then called, and nothing inside the element
        // is parsed here.
        skipElement(reader);
    }

    /**
     * Initializes new instance.
     */
    public DdeSource() {
        super();

        initFields();
    }

    private void initFields() {
        automaticUpdate = true;
    }

    private static final NameTable attributeNames = new NameTable(
            "office:name",
            "office:dde-application",
            "office:dde-topic",
            "office:dde-item",
            "office:automatic-update"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("office:name", name);
        writer.writeMappedAttribute("office:dde-application", ddeApplication);
        writer.writeMappedAttribute("office:dde-topic", ddeTopic);
        writer.writeMappedAttribute("office:dde-item", ddeItem);
        // True is the default, so the attribute is written only when it differs, which means the
        // ternary always yields "false" here.
        if (!automaticUpdate) {
            writer.writeMappedAttribute("office:automatic-update", automaticUpdate ? "true" : "false");
        }
        writer.writeEndElement();
    }

}
