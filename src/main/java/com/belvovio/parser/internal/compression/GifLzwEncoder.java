package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentNullException;

/**
 * Энкодер сжатия {@code LZW} для файлов {@code GIF}.
 */
public class GifLzwEncoder extends LzwEncoder {

    /**
     * Позиция следующей записи в буфере.
     */
    private byte blockPos;
    /**
     * Буфер для текущего блока кода.
     * Используется, когда код команды является неполным.
     */
    private int bitBuffer;
    /**
     * Текущее количество неполных битов, в основном < 8.
     */
    private int bitCount;
    /**
     * Обработчик буфера вывода.
     */
    private final StatefulWriter sink;
    /**
     * Кэширование данных для одного сжатого блока в {@code GIF LZW}.
     * Максимальное количество байтов, допущенных для блока данных, равно 255.
     */
    private byte[] block = new byte[255];

    /**
     * Конструктор {@link GifLzwEncoder}.
     *
     * @param bufferProcessor Обработчик буфера вывода.
     * @param someBits        Размер начального кода (стартовый параметр {@code CodeSize}).
     */
    public GifLzwEncoder(StatefulWriter bufferProcessor, int someBits) {
        super(someBits, 2);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.sink = bufferProcessor;
    }

    /**
     * Завершить кодировку. Вставьте EOI код и все, что осталось в буфере. Если есть байт фрагмента,
     * то запишите его.
     */
    @Override
    public void flushPending(int initBits) {
        super.flushPending(initBits);
        emitCode(getEndCode());
        // Full bytes already in the block are sent before the remaining partial bits.
        if ((this.blockPos & 0xFF) > 0) {
            writeBlockLength(this.blockPos);
        }
        this.blockPos = 0;
        if (this.bitCount > 0) {
            // Leftover bits are shifted to the high end of the last byte, in MSB-first order.
            this.block[this.blockPos++ & 0xff] = (byte) (this.bitBuffer << (8 - this.bitCount));
        }
        this.sink.write(this.block, this.blockPos & 0xff);
        // The sink receives the next code size after the data is written.
        this.sink.setLevel(initBits);
        this.bitCount = 0;
        this.blockPos = 0;
        this.bitBuffer = 0;
    }

    /**
     * Возвращает максимально возможное значение для битовой размерности.
     *
     * @param bits Количество битов.
     * @return Максимальное значение.
     */
    @Override
    protected int maxValueFor(int bits) {
        return bits - 1;
    }

    /**
     * Запись кода стандартной длины в буферизованный поток GIF.
     *
     * @param code Код, который будет использоваться.
     */
    @Override
    protected void emitCode(int code) {
        // Codes are packed MSB-first. Only the low bits of bitBuffer matter, since each byte is
        // taken relative to bitCount.
        this.bitBuffer <<= getCodeBits();
        this.bitBuffer |= code;
        this.bitCount += getCodeBits();
        while (this.bitCount >= 8) {
            this.block[this.blockPos++ & 0xff] = (byte) (this.bitBuffer >> (this.bitCount - 8));
            // A block of 255 bytes is sent as soon as it fills.
            if ((this.blockPos & 0xff) == this.block.length) {
                writeBlockLength(this.blockPos);
                this.block = new byte[255];
                this.blockPos = 0;
            }
            this.bitCount -= 8;
        }
    }

    /**
     * Записывает заполненную часть блока.
     *
     * @param length Количество байтов в буфере.
     */
    private void writeBlockLength(byte length) {
        this.sink.write(this.block, length & 0xff);
    }
}
