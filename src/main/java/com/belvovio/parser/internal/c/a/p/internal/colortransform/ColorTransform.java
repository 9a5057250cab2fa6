/*
 * Builds and runs the colour transforms for one ICC profile. The static create picks a concrete
 * transform through ColorTransformFactory, based on the profile's tags and colour spaces, and then
 * initialize stores the profile, direction, intent and a fixed default white point.
 * prepareTransform must run before colours are converted. It fills the per-channel gains and
 * offsets, sets the prepared flag and, for deferred transforms, hands those arrays to a one-shot
 * listener. ProfileColorTransform calls applyCurvesIfReverse before its own stages and
 * applyCurvesIfForward after them, so the gain/offset step always acts on the connection-space
 * side. convertColor separately re-adapts colours through the profile's chromatic adaptation tag.
 */
package com.belvovio.parser.internal.c.a.p.internal.colortransform;

import com.belvovio.parser.internal.color.transform.ColorUtils;
import com.belvovio.parser.internal.color.transform.LabConverter;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.InvalidTagException;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.NullTransformException;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.UnsupportedColorSpaceException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.icc.ColorSpaceSignature;
import com.belvovio.parser.internal.c.a.p.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.p.internal.icc.XyzNumber;
import com.belvovio.parser.internal.c.a.p.internal.listeners.PrepareListener;
import com.belvovio.parser.internal.c.a.p.internal.listeners.ProfilePrepareListener;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tags.ChromaticAdaptationTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.CurveTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.IccTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.SampledCurve;
import com.belvovio.parser.internal.c.a.p.internal.tags.XyzTag;

public abstract class ColorTransform
{
    protected static final float GAMMA_RED = 0.00336f;
    protected static final float GAMMA_GREEN = 0.0034731f;
    protected static final float GAMMA_BLUE = 0.00287f;
    /**
     * Default white point components: getDefaultWhitePoint returns these three values for any
     * profile, and they then feed every LabConverter call through getWhitePoint.
     */
    protected static final float WHITE_X = 0.9642f;
    protected static final float WHITE_Y = 1.0f;
    protected static final float WHITE_Z = 0.8249f;
    /**
     * initialize overwrites this. When it is true, initialize creates the listener that
     * prepareTransform later calls once.
     */
    protected boolean deferred = true;
    private IccProfile profile;
    private boolean forward;
    private int renderingIntent;
    /**
     * Set once by initialize. getWhitePoint hands out this array itself, so a caller that writes
     * into it changes the white point used by later Lab encoding and decoding.
     */
    private float[] whitePoint;
    /**
     * Non-null only between an initialize call with deferred set and the first prepareTransform,
     * which invokes it and then clears it.
     */
    private PrepareListener listener;
    /**
     * Gates applyCurves. It stays false unless prepareTransform found an adjustment or ran the
     * listener; while it is false, the gain/offset step is skipped in both directions.
     */
    private boolean prepared;
    /**
     * Per-channel multiplier for applyCurves (value*gain+offset). Both this and offsets stay zero
     * until prepareTransform assigns them.
     */
    private final float[] gains = new float[3];
    private final float[] offsets = new float[3];

    public final IccProfile getProfile()
    {
        return profile;
    }

    public final boolean isForward()
    {
        return forward;
    }

    public final int getRenderingIntent()
    {
        return renderingIntent;
    }

    public final float[] getWhitePoint()
    {
        return whitePoint;
    }

    /**
     * Three-component array exposed by getValues; the getter returns this array itself, not a
     * copy.
     */
    protected float[] values = new float[3];

    public float[] getValues()
    {
        return values;
    }

    /**
     * Returns the Bradford chromatic adaptation matrix, stored with 1-based indices in a 4x4 array.
     */
    private float[][] createAdaptationMatrix()
    {
        // Row and column 0 stay zero. convertColor passes this same 1-based 4x4 layout to
        // ColorUtils.invert and ColorUtils.multiply.
        float[][] adaptations = new float[4][4];

        adaptations[1][1] = 0.8951f;
        adaptations[1][2] = 0.2664f;
        adaptations[1][3] = -0.1614f;

        adaptations[2][1] = -0.7502f;
        adaptations[2][2] = 1.7135f;
        adaptations[2][3] = 0.0367f;

        adaptations[3][1] = 0.0389f;
        adaptations[3][2] = -0.0685f;
        adaptations[3][3] = 1.0296f;

        return adaptations;
    }


