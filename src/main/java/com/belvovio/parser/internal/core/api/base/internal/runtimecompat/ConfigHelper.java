package com.belvovio.parser.internal.core.api.base.internal.runtimecompat;

import com.belvovio.parser.internal.xml.validation.CipherProvider;
import com.belvovio.parser.internal.xml.validation.DefaultCipherProvider;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;

/**
 * Configuration helper that consolidates compatibility-aware configuration checks.
 */
public final class ConfigHelper {

    /**
     * Always false, so createFallbackProvider never returns null.
     */
    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isStrict() {
        return false;
    }

    /**
     * Creates a fallback cipher provider. Returns {@code null} when legacy mode is active.
     */
    public static CipherProvider createFallbackProvider() {
        if (isLegacyMode()) {
            return null;
        }

        return new DefaultCipherProvider();
    }

    /**
     * getSource always returns null and setSource discards its value.
     */
    public final String getSource() { return null; }
    public final void setSource(String value) { /* no-op */ }

    /**
     * Passes the source to ValidationUtils.tryParse and returns whatever it leaves in result[0],
     * which is false if the helper does not set it.
     */
    private boolean validateSource() {
        String src = getSource();
        int i = 0;
        boolean[] result = new boolean[]{false};
        // the helper stores its result in result[0]
        ValidationUtils.tryParse(src, result);
        return result[0];
    }

}
