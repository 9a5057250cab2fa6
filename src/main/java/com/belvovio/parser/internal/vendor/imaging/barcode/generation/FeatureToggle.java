package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

/**
 * Optional feature availability toggle
 *
 */
public class FeatureToggle {

    /**
     * Feature availability status
     */
    private boolean enabled;

    /**
     * Is the feature available
     */
    public boolean getEnabled() {
        // The value is false until it is set, since a boolean field starts as false.
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

}
