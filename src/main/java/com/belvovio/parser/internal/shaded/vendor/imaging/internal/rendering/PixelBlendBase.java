package com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.AlphaBlendRecord;
import com.belvovio.parser.internal.metafile.records3.BlendFunction;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

/**
 * Base pixel blend functionality.
 */
public abstract class PixelBlendBase extends ImagePaintOperation {
    protected PixelBlendBase(RenderVisitor visitor) {
        super(visitor);
    }

    /**
     * Executes blend operation.
     *
     * @param nextRecord   Next record.
     * @param graphState2   Graphics state.
     */
    @Override
    public void execute(EmfRecord2 nextRecord, GraphicsState2 graphState2) {
        // The cast throws ClassCastException for any record that is not an AlphaBlendRecord, so
        // this operation must only be bound to alpha blend records.
        blendRecord((AlphaBlendRecord) nextRecord, graphState2);
    }

    /**
     * Performs the blend.
     *
     * @param record         Alpha blend record.
     * @param graphState2    Graphics state.
     */
    protected abstract void blendRecord(AlphaBlendRecord record, GraphicsState2 graphState2);

    /**
     * Combines two pixels.
     *
     * @param src       Color of source pixel.
     * @param dst       Color of target pixel.
     * @param function  Blend function help record.
     * @param readAlpha Blend the alpha channel too; otherwise the result is opaque.
     * @return Returns result pixel.
     */
    protected final long blendPixels(long src, long dst, BlendFunction function, boolean readAlpha) {
        // get color parts using bitwise operations
        byte sa = (byte) (((src & 0xffffffffL) >> 24) & 0xffffffffL); // source alpha
        // Each channel is taken as a signed byte, so every later use masks it with 0xff to get
        // back the 0..255 range before doing arithmetic.
        byte da = (byte) (((dst & 0xffffffffL) >> 24) & 0xffffffffL); // dest alpha

        byte sr = (byte) (((src & 0xffffffffL) >> 16) & 0xffffffffL); // source red
        byte dr = (byte) (((dst & 0xffffffffL) >> 16) & 0xffffffffL); // dest red

        byte sg = (byte) (((src & 0xffffffffL) >> 8) & 0xffffffffL); // source green
        byte dg = (byte) (((dst & 0xffffffffL) >> 8) & 0xffffffffL); // dest green

        byte sb = (byte) (((src & 0xffffffffL) >> 0) & 0xffffffffL); // source blue
        byte db = (byte) (((dst & 0xffffffffL) >> 0) & 0xffffffffL); // dest blue

        // define resulting values
        long result;

        // opaque alpha channel
        final long A = 0xff000000L; // alpha

        // get constant alpha
        float a = (function.getConstantAlpha() & 0xff) / (float) 255;

        // check if the source pixel has its own alpha
        if (function.getAlphaFormat() == 0) // normal blend if source pixel is no-alpha pixel
        {
            // do blending for normal pixel
            int r = ObjectCasts.toInt32((sr & 0xff) * a + (dr & 0xff) * (1 - a), 13);
            // Constant alpha a runs from 0 to 1; with a = 0.5, src red 200 and dst red 100 give
            // 200*0.5 + 100*0.5 = 150.
            int g = ObjectCasts.toInt32((sg & 0xff) * a + (dg & 0xff) * (1 - a), 13);
            int b = ObjectCasts.toInt32((sb & 0xff) * a + (db & 0xff) * (1 - a), 13);

            if (readAlpha) {
                // Alpha is blended with the same constant-alpha weighting as the colour channels,
                // so a source alpha of 255 at a = 1 stays 255.
                int alpha = ObjectCasts.toByte((sa & 0xff) * a + (da & 0xff) * (1 - a), 13);
                result = ((alpha & 0xff) << 24 | r << 16 | g << 8 | b) & 0xffffffffL;
            } else {
                // Without readAlpha, the destination alpha is dropped and the result is forced
                // fully opaque.
                result = (A | r << 16 | g << 8 | b) & 0xffffffffL;
            }
        } else // source pixel has its own alpha
        {
            // so, use premultiplied source pixel
            float r1 = (sr & 0xff) * a;
            // The source colour is scaled only by the constant alpha; the per-pixel source alpha
            // is not applied here and is used only to weaken the destination.
            float g1 = (sg & 0xff) * a;
            float b1 = (sb & 0xff) * a;

            // do blending for resulting pixel
            // The destination is kept in proportion to the inverse of the source alpha scaled by
            // the constant alpha. With sa = 255 and a = 1 the destination drops out, and with
            // sa = 0 or a = 0 all of it is kept.
            float keep = 1 - (sa & 0xff) * a / (float) 255;
            int r = ObjectCasts.toInt32(r1 + keep * (dr & 0xff), 13);
            int g = ObjectCasts.toInt32(g1 + keep * (dg & 0xff), 13);
            int b = ObjectCasts.toInt32(b1 + keep * (db & 0xff), 13);

            if (readAlpha) {
                // The effective source alpha is rounded to an integer before it is blended, so it
                // matches the integer channel math.
                float a1 = ObjectCasts.toInt32((sa & 0xff) * a, 13);

                int alpha = ObjectCasts.toByte(a1 + (1 - a1 / (float) 255) * (da & 0xff), 13);
                // Shifting the int channels and masking with 0xffffffffL keeps the packed ARGB
                // value non-negative within 32 bits.
                result = ((alpha & 0xff) << 24 | r << 16 | g << 8 | b) & 0xffffffffL;
            } else {
                result = (A | r << 16 | g << 8 | b) & 0xffffffffL;
            }
        }

        return result;
    }
}
