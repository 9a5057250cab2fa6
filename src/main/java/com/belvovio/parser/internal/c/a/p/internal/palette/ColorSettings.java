/*
 * Holds the color state of one palette context: a palette (a PointSeries), a color space,
 * per-channel min and max ranges, raster layout values, lookup tables, and pending channel values
 * that commitColor clamps and writes into the palette. The standard flag comes from the
 * constructors and from setPalette, which sets it by palette type. It decides whether commitColor
 * does anything and how much of the state equals and hashCode compare. setPaletteIndex reads an
 * entry from the current palette into color, so the palette has to be set before that call for the
 * color to come from it. clone copies most mutable parts into new objects, while copyTo carries
 * over only four fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.c.a.p.internal.raster.DefaultPointSeries;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import java.util.Arrays;

/**
 * The color settings.
 *
 */
public class ColorSettings {
    /**
     * When true, commitColor returns without changing anything, and two standard settings are
     * compared only on color space and palette; setPalette recomputes the flag from the palette
     * type.
     */
    boolean standard = true;
    ColorAdjustment colorAdjustment;
    /**
     * Initial palette, replaced through setPalette; setPaletteIndex reads its entries and
     * commitColor writes into it.
     */
    PointSeries palette = new DefaultPointSeries();
    ColorSpace2 colorSpace = ColorSpace2.RGB;

    /**
     * Inclusive per-channel ranges, 0 to 255 by default, that commitColor clamps the pending
     * values into before writing a color.
     */
    float firstMin = 0;
    float firstMax = 255;
    float secondMin = 0;
    float secondMax = 255;
    float thirdMin = 0;
    float thirdMax = 255;
    int planeCount = 1;
    int pixelDepth = 1;

    PixelLayout pixelLayout = PixelLayout.INDEXED_BY_PLANE;
    float brightness = 0;
    float[] lookupA;
    float[] lookupB;
    float[] lookupC;

    float gamma;
    float bias;

    float[] lookupD;
    float[] lookupE;

    ColorTable profile;
    ColorProfile transferFunction;

    PatternTile[] tiles;

    int threshold = 0;
    int rowStride = 0;
    FilterSet filter;

    /**
     * Channel values waiting for commitColor; they start at -1, which a commit clamps up to each
     * channel's minimum, and are reset to 0 after each commit.
     */
    float pendingFirst = -1;
    float pendingSecond = -1;
    float pendingThird = -1;

    AlphaMode alphaMode = AlphaMode.MATTE;
    boolean transparencyEnabled = false;

    /**
     * Index of the selected palette entry; the constructors set it without touching color, which
     * stays (0, 0, 0) until setPaletteIndex reads the entry.
     */
    int paletteIndex = 0;
    Color2 color = new Color2(0, 0, 0);

    /**
     * Initializes a new instance of the {@link ColorSettings} class.
     *
     * @param isStandard Is standard palette settings.
     */
    public ColorSettings(boolean isStandard) {
        // Leaves paletteIndex at 0.
        standard = isStandard;
    }

    /**
     * Initializes a new instance of the {@link ColorSettings} class.
     *
     * @param index the index.
     */
    public ColorSettings(int index) {
        // Leaves standard at its default of true.
        paletteIndex = index;
    }

    /**
     * Initializes a new instance of the {@link ColorSettings} class.
     *
     * @param isStandard Is standard palette settings.
     * @param index the index.
     */
    public ColorSettings(boolean isStandard, int index) {
        standard = isStandard;
        paletteIndex = index;
    }

    /**
     * Copies only alpha mode, transparency flag, palette index and color; the color object is
     * shared, not cloned, so a later change to it shows in both settings, and every other field of
     * the target keeps its value.
     */
    public void copyTo(ColorSettings settings) {
        settings.alphaMode = alphaMode;
        settings.transparencyEnabled = transparencyEnabled;
        settings.paletteIndex = paletteIndex;
        settings.color = color;
    }

