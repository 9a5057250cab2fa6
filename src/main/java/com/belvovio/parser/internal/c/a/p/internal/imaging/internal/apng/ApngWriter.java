/*
 * Writes an animated PNG to a DataStream in fixed steps, each guarded by an integer state that
 * throws SaveException when a call comes out of order. The calls must go begin, writeHeader, an
 * optional writeDefaultImage, exactly the declared number of writeFrame calls, and then writeEnd.
 * begin builds the PNG header from the options, image and bounds. writeHeader writes that header
 * and the animation control chunk. The first image data, which is the default image or else the
 * first frame, goes out through ChunkedOutputStream with the full header. Later frames go through
 * ChunkedFrameStream, and one sequence counter is carried through the frame settings and those
 * numbered chunks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.apng;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.PngStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngchunks.EndChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3.PngEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3.ChunkedOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.AlphaAnalyzer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.apngchunks.AnimationControlChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.apngchunks.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.errors.SaveException;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;

/**
 * Writes an animation in APNG format
 */
public class ApngWriter {

    /**
     * Wraps the caller's DataStream once, and every chunk, including those from
     * ChunkedFrameStream, goes through it, so chunk order in the file follows call order.
     */
    private final PngStream stream;
    /**
     * Region of each source bitmap that gets encoded; filled from the rectangle given to begin and
     * not reassigned afterwards.
     */
    private final Rectangle2 frameBounds = new Rectangle2();
    /**
     * Header built in begin and written as-is by writeHeader; later frames encode with a deep
     * clone that carries their clipped size, so this instance keeps the full bounds.
     */
    private PngHeader apngImage;

    /**
     * Frame count declared in the animation control chunk; writeFrame refuses to go past it and
     * writeEnd refuses to finish short of it.
     */
    private int expectedFrames;
    /**
     * Counts writeFrame calls only; the default image is not counted as a frame.
     */
    private int framesWritten;
    /**
     * Next sequence number, shared by frame settings and frame data chunks. Example with no
     * default image: frame one's settings take 0; frame two's settings take 1 and its data chunks
     * start at 2, and if they need three chunks, frame three's settings take 5.
     */
    private int sequenceNumber;

    /**
     * One of the State constants; each step checks it first and sets it only at its end, so a call
     * that throws leaves it unchanged.
     */
    private int state;
    /**
     * Becomes true once the main image data exists, from writeDefaultImage or the first
     * writeFrame, and from then on frames go out as numbered frame data chunks.
     */
    private boolean anyFrameWritten;

    public ApngWriter(DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.stream = new PngStream(stream);
        state = State.UNINITIALIZED;
    }

    public final int getState() {
        return state;
    }
    
