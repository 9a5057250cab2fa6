/*
 * Bit-level integer helpers: byte-order swaps for 16- and 32-bit values, flag set, clear and test,
 * and population counts. The int and short swaps delegate to the long and unsigned-short versions
 * and mask the result back to their own width. Nothing is stored between calls.
 */
package com.belvovio.parser.internal.foundation;

public class BitOps {
   /**
    * Example: 0x11223344 becomes 0x44332211. Sign extension from widening the int is removed by
    * the masks in swapLongBytes.
    */
   public static int swapIntBytes(int value) {
      return (int)(swapLongBytes((long)value) & 4294967295L);
   }

   // Reverses the byte order of the low 32 bits.
   public static long swapLongBytes(long value) {
      return (value & 255L & 4294967295L) << 24 & 4294967295L | (value & 65280L & 4294967295L) << 8 & 4294967295L | (value & 16711680L & 4294967295L) >> 8 | (value & 4278190080L & 4294967295L) >> 24;
   }

   /**
    * Example: 0x1234 becomes 0x3412. A negative short is widened with sign bits, which
    * swapUnsignedShortBytes masks off.
    */
   public static short swapShortBytes(short value) {
      return (short)(swapUnsignedShortBytes(value) & '\uffff');
   }

   public static int swapUnsignedShortBytes(int value) {
      return (value & '\uffff' & 255) << 8 | (value & '\uffff' & '\uff00') >> 8;
   }

   /**
    * Example: flags 0b1010 with mask 0b0110 gives 0b1110 when value is true and 0b1000 when it is
    * false.
    */
   public static int setOrClearBits(int flags, int mask, boolean value) {
      return value ? flags | mask : flags & ~mask;
   }

   /**
    * True when any bit of mask is set in flags, not only when all of them are.
    */
   public static boolean testBits(int flags, int mask) {
      return (flags & mask) != 0;
   }

   public static int xor(int left, int right) {
      return left ^ right;
   }

   // Counts set bits by summing adjacent bit groups of doubling width.
   public static int bitCount(int v) {
      int cv = v;
      int mask1 = 1431655765;
      int mask2 = 858993459;
      int mask4 = 252645135;
      int mask8 = 16711935;
      int mask16 = '\uffff';
      // Trace for v = 11 (binary 1011): this step gives 11 - 5 = 6, whose two-bit fields hold 1
      // and 2. The next step adds 2 + 1 = 3, and the later steps leave 3.
      cv = (int)((long)v - ((long)v >> 1 & 1431655765L));
      cv = (int)((long)(cv & 858993459) + ((long)cv >> 2 & 858993459L));
      cv = (int)((long)(cv & 252645135) + ((long)cv >> 4 & 252645135L));
      cv = (int)((long)(cv & 16711935) + ((long)cv >> 8 & 16711935L));
      cv = (int)((long)(cv & '\uffff') + ((long)cv >> 16 & 65535L));
      return cv;
   }

   /**
    * Same add-adjacent-groups scheme over 64 bits; the final sum is at most 64, so the int cast
    * loses nothing.
    */
   public static int bitCountLong(long v) {
      long cvx = v;
      long mask1 = 6148914691236517205L;
      long mask2 = 3689348814741910323L;
      long mask4 = 1085102592571150095L;
      long mask8 = 71777214294589695L;
      long mask16 = 281470681808895L;
      long mask32 = 4294967295L;
      cvx = v - (v >> 1 & 6148914691236517205L);
      cvx = (cvx & 3689348814741910323L) + (cvx >> 2 & 3689348814741910323L);
      cvx = (cvx & 1085102592571150095L) + (cvx >> 4 & 1085102592571150095L);
      cvx = (cvx & 71777214294589695L) + (cvx >> 8 & 71777214294589695L);
      cvx = (cvx & 281470681808895L) + (cvx >> 16 & 281470681808895L);
      cvx = (cvx & 4294967295L) + (cvx >> 32 & 4294967295L);
      return (int)cvx;
   }
}
