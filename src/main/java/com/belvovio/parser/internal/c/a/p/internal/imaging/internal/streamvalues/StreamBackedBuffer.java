package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.adapters.SerializerAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ValueSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.DefaultValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.ItemSizes;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

import java.nio.ByteBuffer;

/**
 * <p>Универсальная реализация хранилища сериализуемого объекта любого формата и размера, обеспечивающая потокобезопасные чтение и запись данных объекта</p>
 *
 */
public class StreamBackedBuffer<T> extends StreamCodec<T> {

    /**
     * All per-value scratch state (serializer, byteView, buffer) is shared by every call, which is
     * why each public read and write method is synchronized on this instance.
     */
    private final ValueSerializer serializer;
    private final int        elementSize;
    private final T          defaultValue;
    private final EnumTagValue tag;
    private final ByteBuffer byteView;
    /**
     * Holds exactly one serialized element; every stream read and write moves elementSize bytes
     * through this array.
     */
    private final byte[]                buffer;
    private final SerializerAdapter valueReader;

    /**
     * <p>Создать реализацию</p>
     *
     * @param gclassType Тип сериализуемого объекта
     */
    public StreamBackedBuffer(Class<T> gclassType) {
        // The element size fixes the scratch buffer length, so it must be set before the buffer is
        // allocated.
        this.elementSize = ItemSizes.getSize(gclassType);
        this.buffer = new byte[this.elementSize];
        this.serializer = new ValueSerializer();
        this.tag = TypeUtils.getTypeTag(gclassType);
        this.defaultValue = DefaultValues.getDefault(gclassType);
        // byteView wraps the same array as buffer, so bytes the serializer writes through it are
        // the bytes writeBuffer sends to the stream.
        this.byteView = ByteBuffer.wrap(this.buffer);
        this.valueReader = new SerializerAdapter(serializer);
    }

    /**
     * <p>Получить размер сериализуемого объекта (в байтах)</p>
     **/
    @Override
    public final int getElementSize() {
        return this.elementSize;
    }

    /**
     * <p>Записать значение в указанную позицию потока</p>
     *
     * @param element Сериализуемый объект
     * @param dataStream      Поток данных
     * @param offset          Положение сериализации
     **/
    @Override
    public final synchronized void writeAt(T element, DataStream dataStream, long offset) {

        // Rewind before serializing so the value always starts at byte 0 of the scratch buffer,
        // whatever the previous call left behind.
        this.byteView.position(0);
        this.serializer.serialize(element, this.byteView);

        // Serialization happens outside the stream lock; only the seek and write must be atomic,
        // because another codec sharing the stream could move its position in between.
        synchronized (this.getStreamLock(dataStream)) {
            this.writeBuffer(dataStream, offset);
        }
    }

    /**
     * <p>Прочитать значение из указанной позиции потока</p>
     *
     * @param dataStream Поток данных
     * @param offset     Положение десериализации
     * @return Десериализованный объект
     **/
    @Override
    public final synchronized T readAt(DataStream dataStream, long offset) {

        // Seek and read are done under the stream lock so another user of the same stream cannot
        // reposition it between setPosition and read.
        synchronized (this.getStreamLock(dataStream)) {
            // A short read, for example past the end of the stream, yields the default value
            // instead of a partly filled element.
            if (!this.readBuffer(dataStream, offset))
                return this.defaultValue;
        }

        // A fresh instance is created per read, so returned values never alias each other or the
        // scratch buffer.
        Object value = TypeUtils.createInstance(this.tag.getType());
        this.byteView.position(0);
        this.serializer.deserialize(value, this.byteView);

        return (T) value;
    }

    private void writeBuffer(DataStream dataStream, long bufferPosition) {

        dataStream.setPosition(bufferPosition);
        dataStream.write(this.buffer, 0, this.elementSize);
    }

    private boolean readBuffer(DataStream dataStream, long bufferPosition) {

        dataStream.setPosition(bufferPosition);
        // A short or failed read leaves stale bytes in the buffer; the caller must check the
        // returned flag before deserializing.
        int readed = dataStream.read(this.buffer, 0, this.elementSize);
        return readed == this.elementSize;
    }

    /**
     * <p>Прочитать последовательность значений из указанной позиции потока и прямым преобразованием в элементы массива</p>
     *
     * @param dataStream       Поток данных
     * @param bufferPosition   Положение десериализации первого элемента
     * @param destinationArray Целевой массив
     * @param arrayPosition    Положение в массиве для установки первого элемента
     * @param arrayLength      Количество устанавливаемых элементов в массиве
     **/
    @Override
    public synchronized void readRange(DataStream dataStream, long bufferPosition, Object destinationArray, int arrayPosition, int arrayLength) {

        // Once one read comes up short, every later element is also treated as missing and gets
        // the default value without touching the stream again.
        boolean readed = true;
        synchronized (this.getStreamLock(dataStream)) {
            // Stream offset and array index advance in step: element i is read from bufferPosition
            // + i * elementSize. With elementSize 4 and a start of 100, the third element is read
            // from offset 108.
            for (int i = 0; i < arrayLength; i++, bufferPosition += this.elementSize, arrayPosition++) {
                if (readed)
                    readed = this.readBuffer(dataStream, bufferPosition);
                if (!readed)
                    java.lang.reflect.Array.set(destinationArray, arrayPosition, this.defaultValue);
                else {
                    Object value = TypeUtils.createInstance(this.tag.getType());
                    // A new wrapper over the same array starts at position 0, so no rewind is
                    // needed here.
                    this.serializer.deserialize(value, ByteBuffer.wrap(this.buffer));
                    java.lang.reflect.Array.set(destinationArray, arrayPosition, value);
                }
            }
        }
    }

    /**
     * <p>Записать последовательность значений в указанную позицию потока прямым преобразованием элементов массива</p>
     *
     * @param sourceArray    Исходный массив
     * @param arrayPosition  Начальная позиция в массиве
     * @param arrayLength    Количество извлекаемых элементов массива
     * @param dataStream     Поток данных
     * @param bufferPosition Положение записи первого элемента
     **/
    @Override
    public synchronized void writeRange(Object sourceArray, long arrayPosition, long arrayLength, DataStream dataStream, long bufferPosition) {

        // A null source means fill with the default value: it is serialized once, then the same
        // bytes are written arrayLength times.
        if (sourceArray == null) {
            this.byteView.position(0);
            this.serializer.serialize(this.defaultValue, this.byteView);
        }

        synchronized (this.getStreamLock(dataStream)) {
            if (sourceArray == null)
                for (long i = 0; i < arrayLength; i++, bufferPosition += this.elementSize)
                    writeBuffer(dataStream, bufferPosition);
            else
                for (long i = 0; i < arrayLength; i++, bufferPosition += this.elementSize, arrayPosition++) {
                    this.byteView.position(0);
                    // The array index is narrowed to int because reflective array access takes an
                    // int index.
                    this.serializer.serialize(java.lang.reflect.Array.get(sourceArray, (int) arrayPosition), this.byteView);
                    writeBuffer(dataStream, bufferPosition);
                }
        }
    }
}
