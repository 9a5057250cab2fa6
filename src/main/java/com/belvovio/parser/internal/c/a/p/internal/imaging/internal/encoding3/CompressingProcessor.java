/*
 * Feeds byte rows into a DxfRecord encoder built over a data stream, and lets the two be saved and
 * restored together. Each process call hands its whole byte array to the encoder and ignores the
 * region and the points. close disposes the encoder before flushing and disposing the stream. A
 * saved state pairs an encoder snapshot with the stream's own state when the stream supports one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.snapshots.EncoderSnapshot;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class CompressingProcessor implements BooleanItem, ByteRowSink {
    private final DataStream inner;
    private final DxfRecord encoder;

    /**
     * The encoder is disposed while the stream it was built over is still open; the stream is
     * flushed and disposed only after that.
     */
    public void close() {
        encoder.dispose();
        inner.flush();
        inner.dispose();
    }

    /**
     * The same stream is wrapped by the encoder and kept as inner. TiledImageProcessor passes the
     * image's compression level as size.
     */
    public CompressingProcessor(DataStream stream, int size) {
        encoder = new DxfRecord(stream, 0, size, true);
        inner = stream;
    }

    @Override
    public void process(Rectangle2 rainbow, byte[] colors, Point2 origin, Point2 canvasSize) {
        encoder.write(colors, 0, colors.length);
    }

    @Override
    public void process(Rectangle2 bounds, byte[] data, Point2 targetLocation, Point2 targetSize, ImageSource source) {
        throw new NotSupportedException();
    }

    @Override
    public final Object saveState() {
        // The stream's state is stored only when the stream implements BooleanItem, and null
        // otherwise, so restoreState can skip it.
        SavedState state = new SavedState();
        state.setState(inner instanceof BooleanItem
                ? ((BooleanItem)inner).saveState()
                : null);

        state.setTransform(EncoderSnapshot.capture(encoder));
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // Any object that is not a SavedState is ignored. Otherwise the stream's state is restored
        // first and the encoder snapshot is applied after it.
        SavedState s = TypeUtils.tryCast(state, SavedState.class);
        if (s != null)
        {
            if (inner instanceof BooleanItem) {
                ((BooleanItem)inner).restoreState(s.getState());
            }

            s.getTransform().restore(encoder);
        }
    }

    private static class SavedState {
        private EncoderSnapshot transform;

        public final EncoderSnapshot getTransform() {
            return transform;
        }

        public final void setTransform(EncoderSnapshot value_0) {
            transform = value_0;
        }

        private Object _state;

        public final Object getState() {
            return _state;
        }

        public final void setState(Object value_0) {
            _state = value_0;
        }
    }
}
