package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.imaging.drawing.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.drawing.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.LayerState;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.imaging.drawing.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * Encapsulates scan Huffman encoding routines.
 */
public class ScanlineWriter {

    /// <summary>
    /// The frequencies
    /// </summary>
    private final long[][] frequencies = new long[4][];

    /// <summary>
    /// The Huffman tables.
    /// </summary>
    private final HuffmanTable[] tables = new HuffmanTable[4];

    /**
     * The encoder state.
     */
    private LayerState encoderState;

    /**
     * The raw writer.
     */
    private BitWriter rawWriter;

    /// <summary>
    /// Initializes a new instance of the <see cref="ScanlineWriter"/> class.
    /// </summary>
    /// <param name="encoderState">The encoder state.</param>
    /// <param name="rawDataWriter">The raw data writer.</param>
    /// <exception cref="ArgumentNullException">
    /// encoderState
    /// or
    /// rawDataWriter
    /// </exception>
    public ScanlineWriter(LayerState encoderState, BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }

        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }

        this.encoderState = encoderState;
        this.rawWriter = rawDataWriter;
    }

    /// <summary>
    /// Allocates the histograms.
    /// </summary>
    public final void allocateFrequencies() {
        JpegScanHeader current = encoderState.getCurrent();
        int i = 0;
        for (i = 0; i < current.componentIds.length; i++) {
            int slot = encoderState.getFilter().getComponents()[current.componentIds[i]].getBlockSize() & 0xFF;
            // Histograms are created once per selector and kept, so counts from earlier calls stay
            // in them; slot 256 is left for createTable's dummy symbol.
            if (this.frequencies[slot] == null) {
                this.frequencies[slot] = new long[257];
            }
        }
    }

    /// <summary>
    /// Updates histogram statistics with the specified block.
    /// </summary>
    /// <param name="block">The block.</param>
    public final void countBlock(short[] block) {
        JpegScanHeader current = encoderState.getCurrent();
        // Reads getFrameCount() entries, so block must be at least that long.
        for (int i = 0; i < encoderState.getFrameCount(); i++) {
            int componentIndex = current.getPredictors()[i];
            DecodeParams component = encoderState.getFilter().getComponents()[componentIndex];
            countCategory(block[i], this.frequencies[component.getBlockSize() & 0xFF]);
        }
    }

    /**
     * Updates DC(Direct Current) category histogram statistics with the specified
     * block.
     *
     * @param block The block.
     */
    public final void countDc(short block) {
        // Always uses component 0's table slot.
        DecodeParams component = encoderState.getFilter().getComponents()[0];
        countCategory(block, this.frequencies[component.getBlockSize() & 0xFF]);
    }

    /**
     * Builds the Huffman tables.
     *
     * @return The Huffman tables.
     */
    public final HuffmanTable[] buildTables() {
        List<HuffmanTable> result = new List<HuffmanTable>();

        // check has four slots, so selectors must be 0 to 3; each distinct selector gets one table
        // with class 0 and its selector as id.
        boolean[] check = new boolean[4];

        JpegScanHeader current = encoderState.getCurrent();
        for (int i = 0; i < current.componentIds.length; i++) {
            int value = current.componentIds[i];
            byte selector = encoderState.getFilter().getComponents()[value].getBlockSize();
            if (!check[selector & 0xFF]) {
                HuffmanTable table = ScanEncoderBase.createTable(this.frequencies[selector & 0xFF]);

                table.setTableClass((byte) 0x00);
                table.setTableId(selector);
                result.addItem(table);
                check[selector & 0xFF] = true;
            }
        }

        return result.toArray(new HuffmanTable[0]);
    }

    /**
     * Selects the pre-computed Huffman tables for the scan from the frame
     * Huffman table dictionary.
     */
    public final void selectTables() {

        for (int i = 0; i < encoderState.getFrameCount(); i++) {
            int componentIndex = encoderState.getCurrent().getPredictors()[i];
            DecodeParams component = encoderState.getFilter().getComponents()[componentIndex];

            Iterator iterator = encoderState.getSegmentsByByte().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // The first table whose id equals the component's selector wins; without a
                    // match, the slot keeps its previous table.
                    if (table != null && table.getTableId() == component.getBlockSize()) {
                        tables[component.getBlockSize() & 0xFF] = table;
                        break;
                    }
                }
            } finally {
                // Runs after the break as well, so the iterator is disposed on every path.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Flushes internal bit buffers (add padding if necessary)
     */
    public final void flush() {
        rawWriter.flush();
    }

    /// <summary>
    /// Writes the specified block
    /// </summary>
    /// <param name="block">The block.</param>
    public final void writeBlock(short[] block) {
        JpegScanHeader current = encoderState.getCurrent();
        // One value per entry of block; getPredictors() must have at least block.length entries.
        for (int i = 0; i < block.length; i++) {
            int componentIndex = current.getPredictors()[i];
            DecodeParams component = encoderState.getFilter().getComponents()[componentIndex];
            writeCoefficient(block[i], this.tables[component.getBlockSize() & 0xFF]);
        }
    }

    /// <summary>
    /// Writes a DC(Direct Current) value
    /// </summary>
    /// <param name="block">The block.</param>
    public final void writeDc(short block) {
        DecodeParams component = encoderState.getFilter().getComponents()[0];
        writeCoefficient(block, this.tables[component.getBlockSize() & 0xFF]);
    }

    /**
     * Updates histogram with value category count.
     *
     * @param value     The value.
     * @param histogram The histogram.
     */
    private static void countCategory(short value, long[] histogram) {
        // Category is the bit count of the magnitude: -5 gives 3, and 0 gives 0.
        int v = value;
        if (v < 0) {
            v = -v;
        }

        int category = 0;
        while (v != 0) {
            category++;
            v = v >> 1;
        }

        histogram[category]++;
    }

    /// <summary>
    /// Write a Huffman code.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <param name="table">The Huffman table.</param>
    private void writeCoefficient(short value, HuffmanTable table) {
        int v = value;
        // Negative values are written as value - 1 in category bits: -5 becomes -6, whose low 3
        // bits are 010, while +5 is 101.
        int bits = value;
        if (v < 0) {
            v = -v;
            bits--;
        }

        int category = 0;
        while (v != 0) {
            category++;
            v = v >> 1;
        }

        this.rawWriter.writeBits(table.getCodeByValue()[category], table.getCodeLengthByValue()[category]);
        // Category 0 writes only the Huffman code, with no extra bits.
        if (category != 0) {
            this.rawWriter.writeBits(bits, category);
        }
    }
}
