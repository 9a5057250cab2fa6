/*
 * Sets up write parameters that allow compression and preselect the first of BmpConstants'
 * compression type names, under the default compression mode.
 */
package com.belvovio.parser.internal.c.a.e.internal.bmp;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class BmpWriteParam extends ImageWriteParam {
    public BmpWriteParam() {
        this(null);
    }

    public BmpWriteParam(Locale locale) {
        super(locale);
        canWriteCompressed = true;
        compressionTypes = BmpConstants.compressionTypeNames;
        compressionMode = MODE_DEFAULT;

        compressionType = BmpConstants.compressionTypeNames[0];
    }
}
