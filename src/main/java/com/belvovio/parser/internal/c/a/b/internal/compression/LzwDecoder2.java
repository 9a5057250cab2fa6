package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;

/**
 * Decodes LZW codes into bytes and can stop mid-string, resuming the rest on the next call.
 */
public abstract class LzwDecoder2 extends LzwBase
{
    /** Decompression table. */
    private LzwTableEntry[] table;

    /** Size of decompression table. */
    private int tableSize;

    /** Root table size (2^TableBitSize). */
    private int rootCodeCount;

    /** The previous code */
    private int previousCode;

    /** Position of the last entry */
    private int lastEntry;

    /**
     * Number of bytes of the last string that did not fit into the previous output buffer.
     */
    private int pendingLength;

    private boolean atStart = true;
    
    protected LzwDecoder2(int tableBitsSize, int packMode) 
    {
        super(tableBitsSize, packMode);
    }

    public void reset()
    {
    }

    /**
     * Creates and initializes the lzw table entries.
     * @param length The length of the table.
     * @return The entries.
     */
    private static LzwTableEntry[] createTable(int length)
    {
      	LzwTableEntry[] result = new LzwTableEntry[length];
      	for (int i = 0; i < length; i++)
        {
      		result[i] = new LzwTableEntry();
      	}
      	return result;
    }

    /**
     * Decodes data from LZW compressed stream to plain binary stream.
     * @param outBuffer The output buffer.
     * @param count Amount of the data to decode.
     */
    public DecodeResult decode(byte[] outBuffer, int count)
    {
      	String error = null;
        boolean success = true;
        int offset = 0;
    	// The stream must open with the clear code, so the table is created only here.
    	if (this.atStart)
        {
    		DecodeResult dataResult = this.readFirstCode().copy();
    		success = dataResult.success;
    		if (!success)
            {
    			error = dataResult.error;
    		}
    		else
            {
    			int firstCode = dataResult.value; 
    	        if (firstCode == this.getClearCode())
                {
    	            // The code to initialize all compression tables.
    	            this.resetOnClear();
    	            // The table holds only added strings, up to 4096 codes minus the reserved
    	            // ones.
    	            this.table = createTable(4096 - this.getFirstFreeCode());
    	            this.tableSize = 0;
    	            this.previousCode = -1;
    	            this.rootCodeCount = 1 << this.getTableBits();
    	        }
    	        else if (firstCode == this.getEndCode())
                {
    	            // The code to indicate end of information - no more data.
    	            count = 0;
    	        }
    	        else
                {
    	            success = false;
    	            error = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
    	        }
    		}
      	    this.atStart = false;
      	}
    	else
        {
      	    int[] ref = new int[] {offset};
      	    // Bytes left over from the previous call are written first, at the start of the
      	    // buffer.
      	    this.flushPending(outBuffer, ref, count);
            offset = ref[0];
      	}

    	if (success)
        {
            while (offset < count)
            {
                // The width is checked before each read so that the next code is read with the
                // right number of bits.
                if (this.tableSize >= this.getTableLimit())
                {
                    // Dictionary size has reached current limit. Increase
                    // current size by one and adjust limits.
                    this.increaseCodeSize();
                }

                DecodeResult codeResult = this.readCode().copy();
                success = codeResult.success;
                if (!success)
                {
                    error = codeResult.error;
                    break;
                }

                int code = codeResult.value;

                if (code == this.getClearCode())
                {
                    // Resort to start position
                    this.resetOnClear();
                    this.previousCode = -1;
                    this.tableSize = 0;
                }
                else if (code == this.getEndCode())
                {
                    break;
                }
                else if (code < this.getClearCode())
                {
                    // The next compressed code is from initial table and represents a single byte.
                    byte value = (byte)code;

                    // Put into the output buffer.
                    outBuffer[offset++] = value;

                    // Maintain decompressor's dictionary - add new string from the previous code
                    // and current code.
                    int[] ref = new int[] { this.tableSize };
                    addEntry(value, this.table, ref, this.previousCode, this.rootCodeCount);
                    tableSize = ref[0];
                    this.previousCode = code;
                }
                else
                {
                    // The next code is not from the initial table. It is from the table of strings
                    // and represents a new string.
                    int tableIndex = code - this.getFirstFreeCode();
                    // Index less than tableSize means the string is already known.
                    if (tableIndex < this.tableSize)
                    {
                        // The next code is already present in the table.
                        int[] offsetRef = new int[] { offset };
                        byte value = writeEntry(tableIndex, outBuffer, offsetRef, count);
                        offset = offsetRef[0];

                        // Put the new string in the table.
                        int[] ref = new int[] { this.tableSize };
                        addEntry(value, this.table, ref, this.previousCode, this.rootCodeCount);
                        tableSize = ref[0];
                    }
                    else
                    {
                        // The code is not in the table yet: it is the previous string followed by its first byte.
                        tableIndex = this.tableSize;

                        // This is the code-not-yet-in-table case: the new string is the previous
                        // one plus its own first byte.
                        if (this.previousCode >= this.rootCodeCount)
                        {
                            LzwTableEntry previousEntry = this.table[this.previousCode - this.rootCodeCount].copy();

                            // Add the new entry.
                            int[] ref = new int[] { this.tableSize };
                            addEntry(previousEntry.firstByte, this.table, ref, this.previousCode, this.rootCodeCount);
                            tableSize = ref[0];
                        }
                        else if (this.previousCode >= 0)
                        {
                            // Write simple entry
                            int[] ref = new int[] { this.tableSize };
                            addEntry((byte)this.previousCode, this.table, ref, this.previousCode, this.rootCodeCount);
                            tableSize = ref[0];
                        }
                        else
                        {
                            // Such a code cannot follow a clear code, since no previous string
                            // exists.
                            error = "The first compressed code is incorrect. String table is not created yet.";
                            success = false;
                            break;
                        }

                        int[] offsetRef = new int[] { offset };
                        writeEntry(this.tableSize - 1, outBuffer, offsetRef, count);
                        offset = offsetRef[0];
                    }

                    // This is the next previous code
                    this.previousCode = this.rootCodeCount + tableIndex;
                }
            }
        }
      	DecodeResult result = new DecodeResult();
        result.success = success;
      	result.value = offset;
      	result.error = error;
      	return result;
	}

