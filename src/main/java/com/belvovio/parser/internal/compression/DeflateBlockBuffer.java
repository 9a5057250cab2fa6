package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.imaging.BaseStream;

/**
 * Буфера блока "Deflate".
 */
class DeflateBlockBuffer {

    /**
     * Only prefixes longer than this are dropped when the buffer is compacted.
     */
    private static final int SHIFT_THRESHOLD = 0x20000;
    private static final int MAX_BUFFER_SIZE = 0x40000;

    /**
     * Основной обработчик для данных.
     */
    private final DeflateEncoder encoder;

    private byte[] buffer;
    private int length;
    /**
     * Признак того, что обработан последний блок.
     */
    private boolean lastBlock;
    /**
     * Возвращает или устанавливает смещение начала данных блока.
     */
    private int windowStart;

    final byte[] getBuffer() {
        return this.buffer;
    }

    private void setBuffer(byte[] value) {
        this.buffer = value;
    }

    /**
     * Возвращает признак того, что обработан последний блок.
     *
     * @return Правда, если этот блок является окончательным; ложь, если еще есть блоки.
     */
    final boolean isLastBlock() {
        return this.lastBlock;
    }

    private void setLastBlock(boolean value) {
        this.lastBlock = value;
    }

    /**
     * Возвращает или устанавливает смещение начала данных блока.
     */
    final int getWindowStart() {
        return this.windowStart;
    }

    private void setWindowStart(int value) {
        this.windowStart = value;
    }

    /**
     * Конструктор {@link DeflateBlockBuffer}.
     *
     * @param outputStream Поток вывода.
     */
    public DeflateBlockBuffer(BaseStream outputStream) {
        this.encoder = new DeflateEncoder(outputStream);
    }

    final void allocate(long maxBlockSize) {
        this.encoder.reset();
        this.setBuffer(new byte[(int) maxBlockSize]);
    }

    /**
     * Обрабатывает очередной блок данных.
     *
     * @return Длина данных в буфере; 0, если последний блок уже обработан.
     */
    final int compressBlock() {
        if (this.isLastBlock()) {
            return 0;
        }
        int prevLength = this.length;
        int[] offsetRef = {this.length};
        int flags = this.encoder.compress(this.getBuffer(), offsetRef);
        this.length = offsetRef[0];
        // The last block is marked by flag bit 0, or by the encoder not reporting that it
        // finished.
        this.setLastBlock((flags & 0x1) == 0x01 || !this.encoder.isFinished());

        // When the data grows past the limit, the first half of the previous length is dropped and
        // the rest moved to the front. For example, prevLength 300000 drops 150000 bytes.
        if (prevLength > 0 && this.length > DeflateBlockBuffer.MAX_BUFFER_SIZE) {
            int half = prevLength / 2;
            int shift = half > DeflateBlockBuffer.SHIFT_THRESHOLD ? half : 0;
            if (shift > 0) {
                System.arraycopy(this.getBuffer(), shift, this.getBuffer(), 0, this.length - shift);
                this.length -= shift;
            }
            // windowStart is where this block's new data begins after any shift.
            this.setWindowStart(prevLength - shift);
        } else {
            this.setWindowStart(prevLength);
        }
        return this.length;
    }

    final void write(byte[] buffer, int offset, int count) {
        this.encoder.write(buffer, offset, count);
    }
}
