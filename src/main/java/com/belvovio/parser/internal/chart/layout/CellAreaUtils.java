/*
 * Static helpers that treat a CellArea as an inclusive rectangle of zero-based StartRow,
 * StartColumn, EndRow and EndColumn indices. They format areas as reference strings (a column name
 * followed by the row plus one), test and combine areas (containment, intersection, bounding
 * union, subtraction, and merging a list until no two pieces join), and recompute areas when rows
 * or columns are inserted, deleted or moved. When only part of an area lies in the moved block,
 * that area is split into several pieces. findEdgeFlags scans a Cells row map for typed records on
 * an area's border and returns four flags in the same top, left, bottom, right order that
 * adjustEdges reads. No state is kept between calls, but several methods rewrite the CellArea
 * passed to them rather than a copy, so callers that still need the original must copy it first.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.cells.compat.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.cells.compat.system.collections.ListHelper;

import java.util.ArrayList;

class CellAreaUtils {
	// Grows the area by one cell on each edge whose flag is false
	static CellArea adjustEdges(CellArea area, boolean[] edges) {
		// Work on a copy so the caller's area is untouched; each test below reads the original
		// area and writes only the copy. Flag order is 0 top (StartRow), 1 left (StartColumn), 2
		// bottom (EndRow), 3 right (EndColumn).
		CellArea cellArea = CellArea.copy(area);

		if (edges[0] == false) {
			// Only a start that is already negative is left alone, so a StartRow of 0 still
			// becomes -1 here, and a second call leaves it at -1.
			cellArea.StartRow = (area.StartRow < 0) ? area.StartRow : area.StartRow - 1;
		}
		if (edges[1] == false) {
			cellArea.StartColumn = (area.StartColumn < 0) ? area.StartColumn : area.StartColumn - 1;
		}
		if (edges[2] == false) {
			// Mirror of the start guard: an EndRow of 1048575 still becomes 1048576, and only
			// values already above that limit stay where they are.
			cellArea.EndRow = (area.EndRow > 1048575) ? area.EndRow : area.EndRow + 1;
		}
		if (edges[3] == false) {
			cellArea.EndColumn = (area.EndColumn > 16383) ? area.EndColumn : area.EndColumn + 1;
		}

		return cellArea;
	}

	/**
	 * Returns four flags in adjustEdges' order; a flag turns false when a record with a non-zero
	 * type sits on that edge of the area. All flags start true, so an area with no stored rows or
	 * records yields all true. Example: area rows 2-5, columns 1-3, with one typed record at row
	 * 2, column 2: that column is interior and row 2 is the top row, so only edges[0] becomes
	 * false.
	 */
	static boolean[] findEdgeFlags(Cells cells, CellArea area) {
		boolean[] edges = new boolean[]{true, true, true, true};
		RecordList recordList;
		Row row;
		int index;
		int column;

		// Clamp the scanned rows to the sheet's row bounds, since an area widened by adjustEdges
		// can start at -1 or end past 1048575.
		int firstRow = (area.StartRow < 0) ? 0 : area.StartRow;
		int lastRow = (area.EndRow > 1048575) ? 1048575 : area.EndRow;

		// A null iterator means there is nothing to scan in the range, so every edge keeps its
		// initial true.
		IndexIterator rowIterator = cells.getRowIndexMap().getRowIterator(firstRow, lastRow, false);
		if (rowIterator == null) {
			return edges;
		}

		// The loop treats a negative index as the end of the rows.
		index = rowIterator.next();
	while (index >= 0) {
	    int i;
	    row = cells.getRows().getRow(index, false);

	    // isRowOnEdge is only consulted for columns strictly between StartColumn and EndColumn;
	    // the corner columns test the row index themselves.
	    boolean isRowOnEdge = false;
	    if (row.getIndex() == area.StartRow || row.getIndex() == area.EndRow) {
	        isRowOnEdge = true;
	    }

	    recordList = row.cellRecords;
	    // Rows with no cell records cannot touch any edge and are skipped.
	    if (recordList.size() > 0) {
	    	IndexIterator iterator = recordList.indexIterator();

			  i = iterator.next();
		while (i >= 0) {

			        column = recordList.getColumn(i);
			        // Records left of the area are skipped without affecting any flag.
			        if (column < area.StartColumn) {
			            i = iterator.next();
			            continue;
			        }
			        if (column == area.StartColumn) {
			            // Records of type 0 are ignored in every branch. A typed record in the
			            // left column marks the left edge on any row, marks top and bottom only on
			            // those rows, and marks the right edge too when the area is one column
			            // wide.
			            if (recordList.getType(i) != 0) {
			                if (row.getIndex() == area.StartRow) {
			                    edges[0] = false;
			                }

			                edges[1] = false;
			                if (row.getIndex() == area.EndRow) {
			                    edges[2] = false;
			                }

			                if (column == area.EndColumn) {
			                    edges[3] = false;
			                }
			            }
			        } else if (column < area.EndColumn) {
			            // In interior columns, only records on the top or bottom row matter, and
			            // they can clear only edges 0 and 2.
			            if (isRowOnEdge == true) {
			                if (recordList.getType(i) != 0) {

								if (row.getIndex() == area.StartRow) {
			                        edges[0] = false;
			                    }

								if (row.getIndex() == area.EndRow) {
			                        edges[2] = false;
			                    }
			                }
			            }
			        } else if (column == area.EndColumn) {
							// A typed record in the right column always clears the right edge, and
							// also clears top or bottom when it lies on that row.
							if (recordList.getType(i) != 0) {
			                    if (row.getIndex() == area.StartRow) {
			                        edges[0] = false;
			                    }

			                    if (row.getIndex() == area.EndRow) {
			                        edges[2] = false;
			                    }

			                    edges[3] = false;
			                }
			        } else if (column > area.EndColumn) {
			            // The first column past EndColumn ends this row's scan, so any later
			            // records in the same row are not examined.
			            break;
			        }

					i = iterator.next();
				}
			}

		index = rowIterator.next();
		}

		return edges;
    }

	/**
	 * Writes the column name from CellsHelper.appendColumnName, then the row as a one-based
	 * number. A second corner follows a colon only when the two corners differ. Example: rows 0
	 * and 2 print as 1 and 3, and a single cell at row 4 prints one name and 5 with no colon.
	 */
	static void appendRange(StringBuilder stringBuilder, int row1, int col1, int row2, int col2) {
        CellsHelper.appendColumnName(stringBuilder, col1);
        stringBuilder.append(row1 + 1);
        if (row1 != row2 || col1 != col2) {
            stringBuilder.append(":");
            CellsHelper.appendColumnName(stringBuilder, col2);
            stringBuilder.append(row2 + 1);
        }
    }

	/**
	 * Uses the same format as appendRange, but builds it in a fresh builder and returns the text
	 * produced by Graphics2.asString.
	 */
	static String toRangeString(int row1, int col1, int row2, int col2) {
        StringBuilder stringBuilder = new StringBuilder();
        CellsHelper.appendColumnName(stringBuilder, col1);
        stringBuilder.append(row1 + 1);
        if (row1 != row2 || col1 != col2) {
            stringBuilder.append(":");
            CellsHelper.appendColumnName(stringBuilder, col2);
            stringBuilder.append(row2 + 1);
        }
        return Graphics2.asString(stringBuilder);
    }

	/**
	 * Wraps appendRangeSpan in a fresh builder, for callers that need a String rather than an
	 * appended builder.
	 */
	static String buildRangeString(int row1, int col1, int row2, int col2, int rowMax, int colMax) {
        StringBuilder stringBuilder = new StringBuilder();
        appendRangeSpan(stringBuilder, row1, col1, row2, col2, rowMax, colMax);
        return Graphics2.asString(stringBuilder);
    }

	/**
	 * The three forms are tested in order. When rows run from 0 to rowMax, only the two column
	 * names are written, joined by a colon. When columns run from 0 to colMax, only the one-based
	 * rows are written. Otherwise the area is written corner to corner. An area covering both full
	 * spans takes the column form. The row form always has a colon, so row 4 alone across all
	 * columns prints 5:5.
	 */
	static void appendRangeSpan(StringBuilder stringBuilder, int row1, int col1, int row2, int col2, int rowMax, int colMax) {
        if (row1 == 0 && row2 == rowMax) {
            CellsHelper.appendColumnName(stringBuilder, col1);
            stringBuilder.append(":");
            CellsHelper.appendColumnName(stringBuilder, col2);
        } else if (col1 == 0 && col2 == colMax) {
            stringBuilder.append(row1 + 1);
            stringBuilder.append(":");
            stringBuilder.append(row2 + 1);
        } else {
            CellsHelper.appendColumnName(stringBuilder, col1);
            stringBuilder.append(row1 + 1);
            if (row1 != row2 || col1 != col2) {
                stringBuilder.append(":");
                CellsHelper.appendColumnName(stringBuilder, col2);
                stringBuilder.append(row2 + 1);
            }
        }
    }

	static boolean contains(CellArea area1, CellArea area2) {
        // Bounds are inclusive, so an area contains itself and two equal areas contain each other.
        return area1.StartRow <= area2.StartRow
                && area1.StartColumn <= area2.StartColumn
                && area1.EndRow >= area2.EndRow
                && area1.EndColumn >= area2.EndColumn;
    }

	/**
	 * One pass can grow an area at index i so that it now touches an area at an earlier index that
	 * was already compared. Passes therefore repeat until one leaves the list size unchanged. A
	 * null list or one with fewer than two entries is left as is. Every element must be a CellArea
	 * because of the casts in mergePass.
	 */
	static void mergeAll(ArrayList areas) {
        if (areas == null || areas.size() < 2) {
            return;
        }

        int size;
        do {
            size = areas.size();
            mergePass(areas);
        } while (size != areas.size());
    }

	static void mergePass(ArrayList areas) {
        // One-element array used as an out flag for mergeAreas; it is reset before each pair is
        // compared.
        boolean[] merged = new boolean[1];
        int size = areas.size();
        for (int i = 0; i < size; i++) {
            CellArea area1 = (CellArea) areas.get(i);
            for (int j = i + 1; j < size; j++) {
                CellArea area2 = (CellArea) areas.get(j);

                merged[0] = false;
                // area1 carries forward: after a merge, the grown area is compared with the rest
                // of the list in the same pass.
                area1 = mergeAreas(area1, area2, merged);
                if (merged[0]) {
                    // The merged result replaces slot i and may be the area2 object itself when
                    // area2 contained area1. Slot j is removed, and j and size step back so the
                    // element that slid into j is not skipped. Example: rows 0-1, 2-3 and 4-5 with
                    // the same columns collapse to rows 0-5 in one pass.
                    areas.set(i, area1);
                    areas.remove(j);
                    j--;
                    size--;
                }
            }
        }
    }

	/**
	 * Areas join only when one contains the other, or when they share exactly the same column span
	 * (or row span) and overlap or touch along the other axis. Any other pair returns area1
	 * unchanged with the flag false. When extending, area1 itself is modified and returned.
	 */
	static CellArea mergeAreas(CellArea area1, CellArea area2, boolean[] merged) {
        merged[0] = false;
        if (contains(area1, area2)) {
            merged[0] = true;
            return area1;
        }
        if (contains(area2, area1)) {
            merged[0] = true;
            return area2;
        }

        if (area1.StartColumn == area2.StartColumn && area1.EndColumn == area2.EndColumn) {
            // area2 starts at or above area1. It joins when it ends no more than one row before
            // area1 starts. Example: area1 rows 5-8 and area2 rows 2-4 give 4 >= 4, so area1
            // becomes rows 2-8.
            if (area2.StartRow <= area1.StartRow) {
                if (area2.EndRow >= area1.StartRow - 1) {
                    area1.StartRow = area2.StartRow;
                    merged[0] = true;
                }
                if (area2.EndRow > area1.EndRow) {
                    area1.EndRow = area2.EndRow;
                    merged[0] = true;
                }
            } else if (area2.StartRow <= area1.EndRow + 1) {
                area1.EndRow = area2.EndRow > area1.EndRow ? area2.EndRow : area1.EndRow;
                merged[0] = true;
            }
        } else if (area1.StartRow == area2.StartRow && area1.EndRow == area2.EndRow) {
            // Same joining rules as the row case, applied to columns when both areas share an
            // identical row span.
            if (area2.StartColumn <= area1.StartColumn) {
                if (area2.EndColumn >= area1.StartColumn - 1) {
                    area1.StartColumn = area2.StartColumn;
                    merged[0] = true;
                }
                if (area2.EndColumn > area1.EndColumn) {
                    area1.EndColumn = area2.EndColumn;
                    merged[0] = true;
                }
            } else if (area2.StartColumn <= area1.EndColumn + 1 && area2.EndColumn >= area1.EndColumn) {
                area1.EndColumn = area2.EndColumn;
                merged[0] = true;
            }
        }
        return area1;
    }

	/**
	 * Takes the part of area that lies in rows row to row+rowCount-1 and moves it so that row
	 * lands on targetRow, keeping its height and columns. Example: area rows 3-10 with row 5 and
	 * rowCount 4 overlap on rows 5-8, and targetRow 20 gives rows 20-23. The result is null when
	 * the rows miss the area.
	 */
	static Object relocateRows(CellArea area, int row, int rowCount, int targetRow) {
        Object intersection = intersectRows(area, row, rowCount);
		if (intersection == null) {
			return null;
		}

		CellArea intersectionArea = (CellArea) intersection;
        CellArea newArea = new CellArea();
		newArea.StartRow = targetRow + intersectionArea.StartRow - row;
		newArea.StartColumn = intersectionArea.StartColumn;
		newArea.EndRow = intersectionArea.EndRow - intersectionArea.StartRow + newArea.StartRow;
		newArea.EndColumn = intersectionArea.EndColumn;
        return newArea;
    }

	/**
	 * Moves the part of the area at or below fromRow by offset (positive inserts rows, negative
	 * removes them). emptiedPtr[0] reports whether nothing of the area remains. A zero offset
	 * returns at once without writing emptiedPtr, so the caller's previous value stands. The area
	 * is modified in place.
	 */
	static CellArea shiftRows(CellArea area, int fromRow, int offset, boolean[] emptiedPtr) {
		if (offset == 0) {
			return area;
		}

		// A negative offset removes rows fromRow to fromRow-offset-1. If the whole area lies
		// inside them, it is gone. Example: fromRow 5 and offset -3 remove rows 5-7, and area 5-7
		// gives 7 >= 7.
		if (offset < 0 && area.StartRow >= fromRow && fromRow - offset - 1 >= area.EndRow) {
			emptiedPtr[0] = true;
			return area;
		}

		if (area.StartRow >= fromRow) {
			// A start caught inside the removed rows clamps to fromRow. Example: area 6-10 with
			// fromRow 5 and offset -3 starts at 3, clamps to 5, and its end becomes 7, giving 5-7.
			area.StartRow += offset;
			if (area.StartRow < fromRow) {
				area.StartRow = fromRow;
			}

			// A start pushed past the last row means the area has left the sheet; the end is not
			// adjusted in that case.
			if (area.StartRow > 1048575) {
				emptiedPtr[0] = true;
				return area;
			}
		}

		if (area.EndRow >= fromRow) {
			// The end clamps to the last row on insert. If removal pulls it above fromRow, it
			// becomes fromRow-1. Example: area 2-6 with fromRow 5 and offset -3 gives an end of 3,
			// which becomes 4, leaving rows 2-4.
			area.EndRow += offset;
			if (area.EndRow > 1048575) {
				area.EndRow = 1048575;
			} else if (area.EndRow < fromRow) {
				area.EndRow = fromRow - 1;
			}
		}

		emptiedPtr[0] = false;
		return area;
    }

	/**
	 * Column counterpart of shiftRows with the same rules. 16383 is the column limit, and a zero
	 * offset likewise leaves emptiedPtr unwritten.
	 */
	static CellArea shiftColumns(CellArea area, int fromColumn, int offset, boolean[] emptiedPtr) {
		if (offset == 0) {
			return area;
		}

		if (offset < 0 && area.StartColumn >= fromColumn && fromColumn - offset - 1 >= area.EndColumn) {
			emptiedPtr[0] = true;
			return area;
		}

		if (area.StartColumn >= fromColumn) {
			area.StartColumn += offset;
			if (area.StartColumn < fromColumn) {
				area.StartColumn = fromColumn;
			}

			if (area.StartColumn > 16383) {
				emptiedPtr[0] = true;
				return area;
			}
		}

		// The test EndColumn > fromColumn - 1 is the same as EndColumn >= fromColumn, matching the
		// row version.
		if (area.EndColumn > fromColumn - 1) {
			area.EndColumn += offset;
			if (area.EndColumn > 16383) {
				area.EndColumn = 16383;
			} else if (area.EndColumn < fromColumn) {
				area.EndColumn = fromColumn - 1;
			}
		}

		emptiedPtr[0] = false;
		return area;
    }

	/**
	 * Compares all four bounds by value, so two distinct objects with equal bounds count as the
	 * same.
	 */
	static boolean isSameArea(CellArea area, CellArea other) {
        return area.StartRow == other.StartRow
                && area.StartColumn == other.StartColumn
                && area.EndRow == other.EndRow
                && area.EndColumn == other.EndColumn;
    }

	/**
	 * Returns true when the areas do not meet, or when area fully holds other. A partial overlap
	 * returns false. Example: rows 0-5 against rows 3-9 in the same columns overlap without
	 * containment, so the result is false.
	 */
	static boolean containsIntersection(CellArea area, CellArea other) {
        Object intersection = intersect(area, other);
        if (intersection == null) {
            return true;
        }

        return area.StartRow <= other.StartRow
                && area.EndRow >= other.EndRow
                && area.StartColumn <= other.StartColumn
                && area.EndColumn >= other.EndColumn;
    }

	/**
	 * Builds the bounding rectangle of both areas as a new object. It can include cells in neither
	 * area: rows 0-1, column 0 and row 5, column 3 give rows 0-5, columns 0-3.
	 */
	static CellArea unionArea(CellArea area1, CellArea area2) {
        int row = area1.StartRow < area2.StartRow ? area1.StartRow : area2.StartRow;
        int column = area1.StartColumn < area2.StartColumn ? area1.StartColumn : area2.StartColumn;
        int maxRow = area1.EndRow > area2.EndRow ? area1.EndRow : area2.EndRow;
        int maxColumn = area1.EndColumn > area2.EndColumn ? area1.EndColumn : area2.EndColumn;

        CellArea unionArea = new CellArea();
		unionArea.StartRow = row;
		unionArea.StartColumn = column;
		unionArea.EndRow = maxRow;
		unionArea.EndColumn = maxColumn;
        return unionArea;
    }

	/**
	 * Returns up to four rectangles covering area1 minus area2: full-width bands above and below
	 * area2, then left and right bands limited to area2's rows. Those side bands stay inside area1
	 * only when area2's rows lie within area1's. Example: area1 rows 0-9, columns 0-9 minus rows
	 * 3-5, columns 2-4 gives 0-2/0-9, 6-9/0-9, 3-5/0-1 and 3-5/5-9. Equal areas give an empty
	 * list.
	 */
	static ArrayList subtractArea(CellArea area1, CellArea area2) {
        ArrayList resultAreas = new ArrayList();
        CellArea tmpArea;
        if (area2.StartRow > area1.StartRow) {
            tmpArea = new CellArea();
			tmpArea.StartRow = area1.StartRow;
			tmpArea.EndRow = area2.StartRow - 1;
			tmpArea.StartColumn = area1.StartColumn;
			tmpArea.EndColumn = area1.EndColumn;
            ListHelper.add(resultAreas, tmpArea);
        }
        if (area2.EndRow < area1.EndRow) {
            tmpArea = new CellArea();
			tmpArea.StartRow = area2.EndRow + 1;
			tmpArea.EndRow = area1.EndRow;
			tmpArea.StartColumn = area1.StartColumn;
			tmpArea.EndColumn = area1.EndColumn;
            ListHelper.add(resultAreas, tmpArea);
        }
        if (area2.StartColumn > area1.StartColumn) {
            tmpArea = new CellArea();
			tmpArea.StartRow = area2.StartRow;
			tmpArea.EndRow = area2.EndRow;
			tmpArea.StartColumn = area1.StartColumn;
			tmpArea.EndColumn = area2.StartColumn - 1;
            ListHelper.add(resultAreas, tmpArea);
        }
        if (area2.EndColumn < area1.EndColumn) {
            tmpArea = new CellArea();
			tmpArea.StartRow = area2.StartRow;
			tmpArea.EndRow = area2.EndRow;
			tmpArea.StartColumn = area2.EndColumn + 1;
			tmpArea.EndColumn = area1.EndColumn;
            ListHelper.add(resultAreas, tmpArea);
        }

        return resultAreas;
    }

	static Object intersect(CellArea area1, CellArea area2) {
        int row1;
        int col1;
        int row2;
        int col2;

        // Rows are tested first; a disjoint row range returns null before columns are examined.
        row1 = area1.StartRow < area2.StartRow ? area2.StartRow : area1.StartRow;
        row2 = area1.EndRow > area2.EndRow ? area2.EndRow : area1.EndRow;
        if (row1 > row2) {
            return null;
        }

        col1 = area1.StartColumn < area2.StartColumn ? area2.StartColumn : area1.StartColumn;
        col2 = area1.EndColumn > area2.EndColumn ? area2.EndColumn : area1.EndColumn;
        if (col1 > col2) {
            return null;
        }

        CellArea area = new CellArea();
		area.StartRow = row1;
		area.EndRow = row2;
		area.StartColumn = col1;
		area.EndColumn = col2;
        return area;
    }

	/**
	 * Returns what remains of area after rows startRow to startRow+rowCount-1 are cut out, as
	 * zero, one or two pieces. The pieces keep their original row numbers; nothing is shifted up.
	 * The lower piece, and an untouched area, are the area object itself, modified in place.
	 * Example: area 2-9 with startRow 4 and rowCount 3 leaves 2-3 and 7-9.
	 */
	static ArrayList removeRows(CellArea area, int startRow, int rowCount) {
        ArrayList results = new ArrayList();
		int endRow = startRow + rowCount - 1;

        CellArea tempArea = new CellArea();
		tempArea.StartColumn = area.StartColumn;
		tempArea.EndColumn = area.EndColumn;

		// The cut starts above the area: it either misses the area, trims its top, or, when it
		// reaches EndRow or beyond, removes it entirely and leaves the list empty.
		if (startRow < area.StartRow) {
            if (endRow < area.StartRow) {
                ListHelper.add(results, area);
            } else if (endRow < area.EndRow) {
				tempArea.StartRow = endRow + 1;
				tempArea.EndRow = area.EndRow;
                ListHelper.add(results, tempArea);
            }
		} else if (startRow >= area.StartRow) {
            if (startRow > area.EndRow) {
                ListHelper.add(results, area);
            } else {
	            if (startRow != area.StartRow) {
					tempArea.StartRow = area.StartRow;
					tempArea.EndRow = startRow - 1;
                    ListHelper.add(results, tempArea);
                }
                if (endRow < area.EndRow) {
					area.StartRow = endRow + 1;
                    ListHelper.add(results, area);
                }
            }
        }

        return results;
    }

	/**
	 * Row-only intersection: the result keeps the area's full column span and the overlapping
	 * rows, or is null when the rows miss. Example: area 3-10 with startRow 1 and rowCount 5 (rows
	 * 1-5) gives rows 3-5.
	 */
	static Object intersectRows(CellArea area, int startRow, int rowCount) {
        CellArea tempArea = null;
		int endRow = startRow + rowCount - 1;

		tempArea = new CellArea();
		tempArea.StartColumn = area.StartColumn;
		tempArea.EndColumn = area.EndColumn;

        if (startRow < area.StartRow) {
            if (endRow < area.StartRow) {
                return null;
            } else if (endRow <= area.EndRow) {
				tempArea.StartRow = area.StartRow;
				tempArea.EndRow = endRow;
            } else {
				tempArea.StartRow = area.StartRow;
				tempArea.EndRow = area.EndRow;
            }
        } else if (startRow >= area.StartRow) {
            if (startRow > area.EndRow) {
                return null;
            } else if (endRow <= area.EndRow) {
				tempArea.StartRow = startRow;
				tempArea.EndRow = endRow;
            } else {
				tempArea.StartRow = startRow;
				tempArea.EndRow = area.EndRow;
            }
        }

        return tempArea;
    }

	/**
	 * Splits areaCopy for a block that starts at rangeArea.StartRow, spans rangeArea's columns and
	 * moves down by rowOffset; rangeArea.EndRow is not read. Pieces inside those columns from the
	 * block's start row downward move by rowOffset, and all other pieces stay. segmented[0] is
	 * true whenever they overlap.
	 */
	static ArrayList shiftVertical(CellArea rangeArea, int rowOffset, CellArea areaCopy, boolean[] segmented) {
        CellArea tempArea;
        ArrayList array = new ArrayList();

        // With no overlap, the list comes back empty, so areaCopy is not in it.
        if (rangeArea.StartColumn > areaCopy.EndColumn || rangeArea.EndColumn < areaCopy.StartColumn || rangeArea.StartRow > areaCopy.EndRow) {
            segmented[0] = false;
            return array;
        } else {
            if (rangeArea.StartColumn <= areaCopy.StartColumn) {
                if (rangeArea.EndColumn >= areaCopy.EndColumn) {
                    if (rangeArea.StartRow <= areaCopy.StartRow) {
                        // The block covers every column of the area and starts at or above it, so
                        // the whole area moves. It is modified in place and that same object is
                        // returned in the list.
                        areaCopy.StartRow += rowOffset;
                        areaCopy.EndRow += rowOffset;
                        ListHelper.add(array, areaCopy);
                    } else {
                        // The area is split at the block's start row: the upper part stays and the
                        // lower part moves. Example: rows 2-9 with the block starting at row 5 and
                        // rowCount offset 3 give rows 2-4 and 8-12.
                        tempArea = new CellArea();
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = areaCopy.EndColumn;
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.StartRow - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = areaCopy.EndColumn;
						tempArea.StartRow = rangeArea.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    }
                } else {
                    // The block covers only the left columns of the area; that slice is moved or
                    // split as above.
                    if (rangeArea.StartRow <= areaCopy.StartRow) {
                        tempArea = new CellArea();
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
						tempArea.StartRow = areaCopy.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.StartRow - 1;
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
						tempArea.StartRow = rangeArea.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    }

                    // Columns right of the block keep their full height and do not move.
                    tempArea = new CellArea();
					tempArea.StartRow = areaCopy.StartRow;
					tempArea.EndRow = areaCopy.EndRow;
					tempArea.StartColumn = rangeArea.EndColumn + 1;
					tempArea.EndColumn = areaCopy.EndColumn;
                    ListHelper.add(array, tempArea);
                }

                segmented[0] = true;
                return array;
            } else {
                // Columns left of the block never move, whatever the rows.
                tempArea = new CellArea();
				tempArea.StartRow = areaCopy.StartRow;
				tempArea.EndRow = areaCopy.EndRow;
				tempArea.StartColumn = areaCopy.StartColumn;
				tempArea.EndColumn = rangeArea.StartColumn - 1;
                ListHelper.add(array, tempArea);

                if (rangeArea.EndColumn >= areaCopy.EndColumn) {
                    if (rangeArea.StartRow <= areaCopy.StartRow) {
                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = areaCopy.EndColumn;
						tempArea.StartRow = areaCopy.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = areaCopy.EndColumn;
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.StartRow - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = areaCopy.EndColumn;
						tempArea.StartRow = rangeArea.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    }

                    segmented[0] = true;
                    return array;
                } else {
                    // The block lies strictly inside the area's columns, so an unmoved right
                    // remainder is added before the middle slice is handled.
                    tempArea = new CellArea();
					tempArea.StartRow = areaCopy.StartRow;
					tempArea.EndRow = areaCopy.EndRow;
					tempArea.StartColumn = rangeArea.EndColumn + 1;
					tempArea.EndColumn = areaCopy.EndColumn;
                    ListHelper.add(array, tempArea);

                    if (rangeArea.StartRow <= areaCopy.StartRow) {
                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
						tempArea.StartRow = areaCopy.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.StartRow - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartColumn = rangeArea.StartColumn;
						tempArea.EndColumn = rangeArea.EndColumn;
						tempArea.StartRow = rangeArea.StartRow + rowOffset;
						tempArea.EndRow = areaCopy.EndRow + rowOffset;
                        ListHelper.add(array, tempArea);
                    }

                    segmented[0] = true;
                    return array;
                }
            }
        }
    }

	/**
	 * Moves areaCopy up by rowOffset according to where rangeArea's rows fall, adding at most one
	 * piece to newAreas. When the range lies wholly above, the area shifts up whole. When the
	 * range overlaps the area's top, only the rows after the range are kept and shifted. When the
	 * range covers the area, nothing is added. Rows inside the range are never kept. areaCopy may
	 * be modified and added itself.
	 */
	static void shiftRowPart(boolean condition, CellArea rangeArea, int rowOffset, CellArea areaCopy, ArrayList shifted, ArrayList newAreas) {
		if (rangeArea.StartRow <= areaCopy.StartRow) {
			if (rangeArea.EndRow < areaCopy.StartRow) {
				areaCopy.StartRow -= rowOffset;
				areaCopy.EndRow -= rowOffset;
                ListHelper.add(newAreas, areaCopy);
			} else if (rangeArea.EndRow < areaCopy.EndRow)	                {
                CellArea tempArea = CellArea.createCellArea(rangeArea.EndRow + 1, areaCopy.StartColumn, areaCopy.EndRow, areaCopy.EndColumn);
                tempArea.StartRow -= rowOffset;
                tempArea.EndRow -= rowOffset;
                ListHelper.add(newAreas, tempArea);
	        }
		} else if (rangeArea.EndRow < areaCopy.EndRow) {
			// The range lies inside the area, so only the end moves up. Example: area 10-20 with
			// range 12-14 and offset 3 becomes 10-17.
			areaCopy.EndRow -= rowOffset;
            ListHelper.add(newAreas, areaCopy);
		} else {
			// The range runs from inside the area past its end, so the area is cut to the rows
			// before the range, without any offset.
			areaCopy.EndRow = rangeArea.StartRow - 1;
            ListHelper.add(newAreas, areaCopy);
	    }
	}

	/**
	 * Splits areaCopy by rangeArea's columns. Parts outside those columns go to shifted unchanged,
	 * and each in-range column slice goes through shiftRowPart, which may add a result to
	 * newAreas. An area that misses the range, or that runs from row 0 to the row threshold, goes
	 * to shifted whole.
	 */
	static void shiftColumnPart(boolean condition, CellArea rangeArea, int colOffset, CellArea areaCopy, ArrayList shifted, ArrayList newAreas) {
        if (rangeArea.StartColumn > areaCopy.EndColumn || rangeArea.EndColumn < areaCopy.StartColumn || rangeArea.StartRow > areaCopy.EndRow) {
            ListHelper.add(shifted, areaCopy);
			return;
		}

	    if (!condition) {
	        // The full-height threshold depends on condition: 65535 when it is false, 1048575 when
	        // it is true.
	        if (areaCopy.StartRow == 0 && areaCopy.EndRow >= 65535) {
                ListHelper.add(shifted, areaCopy);
	            return;
	        }
	    } else if (areaCopy.StartRow == 0 && areaCopy.EndRow >= 1048575) {
            ListHelper.add(shifted, areaCopy);
	        return;
	    }

	    if (rangeArea.StartColumn <= areaCopy.StartColumn) {
	        if (rangeArea.EndColumn >= areaCopy.EndColumn) {
                shiftRowPart(condition, rangeArea, colOffset, areaCopy, shifted, newAreas);
	        } else {
                // Only the left columns fall in the range: that slice is processed and the right
                // remainder kept as is.
                shiftRowPart(condition, rangeArea, colOffset, CellArea.createCellArea(areaCopy.StartRow, areaCopy.StartColumn, areaCopy.EndRow, rangeArea.EndColumn), shifted, newAreas);
                ListHelper.add(shifted, CellArea.createCellArea(areaCopy.StartRow, rangeArea.EndColumn + 1, areaCopy.EndRow, areaCopy.EndColumn));
	        }
	    } else {
            // Columns left of the range are kept unchanged. tempArea starts as the rest of the
            // area and is either passed on whole or, below, narrowed to the right remainder after
            // a separate middle slice is processed.
            ListHelper.add(shifted, CellArea.createCellArea(areaCopy.StartRow, areaCopy.StartColumn, areaCopy.EndRow, rangeArea.StartColumn - 1));
	        CellArea tempArea = CellArea.createCellArea(areaCopy.StartRow, rangeArea.StartColumn, areaCopy.EndRow, areaCopy.EndColumn);
	        if (rangeArea.EndColumn >= areaCopy.EndColumn) {
                shiftRowPart(condition, rangeArea, colOffset, tempArea, shifted, newAreas);
	        } else {
                shiftRowPart(condition, rangeArea, colOffset, CellArea.createCellArea(areaCopy.StartRow, rangeArea.StartColumn, areaCopy.EndRow, rangeArea.EndColumn), shifted, newAreas);
	            tempArea.StartColumn = rangeArea.EndColumn + 1;
                ListHelper.add(shifted, tempArea);
	        }
	    }
	}

	/**
	 * Transposed counterpart of shiftVertical: a block starting at rangeArea.StartColumn across
	 * rangeArea's rows moves right by colOffset, and rangeArea.EndColumn is not read. Unlike
	 * shiftVertical, a miss returns a list holding areaCopy itself, with segmented false. Example:
	 * rows 0-4, columns 2-8 with the block from column 5 over rows 0-9 and offset 2 give columns
	 * 2-4 unchanged and columns 7-10 moved.
	 */
	static ArrayList shiftHorizontal(CellArea rangeArea, int colOffset, CellArea areaCopy, boolean[] segmented) {
        ArrayList array = new ArrayList();
        CellArea tempArea;

        if (rangeArea.StartRow > areaCopy.EndRow || rangeArea.EndRow < areaCopy.StartRow || rangeArea.StartColumn > areaCopy.EndColumn) {
            ListHelper.add(array, areaCopy);
            segmented[0] = false;
            return array;
        } else {
            if (rangeArea.StartRow <= areaCopy.StartRow) {
                if (rangeArea.EndRow >= areaCopy.EndRow) {
                    if (rangeArea.StartColumn <= areaCopy.StartColumn) {
                        // The block covers all the area's rows and starts at or left of it, so the
                        // whole area moves in place and the same object is returned.
                        areaCopy.StartColumn += colOffset;
                        areaCopy.EndColumn += colOffset;
                        ListHelper.add(array, areaCopy);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = areaCopy.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.StartColumn - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = areaCopy.EndRow;
						tempArea.StartColumn = rangeArea.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    }
                } else {
                    if (rangeArea.StartColumn <= areaCopy.StartColumn) {
                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.StartColumn - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartRow = areaCopy.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = rangeArea.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    }

                    // Rows below the block keep the full width and do not move.
                    tempArea = new CellArea();
					tempArea.StartRow = rangeArea.EndRow + 1;
					tempArea.EndRow = areaCopy.EndRow;
					tempArea.StartColumn = areaCopy.StartColumn;
					tempArea.EndColumn = areaCopy.EndColumn;
                    ListHelper.add(array, tempArea);
                }

                segmented[0] = true;
                return array;
            } else {
                // Rows above the block never move; the rows from the block's start downward are
                // handled next.
                tempArea = new CellArea();
				tempArea.StartColumn = areaCopy.StartColumn;
				tempArea.EndColumn = areaCopy.EndColumn;
				tempArea.StartRow = areaCopy.StartRow;
				tempArea.EndRow = rangeArea.StartRow - 1;
                ListHelper.add(array, tempArea);

                if (rangeArea.EndRow >= areaCopy.EndRow) {
                    if (rangeArea.StartColumn <= areaCopy.StartColumn) {
                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = areaCopy.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = areaCopy.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.StartColumn - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = areaCopy.EndRow;
						tempArea.StartColumn = rangeArea.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    }

                    segmented[0] = true;
                    return array;
                } else {
                    // The block ends inside the area, so rows below it are kept unmoved before the
                    // block's own rows are split or moved.
                    tempArea = new CellArea();
					tempArea.StartColumn = areaCopy.StartColumn;
					tempArea.EndColumn = areaCopy.EndColumn;
					tempArea.StartRow = rangeArea.EndRow + 1;
					tempArea.EndRow = areaCopy.EndRow;
                    ListHelper.add(array, tempArea);

                    if (rangeArea.StartColumn <= areaCopy.StartColumn) {
                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    } else {
                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = areaCopy.StartColumn;
						tempArea.EndColumn = rangeArea.StartColumn - 1;
                        ListHelper.add(array, tempArea);

                        tempArea = new CellArea();
						tempArea.StartRow = rangeArea.StartRow;
						tempArea.EndRow = rangeArea.EndRow;
						tempArea.StartColumn = rangeArea.StartColumn + colOffset;
						tempArea.EndColumn = areaCopy.EndColumn + colOffset;
                        ListHelper.add(array, tempArea);
                    }

                    segmented[0] = true;
                    return array;
                }
            }
        }
    }
}
