/*
 * Writes formatted log entries to a file: each append formats entries with the formatter, encodes
 * them with the current encoder, and passes the bytes to writeBytes under lockObject. writeBytes
 * reuses one LogFileWriter as long as the target path stays the same. The path is recomputed on
 * each write and, with useDate set, includes the current date, so a new day moves output to a new
 * file. close releases the timer and the writer, and a later append reinitializes the appender.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ah.m;
import com.belvovio.parser.internal.c.a.e.i.b.n;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.i;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.A;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.p;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.c;

import java.util.Iterator;

/**
 * Implementation of file based logging
 *
 */
public final class FileAppender extends Appender {
    /**
     * Gives the default file name for the no-argument constructor, formatted from the year, month
     * and day of g.bAM().
     */
    private static String buildDateStamp() {
        return r.a((StringDecoder.decode(new byte[]{})), new Object[]{g.bAM().getYear(), g.bAM().getMonth(), g.bAM().getDay()});
    }

    /**
     * Serializes formatting and writing in the append methods and the pending-file and timer
     * cleanup in close.
     */
    private final Object lockObject = new Object();
    /**
     * Replaced by setEncoding and read on every write.
     */
    private l encoder = l.t();
    private LogFileWriter writer;
    private m sessionTimer;
    private final a_2<String, String> pendingFiles = new a_2<String, String>();
    private String fileName;
    private boolean useDate;

    public FileAppender() {
        this(buildDateStamp());
    }

    public FileAppender(String fileName) {
        this(fileName, false, Formatter.getDefaultFormatter());
    }

    public FileAppender(String fileName, boolean useDate) {
        this(fileName, useDate, Formatter.getDefaultFormatter());
    }

    public FileAppender(String fileName, IFormatter formatter) {
        this(fileName, false, formatter != null ? formatter : Formatter.getDefaultFormatter());
    }

    public FileAppender(String fileName, boolean useDate, IFormatter formatter) {
        super(formatter);
        // A fileName for which r.a holds is rejected with d; setFileName does not repeat this
        // check.
        if (r.a(fileName)) {
            throw new d(StringDecoder.decode(new byte[]{}));
        }
        this.fileName = fileName;
        this.useDate = useDate;
    }

    public final String getFileName() {
        String path = this.fileName;
        if (!r.a(path)) {
            com.belvovio.parser.internal.c.a.e.i.n.g fileInfo = new com.belvovio.parser.internal.c.a.e.i.n.g(path);
            // The date is placed between the leading part of fileInfo.a(), shortened by the length
            // of fileInfo.g(), and fileInfo.g() itself, and i.a combines the result with
            // fileInfo.bnn().f().
            if (this.getUseDate()) {
                g now = g.bAM().bAZ();
                String name = r.a(new String[]{r.b(fileInfo.a(), 0, (fileInfo.a().length() - fileInfo.g()
                        .length())), r.a((StringDecoder.decode(new byte[]{})), new Object[]{now.getYear(), now.getMonth(), now.getDay()}), fileInfo.g()});
                return i.a(fileInfo.bnn().f(), name);
            } else {
                return fileInfo.f();
            }
        } else {
            return this.fileName;
        }
    }

    /**
     * Sets target file name.
     *
     */
    public final void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Whether the current date is inserted into the file name.
     */
    public final boolean getUseDate() {
        return useDate;
    }

    /**
     * Whether the current date is inserted into the file name.
     */
    public final void setUseDate(boolean value) {
        this.useDate = value;
    }

    /**
     * Log file encoding.
     */
    public final String getEncoding() {
        return encoder.f();
    }

    /**
     * Log file encoding.
     */
    public final void setEncoding(String value) {
        // A new encoder affects only bytes written afterwards; text already in the file keeps the
        // old encoding.
        encoder = CompareOptions.toEncoding(value);
    }

    private byte[] formatEntryBytes(LogEntry entry) {
        return encoder.c(getFormatter().format(entry));
    }

    /**
     * Appends entry to log.
     */
    @Override
    public void append(LogEntry logEntry) {
        // A closed appender is reopened on its next append instead of failing.
        if (!getInitialized() || getClosed()) {
            initialize();
        }
        synchronized (lockObject) {
            byte[] bytes = formatEntryBytes(logEntry);
            // getFileName is evaluated under the lock for each append, so with useDate set an
            // entry goes to the file for the date at the moment it is written.
            writeBytes(this.getFileName(), bytes, false);
        }
    }

    /**
     * @see Appender#appendHeader()
     */
    @Override
    public void appendHeader() {
        // Unlike append, this does not initialize the appender, and it writes nothing when there
        // is no formatter or when r.a holds for the header.
        if ((getFormatter() == null) || r.a(getFormatter().getLogHeader())) {
            return;
        }

        synchronized (lockObject) {
            byte[] bytes = encoder.c(getFormatter().getLogHeader());
            writeBytes(this.getFileName(), bytes, false);
        }

    }


