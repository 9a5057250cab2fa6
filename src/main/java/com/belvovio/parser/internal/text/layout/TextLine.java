/*
 * Contract for one laid-out line as TextLayout2 returns it: its character range, its width and
 * vertical metrics, and drawing or outline building at a given position.
 */
package com.belvovio.parser.internal.text.layout;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontWrapper;

import java.awt.Shape;

public interface TextLine
{
    int getStart();
    
    int getEnd();
    
    float getRangeWidth(final int startIndex, final int endIndex);
    
    float getLineWidth();
    
    float getLineHeight();
    
    float getAscent();
    
    float getDescent();
    
    float getLeading();
    
    float getTop();
    
    float getBaseline();
    
    float getLineSpacing();

    void draw(final Canvas canvas, final float x, final float y);
    
    Shape getOutlineWithFont(final float offset, final float rtltop, final FontWrapper font);
    
    Shape getOutline(final float offset, final float rtltop);
}
