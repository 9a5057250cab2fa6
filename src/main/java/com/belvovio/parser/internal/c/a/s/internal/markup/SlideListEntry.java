/*
 * Reads an entry with a name and an unsigned id from its attributes, plus sldLst and extLst
 * children, and writes it back with prefix "p" on the children. Both constructors leave slideList
 * non-null, and writeTo depends on that; extList stays null unless it was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideListEntry extends OoxmlHelper {

    private String name;
    private long id;
    private SlideList slideList;
    private ExtensionList3 extList;
    /**
     * The first two names are attributes and the last two are child elements; their positions are
     * the switch case numbers in the constructor.
     */
    private final static NameTable attributeKeys = new NameTable(
            "name",
            "id",
            "sldLst",
            "extLst");


    public SlideListEntry(final XmlReader2 reader) {
        readAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        switch (attributeKeys.indexOf(attrName)) {
                            case 0:
                                name = value;
                                return true;
                            case 1:
                                // An unsigned 32-bit value kept in a long; writeTo converts it
                                // back with XmlConvert.
                                id = parseUnsignedInt(value);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Looks up the outer reader's local name; a repeated child replaces the earlier
                // one.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 2:
                        slideList = new SlideList(reader);
                        break;
                    case 3:
                        extList = new ExtensionList3(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Covers input that has no sldLst child, so writeTo always has a list to write.
        if (this.slideList == null) {
            this.slideList = new SlideList();
        }
    }


    public SlideListEntry() {
        this.slideList = new SlideList();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Both attributes are written on every call, unlike extLst below.
        writer.writeMappedAttribute("name", this.name);
        writer.writeMappedAttribute("id", XmlConvert.toXmlString(this.id));
        // The slide list is written unconditionally; both constructors make sure it is set.
        this.slideList.writeTo("p", writer, "sldLst");
        if (this.extList != null) {
            this.extList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }


    public final String getName() {
        return this.name;
    }


    public final void setName(String value) {
        this.name = value;
    }


    public final long getId() {
        return this.id;
    }


    public final void setId(long value) {
        this.id = value;
    }


    /**
     * Not null after either constructor, and there is no setter for it here.
     */
    public final SlideList getSlideList() {
        return this.slideList;
    }
}
