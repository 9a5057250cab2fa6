package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;

/**
 * Represents structured name element.
 */
final class StructuredName {
    private static final GuidTable FIELD_MAP = new GuidTable(StringDecoder.decode(new byte[] {}),
    StringDecoder.decode(new byte[] {}));

    private String familyName;
    private String givenName;

    private StructuredName() {
    }

    /**
     * Initializes a new instance of the StructuredName class.
     *
     * @param familyName Family name.
     * @param givenName  Given name.
     */
    StructuredName(String familyName, String givenName) {
        this.familyName = familyName;
        this.givenName = givenName;
    }

    /**
     * Parses structured name element.
     *
     * @param reader Reader to read the element from.
     * @return A StructuredName object.
     */
    static StructuredName parse(XmlNodeReader reader) {
        Guard.notNull(reader, StringDecoder.decode(new byte[] {}));

        StructuredName structuredName = new StructuredName();
        do {
            reader.readNext();
            if (reader.getNodeType() == 1) {
                switch (FIELD_MAP.lookup(reader.getLocalName())) {
                case 0:
                    structuredName.setFamilyName(reader.readObject(String.class));
                    break;
                case 1:
                    structuredName.setGivenName(reader.readObject(String.class));
                    break;
                default:
                    break;
                }
            }
        } while (!reader.isEndElementOf(10, XmlNames.STRUCTURED_NAME));

        return structuredName;
    }

    /**
     * Sets a family name.
     */
    final void setFamilyName(String value) {
        this.familyName = value;
    }

    /**
     * Sets a given name.
     */
    final void setGivenName(String value) {
        this.givenName = value;
    }
}
