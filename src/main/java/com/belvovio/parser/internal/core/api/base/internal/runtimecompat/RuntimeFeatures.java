package com.belvovio.parser.internal.core.api.base.internal.runtimecompat;

import com.belvovio.parser.internal.xml.validation.CipherProvider;
import com.belvovio.parser.internal.xml.validation.CipherProviders;
import com.belvovio.parser.internal.xml.validation.DefaultCipherProvider;

/**
 * Lightweight runtime feature flags and helper factories.
 */
public final class RuntimeFeatures {
    /**
     * Constant answers: supported is always true and legacy is always false.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isLegacy() {
        return false;
    }

    /**
     * Always false, so createProvider always returns a new DefaultCipherProvider rather than the
     * shared instance.
     */
    private static boolean checkFlag() {
        return false;
    }

    public static CipherProvider createProvider() {
        if (checkFlag()) {
            // Shared instance when the flag is set
            return CipherProviders.INSTANCE;
        }
        // Default to a basic provider implementation
        return new DefaultCipherProvider();
    }
}
