/*
 * Estimates how many bars cross a rectangle of a grey bitmap. scanRegion crops and binarises the
 * rectangle. countBars then compares each pixel row with the row above and splits those
 * differences with Otsu's method. It counts the stretches of change, adding bars for wide gaps and
 * removing one for a trailing stretch. matchValue snaps a count to the values allowed for an
 * encoding.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;

class RegionScanner {

    public static int scanRegion(Rectangle2 rect, int threshold, ByteBitmap2 source, AbortCheck abortCheck) {
        IntPoint topLeft = new IntPoint(rect.getX(), rect.getY());
        IntPoint bottomRight = new IntPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        // A zero or negative height yields -1 before any bitmap is allocated.
        if (bottomRight.getY() - topLeft.getY() <= 0)
            return -1;
        ByteBitmap2 bitmap = new ByteBitmap2(bottomRight.getX() - topLeft.getX(), bottomRight.getY() - topLeft.getY());
        for (int y = 0; y < bitmap.height; y++) {
            abortCheck.check(true);
            for (int x = 0; x < bitmap.width; x++) {
                // Pixels darker than threshold become 1 and the rest become 0.
                bitmap.setPixel(x, y, (byte) ((source.getPixel(topLeft.getX() + x, topLeft.getY() + y) & 0xff) < threshold ? 1 : 0));
            }
        }
        abortCheck.check(true);
        return countBars(bitmap);
    }

    /**
     * Counts bars in binary bitmap
     */
    private static int countBars(ByteBitmap2 bitmap) {
        if (bitmap == null || bitmap.width == 0 || bitmap.height == 0)
            return -1;
        SequenceList sequences = new SequenceList();
        for (int y = 0; y < bitmap.height; y++) {
            IntList row = new IntList();
            sequences.add(row);
            for (int x = 0; x < bitmap.width; x++) {
                row.add(bitmap.getPixel(x, y) & 0xff);
            }
        }
        // runs[i] is the number of differing pixels between rows i and i+1, plus any difference in
        // row length. A bitmap one row high gives no runs and returns -1.
        IntList runs = new IntList();
        for (int i = 1; i < sequences.size(); i++) {
            IntList prev = sequences.get(i - 1);
            IntList cur = sequences.get(i);
            int minSize = MathUtil.min(cur.size(), prev.size());
            int diff = MathUtil.abs(cur.size() - prev.size());
            for (int k = 0; k < minSize; k++) {
                diff += MathUtil.abs((Integer) cur.get(k) - (Integer) prev.get(k));
            }
            runs.add(diff);
        }
        if (runs.size() == 0) {
            return -1;
        }
        int count = 0;
        int k = 0;
        while (k < runs.size()) {
            if ((Integer) runs.get(k) == 0) {
                runs.set(k, 1);
            }
            k++;
        }
        Integer[] values = runs.toArray(new Integer[0]);
        int maxValue = Integer.MIN_VALUE;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > maxValue) {
                maxValue = values[i];
            }
        }
        int[] histogram = new int[maxValue + 1];
        for (int i = 0; i < values.length; i++) {
            histogram[values[i]]++;
        }
        // Otsu's level over the histogram of differences splits them into change (1) and no change
        // (0).
        int threshold = (Thresholding.otsuLevelOf(histogram) & 0xff);
        int i = 0;
        while (i < runs.size()) {
            runs.set(i, (Integer) runs.get(i) > threshold ? 1 : 0);
            i++;
        }
        i = 0;
        // A leading stretch of changes is cleared, stopping before the last entry.
        while (i < runs.size() - 1) {
            if ((Integer) runs.get(i) == 1) {
                runs.set(i, 0);
                i++;
            } else {
                break;
            }
        }
        i = 0;
        // Adjacent non-zero entries are merged by summing, so each stretch of changes leaves one
        // non-zero entry. Example: [0,0,1,1,0,0,1,0] becomes [0,0,2,0,0,1,0], which has two
        // entries, so the count starts at 2 + 1 = 3.
        while (i < runs.size() - 1) {
            if ((Integer) runs.get(i) == 0 || (Integer) runs.get(i + 1) == 0) {
                i++;
            } else {
                runs.set(i, (Integer) runs.get(i) + (Integer) runs.get(i + 1));
                runs.removeAt(i + 1);
            }
        }
        i = 0;
        while (i < runs.size()) {
            if ((Integer) runs.get(i) != 0) {
                count++;
            }
            i++;
        }
        count++;
        // distances between non-zero entries
        IntList positions = new IntList();
        i = 0;
        while (i < runs.size()) {
            if ((Integer) runs.get(i) != 0) {
                positions.add(i);
            }
            i++;
        }
        for (i = positions.size() - 1; i >= 1; i--) {
            positions.set(i, (Integer) positions.get(i) - (Integer) positions.get(i - 1));
        }
        if (positions.size() > 0 && (Integer) positions.get(0) == 0) {
            positions.removeAt(0);
        }
        float avg = positions.sum().floatValue() / positions.size();
        for (i = 1; i < positions.size(); i++) {
            if ((Integer) positions.get(i) > 1.5 * avg) {
                count++;
            }
        }
        int lastZero = -1;
        // If the last entry is zero the count is final. Otherwise the count drops by one when the
        // last non-zero entry that is followed by a zero lies more than two places before the end.
        if ((Integer) runs.get(runs.size() - 1) <= 0) {
            return count;
        }
        for (i = runs.size() - 2; i >= 0; i--) {
            if ((Integer) runs.get(i) != 0 && (Integer) runs.get(i + 1) == 0) {
                lastZero = i;
                break;
            }
        }
        if (lastZero >= 0 && runs.size() - 1 > lastZero + 2) {
            count--;
        }
        return count;
    }

    /**
     * Returns value when it is one of the encoding's values. Otherwise it returns the first listed
     * value greater than value, or -1 when there is none. Candidates are scanned in their listed
     * order.
     */
    public static int matchValue(int value, int encoding) {
        int[] candidates = BarcodeDecoders.getEncodingValues(encoding);
        int k = 0;
        while (k < candidates.length) {
            if (candidates[k] == value) {
                return value;
            }
            k++;
        }
        k = 0;
        while (k < candidates.length) {
            if (candidates[k] > value) {
                return candidates[k];
            }
            k++;
        }
        return -1;
    }
}
