package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/// <summary>
/// Interface for common functionality of layer effects
/// </summary>
public interface Effect {
    /// <summary>
    /// Applies the effect to the source pixels.
    /// </summary>
    /// <param name="sourcePixels">The source pixels.</param>
    /// <param name="layerEffects">The global layer effects.</param>
    /// <param name="bounds">The source pixels bounds.</param>
    /// <param name="resolution">The resolution.</param>
    /// <param name="matte">The matte.</param>
    /// <param name="sourceLayer">The source layer.</param>
    /// <returns>The pixels and bounds with applied effect.</returns>
    PixelResult<int[], Rectangle2> applyEffect(int[] sourcePixels, LayerEffects layerEffects, Rectangle2 bounds, Point2 resolution, Point2 matte, PsdLayer sourceLayer);

    /// <summary>
    /// Writes the effect information to a descriptor.
    /// </summary>
    void writeDescriptor();

    /**
     * Numeric effect kind; ColorOverlayEffect returns 6.
     */
    int getEffectType();

    boolean isEnabled();

    void setEnabled(boolean value);

    /**
     * In ColorOverlayEffect this holds a blend mode code, not a color.
     */
    long getColor();

    void setColor(long value);


    /**
     * Signed byte holding 0 to 255; mask with 0xff before doing arithmetic.
     */
    byte getOpacity();

    void setOpacity(byte value);


    boolean isPresent();

    void setPresent(boolean value);


    boolean isShowInDialog();

    void setShowInDialog(boolean value);

}
