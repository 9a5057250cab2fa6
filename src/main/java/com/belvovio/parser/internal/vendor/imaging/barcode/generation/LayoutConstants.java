/*
 * Fixed tuning values for layout, mostly in groups of Max, Min and Default. Every default lies
 * between its min and max. Every default except preciseRatioDefault sits exactly at its midpoint.
 * The alt group repeats the plain ratio and size values one for one. The precise group uses its
 * own, finer values.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

public final class LayoutConstants {
    public static final String demoText = "Contoso Demo";
    /**
     * Equals ten times unitScale.
     */
    public static final int maxSize = 10000;
    public static final int unitScale = 1000;
    public static final int defaultLevel = 2;

    /**
     * Each Default is the midpoint of its pair, e.g. (0.115 + 0.135) / 2 = 0.125.
     */
    public static final float lineSpacingMax = 0.135F;
    public static final float lineSpacingMin = 0.115F;
    public static final float lineSpacingDefault = 0.125F;

    public static final float borderMax = 0.06F;
    public static final float borderMin = 0.04F;
    public static final float borderDefault = 0.05F;

    public static final float paddingMax = 0.025F;
    public static final float paddingMin = 0.015F;
    public static final float paddingDefault = 0.02F;

    public static final float gapMax = 0.165F;
    public static final float gapMin = 0.125F;
    public static final float gapDefault = 0.145F;

    /**
     * Here Min is declared before Max, unlike the groups around it, but the values keep the same
     * order: 0.3 < 0.35 < 0.4.
     */
    public static final float fontScaleMin = 0.3F;
    public static final float fontScaleMax = 0.4F;
    public static final float fontScaleDefault = 0.35F;

    public static final float ratioMax = 0.6F;
    public static final float ratioMin = 0.4F;
    public static final float ratioDefault = 0.5F;

    /**
     * Three size bands that do not overlap: small 1.0 to 1.6, medium 2.6 to 3.7, large 4.2 to 5.8.
     */
    public static final float largeSizeMax = 5.8F;
    public static final float largeSizeMin = 4.2F;
    public static final float largeSizeDefault = 5.0F;
    public static final float mediumSizeMax = 3.7F;
    public static final float mediumSizeMin = 2.6F;
    public static final float mediumSizeDefault = 3.15F;
    public static final float smallSizeMax = 1.6F;
    public static final float smallSizeMin = 1.0F;
    public static final float smallSizeDefault = 1.3F;

    /**
     * Same numbers as ratioMax through smallSizeDefault above, so a change to one group is not
     * carried over to the other.
     */
    public static final float altRatioMax = 0.6F;
    public static final float altRatioMin = 0.4F;
    public static final float altRatioDefault = 0.5F;

    public static final float altLargeSizeMax = 5.8F;
    public static final float altLargeSizeMin = 4.2F;
    public static final float altLargeSizeDefault = 5.0F;
    public static final float altMediumSizeMax = 3.7F;
    public static final float altMediumSizeMin = 2.6F;
    public static final float altMediumSizeDefault = 3.15F;
    public static final float altSmallSizeMax = 1.6F;
    public static final float altSmallSizeMin = 1.0F;
    public static final float altSmallSizeDefault = 1.3F;

    /**
     * Its sizes keep midpoint defaults, e.g. (4.22 + 5.84) / 2 = 5.03, but the 0.55 ratio default
     * lies above the 0.505 midpoint of 0.38 and 0.63.
     */
    public static final float preciseRatioMax = 0.63F;
    public static final float preciseRatioMin = 0.38F;
    public static final float preciseRatioDefault = 0.55F;

    public static final float preciseLargeSizeMax = 5.84F;
    public static final float preciseLargeSizeMin = 4.22F;
    public static final float preciseLargeSizeDefault = 5.03F;
    public static final float preciseMediumSizeMax = 3.68F;
    public static final float preciseMediumSizeMin = 2.62F;
    public static final float preciseMediumSizeDefault = 3.15F;
    public static final float preciseSmallSizeMax = 1.52F;
    public static final float preciseSmallSizeMin = 1.02F;
    public static final float preciseSmallSizeDefault = 1.27F;
}
