/*
 * Converts pixel values in place between a profile's device color space and its PCS, driven by an
 * ICC profile. The static create picks a subclass through TransformFactory from the profile's tags
 * and header color spaces, then init stores the profile, direction, intent and output flag.
 * prepare fills the shared scale and offset arrays, and may fold a chromatic adaptation into them,
 * before apply runs per pixel. Subclasses wrap their own work in applyPre and applyPost, so the
 * scale and offset step always lands on the PCS side of the conversion. applyMatrix is a separate
 * matrix and white point correction that runs only when the profile holds the needed tag.
 */
package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.imaging.color.engine.internal.adaptation.BradfordAdaptation;
import com.belvovio.parser.internal.imaging.color.engine.internal.adaptation.ChromaticAdaptation;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.EndOfDataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.OverflowDataException;
import com.belvovio.parser.internal.icc.Curve2;
import com.belvovio.parser.internal.icc.CurveType;
import com.belvovio.parser.internal.icc.S15Fixed16ArrayType;
import com.belvovio.parser.internal.icc.Tag;
import com.belvovio.parser.internal.icc.XyzType;
import com.belvovio.parser.internal.imaging.color.engine.internal.math.ColorMath;
import com.belvovio.parser.internal.imaging.color.engine.internal.math.TransferFunctions;
import com.belvovio.parser.internal.c.a.b.internal.icc.ColorSpaceType;
import com.belvovio.parser.internal.c.a.b.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.b.internal.icc.Vector3;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Abstract base: subclasses implement apply and may override prepare and hasPerChannelCurves to
 * load their own curves or tables.
 */
public abstract class ColorTransform {

    protected static final float whitePointX = 0.00336f;
    protected static final float whitePointY = 0.0034731f;
    protected static final float whitePointZ = 0.00287f;
    /**
     * Reference white returned by defaultWhitePoint for every profile, with Y normalised to 1.
     */
    protected static final float refWhiteX = 0.9642f;
    protected static final float refWhiteY = 1.0000f;
    protected static final float refWhiteZ = 0.8249f;
    private IccProfile profile;
    private boolean forward;
    private int renderingIntent;
    /**
     * Set by prepare when a scale and offset step must run, and checked by applyPre and applyPost.
     */
    private boolean prepared = false;
    /**
     * When true, init builds a BradfordAdaptation that prepare later consumes.
     */
    protected boolean hasOutput = true;
    private float[] whitePoint = null;
    /**
     * Cleared after its first use in prepare, so a later prepare call does not fold it into scale
     * and offset a second time.
     */
    private ChromaticAdaptation adaptation;
    /**
     * Per-channel affine map value * scale + offset used by applyScaleOffset. Both arrays stay all
     * zeros until prepare fills them.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];

    /**
     * Three-element scratch array handed out by getBuffer.
     */
    protected float[] buffer = new float[3];

