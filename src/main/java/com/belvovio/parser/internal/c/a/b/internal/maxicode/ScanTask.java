/*
 * Confirms each coarse horizontal region in parallel. For every region it rescans a narrow
 * vertical strip and then a square along both diagonals, keeping only nearby hits of similar size.
 * A region is kept only if all three directions give hits. Its merged result, with geometry
 * recomputed and centre refined, is then appended to the shared results list.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.BarcodeResultBuilder;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

class ScanTask implements ParallelAction {

    /**
     * The coarse horizontal results to confirm. They are read by all worker slices and never
     * changed here.
     */
    private List<DecodeResult> regions;
    private ByteBitmap2 image;
    private AbortCheck monitor;
    private boolean multiple;
    /**
     * Output shared by all slices. It is only appended to inside the synchronized block at the end
     * of scanSlice.
     */
    List<DecodeResult> results = new ArrayList<>();

    public ScanTask(ByteBitmap2 image, List<DecodeResult> results, boolean multiple, AbortCheck monitor){
        this.regions = results;
        this.image = image;
        this.monitor = monitor;
        this.multiple = multiple;
    }

    public List<DecodeResult> collect(){
        // With no regions, the runner is not started and the empty list is returned.
        if(regions.size() <= 0)
            return results;

        monitor.checkAbort(true);
        // Asks the runner to split regions.size() items among slices, each of which calls
        // scanSlice.
        ParallelRunner.defaultRunner.run(regions.size(), this);
        monitor.checkAbort(true);
        return results;
    }

    @Override
    public void scanSlice(WorkSlice slice){
        List<DecodeResult> locals = new ArrayList<DecodeResult>();
        // Each slice takes every slice.count-th region, starting at slice.index, so no two slices
        // handle the same region.
        for (int i = slice.index; i < regions.size(); i += slice.count) {
            Rectangle2 diagonalRect = BarcodeScanner.squareAround(regions.get(i).center, regions.get(i).averageHeight);
            Rectangle2 verticalRect = BarcodeScanner.rectAround(regions.get(i).center, regions.get(i).averageHeight);
            List<Candidate> items = new ArrayList<Candidate>();
            items.addAll(regions.get(i).items);
            // The vertical scan runs first in the narrow strip. An empty result skips the region
            // before any diagonal scan is done.
            List<Candidate> vertical = BarcodeScanner.filterCandidates(BarcodeScanner.scanDirection(this.image, verticalRect, BarcodeScanner.ScanDirection.Vertical, this.multiple, this.monitor), regions.get(i).center, regions.get(i).aspectRatio, regions.get(i).averageHeight);
            if(vertical.size() == 0)
                continue;

            items.addAll(vertical);
            // Both diagonal scans use the same 4/3-unit square. Each empty result stops work on
            // the region at once.
            List<Candidate> diagonal = BarcodeScanner.filterCandidates(BarcodeScanner.scanDirection(image, diagonalRect, BarcodeScanner.ScanDirection.DiagonalPi4, multiple, monitor), regions.get(i).center, regions.get(i).aspectRatio, regions.get(i).averageHeight);
            if(diagonal.size() == 0)
                continue;

            items.addAll(diagonal);
            List<Candidate> antiDiagonal = BarcodeScanner.filterCandidates(BarcodeScanner.scanDirection(image, diagonalRect, BarcodeScanner.ScanDirection.Diagonal3Pi4, multiple, monitor), regions.get(i).center, regions.get(i).aspectRatio, regions.get(i).averageHeight);
            if(antiDiagonal.size() == 0)
                continue;

            items.addAll(antiDiagonal);
            // The merged result includes the original horizontal candidates plus the hits from all
            // three extra directions. Its centre is then refined in place.
            DecodeResult result = BarcodeResultBuilder.mergeItems(items);
            BarcodeResultBuilder.updateGeometry(result, image, 1);
            BarcodeScanner.refineCenter(result, image, monitor);
            locals.add(result);
        }
        // Locals are gathered without locking and added in one step, so the lock on slice.item is
        // held only for the append.
        synchronized (slice.item) {
            this.results.addAll(locals);
        }
    }
}
