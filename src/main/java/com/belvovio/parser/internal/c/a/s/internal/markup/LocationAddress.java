/*
 * Maps four free-text location attributes and an entityType attribute to fields. entityType is
 * kept as an index into LocationTypes and turned back into a name when written. The four strings
 * are written only when present, while entityType is always written and defaults to index 0. The
 * reader constructor reads only the attributes and passes the rest of the element to skipElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LocationAddress extends ElementBase
{
    /**
     * Each string field is null when its attribute was absent, and writeContent then leaves that
     * attribute out.
     */
    private String countryRegion;
    private String adminDistrict1;
    private String adminDistrict2;
    private String postalCode;
    /**
     * Holds the index returned by LocationTypes.lookupIndex; init sets it to 0 for both
     * constructors.
     */
    private int entityType;
    /**
     * Positions 0 to 4 match the case numbers in the attribute handler.
     */
    private static final NameTable NAMES = new NameTable("countryRegion", "adminDistrict1", "adminDistrict2", "postalCode", "entityType");

    public LocationAddress(final XmlReader2 reader)
    {
        super();
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (LocationAddress.NAMES.lookupIndex(name)) {
                    case 0: {
                        LocationAddress.this.countryRegion = value;
                        return true;
                    }
                    case 1: {
                        LocationAddress.this.adminDistrict1 = value;
                        return true;
                    }
                    case 2: {
                        LocationAddress.this.adminDistrict2 = value;
                        return true;
                    }
                    case 3: {
                        LocationAddress.this.postalCode = value;
                        return true;
                    }
                    case 4: {
                        // Unlike the string attributes, this value is stored as an index, and the
                        // output text is whatever name lookupName gives for that index.
                        LocationAddress.this.entityType = LocationTypes.lookupIndex(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.skipElement(reader);
    }

    public LocationAddress() {
        super();
        this.init();
    }

    private void init() {
        this.entityType = 0;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.countryRegion != null) {
            writer.writeMappedAttribute("countryRegion", this.countryRegion);
        }
        if (this.adminDistrict1 != null) {
            writer.writeMappedAttribute("adminDistrict1", this.adminDistrict1);
        }
        if (this.adminDistrict2 != null) {
            writer.writeMappedAttribute("adminDistrict2", this.adminDistrict2);
        }
        if (this.postalCode != null) {
            writer.writeMappedAttribute("postalCode", this.postalCode);
        }
        // Written on every call, so even a default-constructed address writes the name for index
        // 0.
        writer.writeMappedAttribute("entityType", LocationTypes.lookupName(this.entityType));
        writer.writeEndElement();
    }
}
