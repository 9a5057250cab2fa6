/*
 * Marks pattern cells as foreground along the anti-diagonal x + y = 7, its four-neighbour band,
 * and the corners (0,0) and (7,7).
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

class DiagonalEdgeCells extends PatternPaintContext {
	public DiagonalEdgeCells(SymbolPaint brush) {
		super(brush, false);
	}

	private boolean isOnAntiDiagonal(int x, int y) {
		return x == 7 - y;
	}

	@Override
	protected boolean isForegroundPixel(int x, int y) {
		return isOnAntiDiagonal(x, y) || isNearEdge(x, y);
	}

	@Override
	protected boolean isNearEdge(int x, int y) {
		// Each test shifts one coordinate by one, so together they accept x + y of 6 or 8.
		return isOnAntiDiagonal(x + 1, y) || isOnAntiDiagonal(x - 1, y) || isOnAntiDiagonal(x, y + 1)
				|| isOnAntiDiagonal(x, y - 1) || isEdgePixel(x, y);
	}

	@Override
	protected boolean isEdgePixel(int x, int y) {
		return (x == 0 && y == 0) || (x == 7 && y == 7);
	}

}
