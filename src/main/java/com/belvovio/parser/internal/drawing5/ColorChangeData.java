/*
 * Holds the effective from-color, to-color and alpha flag of a color-change effect, and applies
 * that replacement to a pixel buffer. copyFrom builds an instance from an inherited instance plus
 * the overrides in a ColorChange. onSlideChanged resolves both colors against a slide.
 * applyColorChange reads whatever colors the two resolvers currently hold, and createDefault or
 * onSlideChanged set those colors. Both resolvers are created lazily by their getters and are
 * shared by the comparison, copy and resolve paths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.awt.Color;

final class ColorChangeData extends EffectCache<ColorChange, ColorChangeData> implements IColorChangeEffectiveData {
    ColorResolver fromColorFormat;
    ColorResolver toColorFormat;
    /**
     * Tri-state flag: -1 is unset, 0 is false and 1 is true. getUseAlpha returns true only for 1,
     * so an unset flag reads as false. describe prints the raw value through NullableBool.
     */
    private byte useAlpha = -1;
    /**
     * Built once when the class loads, with no ColorChange behind it.
     */
    static final ColorChangeData DEFAULT = createDefault();

    ColorChangeData(ColorChange change) {
        super(change, ColorChange.class, ColorChangeData.class);
    }

    @Override
    public final Color getFromColor() {
        return Color2.toAwtColor(this.getFromColorData());
    }

    Color2 getFromColorData() {
        return this.fromColorFormat.getResolvedColor();
    }

    @Override
    public final Color getToColor() {
        return Color2.toAwtColor(this.getToColorData());
    }

    Color2 getToColorData() {
        return this.toColorFormat.getResolvedColor();
    }

    @Override
    public final boolean getUseAlpha() {
        return this.useAlpha == 1;
    }

    static ColorChangeData createDefault() {
        ColorChangeData data = new ColorChangeData((ColorChange) null);
        // Each resolver receives its own copy() result rather than the shared default Color2
        // instance.
        data.getFromColorFormat().setResolvedColor(Color2.getDefaultColor().copy());
        data.getToColorFormat().setResolvedColor(Color2.getDefaultColor().copy());
        // The default reads as an explicit false instead of unset.
        data.useAlpha = 0;
        return data;
    }

    @Override
    void copyFrom(Copyable source, ColorChange change) {
        ColorChangeData other = (ColorChangeData) source;
        // Starts from the inherited flag, then lets the change's own flag replace it.
        this.useAlpha = other.useAlpha;
        byte changeUseAlpha = change.isUseAlpha() ? (byte) 1 : 0;
        if (changeUseAlpha != -1) {
            this.useAlpha = changeUseAlpha;
        }

        // The change's colors are cast to ColorFormat, so any other IColorFormat implementation
        // fails here with a ClassCastException.
        this.getFromColorFormat().inheritFromWithFormat(other.getFromColorFormat(), (ColorFormat) change.getFromColor());
        this.getToColorFormat().inheritFromWithFormat(other.getToColorFormat(), (ColorFormat) change.getToColor());
    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext context) {
        // Both colors are re-resolved for the new slide, so a color that depends on the slide or
        // theme follows it.
        this.getFromColorFormat().resolve(slide, context);
        this.getToColorFormat().resolve(slide, context);
    }

    @Override
    boolean isEqualTo(ColorChangeData other) {
        if (other == null) {
            return false;
        } else if (ObjectUtils.isSameReference(this, other)) {
            return true;
        } else {
            // The flags are compared as booleans, so -1 and 0 count as equal. The getters create
            // missing resolvers before the equals call.
            return this.getUseAlpha() == other.getUseAlpha() && this.getFromColorFormat().equals(other.getFromColorFormat()) && this.getToColorFormat().equals(other.getToColorFormat());
        }
    }

    /**
     * Creates the resolver on first use, so callers never receive null from this getter.
     */
    final ColorResolver getFromColorFormat() {
        if (this.fromColorFormat == null) {
            this.fromColorFormat = new ColorResolver();
        }

        return this.fromColorFormat;
    }

    final ColorResolver getToColorFormat() {
        if (this.toColorFormat == null) {
            this.toColorFormat = new ColorResolver();
        }

        return this.toColorFormat;
    }

    @Override
    public PixelBuffer applyColorChange(PixelBuffer pixels) {
        // Only copies are read, so the resolvers' colors are not touched while the buffer is
        // rewritten.
        Color2 fromColor = this.getFromColorData().copy();
        Color2 toColor = this.getToColorData().copy();
        // Channels within 17 of the source color count as a match.
        int minRed = (fromColor.getR() & 255) - 17;
        // Both bounds are exclusive and are not clamped. A source red of 200 matches 184..216,
        // while a source red of 5 gives -12..22 and so matches 0..21.
        int maxRed = (fromColor.getR() & 255) + 17;
        int minGreen = (fromColor.getG() & 255) - 17;
        int maxGreen = (fromColor.getG() & 255) + 17;
        int minBlue = (fromColor.getB() & 255) - 17;
        int maxBlue = (fromColor.getB() & 255) + 17;
        // Pixels are stored as B, G, R, A bytes.
        if (this.getUseAlpha()) {
            // Alpha takes part in the match only in this branch. A matching pixel then gets all
            // four channels replaced, including alpha.
            int minAlpha = (fromColor.getA() & 255) - 17;
            int maxAlpha = (fromColor.getA() & 255) + 17;

            // The loop steps one 4-byte pixel at a time. The & 255 turns each signed byte into
            // 0..255 before it is compared.
            for (int i = 0; i < pixels.getData().length; i += 4) {
                if (minAlpha < (pixels.getData()[i + 3] & 255) && (pixels.getData()[i + 3] & 255) < maxAlpha && minRed < (pixels.getData()[i + 2] & 255) && (pixels.getData()[i + 2] & 255) < maxRed && minGreen < (pixels.getData()[i + 1] & 255) && (pixels.getData()[i + 1] & 255) < maxGreen && minBlue < (pixels.getData()[i] & 255) && (pixels.getData()[i] & 255) < maxBlue) {
                    pixels.getData()[i + 3] = toColor.getA();
                    pixels.getData()[i + 2] = toColor.getR();
                    pixels.getData()[i + 1] = toColor.getG();
                    pixels.getData()[i] = toColor.getB();
                }
            }
        } else {
            // Without the alpha flag, the pixel's alpha byte is neither tested nor changed.
            for (int i = 0; i < pixels.getData().length; i += 4) {
                if (minRed < (pixels.getData()[i + 2] & 255) && (pixels.getData()[i + 2] & 255) < maxRed && minGreen < (pixels.getData()[i + 1] & 255) && (pixels.getData()[i + 1] & 255) < maxGreen && minBlue < (pixels.getData()[i] & 255) && (pixels.getData()[i] & 255) < maxBlue) {
                    pixels.getData()[i + 2] = toColor.getR();
                    pixels.getData()[i + 1] = toColor.getG();
                    pixels.getData()[i] = toColor.getB();
                }
            }
        }

        // The buffer is changed in place, and the same object is returned.
        return pixels;
    }

    @Override
    public String describe() {
        // A resolver that was never created prints as an empty string, and the getters are not
        // used, so describe creates nothing.
        return StringHelper.concat(new Object[]{super.describe(), Character.valueOf(' '), this.fromColorFormat != null ? this.fromColorFormat.toString() : "", Character.valueOf(' '), this.toColorFormat != null ? this.toColorFormat.toString() : "", Character.valueOf(' '), EnumHelper.format(NullableBool.class, this.useAlpha)});
    }
}
