/*
 * Builds an ICC colour converter from a profile. It picks a lookup-table tag by direction and
 * rendering intent, or uses a gray or RGB fallback when no table exists, and hands the choice to
 * TransformFactory before initializing the result. The class also holds a per-channel scale and
 * offset that computeScaleOffset sets from the mode, and that subclasses apply to PCS values
 * through applyIfForward or applyIfInverse, with Lab values turned into XYZ and back around the
 * scaling. Call create first, then computeScaleOffset before converting, because only
 * computeScaleOffset sets active.
 */
package com.belvovio.parser.internal.c.a.s.internal.transform;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.internal.color.LabConversion;
import com.belvovio.parser.internal.c.a.s.internal.errors.ConverterCreationException;
import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidProfileTagException;
import com.belvovio.parser.internal.c.a.s.internal.errors.UnsupportedProfileException;
import com.belvovio.parser.internal.c.a.s.internal.icc.ColorDataType;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.s.internal.icc.XyzValue;
import com.belvovio.parser.internal.c.a.s.internal.color.ColorStage;
import com.belvovio.parser.internal.c.a.s.internal.color.IccColorTransform;
import com.belvovio.parser.internal.icc.tags.MatrixTag;
import com.belvovio.parser.internal.icc.tags.TableCurve;
import com.belvovio.parser.internal.icc.tags.Tag;
import com.belvovio.parser.internal.icc.tags.ToneCurve;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ColorConverter {
    /**
     * Set only by initialize, so it is null until create has finished.
     */
    private IccProfile source;
    /**
     * True selects the A2B tables in create and makes the device colour space the input and the
     * PCS the output; the scaling then runs in applyIfInverse.
     */
    private boolean reverse;
    /**
     * Holds the mode as passed to create, so a mode of 3 stays 3 here even though its tables were
     * looked up as intent 1.
     */
    private int mode;

    /**
     * Exists only when the converter is enabled, and computeScaleOffset hands the scale and offset
     * to it exactly once.
     */
    private ColorStage stage;

    /**
     * Gates applyIfForward and applyIfInverse, and only computeScaleOffset sets it.
     */
    private boolean active = false;

    protected boolean enabled = true;

    /**
     * Both arrays stay zero unless computeScaleOffset fills them for mode 0 or mode 3.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];
    protected float[] tmp = new float[3];

    /*
     * White point in CIEXYZ, scaled to [0,1]
     */
    private float[] whitePoint = null;

    public final IccProfile getSource() {
        return source;
    }

    public final boolean isReverse() {
        return reverse;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Returns the internal array itself, so writing to it changes the white point later
     * conversions use.
     */
    public final float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * Throws NotSupportedException for an unlisted colour space when a table exists,
     * UnsupportedProfileException when there is no table and the space is neither GRAY nor RGB,
     * and ConverterCreationException when the factory returns null.
     */
    public static ColorConverter create(IccProfile source, boolean reverse, int mode, boolean enabled, boolean linear) {
        ColorConverter colorConverter = null;
        int intent = mode;
        // Mode 3 reuses the intent-1 tables, while initialize still receives the unmapped mode.
        if (intent == 3) {
            intent = 1;
        }

        Tag t = null;
        Tag p = null;
        // Without linear, or without that tag, the factory's third argument is null.
        if (linear) {
            // 'rig0' tag
            t = source.getTagData(1919510320);
        }

        if (reverse) {
            // 'A2B0' + intent, falling back to 'A2B0'
            p = source.getTagData((int) (1093812784L + ((long) intent & 0xffffffffL)));
            if (p == null) {
                p = source.getTagData(1093812784);
            }
            if (p != null) {
                // CMYK and 4CLR profiles go to factory kind 2, and every other listed device space
                // goes to kind 1.
                switch ((int) source.getHeader().colorSpace) {
                    case 860048466: // '3CLR'
                    case 1129142560: // 'CMY '
                    case 1212961568: // 'HLS '
                    case 1213421088: // 'HSV '
                    case 1281450528: // 'Lab '
                    case 1282766368: // 'Luv '
                    case 1380401696: // 'RGB '
                    case 1482250784: // 'XYZ '
                    case 1497588338: // 'YCbr'
                    case 1501067552: // 'Yxy '
                        colorConverter = TransformFactory.create(1, p, t);
                        break;
                    case 876825682: // '4CLR'
                    case 1129142603: // 'CMYK'
                        colorConverter = TransformFactory.create(2, p, t);
                        break;
                    default:
                        throw new NotSupportedException(
                                StringHelper.format("Not supported ColorSpace: {0}", new Object[]{EnumHelper.format(ColorDataType.class, source.getHeader().colorSpace)}));
                }
            }
        } else {
            // 'B2A0' + intent, falling back to 'B2A0'
            p = source.getTagData((int) (1110589744L + ((long) intent & 0xffffffffL)));
            if (p == null) {
                p = source.getTagData(1110589744);
            }
            if (p != null) {
                // In the forward direction a table is only accepted with a Lab or XYZ PCS.
                switch ((int) source.getHeader().pcsSpace) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        colorConverter = TransformFactory.create(1, p, t);
                        break;
                    default:
                        throw new NotSupportedException(
                                StringHelper.format("Wrong ColorSpace: {0}", new Object[]{EnumHelper.format(ColorDataType.class, source.getHeader().pcsSpace)}));
                }
            }
        }
        // No lookup table tag in the profile
        if (p == null) {
            // Runs only when neither the intent table nor the intent-0 table was found.
            switch ((int) source.getHeader().colorSpace) {
                case 1196573017: // 'GRAY'
                    colorConverter = TransformFactory.create(6, null, t);
                    break;
                case 1380401696: // 'RGB '
                    colorConverter = TransformFactory.create(0, null, t);
                    break;
                default:
                    throw new UnsupportedProfileException();
            }
        }

        if (colorConverter == null) {
            throw new ConverterCreationException();
        }
        // Must come last, because source, reverse and mode are unset until initialize stores them.
        colorConverter.initialize(source, reverse, mode, enabled);
        return colorConverter;
    }

    public abstract void convert(float[] pcs);

    /**
     * With reverse set, input is the device colour space; otherwise it is the PCS, and
     * getOutputSpace is the mirror image.
     */
    public final long getInputSpace() {
        return reverse ? source.getHeader().colorSpace : source.getHeader().pcsSpace;
    }

    public final long getOutputSpace() {
        return reverse ? source.getHeader().pcsSpace : source.getHeader().colorSpace;
    }

    /**
     * Returns the tone curve stored under the given tag.
     */
    public final ToneCurve getTable(int curve) {
        Tag t = source.getTagData(curve);
        // Never returns null: a missing tag or one of another type throws
        // InvalidProfileTagException.
        if ((t != null) && com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt.isInstanceOf(t, ToneCurve.class)) {
            return (ToneCurve) t;
        }
        throw new InvalidProfileTagException();
    }

    /**
     * Builds a 2048-sample table of the inverse of the given tone curve.
     */
    public final ToneCurve buildTable(int trc) {
        ToneCurve tc = getTable(trc);

        // The curve is reset before it is sampled.
        tc.reset();

        TableCurve table = new TableCurve();

        table.setSamples(new float[2048]);
        for (int i = 0; i < 2048; i++) {
            // Samples run evenly over 0 to 1 in steps of 1/2047, so i = 0 gives inverse(0) and i =
            // 2047 gives inverse(1.0).
            table.getSamples()[i] = tc.inverse(i / (2048.0f - 1.0f));
        }
        return table;
    }

    private void initialize(IccProfile source, boolean reverse, int renderingIntent, boolean enabled) {

        this.source = source;
        this.reverse = reverse;
        this.mode = renderingIntent;
        this.enabled = enabled;

        // Default white point for Lab
        this.whitePoint = defaultWhitePoint(source);

        // A disabled converter gets no stage, so computeScaleOffset only uses its own mode cases.
        if (enabled) {
            this.stage = new IccColorTransform(this.source, this);
        }
    }

    public final void computeScaleOffset() {
        switch (mode) {
            case 0:
                // Profiles older than version 4 that are not abstract ('abst')
                if ((source.getHeader().version & 0xffffffffL) < 67108864L) {
                    if (IccSignatures.isPcsSpace(source.getHeader().pcsSpace)) {
                        // Abstract profiles are left unscaled.
                        if (source.getHeader().profileClass != 1633842036L) {
                            active = true;
                            scale[0] = 0.9965153f;
                            scale[1] = 0.9965269f;
                            scale[2] = 0.9965208f;
                            offset[0] = 0.0016800256f;
                            offset[1] = 0.0017365766f;
                            offset[2] = 0.0014350219f;
                            // Forward inverts the reverse mapping y = s*x + o into x = y/s - o/s.
                            // For channel 0, reverse sends 1.0 to about 0.9981953, and forward
                            // maps that back to 1.0.
                            if (reverse == false) {
                                scale[0] = 1.0f / scale[0];
                                scale[1] = 1.0f / scale[1];
                                scale[2] = 1.0f / scale[2];
                                offset[0] = -offset[0] * scale[0];
                                offset[1] = -offset[1] * scale[1];
                                offset[2] = -offset[2] * scale[2];
                            }
                        }
                    }
                }
                break;
            case 3:
                // Media white point tag ('wtpt')
                Tag tag = source.getTagData(2004119668);
                // A missing media white point, or one of the wrong type, throws even when no
                // scaling would be needed.
                if ((tag != null) && com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt.isInstanceOf(tag, MatrixTag.class)) {
                    MatrixTag matrix = (MatrixTag) tag;
                    // Scale from the media white point to the header illuminant
                    if (XyzValue.notEqual(matrix.getMatrixTag(), source.getHeader().illuminant)) {

                        if (IccSignatures.isPcsSpace(source.getHeader().pcsSpace)) {
                            active = true;
                            // For example, a media x of 0.9500 against an illuminant x of 0.9642
                            // gives a reverse scale of about 0.9853, and the forward direction
                            // uses the reciprocal, about 1.0149.
                            scale[0] = matrix.getMatrixTag().x / source.getHeader().illuminant.x;
                            scale[1] = matrix.getMatrixTag().y / source.getHeader().illuminant.y;
                            scale[2] = matrix.getMatrixTag().z / source.getHeader().illuminant.z;
                            if (reverse == false) {
                                scale[0] = 1.0f / scale[0];
                                scale[1] = 1.0f / scale[1];
                                scale[2] = 1.0f / scale[2];
                            }
                            offset[0] = 0;
                            offset[1] = 0;
                            offset[2] = 0;
                        }
                    }
                } else {
                    throw new InvalidProfileTagException();
                }
                break;

        }

        // Clearing the stage keeps a second call from applying the scale to it again; active
        // becomes true here whichever mode case ran.
        if (stage != null) {
            stage.apply(scale, offset);
            stage = null;
            active = true;
        }
    }

    /**
     * Ignores the profile and always returns the D50 values.
     */
    private float[] defaultWhitePoint(IccProfile source) {
        float[] point = new float[3];
        // Illuminant D50
        point[0] = 0.9642f;
        point[1] = 1.0f;
        point[2] = 0.8249f;
        return point;
    }

    /**
     * Each channel becomes value * scale + offset and then passes through clampNonNegative, with
     * Lab PCS values converted to XYZ before this step and back to Lab after it.
     */
    private void applyTransform(float[] pcs) {
        // Lab PCS: convert to XYZ before scaling
        if (source.getHeader().pcsSpace == 1281450528) {
            boolean lab1 = true;
            // isLinear selects the scaled conversion variants over the white-point ones.
            if (isLinear()) {
                LabConversion.labToXyzScaled(pcs, lab1, getWhitePoint());
            } else {
                LabConversion.labToXyzWithWhitePoint(pcs, lab1, getWhitePoint());
            }
        }
        // Apply scale and offset
        pcs[0] = IccSignatures.clampNonNegative(pcs[0] * scale[0] + offset[0]);
        pcs[1] = IccSignatures.clampNonNegative(pcs[1] * scale[1] + offset[1]);
        pcs[2] = IccSignatures.clampNonNegative(pcs[2] * scale[2] + offset[2]);

        // Lab PCS: convert back from XYZ
        if (source.getHeader().pcsSpace == 1281450528) {
            boolean lab1 = true;
            if (isLinear()) {
                LabConversion.xyzToLabScaled(pcs, lab1, getWhitePoint());
            } else {
                LabConversion.xyzToLabWithWhitePoint(pcs, lab1, getWhitePoint());
            }
        }
    }

    /**
     * Only changes the values when scaling is active and the converter runs forward;
     * applyIfInverse is the reverse-direction counterpart, so a subclass can call both and at most
     * one has an effect.
     */
    protected final void applyIfForward(float[] pcs) {
        // Leave pcs unchanged if no scaling is active
        if (!active) {
            return;
        }

        // if Reverse return
        if (reverse) {
            return;
        }
        applyTransform(pcs);
    }

    protected final void applyIfInverse(float[] pcs) {
        // Leave pcs unchanged if no scaling is active
        if (!active) {
            return;
        }

        // if Forward return
        if (!reverse) {
            return;
        }
        applyTransform(pcs);
    }

    /**
     * Returns false here, so applyTransform uses the white-point Lab conversions unless a subclass
     * overrides this.
     */
    public boolean isLinear() {
        return false;
    }
}
