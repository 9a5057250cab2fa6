/*
 * Draws an 8x8 anti-diagonal hatch without edge colors; isPatternPixel also accepts pixels beside
 * the diagonal and the corners (0,0) and (7,7), which thickens the line.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

/**
	Diagonal pattern paint context
	*/
	class DiagonalPatternPaintContext extends AbstractPatternPaintContext
	{
		public DiagonalPatternPaintContext(RowScanner form)
		{
			super(form, false);
		}

		private boolean isAntiDiagonal(int px, int py)
		{
			// Anti-diagonal of the 8x8 tile.
			return px == (0x07 - py);
		}

		@Override 
		protected boolean isPatternPixel(int x, int y)
		{
			// Example: (2,4) is off the diagonal, but its neighbor (3,4) satisfies 3 == 7-4, so
			// (2,4) is drawn.
			return isAntiDiagonal(x, y) || isNearPattern(x, y);
		}

		@Override 
		protected boolean isNearPattern(int x, int y)
		{
			return isAntiDiagonal(x + 1, y) || isAntiDiagonal(x - 1, y) ||
				isAntiDiagonal(x, y + 1) || isAntiDiagonal(x, y - 1) ||
				isEdgePixel(x, y);
		}

		@Override 
		protected boolean isEdgePixel(int x, int y)
		{
			return (x == 0 && y == 0) || (x == 0x07 && y == 0x07);
		}
	}
