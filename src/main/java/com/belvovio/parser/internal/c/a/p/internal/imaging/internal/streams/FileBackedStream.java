package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cleanup.CleanupAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cleanup.CleanupGuard;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;

import java.io.File;

/// <summary>
/// Represents a stream with the specified file name as the backing store.
/// </summary>
public class FileBackedStream extends DataStream {
    private final FileStream2 source;
    private final CleanupGuard bufferedStream;


    /// <summary>
    /// Initializes a new instance of the <see cref="FileBackedStream"/> class.
    /// </summary>
    /// <param name="path">The file path.</param>
    public FileBackedStream(String path) {
        // The opened file is the only backing store, and every stream call forwards to it.
        this.source = DateStringValidator.open(path);
        // The guard owns the file's lifetime. dispose and close do nothing, so the file is closed
        // and deleted only when the guard runs its action.
        this.bufferedStream = new CleanupGuard(new FileDeleter(source));
    }


    public String getPath() {
        return this.source.getPath();
    }


    /// <summary>
    /// Gets a value indicating whether the current stream supports reading.
    /// </summary>
    /// <returns>true if the stream supports reading; otherwise, false.</returns>
    public boolean canRead() {
        return this.source.canRead();
    }


    /// <summary>
    /// Gets a value indicating whether the current stream supports seeking.
    /// </summary>
    /// <returns>true if the stream supports seeking; otherwise, false.</returns>
    public boolean canSeek() {
        return this.source.canSeek();
    }


    /// <summary>
    /// Gets a value indicating whether the current stream supports writing.
    /// </summary>
    /// <returns>true if the stream supports writing; otherwise, false.</returns>
    public boolean canWrite() {
        return this.source.canWrite();
    }


    /// <summary>
    /// Gets the length in bytes of the stream.
    /// </summary>
    /// <returns>A long value representing the length of the stream in bytes.</returns>
    public long getLength() {
        return this.source.getLength();
    }


    /// <summary>
    /// Gets the position within the current stream.
    /// </summary>
    /// <returns>The current position within the stream.</returns>
    public long getPosition() {
        return this.source.getPosition();
    }


    /// <summary>
    /// Sets the position within the current stream.
    /// </summary>
    public void setPosition(long aProtected) {
        this.source.setPosition(aProtected);
    }


    /// <summary>
    /// Clears buffers for this stream and causes any buffered data to be written to the file.
    /// </summary>
    public void flush() {
        this.source.flush();
    }


    /// <summary>
    /// Reads a sequence of bytes from the current stream and advances the position within the stream by the number of
    /// bytes read.
    /// </summary>
    /// 
    /// <returns>
    /// The total number of bytes read into the buffer.
    /// </returns>
    /// <param name="buffer">An array of bytes that receives the data read from the current source.</param><param name="offset">The zero-based byte offset in buffer at which to begin storing the data read from the current stream.</param><param name="count">The maximum number of bytes to be read from the current stream.</param>
    public int read(byte[] buffer, int offset, int count) {
        return this.source.read(buffer, offset, count);
    }


    /// <summary>
    /// Does nothing; the backing file is released by the cleanup guard.
    /// </summary>
    @Override
    public void dispose() {
    }


    /// <summary>
    /// Does nothing; the backing file is released by the cleanup guard.
    /// </summary>
    /// <param name="disposing">true to release both managed and unmanaged resources; false to release only unmanaged resources.</param>
    protected void dispose(boolean disposing) {
    }


    /// <summary>
    /// Does nothing; the backing file is released by the cleanup guard.
    /// </summary>
    public void close() {
    }


    /// <summary>
    /// Sets the position within the current stream.
    /// </summary>
    /// <param name="offset">A byte offset relative to the origin parameter.</param>
    /// <param name="origin">A value indicating the reference point used to obtain the new position.</param>
    /// <returns>The new position within the current stream.</returns>
    public long seek(long offset, int origin) {
        return this.source.seek(offset, origin);
    }


    @Override
    public void setLength(
            long value) {
        this.source.setLength(value);
    }


    /// <summary>
    /// Writes a sequence of bytes to the current stream and advances the current
    /// position within this stream by the number of bytes written.
    /// </summary>
    /// <param name="buffer">An array of bytes. This method copies <paramref name="count"/> bytes from <paramref name="buffer"/> to the current stream.</param>
    /// <param name="offset">The zero-based byte offset in <paramref name="buffer"/> at which to begin copying bytes to the current stream.</param>
    /// <param name="count">The number of bytes to be written to the current stream.</param>
    public void write(byte[] buffer, int offset, int count) {
        this.source.write(buffer, offset, count);
    }


    /**
     * This cleanup action closes the backing file and then removes it from disk.
     */
    private static final class FileDeleter implements CleanupAction {
        final FileStream2 file;

        FileDeleter(FileStream2 file) {
            this.file = file;
        }

        @Override
        public void delete() {
            // The handle is closed first, because an open file may fail to delete on some
            // platforms.
            this.file.close();

            File file = new File(this.file.getPath());

            // If immediate deletion fails, the file is scheduled for removal when the JVM exits,
            // so no error is raised here.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
