package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

import java.lang.reflect.Array;

/**
 * <p>Данные изображения в памяти</p>
 **/
public class DataBlock2<T> {

    /**
     * <p>Пиксельные данные</p>
     **/
    public final Object array;
    /**
     * <p>Номер смещения первого пикселя</p>
     **/
    public final long   start;
    /**
     * Номер смещения последнего пикселя
     **/
    public final long   end;
    /**
     * Физические координаты блока
     **/
    public final Rectangle2 rect;

    /**
     * <p>Создать экземпляр с использованием всего массива данных</p>
     *
     * @param array Пиксельные данные
     * @param rect  Физические координаты данных изображения
     */
    public DataBlock2(Object array, Rectangle2 rect) {
        // The whole-array form covers indices 0 through the array length, taken through reflection
        // so any primitive or object array is accepted.
        this(array, 0, Array.getLength(array), rect);
    }

    /**
     * <p>Создать экземпляр с использованием части массива данных</p>
     *
     * @param array Пиксельные данные
     * @param start Номер смещения первого пикселя в массиве данных
     * @param end   Номер смещения последнего пикселя в массиве данных
     * @param rect  Физические координаты данных изображения
     */
    public DataBlock2(Object array, long start, long end, Rectangle2 rect) {
        // The block keeps its own copy of the rectangle, so later changes to the caller's
        // rectangle do not move the block.
        this.rect = new Rectangle2();
        this.array = array;
        this.start = start;
        this.end = end;
        rect.CloneTo(this.rect);
    }

    /**
     * <p>Получить внутренний массив пикселей с кастингом к указанному типу.</p>
     *
     * @param <TArray> Тип результирующего массива.
     * @return Внутренний массив пикселей с кастингом к указанному типу.
     */
    @SuppressWarnings("unchecked")
    public <TArray> TArray getArray() {
        // The cast is unchecked; asking for the wrong array type fails with ClassCastException
        // only where the result is used.
        return (TArray) this.array;
    }

    /**
     * <p>Получить внутренний массив пикселей в виде массива байтов.</p>
     *
     * @return Внутренний массив пикселей в виде массива байтов.
     */
    public byte[] getBytes() {
        // These typed getters throw ClassCastException if the block holds a different element
        // type.
        return (byte[]) this.array;
    }

    /**
     * <p>Получить внутренний массив пикселей в виде массива целых чисел.</p>
     *
     * @return Внутренний массив пикселей в виде массива целых чисел.
     */
    public int[] getInts() {
        return (int[]) this.array;
    }

    /**
     * <p>Получить внутренний массив пикселей в виде массива с плавающей точкой.</p>
     *
     * @return Внутренний массив пикселей в виде массива с плавающей точкой.
     */
    public float[] getFloats() {
        return (float[]) this.array;
    }
}
