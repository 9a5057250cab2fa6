package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

/* Помогает записать массив в тег или его смещение в зависимости от размера данных (ArrayTagValue.toArrayWrapper(),
 * ArrayTagValue.getElementSize()). Если данные не умещаются в тег (больше 4 байтов), подготовить тег с адресом
 * внешнего блока данных, содержащего массив (ArrayTagValue.getDataSize()); в противно случае записывать массив
 * непосредственно в тег (ArrayTagValue.writeValue(TiffDataWriter)).
 */
public abstract class ArrayTagValue extends TiffDataType2 {
    /**
     * Количество элементов массива.
     *
     * @return Если массив в теге не хранится (null), 0, иначе количество элементов в массиве.
     */
    @Override
    public final long getCount() {
        // A null array counts as 0 elements; the mask keeps the length within the unsigned 32-bit
        // range.
        return toArrayWrapper() == null ? 0 : toArrayWrapper().length() & 0xffffffffL;
    }

    /**
     * Размер данных для записи вне тега.
     *
     * @return Если размер всех значений в байтах не больше 4, 0, иначе размер всех значений в байтах.
     */
    @Override
    public final long getDataSize() {
        // Element size times count, held to 32 bits. Example: 3 shorts give 2 * 3 = 6 bytes, more
        // than 4, so 6 is returned and the data lives outside the entry.
        long dataSize = (getElementSize() & 0xffffffffL) * (getCount() & 0xffffffffL) & 0xffffffffL;
        if ((dataSize & 0xffffffffL) > 4) {
            return dataSize;
        }
        return 0;
    }

    public ArrayTagValue() {
    }

    /**
     * Конструктор.
     *
     * @param n идентификатор тега.
     */
    protected ArrayTagValue(int n) {
        super(n);
    }

    /**
     * Получить обёртку над массивом значений тега.
     *
     * @return Обёртка над массивом значений тега.
     */
    public abstract ArrayWrapper toArrayWrapper();

    /**
     * Получить количество байтов для хранения одного элемента массива.
     *
     * @return Размер одного элемента в байтах.
     */
    public abstract long getElementSize();

    /**
     * Записать смещение данных тега или элементы массива в IFD-блоке.
     *
     * @param output поток записи.
     * @param offset смещение данных тега.
     */
    @Override
    protected final void writeTagValueOrOffset(TiffDataWriter output, long offset) {
        // A nonzero data size means the array was written elsewhere and only its offset goes here;
        // a null array writes four zero bytes so the entry keeps its fixed width.
        if ((getDataSize() & 0xffffffffL) > 0) {
            /* Если массив не умещается в тег с размером 4 байта, в тег записывается смещение в файле.
             */
            output.writeUnsignedInt(offset & 0xffffffffL);
        } else if (toArrayWrapper() == null) {
            output.writeInt(0);
        } else {
            /* Если массив умещается в тег с размером 4 байта, в тег записываются все элементы.
             */
            writeValue(output);
        }
    }

    /**
     * Записать значения массива непосредственно в тег.
     *
     * @param output поток записи.
     */
    protected abstract void writeValue(TiffDataWriter output);
}
