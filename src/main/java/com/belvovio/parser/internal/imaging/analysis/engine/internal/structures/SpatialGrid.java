package com.belvovio.parser.internal.imaging.analysis.engine.internal.structures;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row-major bucket grid that files items by their start point. The backing list grows on demand,
 * so cells past the end read as null.
 */
public class SpatialGrid {
	public int columns; // the number of columns
	public int rows; // the number of rows
	public List<List<BoundsState>> cells; // the spatial grid cells

	/**
	 * Item coordinates are divided by this value with integer division. For example, with a cell
	 * size of 10, a start of (25, 7) lands in cell (2, 0).
	 */
	private int cellSize; // to turn item coordinates into cells

	/**
	 * Computes the spatial grid variables
	 * 
	 * @param columns
	 *            the number of columns
	 * @param rows
	 *            the number of rows
	 * @param cellSize
	 *            the size of each cell in item coordinates
	 */	
	public SpatialGrid(int columns, int rows, int cellSize) {
		this.columns = columns;
		this.rows = rows;
		// This sets only the initial capacity. The list starts empty and has no slots until
		// insertItems adds them.
		this.cells = new ArrayList<List<BoundsState>>(columns * rows);
		this.cellSize = cellSize;
	}

	/**
	 * Return the items of a cell of the grid
	 * 
	 * @param x
	 *            x position of the cell
	 * @param y
	 *            y position of the cell
	 * @return the items of the cell, or null if the position is outside the grid
	 */	
	public List<BoundsState> getCell(int x, int y) {
		// check if the position exists and return null if not
		return (y * columns + x >= 0 && y * columns + x < cells.size())
				? cells.get(y * columns + x)
				: null;
	}

	/**
	 * Sets the items of a cell of the grid
	 * 
	 * @param x
	 *            x position of the cell
	 * @param y
	 *            y position of the cell
	 * @param list
	 *            the items of the cell
	 */
	public void setCell(int x, int y, List<BoundsState> list) {
		// Throws if the flat index is not yet inside the list. Call insertItems first, or make
		// sure the list has grown to cover the index.
		cells.set(y * columns + x, list);
	}

	/**
	 * Return the items of a cell of the grid
	 * 
	 * @param point
	 *            the cell position
	 * @return the items of the cell, or null if the position is outside the grid
	 */
	public List<BoundsState> getCellAt(IntPoint point) {
		// check if the position exists and return null if not
		return (point.getY() * columns + point.getX() >= 0 && point.getY() * columns + point.getX() < cells.size())
				? cells.get(point.getY() * columns + point.getX())
				: null;
	}

	/**
	 * Sets the items of a cell of the grid
	 * 
	 * @param point
	 *            the cell position
	 * @param list
	 *            the items of the cell
	 */
	public void setCellAt(IntPoint point, List<BoundsState> list) {
		cells.set(point.getY() * columns + point.getX(), list);
	}

	/**
	 * Populates the cells with items
	 * 
	 * @param items
	 *            the items to insert
	 */
	public void insertItems(List<BoundsState> items) {
		for (int i = 0; i < items.size(); i++) {
			BoundsState item = items.get(i);
			int x = item.getStartX() / cellSize;
			int y = item.getStartY() / cellSize;

			// scale up the collection of cells if necessary
			if (y * columns + x >= cells.size()) {
				// Pads the list with null slots up to and including the target index.
				cells.addAll(Arrays.asList(new ArrayList[y * columns + x - cells.size() + 1]));
			}

			// create the list of the cell if it doesn't exist yet
			if (getCell(x, y) == null)
				setCell(x, y, new ArrayList<BoundsState>());

			// add the item in an array at that position
			getCell(x, y).add(item);
		}
	}
}
