/*
 * Applies PNG scanline filters to a block of pixel rows and passes each filtered row downstream.
 * Rows lie back to back in data, rowBytes apart. Each output row is rowBytes + 1 bytes, with the
 * filter type in byte 0 and the filtered bytes after it, where subtractions wrap modulo 256.
 * render hands every row to nextFilter as a one-row rectangle at y = i with fresh copies of both
 * points. Filter types 0 to 4 are fixed filters; 5 picks the cheapest of the five for each row.
 */
package com.belvovio.parser.internal.c.a.s.internal.png2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;

public class PngRowEncoder implements PixelHandler
{
  private final PixelHandler nextFilter;
  /**
   * Only compared with the height of each area passed to render.
   */
  private final int blockHeight;
  private final int bytesPerPixel;
  /**
   * Must be 0 to 5. An unknown value throws ArgumentOutOfRangeException, but only for a block with
   * at least two rows.
   */
  private final int filterType;
  private final int rowBytes;

  public PngRowEncoder( PixelHandler nextFilter, int rowBytes, int blockHeight, int bytesPerPixel, int filterType )
  {
    this.nextFilter = nextFilter;
    this.rowBytes = rowBytes;
    this.blockHeight = blockHeight;
    this.bytesPerPixel = bytesPerPixel;
    this.filterType = filterType;
  }

  @Override
  public void render( Rectangle2 area, byte[] data, Point2 srcPoint, Point2 dstPoint )
  {
    // Row 0 of every block always goes out with filter None, whatever filterType is set, as its
    // upper row lies in an earlier block. All other rows use the configured filter against the
    // row above within the same data.
    if( this.blockHeight != area.getHeight() )
    {
      byte[] scanline = filterNone( data, 0 );
      // Row i of the block is read from data at offset i × rowBytes, so data must hold height ×
      // rowBytes bytes.
      this.nextFilter.render( new Rectangle2( 0, 0, this.rowBytes, 1 ), scanline, srcPoint.copy(), dstPoint.copy() );
      for( int i = 1; i < area.getHeight(); i++ )
      {
        byte[] scanline2 = applyFilter( data, i );
        this.nextFilter.render( new Rectangle2( 0, i, this.rowBytes, 1 ), scanline2, srcPoint.copy(), dstPoint.copy() );
      }
    }
    else
    {
      for( int i = 0; i < area.getHeight(); i++ )
      {
        byte[] scanline = i == 0 ? filterNone( data, 0 ) : applyFilter( data, i );
        this.nextFilter.render( new Rectangle2( 0, i, this.rowBytes, 1 ), scanline, srcPoint.copy(), dstPoint.copy() );
      }
    }
  }

  /**
   * Cost is the sum of a row's filtered bytes read as unsigned 0 to 255, skipping the type byte.
   */
  private byte[] selectBestFilter( byte[] data, int row )
  {
    byte[][] filters = new byte[5][];
    filters[0] = filterNone( data, row );
    filters[1] = filterSub( data, row );
    filters[2] = filterUp( data, row );
    filters[3] = filterAverage( data, row );
    filters[4] = filterPaeth( data, row );
    int bestIndex = 0;
    int bestCost = 0;
    for( int i = 1; i < filters[0].length; i++ )
    {
      bestCost += filters[0][i] & 0x0ff;
    }
    for( int f = 1; f < filters.length; f++ )
    {
      int cost = 0;
      for( int i = 1; i < filters[f].length; i++ )
      {
        cost += filters[f][i] & 0x0ff;
      }
      // The comparison is strict, so on a tie the filter with the lower type number is kept.
      if( cost < bestCost )
      {
        bestCost = cost;
        bestIndex = f;
      }
    }
    return filters[bestIndex];
  }

  /**
   * Type 3 subtracts the floored mean of the left and upper bytes. A byte with no neighbour in one
   * direction counts that neighbour as zero.
   */
  private byte[] filterAverage( byte[] data, int row )
  {
    int rowSize = this.rowBytes;
    int bytesPerPixel = this.bytesPerPixel;
    byte[] result = new byte[rowSize + 1];
    result[0] = 3;
    if( row == 0 )
    {
      System.arraycopy( data, 0, result, 1, bytesPerPixel );
      for( int i = bytesPerPixel; i < rowSize; i++ )
      {
        // On row 0 the upper byte is zero, so only half the left byte is subtracted. For example,
        // left 100 and current 90 give 90 - 50 = 40.
        result[i + 1] = (byte)( ( data[i] & 0xff ) - ( ( data[i - bytesPerPixel] & 0xff ) / 2 ) );
      }
    }
    else
    {
      for( int i = 0; i < bytesPerPixel; i++ )
      {
        result[i + 1] = (byte)( ( data[row * rowSize + i] & 0xff ) - ( ( data[( row - 1 ) * rowSize + i] & 0xff ) / 2 ) );
      }
      for( int i = bytesPerPixel; i < rowSize; i++ )
      {
        // For example, left 100, up 51 and current 90 give 90 - (151 / 2 = 75) = 15.
        result[i + 1] = (byte)( ( data[row * rowSize + i] & 0xff ) - ( ( ( data[row * rowSize + i - bytesPerPixel] & 0xff ) + ( data[( row - 1 ) * rowSize + i] & 0xff ) ) / 2 ) );
      }
    }
    return result;
  }

