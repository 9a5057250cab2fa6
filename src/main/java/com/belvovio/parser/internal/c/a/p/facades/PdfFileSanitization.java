/*
 * Keeps the bound PDF bytes in a working stream and repairs them in place by trimming bytes before
 * the header marker, trimming bytes after the last end marker, and rebuilding the xref and
 * trailer. bindStream makes the input seekable and opens the working stream from it. recover
 * reopens it from the input and runs the enabled steps in the fixed order top, bottom, rebuild.
 * Each step replaces workingStream, so the next step and any save see its result. save copies
 * workingStream to the destination, and log collects one or two messages per step.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.c.a.p.internal.repair.LogProvider;
import com.belvovio.parser.internal.c.a.p.internal.repair.XrefRebuilder;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.saving.SaveTaskRunner;
import com.belvovio.parser.internal.c.a.p.internal.saving.StreamSaveTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Contains the methods for PDF file sanitizing: trimming data before the
 * header and after the end of file, and rebuilding the xref and trailer.
 */
public final class PdfFileSanitization extends SaveableFacade implements LogProvider {
    /**
     * inputStream is the bound source and is seekable once bindStream has run; workingStream holds
     * the current repaired bytes; ownedInputStream is set only when bindPdf opened a file by path,
     * so that close disposes only streams this facade created.
     */
    private Stream inputStream;
    private Stream workingStream;
    private Stream ownedInputStream;
    private GenericList<String> log;

    @Override
    public final List<String> getLog() {
        return GenericList.toJava(this.getLogInternal());
    }

    GenericList<String> getLogInternal() {
        return log;
    }

    private static final int notFoundIndex = -1;

    /**
     * Initializes a new instance of remove cruft facade.
     */
    public PdfFileSanitization() {
        super();

        // A fresh log per instance; the defaults below make recover trim both ends but skip the
        // xref rebuild.
        this.log = new GenericList<String>();

        this.setUseTrimTop(true);
        this.setUseTrimBottom(true);
        this.setUseRebuildXrefAndTrailer(false);
    }

    /**
     * Specifies whether "Trim top" will be applied
     */
    private boolean useTrimTop;

    public final boolean getUseTrimTop() {
        return useTrimTop;
    }

    public final void setUseTrimTop(boolean value) {
        useTrimTop = value;
    }

    /**
     * Specifies whether "Trim bottom" will be applied
     */
    private boolean useTrimBottom;

    public final boolean getUseTrimBottom() {
        return useTrimBottom;
    }

    public final void setUseTrimBottom(boolean value) {
        useTrimBottom = value;
    }

    /**
     * Specifies whether "Rebuild xref and trailer" will be applied
     */
    private boolean useRebuildXrefAndTrailer;

    public final boolean getUseRebuildXrefAndTrailer() {
        return useRebuildXrefAndTrailer;
    }

    public final void setUseRebuildXrefAndTrailer(boolean value) {
        useRebuildXrefAndTrailer = value;
    }

    /**
     * Performs saving a document to the file.
     */
    @Override
    public void save(String outputFile) {
        FileStream2 outputstream = new FileStream2(outputFile, 2);
        try {
            // The file stream is disposed in finally, so the file handle is released even when
            // copying the working stream throws.
            this.writeStream(outputstream);
        } finally {
            if (outputstream != null) {
                outputstream.dispose();
            }
        }
    }

    /**
     * Performs saving a document to the output stream.
     */
    @Override
    public void save(OutputStream outputStream) {
        StreamSaveTask task;

        // The two tasks differ only in the StreamSaveTask constructor used; both write the working
        // stream through writeStream when SaveTaskRunner runs them.
        if (MemoryExtender.isSwapEnabled()) {
            task = new StreamSaveTask(outputStream, InternalHelper.createStream("")) {
                @Override
                public void execute(Stream stream) {
                    PdfFileSanitization.this.writeStream(stream);
                }
            };
        } else {
            task = new StreamSaveTask(outputStream) {
                @Override
                public void execute(Stream stream) {
                    PdfFileSanitization.this.writeStream(stream);
                }
            };
        }
        SaveTaskRunner.runTask(task);
    }

    @Override
    void writeStream(Stream outputstream) {
        // Copies whatever workingStream holds now: the opened input if no repair step ran,
        // otherwise the last step's result; before any bind it is null.
        EngineDictReader.copy(workingStream, outputstream);
    }

    /**
     * Binds a source pdf document.
     */
    @Override
    public void bindPdf(String inputFile) {
        Stream iStream = new FileStream2(inputFile, 3, 1);
        bindStream(iStream);
        // Recorded after bindStream succeeds, so close disposes this file stream but never a
        // caller's stream.
        ownedInputStream = iStream;
    }

    /**
     * Binds a source pdf document.
     */
    @Override
    public void bindPdf(InputStream inputStream) {
        Stream iStream = Stream.fromJava(inputStream);
        bindStream(iStream);
    }

    @Override
    void bindStream(Stream iStream) {
        this.inputStream = iStream;

        // A non-seekable input is read fully into memory so that recover and the trim steps can
        // later rewind it to position 0.
        if (this.inputStream.canSeek()) {
            this.inputStream.setPosition(0L);
        } else {
            byte[] data = EngineDictReader.readBytes(this.inputStream);
            this.inputStream = new MemoryStream2(data, 0, data.length);
        }

        workingStream = EngineDictReader.open(this.inputStream);
    }

