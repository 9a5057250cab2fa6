/*
 * Base class for the project's streams. Subclasses supply the synchronous primitives (read, write,
 * seek, length, position and flush), and this class builds single-byte access, Java InputStream
 * and OutputStream conversion, and begin/end asynchronous calls on top of them. An asynchronous
 * call wraps the stream's own read or write in a ResultFilter or FilterParams object and hands it
 * to TaskScheduler; the matching end call collects the outcome and clears the pending slot.
 * activeOps and asyncLock are shared by both directions and by dispose: the lock is created by the
 * first begin call and released once the count returns to zero. Each begin call needs one matching
 * end call.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters.InputStreamAdapter2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters.OutputStreamAdapter;
import com.belvovio.parser.internal.common.platform.runtime.internal.streams.StreamAdapterInput;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.streamadapters.StreamAdapterOutput;
import com.belvovio.parser.internal.common.platform.runtime.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.common.platform.runtime.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.system.internal.interop.In;
import com.belvovio.parser.internal.core.api.system.internal.interop.Out;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.threading.ManualResetEvent3;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@Marker
public abstract class ResultFilterBase implements Disposable {

    /**
     * Counts begin calls not yet ended, plus one held by asyncLock itself from its creation until
     * dispose.
     */
    private AtomicInteger activeOps;
    /**
     * Created by the first begin call, reset when an operation starts and set when it ends;
     * releaseWaitHandle drops it when the count reaches zero.
     */
    private ManualResetEvent3 asyncLock;
    /**
     * Only one pending read and one pending write are stored; a later begin call replaces the
     * stored object.
     */
    private ResultFilter pendingRead;    // pending asnyc read stream filter
    private FilterParams pendingWrite;  // pending asnyc write stream filter
    /**
     * One-element buffer shared by readByte and writeByte of this instance.
     */
    private byte[] singleByte;

    public static ResultFilterBase nullStream;

    public boolean isClosed() {
        // The base class reports an open stream; subclasses may override this.
        return false;
    }

    static {
        // Single shared instance, created when the class is first loaded.
        nullStream = new NullStream();
    }

    protected ResultFilterBase() {
        this.activeOps = new AtomicInteger(0);
        this.singleByte = new byte[1];
    }

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long value);

    public void close() {
        this.dispose();
    }

    protected void releaseResources(boolean disposing) {
        // Only an explicit dispose drops the count taken when asyncLock was created. If no begin
        // call ever ran, asyncLock is null and nothing happens.
        if (disposing) {
            if (this.asyncLock != null) {
                this.releaseWaitHandle(this.activeOps.decrementAndGet());
            }
        }
    }

    @Override
    public void dispose() {
        // Resources are released before finalization is suppressed.
        this.releaseResources(true);
        MemoryHelper.suppressFinalize(this);
    }

    public int getReadTimeout() {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public void setReadTimeout(int value) {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public int getWriteTimeout() {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public void setWriteTimeout(int value) {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public static ResultFilterBase synchronize(ResultFilterBase stream) {
        // Returns a new SynchronizedStream around the given stream on each call.
        return new SynchronizedStream(stream);
    }

    public abstract void flush();

    public abstract int read(@Out @In byte[] buffer, int offset, int count);

    public AsyncResult2 beginRead(@Out @In final byte[] buffer, final int offset, final int count, ActionTask callback, Object state) {
        if (!this.canRead()) {
            throw new NotSupportedException2("Stream does not support reading.");
        }
        else {
            // Worked count on a fresh stream: beginRead takes activeOps to 1, and creating the
            // lock takes it to 2. endRead brings it back to 1, and dispose brings it to 0, which
            // releases the lock. If dispose runs before endRead, endRead is the call that reaches
            // 0.
            this.activeOps.incrementAndGet();
            ResultFilter pendingRead = new ResultFilter() {
                @Override
                public int read(byte[] buf, int off, int len) {
                    return ResultFilterBase.this.read(buf, off, len);
                }
            };
            // Checked again inside synchronized, so only the caller that still finds the field
            // null creates the lock and adds its extra count.
            if (this.asyncLock == null) {
                synchronized (this) {
                    if (this.asyncLock == null) {
                        this.activeOps.incrementAndGet();
                        this.asyncLock = new ManualResetEvent3(true);
                    }
                }
            }

            // The lock is reset and the pending object stored before the task is scheduled, so
            // endRead can find it.
            this.asyncLock.reset();
            this.pendingRead = pendingRead;
            return pendingRead.beginRead(buffer, offset, count, callback, state);
        }
    }

    public int endRead(AsyncResult2 asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        // A missing pending read means no beginRead ran or endRead was already called, so a second
        // endRead for the same result throws.
        if (this.pendingRead == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        else {
            int defaultResult = -1;

            int bytesRead;
            try {
                bytesRead = this.pendingRead.endRead(asyncResult);
            }
            finally {
                // The finally block clears the pending read, sets the lock and drops the count
                // even when the task's read threw, so a failed read still ends its operation.
                this.pendingRead = null;
                this.asyncLock.set();
                this.releaseWaitHandle(this.activeOps.decrementAndGet());
            }

            return bytesRead;
        }
    }

    public int readByte() {
        byte[] buffer = this.singleByte;
        // The byte is masked to 0 to 255, so a stored 0xFF returns 255; -1 comes only when read
        // returns anything other than 1.
        return this.read(buffer, 0, 1) == 1 ? buffer[0] & 255 : -1;
    }

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long length);

    public abstract void write(byte[] buffer, int offset, int count);

    public void writeByte(byte value) {
        byte[] buffer = this.singleByte;
        // Stores the value in the shared buffer and writes it with a count of 1.
        buffer[0] = value;
        this.write(buffer, 0, 1);
    }

    public AsyncResult2 beginWrite(final byte[] buffer, final int offset, final int count, ActionTask callback, Object state) {
        if (!this.canWrite()) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        else {
            // Same counting as beginRead: one for this call, plus one on first use for the new
            // lock.
            this.activeOps.incrementAndGet();
            FilterParams pendingWrite = new FilterParams() {
                @Override
                public void write(byte[] buf, int off, int len) {
                    ResultFilterBase.this.write(buf, off, len);
                }
            };
            if (this.asyncLock == null) {
                synchronized (this) {
                    if (this.asyncLock == null) {
                        this.activeOps.incrementAndGet();
                        this.asyncLock = new ManualResetEvent3(true);
                    }
                }
            }
            this.asyncLock.reset();
            this.pendingWrite = pendingWrite;
            return pendingWrite.beginWrite(buffer, offset, count, callback, state);
        }
    }

    public void endWrite(AsyncResult2 asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        // Throws if no beginWrite ran or endWrite was already called for the pending write.
        if (this.pendingWrite == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
        else {
            try {
                this.pendingWrite.endWrite(asyncResult);
            }
            finally {
                // Cleared in finally, so a write that threw still sets the lock and releases its
                // count.
                this.pendingWrite = null;
                this.asyncLock.set();
                this.releaseWaitHandle(this.activeOps.decrementAndGet());
            }

        }
    }

    // Releases the wait handle once no asynchronous operation is active any more.
    private void releaseWaitHandle(int remainingOps) {
        // Releases the lock only at zero; a stream that never began an asynchronous call has no
        // lock and skips this.
        if (this.asyncLock != null && remainingOps == 0) {
            this.asyncLock.release();
            this.asyncLock = null;
        }

    }

    public OutputStream toOutputStream() {
        return new StreamAdapterOutput(this);
    }

    public InputStream toInputStream() {
        return new StreamAdapterInput(this);
    }

    public static ResultFilterBase wrapInputStream(InputStream stream) {
        if (stream == null) {
            return null;
        } else {
            // An adapter produced by toInputStream is unwrapped to its source instead of being
            // wrapped a second time; null maps to null.
            return stream instanceof StreamAdapterInput ? ((StreamAdapterInput)stream).getSource() : new InputStreamAdapter2(stream);
        }
    }

    public static ResultFilterBase wrapOutputStream(OutputStream stream) {
        if (stream == null) {
            return null;
        } else {
            // An adapter from toOutputStream is unwrapped to its target in the same way.
            return stream instanceof StreamAdapterOutput ? ((StreamAdapterOutput)stream).getTarget() : new OutputStreamAdapter(stream);
        }
    }

    public static InputStream getInputStream(ResultFilterBase stream) {
        if (stream == null) {
            return null;
        } else {
            // Reverse of wrapInputStream: a stream that wraps a Java InputStream hands back that
            // InputStream rather than a new adapter.
            return stream instanceof InputStreamAdapter2 ? ((InputStreamAdapter2)stream).getInputStream() : stream.toInputStream();
        }
    }

    private abstract class ResultFilter extends AbstractRunnable {
        public abstract int read(@Out @In byte[] buffer, int offset, int count);

        public final AsyncResult2 beginRead(@Out @In final byte[] buffer, final int offset, final int count, ActionTask callback, Object state) {
            return TaskScheduler.begin(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    // The task runs the outer stream's read and stores its int count with
                    // setResult, where endRead picks it up.
                    ResultFilter.this.setResult(Integer.valueOf(ResultFilter.this.read(buffer, offset, count)));
                }
            });
        }

        public final int endRead(AsyncResult2 asyncResult) {
            TaskScheduler.end(this, asyncResult);
            // TaskScheduler.end is called before the stored result is read back and cast to int.
            return TypeUtils.cast(getResult(), int.class).intValue();
        }
    }

    /**
     * Write counterpart of ResultFilter with no result value; endWrite only goes through
     * TaskScheduler.end.
     */
    private abstract class FilterParams extends AbstractRunnable {
        FilterParams() {
        }

        public abstract void write(byte[] buf, int off, int len) ;

        public final AsyncResult2 beginWrite(final byte[] buffer, final int offset, final int count, ActionTask callback, Object state) {
            return TaskScheduler.begin(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    FilterParams.this.write(buffer, offset, count);
                }
            });
        }

        public final void endWrite(AsyncResult2 asyncResult) {
            TaskScheduler.end(this, asyncResult);
        }
    }

}
