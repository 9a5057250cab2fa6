package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 * ICC profile 'mAB ' tag.
 */
class IdentityCurveTag extends LutBtoATag {
    /**
     * Initializes a new 'mAB ' profile tag.
     */
    public IdentityCurveTag() {
        super();
        // Same reading as the parent, but with the direction flag cleared.
        forward = false;
    }

    /**
     * Validates 'mAB ' signature.
     */
    @Override
    protected void validateSignature() {
        // Only 'mAB ' is accepted, although the class reuses the 'mBA ' reader.
        if (signature != 1832993312) {
            throw new InvalidProfileException();
        }
    }
}
