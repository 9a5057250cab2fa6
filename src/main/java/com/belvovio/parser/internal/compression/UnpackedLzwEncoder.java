package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.StatefulWriter;

/**
 * Кодировщик LZW, записывающий блоки без байта длины и без завершающего блока.
 */
class UnpackedLzwEncoder extends BufferedLzwEncoder {

    public UnpackedLzwEncoder(StatefulWriter bufferProcessor, int someBits) {
        // headerLength 0 means there is no length byte in front of each block.
        super(bufferProcessor, someBits, 0, 1, 0, null, -1);
    }

    @Override
    protected void writeBlock(int count) {
        this.getSink().write(getBlock(), count);
    }

    @Override
    protected void writeEnd() {
    }
}
