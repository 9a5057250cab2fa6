/*
 * Resamples a BufferedImage into a target image of any size by area averaging, and writes four
 * bytes per target pixel in alpha, blue, green, red order into the target's byte buffer. convert
 * picks a ResamplingConverter subclass from the source image type, and each subclass only knows
 * how to read one source pixel into a float array ordered alpha, red, green, blue. When it is
 * constructed, ResamplingConverter builds row and column tables of weight, source index and target
 * index, which split every source line across the target lines it overlaps. convert then walks
 * these tables row by row, adds alpha-premultiplied weighted sums for each target column, and
 * writes out a target row once all of its contributing source rows have been added. prepareRow is
 * called before the pixels of each new source row are read, which the indexed converter relies on.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconv;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.raster.RgbRowReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

public class ImageConverter
{
  public void convert(BufferedImage source, BufferedImage target)
  {
    this.createConverter(source, target).convert();
  }

  // Picks the pixel reader by the BufferedImage type constant of the source
  private ImageConverter.ResamplingConverter createConverter(BufferedImage source, BufferedImage target)
  {
    // The cases are the standard BufferedImage type constants: 1 is TYPE_INT_RGB, 2 TYPE_INT_ARGB,
    // 5 TYPE_3BYTE_BGR and 6 TYPE_4BYTE_ABGR; any other type goes to the row-reader path.
    switch(source.getType())
    {
      case 1:
        return new ImageConverter.RgbIntConverter(source, target);
      case 2:
        return new ImageConverter.ArgbIntConverter(source, target);
      default:
        return new com.belvovio.parser.internal.c.a.b.internal.pixelconv.ImageConverter.IndexedConverter(source, target);
      case 5:
        return new com.belvovio.parser.internal.c.a.b.internal.pixelconv.ImageConverter.BgrConverter(source, target);
      case 6:
        return new com.belvovio.parser.internal.c.a.b.internal.pixelconv.ImageConverter.AbgrConverter(source, target);
    }
  }

  private static class AbgrConverter extends ImageConverter.ResamplingConverter
  {
    private final byte[] bytes;

    AbgrConverter(BufferedImage source, BufferedImage target)
    {
      super(source, target);
      this.bytes = ((DataBufferByte)source.getRaster().getDataBuffer()).getData();
    }

    @Override
    protected void prepareRow(int row) {}

    @Override
    protected void readPixel(int x, int y, float[] pixel)
    {
      // Each pixel takes four bytes stored as alpha, blue, green, red, and rows are assumed to
      // follow each other with no padding; byte 0 becomes alpha and byte 3 becomes red.
      int offset = 4 * (y * this.sourceWidth + x);
      pixel[0] = (float)(this.bytes[offset] & 255);
      pixel[1] = (float)(this.bytes[offset + 3] & 255);
      pixel[2] = (float)(this.bytes[offset + 2] & 255);
      pixel[3] = (float)(this.bytes[offset + 1] & 255);
    }
  }

  private static class ArgbIntConverter extends ImageConverter.ResamplingConverter
  {
    private final int[] ints;

    protected ArgbIntConverter(BufferedImage source, BufferedImage target)
    {
      super(source, target);
      this.ints = ((DataBufferInt)source.getRaster().getDataBuffer()).getData();
    }

    @Override
    protected void prepareRow(int row) {}

    @Override
    protected void readPixel(int x, int y, float[] pixel)
    {
      int argb = this.ints[y * this.sourceWidth + x];
      // Splits the packed int into alpha in the top byte, followed by red, green and blue.
      pixel[0] = (float)(argb >> 24 & 255);
      pixel[1] = (float)(argb >> 16 & 255);
      pixel[2] = (float)(argb >> 8 & 255);
      pixel[3] = (float)(argb & 255);
    }
  }

  private static class BgrConverter extends ImageConverter.ResamplingConverter
  {
    private final byte[] bytes;

    BgrConverter(BufferedImage source, BufferedImage target)
    {
      super(source, target);
      this.bytes = ((DataBufferByte)source.getRaster().getDataBuffer()).getData();
    }

    @Override
    protected void prepareRow(int row) {}

    @Override
    protected void readPixel(int x, int y, float[] pixel)
    {
      // Each pixel takes three bytes stored as blue, green, red; the format has no alpha, so alpha
      // is fixed at fully opaque.
      int offset = 3 * (y * this.sourceWidth + x);
      pixel[0] = 255.0F;
      pixel[1] = (float)(this.bytes[offset + 2] & 255);
      pixel[2] = (float)(this.bytes[offset + 1] & 255);
      pixel[3] = (float)(this.bytes[offset] & 255);
    }
  }

  private static class IndexedConverter extends ImageConverter.ResamplingConverter
  {
    private int[] palette;

    public IndexedConverter(BufferedImage source, BufferedImage target)
    {
      super(source, target);
    }

    @Override
    protected void prepareRow(int row)
    {
      // Loads the whole source row as packed ARGB ints, which readPixel indexes by x alone;
      // convert calls this only when the source row changes, so the y argument of readPixel is not
      // needed.
      this.palette = RgbRowReader.readRow(this.source, row, this.palette);
    }

    @Override
    protected void readPixel(int x, int y, float[] pixel)
    {
      int argb = this.palette[x];
      // The alpha byte of the row data is used only when the color model has alpha; otherwise the
      // pixel is treated as opaque.
      pixel[0] = this.hasAlpha ? (float)(argb >> 24 & 255) : 255.0F;
      pixel[1] = (float)(argb >> 16 & 255);
      pixel[2] = (float)(argb >> 8 & 255);
      pixel[3] = (float)(argb & 255);
    }
  }

  private abstract static class ResamplingConverter
  {
    protected final boolean hasAlpha;
    protected final BufferedImage source;
    private final BufferedImage target;
    protected final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Each of these three groups is a set of parallel lists: entry i says that source line
     * sourceIndex[i] adds weight[i] to target line targetIndex[i].
     */
    List<Integer> rowWeights;
    List<Integer> rowSourceIndex;
    List<Integer> rowTargetIndex;
    List<Integer> columnWeights;
    List<Integer> columnSourceIndex;
    List<Integer> columnTargetIndex;

    protected ResamplingConverter(BufferedImage source, BufferedImage target)
    {
      // Decides whether colors are premultiplied by alpha while being added up and divided back
      // out when written.
      this.hasAlpha = source.getColorModel().hasAlpha();
      this.source = source;
      this.target = target;
      this.sourceWidth = source.getWidth();
      this.sourceHeight = source.getHeight();
      this.targetWidth = target.getWidth();
      this.targetHeight = target.getHeight();
      this.buildRowWeights();
      this.buildColumnWeights();
    }

    protected abstract void prepareRow(int row);

    protected abstract void readPixel(int x, int y, float[] pixel);

    protected final void readWeightedPixel(int x, int y, float[] pixel)
    {
      this.readPixel(x, y, pixel);
      // Premultiplies color by alpha so that transparent pixels add less color to the average; for
      // example, alpha 51 and red 200 give a red of 40.
      if(this.hasAlpha && pixel[0] != 255.0F)
      {
        float alphaFactor = pixel[0] / 255.0F;
        pixel[1] *= alphaFactor;
        pixel[2] *= alphaFactor;
        pixel[3] *= alphaFactor;
      }
    }

    public void convert()
    {
      // Every target pixel receives weights that add up to sourceWidth times sourceHeight (see
      // buildRowWeights), so dividing by this value turns the weighted sums into averages.
      int totalWeight = this.sourceWidth * this.sourceHeight;
      float[] alphaSums = new float[this.targetWidth];
      float[] redSums = new float[this.targetWidth];
      float[] greenSums = new float[this.targetWidth];
      float[] blueSums = new float[this.targetWidth];
      float[] pixel = new float[4];
      // The target must be backed by bytes with four bytes per pixel and rows stored with no gap,
      // because the write offset below is targetRow * targetWidth * 4.
      byte[] targetData = ((DataBufferByte)this.target.getRaster().getDataBuffer()).getData();
      int rowCount = this.rowSourceIndex.size();
      int columnCount = this.columnSourceIndex.size();
      int row = 0;

      while(true)
      {
        while(row < rowCount)
        {
          int rowWeight = this.rowWeights.get(row).intValue();
          int sourceRow = this.rowSourceIndex.get(row).intValue();
          int targetRow = this.rowTargetIndex.get(row).intValue();
          // The last entry uses -1 so that it never matches, which makes the final target row get
          // written.
          int nextTargetRow = row < rowCount - 1?this.rowTargetIndex.get(row + 1).intValue():-1;
          // Consecutive entries can refer to the same source row, so the row is prepared only on
          // its first entry.
          if(row < 1 || sourceRow != this.rowSourceIndex.get(row - 1).intValue())
          {
            this.prepareRow(sourceRow);
          }
          int column = 0;

          float divisor;
          while(column < columnCount)
          {
            int columnWeight = this.columnWeights.get(column).intValue();
            int sourceColumn = this.columnSourceIndex.get(column).intValue();
            int targetColumn = this.columnTargetIndex.get(column).intValue();
            int weight = columnWeight * rowWeight;
            this.readWeightedPixel(sourceColumn, sourceRow, pixel);
            alphaSums[targetColumn] += pixel[0] * (float)weight;
            redSums[targetColumn] += pixel[1] * (float)weight;
            greenSums[targetColumn] += pixel[2] * (float)weight;
            blueSums[targetColumn] += pixel[3] * (float)weight;
            ++column;
          }

          // Write the target row once all source rows contributing to it are accumulated
          if(targetRow != nextTargetRow)
          {
            int offset = targetRow * this.targetWidth * 4;

            for(int x = 0; x < this.targetWidth; ++x)
            {
              // Only the alpha sum is divided by totalWeight; the colors are divided by their own
              // divisor below.
              int alpha = Math.round(alphaSums[x] / (float)totalWeight);
              divisor = (float)totalWeight;
              if(this.hasAlpha)
              {
                if(alpha <= 0)
                {
                  alpha = 0;
                }
                else if(alpha >= 255)
                {
                  alpha = 255;
                }
                else
                {
                  // For partial alpha, dividing the premultiplied color sums by alphaSums/255
                  // undoes the premultiplication; for example, premultiplied sums of 40·w and
                  // alpha 51·w give a red of 40·w / (51·w/255) = 200.
                  divisor = alphaSums[x] / 255.0F;
                }
              }

              int red = Math.round(redSums[x] / divisor);
              int green = Math.round(greenSums[x] / divisor);
              int blue = Math.round(blueSums[x] / divisor);
              // Rounding, and dividing by a small alpha sum, can push a channel outside 0 to 255,
              // so each channel is clamped.
              if(red < 0)
              {
                red = 0;
              }
              else if(red > 255)
              {
                red = 255;
              }

              if(green < 0)
              {
                green = 0;
              }
              else if(green > 255)
              {
                green = 255;
              }

              if(blue < 0)
              {
                blue = 0;
              }
              else if(blue > 255)
              {
                blue = 255;
              }

              targetData[offset++] = (byte)alpha;
              targetData[offset++] = (byte)blue;
              targetData[offset++] = (byte)green;
              targetData[offset++] = (byte)red;
            }

            // The sums are cleared only after a row has been written, so the next target row
            // starts from zero while sums still gather across the source rows of an unfinished
            // target row.
            for(int x = 0; x < this.targetWidth; ++x)
            {
              alphaSums[x] = 0.0F;
              redSums[x] = 0.0F;
              greenSums[x] = 0.0F;
              blueSums[x] = 0.0F;
            }
          }
          row++;
        }

        return;
      }
    }

    /**
     * Splits each source row into pieces that are each credited to one target row. For source
     * height 3 and target height 2 it produces (weight 2, source 0, target 0), (1, 1, 0), (1, 1,
     * 1) and (2, 2, 1): each source row's weights add up to 2, the target height, and each target
     * row's weights add up to 3, the source height.
     */
    private void buildRowWeights()
    {
      this.rowWeights = new ArrayList();
      this.rowSourceIndex = new ArrayList();
      this.rowTargetIndex = new ArrayList();
      int sourceRemaining = this.sourceHeight;
      int targetRemaining = this.targetHeight;
      int sourceIndex = 0;
      int targetIndex = 0;

      while(sourceIndex < this.sourceHeight)
      {
        int weight = targetRemaining < sourceRemaining?targetRemaining:sourceRemaining;
        this.rowWeights.add(Integer.valueOf(weight));
        this.rowSourceIndex.add(Integer.valueOf(sourceIndex));
        this.rowTargetIndex.add(Integer.valueOf(targetIndex));
        // A source row is used up after it has given out targetHeight units of weight; after that
        // the next source row starts.
        if((targetRemaining -= weight) == 0)
        {
          targetRemaining = this.targetHeight;
          ++sourceIndex;
        }

        // A target row is full after it has received sourceHeight units of weight; after that the
        // next target row starts.
        if((sourceRemaining -= weight) == 0)
        {
          ++targetIndex;
          sourceRemaining = this.sourceHeight;
        }
      }

    }

    /**
     * Builds the same weight tables as buildRowWeights, but for columns, using the widths in place
     * of the heights.
     */
    private void buildColumnWeights()
    {
      this.columnWeights = new ArrayList();
      this.columnSourceIndex = new ArrayList();
      this.columnTargetIndex = new ArrayList();
      int targetRemaining = this.targetWidth;
      int sourceRemaining = this.sourceWidth;
      int sourceIndex = 0;
      int targetIndex = 0;

      while(sourceIndex < this.sourceWidth)
      {
        int weight = targetRemaining < sourceRemaining?targetRemaining:sourceRemaining;
        this.columnWeights.add(Integer.valueOf(weight));
        this.columnSourceIndex.add(Integer.valueOf(sourceIndex));
        this.columnTargetIndex.add(Integer.valueOf(targetIndex));
        if((targetRemaining -= weight) == 0)
        {
          ++sourceIndex;
          targetRemaining = this.targetWidth;
        }

        if((sourceRemaining -= weight) == 0)
        {
          ++targetIndex;
          sourceRemaining = this.sourceWidth;
        }
      }

    }
  }

  private static class RgbIntConverter extends ImageConverter.ResamplingConverter
  {
    private final int[] ints;

    protected RgbIntConverter(BufferedImage source, BufferedImage target)
    {
      super(source, target);
      this.ints = ((DataBufferInt)source.getRaster().getDataBuffer()).getData();
    }

    @Override
    protected void prepareRow(int row) {}

    @Override
    protected void readPixel(int x, int y, float[] pixel)
    {
      int rgb = this.ints[y * this.sourceWidth + x];
      // The RGB int format has no alpha channel, so the pixel is treated as fully opaque.
      pixel[0] = 255.0F;
      pixel[1] = (float)(rgb >> 16 & 255);
      pixel[2] = (float)(rgb >> 8 & 255);
      pixel[3] = (float)(rgb & 255);
    }
  }
}
