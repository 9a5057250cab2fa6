/*
 * Records at construction whether the doctype names HTML with a public identifier that the name
 * table maps to 0. DocumentType2 keeps the raw fields, and isStrict reports the flag, which
 * otherwise stays false.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.dom.DocumentType2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;

public class HtmlDocType extends DocumentType2 {
    private boolean strict;

    private static final NameTable PUBLIC_ID = new NameTable("-//W3C//DTD HTML 4.01//EN");

    public final boolean isStrict() {
        return this.strict;
    }

    public HtmlDocType(String name, String publicId, String systemId, String internalSubset, XmlDocument2 ownerDocument) {
        super(name, publicId, systemId, internalSubset, ownerDocument);
        if (!StringExtensions.isNullOrEmpty(name)) {
            // The name check ignores case, so "html" qualifies too; a null or empty public
            // identifier leaves strict false.
            if (StringExtensions.equals(StringExtensions.toUpperCase(name), "HTML") && !StringExtensions.isNullOrEmpty(publicId)) {
                // The public identifier is upper-cased before lookup; only a result of 0 sets
                // strict.
                switch (PUBLIC_ID.get(StringExtensions.toUpperCase(publicId))) {
                    case 0:
                        this.strict = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
