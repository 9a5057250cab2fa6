package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;

/**
 * <p>Класс, представляющий битовый массив на основе массива байтов</p>
 *
 * @see BitAccessor
 **/
public class BitBuffer implements BitAccessor {

    private final long size;
    private final ByteAccessor bytes;

    /**
     * <p>Создать экземпляр</p>
     *
     * @param bytes Массив байтов, хранящий биты элементов массива
     * @param size  Количество принимаемых в расчет битов элементов массива
     */
    public BitBuffer(ByteAccessor bytes, int size) {
        if (bytes == null)
            throw new ArgumentNullException("byteBuffer"); //$NON-NLS-1$

        if (size < 0)
            throw new ArgumentOutOfRangeException("size", "Negative values is not allowed."); //$NON-NLS-1$ //$NON-NLS-2$

        // size counts bits, so the byte source must hold at least ceil(size / 8) bytes. A 20-bit
        // buffer needs 3 bytes, since 20 is greater than 2 * 8.
        if (size > bytes.getLength() * 8)
            throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size."); //$NON-NLS-1$ //$NON-NLS-2$

        this.bytes = bytes;
        this.size = size;
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    @Override
    public final boolean getBit(int offset) {
        // Bits are numbered least significant first within each byte: offset 10 reads bit 2 of
        // byte 1. Offsets are not checked against size, so only the byte source bounds the index.
        return (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff & (1 << (offset % Byte.SIZE))) != 0;
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    @Override
    public final boolean getBit(long offset) {
        return (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff & (1 << (int) (offset % Byte.SIZE))) != 0;
    }

    /**
     * <p>Установить бит в указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @param value  Значение указанного бита
     */
    @Override
    public final void setBit(int offset, boolean value) {
        // A read-modify-write of the whole byte is not atomic, so concurrent setBit calls on bits
        // of the same byte can lose updates.
        if (value)
            this.bytes.setByte(offset / Byte.SIZE, (byte) (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff | (1 << (offset % Byte.SIZE))));
        else
            this.bytes.setByte(offset / Byte.SIZE, (byte) (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff & ((1 << (offset % Byte.SIZE)) ^ 0xff)));
    }

    /**
     * <p>Установить бит в указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @param value  Значение указанного бита
     */
    @Override
    public final void setBit(long offset, boolean value) {
        if (value)
            this.bytes.setByte(offset / Byte.SIZE, (byte) (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff | (1 << (int) (offset % Byte.SIZE))));
        else
            this.bytes.setByte(offset / Byte.SIZE, (byte) (((int) this.bytes.getByte(offset / Byte.SIZE)) & 0xff & ((1 << (int) (offset % Byte.SIZE)) ^ 0xff)));
    }

    /**
     * <p>Получить количество принимаемых в расчет битов элементов массива</p>
     *
     * @return Количество принимаемых в расчет битов элементов массива
     */
    @Override
    public int getLength() {
        // Narrows to int; the constructor takes an int size, so the value always fits.
        return (int) this.size;
    }

    /**
     * <p>Получить количество принимаемых в расчет битов элементов массива</p>
     *
     * @return Количество принимаемых в расчет битов элементов массива
     */
    @Override
    public long getLongLength() {
        return this.size;
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    public Boolean getBoxedBit(int offset) {
        return getBit(offset);
    }

    /**
     * <p>Установить бит в указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @param element  Значение указанного бита
     */
    @Override
    public void set(int offset, Boolean element) {
        // Unboxing a null element throws NullPointerException.
        setBit(offset, element);
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    public Boolean getBoxedBit(long offset) {
        return getBit(offset);
    }

    /**
     * <p>Установить бит в указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @param element  Значение указанного бита
     */
    @Override
    public void set(long offset, Boolean element) {
        setBit(offset, element);
    }

    /**
     * <p>Получить признак (не) разреженности данных в массиве</p>
     *
     * @return Признак (не) разреженности данных в массиве
     */
    @Override
    public boolean isSparse() {
        return false;
    }

    /**
     * <p>Получить внутренний массив</p>
     *
     * @return Внутренний массив
     **/
    @SuppressWarnings("unchecked")
    @Override
    public <ArrayType> ArrayType getInternalArray() {
        // Returns the byte accessor itself, not a raw byte array.
        return (ArrayType) this.bytes;
    }

    /**
     * <p>Получить управляемый внешний массив данных</p>
     *
     * @return Управляемый массив данных опорного класса или null, при отсутствии реализации
     **/
    @Override
    public PrimitiveArray getExternalArray() {
        return null;
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    @Override
    public Object get(long offset) {
        return getBoxedBit(offset);
    }

    /**
     * <p>Получить бит из указанной позиции массива</p>
     *
     * @param offset Положение бита
     * @return Значение указанного бита
     */
    @Override
    public Object get(int offset) {
        return getBoxedBit(offset);
    }
}