    /**
     * Creates and initializes a ColorTransform for the given profile.
     */
    public static ColorTransform create(IccProfile profile, boolean forward, int renderingIntent, boolean deferred, boolean preferLookupTables)
    {
        // Stays null if no branch below assigns it, which ends in NullTransformException.
        ColorTransform transform = null;

        // Absolute colorimetric uses the relative colorimetric tables
        int tagIntent = renderingIntent;
        if (tagIntent == 3) tagIntent = 1;

        // Tag 1919510320 is fetched only when preferLookupTables is set; otherwise every factory
        // call below receives null for it.
        IccTag lookupTable = preferLookupTables ? profile.getTag(1919510320) : null;

        IccTag colorTable = null;

        boolean trySucceeded = true;

        // The body runs exactly once, because trySucceeded is cleared at its end.
        while (trySucceeded)
        {
            if (forward)
            {
                // Tries the intent-specific table first. Intent 2 asks for 1093812786, and
                // absolute colorimetric (3) asks for 1093812785 because of the remap above. If
                // that tag is absent, the intent-0 tag 1093812784 is the fallback.
                colorTable = profile.getTag(1093812784 + tagIntent);

                if (colorTable == null)
                {
                    colorTable = profile.getTag(1093812784);
                }

                if (colorTable != null)
                {
                    if (1 != 0)
                    {
                        long colorSpace = profile.getHeader().getColorSpace();

                        // Device colour spaces outside both signature lists are rejected with
                        // ObjectDisposedException2 rather than given a default transform.
                        if (colorSpace == 876825682L || colorSpace == 1129142603L)
                        {
                            transform = ColorTransformFactory.create(2, colorTable, lookupTable); //four-component color spaces
                        }
                        else if (colorSpace == 860048466L || colorSpace == 1129142560L
                                || colorSpace == 1212961568L || colorSpace == 1213421088L
                                || colorSpace == 1281450528L || colorSpace == 1282766368L || colorSpace == 1380401696L
                                || colorSpace == 1482250784L || colorSpace == 1497588338L || colorSpace == 1501067552L)
                        {
                            transform = ColorTransformFactory.create(1, colorTable, lookupTable); //three-component color spaces
                        }
                        else
                        {
                            throw new ObjectDisposedException2(StringHelper.format("Not supported ColorSpace: {0}",
                                    new Object[]{EnumConverter.getName(ColorSpaceSignature.class, profile.getHeader().getColorSpace())}));
                        }
                    }
                }
            }
            else
            {
                // The reverse direction uses the 1110589744 tag family, with the same intent
                // offset and the same intent-0 fallback.
                colorTable = profile.getTag(1110589744 + tagIntent);

                if (colorTable == null)
                {
                    colorTable = profile.getTag(1110589744);
                }

                if (colorTable != null)
                {
                    long connectionSpace = profile.getHeader().getConnectionSpace();

                    // A reverse table is accepted only when the connection space is Lab
                    // (1281450528) or 1482250784; any other value throws before a transform is
                    // built.
                    if (connectionSpace != 1281450528L && connectionSpace != 1482250784L)
                    {
                        throw new ObjectDisposedException2(StringHelper.format("Wrong ColorSpace: {0}",
                                new Object[]{EnumConverter.getName(ColorSpaceSignature.class, profile.getHeader().getConnectionSpace())}));
                    }

                    transform = ColorTransformFactory.create(1, colorTable, lookupTable);
                }
            }

            trySucceeded = false;
        }

        // No table exists in the chosen direction. Only two device colour spaces get tag-free
        // transforms (kinds 6 and 0). 1380401696 also appears in the three-component list above,
        // so it gets kind 1 when a table exists and kind 0 when none does.
        if (colorTable == null)
        {
            long colorSpace = profile.getHeader().getColorSpace();

            if (colorSpace == 1196573017L)
            {
                transform = ColorTransformFactory.create(6, null, lookupTable);
            }
            else if (colorSpace == 1380401696L)
            {
                transform = ColorTransformFactory.create(0, null, lookupTable);
            }
            else
            {
                throw new UnsupportedColorSpaceException();
            }
        }

        // Reached when the factory returned null for the chosen kind.
        if (transform == null)
        {
            throw new NullTransformException();
        }

        // Passes the original intent, not tagIntent, so prepareTransform still sees 3 for absolute
        // colorimetric and takes its media-white-point branch.
        transform.initialize(profile, forward, renderingIntent, deferred);

        return transform;
    }


