/*
 * Requests an image entity from a PageSource for every distinct filter mode on every page,
 * spreading the modes across parallel workers. planTypes removes duplicate modes and splits out
 * Gray, ARGBImage and ColorQuantization into a first batch. It then starts the remaining modes as
 * a second batch, checking the abort callback before each step.
 */
package com.belvovio.parser.internal.barcode.imaging;

import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.ArrayList;
import java.util.List;

public class ImageTypePlanner {
    public static void planTypes(PageSource source, AbortCheck abortCheck, List<ImageFilterMode> types) {
        if (abortCheck.checkAbort(false)) {
            return;
        }
        // Deduplication keeps first-occurrence order, so each mode is requested only once per
        // page.
        List uniqueTypes = removeDuplicates(types);
        ArrayList specialTypes = new ArrayList();
        List otherTypes = new ArrayList();
        otherTypes.addAll(uniqueTypes);
        // Only modes present in the list move; they go to the first ChunkWorker, and every other
        // mode goes to the second.
        moveTypes(otherTypes, specialTypes, new ImageFilterMode[]{ImageFilterMode.Gray, ImageFilterMode.ARGBImage, ImageFilterMode.ColorQuantization});
        if (abortCheck.checkAbort(false)) {
            return;
        }
        new ChunkWorker(source, abortCheck, specialTypes).process();
        if (abortCheck.checkAbort(false)) {
            return;
        }
        new ChunkWorker(source, abortCheck, otherTypes).process();
    }

    protected static void moveTypes(List<ImageFilterMode> from, List<ImageFilterMode> to, ImageFilterMode[] fragment) {
        for (int i = 0; i < fragment.length; ++i) {
            moveType(from, to, fragment[i]);
        }
    }

    /**
     * A mode is added to the target only if it was found in the source list and only if the target
     * does not already hold it.
     */
    protected static void moveType(List<ImageFilterMode> from, List<ImageFilterMode> to, ImageFilterMode type) {
        if (0 <= from.indexOf(type)) {
            from.remove(type);
            if (to.indexOf(type) < 0) {
                to.add(type);
            }
        }
    }

    protected static List<ImageFilterMode> removeDuplicates(List<ImageFilterMode> types) {
        List unique = new ArrayList();
        for (int i = 0; i < types.size(); ++i) {
            if (unique.indexOf(types.get(i)) < 0) {
                unique.add(types.get(i));
            }
        }
        return unique;
    }

    /**
     * Parallel action over one batch of modes. Each slice walks every page for its modes and
     * ignores the entities that getEntity returns.
     */
    protected static class ChunkWorker implements ParallelAction {
        protected List<ImageFilterMode> items;
        protected PageSource source;
        protected AbortCheck cache;

        public ChunkWorker(PageSource source, AbortCheck cache, List<ImageFilterMode> items) {
            this.items = items;
            this.source = source;
            this.cache = cache;
        }

        public final void process() {
            int size = this.items.size();
            // An empty batch returns without calling the runner.
            if (size <= 0) {
                return;
            }
            ParallelRunner.defaultRunner.runParallel(size, this);
        }

        @Override
        public void execute(WorkSlice slice) {
            int pageCount = this.source.getPageCount();
            int i = slice.index;
            // Items are split by stride: a slice starts at its own index and steps by the slice
            // count. With five modes and two slices, slice 0 takes 0, 2 and 4, and slice 1 takes 1
            // and 3.
            while (i < this.items.size()) {
                if (this.cache.checkAbort(false)) {
                    break;
                }
                ImageFilterMode type = this.items.get(i);
                int pageIndex = 0;
                while (pageIndex < pageCount) {
                    // Abort is checked before each mode and before each page, so a cancel stops a
                    // slice after at most one more getEntity call.
                    if (this.cache.checkAbort(false)) break;
                    this.source.getEntity(pageIndex, type, 0, false);
                    ++pageIndex;
                }
                i += slice.count;
            }
        }
    }

}
