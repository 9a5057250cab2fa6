package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 Base class for tone curves.*/
abstract class ToneCurve extends TagBase
{
    protected float[] table = null;
    public float[] getTable()
    {
        return table;
    }

    public void setTable(float[] value)
    {
        table = value;
    }


    /**
     Evaluates the tone curve at a given value.
     @param value Value to evaluate.
     @return Result of evaluation.*/
    public abstract float evaluate(float value);


    /**
     Evaluates the inverse-transformed tone curve at a given value.
     @param value Value to evaluate.
     @return Result of evaluation.*/
    public float evaluateInverse(float value)
    {
        // The inverse is found numerically on [0, 1], so it assumes the curve rises monotonically
        // over that range.
        return bisect(value, 0, evaluate(0), 1, evaluate(1));
    }

    // Searches by bisection the argument in (x1, x2) at which the curve reaches the value.
    private float bisect(float value, float x1, float y1, float x2, float y2)
    {
        // Values outside the curve's range clamp to the nearest end of the interval.
        if (value <= y1)
            return x1;
        if (value >= y2)
            return x2;
        // Stops once the interval is at most 1e-5 wide; about 17 halvings of [0, 1] get there. It
        // then returns whichever end gives the closer value.
        if ((x2 - x1) <= 0.00001)
            if (MathHelper.abs(value - y1) < MathHelper.abs(y2 - value))
                return x1;
            else
                return x2;
        float t = (x1 + x2)/2;
        float y = evaluate(t);
        if (value <= y)
            return bisect(value, x1, y1, t, y);
        return bisect(value, t, y, x2, y2);
    }


    /**
     Determines whether this instance is identity tone curve.*/
    public abstract boolean isIdentity();


    /**
     Prepares this instance for use in color transforms.*/
    public void prepare()
    {
    }

}
