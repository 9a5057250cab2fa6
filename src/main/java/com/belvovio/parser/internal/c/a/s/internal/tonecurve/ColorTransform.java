/*
 * Builds and runs a color conversion driven by an ICC profile. The static create method picks a
 * LUT tag by rendering intent and direction, asks TransformFactory for a subclass kind chosen from
 * the profile's color spaces, and then stores profile, direction and intent through init. A later
 * call to prepare may fill a per-channel scale and offset for intents 0 and 3. Subclasses apply
 * that through applyMatrix or applyMatrixInverse, and only the one matching the direction acts.
 * Helper methods report source and target spaces and turn tone-curve tags into sampled inverse
 * tables.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

abstract class ColorTransform
{

    private IccProfile _profile;

    public IccProfile getProfile() {
        return _profile;
    }

    private boolean _inverse;

    public boolean isInverse() {
        return _inverse;
    }

    /**
     * Kept exactly as passed to create, so intent 3 reaches prepare even though the tag lookup
     * treated it as 1.
     */
    private int _renderingIntent;


    public boolean isLut() {
        return false;
    }

    /**
     * Set only by prepare; until then applyMatrix and applyMatrixInverse leave colors unchanged.
     * The two arrays hold one factor and one addend for each of the first three channels.
     */
    private boolean _hasMatrix = false;
    private float[] _matrixScale = new float[3];
    private float[] _matrixOffset = new float[3];

    public static ColorTransform create(IccProfile profile, boolean inverse, int renderingIntent)
    {
        //renderingIntent  : Perceptual = 0, RelativeColorimetric = 1, Saturation = 2, AbsoluteColorimetric = 3

        ColorTransform transform = null;
        ColorTag tag = null;
        // Intent 3 has no tags of its own here and borrows the intent 1 tags; the original value
        // still goes to init below.
        int intent = renderingIntent;
        if (intent == 3)
        {
            intent = 1;
        }

        // The tag id is the four-character signature plus the intent, so intent 2 looks up
        // 0x41324232 ('A2B2'); an intent with no such tag, including any value above 2, falls back
        // to 'A2B0'.
        if (inverse)
        {
            //inverse transformation
            tag = profile.getTagById(ObjectCasts.toInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(0x41324230L), 10) + ObjectCasts.toUInt32(Long.valueOf(intent), 10)), 10)); //'A2B0' + intent
            if (tag == null)
            {
                tag = profile.getTagById(0x41324230); //'A2B0'
            }

            if (tag != null)
            {
                // The subclass kind depends on the header's colorSpace: the first group maps to
                // kind 1 and the 'CMYK' group to kind 2. Any other space, GRAY included, is
                // rejected here even though a tag was found.
                switch (profile.getHeader().colorSpace)
                {
                    case 0x33434C52: //'3CLR'
                    case 0x434D5920: //'CMY '
                    case 0x484C5320: //'HLS '
                    case 0x48535620: //'HSV '
                    case 0x4C616220: //'Lab '
                    case 0x4C757620: //'Luv '
                    case 0x52474220: //'RGB '
                    case 0x58595A20: //'XYZ '
                    case 0x59436272: //'YCbr'
                    case 0x59787920: //'Yxy '
                        transform = TransformFactory.create(1, tag);
                        break;
                    case 0x34434C52: //'4CLR'
                    case 0x434D594B: //'CMYK'
                        transform = TransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{ObjectCasts.boxInt32(profile.getHeader().colorSpace)}));
                }
            }
        }
        else
        {
            // direct transformation
            tag = profile.getTagById(ObjectCasts.toInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(0x42324130L), 10) + ObjectCasts.toUInt32(Long.valueOf(intent), 10)), 10)); //'B2A0' + intent
            // The lookup above adds the intent to the 'B2A0' base, e.g. intent 1 tries 0x42324131
            // first, and this falls back to 'B2A0' itself.
            if (tag == null)
            {
                tag = profile.getTagById(0x42324130); //'B2A0'
            }

            if (tag != null)
            {
                // In this direction the kind depends on the connection space, and only 'Lab ' or
                // 'XYZ ' are accepted.
                switch (profile.getHeader().pcs)
                {
                    case 0x4C616220: //'Lab '
                    case 0x58595A20: //'XYZ '
                        transform = TransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{ObjectCasts.boxInt32(profile.getHeader().pcs)}));
                }

            }
        }

        // Reached when no tag was found. Only GRAY and RGB profiles are then built without a tag,
        // in either direction, and every other space is rejected as invalid.
        if (tag == null)
        {
            switch (profile.getHeader().colorSpace)
            {
                case 0x47524159: //'GRAY'
                    transform = TransformFactory.create(6, null);
                    break;
                case 0x52474220: //'RGB '
                    transform = TransformFactory.create(0, null);
                    break;
                default:
                    throw new InvalidProfileException();
            }
        }

        // A null result from the factory is reported as an unsupported profile.
        if (transform == null)
        {
            throw new UnsupportedProfileException();
        }

        // init has to run before prepare or any accessor, since they all read the profile through
        // getProfile.
        transform.init(profile, inverse, renderingIntent);
        return transform;
    }

    public abstract void transform(float[] color);

    /**
     * Call after create and before converting colors, since it sets up the scale and offset that
     * applyTransform reads. Intents 1 and 2, and any value other than 0 or 3, leave _hasMatrix
     * false.
     */
    public void prepare()
    {
        switch (_renderingIntent)
        {
            // The top byte of version is the major number, so 0x02100000 qualifies and 0x04200000
            // does not. Version 4 and later profiles get no adjustment.
            case 0:
                // profiles older than version 4.0
                if (ObjectCasts.toUInt32(getProfile().getHeader().version, 10) < 0x04000000L)
                {
                    _hasMatrix = true;

                    _matrixScale[0] = 0.9965153F * 1.0f;
                    _matrixScale[1] = 0.9965269F * 1.0f;
                    _matrixScale[2] = 0.9965208F * 1.0f;

                    _matrixOffset[0] = 0.0016800256F * 1.0f;
                    _matrixOffset[1] = 0.0017365766F * 1.0f;
                    _matrixOffset[2] = 0.0014350219F * 1.0f;

                    // The forward direction inverts y = x*s + o into x = y/s - o/s. For the first
                    // channel, 1/0.9965153 is about 1.003497, and the offset becomes about
                    // -0.0016859.
                    if (!isInverse())
                    {
                        _matrixScale[0] = 1.0f / _matrixScale[0];
                        _matrixScale[1] = 1.0f / _matrixScale[1];
                        _matrixScale[2] = 1.0f / _matrixScale[2];

                        _matrixOffset[0] = -_matrixOffset[0] * _matrixScale[0];
                        _matrixOffset[1] = -_matrixOffset[1] * _matrixScale[1];
                        _matrixOffset[2] = -_matrixOffset[2] * _matrixScale[2];
                    }
                }
                break;
            case 3:
                // The profile's 'wtpt' tag is compared with the header illuminant. A missing or
                // non-XYZ tag throws, while equal values leave no matrix.
                ColorTag tag = getProfile().getTagById(0x77747074); //'wtpt'
                if ((tag != null) && ObjectCasts.isInstanceOf(tag, XyzTag.class))
                {
                    XyzTag xyz = (XyzTag)tag;
                    if (XyzValue.valuesNotEqual(xyz.getXyz(), getProfile().getHeader().illuminant))
                    {
                        _hasMatrix = true;

                        // Each channel scales by white point over illuminant, e.g. 0.9 over 1.0
                        // gives 0.9 in the inverse direction and about 1.111 forward. The offsets
                        // are zero.
                        _matrixScale[0] = xyz.getXyz().x / getProfile().getHeader().illuminant.x;
                        _matrixScale[1] = xyz.getXyz().y / getProfile().getHeader().illuminant.y;
                        _matrixScale[2] = xyz.getXyz().z / getProfile().getHeader().illuminant.z;

                        if (!isInverse())
                        {
                            _matrixScale[0] = 1.0f / _matrixScale[0];
                            _matrixScale[1] = 1.0f / _matrixScale[1];
                            _matrixScale[2] = 1.0f / _matrixScale[2];
                        }

                        _matrixOffset[0] = 0;
                        _matrixOffset[1] = 0;
                        _matrixOffset[2] = 0;
                    }
                }
                else
                {
                    throw new InvalidTagException();
                }
                break;
        }
    }

    private void init(IccProfile profile, boolean inverse, int renderingIntent)
    {
        _profile = profile;
        _inverse = inverse;
        _renderingIntent = renderingIntent;
    }

    /**
     * Acts only for a forward transform with a prepared matrix. Inverse ones act only through
     * applyMatrixInverse, so at most one of the two ever changes a color.
     */
    protected void applyMatrix(float[] color)
    {
        if (_hasMatrix && !isInverse())
        {
            applyTransform(color);
        }
    }

    protected void applyMatrixInverse(float[] color)
    {
        if (_hasMatrix && isInverse())
        {
            applyTransform(color);
        }
    }

    /**
     * Rewrites the first three entries of color in place, so the array needs at least three. With
     * a Lab connection space, the values are first converted, with normalizeColor for LUT
     * transforms and labToEncoded otherwise. They are then scaled, offset and clamped, and finally
     * converted back by the matching helper, so the matrix works on the converted values.
     */
    private void applyTransform(float[] color)
    {
        boolean normalize = false;

        if (getProfile().getHeader().pcs == 0x4C616220) //'Lab '
        {
            if (isLut())
            {
                ColorSpaceHelper.normalizeColor(color, normalize);
            }
            else
            {
                ColorSpaceHelper.labToEncoded(color, normalize);
            }
        }

        color[0] = ColorMath.clamp(color[0] * _matrixScale[0] + _matrixOffset[0]);
        color[1] = ColorMath.clamp(color[1] * _matrixScale[1] + _matrixOffset[1]);
        color[2] = ColorMath.clamp(color[2] * _matrixScale[2] + _matrixOffset[2]);

        if (getProfile().getHeader().pcs == 0x4C616220) //'Lab '
        {
            if (isLut())
            {
                ColorSpaceHelper.applyColorRange(color, normalize);
            }
            else
            {
                ColorSpaceHelper.encodedToLab(color, normalize);
            }
        }
    }

    public int getSourceSpace()
    {
        // Inverse transforms read from the header's colorSpace and write to its pcs; forward ones
        // do the reverse, and getTargetSpace mirrors this.
        return (isInverse() ? getProfile().getHeader().colorSpace : getProfile().getHeader().pcs);
    }

    public int getTargetSpace()
    {
        return (isInverse() ? getProfile().getHeader().pcs : getProfile().getHeader().colorSpace);
    }

    /**
     * Throws InvalidTagException when the id is absent or names a tag that is not a ToneCurve, so
     * it never returns null.
     */
    public ToneCurve getTag(int id)
    {
        ColorTag tag = getProfile().getTagById(id);
        if ((tag != null) && ObjectCasts.isInstanceOf(tag, ToneCurve.class))
        {
            return (ToneCurve)tag;
        }

        throw new InvalidTagException();
    }

    /**
     * Prepares the curve, then samples 2048 evenly spaced inputs i/2047 from 0 to 1 (entry 1023
     * uses about 0.49976). Each entry stores curve.invert of its input, so the result tabulates
     * the curve's inverse. A new table is built on every call.
     */
    public ToneCurve getLookupTable(int id)
    {
        ToneCurve curve = getTag(id);
        curve.prepare();
        LookupTable table = new LookupTable();
        table.setTable(new float[2048]);
        for (int i = 0; i < 2048; i++)
        {
            float value = i / 2047.0f;
            table.getTable()[i] = curve.invert(value);
        }
        return table;
    }
}