    /**
     * Reads the first LZW code
     * @return The code.
     */
    protected DecodeResult readFirstCode()
    {
    	return this.readCode().copy();
    }

    /**
     * Reads the next LZW code.
     * @return The next LZW code.
     */
    protected abstract DecodeResult readCode();

    /**
     * Adds the entry to decompression table.
     * @param value The next byte.
     * @param table The LZW decompression table.
     * @param tableSizeRef The count of entries in the table.
     * @param code The previous code.
     * @param tableShift Size of table ( 2^TableBitsSize )
     */
    private static void addEntry(byte value, LzwTableEntry[] table, int[] tableSizeRef, int code, int tableShift)
    {
      	// Once the table is full, new strings are dropped without error.
      	if (tableSizeRef[0] < table.length)
        {
      		if (code >= tableShift)
            {
      			LzwTableEntry lastEntry = table[code - tableShift].copy();

        		LzwTableEntry entry = new LzwTableEntry();
      			entry.value = value;
			    entry.length = lastEntry.length + 1;
			    // Each entry stores its distance back to its prefix entry, so strings are read
			    // back by walking toward index 0.
			    entry.prefixDistance = tableSizeRef[0] - (code - tableShift);
			    entry.firstByte = lastEntry.firstByte;

			    entry.copyTo(table[tableSizeRef[0]++]);

      		}
      		else if (code >= 0)
            {
                LzwTableEntry entry = new LzwTableEntry();

      		    entry.value = value;
                // For a root prefix the distance points below 0, which ends the backward walk.
                entry.prefixDistance = tableSizeRef[0] + code + 1;
                entry.length = 1;
                entry.firstByte = (byte)code;

                entry.copyTo(table[tableSizeRef[0]++]);
      		}
      	}
    }

    /**
     * Writes the pending tail of the sequence.
     * @param data The binary data.
     * @param offsetRef The initial offset in decoded data.
     * @param count The count of required data.
     */
    private void flushPending(byte[] data, int[] offsetRef, int count)
    {
      	if (this.pendingLength > 0)
        {
      	    LzwTableEntry entry = this.table[this.lastEntry].copy();

      	    int entryIndex = this.lastEntry;
      	    int itemsSkipped = 0;
			// Tail bytes beyond count stay pending; the walk skips them and counts how many
			// remain.
			while (this.pendingLength > count)
            {
	            this.pendingLength--;
	            entryIndex -= entry.prefixDistance;
	            itemsSkipped++;

	            if (entryIndex < 0)
                {
	              	break;
	            }

	            this.table[entryIndex].copyTo(entry);
	        }

	        // Bytes are filled from the back, because the chain yields the string last byte first.
	        offsetRef[0] = this.pendingLength - 1;
	        while (offsetRef[0] >= 0)
            {
	            data[offsetRef[0]--] = entry.value;

	            entryIndex -= entry.prefixDistance;

	            if (entryIndex < 0)
                {
		            break;
		        }

	            table[entryIndex].copyTo(entry);
	        }

	        offsetRef[0] = this.pendingLength;
	        // What stays pending is the skipped part, written on a later call.
	        this.pendingLength = itemsSkipped;
      	}
    }

    /**
     * Writes the entry to the output.
     * @param tableIndex Index of resource in a table.
     * @param data The output data.
     * @param offsetRef The offset in output.
     * @param count The amount of required data.
     * @return The first byte written.
     */
    private byte writeEntry(int tableIndex, byte[] data, int[] offsetRef, int count)
    {
      	// Copy the string byte by byte from the string table.
      	LzwTableEntry entry = this.table[tableIndex].copy();

      	int entryIndex = tableIndex;
      	// position is the index of the last byte; a string of length n occupies n+1 bytes counting
      	// firstByte.
      	int position = offsetRef[0] + entry.length;
	    // amount of written data. Used to adjust offset further.
	    int written = entry.length + 1;
      	// If the string runs past count, only its head is written now and the tail is kept
      	// pending.
      	if (position >= count)
        {
	          this.pendingLength = position - count + 1;
	          written -= this.pendingLength;
	          this.lastEntry = tableIndex;

    		  // Skip the bytes that do not fit into the output.
    		  while (position >= count)
              {
	    	    position--;
	    	    entryIndex -= entry.prefixDistance;
	    	    if (entryIndex < 0)
                {
	    		  break;
	    	    }

	    	    this.table[entryIndex].copyTo(entry);
    		  }
      	}
        else
        {
        	this.pendingLength = 0;
	    	data[position--] = entry.value;
    		entryIndex -= entry.prefixDistance;
    	}

    	// Write the remaining bytes.
      	while (entryIndex >= 0)
        {
    		this.table[entryIndex].copyTo(entry);
      		data[position--] = entry.value;
    		entryIndex -= entry.prefixDistance;
      	}

    	// Write the first byte of the string.
    	data[offsetRef[0]] = entry.firstByte;
    	offsetRef[0] += written;
    	return entry.firstByte;
    }
}
