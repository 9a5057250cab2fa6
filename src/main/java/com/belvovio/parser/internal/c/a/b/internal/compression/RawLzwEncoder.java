package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;

/** 
 * Lempel-Ziv-Welch encoder that writes the packed codes without block headers or terminator.
 * 
 * <para>The compression algorithm:
 * <code>
 * STRING = get input symbol;<br/>
 * while there are still input symbols do<br/>
 *   {<br/>
 *    SYMBOL = get input symbol;<br/>
 *    if STRING + SYMBOL is in the string table
 *    then STRING = STRING + SYMBOL;<br/>
 *    else<br/>
 *     {<br/>
 *      output the code for STRING;<br/>
 *      add STRING + SYMBOL to the string table;<br/>
 *      STRING = SYMBOL;<br/>
 *     }<br/>
 *   }<br/>
 *  output the code for STRING;<br/>
 * </code>
 * </para>
 * This class is not thread-safe.
 */
public class RawLzwEncoder extends BlockLzwEncoder 
{
    /**
     * Initializes a new instance of the {@link RawLzwEncoder} class.
     * @param bufferProcessor The buffer processor.
     * @param tableBitsSize The size of the initial table in bits.
     */
    public RawLzwEncoder(ScanlineWriter bufferProcessor, int tableBitsSize)
    {
        // A header size of 0 puts data at index 0 of the block buffer, so blocks carry only data
        // bytes.
        super(bufferProcessor, tableBitsSize, 0, 1);
    }

    /**
     * Writes the buffered bytes without a block header.
     * @param indices The number of bytes to write.
     */
    @Override protected void writeBlock(int indices)
    {
        // Writes only the data; no length byte is emitted.
        this.getOutput().writeBytes(this.getBlockBuffer(), indices);
    }

    /**
     * No terminator is written.
     */
    @Override protected void writeTerminator()
    {
    }
}
