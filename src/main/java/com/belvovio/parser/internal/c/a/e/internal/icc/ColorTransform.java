/*
 * Base class for pixel transforms built from a parsed profile. create picks a concrete subclass
 * from the direction, the rendering intent and the profile's color spaces. It then records the
 * profile, the direction and the requested intent through init. prepare must run before transform;
 * it loads the subclass's tables and may enable a per-channel scale-and-offset step. That step is
 * applied in preProcess for the forward direction and in postProcess for the inverse direction, so
 * it always touches the profile-connection side of the conversion.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.system.exceptions.NotSupportedException;

abstract class ColorTransform
{
    private boolean inverse;
    private int transformType;
    // input profile with raw tag data
    private IccReader pcs;

    private boolean applied = false;
    private float[] offset = new float[3];
    private float[] scale = new float[3];

    /// <summary>
    /// Create color transform object
    /// </summary>
    /// <param name="profile">icc profile</param>
    /// <param name="inverse">create inverse transform</param>
    /// <param name="intent">rendering intent</param>
    public static ColorTransform create(IccReader profile, boolean inverse, int intent)
    {
        // Looks up a table tag whose signature is a base code plus the intent, and falls back to
        // the base code alone. If neither tag exists, a direct gray or matrix conversion is chosen
        // from the color space; any other color space throws InvalidProfileException.
        ColorTransform transform = null;
        TagBase tag = null;

        // adjust rendering intent
        int adjustedIntent = intent;
        // Intent 3 is looked up as intent 1 for tag selection only; init still receives the
        // caller's intent, so prepare sees 3.
        if (adjustedIntent == 3)
        {
            adjustedIntent = 1;
        }
        if (inverse)
        {
            // With adjustedIntent 2, the signature looked up is 1093812784 + 2 = 1093812786.
            tag =
                profile.getTag(
                    TypeHelper.castToInt32(TypeHelper.castToInt64(1093812784L, 10) + TypeHelper.castToInt64((long)adjustedIntent, 10), 10));
            if (tag == null)
            {
                tag = profile.getTag(1093812784);
            }

            if (tag != null)
            {
                // Either branch yields a table-based transform; only the type code passed to the
                // factory differs.
                switch (profile.getHeader().colorSpace)
                {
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
                        transform = TransformFactory.create(1, tag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = TransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{TypeHelper.boxInt(profile.getHeader().colorSpace)}));
                }
            }
        }
        else
        {
            tag =
                profile.getTag(
                    TypeHelper.castToInt32(TypeHelper.castToInt64(1110589744L, 10) + TypeHelper.castToInt64((long)adjustedIntent, 10), 10));
            if (tag == null)
            {
                tag = profile.getTag(1110589744);
            }
            if (tag != null)
            {
                // The forward direction accepts only two connection-space codes and throws for
                // anything else, even when a tag was found.
                switch (profile.getHeader().pcs)
                {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{TypeHelper.boxInt(profile.getHeader().pcs)}));
                }
            }
        }
        // Reached with a null tag in either direction; a found tag never falls into this branch.
        if (tag == null)
        {
            switch (profile.getHeader().colorSpace)
            {
                // there is no table, create the direct conversion
                case 1196573017:
                    transform = TransformFactory.create(6, null);
                    break;
                case 1380401696:
                    transform = TransformFactory.create(0, null);
                    break;
                default:
                    throw new InvalidProfileException();
            }
        }
        if (transform == null)
        {
            throw new TagException();
        }
        // The original intent is passed, not adjustedIntent, so intent-specific preparation still
        // distinguishes 3 from 1.
        transform.init(profile, inverse, intent);
        return transform;
    }

    public abstract void transform(float[] data);

    private void init(IccReader profile, boolean inverse, int intent)
    {
        this.pcs = profile;
        this.inverse = inverse;
        this.transformType = intent;
    }

    /// <summary>
    /// Prepare color transformation
    /// </summary>
    public void prepare()
    {
        // Intents 1 and 2, and any value other than 0 to 3, leave applied false, so preProcess and
        // postProcess do nothing.
        switch (transformType)
        {
            case 0:
                {
                    // enable automatic black point adaptation only for profiles
                    // smaller than 64 megabytes
                    if (TypeHelper.castToInt64(pcs.getHeader().profileSize, 10) < 67108864L)
                    {
                        // black point matching constants
                        applied = true;
                        scale[0] = 0.9965153f;
                        scale[1] = 0.9965269f;
                        scale[2] = 0.9965208f;
                        offset[0] = 0.0016800256f;
                        offset[1] = 0.0017365766f;
                        offset[2] = 0.0014350219f;
                        // The forward direction uses the algebraic inverse of the inverse mapping,
                        // so the two directions undo each other. For example, scale 2 and offset
                        // 0.1 map 0.5 to 1.1; the forward values 0.5 and -0.05 map 1.1 back to
                        // 0.5.
                        if (!inverse)
                        {
                            scale[0] = 1 / scale[0];
                            scale[1] = 1 / scale[1];
                            scale[2] = 1 / scale[2];
                            offset[0] = -offset[0] * scale[0];
                            offset[1] = -offset[1] * scale[1];
                            offset[2] = -offset[2] * scale[2];
                        }
                    }
                    break;
                }
            case 1:
                break;
            case 2:
                break;

            case 3:
                {
                    // scale by the media white point
                    TagBase tag = pcs.getTag(2004119668);
                    // A missing media white point tag, or one that is not an XyzTag, makes this
                    // intent throw ProfileException2. A tag equal to the header value leaves
                    // applied false.
                    if (tag != null && TypeHelper.isInstanceOf(tag, XyzTag.class))
                    {
                        XyzTag xyz = (XyzTag)tag;
                        if (CieXyzValue.notEqual(xyz.getXyz(), pcs.getHeader().getNamespace))
                        {
                            applied = true;
                            // The per-channel ratio of the tag's white point to the header's
                            // value; it is inverted below for the forward direction, and the
                            // offsets are zero.
                            scale[0] = xyz.getXyz().xValue / pcs.getHeader().getNamespace.xValue;
                            scale[1] = xyz.getXyz().yValue / pcs.getHeader().getNamespace.yValue;
                            scale[2] = xyz.getXyz().zValue / pcs.getHeader().getNamespace.zValue;
                            if (!inverse)
                            {
                                scale[0] = 1 / scale[0];
                                scale[1] = 1 / scale[1];
                                scale[2] = 1 / scale[2];
                            }
                            offset[0] = 0;
                            offset[1] = 0;
                            offset[2] = 0;
                        }
                        break;
                    }
                    throw new ProfileException2();
                }
        }
    }

    protected void preProcess(float[] data)
    {
        if (applied && !inverse)
        {
            applyBlackPointScaling(data);
        }
    }

    protected void postProcess(float[] data)
    {
        if (applied && inverse)
        {
            applyBlackPointScaling(data);
        }
    }

    /**
     * When the connection space matches this code, values are converted into a working form before
     * scaling and converted back afterwards. Which conversion pair is used depends on
     * needsLinearization, which is false in this class.
     */
    private void applyBlackPointScaling(float[] data)
    {
        boolean rawValues = false;
        if (pcs.getHeader().pcs == 1281450528)
        {
            if (needsLinearization())
            {
                ColorSpaceConverter.adjustWordScale(data, rawValues);
            }
            else
            {
                ColorSpaceConverter.labToXyzPixel(data, rawValues);
            }
        }
        // Only negative results are clamped; values above 1 pass through.
        data[0] = ColorHelper2.clampNonNegative(data[0] * scale[0] + offset[0]);
        data[1] = ColorHelper2.clampNonNegative(data[1] * scale[1] + offset[1]);
        data[2] = ColorHelper2.clampNonNegative(data[2] * scale[2] + offset[2]);
        if (pcs.getHeader().pcs == 1281450528)
        {
            if (needsLinearization())
            {
                ColorSpaceConverter.restoreWordScale(data, rawValues);
            }
            else
            {
                ColorSpaceConverter.xyzToLabPixel(data, rawValues);
            }
        }
    }

    public int getInputSpace()
    {
        return inverse ? pcs.getHeader().colorSpace : pcs.getHeader().pcs;
    }

    public int getOutputSpace()
    {
        return inverse ? pcs.getHeader().pcs : pcs.getHeader().colorSpace;
    }

    protected boolean needsLinearization()
    {
        return false;
    }

    /**
     * Throws ProfileException2 when the tag is missing or is not a ToneCurve, so callers never
     * receive null.
     */
    public ToneCurve getCurveTag(int signature)
    {
        TagBase tag = pcs.getTag(signature);
        if (tag != null && TypeHelper.isInstanceOf(tag, ToneCurve.class))
        {
            return (ToneCurve)tag;
        }
        throw new ProfileException2();
    }

    /**
     * Samples the curve's inverse at 2048 evenly spaced inputs: entry i holds the inverse at
     * i/2047, so entry 0 covers 0, entry 2047 covers 1, and entry 1023 covers about 0.49976. The
     * source curve is prepared before sampling.
     */
    public ToneCurve buildLookupTable(int signature)
    {
        ToneCurve curve = getCurveTag(signature);
        curve.prepare();
        CurveTag lut = new CurveTag();

        // build lut
        lut.setTable(new float[2048]);
        for (int i = 0; i < 2048; i++)
        {
            lut.getTable()[i] = curve.evaluateInverse(i / 2047.0F);
        }
        return lut;
    }

    public IccReader getProfile()
    {
        return pcs;
    }

    public boolean isInverse()
    {
        return inverse;
    }
}
