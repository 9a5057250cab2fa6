/*
 * Holds fixed boolean switches for this package, each set to true or false at compile time, plus
 * one mutable static timestamp. The class is package-private and final, and it has no methods.
 */
package com.belvovio.parser.internal.xps;

final class FeatureFlags
{
    static final boolean fastPathEnabled = true;

    static final boolean legacyRasterEnabled = false;

    static final boolean cacheResults = false;

    static final boolean traceOutput = false;

    static final boolean verboseLogging = false;

    /**
     * This is the only member that is not final, so any code in the package can change it at run
     * time. It starts at zero.
     */
    static long lastTickStamp = 0L;

    static final boolean skipValidation = false;

    static final boolean useFallbackFonts = false;

    static final boolean preserveOrder = false;

    static final boolean allowEmptyPages = false;

    static final boolean strictBounds = false;

    static final boolean deferredFlush = false;

    static final boolean clipToBounds = false;

    static final boolean smoothEdges = false;

    static final boolean coalesceWrites = true;

    static final boolean reuseBuffers = true;

    static final boolean emitMetadata = false;
}