    /**
     * Only validates and records the header and bounds; nothing reaches the stream yet, and a zero
     * or negative width or height is rejected so clipping later starts from a non-empty rectangle.
     */
    public final void begin(ImageOptions options, RasterImage4 rasterImage, Rectangle2 boundsRectangle) {
        if (state != State.UNINITIALIZED) {
            throw new SaveException(TextRun.format("Cannot initialize current writer in the \"{0}\" state.",
                    new Object[]{EnumNames.getName(State.class, state)}));
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        if (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0) {
            throw new ArgumentException("Bounds rectangle cannot be empty", "boundsRectangle");
        }

        apngImage = PngEncoder.createHeader(options, rasterImage, boundsRectangle);
        boundsRectangle.CloneTo(frameBounds);
        state = State.WAIT_HEADER;
    }

    /**
     * Writes PNG image header and animation control chunks
     * 
     * @param framesCount Number of animation frames.
     * @param loops Number of loops to play.
     */
    public final void writeHeader(int framesCount, int loops) {
        if (state != State.WAIT_HEADER) {
            throw new SaveException(TextRun.format("Cannot write APNG image header in the \"{0}\" state.",
                    new Object[] { EnumNames.getName(State.class, state) }));
        }

        // The same value goes into the control chunk below, so the count checks in writeFrame and
        // writeEnd match what the file declares.
        expectedFrames = framesCount;

        // write APNG file header
        PngEncoder.writeHeader(stream, apngImage, apngImage.getHeaderData());

        // write acTL chunk
        AnimationControlChunk header = new AnimationControlChunk();
        // The control chunk is written right after the image header and before any image data; the
        // loop count passes through unchanged.
        header.setFrameCount(framesCount);
        header.setLoopCount(loops);
        header.writeTo(stream);

        // Either writeDefaultImage or writeFrame may come next.
        state = State.WAIT_FIRST_FRAME;
    }

    /**
     * Writes the image bits of the default image.
     * 
     * @param defaultImage Image to write as the default bitmap.
     */
    public final void writeDefaultImage(RasterImage4 defaultImage) {
        if (state != State.WAIT_FIRST_FRAME) {
            throw new SaveException(TextRun.format("Cannot write APNG image default bitmap in the \"{0}\" state.",
                    new Object[] { EnumNames.getName(State.class, state) }));
        }

        if (defaultImage == null) {
            throw new ArgumentNullException("defaultImage");
        }

        // Unlike writeFrame, which clips, the default image must cover the whole bounds. Example:
        // bounds at (10, 20) sized 100 by 50 need an image of at least 110 by 70.
        if (defaultImage.getWidth() < frameBounds.getRight() || defaultImage.getHeight() < frameBounds.getBottom()) {
            throw new ArgumentException(
                    TextRun.format("The specified image size is smaller than required. Image size: {0}, required size: {1}",
                            new Object[] { defaultImage.getSize(), new Size2(frameBounds.getRight(),
                                    frameBounds.getBottom()) }),
                    "defaultImage");
        }

        boolean hasAlpha = AlphaAnalyzer.analyze(defaultImage).hasAlpha();
        // No settings chunk precedes the default image and its data carries no sequence number, so
        // it uses no number and does not count toward the frames.
        ChunkedOutputStream chunkedStream = new ChunkedOutputStream(stream);
        PngEncoder.writeImage(chunkedStream, defaultImage, apngImage, frameBounds, hasAlpha);

        anyFrameWritten = true;
        state = State.WAIT_FRAME;
    }

    /**
     * Writes a frame chunk.
     * 
     * @param bitmap Frame bits.
     * @param delayMilliseconds Frame display duration, milliseconds.
     * @param offsetX Frame horizontal offset, pixels.
     * @param offsetY Frame vertical offset, pixels.
     * @param disposeOp Frame dispose operation.
     * @param blendOp Frame blend operation.
     */
    public final void writeFrame(RasterImage4 bitmap, int delayMilliseconds, int offsetX, int offsetY,
            byte disposeOp, byte blendOp) {
        // Builds frame settings from plain values and hands them to the other overload, which does
        // the state and count checks; the width and height use the same clipping as there.
        DwgObject header = new DwgObject();
        header.setWidth(MathUtils.min(frameBounds.getWidth(), bitmap.getWidth() - frameBounds.getLeft()));
        header.setHeight(MathUtils.min(frameBounds.getHeight(), bitmap.getHeight() - frameBounds.getTop()));
        header.setXOffset(offsetX);
        header.setYOffset(offsetY);
        header.setDisposeOp(disposeOp);
        header.setBlendOp(blendOp);

        // The delay is converted to seconds, for example 250 ms to 0.25, then made a fraction of
        // which only the low 16 bits of each part are kept.
        LongRational delay = LongRational.fromDouble(delayMilliseconds / 1000.0);
        header.setDelayNumerator((int) (delay.getNumerator() & 0xFFFFL));
        header.setDelayDenominator((int) (delay.getDenominator() & 0xFFFFL));

        writeFrame(bitmap, header);
    }

    /**
     * Writes a frame chunk.
     * 
     * @param bitmap Frame bits.
     * @param frameSettings Frame control settings.
     */
    public final void writeFrame(RasterImage4 bitmap, DwgObject frameSettings) {
        // Allowed straight after writeHeader or after any earlier image, and the frame limit is
        // checked before the bitmap is looked at.
        if (state != State.WAIT_FIRST_FRAME && state != State.WAIT_FRAME) {
            throw new SaveException(TextRun.format("Cannot write APNG image frame in the \"{0}\" state.",
                    new Object[] { EnumNames.getName(State.class, state) }));
        }

        if (framesWritten >= expectedFrames) {
            throw new SaveException(TextRun.format("Trying to write more frames than expected. Expected: {0}",
                    new Object[] { expectedFrames }));
        }

        if (bitmap == null) {
            throw new ArgumentNullException("frameImage");
        }

        Rectangle2 outRectangle = frameBounds.Clone();

        // clip the output rectangle to the bitmap if the bitmap does not cover the bounds
        if (bitmap.getWidth() < frameBounds.getRight() || bitmap.getHeight() < frameBounds.getBottom()) {
            // Clipping keeps the origin and shrinks the size to what the bitmap holds. Example:
            // bounds (10, 20, 100, 50) and an 80 by 60 bitmap give 70 by 40.
            int width = MathUtils.min(frameBounds.getWidth(), bitmap.getWidth() - frameBounds.getX());
            int height = MathUtils.min(frameBounds.getHeight(), bitmap.getHeight() - frameBounds.getY());
            outRectangle = new Rectangle2(frameBounds.getX(), frameBounds.getY(), width, height);
        }

        if (frameSettings == null) {
            throw new ArgumentNullException("frameSettings");
        }

        // The caller's settings object receives the current number, and the counter moves past it
        // before the data chunks start.
        frameSettings.setSequenceNumber(sequenceNumber++);
        frameSettings.writeTo(stream);

        boolean hasAlpha = AlphaAnalyzer.analyze(bitmap).hasAlpha();

        if (anyFrameWritten) {
            ChunkedFrameStream fdat = new ChunkedFrameStream(stream, sequenceNumber);

            // Cloned so the shared header keeps the full bounds while this frame's data is encoded
            // at its possibly clipped size.
            PngHeader ihdr = (PngHeader) apngImage.deepClone();
            ihdr.setWidth(outRectangle.getWidth() & 0xFFFFffffL);
            ihdr.setHeight(outRectangle.getHeight() & 0xFFFFffffL);

            PngEncoder.writeImage(fdat, bitmap, ihdr, outRectangle, hasAlpha);
            // The stream's count is the first number after its own chunks, so numbering continues
            // without gaps into the next frame's settings.
            sequenceNumber = fdat.getChunkCount();
        } else {
            // With no default image, this first frame's pixels become the main image data, encoded
            // with the shared, unclipped header and no sequence numbers.
            ChunkedOutputStream chunkedStream = new ChunkedOutputStream(stream);
            PngEncoder.writeImage(chunkedStream, bitmap, apngImage, outRectangle, hasAlpha);
            anyFrameWritten = true;
        }

        // Both branches count as a frame, and the state then allows another frame or writeEnd.
        framesWritten++;
        state = State.WAIT_FRAME;
    }

    /**
     * Terminate an animation with IEND chunk.
     */
    public final void writeEnd() {
        // This state is reached only after some image data was written, and with the upper limit
        // in writeFrame the count check below means exactly the declared frames were written.
        if (state != State.WAIT_FRAME) {
            throw new SaveException(TextRun.format("Cannot write APNG image termination chunk in the \"{0}\" state.",
                    new Object[] { EnumNames.getName(State.class, state) }));
        }

        if (framesWritten < expectedFrames) {
            throw new SaveException(TextRun.format("Less frames than expected. Expected: {0} but was: {1}",
                    new Object[] { expectedFrames, framesWritten }));
        }

        // After TERMINATED no step accepts the state, so every further call throws.
        new EndChunk().writeTo(stream);
        state = State.TERMINATED;
    }

    /**
     * Integer constants for the writer's progress, in the order the calls must come, registered
     * with names so the error messages can print them.
     */
    public static final class State extends EnumBase {
        public static final int UNINITIALIZED = 0;
        public static final int WAIT_HEADER = 1;
        public static final int WAIT_FIRST_FRAME = 2;
        public static final int WAIT_FRAME = 3;
        public static final int TERMINATED = 4;

        private State() {
        }

        static {
            register(new StateDescriptor());
        }

        private static final class StateDescriptor extends EnumRegistration {
            StateDescriptor() {
                super(State.class, Integer.class);
                // These strings are the names that appear in the SaveException messages.
                addConstant("Uninitialized", UNINITIALIZED);
                addConstant("WaitHeader", WAIT_HEADER);
                addConstant("WaitFirstFrame", WAIT_FIRST_FRAME);
                addConstant("WaitFrame", WAIT_FRAME);
                addConstant("Terminated", TERMINATED);
            }
        }
    }
}
