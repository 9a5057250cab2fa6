package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

/// <summary>
/// Base class for the LUT based tags
/// </summary>
abstract class LutTagBase extends ColorTag {
    // Selects which channel count sizes the curve arrays
    protected boolean useInputSize = true;

    // Used channels
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;

    // Bounds, initially '????'
    private int lowBound = 1061109567;
    private int highBound = 1061109567;

    // a stage
    protected ToneCurve[] curvesA = null;

    // CLUT stage
    private Clut clut = null;

    // B stage
    protected ToneCurve[] curvesB = null;

    // Optional preconditioning matrix
    private Matrix3Transform matrixTransform = null;

    // M stage
    protected ToneCurve[] curvesM = null;

    /// <summary>
    /// Creates the A curves on first use
    /// </summary>
    public ToneCurve[] ensureCurvesA() {
        // A curves take the opposite channel count from M and B: outputChannels while useInputSize
        // is true.
        if (curvesA == null) {
            curvesA = new ToneCurve[!useInputSize ? inputChannels : outputChannels];
        }
        return curvesA;
    }
    /// <summary>
    /// Ensure we have a CLUT
    /// </summary>
    public Clut ensureClut(byte gridSize, byte bytesPerEntry) {
        // The CLUT is created once; later calls return the existing CLUT and ignore their
        // arguments.
        if (clut == null) {
            clut = Clut.create(inputChannels, outputChannels, gridSize, bytesPerEntry);
        }
        return clut;
    }
    /// <summary>
    /// Stage B
    /// </summary>
    public ToneCurve[] ensureCurvesB() {
        if (curvesB == null) {
            curvesB = new ToneCurve[useInputSize ? inputChannels : outputChannels];
        }
        return curvesB;
    }
    /// <summary>
    /// Preconditioning matrix
    /// </summary>
    public Matrix3Transform ensureMatrix(float[] m) {
        // Only the first array is kept; later calls ignore m, and the array is held without
        // copying.
        if (matrixTransform == null) {
            matrixTransform = new Matrix3Transform(m);
        }
        return matrixTransform;
    }


    /// <summary>
    /// Stage M
    /// </summary>
    public ToneCurve[] ensureCurvesM() {
        if (curvesM == null) {

            // If no channels have been read yet, this creates an empty array, so channel counts
            // must be set first.
            curvesM = new ToneCurve[useInputSize ? inputChannels : outputChannels];
        }
        return curvesM;
    }


    /// <summary>
    /// Set up bounds
    /// </summary>
    public void setBounds(int lower, int upper) {
        // Only records the values; subclasses such as Lut8Tag act on them before calling this.
        lowBound = lower;
        highBound = upper;
    }

    /// <summary>
    /// Is using input size
    /// </summary>
    public boolean isUseInputSize() {
        return useInputSize;
    }
    /// <summary>
    /// Channels on the output
    /// </summary>
    public byte getOutputChannels() {
        return outputChannels;
    }
    /// <summary>
    /// Read-only access to tone curves A
    /// </summary>
    public ToneCurve[] getCurvesA() {
        // Returns the live array rather than a copy, so callers can change its elements.
        return curvesA;
    }
    /// <summary>
    /// Read-only access to tone curves B
    /// </summary>
    public ToneCurve[] getCurvesB() {
        return curvesB;
    }
    /// <summary>
    /// Read-only access to tone curves M
    /// </summary>
    public ToneCurve[] getCurvesM() {
        return curvesM;
    }

    /// <summary>
    /// Whether the tag is matrix based
    /// </summary>
    public boolean isMatrixBased() {
        return false;
    }

    /// <summary>
    /// Read-only access to CLUT
    /// </summary>
    public Clut getClut() {
        return clut;
    }

    /// <summary>
    /// Read-only access to matrix
    /// </summary>
    public Matrix3Transform getMatrix() {
        return matrixTransform;
    }
}
