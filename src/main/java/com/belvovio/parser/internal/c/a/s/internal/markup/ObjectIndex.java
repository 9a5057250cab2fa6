/*
 * Models an object index: the reader constructor takes the style name, name, protection flag and
 * protection key from the attributes, then the object-index-source and index-body children, and
 * write emits them in that order. One NameTable serves both passes, with attribute names at
 * positions 0 to 3 and child names at 4 and 5.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ObjectIndex extends ElementBase {

    public ObjectIndex(XmlReader2 reader) {
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ObjectIndex.attributeNames.indexOf(name)) {
                    case 0:
                        ObjectIndex.this.styleName = value;
                        return true;
                    case 1:
                        ObjectIndex.this.name = value;
                        return true;
                    case 2:
                        ObjectIndex.this.protectedFlag = ElementBase.parseBoolean(value);
                        return true;
                    case 3:
                        ObjectIndex.this.protectionKey = value;
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Child local names are matched against the same table as the attributes, so only
                // indices 4 and 5 apply here; a later duplicate child replaces the earlier one.
                switch (ObjectIndex.attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        ObjectIndex.this.objectIndexSource = new IndexElement3(reader);
                        break;
                    case 5:
                        ObjectIndex.this.indexBody = new ContentItems(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ObjectIndex() {
        initialize();
        // write calls both children with no null check, so the empty constructor supplies blank
        // ones.
        this.objectIndexSource = new IndexElement3();
        this.indexBody = new ContentItems();
    }

    private String styleName;
    private String name;
    private byte protectedFlag;
    private String protectionKey;
    private IndexElement3 objectIndexSource;
    private ContentItems indexBody;

    private void initialize() {
        // -1 marks the protected flag as absent; write turns 1 into true and any other set value
        // into false, and omits the attribute while the flag stays -1.
        protectedFlag = -1;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        jb1.writeStartElement(prefix, localName, null);

        if (styleName != null) {
            jb1.writeMappedAttribute("text:style-name", styleName);
        }

        // text:name is written unconditionally, unlike the optional attributes around it.
        jb1.writeMappedAttribute("text:name", name);

        if (protectedFlag != -1) {
            jb1.writeMappedAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
        }

        if (protectionKey != null) {
            jb1.writeMappedAttribute("text:protection-key", protectionKey);
        }

        objectIndexSource.writeTo("text", jb1, "object-index-source");
        indexBody.write("text", jb1, "index-body");

        jb1.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("text:style-name", "text:name", "text:protected", "text:protection-key", "object-index-source", "index-body");
}
