/*
 * Hatch line styles, each carrying a fixed numeric code from 1 to 6 in declaration order, with
 * lookup by constant name and a fresh values array per call.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

public enum LineStyle {

    /// <summary>
    /// hatchLineStyleHorizontal.
    /// </summary>
    HORIZONTAL(1),

    /// <summary>
    /// hatchLineStyleVertical.
    /// </summary>
    VERTICAL(2),     

    /// <summary>
    /// hatchLineStyleUpRightDiagonal.
    /// </summary>
    UP_RIGHT_DIAGONAL(3),

    /// <summary>
    /// hatchLineStyleUpLeftDiagonal.
    /// </summary>
    UP_LEFT_DIAGONAL(4),

    /// <summary>
    /// hatchLineStyleCross.
    /// </summary>
    CROSS(5),

    /// <summary>
    /// hatchLineStyleDiagonalCross.
    /// </summary>
    DIAGONAL_CROSS(6)
    
    ;
    public static LineStyle[] valuesCopy(){
        return values().clone();
    }

    
    /**
     * Matches the constant name exactly, such as CROSS; an unknown name throws
     * IllegalArgumentException.
     */
    public static LineStyle fromName(String name){
        return Enum.valueOf(LineStyle.class, name);
    }    


    private int code = 0;

    LineStyle(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