    /**
     * Commits pending adjusted colors.
     *
     * @param index Palette index
     */
    public void commitColor(int index) {
        // Standard settings never write into the palette, and their pending values stay as they
        // are.
        if (standard)
            return;

        // Each channel is clamped into its own range; for example pendingFirst 300 with firstMax
        // 255 becomes 255, and pendingSecond -1 with secondMin 0 becomes 0.
        if (pendingFirst < firstMin) {
            pendingFirst = firstMin;
        } else if (pendingFirst > firstMax) {
            pendingFirst = firstMax;
        }

        if (pendingSecond < secondMin) {
            pendingSecond = secondMin;
        } else if (pendingSecond > secondMax) {
            pendingSecond = secondMax;
        }

        if (pendingThird < thirdMin) {
            pendingThird = thirdMin;
        } else if (pendingThird > thirdMax) {
            pendingThird = thirdMax;
        }

        // The int cast truncates toward zero, so a pendingThird of 12.7 becomes 12; with the
        // values above, the entry at index gets Color2(255, 0, 12).
        palette.setColorAt(new Color2((int) pendingFirst, (int) pendingSecond, (int) pendingThird), index);
        // A second commit with no new values in between writes 0 for each channel, clamped into
        // that channel's range.
        pendingFirst = 0;
        pendingSecond = 0;
        pendingThird = 0;
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
        // paletteIndex is assigned before the entry is read, so it keeps the new value even if
        // reading the entry throws; color becomes the clone of that entry with this settings'
        // color space applied.
        color = (Color2) palette.getPointAt(paletteIndex).clone();
        color.setColorSpace(colorSpace);
    }

    public Color2 getColor() {
        return color;
    }

    public ColorAdjustment getColorAdjustment() {
        return this.colorAdjustment;
    }

    public void setColorAdjustment(ColorAdjustment colorAdjustment) {
        this.colorAdjustment = colorAdjustment;
    }

    public PointSeries getPalette() {
        return this.palette;
    }

    public void setPalette(PointSeries palette) {
        // A null argument, or one equal to the current palette, leaves the field unchanged, so an
        // equal palette keeps the existing object.
        if (palette != null && !palette.equals(this.palette)) {
            this.palette = palette;
        }

        // The flag is set from the argument and not from the stored field, so passing null keeps
        // the old palette but still makes the settings standard.
        if (palette instanceof GrayPalette ||
                palette instanceof RgbPalette ||
                palette instanceof CmykPalette) {
            standard = false;
        } else {
            standard = true;
        }
    }

    public ColorSpace2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ColorSpace2 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public float getFirstMin() {
        return firstMin;
    }

    public void setFirstMin(float firstMin) {
        this.firstMin = firstMin;
    }

    public float getFirstMax() {
        return this.firstMax;
    }

    public void setFirstMax(float firstMax) {
        this.firstMax = firstMax;
    }

    public float getSecondMin() {
        return this.secondMin;
    }

    public void setSecondMin(float secondMin) {
        this.secondMin = secondMin;
    }

    public float getSecondMax() {
        return secondMax;
    }

    public void setSecondMax(float secondMax) {
        this.secondMax = secondMax;
    }

    public float getThirdMin() {
        return thirdMin;
    }

    public void setThirdMin(float thirdMin) {
        this.thirdMin = thirdMin;
    }

    public float getThirdMax() {
        return thirdMax;
    }

    public void setThirdMax(float thirdMax) {
        this.thirdMax = thirdMax;
    }

    public int getPlaneCount() {
        return planeCount;
    }

    public void setPlaneCount(int planeCount) {
        this.planeCount = planeCount;
    }

    public int getPixelDepth() {
        return pixelDepth;
    }

    public void setPixelDepth(int pixelDepth) {
        this.pixelDepth = pixelDepth;
    }

    public PixelLayout getPixelLayout() {
        return pixelLayout;
    }