    /**
     * Must run after create and before any conversion; ProfileColorTransform's override calls this
     * first. Intents 1 and 2 match no case, so their gains and offsets stay zero and prepared
     * stays false unless a listener exists.
     */
    public void prepareTransform()
    {
        // Determine gains and offsets
        switch (renderingIntent)
        {
            case 0: // Perceptual
            {
                // Applies only when all three hold: the header version, read through the mask as
                // unsigned 32-bit, is below 0x04000000 (top byte under 4); the connection space
                // passes ColorUtils.isConnectionSpace; and the device class is not 1633842036.
                if ((profile.getHeader().getVersion() & 0xFFFFFFFFL) < (1L << 26) && ColorUtils.isConnectionSpace(profile.getHeader().getConnectionSpace()) && profile.getHeader().getDeviceClass() != 1633842036L)
                {
                    prepared = true;
                    // Determine Gains

                    gains[0] = 0.9965153f;
                    gains[1] = 0.9965269f;
                    gains[2] = 0.9965208f;

                    // Determine Offset values

                    offsets[0] = 0.0016800256f;
                    offsets[1] = 0.0017365766f;
                    offsets[2] = 0.0014350219f;

                    // Inverting y = g*x + o gives x = y/g - o/g, hence gain 1/g and offset -o/g.
                    // For red that is about 1.003497 and -0.0016859, so a forward pass followed by
                    // a reverse pass returns the input.
                    if (!forward)
                    {
                        // invert for the reverse direction
                        gains[0] = 1 / gains[0];
                        gains[1] = 1 / gains[1];
                        gains[2] = 1 / gains[2];

                        offsets[0] = -offsets[0] * gains[0];
                        offsets[1] = -offsets[1] * gains[1];
                        offsets[2] = -offsets[2] * gains[2];
                    }
                }

                break;
            }

            case 3: // Absolute colorimetric
            {
                // Get the media white point tag
                IccTag tag = profile.getTag(2004119668);

                // Absolute colorimetric requires this tag as an XyzTag. A missing or mistyped tag
                // throws InvalidTagException before the white points are even compared.
                if (tag == null || !TypeHelper.isInstanceOf(tag, XyzTag.class))
                {
                    throw new InvalidTagException();
                }

                XyzTag mediaWhitePoint = (XyzTag)tag;

                // When the media white matches the illuminant (per XyzNumber.differs), the gains
                // stay zero and prepared stays false, so applyCurves is skipped.
                if (XyzNumber.differs(mediaWhitePoint.getXyz(), profile.getHeader().getIlluminant()))
                {
                    if (ColorUtils.isConnectionSpace(profile.getHeader().getConnectionSpace()))
                    {
                        // Each gain is media white over illuminant on its axis. Example: media
                        // white X 0.95 over illuminant X 0.9642 gives about 0.9853 forward and
                        // about 1.0149 after the reverse inversion, with zero offsets either way.
                        prepared = true;

                        // Determine Gains

                        gains[0] = mediaWhitePoint.getXyz().getX() / profile.getHeader().getIlluminant().getX();
                        gains[1] = mediaWhitePoint.getXyz().getY() / profile.getHeader().getIlluminant().getY();
                        gains[2] = mediaWhitePoint.getXyz().getZ() / profile.getHeader().getIlluminant().getZ();

                        if (!forward)
                        {
                            gains[0] = 1 / gains[0];
                            gains[1] = 1 / gains[1];
                            gains[2] = 1 / gains[2];
                        }

                        // Determine Offset values

                        offsets[0] = 0;
                        offsets[1] = 0;
                        offsets[2] = 0;
                    }
                }

                break;
            }
        }

        // The listener receives the live gains and offsets arrays, so anything it writes changes
        // what applyCurves uses. Clearing it makes this a one-shot call. prepared is set here
        // regardless of the intent branch above, so applyCurves will run with whatever the arrays
        // then hold.
        if (listener != null)
        {
            listener.onPrepare(gains, offsets);
            listener = null;
            prepared = true;
        }
    }

