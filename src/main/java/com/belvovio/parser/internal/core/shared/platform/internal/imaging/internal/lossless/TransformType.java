/*
 * Names the four lossless transform kinds with the ints 0 to 3 and registers each under a
 * mixed-case name with EnumBase once, when the class is initialised. Because the values are
 * contiguous from zero, a four-entry array can be indexed by them.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossless;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Transformation types
 */
public final class TransformType extends EnumBase {
    /** Predictor transformation. */
    public static final int PREDICTOR_TRANSFORM = 0;
    /** Color transform.  */
    public static final int COLOR_TRANSFORM = 1;
    /** Subtract green transform. */
    public static final int SUBTRACT_GREEN = 2;
    /** Color indexing transform. */
    public static final int COLOR_INDEXING_TRANSFORM = 3;
    static {
        // Runs at class initialisation, not when an inlined constant is read.
        register(new TransformTypeRegistrar());
    }

    private TransformType() {
    }

    private static final class TransformTypeRegistrar extends EnumRegistration {
        TransformTypeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(TransformType.class, Integer.class);
            addConstant("PredictorTransform", PREDICTOR_TRANSFORM);
            addConstant("ColorTransform", COLOR_TRANSFORM);
            addConstant("SubtractGreen", SUBTRACT_GREEN);
            addConstant("ColorIndexingTransform", COLOR_INDEXING_TRANSFORM);
        }
    }
}