  /**
   * Row 0 never reaches this method from render, so the fixed filters' row-0 branches are used
   * only through selectBestFilter.
   */
  private byte[] applyFilter( byte[] data, int row )
  {
    switch( this.filterType )
    {
    case 0:
      return filterNone( data, row );
    case 1:
      return filterSub( data, row );
    case 2:
      return filterUp( data, row );
    case 3:
      return filterAverage( data, row );
    case 4:
      return filterPaeth( data, row );
    case 5:
      return selectBestFilter( data, row );
    default:
      throw new ArgumentOutOfRangeException();
    }
  }

  /**
   * Type 0 copies the row unchanged after the type byte.
   */
  private byte[] filterNone( byte[] data, int row )
  {
    int rowSize = this.rowBytes;
    byte[] result = new byte[rowSize + 1];
    System.arraycopy( data, row * rowSize, result, 1, rowSize );
    result[0] = 0;
    return result;
  }

  /**
   * Type 4 subtracts PaethPredictor's prediction from the left, upper and upper-left bytes.
   * Missing neighbours on row 0 or in the first pixel are passed as zero.
   */
  private byte[] filterPaeth( byte[] data, int row )
  {
    int stride = this.rowBytes;
    int bytesPerPixel = this.bytesPerPixel;
    byte[] result = new byte[stride + 1];
    result[0] = 4;
    if( row == 0 )
    {
      for( int i = 0; i < bytesPerPixel; i++ )
      {
        result[i + 1] = (byte)( ( data[i] & 0xff ) - ( PaethPredictor.predict( (byte)0, (byte)0, (byte)0 ) & 0xff ) );
      }
      for( int i = bytesPerPixel; i < stride; i++ )
      {
        byte a = data[row * stride + i - bytesPerPixel];
        result[i + 1] = (byte)( ( data[i] & 0xff ) - ( PaethPredictor.predict( a, (byte)0, (byte)0 ) & 0xff ) );
      }
    }
    else
    {
      for( int i = 0; i < bytesPerPixel; i++ )
      {
        byte b = data[( row - 1 ) * stride + i];
        result[i + 1] = (byte)( ( data[row * stride + i] & 0xff ) - ( PaethPredictor.predict( (byte)0, b, (byte)0 ) & 0xff ) );
      }
      for( int i = bytesPerPixel; i < stride; i++ )
      {
        byte a = data[row * stride + i - bytesPerPixel];
        byte b = data[( row - 1 ) * stride + i];
        byte c = data[( row - 1 ) * stride + i - bytesPerPixel];
        result[i + 1] = (byte)( ( data[row * stride + i] & 0xff ) - ( PaethPredictor.predict( a, b, c ) & 0xff ) );
      }
    }
    return result;
  }

  /**
   * Type 1 subtracts the byte one pixel to the left. The first bytesPerPixel bytes are copied,
   * because they have no left neighbour. For example, 10 after 200 gives -190, stored as 66.
   */
  private byte[] filterSub( byte[] data, int row )
  {
    int stride = this.rowBytes;
    int bytesPerPixel = this.bytesPerPixel;
    byte[] result = new byte[stride + 1];
    for( int i = 0; i < bytesPerPixel; i++ )
    {
      result[i + 1] = data[row * stride + i];
    }
    for( int i = bytesPerPixel; i < stride; i++ )
    {
      result[i + 1] = (byte)( ( data[row * stride + i] & 0xff ) - ( data[row * stride + i - bytesPerPixel] & 0xff ) );
    }
    result[0] = 1;
    return result;
  }

  /**
   * Type 2 subtracts the byte directly above. On row 0 nothing lies above, so the row is copied
   * unchanged.
   */
  private byte[] filterUp( byte[] data, int row )
  {
    int rowSize = this.rowBytes;
    byte[] result = new byte[rowSize + 1];
    result[0] = 2;
    if( row != 0 )
    {
      for( int i = 0; i < rowSize; i++ )
      {
        result[i + 1] = (byte)( ( data[i + row * rowSize] & 0xff ) - ( data[i + ( row - 1 ) * rowSize] & 0xff ) );
      }
    }
    else
    {
      System.arraycopy( data, row * rowSize, result, 1, rowSize );
    }
    return result;
  }
}
