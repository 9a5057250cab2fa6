package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import java.util.Arrays;

/**
 * Describe scaling settings
 */
public class ScaleSettings {
    /**
     * Borders of scaling window
     */
    private float[] values;

    /**
     * Scaling mode
     */
    private ScaleMode mode = ScaleMode.Anisotropic;

    /**
     * Point factor of scaling
     */
    private float factorX = 50f;

    /**
     * Point factor of scaling
     */
    private float factorY = 50f;

    /**
     * Constructor of scaling settings
     * 
     * @param values
     *            Values of scaling window
     */
    public ScaleSettings(float[] values) {
        // The array is stored by reference, so later changes by the caller show through.
        this.values = values;
    }

    /**
     * Constructor of scaling settings
     * 
     * @param values
     *            Values of scaling window
     * @param mode
     *            Scaling mode
     */
    public ScaleSettings(float[] values, ScaleMode mode) {
        this.values = values;
        if (mode != null)
            this.mode = mode;
    }

    /**
     * Constructor of scaling settings
     * 
     * @param values
     *            Values of scaling window
     * @param mode
     *            Scaling mode
     * @param factorX
     *            Point factor
     * @param factorY
     *            Point factor
     */
    public ScaleSettings(float[] values, ScaleMode mode, float factorX, float factorY) {
        this.values = values;
        if (mode != null)
            this.mode = mode;
        // Negative sentinels of -1 or below keep the default factor of 50. For example, passing -1
        // leaves 50, while passing -0.5 sets -0.5.
        if (factorX > -1)
            this.factorX = factorX;
        if (factorY > -1)
            this.factorY = factorY;
    }

    /**
     * Scaling window values
     * 
     * @return Array of float values
     */
    public float[] getValues() {
        return values;
    }

    /**
     * Scaling window values
     * 
     * @param values
     *            Array of float values
     */
    public void setValues(float[] values) {
        this.values = values;
    }

    /**
     * Scaling mode
     * 
     * @return Scaling mode
     */
    public ScaleMode getMode() {
        return mode;
    }

    /**
     * Scaling mode
     * 
     * @param mode
     *            Scaling mode
     */
    public void setMode(ScaleMode mode) {
        this.mode = mode;
    }

    /**
     * Point factor by X
     * 
     * @return Point factor by X
     */
    public float getFactorX() {
        return factorX;
    }

    /**
     * Point factor by X
     * 
     * @param factorX
     *            Point factor by X
     */
    public void setFactorX(float factorX) {
        this.factorX = factorX;
    }

    /**
     * Point factor by Y
     * 
     * @return Point factor by Y
     */
    public float getFactorY() {
        return factorY;
    }

    /**
     * Point factor by Y
     * 
     * @param factorY
     *            Point factor by Y
     */
    public void setFactorY(float factorY) {
        this.factorY = factorY;
    }

    @Override
    public Object clone() {
        // A shallow copy: the clone shares the same values array with the original.
        return new ScaleSettings(values, mode, factorX, factorY);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with floats compared by bits, so NaN equals NaN while
        // 0.0 and -0.0 differ.
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(factorY);
        result = prime * result + Arrays.hashCode(values);
        result = prime * result + Float.floatToIntBits(factorX);
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ScaleSettings other = (ScaleSettings) obj;
        if (Float.floatToIntBits(factorY) != Float.floatToIntBits(other.factorY))
            return false;
        // Compares array contents rather than identity, so a null array only equals another null
        // array.
        if (!Arrays.equals(values, other.values))
            return false;
        if (Float.floatToIntBits(factorX) != Float.floatToIntBits(other.factorX))
            return false;
        if (mode != other.mode)
            return false;
        return true;
    }

}
