package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.core.engine.platform.internal.runtime.EnumBase;

/**
 * Rotation and flip constants. Several names share a value, since for example a 180-degree
 * rotation with both flips equals no change (0). Each value is 0-3 for the 90-degree steps plus 4
 * when a horizontal flip is applied.
 */
public final class RotateFlipType extends EnumBase
{
    /// <summary>
    /// Specifies a 180-degree rotation without any flipping.
    /// </summary>
    public static final int Rotate180FlipNone = 2;
    /// <summary>
    /// Specifies a 180-degree rotation and a horizontal flip.
    /// </summary>
    public static final int Rotate180FlipX = 6;
    /// <summary>
    /// Specifies a 180-degree rotation and a horizontal and vertical flip.
    /// </summary>
    public static final int Rotate180FlipXY = 0;
    /// <summary>
    /// Specifies a 180-degree rotation and a vertical flip.
    /// </summary>
    public static final int Rotate180FlipY = 4;
    /// <summary>
    /// Specifies a 270-degree rotation without any flipping.
    /// </summary>
    public static final int Rotate270FlipNone = 3;
    /// <summary>
    /// Specifies a 270-degree rotation and a horizontal flip.
    /// </summary>
    public static final int Rotate270FlipX = 7;
    /// <summary>
    /// Specifies a 270-degree rotation and a horizontal and vertical flip.
    /// </summary>
    public static final int Rotate270FlipXY = 1;
    /// <summary>
    /// Specifies a 270-degree rotation and a vertical flip.
    /// </summary>
    public static final int Rotate270FlipY = 5;
    /// <summary>
    /// Specifies a 90-degree rotation without any flipping.
    /// </summary>
    public static final int Rotate90FlipNone = 1;
    /// <summary>
    /// Specifies a 90-degree rotation and a horizontal flip.
    /// </summary>
    public static final int Rotate90FlipX = 5;
    /// <summary>
    /// Specifies a 90-degree rotation and a horizontal and vertical flip.
    /// </summary>
    public static final int Rotate90FlipXY = 3;
    /// <summary>
    /// Specifies a 90-degree rotation and a vertical flip.
    /// </summary>
    public static final int Rotate90FlipY = 7;
    /// <summary>
    /// Specifies no clockwise rotation and no flipping.
    /// </summary>
    public static final int RotateNoneFlipNone = 0;
    /// <summary>
    /// Specifies no clockwise rotation and a horizontal flip.
    /// </summary>
    public static final int RotateNoneFlipX = 4;
    /// <summary>
    /// Specifies no clockwise rotation and a horizontal and vertical flip.
    /// </summary>
    public static final int RotateNoneFlipXY = 2;
    /// <summary>
    /// Specifies no clockwise rotation and a vertical flip.
    /// </summary>
    public static final int RotateNoneFlipY = 6;

    static
    {
        // Registers each name with its numeric value so that names and values can be converted
        // both ways. Each value must match its field above.
        register(new EnumRegistration(RotateFlipType.class, Integer.class)
        {
            {
                addConstant("Rotate180FlipNone", 2L);
                addConstant("Rotate180FlipX", 6L);
                addConstant("Rotate180FlipXY", 0L);
                addConstant("Rotate180FlipY", 4L);
                addConstant("Rotate270FlipNone", 3L);
                addConstant("Rotate270FlipX", 7L);
                addConstant("Rotate270FlipXY", 1L);
                addConstant("Rotate270FlipY", 5L);
                addConstant("Rotate90FlipNone", 1L);
                addConstant("Rotate90FlipX", 5L);
                addConstant("Rotate90FlipXY", 3L);
                addConstant("Rotate90FlipY", 7L);
                addConstant("RotateNoneFlipNone", 0L);
                addConstant("RotateNoneFlipX", 4L);
                addConstant("RotateNoneFlipXY", 2L);
                addConstant("RotateNoneFlipY", 6L);
            }
        });
    }
}
