/*
 * Runs region detection in parallel: each worker slice takes one seed from a shared queue, runs a
 * RegionMerger on the model's response for that seed, and appends the regions it finds to a shared
 * results list. The queue and the list are touched only while holding the lock of slice.item, so
 * all slices must share that object. Every slice handles at most one seed, except the slice with
 * the highest index, which keeps taking seeds until the queue is empty. All properties must be set
 * before run is called.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSvmDetectorSettings;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.collections.IntQueue;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

class DetectionTask implements ParallelAction {
    private BarcodeSvmDetectorSettings svmSettings;

    public BarcodeSvmDetectorSettings getSvmSettings() {
        return svmSettings;
    }

    public void setSvmSettings(BarcodeSvmDetectorSettings value) {
        svmSettings = value;
    }

    /**
     * Supplies the response array for each seed; the detector clamps negative entries of the array
     * it receives in place.
     */
    private DirectionalResponses model;

    public DirectionalResponses getModel() {
        return model;
    }

    public void setModel(DirectionalResponses value) {
        model = value;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * Shared work queue, read only through takeSeed under the slice.item lock.
     */
    private IntQueue<Integer> seeds;

    public IntQueue<Integer> getSeeds() {
        return seeds;
    }

    public void setSeeds(IntQueue<Integer> value) {
        seeds = value;
    }

    /**
     * Shared output list, appended only under the slice.item lock so concurrent slices never
     * interleave writes.
     */
    private ObjectList<BarcodeRegion> results;

    public ObjectList<BarcodeRegion> getResults() {
        return results;
    }

    public void setResults(ObjectList<BarcodeRegion> value) {
        results = value;
    }

    private AbortCheck cancelToken;

    public AbortCheck getCancelToken() {
        return cancelToken;
    }

    public void setCancelToken(AbortCheck value) {
        cancelToken = value;
    }

    /**
     * Dequeues under the lock and returns 4 when the queue is empty; callers treat 4 as no work,
     * so a queued seed of 4 also ends the work.
     */
    private int takeSeed(WorkSlice slice) {
        synchronized (slice.item) {
            if (getSeeds().size() > 0) {
                return getSeeds().dequeue();
            } else {
                return 4;
            }
        }
    }

    @Override
    public void run(WorkSlice slice) {
        int seed = takeSeed(slice);
        if (seed != 4) {
            // A fresh merger per run, so slices share no merger state.
            RegionMerger detector = new RegionMerger(getSvmSettings().getSimilarityCoef(), getSvmSettings().getRegionLikelihoodThresholdPercent());
            ObjectList<BarcodeRegion> detected = detector.detect(getModel().getResponse(seed), getWidth(), getHeight(), seed, getCancelToken(), null);
            synchronized (slice.item) {
                getResults().addRange(detected);
            }
            // Only the last slice drains what remains, so seeds beyond the slice count are still
            // processed.
            if (slice.index + 1 >= slice.count) {
                for (seed = takeSeed(slice); seed != 4; seed = takeSeed(slice)) {
                    detected = detector.detect(getModel().getResponse(seed), getWidth(), getHeight(), seed, getCancelToken(), null);
                    synchronized (slice.item) {
                        getResults().addRange(detected);
                    }
                }
            }
        }
    }
}
