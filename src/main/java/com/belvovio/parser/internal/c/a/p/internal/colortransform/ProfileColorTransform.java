/*
 * Runs a LutTag-based conversion. Colours pass through curve sets, a matrix stage and a
 * multi-dimensional lookup stage, in an order picked from the tag's shape. The constructor
 * captures the tag and, when a lookup tag is supplied, creates a LookupTable. prepareTransform
 * must then run to fill the base gains and prepare every curve and the CLUT. transform works in
 * place on one array: the base reverse gain step runs first, then the lookup table, then the
 * chosen stage chain, then the forward gain step.
 */
package com.belvovio.parser.internal.c.a.p.internal.colortransform;

import com.belvovio.parser.internal.color.transform.ColorUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.NullTagException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.stages.ClutStage;
import com.belvovio.parser.internal.c.a.p.internal.stages.MatrixStage;
import com.belvovio.parser.internal.c.a.p.internal.tags.CurveTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.IccTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.InverseAToBTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.InverseDToBTag;
import com.belvovio.parser.internal.c.a.p.internal.tags.LutTag;

class ProfileColorTransform extends ColorTransform
{
    /**
     * prepareTransform throws NullTagException when this is null.
     */
    private LutTag tagSet;
    /**
     * prepareTransform fills these with the tag's own curve arrays, prepared in place and not
     * copied. They stay null before that, or when the tag lacks that set.
     */
    private CurveTag[] inputCurves;
    private CurveTag[] clutCurves;
    private CurveTag[] outputCurves;
    private MatrixStage outputStage;
    /**
     * Exists only when the constructor received a lookup tag; only whether that tag was null
     * matters here.
     */
    private LookupTable lookupTable;


    @Override
    public boolean isBlackPointCompensated()
    {
        // Makes the base class's Lab encode and decode calls use the compensated variants when the
        // tag says so.
        return tagSet.isBlackPointCompensated();
    }

    public ProfileColorTransform(IccTag tag, IccTag lookupTag)
    {
        tagSet = TypeHelper.castAs(tag, LutTag.class);

        inputCurves = null;
        clutCurves = null;
        outputCurves = null;
        outputStage = null;

        if (lookupTag != null)
        {
            lookupTable = new LookupTable();
        }
    }






    @Override
    public void prepareTransform()
    {
        // Calls super first so that gains, offsets and the prepared flag are ready; the null check
        // on tagSet comes after it.
        super.prepareTransform();

        if (tagSet == null)
        {
            throw new NullTagException();
        }

        inputCurves = prepareCurves(tagSet.getInputCurves());
        clutCurves = prepareCurves(tagSet.getClutCurves());
        outputCurves = prepareCurves(tagSet.getOutputCurves());

        // The CLUT is prepared only if the tag has one; applyStage also tolerates a missing CLUT
        // later.
        if (tagSet.getClut() != null)
        {
            tagSet.getClut().prepare();
        }
    }

