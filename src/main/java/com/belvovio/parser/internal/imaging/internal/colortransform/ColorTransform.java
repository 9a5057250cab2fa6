/*
 * Converts colour values in place between a profile's device colour space and its profile
 * connection space (PCS), in either direction. The static create picks a lookup-table, gray or
 * matrix/curve subclass from the profile's tags and header. It then calls setUp to store the
 * profile, the direction and the intent. The caller must run initialize before transform:
 * initialize fills the per-channel scale and offset, which subclasses apply through
 * applyInputCorrection and applyOutputCorrection. Separately, applyMatrix undoes a chromatic
 * matrix tag and re-adapts the value from the source white to the header illuminant with a
 * Bradford matrix.
 */
package com.belvovio.parser.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.callbacks.ColorTransformCallback;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.callbacks.TransformChangeNotifier;
import com.belvovio.parser.internal.imaging.internal.colorprofile.ColorMath;
import com.belvovio.parser.internal.imaging.internal.colorprofile.GammaUtils;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.errors.MissingTagException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.errors.ProfileException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.profile.IccProfile;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.profile.IccProfileHeader;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.profile.XyzValue;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.CurveTable;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.CurveTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.IccTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.MatrixTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.XyzTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.text.TextRun;

public abstract class ColorTransform {
    /** the curve coefficients */
    protected static final float CURVE_COEFF_A = 0.00336f;
    /** the curve Coefficient B */
    protected static final float CURVE_COEFF_B = 0.0034731f;
    /** the curve Coefficient C */
    protected static final float CURVE_COEFF_C = 0.00287f;

    /** d50 x */
    protected static final float D50_X = 0.9642f;
    /** d50 y */
    protected static final float D50_Y = 1f;
    /** d50 z */
    protected static final float D50_Z = 0.8249f;

    /** the scale */
    private final float[] scale = new float[3];
    /** the offset */
    private final float[] offset = new float[3];

    /** the compensate */
    protected boolean compensate = true;
    /** the last result */
    protected float[] lastResult = new float[3];

    private IccProfile profile;
    private boolean input;
    private int renderingIntent;
    /**
     * Set by initialize when scale and offset hold a correction. While it is false,
     * applyInputCorrection and applyOutputCorrection leave values untouched.
     */
    private boolean valid = false;
    private float[] whitePoint = null;
    /**
     * Exists only when create was given useCurveTable. initialize lets it adjust scale and offset
     * once and then drops it.
     */
    private ColorTransformCallback adjustment;

