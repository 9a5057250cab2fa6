/*
 * Measures the width of a character range and finds where a line of limited width must break.
 */
package com.belvovio.parser.internal.c.a.b.internal.text;

public interface LineMeasurer {

    public float getAdvance(int start, int end);
	
    public int getBreakIndex(int start, float maxAdvance);
    
}