    /**
     * Converts the array in place. ProfileColorTransform brackets its stages with
     * applyCurvesIfReverse and applyCurvesIfForward.
     */
    public abstract void transform(float[] s);

    /**
     * Calls convertColor only when this transform was built forward; otherwise colors is left
     * untouched. transformReverse mirrors this for reverse transforms.
     */
    public final void transformForward(float[] colors)
    {
        if (forward)
        {
            convertColor(colors);
        }
    }

    public final void transformReverse(float[] colors)
    {
        if (!forward)
        {
            convertColor(colors);
        }
    }

    /**
     * Re-adapts colours only when the profile has tag 1667785060; without it, the array is
     * unchanged. The tag must be a ChromaticAdaptationTag, or the cast throws ClassCastException.
     * The steps are: decode Lab when the connection space is Lab, undo the stored adaptation
     * matrix, apply a Bradford adaptation from the source white to the header illuminant, then
     * re-encode Lab.
     */
    public final void convertColor(float[] colors)
    {
        // Apply chromatic adaptation tag
        IccTag charmTag = profile.getTag(1667785060);

        if (charmTag != null)
        {

            ChromaticAdaptationTag charmTagm = (ChromaticAdaptationTag)charmTag;

            float[][] rgbCT = new float[4][4];

            float[] chtag = charmTagm.getMatrix();

            // The tag's nine values are read row-major into rows and columns 1 to 3, matching the
            // 1-based layout ColorUtils.invert receives here.
            rgbCT[1][1] = chtag[0];
            rgbCT[1][2] = chtag[1];
            rgbCT[1][3] = chtag[2];

            rgbCT[2][1] = chtag[3];
            rgbCT[2][2] = chtag[4];
            rgbCT[2][3] = chtag[5];

            rgbCT[3][1] = chtag[6];
            rgbCT[3][2] = chtag[7];
            rgbCT[3][3] = chtag[8];

            float[][] invRgbCT = ColorUtils.invert(rgbCT);

            // The inverted matrix is what applyMatrix uses to map the illuminant when the profile
            // has no media white point tag.
            float[] sourceWhitePoint = applyMatrix(invRgbCT);

            float[] targetWhitePoint = {profile.getHeader().getIlluminant().getX(),
                    profile.getHeader().getIlluminant().getY(),
                    profile.getHeader().getIlluminant().getZ()};

            // scaled is false here, whereas applyCurves passes true to the same LabConverter
            // calls.
            boolean scaled = false;

            if(profile.getHeader().getConnectionSpace() == 1281450528L) //'Lab '
            {
                if (isBlackPointCompensated())
                {
                    LabConverter.decodeCompensated(colors, scaled, getWhitePoint());
                }
                else
                {
                    LabConverter.decode(colors, scaled, getWhitePoint());
                }
            }

            //Undo the chromatic adaptation matrix
            float c0 = colors[0];
            float c1 = colors[1];
            float c2 = colors[2];
            // Uses the copies c0 to c2 because every row needs all three original components;
            // reading colors directly after colors[0] is overwritten would skew rows 2 and 3.
            colors[0] = invRgbCT[1][1] * c0 + invRgbCT[1][2] * c1 + invRgbCT[1][3] * c2;
            colors[1] = invRgbCT[2][1] * c0 + invRgbCT[2][2] * c1 + invRgbCT[2][3] * c2;
            colors[2] = invRgbCT[3][1] * c0 + invRgbCT[3][2] * c1 + invRgbCT[3][3] * c2;

            // Apply Bradford chromatic adaptation
            {
                float[][] adaptations = createAdaptationMatrix();
                float[][] invAdaptations = ColorUtils.invert(adaptations);

                // Both white points are mapped into cone space with the same adaptation rows, so
                // their per-cone ratios can be taken.
                float pcsSourceWhiteToConeX = adaptations[1][1] * sourceWhitePoint[0] + adaptations[1][2] * sourceWhitePoint[1] + adaptations[1][3] * sourceWhitePoint[2];
                float pcsSourceWhiteToConeY = adaptations[2][1] * sourceWhitePoint[0] + adaptations[2][2] * sourceWhitePoint[1] + adaptations[2][3] * sourceWhitePoint[2];
                float pcsSourceWhiteToConeZ = adaptations[3][1] * sourceWhitePoint[0] + adaptations[3][2] * sourceWhitePoint[1] + adaptations[3][3] * sourceWhitePoint[2];

                float pcsTargetWhiteToConeX = adaptations[1][1] * targetWhitePoint[0] + adaptations[1][2] * targetWhitePoint[1] + adaptations[1][3] * targetWhitePoint[2];
                float pcsTargetWhiteToConeY = adaptations[2][1] * targetWhitePoint[0] + adaptations[2][2] * targetWhitePoint[1] + adaptations[2][3] * targetWhitePoint[2];
                float pcsTargetWhiteToConeZ = adaptations[3][1] * targetWhitePoint[0] + adaptations[3][2] * targetWhitePoint[1] + adaptations[3][3] * targetWhitePoint[2];

                // The off-diagonal entries stay zero, giving a pure per-cone scale. The combined
                // operator is inverse(M)·diag(target/source)·M, so a colour equal to the source
                // white maps exactly onto the target white.
                float[][] adaptationsRatio = new float[4][4];

                adaptationsRatio[1][1] = pcsTargetWhiteToConeX / pcsSourceWhiteToConeX;
                adaptationsRatio[2][2] = pcsTargetWhiteToConeY / pcsSourceWhiteToConeY;
                adaptationsRatio[3][3] = pcsTargetWhiteToConeZ / pcsSourceWhiteToConeZ;

                float[][] transformAdaptation = ColorUtils.multiply(ColorUtils.multiply(invAdaptations, adaptationsRatio), adaptations);

                c0 = colors[0];
                c1 = colors[1];
                c2 = colors[2];
                colors[0] = transformAdaptation[1][1] * c0 + transformAdaptation[1][2] * c1 + transformAdaptation[1][3] * c2;
                colors[1] = transformAdaptation[2][1] * c0 + transformAdaptation[2][2] * c1 + transformAdaptation[2][3] * c2;
                colors[2] = transformAdaptation[3][1] * c0 + transformAdaptation[3][2] * c1 + transformAdaptation[3][3] * c2;

            }

            // Re-encodes with the same compensated or plain variant chosen for decoding, so a Lab
            // input comes back as Lab.
            if(profile.getHeader().getConnectionSpace() == 1281450528L) //'Lab '
            {
                if (isBlackPointCompensated())
                {
                    LabConverter.encodeCompensated(colors, scaled, getWhitePoint());
                }
                else
                {
                    LabConverter.encode(colors, scaled, getWhitePoint());
                }
            }
        }
    }

