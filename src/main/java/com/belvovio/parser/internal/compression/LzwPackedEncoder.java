package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.RenderOptions;

/**
 * Читает данные из потока блоками размером с буфер.
 */
class LzwPackedEncoder extends RenderContext2 {

    /**
     * The stream is read in chunks the size of the buffer.
     */
    public LzwPackedEncoder(BaseStream baseStream, int someBits) {
        super(baseStream, someBits, 1, 0);
    }

    /**
     * Считайте один или несколько байтов из потока.
     *
     * @return Результат с количеством прочитанных байтов.
     */
    @Override
    protected RenderOptions readSymbol() {
        // The read count is returned as is, so end of stream comes through in index in whatever
        // form the stream's read reports it.
        int bytesReplied = this.getStream().read(this.getBuffer(), 0, this.getBuffer().length);
        RenderOptions result = new RenderOptions();
        result.enabled = true;
        result.index = bytesReplied;
        return result;
    }
}
