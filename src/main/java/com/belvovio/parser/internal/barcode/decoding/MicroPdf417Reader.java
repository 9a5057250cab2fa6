/*
 * Finds and decodes MicroPDF417 symbols in a binarized bitmap. decodeAll takes each candidate from
 * PatternDetector and maps it to a module matrix with TableDetector. It reads codewords with
 * BarcodeDecoders.decodeRow and passes them, with the column and row counts, to Pdf417Decoder.
 * rejectCandidate screens candidates before that decode step, and computeSkew with
 * computeAxisAngle derive a rotation angle from four corner points. The abort check is polled
 * between each of these stages.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.FloatHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.DatedBarcodeResult;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.generics.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.pdf4172.Pdf417Decoder;
import com.belvovio.parser.internal.pdf4172.TextState2;

import java.util.Iterator;

public class MicroPdf417Reader
{
    public static ObjectList<BarcodeResult> decodeAll(ByteBitmap2 binarized, ScanOptions options)
    {
        ObjectList<BarcodeResult> results = new ObjectList<BarcodeResult>();
        Iterator iterator = PatternDetector.detectPatterns(binarized, options.abortCheck).iterator();
        while (iterator.hasNext()) {
            ScanState state = (ScanState)iterator.next();
            options.abortCheck.checkAbort(true);
            // Candidates for which no matrix is found are skipped without further work.
            BitMatrix matrix = TableDetector.detect(binarized, state, options.abortCheck);

            if (matrix == null) {
                continue;
            }

            int height = matrix.getHeight();

            // The column count is the number of entries in state.values equal to 1. It is given to
            // the decoder and also used by rejectCandidate.
            int colsTotal = 0;
            int[] values = state.values;
            for (int value : values) {
                if (value == 1) {
                    ++colsTotal;
                }
            }

            options.abortCheck.checkAbort(true);
            IntList ec = BarcodeDecoders.decodeRow(matrix, state, options.abortCheck);

            // A candidate reaches the decoder only when at least one codeword was read and
            // rejectCandidate does not flag it.
            if (ec != null && ec.size() != 0 && !rejectCandidate(state, height, colsTotal)) {
                options.abortCheck.checkAbort(true);
                TextState2 ds = new Pdf417Decoder(colsTotal, height, ec).decode();

                // A decode that yields no text adds no result.
                if (ds != null && ds.getText() != null) {
                    DatedBarcodeResult res = new DatedBarcodeResult(DecodeType.MICRO_PDF_417, ds.getText());
                    // The metadata fields keep their defaults when the decoder reports no handler.
                    if (ds.getHandler() != null) {
                        res.prefix = String.valueOf(ds.getHandler().getPrefix());
                        res.version = ds.getHandler().getVersion();
                        res.sequence = ds.getHandler().getSequence();
                        res.suffix = ds.getHandler().getSuffix();
                        res.checkDigitIndex = ds.getHandler().getCheckDigitIndex();
                        res.formatName = ds.getHandler().getFormatName();
                        res.checksum = ds.getHandler().getChecksum();
                        res.timestamp = ds.getHandler().getTimestamp();
                        res.errorCode = ds.getHandler().getErrorCode();
                    }

                    // computeSkew and the Quadrangle read corners 0 to 3, so a non-empty corner
                    // set is expected to hold four points.
                    if (!state.corners.isEmpty()) {
                        ObjectList<IntPoint> corners = state.corners.getPoints();
                        res.angle = computeSkew(corners);
                        res.bounds = new Quadrangle(corners.get(0), corners.get(1), corners.get(2), corners.get(3));
                    }

                    results.add(res);
                }
            }
        }

        return results;
    }

    // rejects flat candidates with long runs of repeated buffer values and more values than columns
    private static boolean rejectCandidate(ScanState state, int height, int colsTotal) {
        // A candidate is narrow when its bounding height is under 3.5 times the matrix row count;
        // for example, a bounds height of 30 with 10 rows gives 3.0.
        boolean narrow = 1.0F * state.bounds.getHeight() / (float)height < 3.5F;
        // Counts adjacent buffer entries that are equal to each other.
        int changes = 0;
        int last = -1;

        int repeats;
        for(repeats = 0; repeats < state.buffer.size(); ++repeats) {
            int bit = (Integer)state.buffer.get(repeats);
            if (last == bit) {
                ++changes;
            }

            last = bit;
        }

        // The threshold is truncated. With 10 buffer entries it is 8, so at least 9 equal
        // neighbouring pairs are needed, which means all 10 entries must be alike.
        repeats = changes > (int)(0.8F * (float)state.buffer.size()) ? 1 : 0;
        // All three conditions must hold for the candidate to be rejected.
        boolean longCode = state.values.length > colsTotal + 2;
        return narrow && repeats != 0 && longCode;
    }

    /**
     * Axis-aligned corners return 0 or 90 directly. Otherwise the angle comes from the right
     * triangle formed by corner 0, corner 3 and the point with corner 0's x and corner 3's y.
     */
    private static float computeSkew(ObjectList<IntPoint> corners) {
        float angle = computeAxisAngle(corners);
        if (angle >= 0.0F) {
            return angle;
        } else {
            IntPoint ul = corners.get(0);
            IntPoint br = corners.get(3);
            IntPoint bl = new IntPoint(ul.getX(), br.getY());
            // lb is the diagonal from corner 0 to corner 3, lt is the vertical leg and tb is the
            // horizontal leg; for corners (0,0) and (3,4) they are 5, 4 and 3.
            float lb = (float)MathUtil.sqrt((ul.getX() - br.getX()) * (ul.getX() - br.getX()) + (ul.getY() - br.getY()) * (ul.getY() - br.getY()));
            float lt = (float)MathUtil.sqrt((ul.getX() - bl.getX()) * (ul.getX() - bl.getX()) + (ul.getY() - bl.getY()) * (ul.getY() - bl.getY()));
            float tb = (float)MathUtil.sqrt((br.getX() - bl.getX()) * (br.getX() - bl.getX()) + (br.getY() - bl.getY()) * (br.getY() - bl.getY()));
            // law of cosines for the angle at the diagonal end, in degrees
            angle = (float)((float)Math.acos((lt * lt - tb * tb - lb * lb) / (-2.0F * tb * lb)) * 180.0F / 3.141592653589793D);
            // Continuing the example, the angle at corner 3 is acos(0.6), about 53.13 degrees, so
            // 36.87 is returned. A zero-length side makes the acos argument 0/0 and the angle NaN,
            // which maps to 0.
            return FloatHelper.isNaN(angle) ? 0.0F : 90.0F - angle;
        }
    }

    // 0 or 90 for an axis-aligned rectangle, -1 otherwise
    private static float computeAxisAngle(ObjectList<IntPoint> corners) {
        // Compares the vertical span from corner 0 to corner 3 with the horizontal span from
        // corner 0 to corner 1. Corners (0,0), (10,0), (10,4), (0,4) are wider than tall and give
        // 0; a taller box gives 90.
        return corners.get(0).getY() == corners.get(1).getY() && corners.get(2).getY() == corners.get(3).getY() && corners.get(0).getX() == corners.get(3).getX() && corners.get(1).getX() == corners.get(2).getX() ? (MathUtil.abs(corners.get(0).getY() - corners.get(3).getY()) < MathUtil.abs(corners.get(0).getX() - corners.get(1).getX()) ? 0.0F : 90.0F) : -1.0F;
    }
}
