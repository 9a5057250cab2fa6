package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

/**
 * Locates the start and end patterns in the element widths of a barcode line.
 */
class PatternLocator {

	/**
	 * Gets the guard pattern for the specified number of symbols.
	 * @param symbols list of symbols for getting the guard pattern
	 * @return guard pattern, or null if there is none for this number of symbols
	 */
	public int[] getGuardPattern(IntList symbols) {
		final int eanGuardPatternLength = 6;
		final int itfGuardPatternLength = 20;
		final int auspostGuardPatternLength = 28;
		final int codablockGuardPatternLength = 42;
		final int micrGuardPatternLength = 50;

		// Thresholds rise with the element count: fewer than 26 gives the shortest pattern, 26 to
		// 33 the next, and so on up to 55.
		if (symbols.size() < eanGuardPatternLength + 20) {
			return new int[] { 0, 1, 0 };
		} else if (symbols.size() < eanGuardPatternLength + 20 + 8) {
			return new int[] { 0, 1, 1, 0 };
		} else if (symbols.size() < itfGuardPatternLength + 14 + 14) {
			return new int[] { 0, 1, 0, 1, 1, 0 };
		} else if (symbols.size() < auspostGuardPatternLength + 14 + 14) {
			return new int[] { 0, 1, 1, 0, 1, 1, 0 };
		} else {
			// Lines with 56 or more elements get no guard pattern; callers must handle null.
			return null;
		}
	}
	
	/**
	 * Searches for the start position of the start pattern.
	 * @param symbols Element widths of the barcode line.
	 * @param lineNumber The line of the image.
	 * @param input The image.
	 * @return start position in pixels, or -1 if the pattern is not found.
	 */
	public int findStart(IntList symbols, int lineNumber, ByteBitmap2 input) 
	{	
		// With exactly 21 elements the loop below would not run, so only offset 0 is tried.
		if( symbols.size() - 21 == 0 ) 
			return this.matchAt(0, symbols, lineNumber, input);
        // The last 21 elements are never tried as a start, leaving room for the 6 plus 8 elements
        // read in matchAt.
        for (int i = 0; i < symbols.size() - 21; i++) 
        {
            int res = this.matchAt(i, symbols, lineNumber, input);
            if (res != -1)
                return res;
        }
        return -1;
	}

	/**
	 * Tests whether the start pattern begins at the specified element.
	 * @return start position in pixels, or -1 if the pattern does not match.
	 */
	private  int matchAt(int i, IntList symbols, int lineNumber, ByteBitmap2 input) 
	{
		final int patternSize = 6;
		int patternBegin = 0;
		// rangeSum2 over elements 0 to i-1 turns an element index into a pixel offset; for widths
		// 3,2,4 and i=2 this is 5.
		if (i != 0) { patternBegin = symbols.rangeSum2(0, i - 1); }
		
		// The first pixel of the pattern must be dark.
        if ((input.getPixelSafe(patternBegin, lineNumber) & 0xff) >= 128)
        	return -1;
        
        // The next pixel must be dark too, unless it lies at the border.
        if (patternBegin + 1 >= input.width - 1 ? false : (input.getPixelSafe(patternBegin + 1, lineNumber) & 0xff) >= 128)
            return -1;

        // The first six elements must have the expected width ratio to the following eight.
        IntList first = symbols.sublistCopy(i, i + patternSize - 1);
        // The pattern is elements i to i+5, compared with elements i+6 to i+13.
        IntList sec = symbols.sublistCopy(i + patternSize, i + patternSize + 8 - 1);
        float ratio = (float)first.total() / (float)sec.total();
        // The ratio must be within 10 percent of 0.588, so with 8 widths totalling 34 the first
        // six must total about 18 to 22.
        if (!((ratio / 0.58823529411f) >= 0.9 && (ratio / 0.58823529411f) <= 1.1)) 
            return -1;
        int idx = i == 0 ? 0 : symbols.rangeSum2(0, i - 1);
        return idx;
    }
	
	/**
	 * Searches for the end position of the stop pattern.
	 * The last match in the line wins.
	 * 
	 * @param symbols Element widths of the barcode line.
	 * @param lineNumber The line of the image.
	 * @param input The image.
	 * 
	 * @return Returns 
	 * end position of the stop pattern in pixels 
	 * or -1 if pattern is not found. 
	 */
	public int findEnd(IntList symbols, int lineNumber, ByteBitmap2 input) {

		int res = -1;
        // Limitation for iteration.
        final int patternSize = 6;
        // Each start leaves 14 elements ahead of it, so a shorter line is never searched.
        for (int i = 0; i < symbols.size() - patternSize - 8; i++) {
            int patternBegin = i == 0 ? 0 : symbols.rangeSum2(0, i - 1);

            // The first pixel of the pattern must be dark.
            if ((input.getPixelSafe(patternBegin, lineNumber) & 0xff) >= 128) {
                continue;
            }

            // The next pixel must be dark too, unless it lies at the border.
            if (patternBegin + 1 >= 
            		input.width - 1 ? false : (input.getPixelSafe(patternBegin + 1, lineNumber) & 0xff) >= 128) {
                continue;
            }
            
            // The six elements after the first eight must have the expected width ratio to them.
            IntList first = symbols.sublistCopy(i, i + 8 - 1);
            IntList sec = symbols.sublistCopy(i + 8, i + patternSize + 8 - 1);
            // The ratio is taken the other way round from matchAt: the later six over the earlier
            // eight.
            float ratio = (float)sec.total() / (float)first.total() ;
            if (!((ratio / 0.58823529411f) >= 0.9 && (ratio / 0.58823529411f) <= 1.1)) {
                continue;
            }

            // The result is the pixel end of element i+13; later matches overwrite it, so the last
            // one is returned.
            res = symbols.rangeSum2(0, i + patternSize + 8 - 1);

        }

		return res;
	}

}