    /**
     * Throws NotSupportedException2 when a lookup tag exists but the header space is not handled,
     * and DataException when no tag exists and the color space has no fallback. The intent given
     * here reaches init unchanged, even when 3 is remapped for the tag lookup.
     */
    public static ColorTransform create(IccProfile profile, boolean forward, int renderingIntent, boolean hasOutput, boolean useChromaticAdaptation) {
        ColorTransform transform = null;
        // intent 3 looks up the tags of intent 1, the transform keeps the requested intent
        int intent = renderingIntent;
        if (intent == 3) {
            intent = 1;
        }
        // Looked up only on request; a non-null tag makes LutTransform add a gamut clipping
        // pipeline.
        Tag adaptation = useChromaticAdaptation ? profile.findTag(1919510320) : null;
        Tag cpt;
        if (forward) {
            // The tag signature is a base plus the intent, read as unsigned before the add and
            // wrapped back to int. For example, intent 2 looks up base+2 and falls back to the
            // base signature when that tag is absent.
            cpt = profile.findTag((int) (1093812784L + (intent & 0xffffffffL)));
            if (cpt == null) {
                cpt = profile.findTag(1093812784);
            }
            if (cpt != null) {
                // The first group of color spaces maps to factory type 1 and the second to type 2,
                // and both build a LutTransform.
                switch ((int) profile.getHeader().colorSpace) {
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
                        transform = TransformFactory.create(1, cpt, adaptation);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = TransformFactory.create(2, cpt, adaptation);
                        break;
                    default:
                        throw new NotSupportedException2(StringUtils.format("Not supported ColorSpace: {0}", new Object[]{EnumHelper.getName(ColorSpaceType.class, profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // The reverse direction uses a different base signature with the same intent offset
            // and fallback, and accepts only two PCS values.
            cpt = profile.findTag((int) (1110589744L + (intent & 0xffffffffL)));
            if (cpt == null) {
                cpt = profile.findTag(1110589744);
            }
            if (cpt != null) {
                switch ((int) profile.getHeader().pcs) {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, cpt, adaptation);
                        break;
                    default:
                        throw new NotSupportedException2(StringUtils.format("Wrong ColorSpace: {0}", new Object[]{EnumHelper.getName(ColorSpaceType.class, profile.getHeader().pcs)}));
                }
            }
        }
        // Without any lookup tag, only two device color spaces have a fallback: factory type 6
        // builds the gray transform and type 0 builds IccColorTransform.
        if (cpt == null) {
            switch ((int) profile.getHeader().colorSpace) {
                case 1196573017:
                    transform = TransformFactory.create(6, null, adaptation);
                    break;
                case 1380401696:
                    transform = TransformFactory.create(0, null, adaptation);
                    break;
                default:
                    throw new DataException();
            }
        }
        if (transform == null) {
            throw new OverflowDataException();
        }
        // Subclasses are built without a profile, so init must run before prepare or apply can
        // read the header.
        transform.init(profile, forward, renderingIntent, hasOutput);
        return transform;
    }

    /**
     * Only intents 0 and 3 fill scale and offset here. Other intents leave prepared false unless
     * an adaptation is pending.
     */
    public void prepare() {
        switch (renderingIntent) {
            case 0:
                // Intent 0 is skipped when the unsigned flags reach 0x4000000, when the PCS is
                // unsupported, or when the device class equals the listed constant.
                if ((profile.getHeader().flags & 0xffffffffL) >= 0x4000000L
                        || !ColorMath.isSupportedPcs(profile.getHeader().pcs)
                        || profile.getHeader().deviceClass == 1633842036L) {
                    break;
                }
                prepared = true;
                scale[0] = 0.9965153f;
                scale[1] = 0.9965269f;
                scale[2] = 0.9965208f;
                offset[0] = 0.0016800256f;
                offset[1] = 0.0017365766f;
                offset[2] = 0.0014350219f;
                // Inverting y = x * s + o gives x = y / s - o / s, so the new scale is 1/s and the
                // new offset is -o times that. For channel 0, 1/0.9965153 ≈ 1.003497 and the
                // offset becomes ≈ -0.0016859.
                if (!forward) {
                    scale[0] = 1.0f / scale[0];
                    scale[1] = 1.0f / scale[1];
                    scale[2] = 1.0f / scale[2];
                    offset[0] = -offset[0] * scale[0];
                    offset[1] = -offset[1] * scale[1];
                    offset[2] = -offset[2] * scale[2];
                }
                break;
            case 3: {
                // Intent 3 needs an XyzType tag under this signature; if it is missing or of
                // another type, EndOfDataException is thrown.
                Tag prolog = profile.findTag(2004119668);
                if (prolog == null || !TypeUtils.isInstance(prolog, XyzType.class)) {
                    throw new EndOfDataException();
                }
                XyzType media = (XyzType) prolog;
                // Runs only when the tag's XYZ differs from the header illuminant. Scale is the
                // per-channel ratio and offset is zero: a Y of 0.9 against 1.0 gives scale 0.9
                // forward and about 1.111 reverse.
                if (Vector3.isNotEqual(media.getXyz(), profile.getHeader().illuminant)
                        && ColorMath.isSupportedPcs(profile.getHeader().pcs)) {
                    prepared = true;
                    scale[0] = media.getXyz().x / profile.getHeader().illuminant.x;
                    scale[1] = media.getXyz().y / profile.getHeader().illuminant.y;
                    scale[2] = media.getXyz().z / profile.getHeader().illuminant.z;
                    if (!forward) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                    }
                    offset[0] = 0.0f;
                    offset[1] = 0.0f;
                    offset[2] = 0.0f;
                }
                break;
            }
        }
        // The adaptation receives scale and offset as the switch left them (all zeros on a first
        // call for intents other than 0 and 3), and it always turns the step on.
        if (adaptation != null) {
            adaptation.apply(scale, offset);
            adaptation = null;
            prepared = true;
        }
    }

    /**
     * Converts one pixel's values in place; subclasses call applyPre first and applyPost last.
     */
    public abstract void apply(float[] values);

    /**
     * Runs applyMatrix only when the transform was created forward; applyReverse is the mirror for
     * the reverse direction.
     */
    public final void applyForward(float[] values) {
        if (forward) {
            applyMatrix(values);
        }
    }

    public final void applyReverse(float[] values) {
        if (!forward) {
            applyMatrix(values);
        }
    }

    /**
     * Does nothing when the profile lacks the matrix tag. Otherwise it undoes the PCS encoding,
     * multiplies by the inverted profile matrix, and applies a diagonal white point ratio in the
     * space of the getBradfordMatrix coefficients. It then re-encodes the values.
     */
    public final void applyMatrix(float[] values) {
        Tag mtx = profile.findTag(1667785060);
        if (mtx != null) {
            // Any tag type other than S15Fixed16ArrayType under this signature throws
            // ClassCastException.
            S15Fixed16ArrayType matrix = (S15Fixed16ArrayType) mtx;
            // Matrices use indices 1 to 3 with row and column 0 left zero; ColorMath.invert and
            // multiply receive this same layout throughout.
            float[][] mat = new float[4][4];
            float[] src = matrix.getMatrix();
            mat[1][1] = src[0];
            mat[1][2] = src[1];
            mat[1][3] = src[2];
            mat[2][1] = src[3];
            mat[2][2] = src[4];
            mat[2][3] = src[5];
            mat[3][1] = src[6];
            mat[3][2] = src[7];
            mat[3][3] = src[8];
            float[][] inverse = ColorMath.invert(mat);
            float[] whitePoint = computeWhitePoint(inverse);
            float[] illuminant = new float[]{
                    profile.getHeader().illuminant.x,
                    profile.getHeader().illuminant.y,
                    profile.getHeader().illuminant.z
            };
            // The same false flag is passed to both the decode and the encode calls, so the two
            // calls stay symmetric.
            boolean linearDecoded = false;
            if (profile.getHeader().pcs == 1281450528L) {
                if (hasPerChannelCurves()) {
                    TransferFunctions.decodeXyzCurves(values, linearDecoded, getWhitePoint());
                } else {
                    TransferFunctions.decodeXyz(values, linearDecoded, getWhitePoint());
                }
            }
            float x = values[0];
            float y = values[1];
            float z = values[2];
            values[0] = inverse[1][1] * x + inverse[1][2] * y + inverse[1][3] * z;
            values[1] = inverse[2][1] * x + inverse[2][2] * y + inverse[2][3] * z;
            values[2] = inverse[3][1] * x + inverse[3][2] * y + inverse[3][3] * z;
            float[][] adaption = getBradfordMatrix();
            float[][] invAdaption = ColorMath.invert(adaption);
            // Both the white point and the header illuminant go through the adaptation
            // coefficients, so their per-channel ratio can be formed.
            float fx1 = adaption[1][1] * whitePoint[0] + adaption[1][2] * whitePoint[1] + adaption[1][3] * whitePoint[2];
            float fy1 = adaption[2][1] * whitePoint[0] + adaption[2][2] * whitePoint[1] + adaption[2][3] * whitePoint[2];
            float fz1 = adaption[3][1] * whitePoint[0] + adaption[3][2] * whitePoint[1] + adaption[3][3] * whitePoint[2];
            float fx2 = adaption[1][1] * illuminant[0] + adaption[1][2] * illuminant[1] + adaption[1][3] * illuminant[2];
            float fy2 = adaption[2][1] * illuminant[0] + adaption[2][2] * illuminant[1] + adaption[2][3] * illuminant[2];
            float fz2 = adaption[3][1] * illuminant[0] + adaption[3][2] * illuminant[1] + adaption[3][3] * illuminant[2];
            float[][] d1 = new float[4][4];
            // A diagonal of illuminant-to-white ratios. Equal responses give 1 and leave that
            // channel unchanged; a zero white response yields an infinite float.
            d1[1][1] = fx2 / fx1;
            d1[2][2] = fy2 / fy1;
            d1[3][3] = fz2 / fz1;
            float[][] aux = ColorMath.multiply(invAdaption, d1);
            // Composes inverse(A) · D · A, which carries values into the adaptation space, scales
            // them and brings them back.
            float[][] linearXYZ = ColorMath.multiply(aux, adaption);
            x = values[0];
            y = values[1];
            z = values[2];
            values[0] = linearXYZ[1][1] * x + linearXYZ[1][2] * y + linearXYZ[1][3] * z;
            values[1] = linearXYZ[2][1] * x + linearXYZ[2][2] * y + linearXYZ[2][3] * z;
            values[2] = linearXYZ[3][1] * x + linearXYZ[3][2] * y + linearXYZ[3][3] * z;
            if (profile.getHeader().pcs == 1281450528L) {
                if (hasPerChannelCurves()) {
                    TransferFunctions.encodeXyzCurves(values, linearDecoded, getWhitePoint());
                } else {
                    TransferFunctions.encodeXyz(values, linearDecoded, getWhitePoint());
                }
            }
        }
    }

    /**
     * Forward transforms read device color space values and write PCS values; reverse transforms
     * swap the two.
     */
    public final long getInputSpace() {
        return forward ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    public final long getOutputSpace() {
        return forward ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * Throws EndOfDataException when the tag is missing or is not a Curve2.
     */
    public final Curve2 getCurve(int index) {
        Tag gray = profile.findTag(index);
        if (gray == null || !TypeUtils.isInstance(gray, Curve2.class)) {
            throw new EndOfDataException();
        }
        return (Curve2) gray;
    }

    /**
     * Prepares the curve, then samples its inverse at 2048 evenly spaced inputs i / 2047, from 0
     * to 1 inclusive. For example, entry 1023 holds the inverse at about 0.50024.
     */
    public final Curve2 buildLookupTable(int index) {
        Curve2 curve = getCurve(index);
        curve.prepare();
        CurveType result = new CurveType();
        result.setValues(new float[2048]);
        for (int i = 0; i < 2048; i++) {
            result.getValues()[i] = curve.inverse(i / 2047.0f);
        }
        return result;
    }

    private void init(IccProfile profile, boolean forward, int renderingIntent, boolean hasOutput) {
        this.profile = profile;
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.hasOutput = hasOutput;
        // The profile argument is not read: every transform starts from the fixed reference white.
        whitePoint = defaultWhitePoint(profile);
        if (hasOutput) {
            // Receives this transform, so the profile, direction and intent fields are already set
            // when it is built.
            adaptation = new BradfordAdaptation(this.profile, this);
        }
    }

    /**
     * Prefers the XYZ from the tag under this signature. Without it, the white point is the header
     * illuminant multiplied by the inverted matrix.
     */
    private float[] computeWhitePoint(float[][] inverse) {
        float[] whitePt = new float[]{
                profile.getHeader().illuminant.x,
                profile.getHeader().illuminant.y,
                profile.getHeader().illuminant.z
        };
        Tag media = profile.findTag(2004119668);
        if (media != null && TypeUtils.isInstance(media, XyzType.class)) {
            XyzType xyzType = (XyzType) media;
            whitePt[0] = xyzType.getXyz().x;
            whitePt[1] = xyzType.getXyz().y;
            whitePt[2] = xyzType.getXyz().z;
        } else {
            float x = whitePt[0];
            float y = whitePt[1];
            float z = whitePt[2];
            whitePt[0] = inverse[1][1] * x + inverse[1][2] * y + inverse[1][3] * z;
            whitePt[1] = inverse[2][1] * x + inverse[2][2] * y + inverse[2][3] * z;
            whitePt[2] = inverse[3][1] * x + inverse[3][2] * y + inverse[3][3] * z;
        }
        return whitePt;
    }

    /**
     * Decodes with the flag true, applies the affine map clamped by ColorMath.clampUnit, and
     * re-encodes. For example, forward intent 0 maps a decoded 0 to 0.00168 before clamping.
     */
    private void applyScaleOffset(float[] values) {
        boolean linearZeroDecoded = true;
        if (profile.getHeader().pcs == 1281450528L) {
            if (hasPerChannelCurves()) {
                TransferFunctions.decodeXyzCurves(values, linearZeroDecoded, getWhitePoint());
            } else {
                TransferFunctions.decodeXyz(values, linearZeroDecoded, getWhitePoint());
            }
        }
        values[0] = ColorMath.clampUnit(values[0] * scale[0] + offset[0]);
        values[1] = ColorMath.clampUnit(values[1] * scale[1] + offset[1]);
        values[2] = ColorMath.clampUnit(values[2] * scale[2] + offset[2]);
        if (profile.getHeader().pcs == 1281450528L) {
            if (hasPerChannelCurves()) {
                TransferFunctions.encodeXyzCurves(values, linearZeroDecoded, getWhitePoint());
            } else {
                TransferFunctions.encodeXyz(values, linearZeroDecoded, getWhitePoint());
            }
        }
    }

    private float[] defaultWhitePoint(IccProfile profile) {
        return new float[]{refWhiteX, refWhiteY, refWhiteZ};
    }

    /**
     * Reverse transforms take PCS input, so the step runs before the conversion; applyPost runs it
     * after a forward conversion, whose output is the PCS.
     */
    protected final void applyPre(float[] values) {
        if (prepared && !forward) {
            applyScaleOffset(values);
        }
    }

    protected final void applyPost(float[] values) {
        if (prepared && forward) {
            applyScaleOffset(values);
        }
    }

    public final IccProfile getProfile() {
        return profile;
    }

    /**
     * Returns the forward flag given to create; subclasses branch on it to choose their direction.
     */
    public final boolean isInverse() {
        return forward;
    }

    public final int getRenderingIntent() {
        return renderingIntent;
    }

    public final float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * Picks decodeXyzCurves and encodeXyzCurves over the plain variants; false by default.
     */
    public boolean hasPerChannelCurves() {
        return false;
    }

    public float[] getBuffer() {
        return buffer;
    }

    /**
     * Returns a new array on each call, in the same 1-based 4x4 layout the matrix helpers use.
     */
    private float[][] getBradfordMatrix() {
        float[][] adaption = new float[4][4];
        adaption[1][1] = 0.8951f;
        adaption[1][2] = 0.2664f;
        adaption[1][3] = -0.1614f;
        adaption[2][1] = -0.7502f;
        adaption[2][2] = 1.7135f;
        adaption[2][3] = 0.0367f;
        adaption[3][1] = 0.0389f;
        adaption[3][2] = -0.0685f;
        adaption[3][3] = 1.0296f;
        return adaption;
    }
}
