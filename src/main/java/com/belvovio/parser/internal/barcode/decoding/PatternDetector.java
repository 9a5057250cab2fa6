package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.generic.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

class PatternDetector {
    private static final int SCAN_STEP = 8;
    private static final int SCAN_MARGIN = 2;

    // Analyze a bitmap and finds all barcodes in it.
    // SCAN_STEP specifies the number of rows between each scan. This is higher
    // than one for speed reasons.
    // SCAN_MARGIN indicates the number of additional rows to process after
    // finding a barcode.
    // Returns a list of all barcodes found in the bitmap
    public static ObjectList<ScanState> detectPatterns(ByteBitmap2 bm, AbortCheck check) {
        ObjectList<ScanState> result = new ObjectList<ScanState>();

    	// Quickly scan the bitmap looking for barcode patterns
        for (int y = 0; y < bm.height; y += SCAN_STEP) {
        	check.checkAbort(true);
            // locatePattern signals "not found" with a negative coordinate, so both coordinates
            // are checked.
            IntPoint startPnt = locatePattern(y, true, 1, bm).copy();
            if (startPnt.getX() < 0 || startPnt.getY() < 0)
                continue;

            // Ensure pattern isn't at beginning of a barcode row
            if (startPnt.getY() > 0) {
                IntPoint startPnt2 = locatePattern(startPnt.getY() - 1, true, 1, bm).copy();
                if (startPnt2.getX() >= 0 && startPnt2.getY() >= 0) {
                    // The last run length above the hit gives the height of the run ending at this
                    // row; stepping back by it moves the start to the first row of that run.
                    IntList row = BinaryImageUtils.lineRunLengths(bm, startPnt.getX(), 0, startPnt.getX(), startPnt.getY());
                    int yNew = startPnt.getY() - row.get(row.size() - 1);
                    startPnt2 = locatePattern(yNew, true, 1, bm).copy();

                    if (startPnt2.getX() < 0 || startPnt2.getY() < 0) {
                        // Retries one row lower when the exact run top gives no pattern, for
                        // example on an anti-aliased boundary row.
                        yNew = startPnt.getY() - row.get(row.size() - 1) + 1;
                        startPnt2 = locatePattern(yNew, true, 1, bm);
                    }
                    if (startPnt2.getX() >= 0 && startPnt2.getY() >= 0)
                        startPnt.setY(yNew); 
                }
            }

            // Scan the pattern with multiple rows to correct for skew
            startPnt = locatePattern(startPnt.getY(), true, 3, bm);
            if (startPnt.getX() < 0 || startPnt.getY() < 0)
                continue;
            // Multiple rows determine the height of the barcode
            IntList hLine = BinaryImageUtils.lineRunLengths(bm, startPnt, startPnt.getX(), bm.height - 1);
            IntList vLine = BinaryImageUtils.lineRunLengths(bm, startPnt.getX() + 1, startPnt.getY(), 
            		startPnt.getX() + 1, bm.height - 1);

            // Take whatever is greater
            int y2 = startPnt.getY() + hLine.get(0);
            y2 = DecimalUtil.max(y2, startPnt.getY() + vLine.get(0));

            IntPoint pointBottomPnt = new IntPoint(startPnt.getX(), y2);

            // Check pattern going up
            IntPoint endPnt = locatePattern(startPnt.getY(), false, 3, bm).copy();
            {
	            IntPoint pointTopPnt = new IntPoint(endPnt.getX(), pointBottomPnt.getY());
	            
	            // Most likely not barcode
	            if (pointTopPnt.getY() <= y)
	                continue;
	
	            // Get barcode pattern and determine skew from scanning multiple rows
	            int[] pattern = decodeWidths(startPnt.copy(), endPnt.copy(), bm);
	
	            // Not a valid barcode
	            if ((null == pattern) || pattern.length < 2) { continue; }
	
	            // Setup edge tracking
	            Rectangle2 rectPattern = new Rectangle2(startPnt.getX(), startPnt.getY(),
	                endPnt.getX() - startPnt.getX(), pointTopPnt.getY() - endPnt.getY());
	
	            result.addItem(new ScanState(rectPattern.copy(), pattern));
	
	            // Increase the speed of scanning
	            y = pointTopPnt.getY() + SCAN_MARGIN;
            }
        }

        // Post-filter to merge possible duplicate patterns
        ObjectList<ScanState> result2 = filterValid(result);
        // Filtering runs before merging so rectangles with negative or empty bounds never absorb
        // valid ones.
        mergeOverlapping(result2, check);

        return result2;
    }

    // Given a starting row, finds a barcode pattern for the specified direction
    //row:Starting row
    //rightDirection:Direction
    //scanCount:Number of scan lines
    //bm:Source bitmap
    // Returns the start/end point of the pattern
    private static IntPoint locatePattern(int row, boolean rightDirection, int scanCount, ByteBitmap2 bm) {
    	SequenceList lineList = new SequenceList(); // List<IntList>
        for (int i = 0; i < scanCount; i++) {
            // Scan lines are SCAN_MARGIN rows apart; for example row 40 with scanCount 3 reads
            // rows 40, 42 and 44.
            int y = row + SCAN_MARGIN * i;
            if (y >= bm.height)
                break;

            IntList line = BinaryImageUtils.lineRunLengths(bm, 0, y, bm.width - 1, y);
            // Fewer than 21 runs cannot hold a pattern, and locatePattern gives up instead of
            // skipping that row.
            if (line.size() < 21)
                break;

            line = refineRuns(line, new IntPoint(0, y), bm);
            lineList.add(line);
        }

        if (lineList.size() < scanCount)
            return new IntPoint(-1, -1);

        IntList guardIndexList = new IntList();
        
        for (int i = 0; i < scanCount; i++) {
            int guardIndex = -1;
            if (rightDirection)
                guardIndex = new PatternLocator().findStart((IntList) lineList.get(i), row + i * SCAN_MARGIN, bm);
            else
                guardIndex = new PatternLocator().findEnd((IntList) lineList.get(i), row + i * SCAN_MARGIN, bm);
            if (guardIndex >= 0)
                guardIndexList.add(guardIndex);
        }

        if (guardIndexList.size() < scanCount)
            return new IntPoint(-1, -1);

        // Every pair of guard indices must lie within SCAN_MARGIN, otherwise the rows do not
        // describe the same pattern.
        for (int i = 0; i < guardIndexList.size(); i++) {
            for (int j = i + 1; j < guardIndexList.size(); j++) {
                int offset = DecimalUtil.abs(guardIndexList.get(i) - guardIndexList.get(j));
                if (offset > SCAN_MARGIN)
                    return new IntPoint(-1, -1);
            }
        }

        // Averages the guard indices; the returned y is always the starting row.
        return new IntPoint(guardIndexList.total() / scanCount, row);
    }

