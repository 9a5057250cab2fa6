package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 Base class for curve collections class.*/
abstract class CurveSet extends TagBase
{
    protected boolean forward = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;
    /**
     * The range stays at the sentinel 1061109567 until IccReader calls setRange for A2B or B2A
     * tags.
     */
    private int rangeMin = 1061109567;
    private int rangeMax = 1061109567;
    protected ToneCurve[] redCurves = null;
    public ToneCurve[] getRedCurves()
    {
        if (redCurves == null)
            redCurves = new ToneCurve[!forward ? inputChannels : outputChannels];
        return redCurves;
    }

    public ToneCurve[] peekRedCurves()
    {
        return redCurves;
    }

    private ColorLookupTable clut = null;
    /**
     * The arguments are used only on the first call, and later calls return the cached table
     * whatever arguments they pass.
     */
    public ColorLookupTable getClut(byte gridPointCount, byte step)
    {
        if (clut == null)
            clut = ColorLookupTable.create(this.inputChannels, outputChannels, gridPointCount, step);
        return clut;
    }

    public ColorLookupTable peekClut()
    {
        return clut;
    }

    protected ToneCurve[] greenCurves = null;
    public ToneCurve[] getGreenCurves()
    {
        if (greenCurves == null)
            greenCurves = new ToneCurve[forward ? inputChannels : outputChannels];
        return greenCurves;
    }

    public ToneCurve[] peekGreenCurves()
    {
        return greenCurves;
    }

    private ColorMatrix matrix = null;
    /**
     * Same lazy caching: once a matrix exists, later coefficients are ignored.
     */
    public ColorMatrix getMatrix(float[] coefficients)
    {
        if (matrix == null)
            matrix = new ColorMatrix(coefficients);
        return matrix;
    }

    public ColorMatrix peekMatrix()
    {
        return matrix;
    }

    protected ToneCurve[] blueCurves = null;
    public ToneCurve[] getBlueCurves()
    {
        if (blueCurves == null)
            blueCurves = new ToneCurve[forward ? inputChannels : outputChannels];
        return blueCurves;
    }

    public ToneCurve[] peekBlueCurves()
    {
        return blueCurves;
    }

    /**
     Sets the color spaces at both ends of the curves.*/
    public void setRange(int min, int max)
    {
        rangeMin = min;
        rangeMax = max;
    }


    /**
     Returns true if curves are used in forward (e.g. RGB -&gt; Lab) colorTransform,
     false if in backward (e.g. Lab -&gt; RGB) colorTransform.*/
    public boolean isForward()
    {
        return forward;
    }


    /**
     Returns true if and only if CLUT is used.*/
    public boolean usesClut()
    {
        // The base class reports no CLUT; subclasses override this when they use one.
        return false;
    }


    /**
     Number of output channels.*/
    public byte getOutputChannels()
    {
        return outputChannels;
    }


}
