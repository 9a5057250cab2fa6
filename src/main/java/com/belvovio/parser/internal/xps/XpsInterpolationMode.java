/*
 * Two color interpolation modes, with a copying values accessor and lookup by name.
 */
package com.belvovio.parser.internal.xps;

public enum XpsInterpolationMode {
        SRgbLinearInterpolation,
        ScRgbLinearInterpolation;
        
        public static XpsInterpolationMode[] cloneValues()
        {
                return values().clone();
        }
        
        public static XpsInterpolationMode fromName(String name)
        {
                // Throws IllegalArgumentException for a name that matches no constant exactly.
                return Enum.valueOf(XpsInterpolationMode.class, name);
        }
}