    /**
     * 'Binds a source pdf document.' is not supported for PdfFileSanitization
     * facade
     */
    public void bindPdf(Document srcDoc) {
        // This facade works on raw bytes, so binding an already parsed document is rejected.
        throw new NotSupportedException2();
    }

    /**
     * Recovers the bound Pdf file by applying the enabled trimming and
     * rebuilding steps.
     */
    @Override
    public final void recover() {
        if (inputStream.canSeek()) {
            inputStream.setPosition(0L);
        }

        // Reopening from the input discards results of trim or rebuild calls made directly before
        // recover, so the steps always start from the original bytes.
        workingStream = EngineDictReader.open(inputStream);

        if (this.getUseTrimTop()) {
            this.trimTop();
        }

        if (this.getUseTrimBottom()) {
            this.trimBottom();
        }

        if (this.getUseRebuildXrefAndTrailer()) {
            this.rebuildXrefAndTrailer();
        }
    }

    /**
     * Removes data from the top of the file.
     */
    @Override
    public final void trimTop() {
        rewindStream(workingStream);
        byte[] data = EngineDictReader.readBytes(workingStream);
        // Example: input "ab%PDF-1.4..." of 100 bytes gives startPos 2, and the new working stream
        // holds the 98 bytes starting at "%PDF-".
        int startPos = findHeaderOffset(data, "%PDF-");

        if (startPos >= 0) {
            getLogInternal().addItem("Removed data from top of file");
            workingStream = new MemoryStream2(data, startPos, data.length - startPos);
        } else {
            getLogInternal().addItem("Start of file not found");
        }
    }

    /**
     * Removes data from the bottom of the file.
     */
    @Override
    public final void trimBottom() {
        rewindStream(workingStream);
        byte[] data = EngineDictReader.readBytes(workingStream);
        // Searches from the end, so with several "%%EOF" markers (as after incremental updates)
        // the last one is kept and earlier sections survive.
        int endPos = findTrailerOffset(data, "%%EOF");

        if (endPos >= 0) {
            getLogInternal().addItem("Removed data from bottom of file");
            // Keeps the marker itself: with "%%EOF" at 200 in 210 bytes the stream holds 205
            // bytes, so anything after the marker, including a line break, is dropped.
            workingStream = new MemoryStream2(data, 0, endPos + "%%EOF".length());
        } else {
            getLogInternal().addItem("End of file not found");
        }
    }

    /**
     * Rebuilds Xref and Trailer of a Pdf file.
     */
    public final void rebuildXrefAndTrailer() {
        getLogInternal().addItem("Generating xref started");

        rewindStream(workingStream);

        MemoryStream2 outputstream = new MemoryStream2();

        // The rebuilt file goes into a new in-memory stream that becomes the working stream; the
        // previous working stream is left unread afterwards.
        XrefRebuilder.rebuild(workingStream, outputstream);

        workingStream = outputstream;

        getLogInternal().addItem("Generating xref completed");
    }

    private void rewindStream(Stream stream) {
        // Non-seekable streams are left at their current position; callers then read from wherever
        // it is.
        if (stream.canSeek()) {
            stream.setPosition(0L);
        }
    }

    /**
     * Closes the Facades of a Pdf file.
     */
    @Override
    public void close() {
        // Supplied streams are dropped without being closed; whoever supplied them keeps ownership.
        // A file stream opened by this facade is closed here.
        if (ownedInputStream != null) {
            ownedInputStream.dispose();
            ownedInputStream = null;
        }
        // Dropping both references means writeStream and the repair steps need a new bind before
        // use.
        inputStream = null;
        workingStream = null;
        super.close();
    }

    private static int findHeaderOffset(byte[] data, String targetData) {
        byte[] bytesToCheck = new byte[targetData.length()];
        // Tries start offsets 0 through data.length minus the target length minus one and returns
        // the first match; data shorter than the target gives no iterations and -1.
        for (int i = 0; i < data.length - targetData.length(); i++) {
            for (int j = 0; j < targetData.length(); j++) {
                bytesToCheck[j] = data[i + j];
            }
            // The window is decoded with the helper's encoding and compared ordinally, so the
            // match is case-sensitive and exact.
            if (StringHelper.equalsOrdinal(EncodingHelper.getEncoding().getString(bytesToCheck), targetData)) {
                return i;
            }
        }
        return -1; // not found
    }

    private static int findTrailerOffset(byte[] data, String targetData) {
        byte[] bytesToCheck = new byte[targetData.length()];
        // Walks start offsets backward from data.length minus the target length down to 1,
        // returning the last occurrence; offset 0 is not examined.
        for (int i = data.length - targetData.length(); i > 0; i--) {
            for (int j = 0; j < targetData.length(); j++) {
                bytesToCheck[j] = data[i + j];
            }
            if (StringHelper.equalsOrdinal(EncodingHelper.getEncoding().getString(bytesToCheck), targetData)) {
                return i;
            }
        }
        return -1; // not found
    }
}
