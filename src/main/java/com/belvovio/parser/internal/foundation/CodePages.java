/*
 * Holds two lookups. One is a static table from small numeric identifiers to code page numbers,
 * queried by getCodePageOrDefault; the other is a pair of parallel arrays of byte order marks and
 * their TextEncoding values, scanned by detectEncoding. Both are filled once in the static
 * initializer and only read afterwards. detectEncoding tests the marks in array order and stops at
 * the first full match, so that order decides between marks that share leading bytes.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.core.lib.net.internal.text.TextEncoding;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.lib.net.system.collections.Generic.Dictionary;

public class CodePages {
   public static final int CODE_PAGE_2 = 2;
   public static final int CODE_PAGE_437 = 437;
   public static final int CODE_PAGE_850 = 850;
   public static final int CODE_PAGE_1200 = 1200;
   public static final int CODE_PAGE_1201 = 1201;
   public static final int CODE_PAGE_1252 = 1252;
   public static final int CODE_PAGE_10000 = 10000;
   public static final int CODE_PAGE_12000 = 12000;
   public static final int CODE_PAGE_12001 = 12001;
   public static final int CODE_PAGE_65000 = 65000;
   public static final int CODE_PAGE_65001 = 65001;
   /**
    * Keys are the identifiers passed to getCodePageOrDefault; values are the code pages returned
    * for them.
    */
   private static final Dictionary<Integer, Integer> macCodePages = new Dictionary();
   private static final byte[] UTF7_BOM_TAIL;
   private static final byte[] UTF8_BOM;
   private static final byte[] UTF16_LE_BOM;
   private static final byte[] UTF16_BE_BOM;
   private static final byte[] UTF32_LE_BOM;
   private static final byte[] UTF32_BE_BOM;
   private static final byte[][] BOM_SIGNATURES;
   /**
    * Parallel to BOM_SIGNATURES: the encoding at index i belongs to the mark at index i, so the
    * two arrays must be reordered together.
    */
   private static final TextEncoding[] BOM_ENCODINGS;

   public static int getCodePageOrDefault(int codePage, int defaultCodePage) {
      // The one-element array serves as the out parameter of tryGetValue. For example, 77 maps to
      // 10000, while 2 is absent and yields defaultCodePage.
      Integer[] value = new Integer[]{0};
      return macCodePages.tryGetValue(codePage, value) ? value[0] : defaultCodePage;
   }

   // Returns the encoding whose byte order mark starts the data, or null; the mark's length goes to byteLength[0].
   public static TextEncoding detectEncoding(byte[] bytes, int bytesLength, int[] byteLength) {
      TextEncoding result = null;
      // Cleared first, so the caller sees 0 when no mark matches.
      byteLength[0] = 0;

      // The result == null test ends the scan at the first match.
      for(int i = 0; i < Buffers.wrapObjects(BOM_SIGNATURES, 1, true).getLength() && result == null; ++i) {
         byte[] signature = BOM_SIGNATURES[i];
         int signatureLength = signature.length;
         // A mark longer than bytesLength is skipped rather than compared past the available
         // bytes.
         if (signatureLength <= bytesLength) {
            boolean allBytesMatch = true;

            for(int j = 0; j < signatureLength; ++j) {
               if (signature[j] != bytes[j]) {
                  allBytesMatch = false;
                  break;
               }
            }

            // Example: data starting with the two UTF16_LE_BOM bytes followed by a nonzero byte
            // fails UTF32_LE_BOM at index 2. UTF16_LE_BOM then matches, and byteLength[0] becomes
            // 2.
            if (allBytesMatch) {
               result = BOM_ENCODINGS[i];
               byteLength[0] = signatureLength;
            }
         }
      }

      return result;
   }

   /**
    * Returns the shared array itself, so a caller that writes into it also changes what
    * detectEncoding matches.
    */
   public static byte[] getUtf7BomTail() {
      return UTF7_BOM_TAIL;
   }

   static {
      // The table's field initializer runs before this block, so the table already exists when
      // addItem is called.
      macCodePages.addItem(0, 1252);
      macCodePages.addItem(1, 1252);
      macCodePages.addItem(77, 10000);
      macCodePages.addItem(78, 10001);
      macCodePages.addItem(79, 10003);
      macCodePages.addItem(80, 10008);
      macCodePages.addItem(81, 10002);
      macCodePages.addItem(83, 10005);
      macCodePages.addItem(84, 10004);
      macCodePages.addItem(85, 10006);
      macCodePages.addItem(86, 10081);
      macCodePages.addItem(87, 10021);
      macCodePages.addItem(88, 10029);
      macCodePages.addItem(89, 10007);
      macCodePages.addItem(128, 932);
      macCodePages.addItem(129, 949);
      macCodePages.addItem(130, 1361);
      macCodePages.addItem(134, 936);
      macCodePages.addItem(136, 950);
      macCodePages.addItem(161, 1253);
      macCodePages.addItem(162, 1254);
      macCodePages.addItem(163, 1258);
      macCodePages.addItem(177, 1255);
      macCodePages.addItem(178, 1256);
      macCodePages.addItem(186, 1257);
      macCodePages.addItem(204, 1251);
      macCodePages.addItem(222, 874);
      macCodePages.addItem(238, 1250);
      macCodePages.addItem(254, 437);
      macCodePages.addItem(255, 850);
      // The individual marks are assigned before BOM_SIGNATURES is built from them; otherwise that
      // array would hold null entries.
      UTF7_BOM_TAIL = new byte[]{43, 47, 118, 56, 45};
      UTF8_BOM = new byte[]{-17, -69, -65};
      UTF16_LE_BOM = new byte[]{-1, -2};
      UTF16_BE_BOM = new byte[]{-2, -1};
      UTF32_LE_BOM = new byte[]{-1, -2, 0, 0};
      UTF32_BE_BOM = new byte[]{0, 0, -2, -1};
      // Longer marks come before their shorter prefixes.
      BOM_SIGNATURES = new byte[][]{UTF8_BOM, UTF7_BOM_TAIL, UTF32_LE_BOM, UTF32_BE_BOM, UTF16_LE_BOM, UTF16_BE_BOM};
      // Entries line up one-for-one with BOM_SIGNATURES; the encoding for the UTF32_BE_BOM slot is
      // fetched by the number 12001.
      BOM_ENCODINGS = new TextEncoding[]{TextEncoding.getUtf8(), TextEncoding.getUtf7(), TextEncoding.getUtf32(), TextEncoding.getEncoding(12001), TextEncoding.getUnicode(), TextEncoding.getBigEndianUnicode()};
   }
}
