/*
 * Tracks the lowest row and rightmost column, in image coordinates, that hold a pixel different
 * from the background colour, across every rectangle passed to accept. Both start at -1, meaning
 * nothing found, and once set they only grow; reset puts them back to -1. Each call reads the
 * rectangle's pixels through the image. It first finds the lowest non-background row, scanning
 * bottom-up and right-to-left. It then looks in that row and the rows above it for a column
 * further right.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.TiffImageData;

public class BottomRightBounds extends BoundsFinderBase {
    private int bottom = -1;
    private int right = -1;

    BottomRightBounds(TiffImageData image, int backgroundColor) {
        super(image, backgroundColor);
    }

    @Override
    boolean isFound() {
        return this.bottom != -1 && this.right != -1;
    }

    final int getBottom() {
        return this.bottom;
    }

    final int getRight() {
        return this.right;
    }

    @Override
    public void accept(Rectangle2 rectangle) {
        // A rectangle lying wholly within the known bottom and right cannot push either bound
        // outward, so its pixels are not read.
        if (isFound() && rectangle.getRight() <= this.right && rectangle.getBottom() <= this.bottom) {
            return;
        }
        int[] pixels = this.image.readPixels(rectangle.copy());
        int lastColumn = rectangle.getWidth() - 1;
        int firstRow = 0;
        int foundRow = -1;
        int foundColumn = -1;
        int row = rectangle.getHeight() - 1;
        int width = rectangle.getWidth();
        // Scan the rows upwards for the last one holding a non-background pixel
        if (!isFound() || rectangle.getBottom() > this.bottom || rectangle.getRight() > this.right) {
            // When the rectangle cannot extend the right bound, its rows above the known bottom
            // cannot change anything, so the scan starts at the row level with the known bottom:
            // for a rectangle with top 20 and a known bottom of 25, firstRow is 5.
            if (isFound() && rectangle.getTop() < this.bottom && rectangle.getRight() <= this.right) {
                firstRow += this.bottom - rectangle.getTop();
            }
            for (; row >= firstRow; row--) {
                for (int column = lastColumn; column >= 0; column--) {
                    if (pixels[column + row * width] != this.backgroundColor) {
                        foundRow = row;
                        foundColumn = column;
                        break;
                    }
                }
                if (foundRow != -1 || foundColumn != -1) {
                    break;
                }
            }
        }
        // foundRow and foundColumn are set together or not at all, so this holds both for a hit
        // and for an all-background rectangle (both -1); only a mismatched pair reaches the
        // exception.
        if (foundColumn != -1 && foundRow != -1 || foundRow == foundColumn) {
            // Look for a non-background pixel further right in the rows above
            if (foundColumn != -1 && foundRow > 0 && (!isFound() || rectangle.getRight() > this.right)) {
                int absoluteColumn = foundColumn + rectangle.getX();
                // Only columns beyond the known right bound can raise it, so the search start
                // moves to that column in rectangle coordinates.
                if (isFound() && absoluteColumn < this.right) {
                    foundColumn += this.right - absoluteColumn;
                }
                boolean found = false;
                for (int column = lastColumn; column > foundColumn; column--) {
                    // Rows below foundRow are all background, and row foundRow has nothing right
                    // of foundColumn, so only foundRow and the rows above need scanning. Example:
                    // a rectangle at x 10, y 20 with its first hit at local row 2, column 1, then
                    // a hit at column 3, row 0, gives bottom 22 and right 13.
                    for (int scanRow = foundRow; scanRow >= 0; scanRow--) {
                        if (pixels[column + scanRow * width] != this.backgroundColor) {
                            foundColumn = column;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
            // Local indices are shifted by the rectangle origin and merged by maximum, so a
            // smaller result from a later rectangle never lowers a bound.
            if (foundColumn >= 0 && foundRow >= 0) {
                int absoluteRow = foundRow + rectangle.getY();
                if (this.bottom == -1 || this.bottom < absoluteRow) {
                    this.bottom = absoluteRow;
                }
                int absoluteColumn = foundColumn + rectangle.getX();
                if (this.right == -1 || this.right < absoluteColumn) {
                    this.right = absoluteColumn;
                }
            }
            return;
        }
        throw new ArithmeticOverflowException2("Result is not valid, algorithm must be corrected");
    }

    @Override
    void reset() {
        this.bottom = -1;
        this.right = -1;
    }
}
