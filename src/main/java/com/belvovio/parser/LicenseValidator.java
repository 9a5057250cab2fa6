/*
 * Entry point that picks a license index from the document, passes the matching file name to
 * setLicense, and reports evaluateLicense.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

class LicenseValidator {

    public static boolean isLicensed() {
        return LicenseState.evaluateLicense() == LicenseType.Licensed;
    }

    public void loadLicense(Stream stream, String... fileName) throws Exception {

        if (stream == null)
            throw new IllegalArgumentException("stream");

        LicenseState ls  = new LicenseState();

        ls.licenseIndex = ls.getDocumentProductIndex(stream);

        if (ls.licenseIndex >= fileName.length)
            throw new RuntimeException("b244d6f4731f");

        // Rewinds because reading the product index consumed the stream.
        stream.setPosition(0);

        ls.setLicense(stream.toInputStream(), fileName[ls.licenseIndex]);
    }

}
