package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.SourceProvider;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.ColorDescriptor;
import com.belvovio.parser.internal.imaging.RenderOptions;

/**
 * Читатель кодов переменной длины из LZW-данных.
 */
public class BitStreamReader extends ByteTransform {

    private final SourceProvider source;
    /**
     * The temporary buffer for the bit processing operations.
     */
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    /**
     * Должно быть 8 для первого открытия.
     */
    private int bitsNeeded = 8;
    /**
     * Буфер битового дисплея.
     */
    private int accumulator;

    /**
     * Конструктор {@link BitStreamReader}.
     *
     * @param bufferReader  Источник буферов входных данных.
     * @param someBits      Начальное количество битов в коде.
     */
    public BitStreamReader(SourceProvider bufferReader, int someBits) {
        super(someBits, 2);
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }
        this.source = bufferReader;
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
     * Считывает следующий код текущего размера. Недостающие байты берутся из
     * {@link #buffer}; когда он исчерпан, запрашивается следующий буфер источника.
     * Если источник сообщает об ошибке, результат помечается как неуспешный.
     *
     * @return Новый код.
     */
    @Override
    protected RenderOptions readBits() {
        // bitsNeeded counts the bits not yet available in the accumulator, so bytes are pulled
        // until no more than 8 remain.
        bitsNeeded += getCodeBits();

        RenderOptions result = new RenderOptions();
        result.enabled = true;
        while (bitsNeeded > 8) {
            if (bufferPos < bufferLength) {
                this.accumulator <<= 8;
                this.accumulator |= this.buffer[this.bufferPos++] & 0xFF;
                this.bitsNeeded -= 8;
            } else {
                ColorDescriptor out = this.source.getSource().next();
                // A nonzero height marks a source failure. The name is passed back as the label
                // and the code read is unfinished.
                if (out.height != 0) {
                    result.enabled = false;
                    result.label = out.name;
                    break;
                }
                this.buffer = out.data;
                this.bufferLength = out.width;
                this.bufferPos = 0;
            }
        }
        // Bits are read MSB-first. The code is the top bits of the accumulator below the
        // bitsNeeded unused ones.
        result.index = this.accumulator >> (8 - bitsNeeded) & getCodeMask();
        return result;
    }
}
