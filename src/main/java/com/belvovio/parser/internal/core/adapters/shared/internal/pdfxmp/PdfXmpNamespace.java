/*
 * XMP schema for the "pdf" prefix whose string setter rejects empty keys and sends one particular
 * key through the formatted-property path.
 */
package com.belvovio.parser.internal.core.adapters.shared.internal.pdfxmp;

import com.belvovio.parser.internal.core.adapters.shared.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.adapters.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.xmp3.XmpSchema;

public final class PdfXmpNamespace extends XmpSchema {
    public PdfXmpNamespace() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }
    @Override
    public void setStringProperty(final String s, final String s2) {
        // A null or empty key throws before anything is stored.
        if (StringHelper.isNullOrEmpty(s)) {
            throw new ArgumentNullException("key", "Pdf property could not be null");
        }
        // Only the comparison uses the normalized key; the key is passed on as given.
        if (PdfSchemaKeys.FORMATTED_KEY.equals(StringHelper.normalize(s))) {
            this.setFormattedProperty(s, s2);
        }
        else {
            super.setStringProperty(s, s2);
        }
    }
}