    /**
     * Appends entries to log.
     */
    public final void append(LogEntry[] logEntries) {
        if (!getInitialized() || getClosed()) {
            initialize();
        }
        synchronized (lockObject) {
            com.belvovio.parser.internal.c.a.e.s.io.d output = new com.belvovio.parser.internal.c.a.e.s.io.d();
            for (int index = 0; index < logEntries.length; index++) {
                byte[] bytes = formatEntryBytes(logEntries[index]);
                output.write(bytes, 0, bytes.length);
            }

            // All entries are gathered into one buffer first, so the batch costs one write and one
            // flush on a single file.
            writeBytes(this.getFileName(), output.toArray(), false);
        }
    }

    /**
     * Keeps the writer open across calls and reopens it only when r.e reports a different path.
     * With deleteExisting set, a failed delete is ignored and writing continues.
     */
    private void writeBytes(String path, byte[] bytes, boolean deleteExisting) {
        com.belvovio.parser.internal.c.a.e.i.n.g fileInfo = new com.belvovio.parser.internal.c.a.e.i.n.g(path);
        if (deleteExisting && fileInfo.b()) {
            try {
                fileInfo.e();
            } catch (RuntimeException e) {
                // just miss
            }
        }
        if ((writer != null) && !r.e(writer.getPath(), path)) {
            writer.close2();
            writer = null;
        }
        if (writer == null) {
            writer = new LogFileWriter(path);
        }
        writer.write(bytes);
        // Flushing after each write pushes every entry to the stream before the lock is released.
        writer.flush();
    }

    private void removePendingFile(String key) {
        pendingFiles.removeItemByKey(key);
    }

    /**
     * Makes cleanup.
     */
    @Override
    public void close() {
        super.close();
        synchronized (lockObject) {
            // remove all pending files
            Iterator iterator = pendingFiles.getKeys().iterator();
            while (iterator.hasNext()) {
                removePendingFile((String) iterator.next());
            }
            // The timer is stopped through a(...) before dispose and then cleared, so a second
            // close skips it.
            if (sessionTimer != null) {
                sessionTimer.a(com.belvovio.parser.internal.c.a.e.i.ah.l.a, com.belvovio.parser.internal.c.a.e.i.ah.l.a);
                sessionTimer.dispose();
                sessionTimer = null;
            }
        }
        // Clearing the field makes repeated close calls do nothing and lets writeBytes open a
        // fresh writer later.
        if (writer != null) {
            writer.close2();
            writer = null;
        }

    }

    /**
     * Stores state of writer which should be saved between writes.
     */
    static class LogFileWriter {
        private final n buffer = new n();
        private final String path;
        private final g createdTime = new g();
        private g lastActivity = new g();
        private c stream;

        final String getPath() {
            return path;
        }

        protected final void touchActivity() {
            g.bAM().F(lastActivity);
        }

        /**
         * Opens the stream right away, so constructing a writer fails when createStream fails;
         * createdTime and lastActivity are set from g values first.
         */
        LogFileWriter(String path) {
            this.path = path;
            g.bAM().F(this.createdTime);
            g.dRf.F(this.lastActivity);
            this.stream = openStream(false);
        }

        void write(byte[] bytes) {
            // A null stream, left behind by close2, turns write and flush into no-ops.
            if (this.stream == null) {
                return;
            }
            stream.write(bytes, 0, bytes.length);
            touchActivity();
        }

        void flush() {
            if (this.stream == null) {
                return;
            }
            stream.flush();
            touchActivity();
        }

        void close2() {
            if (this.stream == null) {
                return;
            }
            stream.close();
            this.stream = null;
        }

        /**
         * attemptsCount is 0 and maxAttempts is 3, so the guarded block runs exactly once: one
         * createStream call, and on p a second call after d.lN is called with i.e(getPath()).
         */
        protected final c openStream(boolean exclusive) {
            int sleepTime = 50;
            int attemptsCount = 0;
            if (attemptsCount < maxAttempts) {
                try {
                    try {
                        return createStream(exclusive);
                    } catch (p inner) {
                        // prepare the target directory and try once more
                        com.belvovio.parser.internal.c.a.e.i.n.d.lN(i.e(getPath()));
                        return createStream(exclusive);
                    }
                } catch (A inner1) {
                    // Exceptions of type A, including one thrown by the retry, reach the caller
                    // unchanged.
                    throw inner1;
                }
            }
            throw new AsposeException(StringDecoder.decode(new byte[]{}));
        }

        private c createStream(boolean exclusive) {
            int share = 1;
            // exclusive changes only the share argument, from 1 to 3; the other arguments, 6, 2
            // and bufferSize 1024, are fixed.
            if (exclusive) share = 3;
            return new c(getPath(), 6, 2, share, bufferSize);
        }

        private final int limit = 50;
        private final int maxAttempts = 3;
        private final boolean shared = true;
        private final boolean delayed = false;
        private final int bufferSize = 1024;
    }

}
