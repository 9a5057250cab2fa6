/*
 * Carries the seven parts of a postal address as raw attribute strings, read from one XML element
 * and written back to one. Parsing keeps each value as text with no checks. Writing emits only the
 * parts that were read or are otherwise non-null, always in the table's order. Recognised
 * attributes therefore survive a read and write unchanged, and unrecognised ones are dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PostalAddress extends ElementBase {
    /**
     * Each field stays null until its attribute is read, and writeTo treats null as an absent
     * part.
     */
    private String address1;

    private String countryRegion;

    private String adminDistrict1;

    private String adminDistrict2;

    private String postalCode;

    private String locality;

    private String isoCountryCode;

    /**
     * The order here matches the constructor's case numbers, so index 0 is address1 and index 6 is
     * isoCountryCode.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "address1",
            "countryRegion",
            "adminDistrict1",
            "adminDistrict2",
            "postalCode",
            "locality",
            "isoCountryCode"
    );

    public PostalAddress(final XmlReader2 reader) {
        // Values are stored as given, so an empty attribute is kept as an empty string and not as
        // null.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        address1 = attributeValue;
                        return true;
                    case 1:
                        countryRegion = attributeValue;
                        return true;
                    case 2:
                        adminDistrict1 = attributeValue;
                        return true;
                    case 3:
                        adminDistrict2 = attributeValue;
                        return true;
                    case 4:
                        postalCode = attributeValue;
                        return true;
                    case 5:
                        locality = attributeValue;
                        return true;
                    case 6:
                        isoCountryCode = attributeValue;
                        return true;
                    default:
                        // Unrecognised attributes are reported as not handled and are not stored.
                        return false;

                }
            }
        });

        // Skips any content of the element once its attributes have been taken.
        skipElement(reader);
    }

    public PostalAddress() {
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        // Each part is written only when non-null, and an empty string still counts as present and
        // gives an empty attribute. For input with only postalCode and locality, the output has
        // just those two attributes.
        if (address1 != null) {
            writer.writeMappedAttribute("address1", address1);
        }
        if (countryRegion != null) {
            writer.writeMappedAttribute("countryRegion", countryRegion);
        }
        if (adminDistrict1 != null) {
            writer.writeMappedAttribute("adminDistrict1", adminDistrict1);
        }
        if (adminDistrict2 != null) {
            writer.writeMappedAttribute("adminDistrict2", adminDistrict2);
        }
        if (postalCode != null) {
            writer.writeMappedAttribute("postalCode", postalCode);
        }
        if (locality != null) {
            writer.writeMappedAttribute("locality", locality);
        }
        if (isoCountryCode != null) {
            writer.writeMappedAttribute("isoCountryCode", isoCountryCode);
        }

        writer.writeEndElement();
    }
}
