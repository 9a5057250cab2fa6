/*
 * Hatch brush that always uses the cross-hatch fill pattern kind, with its style, size and bitmap
 * set through the constructors or setters. createPclPattern turns the brush into a pattern-space
 * color for rendering.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl.document.PclPatternData;

public class PclHatchBrush extends PclBrush
{

    public PclHatchBrush()
    {
        super(FillPattern.PCL_CROSS_HATCH_PATTERN);
    }

    public PclHatchBrush(int patternStyle)
    {
        super(FillPattern.PCL_CROSS_HATCH_PATTERN, patternStyle);
    }

    public PclHatchBrush(int patternStyle, int width, int height)
    {
        super(FillPattern.PCL_CROSS_HATCH_PATTERN, patternStyle, width, height);
    }

    public PclHatchBrush(int patternStyle, int width, int height, byte[] pattern)
    {
        super(FillPattern.PCL_CROSS_HATCH_PATTERN, patternStyle, width, height, pattern);
    }

    @Override
    public Color2 createPclPattern()
    {
        // Reads renderingContext, so it must be set before this is called; the pattern is anchored
        // at the context's x and y and carries the brush's angle, mirror mode and line join.
        Color2 color = new Color2();
        color.setColorSpace(ColorSpace2.Pattern);
        PclPatternData pattern = new PclPatternData(this.pattern, this.alternatePattern, this.width, this.height);
        pattern.setX(this.renderingContext.x);
        pattern.setY(this.renderingContext.y);
        pattern.setAngle(this.angle);
        pattern.setMirror(this.mirrorMode);
        pattern.setLineJoin(this.lineJoin);
        color.setPattern(pattern);
        return color;
    }
}
