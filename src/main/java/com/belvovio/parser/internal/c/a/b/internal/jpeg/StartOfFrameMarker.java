package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 Start of Frame markers.

 These indicate start of frame and contain image parameters.
 */
public final class StartOfFrameMarker extends EnumBase
{
  /**
   * Values above 127 are stored as signed bytes, so SOF1 = -63 equals (byte) 0xC1 (193).
   */
  public static final byte SOF0 = (byte) 192;

  /**
   Extended sequential, Huffman, first set.
   */
  public static final byte SOF1 = -63;

  /**
   Progressive, Huffman, first set.
   */
  public static final byte SOF2 = (byte) (byte) 194;

  /**
   Lossless, Huffman, first set.
   */
  public static final byte SOF3 = (byte) 195;

  //Differential Huffman-coding markers
  /**
   Differential sequential, Huffman, first set.
   */
  public static final byte SOF5 = (byte) 197;

  /**
   Differential progressive, Huffman, first set.
   */
  public static final byte SOF6 = (byte) 198;

  /**
   Differential lossless, Huffman, first set.
   */
  public static final byte SOF7 = (byte) (byte) 199;

  //Reserved for JPEG extensions

  /**
   Extended sequential, arithmetic, first set.
   */
  public static final byte SOF9 = -55;

  /**
   Progressive, arithmetic, first set.
   */
  public static final byte SOF10 = (byte) (byte) 202;

  /**
   Lossless, arithmetic, first set.
   */
  public static final byte SOF11 = (byte) (byte) 203;

  //Differential arithmetic-coding markers
  /**
   Differential sequential, arithmetic, first set.
   */
  public static final byte SOF13 = (byte) (byte) 205;

  /**
   Differential progressive, arithmetic, first set.
   */
  public static final byte SOF14 = (byte) (byte) 206;

  /**
   Differential lossless, arithmetic, first set.
   */
  public static final byte SOF15 = (byte) 207;

  /**
   JPEG LS (Lossless and near-Lossless).
   */
  public static final byte SOF55 = (byte) (byte) 247;

  /**
   * Registers the names so EnumBase lookups can resolve these byte values.
   */
  static 
  {
    EnumBase.register(new EnumBase.EnumEntry(StartOfFrameMarker.class, Byte.class)
        {
          {
            add("SOF0", StartOfFrameMarker.SOF0);
            add("SOF1", StartOfFrameMarker.SOF1);
            add("SOF2", StartOfFrameMarker.SOF2);
            add("SOF3", StartOfFrameMarker.SOF3);
            // SOF4 is declared below, but as a compile-time constant its value is inlined, so
            // declaration order does not matter here.
            add("SOF4", StartOfFrameMarker.SOF4);
            add("SOF5", StartOfFrameMarker.SOF5);
            add("SOF6", StartOfFrameMarker.SOF6);
            add("SOF7", StartOfFrameMarker.SOF7);
            add("SOF9", StartOfFrameMarker.SOF9);
            add("SOF10", StartOfFrameMarker.SOF10);
            add("SOF11", StartOfFrameMarker.SOF11);
            add("SOF13", StartOfFrameMarker.SOF13);
            add("SOF14", StartOfFrameMarker.SOF14);
            add("SOF15", StartOfFrameMarker.SOF15);
            add("SOF55", StartOfFrameMarker.SOF55);
          }
        });
  }
  public static final byte SOF4 = (byte) (byte) 196;

  private StartOfFrameMarker()
  {
  }
}
