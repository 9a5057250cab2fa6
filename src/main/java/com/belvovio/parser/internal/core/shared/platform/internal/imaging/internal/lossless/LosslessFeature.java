/*
 * Names five lossless features with the ints 0 to 4, plus a count, and registers each name and
 * value pair with EnumBase through a nested registrar. Registration runs in the static block when
 * the class is initialised. Reading the int constants alone does not trigger it, because Java
 * inlines compile-time constants.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossless;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

public final class LosslessFeature extends EnumBase {
    /**
     * ARGB.
     */
    public static final int ARGB = 0;
    /**
     * Entropy.
     */
    public static final int ENTROPY = 1;
    /**
     * Predictor.
     */
    public static final int PREDICTOR = 2;
    /**
     * Color transformation.
     */
    public static final int COLOR_TRANSFORM = 3;
    /**
     * Color indexing.
     */
    public static final int COLOR_INDEXING = 4;
    /**
     * Equals the number of features before it (0 to 4), so it can size an array indexed by them.
     */
    public static final int NB = 5;
    static {
        // Runs once, when the class is initialised.
        register(new LosslessFeatureRegistrar());
    }

    /**
     * Private constructor so the class is used only for its constants.
     */
    private LosslessFeature() {
    }

    private static final class LosslessFeatureRegistrar extends EnumRegistration {
        LosslessFeatureRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(LosslessFeature.class, Integer.class);
            // Registered names are in mixed case rather than the upper-case field names, and the
            // count is registered along with the features.
            addConstant("Argb", ARGB);
            addConstant("Entropy", ENTROPY);
            addConstant("Predictor", PREDICTOR);
            addConstant("ColorTransform", COLOR_TRANSFORM);
            addConstant("ColorIndexing", COLOR_INDEXING);
            addConstant("Nb", NB);
        }
    }
}