    public void setPixelLayout(PixelLayout pixelLayout) {
        this.pixelLayout = pixelLayout;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getBias() {
        return bias;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public ColorTable getProfile() {
        return this.profile;
    }

    public void setProfile(ColorTable profile) {
        this.profile = profile;
    }

    public ColorProfile getTransferFunction() {
        return transferFunction;
    }

    public void setTransferFunction(ColorProfile transferFunction) {
        this.transferFunction = transferFunction;
    }

    public PatternTile[] getTiles() {
        return tiles;
    }

    public void setTiles(PatternTile[] tiles) {
        this.tiles = tiles;
    }

    public float getPendingFirst() {
        return pendingFirst;
    }

    public void setPendingFirst(float pendingFirst) {
        this.pendingFirst = pendingFirst;
    }

    public float getPendingSecond() {
        return pendingSecond;
    }

    public void setPendingSecond(float pendingSecond) {
        this.pendingSecond = pendingSecond;
    }

    public float getPendingThird() {
        return pendingThird;
    }

    public void setPendingThird(float pendingThird) {
        this.pendingThird = pendingThird;
    }

    public AlphaMode getAlphaMode() {
        return alphaMode;
    }

    public void setAlphaMode(AlphaMode alphaMode) {
        this.alphaMode = alphaMode;
    }

    public boolean getTransparencyEnabled() {
        return transparencyEnabled;
    }

    public void setTransparencyEnabled(boolean transparencyEnabled) {
        this.transparencyEnabled = transparencyEnabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getRowStride() {
        return rowStride;
    }

    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    public FilterSet getFilter() {
        return filter;
    }

    public void setFilter(FilterSet filter) {
        this.filter = filter;
    }

    public float[] getLookupA() {
        return lookupA;
    }

    public void setLookupA(float[] lookupA) {
        this.lookupA = lookupA;
    }

    public float[] getLookupB() {
        return lookupB;
    }

    public void setLookupB(float[] lookupB) {
        this.lookupB = lookupB;
    }

    public float[] getLookupD() {
        return lookupD;
    }

    public void setLookupD(float[] lookupD) {
        this.lookupD = lookupD;
    }

    public float[] getLookupE() {
        return lookupE;
    }

    public void setLookupE(float[] lookupE) {
        this.lookupE = lookupE;
    }

    public float[] getLookupC() {
        return lookupC;
    }

    public void setLookupC(float[] lookupC) {
        this.lookupC = lookupC;
    }

    @Override
    public Object clone() {
        // The constructor carries over standard and paletteIndex; the remaining fields are
        // assigned below.
        ColorSettings cloned = new ColorSettings(standard, paletteIndex);
        cloned.colorAdjustment = colorAdjustment;
        // palette is cloned without a null check, so the settings must hold a palette when clone
        // is called.
        cloned.palette = (PointSeries) palette.clone();
        cloned.colorSpace = colorSpace;
        cloned.firstMin = firstMin;
        cloned.firstMax = firstMax;
        cloned.secondMin = secondMin;
        cloned.secondMax = secondMax;
        cloned.thirdMin = thirdMin;
        cloned.thirdMax = thirdMax;
        cloned.planeCount = planeCount;
        cloned.pixelDepth = pixelDepth;
        cloned.pixelLayout = pixelLayout;
        cloned.brightness = brightness;

        // Each lookup table gets its own array copy, so edits to the clone's tables do not reach
        // this object; a null table stays null in the clone.
        if (lookupA != null)
            cloned.lookupA = Arrays.copyOf(lookupA, lookupA.length);
        if (lookupB != null)
            cloned.lookupB = Arrays.copyOf(lookupB, lookupB.length);
        if (lookupC != null)
            cloned.lookupC = Arrays.copyOf(lookupC, lookupC.length);

        cloned.gamma = gamma;
        cloned.bias = bias;

        if (lookupD != null)
            cloned.lookupD = Arrays.copyOf(lookupD, lookupD.length);
        if (lookupE != null)
            cloned.lookupE = Arrays.copyOf(lookupE, lookupE.length);

        // profile is cloned, while transferFunction and filter below are shared by reference with
        // the clone.
        if (profile != null)
            cloned.profile = (ColorTable) profile.clone();
        cloned.transferFunction = transferFunction;
        // Each tile is cloned into a new array of the same length and order, and PatternTile.clone
        // copies its byte data, so the clone shares no tile bytes with this object.
        if (tiles != null && tiles.length > 0) {
            cloned.tiles = new PatternTile[tiles.length];
            int i = 0;
            for (PatternTile tile : tiles) {
                cloned.tiles[i++] = (PatternTile) tile.clone();
            }
        }

        cloned.threshold = threshold;
        cloned.rowStride = rowStride;
        cloned.filter = filter;
        cloned.pendingFirst = pendingFirst;
        cloned.pendingSecond = pendingSecond;
        cloned.pendingThird = pendingThird;
        cloned.alphaMode = alphaMode;
        cloned.transparencyEnabled = transparencyEnabled;
        // If color is null, the clone keeps the new (0, 0, 0) color it got from field
        // initialization.
        if (color != null) {
            cloned.color = (Color2) color.clone();
        }
        return cloned;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Two standard settings that differ only in other fields, for example pixelDepth 1 and 8,
        // therefore get the same hash.
        if (standard) {
            result = prime * result + ((colorSpace == null) ? 0 : colorSpace.hashCode());
            return prime * result + ((palette == null) ? 0 : palette.hashCode());
        }
        // The non-standard hash leaves out the lookup tables, pending values, alpha mode,
        // transparency flag, palette index, color and filter, and equals does not compare these
        // either.
        result = prime * result + pixelDepth;
        result = prime * result + planeCount;
        result = prime * result + ((profile == null) ? 0 : profile.hashCode());
        result = prime * result + ((colorSpace == null) ? 0 : colorSpace.hashCode());
        result = prime * result + ((colorAdjustment == null) ? 0 : colorAdjustment.hashCode());
        result = prime * result + Arrays.hashCode(tiles);
        result = prime * result + Float.floatToIntBits(brightness);
        result = prime * result + rowStride;
        result = prime * result + Float.floatToIntBits(firstMax);
        result = prime * result + Float.floatToIntBits(secondMax);
        result = prime * result + Float.floatToIntBits(thirdMax);
        result = prime * result + Float.floatToIntBits(firstMin);
        result = prime * result + Float.floatToIntBits(secondMin);
        result = prime * result + Float.floatToIntBits(thirdMin);
        result = prime * result + ((palette == null) ? 0 : palette.hashCode());
        result = prime * result + ((pixelLayout == null) ? 0 : pixelLayout.hashCode());
        result = prime * result + ((transferFunction == null) ? 0 : transferFunction.hashCode());
        result = prime * result + threshold;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false; in this branch
        // standard is always false, because the standard case returned above.
        result = prime * result + (standard ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(gamma);
        result = prime * result + Float.floatToIntBits(bias);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColorSettings other = (ColorSettings) obj;
        if (colorSpace != other.colorSpace)
            return false;
        // A null palette on this side is equal only to a null palette on the other side.
        if (palette == null ? other.palette != null : !palette.equals(other.palette))
            return false;
        // Because of this early return, two standard settings can be equal while their other
        // fields differ, so hashCode uses only color space and palette for standard settings.
        if (standard && other.standard)
            return true;
        // Past this point at least one side is non-standard, and the full set of compared fields
        // must match.
        if (pixelDepth != other.pixelDepth)
            return false;
        if (planeCount != other.planeCount)
            return false;
        // A null profile on this side is equal only to a null profile on the other side.
        if (profile == null ? other.profile != null : !profile.equals(other.profile))
            return false;
        if (colorAdjustment != other.colorAdjustment)
            return false;
        // Tiles are compared element by element with PatternTile.equals, and a null array equals
        // only another null array.
        if (!Arrays.equals(tiles, other.tiles))
            return false;
        // brightness is compared by bit pattern, as gamma and bias are at the end, so NaN matches
        // NaN and 0.0 does not match -0.0.
        if (Float.floatToIntBits(brightness) != Float.floatToIntBits(other.brightness))
            return false;
        if (rowStride != other.rowStride)
            return false;
        if (firstMax != other.firstMax)
            return false;
        if (secondMax != other.secondMax)
            return false;
        if (thirdMax != other.thirdMax)
            return false;
        if (firstMin != other.firstMin)
            return false;
        if (secondMin != other.secondMin)
            return false;
        if (thirdMin != other.thirdMin)
            return false;
        if (pixelLayout != other.pixelLayout)
            return false;
        // transferFunction is compared by identity rather than with equals; clone shares the same
        // object, so a clone still passes this check.
        if (transferFunction != other.transferFunction)
            return false;
        if (threshold != other.threshold)
            return false;
        return Float.floatToIntBits(gamma) == Float.floatToIntBits(other.gamma)
                && Float.floatToIntBits(bias) == Float.floatToIntBits(other.bias);
    }
}
