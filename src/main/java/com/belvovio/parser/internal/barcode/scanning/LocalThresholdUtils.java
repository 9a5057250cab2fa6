/*
 * Splits a bitmap into rectangular windows held in an ObjectGrid, either as a regular tiling or as
 * squares centred on the points of a PointGrid, then reduces each window to one value in a small
 * bitmap with one pixel per grid cell. BinarizeGridWithRatio marks a cell 1 when enough of its
 * pixels are zero, and MeanGrayGrid stores the rounded mean gray level. Both first shrink each
 * window by a border and clip it to the bitmap with clampWindow, then countBlackWhite or meanGray
 * read the pixel array directly.
 */
package com.belvovio.parser.internal.barcode.scanning;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.ObjectGrid;
import com.belvovio.parser.internal.components.imaging.recognition.internal.bitmap.PointGrid;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.components.imaging.recognition.internal.util.Pair;

public class LocalThresholdUtils
{
  public static ObjectGrid CreateTileGrid(final int vertTiles, final int horzTiles, final int tilePixelSize, final ByteBitmap2 bitmap)
  {
    return CreateTileGridScaled(vertTiles, horzTiles, tilePixelSize, tilePixelSize, new Size2(bitmap.width, bitmap.height));
  }

  /**
   * Tile (column, row) spans from MathUtil.round(column * size) to MathUtil.round((column + 1) *
   * size) - 1 on each axis, so neighbouring tiles meet without gap or overlap even for fractional
   * sizes; the last row and column are cut at the bitmap edge. Widths come from horzSize and
   * heights from vertSize.
   */
  public static ObjectGrid CreateTileGridScaled(final int vertTiles, final int horzTiles, final double horzSize, final double vertSize, final Size2 bitmapSize)
  {
    ObjectGrid grid = new ObjectGrid(horzTiles, vertTiles, false);
    for (int row = 0; row < grid.height; ++row)
    {
      for (int column = 0; column < grid.width; ++column)
      {
        int x = (int)MathUtil.round(column * horzSize);
        int y = (int)MathUtil.round(row * vertSize);
        int cx = (int)MathUtil.round((column + 1) * horzSize) - 1;
        int cy = (int)MathUtil.round((row + 1) * vertSize) - 1;
        if (bitmapSize.getWidth() <= cx)
          cx = bitmapSize.getWidth() - 1;
        if (bitmapSize.getHeight() <= cy)
          cy = bitmapSize.getHeight() - 1;
        grid.copyCellTo(column, row, new Rectangle2(x, y, cx - x + 1, cy - y + 1));
      }
    }
    return grid;
  }

  /**
   * Each cell is a square whose side is the rounded diameter, with its top-left at the point minus
   * half the diameter, rounded by adding 0.5 and truncating. Example: point (20.0, 30.0) with
   * diameter 7 gives half 3.5, top-left (17, 27) and rectangle 17, 27, 7, 7. Only the right and
   * bottom edges are clipped here; negative left or top values are left for clampWindow.
   */
  public static ObjectGrid CreateFromPointGrid(final PointGrid points, final double diameter, final Size2 bitmapSize)
  {
    ObjectGrid grid = new ObjectGrid(points.width, points.height, false);
    double halfDiameter = diameter / 2.0;
    int size = (int)(diameter + 0.5);
    for (int row = 0; row < grid.height; ++row)
    {
      for (int column = 0; column < grid.width; ++column)
      {
        PointF2 pt = points.getCell(column, row);
        int x1 = (int)(pt.getX() - halfDiameter + 0.5);
        int y1 = (int)(pt.getY() - halfDiameter + 0.5);
        int x2 = x1 + size;
        int y2 = y1 + size;
        if (bitmapSize.getWidth() < x2)
          x2 = bitmapSize.getWidth();
        if (bitmapSize.getHeight() < y2)
          y2 = bitmapSize.getHeight();
        grid.copyCellTo(column, row, new Rectangle2(x1, y1, x2 - x1, y2 - y1));
      }
    }
    return grid;
  }

  public static ByteBitmap2 BinarizeGrid(final ObjectGrid grid, final ByteBitmap2 bitmap, final int border)
  {
    return BinarizeGridWithRatio(grid, bitmap, border, 0.5);
  }

