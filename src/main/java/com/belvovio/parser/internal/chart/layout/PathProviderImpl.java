/*
 * Collects point indices through closeFigure and turns them into a PathData on each getPath call.
 * containsPath always returns false, and both flatten methods return null.
 */
package com.belvovio.parser.internal.chart.layout;

class PathProviderImpl implements IPathProvider {
	private PointIndexList indices = new PointIndexList();

	@Override
	public CellState getPath() {
		// No collected indices gives the shared empty result instead of an empty PathData.
		if (indices == null || indices.getCount() == 0) {
			return EmptyPath.EmptyResult;
		}
		else {
			return new PathData(new PathPoints(indices.toArray(true)), false, 0, indices.getCount(), 0, 1, EmptyPath.EmptyResult);
		}
	}

	@Override
	public boolean containsPath(CellState cellState, boolean starts) {
		return false;
	}

	public CellState closeFigure(int index) {
		indices.add(index);
		return null;
	}

	@Override
	public CellState flatten(CellState result, CellPosition matrix, boolean starts) {
		return null;
	}

	@Override
	public CellState flattenWithTolerance(CellState result, CellPosition matrix, boolean starts, int bias) {
		return null;
	}

}
