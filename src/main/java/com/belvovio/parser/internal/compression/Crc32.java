package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.XmpWriteException;

/**
 * Представляет класс Crc32
 */
class Crc32 {

    /**
     * Используемый буферный размер.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Набор предварительно рассчитанных значений для выполнения циклической проверки избыточности.
     */
    private static final long[] CRC_TABLE;
    /**
     * Текущее значение checksum.
     */
    private long crc = 4294967295L;
    /**
     * The number of bytes written to the checksum algorithm.
     */
    private long bytesProcessed;

    static {
        // генераторный полином CRC-32
        long polynomial = 3988292384L;
        // There is one entry for each byte value, built with the reflected CRC-32 polynomial.
        CRC_TABLE = new long[256];
        for (long i = 0L; (i & 0xFFFFFFFFL) < 256L; i = i + 1L) {
            long crc = i;
            for (long j = 8L; (j & 0xFFFFFFFFL) > 0L; j = j - 1L) {
                if (((((crc & 0xFFFFFFFFL) & 1L & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 1L)) {
                    crc = (((crc & 0xFFFFFFFFL) >> 1 ^ polynomial) & 4294967295L);
                } else {
                    crc = ((crc & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL);
                }
            }
            Crc32.CRC_TABLE[(int) i] = crc;
        }
    }

    /**
     * Получает вычисленное значение checksum.
     */
    public final int getValue() {
        // The checksum is the bitwise complement of the running register, which started as all
        // ones.
        return (int) (~(this.crc & 0xffffffffL) & 0xffffffffL);
    }

    /**
     * Получает количество байтов, обработанных с помощью алгоритма CRC.
     */
    public final long getBytesProcessed() {
        return bytesProcessed;
    }

    /**
     * Вычисляет значение checksum, обновлённое одним байтом.
     *
     * @param crc   Текущее значение проверки контрольной суммы.
     * @param b     Байт для вычисления.
     * @return Обновленное значение checksum.
     */
    public final int updateCrcInt(int crc, byte b) {
        return updateCrc(crc & 0xffffffffL, b);
    }

    /**
     * Обновляет текущее вычисленное значение cheksum с учетом байтов в данном потоке.
     *
     * @param stream Поток для обработки.
     * @return Вычисленное значение checksum.
     */
    public final int computeStream(AbstractStream stream) {
        return computeStreamCopy(stream, null);
    }

    /**
     * Обновляет текущее вычисленное значение cheksum с учетом байтов в данном потоке и копирует поток.
     *
     * @param input Поток для обработки.
     * @param copy  Загруженная копия потока.
     * @return Вычисленное значение checksum.
     */
    public final int computeStreamCopy(AbstractStream input, AbstractStream copy) {
        if (input == null) {
            throw new XmpWriteException("The input stream must not be null.");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int bufferSize = BUFFER_SIZE;
        // This resets only the byte counter, not crc, so the result continues any earlier CRC
        // state.
        bytesProcessed = 0L;
        int count = input.read(buffer, 0, bufferSize);
        if (copy != null) {
            // The copy receives the same count the input returned, including a non-positive count
            // at end of stream.
            copy.write(buffer, 0, count);
        }
        while (count > 0) {
            updateBuffer(buffer, 0, count);
            count = input.read(buffer, 0, bufferSize);
            if (copy != null) {
                copy.write(buffer, 0, count);
            }
        }
        return (int) (~(this.crc & 0xffffffffL) & 0xffffffffL);
    }

    /**
     * Вычисляет и возвращает CRC-32 байтового массива.
     *
     * @param data  Байтовый массив.
     * @param size  Количество байтов для обработки.
     * @return Значение CRC32.
     */
    public static int computeChecksum(byte[] data, int size) {
        long val = 4294967295L;
        for (int i = 0; i < size; i++) {
            // This is independent of instance state: it starts from all ones and returns the
            // complement.
            val = val >> 8 ^ Crc32.CRC_TABLE[(int) (data[i] & 0xff ^ val & 0xffL)] & 4294967295L;
        }
        return ~((int) val);
    }

    /**
     * Обновляет значение checksum байтами из буфера.
     *
     * @param buffer    Байтовый массив с входными данными.
     * @param index     Смещение в массиве, начиная с нуля.
     * @param length    Количество байтов для обработки.
     */
    public final void updateBuffer(byte[] buffer, int index, int length) {
        if (buffer == null) {
            throw new XmpWriteException("The data buffer must not be null.");
        }
        long locCrc = this.crc;
        long[] table = Crc32.CRC_TABLE;
        for (int i = 0; i < length; i++) {
            // Table lookup on the low byte of the register XORed with the input byte, then a shift
            // right by 8.
            locCrc = (locCrc >> 8 ^ table[(int) ((buffer[index + i] & 0xFF ^ locCrc & 0xFFFFFFFFL & 0xffL) & 4294967295L)]) & 0xFFFFFFFFL;
        }
        this.crc = locCrc;
        bytesProcessed += length;
    }

    /**
     * Обновляет значение CRC с указанным входом.
     *
     * @param crc   Текущее значение проверки контрольной суммы.
     * @param b     Байт для вычисления.
     * @return Обновленное значение checksum.
     */
    final int updateCrc(long crc, byte b) {
        // A single-byte step without the final complement. The caller must invert the result
        // itself.
        return (int) (Crc32.CRC_TABLE[(int) ((crc & 4294967295L ^ (b & 0xFF)) & 4294967295L & 0xffL & 4294967295L)] ^ (crc & 0xFFFFFFFFL) >> 8);
    }
}
