/*
 * Replaces every pixel that closely matches one color with another color, working in place on a
 * BGRA pixel buffer as one image transform step. initColors creates the two ColorFormat holders
 * and subscribes a handler to each, so editing either color triggers
 * onImageTransformOperationChanged. Each constructor therefore calls initColors before it fills in
 * the colors, then calls raiseChanged. transformPixels resolves both colors against the slide and
 * then walks the buffer four bytes at a time. getVersion adds the base version to both colors'
 * versions, so a change to either color changes the result.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class ColorChange extends ImageTransformOperation implements IColorChange, ColorReplaceListener {
    private ColorFormat fromColor;
    private ColorFormat toColor;
    /**
     * Defaults to true; when true the alpha channel must also match, and it is overwritten along
     * with the color.
     */
    private boolean useAlpha = true;

    ColorChange(ParentContainer parentImmediate) {
        super(parentImmediate);
        // initColors must run before anything touches fromColor or toColor, because it is what
        // creates them.
        initColors();
    }

    ColorChange(ColorFormat colorFrom, ColorFormat colorTo, boolean useAlpha, ParentContainer parentImmediate) {
        super(parentImmediate);
        initColors();
        fromColor.assign((IColorFormat) colorFrom);
        toColor.assign((IColorFormat) colorTo);
        this.useAlpha = useAlpha;
        raiseChanged();
    }

    ColorChange(Color2 colorFrom, Color2 colorTo, boolean useAlpha, ParentContainer parentImmediate) {
        super(parentImmediate);
        initColors();
        fromColor.setColor(colorFrom.copy());
        toColor.setColor(colorTo.copy());
        this.useAlpha = useAlpha;
        raiseChanged();
    }

    ColorChange(Color2 colorFrom, int colorTo, boolean useAlpha, ParentContainer parentImmediate) {
        super(parentImmediate);
        initColors();
        fromColor.setColor(colorFrom.copy());
        // The target is given as an int scheme color, which is only turned into a concrete color
        // when getColor is called with a slide in transformPixels.
        toColor.setSchemeColor(colorTo);
        this.useAlpha = useAlpha;
        raiseChanged();
    }

    /**
     * Both holders get this as their parent. Each handler forwards changes to
     * onImageTransformOperationChanged, so an edit made through getFromColor or getToColor updates
     * the operation's own change state.
     */
    private void initColors() {
        fromColor = new ColorFormat(this);
        toColor = new ColorFormat(this);

        this.fromColor.changed.add(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void invoke() {
                ColorChange.this.onImageTransformOperationChanged();
            }
        });
        this.toColor.changed.add(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void invoke() {
                ColorChange.this.onImageTransformOperationChanged();
            }
        });
    }

    @Override
    public final IColorFormat getFromColor() {
        return fromColor;
    }

    @Override
    public final IColorFormat getToColor() {
        return toColor;
    }

    @Override
    public final IColorChangeEffectiveData getEffective() {
        return getEffectiveData();
    }

    private ColorChangeData effectiveData;

    /**
     * The data object is created once and then refreshed from the cache on every call, so callers
     * always get the same instance with current contents.
     */
    final ColorChangeData getEffectiveData() {
        if (effectiveData == null)
            effectiveData = new ColorChangeData(this);
        effectiveData.updateFromCache(ColorChangeData.class);
        return effectiveData;
    }

    final boolean isUseAlpha() {
        return useAlpha;
    }

    /**
     * raiseChanged runs even when the new value equals the old one.
     */
    final void setUseAlpha(boolean value) {
        useAlpha = value;
        raiseChanged();
    }

    @Override
    PixelBuffer transformPixels(PixelBuffer pixelBuffer, IBaseSlide shape) {
        int i;

        // Both colors are resolved against the given slide with a null render context before any
        // pixel is read.
        Color2 fromPixelColor = fromColor.getColor(shape, null).copy();
        Color2 toPixelColor = toColor.getColor(shape, null).copy();

        // Pixels are stored as BGRA; a channel matches when it lies strictly within 17 of the source color.
        int fromRgbLowerBoundR = (((int) fromPixelColor.getR()) & 255) - 17;
        // Example: a source red of 200 gives bounds 183 and 217, and the strict comparisons accept
        // 184 to 216. For a source of 0 the lower bound is -17, so 0 to 16 match.
        int fromRgbUpperBoundR = (((int) fromPixelColor.getR()) & 255) + 17;
        int fromRgbLowerBoundG = (((int) fromPixelColor.getG()) & 255) - 17;
        int fromRgbUpperBoundG = (((int) fromPixelColor.getG()) & 255) + 17;
        int fromRgbLowerBoundB = (((int) fromPixelColor.getB()) & 255) - 17;
        int fromRgbUpperBoundB = (((int) fromPixelColor.getB()) & 255) + 17;

        // The alpha test is chosen once, outside the loops, rather than for every pixel.
        if (useAlpha) {
            int fromAlphaLowerBound = (((int) fromPixelColor.getA()) & 255) - 17;
            int fromAlphaUpperBound = (((int) fromPixelColor.getA()) & 255) + 17;

            // The buffer length is expected to be a multiple of four; byte i is blue, i+1 green,
            // i+2 red and i+3 alpha.
            for (i = 0; i < pixelBuffer.getData().length; i += 4) {
                if ((fromAlphaLowerBound < (pixelBuffer.getData()[i + 3] & 255) &&
                        (pixelBuffer.getData()[i + 3] & 255) < fromAlphaUpperBound)
                        && (fromRgbLowerBoundR < (pixelBuffer.getData()[i + 2] & 255) &&
                        (pixelBuffer.getData()[i + 2] & 255) < fromRgbUpperBoundR)
                        && (fromRgbLowerBoundG < (pixelBuffer.getData()[i + 1] & 255) &&
                        (pixelBuffer.getData()[i + 1] & 255) < fromRgbUpperBoundG)
                        && (fromRgbLowerBoundB < (pixelBuffer.getData()[i + 0] & 255) &&
                        (pixelBuffer.getData()[i + 0] & 255) < fromRgbUpperBoundB)) {
                    // Matching pixels are overwritten in place, and the same buffer object is
                    // returned.
                    pixelBuffer.getData()[i + 3] = toPixelColor.getA();
                    pixelBuffer.getData()[i + 2] = toPixelColor.getR();
                    pixelBuffer.getData()[i + 1] = toPixelColor.getG();
                    pixelBuffer.getData()[i + 0] = toPixelColor.getB();
                }
            }
        } else {
            // Here alpha is neither compared nor written, so every pixel keeps its own
            // transparency.
            for (i = 0; i < pixelBuffer.getData().length; i += 4) {
                if ((fromRgbLowerBoundR < (pixelBuffer.getData()[i + 2] & 255) &&
                        (pixelBuffer.getData()[i + 2] & 255) < fromRgbUpperBoundR)
                        && (fromRgbLowerBoundG < (pixelBuffer.getData()[i + 1] & 255) &&
                        (pixelBuffer.getData()[i + 1] & 255) < fromRgbUpperBoundG)
                        && (fromRgbLowerBoundB < (pixelBuffer.getData()[i + 0] & 255) &&
                        (pixelBuffer.getData()[i + 0] & 255) < fromRgbUpperBoundB)) {
                    pixelBuffer.getData()[i + 2] = toPixelColor.getR();
                    pixelBuffer.getData()[i + 1] = toPixelColor.getG();
                    pixelBuffer.getData()[i + 0] = toPixelColor.getB();
                }
            }
        }

        return pixelBuffer;
    }

    @Override
    String describe(IBaseSlide shape, RenderContext3 context) {
        // The description joins the base description, both resolved colors and the alpha flag.
        return StringHelper.concat(new Object[]{super.describe(shape, context), fromColor.getColor(shape, context), " ",
                toColor.getColor(shape, context), ' ', useAlpha});
    }

    @Override
    public long getVersion() {
        // Each term is masked to an unsigned 32-bit value and the sum wraps at 2^32; for example
        // 0xFFFFFFFF plus 1 gives 0.
        return ((((super.getVersion() & 0xFFFFFFFFL) +
                (fromColor.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                (toColor.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object obj) {
        // castTo yields null for null or for any object that is not a ColorChange, and equals then
        // returns false.
        ColorChange that = ObjectCasts.castTo(obj, ColorChange.class);
        if (that == null) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        return MiscUtils.sameObject(this.fromColor, that.fromColor) && MiscUtils.sameObject(this.toColor, that.toColor) && (this.useAlpha == that.useAlpha);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
