package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Wrapper that writes a single office:change-info child.
 */
public class ChangeInfoContainer extends ElementBase {
    private CoreProperties changeInfo;

    /**
     * When parsed, changeInfo stays null unless a change-info child is present, and writeElement
     * would then fail on it.
     */
    public ChangeInfoContainer(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader2) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ChangeInfoContainer.this.changeInfo = new CoreProperties(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ChangeInfoContainer() {
        this.changeInfo = new CoreProperties();
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        this.changeInfo.writeElement("office", transitionalUriWriter, "change-info");
        transitionalUriWriter.writeEndElement();
    }

    private static final NameTable ELEMENT_NAMES = new NameTable("change-info");
}
