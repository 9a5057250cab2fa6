/*
 * Precomputes running advances for a string so that later width and break queries are array
 * lookups. The constructor measures each char once: it tries the fallback font's glyph first, then
 * the primary font's, then a default glyph width. It stores running totals in advances, where
 * advances[i] is the width of the first i chars. getAdvance subtracts two totals. getBreakIndex
 * scans forward from a start index to the first char that overflows.
 */
package com.belvovio.parser.internal.c.a.b.internal.text;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.FontFace;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.text.sst.FontWrapper;

import java.awt.Font;

/**
 * Stores accumulated advance information for a piece of text.
 * Advance information is accumulated as text is scanned, allowing
 * advances of subsequent substrings to be retrieved in constant time.
 */
public class TextWidths implements LineMeasurer {

    private final String text;
    private final FontInfo primary, fallback;
    
    /**
     * Holds one font's size, line height and glyph cache, plus the scaled width of its default
     * glyph, which is used for chars with no glyph of their own.
     */
    private class FontInfo {
    	
    	private final float size, lineHeight;
    	private final GlyphCache face;
    	private final float spaceWidth; 	
    	 
    	public FontInfo(FontWrapper wrapper) {
    		size = wrapper.toAwtFont().getSize2D();
    		FontFace ff = wrapper.getFamily().getFace(wrapper.getStyle());
    		lineHeight = ff.getLineHeight();
    		face = ff.getGlyphCache();
    		// spaceWidth is 0 when the face has no glyph cache, so unmatched chars then add no
    		// width.
    		spaceWidth = face != null ? scaledWidth(size, lineHeight, face.getDefaultGlyph()) : 0;
    	}
    }
    
    private final float[] advances;

    public TextWidths(String text, FontWrapper font, FontWrapper fallbackFont) {	
    	this.text = text;
    	
    	primary = new FontInfo(font);
    	// A null fallback font leaves fallback null, and charWidth then uses only the primary
    	// font.
    	fallback = fallbackFont != null ? new FontInfo(fallbackFont) : null;

        // One extra slot keeps advances[0] at 0 and lets advances[i+1] hold the total through char
        // i; e.g. "ab" with widths 5 and 7 gives {0, 5, 12}.
        advances = new float[text.length()+1];
        
	    float x = 0;
        
        // Example: a line height of 2048 gives 2048 / 512 * 10 = 40, truncated to an int.
        int coeff = (int)(primary.lineHeight / 512f * 10);
    	if (font.getName().equals("Gulim")) {
    		// The compound assignment casts back to int, so an odd coeff rounds down; e.g. 41
    		// becomes 20.
    		coeff /= 2f; 
    	}
    	
    	float shift = TextMeasurer2.scale(primary.size, primary.lineHeight, coeff);
	    
    	// accumulate advances for the text string, including spaces.
        for (int i = 0; i < text.length(); i++) {
            float w = charWidth(text.charAt(i));
        	
        	// compensate for missing bold versions 
        	if ((font.getStyle() & Font.BOLD) == Font.BOLD && 
        		font.getFamily().getFace(font.getStyle()).getStyleName().equals("Regular")) {
        		// shift is added to every char when a bold style resolves to a Regular face,
        		// including chars such as tabs whose own width is 0.
        		w += shift;
        	}
        	
    		x += w;
        	
        	// fill advance
        	advances[i+1] = x;
        }        	
    }
    
    @Override
    public float getAdvance(int start, int end) {
    	// Example: with {0, 5, 12}, getAdvance(1, 2) is 7; both indices must lie between 0 and the
    	// text length.
    	return advances[end] - advances[start];
    }
    
    @Override
    public int getBreakIndex(int start, float maxAdvance) {
    	int len = text.length();
        
    	for (int i = start; i < len; i++) {
    		// Returns the first char whose inclusion exceeds maxAdvance: with {0, 5, 12}, start 0
    		// and maxAdvance 6, it returns 1. If the char at start alone is too wide, it returns
    		// start itself.
    		if (advances[i+1] - advances[start] > maxAdvance) {
    			return i;
    		}
    	}
    	// The whole remainder fits, so the break falls at the end of the text.
    	return len;
    }

    private float charWidth(char c) {

    	// Tabs and ignorable chars such as format controls contribute no width.
    	if (c == '\t' || Character.isIdentifierIgnorable(c)) {
    		return 0;
    	}
    	 	
        GlyphCache face = null;
        CharMapEntry prWidths = null;

	    // The fallback font is consulted before the primary, so a glyph present in both is
	    // measured with the fallback's size and line height.
	    if (fallback != null && fallback.face != null) {
            face = fallback.face;
            prWidths = face.getGlyph(c);
	        if (prWidths != null) {
	        	return scaledWidth(fallback.size, fallback.lineHeight, prWidths);
	        }
        }
	        
     	if (primary.face != null) {
    		face = primary.face;
    		prWidths = face.getGlyph(c);
     		if (prWidths != null) {
            	return scaledWidth(primary.size, primary.lineHeight, prWidths);
            }
     	}
    	// With no glyph in either font, the width is the fallback's default width if a fallback
    	// exists, else the primary's. For a surrogate char the primary width is halved, so the two
    	// chars of a pair together add one default width.
    	return fallback != null ? 
        		fallback.spaceWidth :  
        		CharHelper.isSurrogate(c) ? primary.spaceWidth / 2f : primary.spaceWidth;
    }

    /**
     * Scales a glyph's advance to the size of the font being measured.
     */
    private float scaledWidth(float size, float lineHeight, CharMapEntry prWidths) {
    	return TextMeasurer2.scale(size, lineHeight, prWidths.getAdvance()); 
    }
    
}
