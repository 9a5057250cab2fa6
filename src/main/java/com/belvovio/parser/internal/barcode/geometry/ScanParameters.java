package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Configuration parameters for barcode line scanning algorithms.
 * Controls distance, angle, size, and sampling step settings.
 */
public class ScanParameters
{
    public double xScale;
    public double yScale;
    public double maxDistance;
    public double minDistance;
    public double[][] angleTable;
    public double minSize;
    public double tolerance;
    public double maxSize;
    public double windowSize;
    public double minCount;
    public double maxCount;
    public double minStep;
    public double maxStep;

    /**
     * Creates default scan parameters.
     * Initializes X and Y scales to 1.0, sets default distances and
     * thresholds, and builds a 3x2 angle lookup table.
     */
    public ScanParameters()
    {
        xScale = 1;
        yScale = 1;
        maxDistance = 5;
        minDistance = 2;
        // Rows are indexed first and each row holds two values. The copy constructor assumes this
        // rank of 2.
        angleTable = new double[][] {
            {0.5, 1.5},
            {1, 2.5},
            {1.5, 3}
        };
        minSize = 1;
        tolerance = 3;
        maxSize = 7;
        windowSize = 20;
        minCount = 2;
        maxCount = 3;
        minStep = 2;
        maxStep = 3;
    }

    /**
     * Creates a copy of scan parameters.
     * Performs a deep copy of the angle table array.
     */
    public ScanParameters(final ScanParameters value)
    {
        xScale = value.xScale;
        yScale = value.yScale;
        maxDistance = value.maxDistance;
        minDistance = value.minDistance;
        // The table is deep-cloned so the copy can change angle values without altering the
        // source.
        angleTable = TypeUtils.cast(ArrayUtils.ofRank(value.angleTable, 2).deepClone(), double[][].class);
        minSize = value.minSize;
        tolerance = value.tolerance;
        maxSize = value.maxSize;
        windowSize = value.windowSize;
        minCount = value.minCount;
        maxCount = value.maxCount;
        minStep = value.minStep;
        maxStep = value.maxStep;
    }
}
