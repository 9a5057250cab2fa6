package com.belvovio.parser.internal.imaging.internal.png.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.threading.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.threading.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ResultCallback;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Task;
import com.belvovio.parser.internal.c.a.p.internal.delegates.options;

/**
 * Prediction filter.
 */
abstract class PredictionFilter extends options {
    /**
     * Prediction logic.
     *
     * @param pixel Current pixel value.
     * @param aboveLine The above line.
     * @param i Index.
     * @return The int.
     */
    public abstract int predict(int pixel, final int[] aboveLine, int i);

    /**
     * Async prediction logic.
     *
     * @param pixel Current pixel value.
     * @param aboveLine The above line.
     * @param i Index.
     * @param callback The callback.
     * @param state The state.
     * @return The task.
     */
    public final Task predictAsync(int pixel, int[] aboveLine, int i, final ResultCallback callback, Object state) {
        // Runs predict on another invocation context; the result is pushed onto this filter's
        // state and read back by execute.
        return AsciiString.beginInvoke(new ObjectItem<ResultCallback>(this, callback, state) {
            @Override
            public void invoke() {
                PredictionFilter.this.pushResult(PredictionFilter.this.predict(pixel, aboveLine, i));
            }
        });
    }

    /**
     * Waits for the asynchronous prediction and returns its result.
     */
    public final int execute(Task aTask) {
        // Blocks until the task finishes, so peekResult afterwards sees the value pushed by the
        // invoked prediction.
        AsciiString.endInvoke(this, aTask);
        // Result is read with peek, not removed, so the last pushed value stays available.
        return TypeUtils.castTo(peekResult(), int.class).intValue();
    }
}
