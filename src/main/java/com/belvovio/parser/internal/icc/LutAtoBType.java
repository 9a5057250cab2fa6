/*
 * Reads an 'mAB ' tag with the 'mBA ' reader; clearing useSharedCount swaps the counts, so curvesB
 * and curvesG take countB and curvesR takes countA.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

class LutAtoBType extends LutBtoAType {
    public LutAtoBType() {
        super();
        this.useSharedCount = false;
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.LutAtoBType) {
            throw new DataException();
        }
    }
}
