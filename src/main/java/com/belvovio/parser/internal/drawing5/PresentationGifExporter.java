/*
 * Renders a presentation's slides to an animated GIF. export picks the frame size, sets up a
 * PresentationAnimationsGenerator and a GifFrameWriter, and disposes both when it finishes.
 * exportSlides selects the slides and registers a callback so that every animation player the
 * generator produces during run reaches exportPlayer. Each player becomes either one frame or a
 * series of frames sampled at the transition frame rate. writeFrame passes each frame to the
 * writer and reports progress per exported slide, using frameStep and lastReportedSlides, which
 * exportSlides resets on each export.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.drawing5.internal.gif.GifFrameWriter;
import com.belvovio.parser.internal.c.a.s.internal.gif3.GraphicControlBlock;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;

class PresentationGifExporter {
    private final PresentationAnimationsGenerator generator;
    private final GifOptions options;
    private final GifFrameWriter frameWriter;
    private double frameStep = 0;
    private int lastReportedSlides;

    private PresentationGifExporter(PresentationAnimationsGenerator generator, GifOptions options,
            GifFrameWriter frameWriter) {
        this.generator = generator;
        this.options = options;
        this.frameWriter = frameWriter;
    }

    public static void export(Presentation presentation, SeekableStream output,
            IGenericList<Integer> list, GifOptions options) {
        if (presentation == null) {
            throw new ArgumentNullException("presentation");
        }

        if (output == null) {
            throw new ArgumentNullException("gifOutput");
        }

        Size2 size = new Size2();
        // An explicit, non-empty frame size from options wins; otherwise the slide size is used,
        // so null options give slide-sized frames.
        if ((options != null) && !options.getFrameSize().isEmpty()) {
            options.getFrameSize().copyTo(size);
        } else {
            ((SlideSize) presentation.getSlideSize()).toInternalSize().getSize().copyTo(size);
        }

        PresentationAnimationsGenerator generator = new PresentationAnimationsGenerator(size.toSize());
        // With null options the generator keeps its own defaults for hidden slides and delay.
        if (options != null) {
            generator.setIncludeHiddenSlides(options.getExportHiddenSlides());
            generator.setDefaultDelay(options.getDefaultDelay());
        }

        // The writer is disposed before the generator, and both are disposed even when exporting
        // throws.
        try {
            GifFrameWriter writer = new GifFrameWriter(output, generator.frameSize.toSize());
            try {
                PresentationGifExporter exporter = new PresentationGifExporter(generator, options, writer);
                exporter.exportSlides(presentation, list);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (generator != null) {
                generator.dispose();
            }
        }
    }

    private void exportSlides(Presentation presentation, IGenericList<Integer> list) {
        IGenericEnumerable slides;
        int frames;
        // A null list exports every slide in presentation order.
        if (list == null) {
            slides = presentation.getSlides();
            frames = presentation.getSlides().size();
        } else {
            ISlide[] slideArray = new ISlide[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // List entries are one-based slide numbers: a list of 1 and 3 selects the slides
                // at indices 0 and 2. Duplicate entries are kept, so a slide can be exported
                // twice.
                int slideIndex = list.get_Item(i).intValue() - 1;
                slideArray[i] = presentation.getSlides().get_Item(slideIndex);
            }

            slides = ArrayHelper2.toEnumerable(slideArray);
            frames = list.size();
        }


        // Each slide counts for an equal share of progress: with 4 slides frameStep is 0.25. An
        // empty selection gives 0 instead of dividing by zero.
        this.frameStep = frames > 0 ? 1d / frames : 0;
        // Starting at -1 means the first written frame reports progress when the exported count is
        // zero or more.
        this.lastReportedSlides = -1;

        generator.setNewAnimation(new PresentationAnimationsGenerator.NewAnimation() {
            @Override
            public void invoke(IPresentationAnimationPlayer player) {
                exportPlayer(player);
            }
        });

        try {
            generator.run(slides);
        } finally {
            // The callback is cleared even on failure, so the generator no longer reaches this
            // exporter after run returns.
            generator.setNewAnimation(null);
        }
    }

    private void exportPlayer(IPresentationAnimationPlayer player) {
        // A shape animation player gives one still bitmap, shown for the player's whole duration
        // converted to an integer delay.
        if (ObjectCasts.isInstanceOf(player, ShapeAnimationPlayer.class)) {
            ShapeAnimationPlayer shapePlayer = ((ShapeAnimationPlayer) player);
            double shapeDuration = player.getDuration();
            int delay = ObjectCasts.toInt32(shapeDuration, 14);
            writeFrame(shapePlayer.bitmap, delay);
        } else {
            exportFrames(player);
        }
    }

    private void exportFrames(IPresentationAnimationPlayer player) {
        // The frame rate defaults to 25 fps, which gives 40 ms per frame; options override it.
        int fps = 25;
        if (options != null) {
            fps = options.getTransitionFps();
        }

        double frameDuration = (1d / fps) * 1000;

        double delta = 0;
        double lastDelta = 0;
        int i = 0;
        while (true) {
            player.setTimePosition(lastDelta);
            Bitmap2 frame = ObjectCasts.isInstanceOf(player, FrameAnimationPlayer.class)
                    ? ((FrameAnimationPlayer) player).currentFrame
                    : ((RecordHandler) player).renderFrame();
            try {
                int delay;
                delta = frameDuration * (++i);
                // Once the next sampling time passes the player's end, the current frame gets only
                // the time that remains, quantized, and it is the last frame written.
                if (player.getDuration() < delta) {
                    double overheadDelta = player.getDuration() - lastDelta;
                    double[] delayRef = { overheadDelta };
                    delay = quantizeDelay(delayRef);
                    overheadDelta = delayRef[0];

                    writeFrame(frame, delay);
                    break;
                }

                double[] delayRef = { delta - lastDelta };
                delay = quantizeDelay(delayRef);
                double effDelay = delayRef[0];
                // lastDelta advances by the quantized delay, not the requested one, so rounding
                // loss carries into the next frame. If 33.3 ms quantizes to 30, the next request
                // is 66.7 - 30 = 36.7 ms. When quantizing gives zero, lastDelta jumps to delta so
                // the loop still moves forward.
                if (delay > 0) {
                    lastDelta += effDelay;
                } else {
                    lastDelta = delta;
                }

                writeFrame(frame, delay);
            } finally {
                // A FrameAnimationPlayer's currentFrame is a field of that player and is left to
                // it; only frames rendered here are disposed.
                if (!ObjectCasts.isInstanceOf(player, FrameAnimationPlayer.class)) {
                    frame.dispose();
                }
            }
        }
    }

    private void writeFrame(Bitmap2 frame, int delay) {
        frameWriter.writeFrame(frame, delay);
        // Progress is reported only when the generator's exported slide count has changed since
        // the last report. With frameStep 0.25 and two slides exported, the callback receives 0.5.
        if (options != null && options.getProgressCallback() != null) {
            int exported = generator.getExportedSlides();
            if (exported != lastReportedSlides) {
                double progress = frameStep * exported;
                lastReportedSlides = exported;
                IProgressCallback callback = options.getProgressCallback();
                callback.reporting(progress);
            }
        }
    }

    // Rounds the delay to the precision a GIF frame can store and returns it, also through delayRef.
    private static int quantizeDelay(double[] delayRef) {
        double delay = delayRef[0];

        int centiseconds = GraphicControlBlock
                .toCentiseconds(ObjectCasts.toInt32(delay, 14));
        int newDelay = GraphicControlBlock.fromCentiseconds(centiseconds);

        // exportFrames reads this written-back value as the effective delay when it advances its
        // time position.
        delayRef[0] = newDelay;
        return newDelay;
    }
}
