/*
 * Nudges each inner entry of a list of grid line positions by at most one pixel. The chosen offset
 * is the one whose pixels differ most from the pixels of the two neighbouring lines, summed over a
 * set of sample coordinates. Both methods run the same scoring: the X variant uses the line
 * position as the second pixel coordinate, and the Y variant uses it as the first. Each method
 * builds a new list with as many entries as the positions it gets.
 */
package com.belvovio.parser.internal.imaging.lines;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/// Refines grid line positions by examining neighboring pixel variations

public class LineRefiner {
    /**
     * Moves each inner entry of {@code positions} by at most one, sampling the pixels at {@code samples}
     * (first pixel coordinate) and the entry (second pixel coordinate).
     */
    public static IntList refineXCoordinates(ByteBitmap2 bitmap, IntList positions, IntList samples) {
        IntList refined = new IntList();
        int index = 0;
        int scoreHere = 0;
        for (index = 0; index < ((IntList) positions).size(); ++index) {
            // The first and last entries have only one neighbour each, so they are copied
            // unchanged; with fewer than three positions the output equals the input.
            if (index == 0 || index == ((IntList) positions).size() - 1) {
                refined.addItem((((IntList) positions).getItem(index)));
            } else {
                scoreHere = 0;
                int scoreAfter = 0;
                int scoreBefore = 0;
                // Neighbours are read from the input list, not from refined, so each entry is
                // scored against the unrefined positions of the lines on either side.
                int previous = ((Integer) positions.getItem(index - 1));
                int current = ((Integer) positions.getItem(index));
                int next = ((Integer) positions.getItem(index + 1));
                for (int sampleIndex = 0; sampleIndex < ((IntList) samples).size(); ++sampleIndex) {
                    int sample = ((Integer) samples.getItem(sampleIndex));
                    // Each score sums the absolute differences between a candidate line's pixel
                    // and each neighbouring line's pixel at the same sample, with bytes masked to
                    // 0–255; a higher score means the candidate stands out more from its
                    // neighbours. With no samples all three scores stay 0 and the entry keeps its
                    // position.
                    scoreHere += MathUtil.abs((bitmap.getPixel(sample, next) & 255) - (bitmap.getPixel(sample, current) & 255)) + MathUtil.abs((bitmap.getPixel(sample, previous) & 255) - (bitmap.getPixel(sample, current) & 255));
                    scoreAfter += MathUtil.abs((bitmap.getPixel(sample, next) & 255) - (bitmap.getPixel(sample, current + 1) & 255)) + MathUtil.abs((bitmap.getPixel(sample, previous) & 255) - (bitmap.getPixel(sample, current + 1) & 255));
                    scoreBefore += MathUtil.abs((bitmap.getPixel(sample, next) & 255) - (bitmap.getPixel(sample, current - 1) & 255)) + MathUtil.abs((bitmap.getPixel(sample, previous) & 255) - (bitmap.getPixel(sample, current - 1) & 255));
                }
                // The highest score wins, with ties going first to the current position and then
                // to +1 over -1. For example, here = 10, after = 14, before = 12 gives current +
                // 1, while here = 10, after = 10, before = 12 reaches the equality branch and
                // keeps current even though before scored higher.
                if (scoreHere >= scoreAfter && scoreHere >= scoreBefore) {
                    refined.addItem((current));
                } else if (scoreHere == scoreAfter) {
                    refined.addItem((current));
                } else if (scoreAfter >= scoreHere && scoreAfter >= scoreBefore) {
                    refined.addItem((current + 1));
                } else if (scoreBefore >= scoreAfter && scoreBefore >= scoreHere) {
                    refined.addItem((current - 1));
                } else {
                    refined.addItem((current));
                }
            }
        }
        return refined;
    }

    /**
     * Moves each inner entry of {@code positions} by at most one, sampling the pixels at the entry
     * (first pixel coordinate) and {@code samples} (second pixel coordinate).
     */
    public static IntList refineYCoordinates(ByteBitmap2 bitmap, IntList samples, IntList positions) {
        IntList refined = new IntList();
        int index = 0;
        int scoreHere = 0;
        // Same scoring as refineXCoordinates with the pixel coordinates swapped: each position is
        // the first coordinate and each sample the second; the parameters also list samples before
        // positions.
        for (index = 0; index < ((IntList) positions).size(); ++index) {
            if (index == 0 || index == ((IntList) positions).size() - 1) {
                refined.addItem((((IntList) positions).getItem(index)));
            } else {
                scoreHere = 0;
                int scoreAfter = 0;
                int scoreBefore = 0;
                int previous = ((Integer) positions.getItem(index - 1));
                int current = ((Integer) positions.getItem(index));
                int next = ((Integer) positions.getItem(index + 1));
                for (int sampleIndex = 0; sampleIndex < ((IntList) samples).size(); ++sampleIndex) {
                    int sample = ((Integer) samples.getItem(sampleIndex));
                    scoreHere += MathUtil.abs((bitmap.getPixel(next, sample) & 255) - (bitmap.getPixel(current, sample) & 255)) + MathUtil.abs((bitmap.getPixel(previous, sample) & 255) - (bitmap.getPixel(current, sample) & 255));
                    scoreAfter += MathUtil.abs((bitmap.getPixel(next, sample) & 255) - (bitmap.getPixel(current + 1, sample) & 255)) + MathUtil.abs((bitmap.getPixel(previous, sample) & 255) - (bitmap.getPixel(current + 1, sample) & 255));
                    scoreBefore += MathUtil.abs((bitmap.getPixel(next, sample) & 255) - (bitmap.getPixel(current - 1, sample) & 255)) + MathUtil.abs((bitmap.getPixel(previous, sample) & 255) - (bitmap.getPixel(current - 1, sample) & 255));
                }
                // Same choice as in refineXCoordinates: current is kept when it ties the best
                // score or when only before beats it; otherwise the higher of +1 and -1 wins, and
                // +1 wins their tie.
                if (scoreHere >= scoreAfter && scoreHere >= scoreBefore) {
                    refined.addItem((current));
                } else if (scoreHere == scoreAfter) {
                    refined.addItem((current));
                } else if (scoreAfter >= scoreHere && scoreAfter >= scoreBefore) {
                    refined.addItem((current + 1));
                } else if (scoreBefore >= scoreAfter && scoreBefore >= scoreHere) {
                    refined.addItem((current - 1));
                } else {
                    refined.addItem((current));
                }
            }
        }
        return refined;
    }
}
