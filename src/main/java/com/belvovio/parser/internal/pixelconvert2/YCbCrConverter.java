/*
 * Holds fixed-point lookup tables, indexed by an 8-bit chroma value, that subclasses use for color
 * conversion. The four static tables are built once when the class loads and shared by all
 * instances. Each instance copies a byte table into its own colorBuffer in onInitialize.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageParams;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageTables;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class YCbCrConverter extends ColorConverter
{

  /**
   * OFFSET is half of 1<<16 and is added before a right shift by 16.
   */
  private static final int OFFSET = 0x8000;
  protected static final int MAX_LEVEL = 16;
  protected static int[] crToRedTable;
  protected static int[] crToGreenTable;
  protected static int[] cbToBlueTable;
  protected static int[] cbToGreenTable;
  protected ImageParams colorBuffer = new ImageParams();

  static
  {
    initTables();
  }

  @Override
  protected void onInitialize()
  {
    ImageTables.createByteTable().copyTo(colorBuffer);
  }

  private static void initTables()
  {
    cbToGreenTable = new int[256];
    crToRedTable = new int[256];
    cbToBlueTable = new int[256];
    crToGreenTable = new int[256];

    int x = -128;
    for (int i = 0; i < 256; i++)
    {
      // Index i stands for x=i-128. At i=255, 1.402 becomes 91881, and (91881*127+32768)>>16 =
      // 178. The first two tables store shifted integers, and the last two keep 16-bit fixed
      // point, with OFFSET folded into crToGreenTable.
      cbToGreenTable[i] = (int) (toFixedPoint(1.40200) * x + OFFSET) >> 16;
      crToRedTable[i] = (toFixedPoint(1.77200) * x + OFFSET) >> 16;
      cbToBlueTable[i] = -toFixedPoint(0.71414) * x;
      crToGreenTable[i] = -toFixedPoint(0.34414) * x + OFFSET;
      x++;
    }
  }

  private static int toFixedPoint(double coef)
  {
    // Scales a coefficient by 65536 and adds 0.5 before toInt, so 0.34414 becomes about 22554.
    return TypeUtils.toInt((double) (coef * (1 << MAX_LEVEL)) + 0.5, 14);
  }
}
