package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentNullException;

/**
 * Класс LZW-энкодера.
 */
class BufferedLzwEncoder extends LzwEncoder {

    /**
     * The maximum number of data bytes in one block. The array adds headerLength bytes in front
     * for the length.
     */
    private static final int MAX_BLOCK_LENGTH = 255;

    /**
     * Буфер текущего блока данных.
     */
    private final byte[] block;
    /**
     * Текущее количество неполных битов, в основном < 8.
     */
    private int bitCount;
    /**
     * Обработчик буфера вывода.
     */
    private final StatefulWriter sink;
    /**
     * Размер заголовка текущего блока.
     */
    private int headerLength = 1;
    /**
     * Буфер для текущего блока кода.
     * Используется, когда код команды является неполным.
     */
    private int bitBuffer;
    /**
     * Позиция следующей записи в буфере.
     */
    private int blockPos;
    /**
     * Предельная позиция записи в блоке.
     */
    private final int bufferLimit;

    /**
     * Конструктор {@link BufferedLzwEncoder}.
     *
     * @param bufferProcessor   Обработчик буфера вывода.
     * @param someBits          Размер начального кода (стартовый параметр {@code CodeSize}).
     */
    public BufferedLzwEncoder(StatefulWriter bufferProcessor, int someBits) {
        this(bufferProcessor, someBits, 1, 0, 0, null, -1);
    }

    /**
     * Конструктор {@link BufferedLzwEncoder}.
     *
     * @param bufferProcessor   Обработчик буфера вывода.
     * @param someBits          Размер начального кода (стартовый параметр {@code CodeSize}).
     * @param headerLength      Длина заголовка текущего блока.
     * @param mode              Текущий режим.
     * @param maxDiff           Допустимая дельта (разница цветов).
     * @param palette           Палитра.
     * @param transparentIndex  Индекс прозрачности.
     */
    protected BufferedLzwEncoder(StatefulWriter bufferProcessor, int someBits, int headerLength, int mode, int maxDiff, PathData palette, int transparentIndex) {
        super(someBits, mode, maxDiff, palette, transparentIndex);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.sink = bufferProcessor;
        this.headerLength = headerLength;
        // With headerLength 1, byte 0 is reserved for the block length and data starts at index 1.
        this.block = new byte[MAX_BLOCK_LENGTH + this.headerLength];
        this.blockPos = this.headerLength;
        this.bufferLimit = this.block.length;
    }

    /**
     * Возвращает буфер обработки.
     */
    protected final byte[] getBlock() {
        return this.block;
    }

    /**
     * Возвращает обработчик буфера вывода.
     */
    protected final StatefulWriter getSink() {
        return this.sink;
    }

    /**
     * Завершить кодировку. Вставьте EOI код и все, что осталось в буфере. Если есть байт фрагмента,
     * то запишите его.
     */
    @Override
    public void flushPending(int initBits) {
        super.flushPending(initBits);
        emitCode(getEndCode());
        // The partial last byte goes into the current block if there is room. Otherwise it is sent
        // in a block of its own.
        if (this.blockPos != this.headerLength) {
            if (this.bitCount != 0) {
                if (this.blockPos < this.bufferLimit) {
                    // Bits are packed LSB-first, so the leftover bits are already at the low end
                    // of bitBuffer.
                    this.block[this.blockPos++] = (byte) (this.bitBuffer & 0xff);
                    writeBlock(this.blockPos - this.headerLength);
                } else {
                    writeBlock(this.blockPos - this.headerLength);

                    flushBits();
                }
            } else {
                writeBlock(this.blockPos - this.headerLength);
            }
        } else if (this.bitCount != 0) {
            flushBits();
        }
        writeEnd();
        this.sink.setLevel(initBits);
    }

    /**
     * Запись кода самой короткой длины в буферизованный поток {@code GIF}.
     *
     * @param code Код, который будет использоваться.
     */
    @Override
    protected void emitCode(int code) {
        // The code is masked to the current width so it cannot overwrite the bits above it.
        int outCode = code & getCodeMask();
        this.bitBuffer |= outCode << this.bitCount;
        this.bitCount += getCodeBits();
        // A full block is sent before a byte is stored, and the loop then retries the same byte.
        while (this.bitCount >= 8) {
            if (this.blockPos < this.bufferLimit) {
                this.block[this.blockPos++] = (byte) (this.bitBuffer & 0xff);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            } else {
                writeBlock(this.blockPos - this.headerLength);
                this.blockPos = this.headerLength;
            }
        }
    }

    /**
     * Записывает блок, предваряя его байтом длины.
     *
     * @param count Количество байтов в блоке.
     */
    protected void writeBlock(int count) {
        // The count must be at most 255 to fit in the length byte.
        this.block[0] = (byte) count;
        this.sink.write(this.block, count + 1);
    }

    /**
     * Конец блока.
     */
    protected void writeEnd() {
        // A zero-length block ends the data.
        this.sink.write(new byte[1], 1);
    }

    /**
     * Записывает оставшиеся байты.
     */
    private void flushBits() {
        byte[] bitArray;
        if (this.headerLength > 0) {
            bitArray = new byte[2];
            // With a header, the leftover byte is sent as its own block with length 1.
            bitArray[0] = 1;
            bitArray[1] = (byte) (this.bitBuffer & 0xff);
        } else {
            bitArray = new byte[1];
            bitArray[0] = (byte) (this.bitBuffer & 0xff);
        }
        this.sink.write(bitArray, bitArray.length);
    }
}
