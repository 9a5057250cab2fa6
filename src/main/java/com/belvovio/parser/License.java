package com.belvovio.parser;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Set the product license.
 */
public final class License {

    /**
     * Sets the product license.
     * An empty path resets the license.
     *
     * @param filePath The file path.
     */
    public final void setLicense(String filePath) {
        try {
            // Only an exactly empty path resets; a null path goes on to FileInputStream.
            if ("".equals(filePath)) {
                DateTimeFormatter.resetLicense();
                return;
            }
            InputStream stream = null;
            try {
                stream = new FileInputStream(filePath);
                this.setLicense(stream);
            } finally {
                // The file stream is closed even if applying the license throws.
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            // Checked exceptions, including a missing file, are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the product license.
     *
     * @param stream The file stream.
     */
    public final void setLicense(InputStream stream) {
        LicenseManager lic = new LicenseManager();
        lic.validate(StreamAdapter.fromInputStream(stream), new ObfuscatedStrings());
    }
}