    /**
     * Builds and configures a transform but does not initialize it. Curves, matrices and
     * corrections are filled only when the caller later runs initialize.
     */
    public static ColorTransform create(IccProfile profile, boolean input, int renderingIntent, boolean useCurveTable, boolean allowAdaptation) {
        ColorTransform transform = null;
        int intent = renderingIntent;
        // Intent 3 looks up the same tags as intent 1. setUp still receives the caller's
        // renderingIntent, so initialize sees 3 and takes its media-white branch.
        if (intent == 3) {
            intent = 1;
        }

        // The adaptation tag is looked up only when allowAdaptation is set. Otherwise LutTransform
        // receives null.
        IccTag adaptation = allowAdaptation ? profile.getTag(1919510320) : null;
        IccTag lut = null;

        if (input) {
            // The tag signature is a base plus the intent: intent 2 asks for base+2. When that tag
            // is absent, the next lookup falls back to the base tag itself.
            lut = profile.getTag((int)(1093812784L + (intent & 0xffffffffL)));
            if (lut == null) {
                lut = profile.getTag(1093812784);
            }

            if (lut != null) {
                long space = profile.getHeader().getColorSpace();
                // the cases are ICC colour space signatures
                switch ((int)space) {
                    case 860048466:
                    case 1129142560:
                    case 1212961568:
                    case 1213421088:
                    case 1281450528:
                    case 1282766368:
                    case 1380401696:
                    case 1482250784:
                    case 1497588338:
                    case 1501067552:
                        transform = ColorTransformFactory.create(1, lut, adaptation);
                        break;
                    // Factory types 1 and 2 both build a LutTransform from the same arguments.
                    case 876825682:
                    case 1129142603:
                        transform = ColorTransformFactory.create(2, lut, adaptation);
                        break;
                    default:
                        throw new NotSupportedException(TextRun.format("Not supported ColorSpace: {0}",
                                new Object[]{Long.valueOf(space)}));
                }
            }
        } else {
            lut = profile.getTag((int)(1110589744L + (intent & 0xffffffffL)));
            if (lut == null) {
                lut = profile.getTag(1110589744);
            }

            if(lut != null) {
                // In the output direction the PCS, not the device space, decides whether the LUT
                // is usable.
                long space = profile.getHeader().getPcs();
                switch ((int)space)
                {
                    case 1281450528:
                    case 1482250784:
                        transform = ColorTransformFactory.create(1, lut, adaptation);
                        break;
                    default:
                        throw new NotSupportedException(TextRun.format("Wrong ColorSpace: {0}",
                                new Object[]{Long.valueOf(space)}));
                }
            }
        }

        // With no LUT for this direction, the device colour space alone picks a gray or a
        // matrix/curve transform. Any other space raises ProfileException.
        if (lut == null)
        {
            switch ((int)profile.getHeader().getColorSpace())
            {
                case 1196573017:
                    transform = ColorTransformFactory.create(6, null, adaptation);
                    break;
                case 1380401696:
                    transform = ColorTransformFactory.create(0, null, adaptation);
                    break;
                default:
                    throw new ProfileException();
            }
        }

        transform.setUp(profile, input, renderingIntent, useCurveTable);
        return transform;
    }