    // Source white point: the media white point tag if present, otherwise the illuminant mapped by the matrix
    private float[] applyMatrix(float[][] rgbCT)
    {
        float[] targetWhitePoint = {profile.getHeader().getIlluminant().getX(),
                profile.getHeader().getIlluminant().getY(),
                profile.getHeader().getIlluminant().getZ()};

        float[] sourceWhitePoint = new float[3];

        IccTag tag = profile.getTag(2004119668);

        if (tag == null || !TypeHelper.isInstanceOf(tag, XyzTag.class))
        {
            // Each output component is one 1-based matrix row (columns 1 to 3) times the 0-based
            // illuminant vector.
            sourceWhitePoint[0] =
                    rgbCT[1][1] * targetWhitePoint[0]
                            + rgbCT[1][2] * targetWhitePoint[1]
                            + rgbCT[1][3] * targetWhitePoint[2];

            sourceWhitePoint[1] =
                    rgbCT[2][1] * targetWhitePoint[0]
                            + rgbCT[2][2] * targetWhitePoint[1]
                            + rgbCT[2][3] * targetWhitePoint[2];

            sourceWhitePoint[2] =
                    rgbCT[3][1] * targetWhitePoint[0]
                            + rgbCT[3][2] * targetWhitePoint[1]
                            + rgbCT[3][3] * targetWhitePoint[2];
        }
        else
        {
            XyzTag mediaWhitePoint = (XyzTag)tag;

            sourceWhitePoint[0] = mediaWhitePoint.getXyz().getX();
            sourceWhitePoint[1] = mediaWhitePoint.getXyz().getY();
            sourceWhitePoint[2] = mediaWhitePoint.getXyz().getZ();
        }

        return sourceWhitePoint;
    }


