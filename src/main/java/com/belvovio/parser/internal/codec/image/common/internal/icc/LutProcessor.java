/*
 * Turns a lookup-table tag into a transform stage. prepare must run before apply. It prepares
 * every curve and the CLUT, and keeps a curve set only when at least one curve in it is not
 * identity. apply runs preprocess, then the tag's curves, matrix and CLUT in an order that depends
 * on the tag's direction flag, then postprocess, changing the array in place.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;

/**
 Transform stage that applies the curves, matrix and CLUT of a lookup table tag.
 */
class LutProcessor extends TransformStage
{
    private ValueReaderBase tagInfo;
    private ToneCurve[] inputCurves;
    private ToneCurve[] clutCurves;
    private ToneCurve[] outputCurves;

    // Prepares the curves; yields null when there are none or all of them are identity.
    private static ToneCurve[] prepareCurves(ToneCurve[] curves)
    {
        // A null set stays null. An empty set has no non-identity curve, so it also becomes null
        // and is skipped in apply.
        if (curves != null)
        {
            for (ToneCurve list : curves)
            {
                list.prepare();
            }

            boolean nonIdentity = false;
            for (ToneCurve list : curves)
            {
                if (!list.isIdentity())
                {
                    nonIdentity = true;
                    break;
                }
            }
            if (!nonIdentity)
            {
                return null;
            }
        }
        return curves;
    }

    public LutProcessor(TagSource tagInfo)
    {
        this.tagInfo = TypeUtils.cast(tagInfo, ValueReaderBase.class);
        // The curve fields stay null until prepare runs, so apply called before prepare skips
        // every curve.
        this.inputCurves = null;
        this.clutCurves = null;
        this.outputCurves = null;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        // A null tagInfo is refused here, before any curve is touched.
        if (this.tagInfo == null)
        {
            throw new ProfileStateException();
        }
        this.inputCurves = prepareCurves(this.tagInfo.getInputCurves());
        this.clutCurves = prepareCurves(this.tagInfo.getClutCurves());
        this.outputCurves = prepareCurves(this.tagInfo.getOutputCurves());
        if (this.tagInfo.getClut() != null)
        {
            this.tagInfo.getClut().prepare();
        }
    }

    @Override
    public void apply(float[] values)
    {
        preprocess(values);
        // In the A-to-B branch the order is: clutCurves, then the matrix and outputCurves only for
        // three channels, then the CLUT and inputCurves. The B-to-A branch runs the reverse order
        // and always applies the matrix.
        if (tagInfo.isAToB())
        {
            applyCurves(values, clutCurves);
            // The matrix works on exactly three values, so in this branch it and the curves after
            // it run only when the channel count is 3.
            if (TypeUtils.toInt(tagInfo.getChannelCount(), 6) == 3)
            {
                applyMatrix(values, tagInfo.getMatrix());
                applyCurves(values, outputCurves);
            }
            applyClut(values, tagInfo.getClut());
            applyCurves(values, inputCurves);
        }
        else
        {
            applyCurves(values, inputCurves);
            applyClut(values, tagInfo.getClut());
            applyCurves(values, outputCurves);
            applyMatrix(values, tagInfo.getMatrix());
            applyCurves(values, clutCurves);
        }
        postprocess(values);
    }

    @Override
    public boolean isParametric()
    {
        return tagInfo.isParametric();
    }

    /**
     * Curve i maps channel i, so values must hold at least as many entries as there are curves.
     */
    private static void applyCurves(float[] values, ToneCurve[] curves)
    {
        if (curves != null)
        {
            for (int i = 0; i < curves.length; i++)
            {
                values[i] = curves[i].apply(values[i]);
            }
        }
    }

    private static void applyMatrix(float[] values, ColorMatrix matrix)
    {
        // A null matrix or CLUT is skipped, so a tag without that part passes its values through
        // unchanged at that step.
        if (matrix != null)
        {
            matrix.apply(values);
        }
    }

    private static void applyClut(float[] values, ClutTable clut)
    {
        if (clut != null)
        {
            clut.apply(values);
        }
    }
}
