/*
 * Builds the container for an XMP namespace. The prefix and URI are checked, the URI is optionally
 * validated, and then it is looked up in a fixed list of seven known namespaces whose positions
 * select a dedicated schema class. A URI outside the list gets a generic XmpSchema that keeps the
 * caller's prefix and URI.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.imaging.lib.internal.core.UriHelper;
import com.belvovio.parser.internal.common.imaging.lib.internal.dublincore.DublinCoreSchema;
import com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia.DynamicMediaSchema;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.common.imaging.lib.internal.pdf.PdfSchema;
import com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop.PhotoshopProperties;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp3.XmpMetadata;
import com.belvovio.parser.internal.c.a.b.internal.xmpmm.XmpMmSchema;
import com.belvovio.parser.internal.common.imaging.lib.internal.xmprights.RightsManagementSchema;

/**
 * Factory of XMP schema containers.
 */
public class XmpSchemaFactory {

    /**
     * Each entry's position is its case number in createSchema's switch, so reordering or
     * inserting entries changes which class a URI gets.
     */
    private static final StringIndexMap knownNamespaces = new StringIndexMap(
            "http://purl.org/dc/elements/1.1/",
            "http://ns.adobe.com/pdf/1.3/",
            "http://ns.adobe.com/photoshop/1.0/",
            "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
            "http://ns.adobe.com/xap/1.0/mm/",
            "http://ns.adobe.com/xap/1.0/rights/",
            "http://ns.adobe.com/xap/1.0/"
    );

    /**
     * Creates XMP schema container with specified {@param prefix} and {@param namespaceUri}.
     *
     * @param prefix       The prefix for custom metadata container.
     * @param namespaceUri The namespace URI.
     * @param validate     if set <c>true</c>, namespace uri will be checked to be a valid URI.
     * @return Custom schema container.
     */
    public static XmpSchema createSchema(String prefix, String namespaceUri, boolean validate) {
        // A null or empty prefix is rejected even for known namespaces whose classes never receive
        // it.
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix", "Prefix could not be null or empty");
        }

        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException2("namespaceUri", "NamespaceUri could not be null or empty");
        }

        // Validation runs only when requested; with validate false, any non-empty string goes on
        // to the lookup.
        if (validate && !UriHelper.isValid(namespaceUri, 1)) {
            throw new ArgumentException2("NamespaceUri is not valid", "namespaceUri");
        }

        switch (knownNamespaces.indexOf(namespaceUri)) {
            case 0:
                return new DublinCoreSchema();
            case 1:
                return new PdfSchema();
            case 2:
                return new PhotoshopProperties();
            case 3:
                return new DynamicMediaSchema();
            case 4:
                return new XmpMmSchema();
            case 5:
                return new RightsManagementSchema();
            // The last known namespace is the only one whose class receives the caller's prefix
            // and URI.
            case 6:
                return new XmpMetadata(prefix, namespaceUri);
            // Any index not listed above, as for an unregistered URI, falls to the generic
            // container.
            default:
                return new XmpSchema(prefix, namespaceUri);
        }
    }


}
