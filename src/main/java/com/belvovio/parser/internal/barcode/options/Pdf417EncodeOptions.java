/*
 * Holds PDF417 encoding settings: error level, text and compaction choices, minimum column and row
 * counts, segmentation, text encoding, an error-correction word count and a Code 128 emulation
 * mode, on top of the inherited base settings. Both constructors apply the same defaults for error
 * level, compaction mode and emulation mode; the second one also sets byte compaction and converts
 * a Java Charset into the Encoding type used by the other option classes. Pdf417ExtendedOptions
 * builds on this class and reaches these defaults through its own constructors.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128Emulation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417CompactionMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417ErrorLevel;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;

import java.nio.charset.Charset;

public class Pdf417EncodeOptions extends BaseEncodeOptions {

    private Pdf417ErrorLevel errorLevel;
    /**
     * encodeAsText, compactionMode and byteCompaction are three separate settings; nothing here
     * reconciles them, so a caller can set byteCompaction to true while compactionMode stays AUTO.
     */
    private boolean encodeAsText;
    private Pdf417CompactionMode compactionMode;
    private int minColumns;
    private int minRows;
    private boolean segmented;
    private Encoding encoding;
    /**
     * Stored alongside the errorLevel enum as a separate int that defaults to 0.
     */
    private int ecWordCount;
    private boolean byteCompaction;
    private Code128Emulation emulationMode;

    /**
     * Presets errorLevel to LEVEL_0, compactionMode to AUTO and emulationMode to NONE; minColumns,
     * minRows and ecWordCount start at 0, the booleans at false and encoding at null.
     */
    public Pdf417EncodeOptions() {
        errorLevel = Pdf417ErrorLevel.LEVEL_0;
        compactionMode = Pdf417CompactionMode.AUTO;
        emulationMode = Code128Emulation.NONE;
    }

    /**
     * Calls this() first so the three defaults are in place before byteCompaction and encoding are
     * set; the charset goes through Encoding.fromJava, and its result is stored as returned.
     */
    public Pdf417EncodeOptions(boolean byteCompaction, Charset charset) {
        this();
        this.byteCompaction = byteCompaction;
        this.encoding = Encoding.fromJava(charset);
    }

    public Pdf417ErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(Pdf417ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
    }

    public boolean isEncodeAsText() {
        return encodeAsText;
    }

    public void setEncodeAsText(boolean encodeAsText) {
        this.encodeAsText = encodeAsText;
    }

    public Pdf417CompactionMode getCompactionMode() {
        return compactionMode;
    }

    public void setCompactionMode(Pdf417CompactionMode compactionMode) {
        this.compactionMode = compactionMode;
    }

    public int getMinColumns() {
        return minColumns;
    }

    public void setMinColumns(int minColumns) {
        this.minColumns = minColumns;
    }

    public int getMinRows() {
        return minRows;
    }

    public void setMinRows(int minRows) {
        this.minRows = minRows;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public int getEcWordCount() {
        return ecWordCount;
    }

    public void setEcWordCount(int ecWordCount) {
        this.ecWordCount = ecWordCount;
    }

    public boolean isByteCompaction() {
        return byteCompaction;
    }

    public void setByteCompaction(boolean byteCompaction) {
        this.byteCompaction = byteCompaction;
    }

    public Code128Emulation getEmulationMode() {
        return emulationMode;
    }

    public void setEmulationMode(Code128Emulation emulationMode) {
        this.emulationMode = emulationMode;
    }
}
