/*
 * Represents a slide master entry, made of an optional name, a Guid id, a slide id list and an
 * optional extension list. It is read from XML and written back with both child lists under the
 * p14 prefix. Both constructors leave slideIdList non-null, so writeTo always writes sldIdLst,
 * while extLst is written only when an extension list is present. The id attribute is written only
 * when the id differs from the shared static defaultId.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideMasterRef extends OoxmlHelper {
    private String name;
    /**
     * Starts as a new Guid, and the reading constructor replaces it with one built from the id
     * attribute.
     */
    private Guid id = new Guid();
    private SlideIdList2 slideIdList;
    private ExtensionList3 extensionList;

    /**
     * One value shared by every instance, compared against in writeTo to decide whether id is
     * written.
     */
    public static final Guid defaultId = Guid.EMPTY.getValue();
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("name", "id", "sldIdLst", "extLst");

    public SlideMasterRef(XmlReader2 reader) {
        initFields();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        SlideMasterRef.this.name = value;
                        return true;
                    }
                    case 1: {
                        SlideMasterRef.this.id = new Guid(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only sldIdLst and extLst are children here. name and id have cases only in the
                // attribute handler, so as element names they return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        SlideMasterRef.this.slideIdList = new SlideIdList2(reader);
                        break;
                    }
                    case 3: {
                        SlideMasterRef.this.extensionList = new ExtensionList3(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // This runs after readChildren, so a parsed list is kept and only a missing one is
        // replaced with an empty list.
        if (this.slideIdList == null) {
            this.slideIdList = new SlideIdList2();
        }
    }

    /**
     * Like the reading constructor when no sldIdLst child is read, this one creates an empty slide
     * id list, so writeTo can call it without a null check.
     */
    public SlideMasterRef() {
        initFields();

        this.slideIdList = new SlideIdList2();
    }

    /**
     * Both constructors call this first, so an id parsed later from the attributes replaces
     * this.id as it stood here.
     */
    private void initFields() {
        defaultId.assignFrom(this.id);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (this.name != null) {
            writer.writeMappedAttribute("name", this.name);
        }
        if (Guid.notEquals(this.id, defaultId)) {
            // The id is written upper-cased and wrapped in braces. For example, the string form
            // 6b29fc40-ca47-1067-b31d-00dd010662da is written as
            // {6B29FC40-CA47-1067-B31D-00DD010662DA}.
            writer.writeMappedAttribute("id", StringHelper.concat(new String[]{"{", StringHelper.toUpper(XmlConvert.toString(this.id.getValue())), "}"}));
        }
        this.slideIdList.writeTo("p14", writer, "sldIdLst");
        if (this.extensionList != null) {
            this.extensionList.writeTo("p14", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Returns the stored Guid object itself, not a copy.
     */
    public final Guid getId() {
        return this.id;
    }

    public final void setId(Guid value) {
        value.assignFrom(this.id);
    }

    public final SlideIdList2 getSlideIdList() {
        return this.slideIdList;
    }
}
