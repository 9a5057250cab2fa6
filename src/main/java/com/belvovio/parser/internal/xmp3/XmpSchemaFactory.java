/*
 * Builds the schema object for a namespace URI. Namespaces listed in a fixed table get their
 * dedicated schema classes, and any other URI gets a generic XmpSchema with the caller's prefix
 * and URI. Both arguments are checked first, and the validate flag also requires the URI to be
 * well formed.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.lib.core.internal.dublincore.DublinCoreSchema;
import com.belvovio.parser.internal.c.a.s.internal.xmpdm.XmpDynamicMediaSchema;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.bundled.lib.core.internal.pdf.PdfSchema;
import com.belvovio.parser.internal.c.a.s.internal.xmp.PhotoshopNamespace;
import com.belvovio.parser.internal.bundled.lib.core.internal.xmpbasic.XmpBasicSchema;
import com.belvovio.parser.internal.xmp2.XmpMmSchema;
import com.belvovio.parser.internal.bundled.lib.core.internal.xmprights.XmpRightsSchema;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.UriHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

/**
 * The XMP schema factory.
 */
public class XmpSchemaFactory
{
    /**
     * Table order matters, because the switch in createSchema maps each position to a schema
     * class. Inserting or reordering entries changes which class is built.
     */
    private static final NameTable namespaceTable =
        new NameTable("http://purl.org/dc/elements/1.1/", "http://ns.adobe.com/pdf/1.3/",
            "http://ns.adobe.com/photoshop/1.0/", "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
            "http://ns.adobe.com/xap/1.0/mm/", "http://ns.adobe.com/xap/1.0/rights/", "http://ns.adobe.com/xap/1.0/");

    /**
     * The method creates an XmpSchema for the specified namespaceUri. If the method is not able to create a
     * specific schema for the namespaceUri then a general XmpSchema based on the specified prefix and
     * namespaceUri is returned.
     */
    public static XmpSchema createSchema(String prefix, String namespaceUri, boolean validate)
    {
        if (StringHelper.isNullOrEmpty(prefix))
        {
            throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        }

        if (StringHelper.isNullOrEmpty(namespaceUri))
        {
            throw new ArgumentNullException("namespaceUri", "NamespaceUri could not be null or empty");
        }

        if (validate)
        {
            // Validation runs only on request; without it any non-empty string is accepted, and an
            // unmatched one ends in the generic schema.
            if (!UriHelper.isWellFormedUriString(namespaceUri, 1))
            {
                throw new ArgumentException("NamespaceUri is not valid", "namespaceUri");
            }
        }

        // Example: the PDF namespace sits at position 1 and yields PdfSchema, while a URI absent
        // from the table matches no case and falls through to the generic schema.
        switch (namespaceTable.indexOf(namespaceUri))
        {
            case 0:
                // For positions 0 to 5 the given prefix is not passed on, because the dedicated
                // classes are built without arguments.
                return new DublinCoreSchema();

            case 1:
                return new PdfSchema();

            case 2:
                return new PhotoshopNamespace();

            case 3:
                return new XmpDynamicMediaSchema();

            case 4:
                return new XmpMmSchema();

            case 5:
                return new XmpRightsSchema();

            case 6:
                // Only this case passes prefix and namespaceUri to the schema it builds.
                return new XmpBasicSchema(prefix, namespaceUri);
        }

        return new XmpSchema(prefix, namespaceUri);
    }
}
