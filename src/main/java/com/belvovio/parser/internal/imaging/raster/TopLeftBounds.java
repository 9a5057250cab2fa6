/*
 * Tracks the topmost row and leftmost column, in image coordinates, that hold a pixel different
 * from the background colour, across every rectangle passed to accept. Both start at -1, meaning
 * nothing found, and once set they only shrink; reset restores -1. Each call reads the rectangle's
 * pixels and finds the first non-background row, scanning top-down and left-to-right. It then
 * looks in that row and the rows below it for a column further left.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.TiffImageData;

public class TopLeftBounds extends BoundsFinderBase {
    private int top = -1;
    private int left = -1;

    TopLeftBounds(TiffImageData image, int backgroundColor) {
        super(image, backgroundColor);
    }

    @Override
    boolean isFound() {
        return this.top != -1 && this.left != -1;
    }

    final int getTop() {
        return this.top;
    }

    final int getLeft() {
        return this.left;
    }

    @Override
    public void accept(Rectangle2 rectangle) {
        // A rectangle whose origin is at or beyond the known top-left corner cannot move either
        // bound, so its pixels are not read.
        if (isFound() && rectangle.getX() >= this.left && rectangle.getY() >= this.top) {
            return;
        }
        int[] pixels = this.image.readPixels(rectangle.copy());
        int width = rectangle.getWidth();
        int rowLimit = rectangle.getHeight();
        int foundRow = -1;
        int foundColumn = -1;
        int row = 0;
        // Scan the rows downwards for the first one holding a non-background pixel
        if (!isFound() || rectangle.getY() < this.top || rectangle.getX() < this.left) {
            // When the rectangle cannot extend the left bound, rows from the known top downwards
            // cannot lower it, so the scan is cut short by how far the rectangle reaches past the
            // known top.
            if (isFound() && rectangle.getBottom() > this.top && rectangle.getX() >= this.left) {
                rowLimit -= rectangle.getBottom() - this.top;
            }
            for (; row < rowLimit; row++) {
                for (int column = 0; column < width; column++) {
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
        // Both indices are set together or not at all, so an all-background rectangle (both -1)
        // passes and only a mismatched pair reaches the exception.
        if (foundColumn != -1 && foundRow != -1 || foundRow == foundColumn) {
            int height = rectangle.getHeight();
            // Look for a non-background pixel further left in the rows below
            if (foundColumn != -1 && foundRow < height - 1 && (!isFound() || rectangle.getX() < this.left)) {
                int absoluteColumn = foundColumn + rectangle.getX();
                // Only columns left of the known left bound can lower it, so the search end is
                // pulled back to that column in rectangle coordinates.
                if (isFound() && absoluteColumn > this.left) {
                    foundColumn -= absoluteColumn - this.left;
                }
                boolean found = false;
                for (int column = 0; column < foundColumn; column++) {
                    // Rows above foundRow are background and row foundRow has nothing left of
                    // foundColumn, so only foundRow and the rows below are searched. Example: a
                    // rectangle at x 10, y 20 with its first hit at local row 1, column 3, then a
                    // hit at column 1, row 4, gives top 21 and left 11.
                    for (int scanRow = foundRow; scanRow < height; scanRow++) {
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
            if (foundColumn >= 0 && foundRow >= 0) {
                int absoluteRow = foundRow + rectangle.getY();
                if (this.top == -1 || this.top > absoluteRow) {
                    this.top = absoluteRow;
                }
                int absoluteColumn = foundColumn + rectangle.getX();
                if (this.left == -1 || this.left > absoluteColumn) {
                    this.left = absoluteColumn;
                }
            }
            return;
        }
        throw new ArithmeticOverflowException2("Result is not valid, algorithm must be corrected");
    }

    @Override
    void reset() {
        this.top = -1;
        this.left = -1;
    }
}
