/*
 * Turns a Transform and a Geometry into a warped sampling grid and renders that grid into an
 * inverted, adaptively thresholded bitmap. forwardTile and inverseTile differ only in nearest
 * versus bilinear sampling. Both threshold against the mask from Transform.getIndices on the
 * unwarped input and then invert the bits.
 */
package com.belvovio.parser.internal.imaging.segment;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.MmdGrid;
import com.belvovio.parser.internal.barcode.scanning.GridTransform;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.Transform;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

public class TileOps {
    public static ByteBitmap2 forwardTile(Transform t, MmdGrid matrix, ByteBitmap2 input) {
        ByteBitmap2 image = GridTransform.nearestWarp(input, matrix, (byte) -1);
        ByteBitmap2 mask = t.getIndices(input, false);
        return BitmapChecks.invertBits(Binarization.applyAdaptiveThreshold(image, mask));
    }

    public static ByteBitmap2 inverseTile(Transform t, MmdGrid matrix, ByteBitmap2 input) {
        ByteBitmap2 image = GridTransform.bilinearWarp(input, matrix, (byte) -1);
        ByteBitmap2 mask = t.getIndices(input, false);
        return BitmapChecks.invertBits(Binarization.applyAdaptiveThreshold(image, mask));
    }

    /**
     * Passes height before width to warpGrid, along with the given cellW, cellH and amplify.
     */
    public static MmdGrid scaledMatrix(Transform t, Geometry geometry, double cellW, double cellH, double amplify) {
        Quadrangle quad = t.toQuad();
        MmdGrid matrix = GridTransform.warpGrid(quad, geometry.height, geometry.width, cellW, cellH, amplify);
        return matrix;
    }

    public static MmdGrid defaultMatrix(Transform t, Geometry geometry) {
        // Same as scaledMatrix with cellW 5.0, cellH 0.0 and amplify 0.0.
        return GridTransform.warpGrid(t.toQuad(), geometry.height, geometry.width, 5.0d, 0.0d, 0.0d);
    }
}
