/*
 * Holds the effective pattern fill for a shape: a style byte plus fore and back color resolvers.
 * applyLocalData copies the parent's values, then overrides them with local values that are set.
 * applySlideData resolves both colors against a slide. createTile renders the style's mask into a
 * bitmap, blending the two colors pixel by pixel.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Color;
import java.awt.image.BufferedImage;

final class PatternFillData extends FormatDataBase<PatternFormat, PatternFillData> implements IPatternFormatEffectiveData {
    /**
     * Used as an index into PatternFormat.patternCache when a tile is built.
     */
    byte patternStyle;
    final ColorResolver foreColorData = new ColorResolver();
    final ColorResolver backColorData = new ColorResolver();

    final void resetColorData() {
        this.foreColorData.reset();
        this.backColorData.reset();
    }

    public final byte getPatternStyle() {
        return this.patternStyle;
    }

    public final Color getForeColor() {
        return Color2.toAwtColor(this.getForeColorData());
    }

    final Color2 getForeColorData() {
        return this.foreColorData.getResolvedColor();
    }

    public final Color getBackColor() {
        return Color2.toAwtColor(this.getBackColorData());
    }

    final Color2 getBackColorData() {
        return this.backColorData.getResolvedColor();
    }

    public final BufferedImage getTileImage(Color backColor, Color foreColor) {
        // AWT colors are converted to the internal color type before the tile is built, and the
        // result is converted back to a BufferedImage.
        return Bitmap2.toBufferedImage(this.createTileImage(Color2.fromAwtColor(backColor), Color2.fromAwtColor(foreColor)));
    }

    final Bitmap2 createTileImage(Color2 backColorData, Color2 foreColorData) {
        return createTile(2498570, this.getPatternStyle(), backColorData.copy(), foreColorData.copy());
    }

    static Bitmap2 createTile(int tileId, byte patternStyle, Color2 backColor, Color2 foreColor) {
        // A style whose cached mask is null falls back to the mask at index 1.
        byte[][] fm = PatternFormat.patternCache.get_Item((int)patternStyle).pattern;
        if (fm == null) {
            fm = PatternFormat.patternCache.get_Item((int)1).pattern;
        }

        // Width comes from the mask's second dimension (columns) and height from its first (rows),
        // matching setPixel(x, y) with fm[y][x].
        Bitmap2 tile = new Bitmap2(ArrayHelper2.wrap(fm, 2).getUpperBound(1) + 1, ArrayHelper2.wrap(fm, 2).getUpperBound(0) + 1, tileId);

        for(int y = 0; y <= ArrayHelper2.wrap(fm, 2).getUpperBound(0); ++y) {
            for(int x = 0; x <= ArrayHelper2.wrap(fm, 2).getUpperBound(1); ++x) {
                // The mask value weights the fore color against the back color per channel.
                float alphaForeCoef = (float)(fm[y][x] & 255) / 255.0F;
                float alphaBackCoef = 1.0F - alphaForeCoef;
                // Each channel is read unsigned via & 255, blended and rounded. For example, a
                // mask of 128 gives coef ≈ 0.502, so fore R 255 and back R 0 give 128.
                tile.setPixel(x, y, Color2.fromArgb(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((foreColor.getA() & 255) * alphaForeCoef + (backColor.getA() & 255) * alphaBackCoef)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round((foreColor.getR() & 255) * alphaForeCoef + (backColor.getR() & 255) * alphaBackCoef)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round((foreColor.getG() & 255) * alphaForeCoef + (backColor.getG() & 255) * alphaBackCoef)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round((foreColor.getB() & 255) * alphaForeCoef + (backColor.getB() & 255) * alphaBackCoef)), 14)).copy());
            }
        }

        return tile;
    }

    final void copyFrom(Copyable format) {
        // Throws ClassCastException if format is not a PatternFillData.
        this.patternStyle = ((PatternFillData)format).getPatternStyle();
        this.foreColorData.inheritFrom(((PatternFillData)format).foreColorData);
        this.backColorData.inheritFrom(((PatternFillData)format).backColorData);
    }

    void applyLocalData(Copyable parentData, PatternFormat format) {
        // The parent is copied first so that the local values applied next take precedence.
        this.copyFrom(parentData);
        this.applyFormat(format);
    }

    final void applyFormat(PatternFormat format) {
        // A value of -1 marks the style or color as not set locally, so the inherited value is
        // kept.
        if (format.getPatternStyle() != -1) {
            this.patternStyle = format.getPatternStyle();
        }

        if (format.getForeColor().getColorType() != -1) {
            this.foreColorData.setColorFormat((ColorFormat)format.getForeColor());
        }

        if (format.getBackColor().getColorType() != -1) {
            this.backColorData.setColorFormat((ColorFormat)format.getBackColor());
        }

    }

    void applySlideData(IBaseSlide slide, SlideRenderContext context) {
        this.foreColorData.resolve(slide, context);
        this.backColorData.resolve(slide, context);
    }

    /**
     * Style is compared first, then the fore color, then the back color; the result is false on
     * the first mismatch.
     */
    boolean isEffectiveEqual(PatternFillData other) {
        if (other == null) {
            return false;
        } else if (this.patternStyle != other.patternStyle) {
            return false;
        } else if (!this.foreColorData.equals(other.foreColorData)) {
            return false;
        } else {
            return this.backColorData.equals(other.backColorData);
        }
    }
}
