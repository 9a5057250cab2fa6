/*
 * Converts pixels through an ICC colour transform. The constructor adds a source profile and then
 * a destination profile to a CachedTransform, falling back to built-in profiles when either one
 * throws InvalidProfileException. convertPixels reads each pixel's source components, scales them
 * to 0..1, runs them through the transform and scales the results back to bytes.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.icc.CachedTransform;
import com.belvovio.parser.internal.c.a.e.internal.icc.InvalidProfileException;
import com.belvovio.parser.internal.libs.ported.imaging.system.collections.generic.Dictionary;

public class ProfiledConverter extends PixelConverter {

    /**
     * Set once in the constructor and called once per pixel in convertPixels.
     */
    protected ColorTransform2 transform;
    private Dictionary<Object, double[]> cache = new Dictionary<Object, double[]>();

    public ProfiledConverter(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes, StreamSlice srcProfile, StreamSlice dstProfile) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
        this.transform = new CachedTransform();

        try {
            // If the source profile is rejected, the SWOP profile from IccProfiles is added
            // instead, so the source profile is still added before the destination profile.
            this.transform.addProfile(srcProfile.getBaseStream());
        } catch (InvalidProfileException ignored) {
            this.transform.addProfile(IccProfiles.createSwopProfile().getStream());
        }

        try {
            // A rejected destination profile is replaced by the default CMYK profile from
            // IccProfiles.
            this.transform.addProfile(dstProfile.getBaseStream());
        } catch (InvalidProfileException ignored) {
            this.transform.addProfile(IccProfiles.createDefaultCmykProfile().getStream());
        }
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        // n is the number of bytes read per source pixel and nNorm the number of bytes written per
        // destination pixel, one byte per component.
        int n = sourceFormat.getComponentCount();
        int nNorm = destinationFormat.getComponentCount();

        for (int iy = 0; iy < h; ++iy) {
            int inRow = srcOffset + sourceLineSize * iy;
            int outRow = dstOffset + dstStride * iy;
            // Both buffers are allocated once per row and reused for every pixel in it;
            // transformPixels fills norm2 from norm1.
            double[] norm1 = new double[n];
            double[] norm2 = new double[nNorm];
            int inCol = inRow;

            for (int ix = 0; ix < w; ++ix) {
                for (int i = 0; i < n; ++i) {
                    // Each byte is scaled to 0..1: 0xFF gives 1.0 and 0x80 gives about 0.502.
                    norm1[i] = ((src[inCol++] & 0xFF) / 255.0);
                }

                this.transform.transformPixels(norm1, norm2);

                for (int i = 0; i < nNorm; ++i) {
                    // outRow keeps advancing across the row. The cast truncates, so 0.5 becomes
                    // 127.5 and is stored as 127, and 1.0 gives 255, stored as 0xFF.
                    dst[outRow++] = (byte) (norm2[i] * 0xFF);
                }
            }
        }
    }
}
