/*
 * Runs a first decomposition as a task and builds its result sequence. The decomposer is either
 * supplied ready-made or built on first use from a raster image and value list. process loads all
 * tiles, then decomposes unless feedback reports cancellation. produce then creates the image
 * sequence from the decomposer. Stage changes are reported to the image's progress reporter along
 * the way.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking.SegmentationFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.stages.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.ContourResult;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskFeedback;

public class LazyDecomposition extends TaskBase {
    private RasterImage4 rasterImage;
    private DxfValueList valueList;
    private TiledDecomposer decomposer = null;
    private final Object lock = new Object();

    public LazyDecomposition(TiledDecomposer decomposer) {
        this.decomposer = decomposer;
        // The two constructors report different state codes, 3 here and 4 in the one that defers
        // creation.
        ProcessingStateReporter.reportState(decomposer.source, 3);
    }

    public LazyDecomposition(RasterImage4 rasterImage, DxfValueList valueList) {
        this.rasterImage = rasterImage;
        this.valueList = valueList;
        ProcessingStateReporter.reportState(rasterImage, 4);
    }

    @Override
    protected Object produce() {
        ensureDecomposer();
        // produce builds the sequence from whatever the decomposer holds, including after process
        // returned early on cancellation.
        ProcessingStateReporter.report(this.decomposer.source, ProcessingStage.Finalization);
        return this.decomposer.createSequence();
    }

    @Override
    protected void process(TaskFeedback feedback) {
        ensureDecomposer();
        ProcessingStateReporter.report(this.decomposer.source, ProcessingStage.PreProcessing);
        this.decomposer.loadAllTiles();
        // Cancellation is checked only once, between loading tiles and decomposing; a cancel after
        // this point is left to the decomposer's own use of feedback.
        if (feedback.isCanceled()) {
            return;
        }
        ProcessingStateReporter.report(this.decomposer.source, ProcessingStage.Processing);
        this.decomposer.decompose(feedback, true);
    }

    @Override
    protected void releaseManagedResources() {
        // Only a decomposer that was supplied or actually created is disposed.
        if (this.decomposer != null) {
            this.decomposer.dispose();
        }
        super.releaseManagedResources();
    }
    
    private void ensureDecomposer() {
        if (this.decomposer == null && this.rasterImage != null && this.valueList != null) {
            synchronized (this.lock) {
                // Rechecked under the lock so that two threads entering together create only one
                // decomposer.
                if (this.decomposer == null && this.rasterImage != null && this.valueList != null) {
                    ContourResult contourSource = TypeUtils.asType(this.valueList, ContourResult.class);
                    if (contourSource != null) {
                        contourSource.attach(this.rasterImage);
                    }
                    this.decomposer = SegmentationFactory.create(this.rasterImage, this.valueList);
                    ProcessingStateReporter.report(this.decomposer.source, ProcessingStage.PreProcessing);
                }
            }
        }
    }
}