    /**
     * initialize
     */
    public void initialize() {
        IccProfileHeader header = profile.getHeader();
        // Only intents 0 and 3 set a built-in correction. For any other intent, valid stays false
        // unless an adjustment callback is present.
        switch (renderingIntent) {
            case 0: {
                // The correction is applied only when the header version is below 0x04000000, the
                // PCS is supported and the creator differs from the listed signature.
                if (((long)header.getVersion() & 0xffffffffL) < 0x04000000L
                        && ColorMath.isSupportedPcs(header.getPcs())
                        && header.getCreator() != 1633842036L) {
                    valid = true;
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;
                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;
                    // Inverts y = x*s + o into x = y*(1/s) + (-o/s), so the output correction
                    // undoes the input correction. For the first channel, 1/s ≈ 1.00350 and the
                    // offset becomes ≈ -0.0016859.
                    if (!input) {
                        scale[0] = 1f / scale[0];
                        scale[1] = 1f / scale[1];
                        scale[2] = 1f / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }

                break;
            }
            case 3: {
                // Intent 3 requires a media-white XYZ tag and throws MissingTagException without
                // one. The check comes before the PCS test.
                IccTag tag = profile.getTag(2004119668);
                if (tag != null && TypeUtils.isInstanceOf(tag, XyzTag.class)) {
                    XyzTag xyz = (XyzTag)tag;
                    XyzValue illumiant = header.getIlluminant();
                    if (XyzValue.notEquals(xyz.getXyz(), illumiant) && ColorMath.isSupportedPcs(header.getPcs())) {
                        valid = true;
                        // The scale is media white over illuminant per channel. For example, a
                        // white X of 0.9505 over an illuminant X of 0.9642 gives 0.98579, or
                        // 1.01442 once inverted for output.
                        scale[0] = xyz.getXyz().getX() / illumiant.getX();
                        scale[1] = xyz.getXyz().getY() / illumiant.getY();
                        scale[2] = xyz.getXyz().getZ() / illumiant.getZ();
                        if (!input) {
                            scale[0] = 1f / scale[0];
                            scale[1] = 1f / scale[1];
                            scale[2] = 1f / scale[2];
                        }

                        offset[0] = 0.0f;
                        offset[1] = 0.0f;
                        offset[2] = 0.0f;
                    }
                } else {
                    throw new MissingTagException();
                }

                break;
            }
        }

        // The callback runs after the built-in values so it can modify them. It is cleared so a
        // repeat initialize does not apply it twice, and valid becomes true even when the intent
        // set nothing.
        if (adjustment != null) {
            adjustment.adjust(scale, offset);
            adjustment = null;
            valid = true;
        }
    }

    /**
     * transform
     */
    public abstract void transform(float[] value);

    /**
     * transform Input
     */
    public void transformInput(float[] value) {
        // applyMatrix runs only for input transforms and transformOutput only for output ones, so
        // exactly one of the pair acts on any instance.
        if (input) {
            applyMatrix(value);
        }
    }

    /**
     * Transform Output
     */
    public void transformOutput(float[] value) {
        if (!input) {
            applyMatrix(value);
        }
    }

    /**
     * Apply Matrix
     */
    public void applyMatrix(float[] rgb) {
        // Does nothing when the profile lacks this tag. The tag is cast without an instance check,
        // so a different tag type under this signature throws ClassCastException. Every matrix
        // here uses indices 1 to 3, leaving row and column 0 zero.
        IccTag tag = profile.getTag(1667785060);
        if (tag != null) {
            MatrixTag chromatic = (MatrixTag)tag;
            float[][] tmp = new float[4][4];
            float[] matrix = chromatic.getValues();
            tmp[1][1] = matrix[0];
            tmp[1][2] = matrix[1];
            tmp[1][3] = matrix[2];
            tmp[2][1] = matrix[3];
            tmp[2][2] = matrix[4];
            tmp[2][3] = matrix[5];
            tmp[3][1] = matrix[6];
            tmp[3][2] = matrix[7];
            tmp[3][3] = matrix[8];

            float[][] chromaticInverse = ColorMath.invert(tmp);
            // The source white is the media-white tag when present. Otherwise it is the header
            // illuminant multiplied by the inverse chromatic matrix.
            float[] srcWhite = computeWhitePoint(chromaticInverse);
            float[] dstWhite = {
                    profile.getHeader().getIlluminant().getX(), profile.getHeader().getIlluminant().getY(), profile.getHeader().getIlluminant().getZ()};
            boolean pcs_lab = false;
            // For this PCS signature the value goes through labToXyz first so the matrices act on
            // XYZ, and through xyzToLab afterwards.
            if (profile.getHeader().getPcs() == 1281450528L) {
                if (usesCompensation()) {
                    GammaUtils.labToXyzCompensated(rgb, pcs_lab, getWhitePoint());
                } else {
                    GammaUtils.labToXyz(rgb, pcs_lab, getWhitePoint());
                }
            }

            float x = rgb[0];
            float y = rgb[1];
            float z = rgb[2];
            // Undoes the chromatic matrix on the value before adapting it.
            rgb[0] = chromaticInverse[1][1] * x + chromaticInverse[1][2] * y + chromaticInverse[1][3] * z;
            rgb[1] = chromaticInverse[2][1] * x + chromaticInverse[2][2] * y + chromaticInverse[2][3] * z;
            rgb[2] = chromaticInverse[3][1] * x + chromaticInverse[3][2] * y + chromaticInverse[3][3] * z;

            float[][] c = getBradfordMatrix();
            float[][] cinv = ColorMath.invert(c);

            // Cone responses of the source and destination whites under the Bradford matrix.
            float rhoSource = c[1][1] * srcWhite[0] + c[1][2] * srcWhite[1] + c[1][3] * srcWhite[2];
            float gammaSource = c[2][1] * srcWhite[0] + c[2][2] * srcWhite[1] + c[2][3] * srcWhite[2];
            float betaSource = c[3][1] * srcWhite[0] + c[3][2] * srcWhite[1] + c[3][3] * srcWhite[2];
            float rhoDest = c[1][1] * dstWhite[0] + c[1][2] * dstWhite[1] + c[1][3] * dstWhite[2];
            float gammaDest = c[2][1] * dstWhite[0] + c[2][2] * dstWhite[1] + c[2][3] * dstWhite[2];
            float betaDest = c[3][1] * dstWhite[0] + c[3][2] * dstWhite[1] + c[3][3] * dstWhite[2];

            // Diagonal scale of destination over source responses. When the two whites are equal,
            // each entry is 1 and tmpton reduces to the identity.
            float[][] sca = new float[4][4];
            sca[1][1] = rhoDest / rhoSource;
            sca[2][2] = gammaDest / gammaSource;
            sca[3][3] = betaDest / betaSource;

            // Adaptation matrix cinv · sca · c: to cone space, scale, then back.
            float[][] tmpton = ColorMath.multiply(ColorMath.multiply(cinv, sca), c);

            x = rgb[0];
            y = rgb[1];
            z = rgb[2];
            rgb[0] = tmpton[1][1] * x + tmpton[1][2] * y + tmpton[1][3] * z;
            rgb[1] = tmpton[2][1] * x + tmpton[2][2] * y + tmpton[2][3] * z;
            rgb[2] = tmpton[3][1] * x + tmpton[3][2] * y + tmpton[3][3] * z;

            if (profile.getHeader().getPcs() == 1281450528L) {
                if (usesCompensation()) {
                    GammaUtils.xyzToLabCompensated(rgb, pcs_lab, getWhitePoint());
                } else {
                    GammaUtils.xyzToLab(rgb, pcs_lab, getWhitePoint());
                }
            }
        }
    }

    /**
     * Get Source Space
     */
    public long getSourceSpace() {
        // Input transforms go from device space to PCS; output transforms go the other way.
        return input ? profile.getHeader().getColorSpace() : profile.getHeader().getPcs();
    }

    /**
     * Get Target Space
     */
    public long getTargetSpace() {
        return input ? profile.getHeader().getPcs() : profile.getHeader().getColorSpace();
    }

    /**
     * Get Curve
     */
    public CurveTag getCurve(int signature) {
        // Throws MissingTagException when the tag is absent or is not a CurveTag.
        IccTag tag = profile.getTag(signature);
        if (tag != null && TypeUtils.isInstanceOf(tag, CurveTag.class)) {
            return (CurveTag)tag;
        }

        throw new MissingTagException();
    }

    /**
     * build Curve Table
     */
    public CurveTag buildCurveTable(int signature) {
        // The curve must be prepared before evaluateInverse is called. The 2048 samples cover
        // inputs i/2047: i=0 gives 0, i=1024 gives ≈0.50024 and i=2047 gives 1.
        CurveTag curve = getCurve(signature);
        curve.prepare();
        final int tableSize = 2048;
        CurveTable src = new CurveTable();

        float[] table = new float[tableSize];
        src.setTable(table);
        for (int i = 0; i < tableSize; ++i) {
            float value = (float)i / (tableSize - 1);
            table[i] = curve.evaluateInverse(value);
        }

        return src;
    }

    /**
     * Set Up
     */
    private void setUp(IccProfile profile, boolean input, int renderingIntent, boolean useCurveTable) {
        // compensate mirrors useCurveTable. The white point is always D50, whatever the profile.
        this.profile = profile;
        this.input = input;
        this.renderingIntent = renderingIntent;
        this.compensate = useCurveTable;
        whitePoint = getD50WhitePoint(profile);
        if (useCurveTable) {
            adjustment = new TransformChangeNotifier(this.profile, this);
        }
    }

    /**
     * compute White Point
     */
    private float[] computeWhitePoint(float[][] matrix) {
        // Prefers the media-white XYZ tag. Without it, the header illuminant is multiplied by the
        // given 1-based matrix.
        float[] wp = {
                this.profile.getHeader().getIlluminant().getX(),
                this.profile.getHeader().getIlluminant().getY(),
                this.profile.getHeader().getIlluminant().getZ()};
        IccTag tag = this.profile.getTag(2004119668);
        if (tag != null && TypeUtils.isInstanceOf(tag, XyzTag.class)) {
            XyzTag mwpt = (XyzTag)tag;
            wp[0] = mwpt.getXyz().getX();
            wp[1] = mwpt.getXyz().getY();
            wp[2] = mwpt.getXyz().getZ();
            return wp;
        }
        float x = wp[0];
        float y = wp[1];
        float z = wp[2];
        wp[0] = matrix[1][1] * x + matrix[1][2] * y + matrix[1][3] * z;
        wp[1] = matrix[2][1] * x + matrix[2][2] * y + matrix[2][3] * z;
        wp[2] = matrix[3][1] * x + matrix[3][2] * y + matrix[3][3] * z;
        return wp;
    }

    /**
     * Apply Scale Offset
     */
    private void applyScaleOffset(float[] tmp) {
        boolean pcs_lab = true;
        long pcs = this.profile.getHeader().getPcs();

        if (pcs == 1281450528L) {
            if (usesCompensation()) {
                GammaUtils.labToXyzCompensated(tmp, pcs_lab, getWhitePoint());
            } else {
                GammaUtils.labToXyz(tmp, pcs_lab, getWhitePoint());
            }
        }

        // Computes y = clamp(x*scale + offset) per channel. With the intent-0 input values, x =
        // 0.5 gives 0.49993768 before clamping.
        tmp[0] = ColorMath.clamp(tmp[0] * this.scale[0] + this.offset[0]);
        tmp[1] = ColorMath.clamp(tmp[1] * this.scale[1] + this.offset[1]);
        tmp[2] = ColorMath.clamp(tmp[2] * this.scale[2] + this.offset[2]);

        if (pcs == 1281450528L) {
            if (usesCompensation()) {
                GammaUtils.xyzToLabCompensated(tmp, pcs_lab, getWhitePoint());
            } else {
                GammaUtils.xyzToLab(tmp, pcs_lab, getWhitePoint());
            }
        }
    }

    /**
     * get D50 White Point
     */
    private static float[] getD50WhitePoint(IccProfile profile) {
        // Returns a new array of the D50 constants on each call. The profile argument does not
        // change the result.
        float[] xyz = new float[3];
        xyz[0] = D50_X;
        xyz[1] = D50_Y;
        xyz[2] = D50_Z;
        return xyz;
    }

    /**
     * Apply Input Correction
     */
    protected void applyInputCorrection(float[] tmp) {
        // The correction always acts on the PCS side: before the conversion for output transforms,
        // and after it for input transforms.
        if (valid && !input) {
            applyScaleOffset(tmp);
        }
    }

    /**
     * Apply Output Correction
     */
    protected void applyOutputCorrection(float[] tmp) {
        if (valid && input) {
            applyScaleOffset(tmp);
        }
    }

    /**
     * Gets the profile.
     *
     * @return the profile
     */
    public IccProfile getProfile() {
        return profile;
    }

    /**
     * Checks if is input.
     *
     * @return true, if is input
     */
    public boolean isInput() {
        return input;
    }

    /**
     * Gets the rendering intent.
     *
     * @return the rendering intent
     */
    public int getRenderingIntent() {
        return renderingIntent;
    }

    /**
     * Gets the white point.
     *
     * @return the white point
     */
    public float[] getWhitePoint() {
        // Returns the stored array itself, so changes by a caller affect later Lab conversions.
        return whitePoint;
    }

    /**
     * Uses compensation
     */
    public boolean usesCompensation(){
            // Returns false here, so the compensated Lab conversions run only if a subclass
            // overrides this method.
            return false;
    }

    /**
     * Gets the last result.
     *
     * @return the last result
     */
    public float[] getLastResult() {
        return lastResult;
    }

    /**
     * Gets the Bradford matrix.
     *
     * @return the Bradford matrix
     */
    private static float[][] getBradfordMatrix() {
        // Bradford cone-response matrix in the same 1-based 4×4 layout, rebuilt on each call.
        float[][] bradford = new float[4][4];
        bradford[1][1] =  0.8951f;
        bradford[1][2] =  0.2664f;
        bradford[1][3] = -0.1614f;
        bradford[2][1] = -0.7502f;
        bradford[2][2] =  1.7135f;
        bradford[2][3] =  0.0367f;
        bradford[3][1] =  0.0389f;
        bradford[3][2] = -0.0685f;
        bradford[3][3] =  1.0296f;
        return bradford;
    }
}