    // Given a line, corrects for skew and decodes pattern widths
    private static int[] decodeWidths(IntPoint start, IntPoint end, ByteBitmap2 bm) {
        IntList line = BinaryImageUtils.pointRunLengths(bm, start, end);
        // Same 21-run minimum as locatePattern.
        if (line.size() < 21)
            return null;
        line = refineRuns(line, start.copy(), bm);
        return new PatternLocator().getGuardPattern(line);
    }

    // Given a barcode sample that is either too small or starting at a
    // negative index, refine it into a reasonable barcode sample.
    // start is the initial starting point of the barcode sample
    // bm is the reference bitmap to merge the missing pixels
    private static IntList refineRuns(IntList line, IntPoint start, ByteBitmap2 bm) {
        IntList lineNew = line.copy2();

        for (int i = 0; i < lineNew.size(); i++) {
            if (lineNew.get(i) == 1) {
                // Pixel x of run i is the start plus the sum of the runs before it.
                int x = (i == 0) ? start.getX() : start.getX() + lineNew.rangeSum(0, i);
                if (isEdgePoint(new IntPoint(x, start.getY()), bm)) {
                    // A one-pixel run at a vertical edge is merged into its neighbour and removed;
                    // i is decremented so the shifted next run is examined.
                    if (i == 0)
                        lineNew.set(i + 1, lineNew.get(i + 1) + lineNew.get(i)); 
                    else
                        lineNew.set(i - 1, lineNew.get(i - 1) + lineNew.get(i));
                    lineNew.removeAt(i);
                    i--;
                }
            }
        }

        return lineNew;
    }

    // Determines whether or not the specified point is an edge on the left or
    // right side.
    // Use this to determine if the first black pixel is a bar in a barcode,
    // or just an artifact of noise.
    //point:Source location
    //bm:Source bitmap
    private static boolean isEdgePoint(IntPoint point, ByteBitmap2 bm) {
        boolean edge0, edge1, edge2;
        // A pixel is dark when its low byte is below 128; rows outside the image count as dark.
        edge0 = ((bm.getPixel(point) & 0x000000FF) < 128);
        edge1 = true;
        if (point.getY() > 0)
            edge1 = ((bm.getPixel(point.getX(), point.getY() - 1) & 0x000000FF) < 128);
        edge2 = true;
        if (point.getY() < bm.height - 1)
            edge2 = ((bm.getPixel(point.getX(), point.getY() + 1) & 0x000000FF) < 128);
   
        // True when this pixel differs from the row above while the rows above and below agree,
        // meaning the pixel is a horizontal streak one row high.
        return ((edge0 != edge1) && (edge1 == edge2));
    }

    // Merges any overlapping scan regions.
    // scanList: List of all scans of the bitmap
    // check: abort check called for each scan
    private static void mergeOverlapping(ObjectList<ScanState> scanList, AbortCheck check) {
        for (int i = 0; i < scanList.size(); i++) {
        	check.checkAbort(true);
            ScanState state0 = scanList.getItem(i);
            for (int j = i + 1; j < scanList.size(); j++) {
                ScanState state1 = scanList.getItem(j);
                boolean widthSame = 
                	DecimalUtil.abs(state0.bounds.getX() - state1.bounds.getX()) <= SCAN_MARGIN;
                boolean heightSame =
                	DecimalUtil.abs(state0.bounds.getWidth() - state1.bounds.getWidth()) <= SCAN_MARGIN;

                // Nearly the same barcode pattern
                if (widthSame && heightSame) {
                    //Merge the two regions
                    int sep = DecimalUtil.abs(state1.bounds.getY() - (state0.bounds.getY() + state0.bounds.getHeight()));
                    state0.bounds.setY(DecimalUtil.min(state0.bounds.getY(), state1.bounds.getY()));
                    state0.bounds.setHeight(state0.bounds.getHeight() + (state1.bounds.getHeight() + sep));
                    scanList.removeAt(j);
                    j--;
                }
            }
        }
    }

    // Filters out invalid scan results from the array
    private static ObjectList<ScanState> filterValid(ObjectList<ScanState> scanList) {
        ObjectList<ScanState> listNew = new ObjectList<ScanState>(scanList.size());

        for (int i = 0; i < scanList.size(); i++) {
            ScanState state = (ScanState) scanList.getItem(i);
            // add only if x >= 0, y >= 0, width > 0 and height > 0
            if (!(state.bounds.getX() < 0 || state.bounds.getY() < 0
                || state.bounds.getWidth() <= 0 || state.bounds.getHeight() <= 0)) {
                	listNew.add(state);
            	}
        }

        return listNew;
    }
}
