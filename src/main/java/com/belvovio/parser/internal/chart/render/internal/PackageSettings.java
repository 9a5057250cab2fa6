/*
 * Chooses where output is buffered. With a non-empty folder path, openOutput creates a uniquely
 * named .tmp file in that folder and records it; otherwise it returns an in-memory stream. cleanup
 * later closes and deletes the recorded files, so it must run after callers finish with their
 * sinks. Memory streams are never recorded.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.ArrayList;

public final class PackageSettings {

    private ArrayList<TempFileEntry> tempFiles = new ArrayList<TempFileEntry>();
    private String path;

    public PackageSettings(String str) {
        this.path = str;
    }

    /**
     * Each call with a path makes a separate file named from a new unique id, so repeated calls
     * never share a file.
     */
    public final DataSink openOutput() throws Exception {
        Object obj = null;
        if (NullChecks.isNotNullOrEmpty(path)) {
            Object obj2 = PathUtil.combine(path, StringFormatter.format("{0}.tmp", UniqueId.newId()));
            obj = new FileDataSource((String) obj2, 2, 3);
            ListUtil.add(tempFiles, new TempFileEntry((FileDataSource) obj, (String) obj2));
            return (DataSink) obj;
        }

        return (DataSink) (new MemoryStream2());
    }

    public final void cleanup() throws Exception {
        for (TempFileEntry next : tempFiles) {
            next.getStream().close();
            ColorPalette3.deleteFile(next.getPath());
        }
    }

    public final boolean usesTempFile() {
        return NullChecks.isNotNullOrEmpty(path);
    }

    /**
     * Keeps each temp file's stream together with its path so cleanup can close the stream before
     * deleting the file.
     */
    static final class TempFileEntry {

        private FileDataSource stream;
        private String path;

        TempFileEntry(FileDataSource fileDataSource, String str) {
            stream = fileDataSource;
            path = str;
        }

        public final FileDataSource getStream() {
            return stream;
        }

        public final String getPath() {
            return path;
        }
    }
}
