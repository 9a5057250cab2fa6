/*
 * Builds a record of type 4199 whose payload is a 2-byte point count followed by a bitmask of the
 * point indexes listed in seriesData. The constructor finds, by identity, the chart series that
 * owns this seriesData to learn the total point count. Then it packs the indexes into bytes from
 * the last byte backwards.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.layout.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.system.collections.ListHelper;

class SeriesPointMask extends DataRecord {
   SeriesPointMask(SeriesData seriesData) {
      this.setRecordType(4199);
      Series series = null;

      for(Series candidate : (Iterable<Series>)seriesData.getOwner().getChart().getNSeries()) {
         if(candidate.getSeriesData() == seriesData) {
            series = candidate;
            break;
         }
      }

      int count = series.getPoints().getCount();
      // Example: 10 points need 2 mask bytes. The data length is 6 plus byteCount, and bytes after
      // the mask stay zero.
      int byteCount = (int)Math.ceil((double)count / 8.0);

      this.setDataLength((short)(6 + byteCount));
      this.data = new byte[this.getDataLength()];
      System.arraycopy(ByteConverter2.getBytes(count), 0, this.data, 0, 2);
      int limit = 8;
      // Indexes are read from the last one down. Bit numbers count from the series' final point,
      // and a pass stops at the first index beyond the current byte, so the indexes must be in
      // ascending order. Example: with 10 points, index 9 gives bit 0 in the last byte, and index
      // 1 gives bit 8, which becomes bit 0 of the byte before it.
      int next = seriesData.getPointIndexes().length - 1;

      // one bit per point, eight points per byte, filled from the last byte backwards
      for(int offset = 2 + byteCount - 1; offset > 1; --offset) {
         ArrayList bits = new ArrayList();

         while(next >= 0) {
            int bit = count - seriesData.getPointIndexes()[next] - 1;
            if(bit >= limit) {
               break;
            }

            bit %= 8;
            ListHelper.add(bits, Integer.valueOf((int)Math.pow(2.0D, (double)bit)));
            --next;
         }

         int mask = 0;

         for(int index = 0; index < bits.size(); ++index) {
            mask |= ((Integer)bits.get(index)).intValue();
         }

         // Only the low byte of the mask is copied.
         System.arraycopy(ByteConverter2.getBytes(mask), 0, this.data, offset, 1);
         limit += 8;
      }
   }
}
