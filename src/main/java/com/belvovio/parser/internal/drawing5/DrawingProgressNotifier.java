/*
 * Turns per-step drawing notifications from slides into percentage reports on a progress callback.
 * reportSlideProgress sets the total work from the chosen slides' step counts and installs a
 * handler on each of those slides that advances the count. onSlideDrawn then reports 100.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class DrawingProgressNotifier implements ProgressNotifier {
    private final IProgressCallback progressCallback;
    private int completedSlides;
    private int totalWork;

    public DrawingProgressNotifier(IProgressCallback progressCallback) {
        if (progressCallback == null) {
            throw new NullReferenceException("progressCallback");
        }

        this.progressCallback = progressCallback;
    }

    @Override
    public final void reportSlideProgress(IPresentation presentation, int[] slideIndices) {
        if (presentation == null) {
            throw new NullReferenceException("presentation");
        }
        if (slideIndices == null) {
            throw new NullReferenceException("slideIndices");
        }

        // totalWork starts at 1, so percentages stay under 100 until onSlideDrawn. For example,
        // two slides with 3 and 4 steps give a total of 8, and the first step reports 12.5.
        completedSlides = 0;
        totalWork = 1;

        for (int i : slideIndices) {
            int slideIndex = (int)i;
            // Indices are 1-based, and any index outside 1 to the slide count is skipped with no
            // error.
            if (slideIndex >= 1 && slideIndex <= presentation.getSlides().size())
            {
                Slide slide = ObjectCasts.<Slide>castTo(presentation.getSlides().get_Item(slideIndex-1), Slide.class);
                totalWork += slide.getDrawingStepCount();

                slide.setDrawingProgressHandler(new Slide.DrawingProgressHandler() {
                    @Override
                    public String getDelegateId() { return "Aspose.Slides.Export.DrawingProgressNotifier.NotifyProgress()"; }

                    @Override
                    public void notifyProgress() {
                        advanceProgress();
                    }
                });
            }
        }

        progressCallback.reporting(0.0);
    }

    @Override
    public final void onSlideDrawn() {
        completedSlides++;
        progressCallback.reporting(100.0);
    }

    /**
     * Only the handlers installed by reportSlideProgress call this, so totalWork is already at
     * least 1 when the step's share is computed.
     */
    private void advanceProgress() {
        completedSlides++;
        double percent = 100.0 * (double)completedSlides / (double)totalWork;
        progressCallback.reporting(percent);
    }
}
