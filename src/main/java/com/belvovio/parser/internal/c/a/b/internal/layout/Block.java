/*
 * Bundles a BitMatrix reference, four corner points and a rotation angle; constructors store the
 * given references without copying, and the no-argument one leaves them null and zero.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class Block {
    public BitMatrix parent;
    public IntPoint[] corners;
    public float rotation;

    public Block() {

    }

    public Block(BitMatrix parent, IntPoint[] corners, float rotation) {
        this.parent = parent;
        this.corners = corners;
        this.rotation = rotation;
    }

    public Block(BitMatrix parent, Quadrilateral region, float rotation) {
        // Order is top left, top right, bottom right, bottom left, so index 0 and index 2 are
        // opposite corners.
        IntPoint[] corners = {region.topLeft, region.topRight, region.bottomRight, region.bottomLeft};
        this.parent = parent;
        this.corners = corners;
        this.rotation = rotation;
    }
}