  /**
   * Zero pixels count as black. Example: 60 zero pixels out of 100 with ratio 0.5 gives 0.6 >=
   * 0.5, so the cell becomes 1. Null cells and windows with no pixels are skipped and keep
   * whatever the new ByteBitmap2 holds.
   */
  public static ByteBitmap2 BinarizeGridWithRatio(final ObjectGrid grid, final ByteBitmap2 bitmap, final int border, final double ratio)
  {
    Rectangle2 r;
    ByteBitmap2 threshGrid = new ByteBitmap2(grid.width, grid.height);
    for (int row = 0; row < grid.height; ++row)
    {
      for (int column = 0; column < grid.width; ++column)
      {
        if (null == (r = grid.getCell(column, row)))
          continue;
        r = LocalThresholdUtils.clampWindow(r, bitmap, border);
        Pair<Integer, Integer> counts = LocalThresholdUtils.countBlackWhite(r, bitmap);
        int black = counts.first;
        int total = black + counts.second;
        if (0 == total)
          continue;
        if (ratio <= black / (double)total)
          threshGrid.setPixel(column, row, (byte)1);
        else
          threshGrid.setPixel(column, row, (byte)0);
      }
    }
    return threshGrid;
  }

  public static ByteBitmap2 MeanGrayGrid(final ObjectGrid grid, final ByteBitmap2 bitmap, final int border)
  {
    Rectangle2 r;
    ByteBitmap2 meanGrid = new ByteBitmap2(grid.width, grid.height);
    for (int row = 0; row < grid.height; ++row)
    {
      for (int column = 0; column < grid.width; ++column)
      {
        if (null == (r = grid.getCell(column, row)))
          continue;
        r = LocalThresholdUtils.clampWindow(r, bitmap, border);
        // Adding 0.5 before the cast rounds the non-negative mean to the nearest integer; an empty
        // window has mean 0.
        int mean = (int)(LocalThresholdUtils.meanGray(r, bitmap) + 0.5);
        if (mean < 0)
          mean = 0;
        if (255 < mean)
          mean = 255;
        meanGrid.setPixel(column, row, (byte)mean);
      }
    }
    return meanGrid;
  }

  // Shrinks the rectangle by the border on each side (collapsing to its centre
  // when it becomes empty) and clips it to the bitmap.
  public static Rectangle2 clampWindow(final Rectangle2 rect, final ByteBitmap2 bitmap, final int border)
  {
    // Example: x 10, width 8, border 2 gives columns 12..15, a width of 4; with width 3 the inner
    // span 12..10 is empty, so both ends become 10 + 3 / 2 = 11 and the window is one column wide.
    int x1 = rect.getX() + border;
    int x2 = rect.getX() + rect.getWidth() - 1 - border;
    if (x2 < x1) {
      x2 = x1 = rect.getX() + rect.getWidth() / 2;
    }
    if (x1 < 0) {
      x1 = 0;
    }
    if (bitmap.width <= x2) {
      x2 = bitmap.width - 1;
    }
    int y1 = rect.getY() + border;
    int y2 = rect.getY() + rect.getHeight() - 1;
    y2 -= border;
    if (y2 < y1)
      y1 = y2 = rect.getY() + rect.getHeight() / 2;
    if (y1 < 0)
      y1 = 0;
    if (bitmap.height <= y2)
      y2 = bitmap.height - 1;
    return new Rectangle2(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
  }

  // Returns (zero pixels, non-zero pixels) inside the rectangle.
  public static Pair<Integer, Integer> countBlackWhite(final Rectangle2 rect, final ByteBitmap2 bitmap)
  {
    // Reads data at row * width + column without bounds checks, so the rectangle must lie within
    // the bitmap, which is why the grid methods pass it through clampWindow first.
    int black = 0;
    int white = 0;
    int yt2 = rect.getY() + rect.getHeight();
    int xt2 = rect.getX() + rect.getWidth();
    byte[] data = bitmap.data;
    for (int yt1 = rect.getY(); yt1 < yt2; ++yt1)
    {
      for (int xt1 = rect.getX(); xt1 < xt2; ++xt1)
      {
        if (0 == (data[yt1 * bitmap.width + xt1] & 0xFF & 0xFF))
          black++;
        else
          white++;
      }
    }
    return new Pair<>(black, white);
  }

  /**
   * Averages the unsigned pixel values over the rectangle, or returns 0 when it holds no pixels;
   * it indexes the data directly as countBlackWhite does, so the rectangle must lie within the
   * bitmap.
   */
  public static float meanGray(final Rectangle2 rect, final ByteBitmap2 bitmap)
  {
    float count = 0.0f;
    float sum = 0.0f;
    int yt2 = rect.getY() + rect.getHeight();
    int xt2 = rect.getX() + rect.getWidth();
    byte[] data = bitmap.data;
    for (int yt1 = rect.getY(); yt1 < yt2; ++yt1)
    {
      for (int xt1 = rect.getX(); xt1 < xt2; ++xt1)
      {
        {
          sum += data[yt1 * bitmap.width + xt1] & 0xFF & 0xFF;
          ++count;
        }
      }
    }
    if (0.0f < count)
      sum /= count;
    return sum;
  }
}