    /**
     * Forward transforms read the device colour space and write the connection space; reverse
     * transforms swap these. getTargetType always returns the other member of the pair.
     */
    public final long getSourceType()
    {
        if (!forward)
        {
            return profile.getHeader().getConnectionSpace();
        }
        else
        {
            return profile.getHeader().getColorSpace();
        }
    }

    public final long getTargetType()
    {
        if (!forward)
        {
            return profile.getHeader().getColorSpace();
        }
        else
        {
            return profile.getHeader().getConnectionSpace();
        }
    }

    public final CurveTag getTransferCurve(int channel)
    {
        // channel is passed directly to getTag as a tag signature. A missing entry or a
        // non-CurveTag entry throws InvalidTagException.
        IccTag tag = profile.getTag(channel);

        if (tag == null || !TypeHelper.isInstanceOf(tag, CurveTag.class))
        {
            throw new InvalidTagException();
        }

        return (CurveTag)tag;
    }

    public final CurveTag getCurveLookupTable(int channel)
    {
        CurveTag curve = getTransferCurve(channel);
        // prepare runs before sampling so that evaluate works on a ready curve.
        curve.prepare();

        SampledCurve lut = new SampledCurve();

        lut.setValues(new float[2048]);

        // Samples 2048 evenly spaced inputs from 0 to 1 inclusive: i=0 gives 0.0, i=1023 gives
        // about 0.49976 and i=2047 gives 1.0.
        for (int i = 0; i < 2048; ++i)
        {
            lut.getValues()[i] = curve.evaluate((float)i / 2047.0f);
        }

        return lut;
    }

    /**
     * Called by create right after the factory builds the instance. No constructor sets these
     * fields, so profile is null until this runs.
     */
    private void initialize(IccProfile profile, boolean forward, int renderingIntent, boolean deferred)
    {
        this.profile = profile;
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.deferred = deferred;
        this.whitePoint = getDefaultWhitePoint(profile);

        if (deferred)
        {
            // The listener holds both this transform and its profile. prepareTransform is where
            // the listener gets invoked and then dropped.
            listener = new ProfilePrepareListener(this.profile, this);
        }
    }

    /**
     * The base version reports false, which selects the plain LabConverter codecs.
     * ProfileColorTransform overrides this with its tag's flag.
     */
    public boolean isBlackPointCompensated()
    {
        return false;
    }

    /**
     * For a Lab connection space, decodes (scaled) before the affine step and re-encodes
     * afterwards, so the gains act on decoded components; for other connection spaces they act on
     * the raw values. Each channel becomes value*gain+offset passed through ColorUtils.clamp.
     */
    private void applyCurves(float[] colors)
    {
        if(profile.getHeader().getConnectionSpace() == 1281450528L) //'Lab '
        {
            if (isBlackPointCompensated())
            {
                LabConverter.decodeCompensated(colors, true, getWhitePoint());
            }
            else
            {
                LabConverter.decode(colors, true, getWhitePoint());
            }
        }

        colors[0] = ColorUtils.clamp(colors[0] * gains[0] + offsets[0]);
        colors[1] = ColorUtils.clamp(colors[1] * gains[1] + offsets[1]);
        colors[2] = ColorUtils.clamp(colors[2] * gains[2] + offsets[2]);

        if(profile.getHeader().getConnectionSpace() == 1281450528L) //'Lab '
        {
            if (isBlackPointCompensated())
            {
                LabConverter.encodeCompensated(colors, true, getWhitePoint());
            }
            else
            {
                LabConverter.encode(colors, true, getWhitePoint());
            }
        }
    }

    private float[] getDefaultWhitePoint(IccProfile profile)
    {
        // The profile argument is not read; every transform gets the same three constants.
        return new float[]{WHITE_X, WHITE_Y, WHITE_Z};
    }

    protected final void applyCurvesIfReverse(float[] colors)
    {
        // Both guards require prepared; while it is false, neither direction adjusts colours.
        if (prepared)
        {
            if (!forward)
            {
                applyCurves(colors);
            }
        }
    }

    protected final void applyCurvesIfForward(float[] colors)
    {
        if (prepared)
        {
            if (forward)
            {
                applyCurves(colors);
            }
        }
    }
}
