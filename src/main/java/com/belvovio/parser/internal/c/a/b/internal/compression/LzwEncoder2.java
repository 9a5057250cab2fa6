package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
 * Class for compressing data using the Lempel-Ziv-Welch algorithm.
 */
public abstract class LzwEncoder2 extends LzwBase
{
    private static final int MAX_CODE = 0xfff;
    private int entryCount = -1;
    private int rootCount;
    private int stride;
    private int[] hashTable;
    private int nextOffset;
    private boolean started;
    private int currentPrefix;

    private final ScanlineWriter output;

    /**
     * Initializes a new instance of the {@link LzwEncoder2} class.
     * @param output The buffer processor (should not be null).
     * @param tableBitsSize The size of initial table in bits.
     * Supported values: 1..8.
     * <c>4</c> interprets as 4 bits, table size is 16 items, code size is 5 bits.
     * @param packMode The code packing mode.
     */
    protected LzwEncoder2(ScanlineWriter output, int tableBitsSize, int packMode)
    {
        super(tableBitsSize, packMode);

        if (output == null)
        {
            throw new ArgumentNullException2("bufferProcessor");
        }

        this.output = output;
    }

    /**
     * Gets the output.
     */
    protected ScanlineWriter getOutput()
    {
      	return this.output;
    }

    /**
     * Starts encoding.
     * The method should be called before actual encoding.
     */
    public void startEncoding()
    {
    	// One bit more than the table size is required to create new codes in the encoding table.
    	this.setCodeSize(this.getTableBits() + 1);

      	this.rootCount = (1 << this.getTableBits());
      	// stride is rootCount + 1: cell 0 of a row holds the prefix's code and cells 1..rootCount
      	// the links for each next byte.
      	this.stride = this.rootCount + 1;

    	this.resetDictionary();
    	this.updateTableLimit();
    	this.started = false;
    }

    /**
     * Emits the final code.
     * @param code The final code value.
     */
    public void emitFinalCode(int code)
    {
    	// Emits the code of the string still being matched; the argument is not used here.
    	this.packCode(this.hashTable[this.currentPrefix]);
    }

    /**
     * Encodes the bytes.
     * @param binaryData The binary data.
     * @param count The number of bytes to encode.
     */
    public void encode(byte[] binaryData, int count)
    {
        if (binaryData == null)
        {
            throw new ArgumentNullException2("values");
        }

      	// entryCount stays -1 until startEncoding has allocated the table.
      	if (this.entryCount == -1)
        {
      		throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
      	}

      	if (count > 0)
        {
    		int dataIndex = 0;

            if (!this.started)
            {
                // The clear code is sent once, before the first code, as the decoder expects.
                this.packCode(this.getClearCode());
                this.currentPrefix = (binaryData[0] & MAX_BYTE_VALUE) * this.stride;
                dataIndex++;
                this.started = true;
            }

    		while (dataIndex < count)
            {
    			// Optimized version of "currentPrefix+nextChar"
    			int index = (binaryData[dataIndex++]&MAX_BYTE_VALUE) + this.currentPrefix + 1;

    			int hashOffset = this.hashTable[index];

                // A nonzero cell is the distance to the row of the longer string; 0 means no entry
                // yet, since no link points to its own cell.
                if (hashOffset != 0)
                {
                    // found entry
                    this.currentPrefix = index + hashOffset;
                }
                else
                {
                    // entry does not exists. Add new one
                    this.hashTable[index] = this.nextOffset - index;
                    // The new row's cell 0 gets the next free code number.
                    this.hashTable[this.nextOffset] = this.getFirstFreeCode() + this.entryCount++;
                    this.nextOffset = (this.rootCount + this.entryCount) * this.stride;
                    this.packCode(this.hashTable[this.currentPrefix]);
                    // The width grows once the codes no longer fit the current size.
                    if (this.entryCount > this.getTableLimit())
                    {
                        this.increaseCodeSize();
                    }

                    // At 12 bits with a full table a clear code is sent and the table is rebuilt.
                    if ((this.getCodeSize() == MAX_CODE_BITS) && (this.entryCount == this.getTableLimit()))
                    {
                        this.packCode(this.getClearCode());

                        // The code to initialize all compression tables.
                        this.resetOnClear();

                        this.resetDictionary();
                    }

                    // Start a new prefix with the current byte.
                    this.currentPrefix = (binaryData[dataIndex - 1] & MAX_BYTE_VALUE) * this.stride;
                }
        	}
      	}
    }

    /**
     * Encoder processes each 8-bit byte and returns a variable-length
     * code. This code is packed to the output buffer.
     * @param code The current code.
     */
    protected abstract void packCode(int code);

    /**
     * Resets the dictionary.
     */
    private void resetDictionary()
    {
        if (this.hashTable == null)
        {
            // Room for MAX_CODE rows; it is allocated once and cleared on later resets.
            this.hashTable = new int[MAX_CODE * this.stride];
        }
        else
        {
            // Reset table
            ArrayUtils.clear(this.hashTable, 0, this.hashTable.length);
        }

        // Put single values in the table
        for (int i = 0; i < this.rootCount; i++)
        {
            // Root codes equal their byte values, one row per byte.
            this.hashTable[this.stride * i] = i;
        }

        this.entryCount = 0;
        this.nextOffset = this.rootCount * this.stride;
    }
}