    @Override
    public void transform(float[] colors)
    {
        //Encode curves
        super.applyCurvesIfReverse(colors);

        // The lookup table runs in addition to the stage chain, not instead of it.
        if (lookupTable != null)
        {
            lookupTable.apply(colors);
        }
        // multi dimensional lookup table
        if (tagSet.isMultiDimensional())
        {
            // inverted multi-dimension
            if (TypeHelper.isInstanceOf(tagSet, InverseAToBTag.class) || TypeHelper.isInstanceOf(tagSet, InverseDToBTag.class))
            {
                //Matrix
                applyMatrixStage(colors, tagSet.getMatrix());
                //Curve channels
                applyCurveChannels(colors, clutCurves, tagSet.getInputChannels() & 0xFF);
                //Multi-Dimensional Lookup Table
                applyStage(colors, tagSet.getClut());
                //Curves
                applyCurveChannels(colors, inputCurves, tagSet.getOutputChannels()  & 0x00FF);
            }
            // Bridge tables
            else if((tagSet.getOutputChannels()  & 0x00FF) > 3)
            {
                // Bridge tables have more than 3 output channels. Unlike the inverse branch just
                // above, whose helpers skip null stages one by one, this branch needs every part
                // for the full chain. Without the matrix or output curves it falls back to clut
                // curves, CLUT, then input curves. If clutCurves, the CLUT or inputCurves is
                // missing, no stage runs at all.
                if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getInputChannels() & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        // The matrix runs only when the tag reports 3 output channels or has
                        // exactly 3 output curves; otherwise the chain goes straight from the clut
                        // curves to the output curves.
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getOutputChannels() & 0x00FF);
                }
                //no matrix tag
                else if (clutCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getOutputChannels() & 0x00FF);
                }
            }
            // Normal tables
            else
            {
                // Normal tables try four shapes in order, from the full chain down to clut curves
                // alone. If clutCurves is null, none of them match, and only the lookup table and
                // the gain steps touch the colours.
                if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getInputChannels() & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getOutputChannels() & 0x00FF);
                }
                //no matrix tag
                else if (clutCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getOutputChannels()  & 0x00FF);
                }
                //no multi-dim curves
                else if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null)
                {
                    //Curves
                    applyCurveChannels(colors, clutCurves, tagSet.getInputChannels()  & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getOutputChannels()  & 0x00FF);
                }
                //Curves only
                else if (clutCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels() & 0x00FF);
                }
            }
        }
        // multi channel
        else
        {
            // inverted multi channel
            if (TypeHelper.isInstanceOf(tagSet, InverseAToBTag.class) || TypeHelper.isInstanceOf(tagSet, InverseDToBTag.class))
            {
                //Matrix
                applyMatrixStage(colors, tagSet.getMatrix());
                //Input Curves
                applyCurveChannels(colors, inputCurves, tagSet.getInputChannels() & 0xFF);
                //Multi-Dimensional Lookup Table
                applyStage(colors, tagSet.getClut());
                //Curve channels
                applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels()  & 0x00FF);

            }
            // inverted bridged
            else if ((tagSet.getInputChannels() & 0xFF) > 3)
            {
                // For non-multi-dimensional tags the chain runs the other way: input curves, CLUT,
                // output curves, the optional matrix, then clut curves last. Here a bridge is
                // detected by more than 3 input channels rather than output channels. The channel
                // counts are masked to their low 8 bits, so a count whose low byte is 0xFF reads
                // as 255.
                if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getInputChannels() & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels() & 0x00FF);
                }
                //no matrix tag
                else if (clutCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels() & 0x00FF);
                }
            }
            // inverted normal
            else
            {
                // Same fallback cascade as the normal multi-dimensional tables, with each chain
                // reversed so that the clut curves come last.
                if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getInputChannels() & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels() & 0x00FF);
                }
                //no matrix tag
                else if (clutCurves != null && tagSet.getClut() != null && inputCurves != null)
                {
                    //Input Curves
                    applyCurveChannels(colors, inputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Multi-Dimensional Lookup Table
                    applyStage(colors, tagSet.getClut());
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels()  & 0x00FF);
                }
                //no multi-dim curves
                else if (clutCurves != null && tagSet.getMatrix() != null && outputCurves != null)
                {
                    //Output Curves
                    applyCurveChannels(colors, outputCurves, tagSet.getInputChannels()  & 0xFF);
                    //Matrix
                    if ((tagSet.getOutputChannels() & 0x00FF) == 3 || outputCurves.length == 3)
                    {
                        applyMatrixStage(colors, tagSet.getMatrix());
                    }
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels()  & 0x00FF);
                }
                //Curves only
                else if (clutCurves != null)
                {
                    //Curve channels
                    applyCurveChannels(colors, clutCurves, tagSet.getOutputChannels() & 0x00FF);
                }
            }
        }

        //Decode curves
        super.applyCurvesIfForward(colors);
    }

    /**
     * Prepares each curve in place and returns the same array, so the fields alias the tag's
     * arrays. A null array passes through, but a null element throws NullPointerException.
     */
    private static CurveTag[] prepareCurves(CurveTag[] curves)
    {
        if (curves != null)
        {
            for (int i = 0; i < curves.length; i++)
            {
                curves[i].prepare();
            }
        }

        return curves;
    }

    /**
     * Maps colors[i] through curves[i] for each i below count, then applies ColorUtils.saturate.
     * The count comes from the tag's channel fields, not from curves.length. With count 3 and four
     * curves, the fourth curve is ignored; a count above either array's length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void applyCurveChannels(float[] colors, CurveTag[] curves, int count)
    {
        if (curves != null)
        {
            for (int i = 0; i < count; i++)
            {
                colors[i] = ColorUtils.saturate(curves[i].apply(colors[i]));
            }
        }
    }

    /**
     * Both stage helpers treat a missing stage as identity, which lets the inverse branches call
     * them without their own null checks.
     */
    private static void applyMatrixStage(float[] colors, MatrixStage stage)
    {
        if (stage != null)
        {
            stage.apply(colors);
        }
    }

    private static void applyStage(float[] colors, ClutStage stage)
    {
        if (stage != null)
        {
            stage.apply(colors);
        }
    }

}
