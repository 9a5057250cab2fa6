/*
 * Manages one decomposition of a raster image, driven by a value list, and the later improvement
 * passes on that result. A TiledDecomposer is built lazily from the image and value list. It is
 * kept in an AtomicReference, so sync, async, save and dispose paths all share one instance. An
 * integer state gates the order of calls: a first decompose must move it from 0 through 1 to 2
 * before any improvement is accepted. save writes the value list, then the decomposer, then the
 * state. The stream constructor reads them back in that order to resume a session.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition;

import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking.SegmentationFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registration.ModuleInitializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.ObjectDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.SimpleTaskFeedback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskBase;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskFeedback;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskHandle;
import com.belvovio.parser.internal.c.a.p.internal.stages.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.ContourResult;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.ImprovementData;
import com.belvovio.parser.internal.c.a.p.internal.sessions.IDecompositionSession;
import com.belvovio.parser.internal.c.a.p.internal.sources.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DecompositionSession extends DisposableResource implements IDecompositionSession {
    /**
     * The state field moves from 0 to 1 in markStarted and from 1 to 2 when decomposeWith
     * finishes, and improvement requires 2; the methods compare against the literal numbers, so
     * these constants and those literals must change together.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_DECOMPOSED = 2;
    private final RasterImage4 rasterImage;
    private final DxfValueList valueList;
    /**
     * Null until ensureDecomposer or the restoring constructor fills it, and reset to null on
     * dispose; its own monitor also serializes decompose and improve runs.
     */
    private final AtomicReference<TiledDecomposer> decomposer = new AtomicReference<>();
    /**
     * Guards only the lazy creation of the decomposer, not the runs that use it.
     */
    private final Object lock = new Object();
    private final AtomicInteger state = new AtomicInteger(0);

    static {
        // Runs once when the class is loaded, before any session can be constructed.
        ModuleInitializer.initialize();
    }

    public DecompositionSession(RasterImage4 rasterImage, DxfValueList valueList) {
        this.rasterImage = rasterImage;
        this.valueList = valueList;
    }

    public DecompositionSession(RasterImage4 rasterImage, DataStream stream) {
        this.rasterImage = rasterImage;
        BinaryReader reader = new BinaryReader(stream);
        // Reads in the same order save writes: value list first, then the decomposer restored
        // against it, then the saved state number.
        this.valueList = (DxfValueList) ObjectDispatcher.read(TypeUtils.typeOf(DxfValueList.class), reader);
        this.decomposer.set(SegmentationFactory.restore(this.rasterImage, this.valueList, reader));
        this.state.set(reader.readInt32());
    }

    @Override
    public final ImageSourceList decompose() {
        return decomposeWith(new SimpleTaskFeedback());
    }

    @Override
    public final TaskHandle decomposeAsync() {
        verifyNotDisposed();
        // Rejects a second start before a task is even created; the task still goes through
        // markStarted when it runs, so a race between two async calls is settled there.
        if (this.state.get() != 0) {
            throw new InvalidOperationException("First decompose operation is already run in current Session");
        }
        return new DecomposeTask(this);
    }

    @Override
    public final ImageSourceList improveDecomposition(ImprovementData dataStream) {
        return improveWith(dataStream, new SimpleTaskFeedback());
    }

    @Override
    public final TaskHandle improveDecompositionAsync(ImprovementData dataStream) {
        verifyNotDisposed();
        // Improvement is only allowed after a first decomposition has completed and set state to
        // 2.
        ensureLaunched();
        return new ImproveDecompositionTask(this, dataStream);
    }

    @Override
    public void save(OutputStream outputStream) {
        save(DataStream.fromJava(outputStream));
    }

    @Override
    public final void save(DataStream stream) {
        verifyNotDisposed();
        ensureDecomposer();
        BinaryWriter writer = new BinaryWriter(stream);
        ObjectDispatcher.write(this.valueList, TypeUtils.typeOf(DxfValueList.class), writer);
        // The decomposer is created before writing if the session has not decomposed yet.
        this.decomposer.get().applyTo(writer);
        // A session saved before decomposing writes state 0, so a session restored from it still
        // accepts its first decompose call.
        writer.writeInt32(this.state.get());
    }

    @Override
    public final void save(String filePath) {
        DataStream stream = DateStringValidator.openStream(filePath);
        try {
            save(stream);
        } finally {
            stream.dispose();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // getAndSet hands the decomposer to exactly one caller, so it is disposed at most once and
        // later reads see null.
        TiledDecomposer decomposer = this.decomposer.getAndSet(null);
        if (decomposer != null) {
            decomposer.dispose();
        }
        super.releaseManagedResources();
    }

    private void markStarted() {
        // compareAndSet makes the check and the transition one step: of two concurrent callers,
        // only one sees 0 and proceeds.
        if (!this.state.compareAndSet(0, 1)) {
            throw new InvalidOperationException("First decompose operation is already run in current Session");
        }
    }

    private void ensureLaunched() {
        if (this.state.get() != 2) {
            throw new InvalidOperationException("First decompose operation has not yet been launched in current Session");
        }
    }

    private ImageSourceList decomposeWith(TaskFeedback feedback) {
        verifyNotDisposed();
        markStarted();
        ensureDecomposer();
        // Holding the reference's monitor means a decompose and an improvement on the same session
        // never run on the decomposer at the same time.
        synchronized (this.decomposer) {
            this.decomposer.get().loadAllTiles();
            this.decomposer.get().decompose(feedback, true);
            ImageSourceList result = this.decomposer.get().createSequence();
            // State reaches 2 only after the sequence is built; an exception in the steps above
            // leaves it at 1, so neither decompose nor improve is accepted afterwards.
            this.state.set(2);
            return result;
        }
    }

    private ImageSourceList improveWith(ImprovementData dataStream, TaskFeedback feedback) {
        verifyNotDisposed();
        ensureLaunched();
        ensureDecomposer();
        synchronized (this.decomposer) {
            TiledDecomposer subDecomposer = this.decomposer.get();
            // The new data stream replaces the previous one on the shared decomposer and stays set
            // for later saves and improvements; this pass runs with doDraw false, unlike the first
            // decomposition.
            subDecomposer.setDataStream(dataStream);
            subDecomposer.decompose(feedback, false);
            ImageSourceList result = subDecomposer.createSequence();
            return result;
        }
    }
    
    private void ensureDecomposer() {
        // Nothing is created when the image or value list is null; the double check inside the
        // lock keeps two threads from both building a decomposer.
        if (this.decomposer.get() == null && this.rasterImage != null && this.valueList != null) {
            synchronized (this.lock) {
                if (this.decomposer.get() == null) {
                    ProcessingStateReporter.report(this.rasterImage, ProcessingStage.PreProcessing);
                    ContourResult contourSource = TypeUtils.asType(this.valueList, ContourResult.class);
                    // Only value lists that are also a ContourResult get the image attached before
                    // the factory builds the decomposer.
                    if (contourSource != null) {
                        contourSource.attach(this.rasterImage);
                    }
                    this.decomposer.set(SegmentationFactory.create(this.rasterImage, this.valueList));
                }
            }
        }
    }

    /**
     * Lets the async methods reuse the sync logic: process calls the session method with the
     * task's feedback and stores its return value, and produce hands that stored value back.
     */
    private static abstract class AsyncTask extends TaskBase {
        protected final DecompositionSession session;
        private Object result;

        protected AsyncTask(DecompositionSession session) {
            this.session = session;
        }

        protected final void setResult(Object value) {
            this.result = value;
        }

        @Override
        protected Object produce() {
            return this.result;
        }
    }

    private static class ImproveDecompositionTask extends AsyncTask {
        private final ImprovementData dataStream;

        ImproveDecompositionTask(DecompositionSession session, ImprovementData stream) {
            super(session);
            this.dataStream = stream;
        }

        @Override
        protected void process(TaskFeedback feedback) {
            setResult(this.session.improveWith(this.dataStream, feedback));
        }
    }

    private static class DecomposeTask extends AsyncTask {
        DecomposeTask(DecompositionSession session) {
            super(session);
        }

        @Override
        protected void process(TaskFeedback feedback) {
            setResult(this.session.decomposeWith(feedback));
        }
    }
}
