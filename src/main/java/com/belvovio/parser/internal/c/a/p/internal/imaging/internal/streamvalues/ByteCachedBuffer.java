package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ManagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ArrayAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.MemoryByteArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan.BytePixelIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.ByteRowPixelIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan.EmptyIterator;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.ByteArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * <p>Автоматически управляемое кэшированное хранилище парсируемых данных в памяти и во времени</p>
 *
 */
public class ByteCachedBuffer extends CachedBuffer<Byte> implements ByteAccessor {

    /**
     * <p>Creates an instance of cache with given buffer size.</p>
     *
     * @param uuid             UUID of the buffer.
     * @param memoryManager    The memory manager.
     * @param length           Length of the buffer.
     * @param releaseOnFailure True to fall back to external storage on allocation failure, False to rethrow.
     * @param defaultValue     Default value of elements.
     */
    public ByteCachedBuffer(Guid uuid, MemoryManager memoryManager, long length, boolean releaseOnFailure, Byte defaultValue) {

        super(byte.class, uuid, memoryManager, length, releaseOnFailure, defaultValue);
    }

    /**
     * <p>Creates an instance of cache with given buffer rectangle.</p>
     *
     * @param uuid             UUID of the buffer.
     * @param memoryManager    The memory manager.
     * @param rect             Rectangle of the buffer.
     * @param releaseOnFailure True to fall back to external storage on allocation failure, False to rethrow.
     * @param defaultValue     Default value of elements.
     */
    public ByteCachedBuffer(Guid uuid, MemoryManager memoryManager, Rectangle2 rect, boolean releaseOnFailure, Byte defaultValue) {

        super(byte.class, uuid, memoryManager, rect, releaseOnFailure, defaultValue);
    }

    /**
     * <p>Copy span of bytes of length <strong>count</strong> from byte buffer <strong>source</strong> to <strong>destination</strong>.</p>
     *
     * @param source      Source buffer.
     * @param destination Destination buffer.
     * @param count       Number of bytes to be copied.
     */
    public static void copyTo(ByteAccessor source, ByteCachedBuffer destination, long count) {

        ByteCachedBuffer.copyTo(source, 0, destination, 0, count);
    }

    /**
     * <p>Получить значение элемента по индексу.</p>
     *
     * @param index Индекс элемента.
     * @return Элемент.
     */
    @Override
    public byte getByte(int index) {
        // All byte access goes through the inner accessor, which is null until reserve runs.
        return innerAccessor().getByte(index);
    }

    /**
     * <p>Установить значение элемента по указанному индексу.</p>
     *
     * @param index   Индекс элемента.
     * @param element Элемент.
     */
    @Override
    public void setByte(int index, byte element) {
        innerAccessor().setByte(index, element);
    }

    /**
     * <p>Получить значение элемента по индексу.</p>
     *
     * @param index Индекс элемента.
     * @return Элемент.
     */
    @Override
    public final byte getByte(long index) {
        return innerAccessor().getByte(index);
    }

    /**
     * <p>Установить значение элемента по указанному индексу.</p>
     *
     * @param index   Индекс элемента.
     * @param element Элемент.
     */
    @Override
    public final void setByte(long index, byte element) {
        innerAccessor().setByte(index, element);
    }

    /**
     * <p>Get inner accessor of this class.</p>
     * <p><strong>Useful when wrapper needed.</strong></p>
     *
     * @return Inner accessor.
     */
    public ByteAccessor innerAccessor() {
        return (ByteAccessor) super.getInner();
    }

    /**
     * <p>Получить итератор по указанной прямоугольной области данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора и с указанием источника данных для реализации метода</p>
     *
     * @param rect      Прямоугольная область итерации
     * @param transpose Признак транспонирования данных
     * @return Итератор по указанной области данных кэша с кэшированием извлекаемых данных в соответсвии с шаблоном итератора
     **/
    @Override
    public ResettableIterable<DataBlock2<Byte>> iterate(Rectangle2 rect, boolean transpose) {

        Rectangle2 bounds = this.getBounds();
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // The caller's rectangle is cloned because intersect below changes it in place.
        Rectangle2 iteratorBounds = rect.Clone();

        if (!iteratorBounds.intersectsWith(bounds)) {
            return new EmptyIterator<Byte>();
        }

        iteratorBounds.intersect(bounds);

        if (Rectangle2.op_Equality(iteratorBounds, bounds)) {
            return this.iterate(true);
        }

        // This is the linear row-major index of the intersection's top-left pixel within bounds.
        int offset = (int) ((iteratorBounds.getLeft() - bounds.getLeft()) + ((iteratorBounds.getTop() - bounds.getTop()) * bounds.getWidth()));
        ResettableIterable<DataBlock2<Byte>> rawIterable =
                this.iterate(
                        offset,
                        (long) ((iteratorBounds.getRight() - bounds.getRight()) + ((iteratorBounds.getBottom() - bounds.getTop()) * bounds.getWidth())) - offset,
                        true,
                        false
                );
        return transpose
                ? new BytePixelIterator(iteratorBounds, bounds, rawIterable.iterator(), this.getMemoryManager())
                : new ByteRowPixelIterator(iteratorBounds, bounds, rawIterable.iterator());
    }

    /**
     * <p>Copy span of bytes of length <strong>count</strong> at start position <strong>sourceOffset</strong> from byte buffer <strong>source</strong> to <strong>destination</strong> at <strong>destinationOffset</strong>.</p>
     *
     * @param source            Source buffer.
     * @param sourceOffset      Offset in source buffer.
     * @param destination       Destination buffer.
     * @param destinationOffset Offset in destination buffer.
     * @param count             Number of bytes to be copied.
     * @throws ArgumentNullException ArgumentNullException
     */
    public static void copyTo(ByteAccessor source, long sourceOffset, ByteAccessor destination, long destinationOffset, long count) {

        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (destination == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Cached wrappers are unwrapped first so the fast array paths below can recognise the real
        // storage type.
        if (TypeUtils.isInstance(source, ByteCachedBuffer.class)) {
            source = ((ByteCachedBuffer) source).innerAccessor();
        }

        if (TypeUtils.isInstance(destination, ByteCachedBuffer.class)) {
            destination = ((ByteCachedBuffer) destination).innerAccessor();
        }

        // When both sides are managed arrays, a direct array copy is used; offsets and count are
        // narrowed to int.
        if (TypeUtils.isInstance(source, ManagedArray.class) && TypeUtils.isInstance(destination, ManagedArray.class)) {
            ArrayHelper2.copy(
                    source.<Object>getInternalArray(),
                    (int) sourceOffset,
                    destination.<Object>getInternalArray(),
                    (int) destinationOffset,
                    (int) count
            );
            return;
        }

        // If either side is a ByteArray, it performs the copy itself, with the other side as the
        // peer.
        if (TypeUtils.isInstance(source, ByteArray.class)) {

            ((ByteArray) source).copyTo(sourceOffset, destination, destinationOffset, count);

        } else if (TypeUtils.isInstance(destination, ByteArray.class)) {

            ((ByteArray) destination).copyFrom(destinationOffset, source, sourceOffset, count);
        } else {
            // The generic element-by-element path checks both ranges first, so nothing is written
            // when either range is out of bounds.
            PixelBufferConverter.checkRange(source, sourceOffset, count);
            PixelBufferConverter.checkRange(destination, destinationOffset, count);
            while (count-- > 0) {
                destination.setByte(destinationOffset++, source.getByte(sourceOffset++));
            }
        }
    }

    /**
     * <p>Copy span of bytes of length <strong>count</strong> at start position <strong>sourceOffset</strong> from byte array <strong>source</strong> to <strong>destination</strong> at <strong>destinationOffset</strong>.</p>
     *
     * @param source            Source buffer.
     * @param sourceOffset      Offset in source buffer.
     * @param destination       Destination buffer.
     * @param destinationOffset Offset in destination buffer.
     * @param count             Number of bytes to be copied.
     */
    public static void copyTo(byte[] source, long sourceOffset, ByteAccessor destination, long destinationOffset, long count) {
        // A null array becomes a null accessor, so the caller still gets ArgumentNullException
        // rather than a NullPointerException.
        ByteCachedBuffer.copyTo(
                (source != null) ? new MemoryByteArray(source) : null,
                sourceOffset,
                destination,
                destinationOffset,
                count
        );
    }

    /**
     * <p>Copy span of bytes of length <strong>count</strong> at start position <strong>sourceOffset</strong> from byte buffer <strong>source</strong> to byte array <strong>destination</strong> at <strong>destinationOffset</strong>.</p>
     *
     * @param source            Source buffer.
     * @param sourceOffset      Offset in source buffer.
     * @param destination       Destination buffer.
     * @param destinationOffset Offset in destination buffer.
     * @param count             Number of bytes to be copied.
     */
    public static void copyTo(ByteAccessor source, long sourceOffset, byte[] destination, long destinationOffset, long count) {
        ByteCachedBuffer.copyTo(
                source,
                sourceOffset,
                (destination != null) ? new MemoryByteArray(destination) : null,
                destinationOffset,
                count
        );
    }

    /**
     * <p>Записать в поток</p>
     *
     * @param dataStream Поток данных
     **/
    @Override
    public final void writeTo(DataStream dataStream) {

        this.writeTo(dataStream, 0, this.getLongLength());
    }

    /**
     * <p>Записать содержимое массива в поток</p>
     *
     * @param dataStream    Поток данных
     * @param startPosition Начальная позиция сохраняемых данных
     * @param length        Количество сохраняемых элементов данных
     **/
    @Override
    public final void writeTo(DataStream dataStream, long startPosition, long length) {

        this.innerAccessor().writeTo(dataStream, startPosition, length);
    }

    /**
     * <p>Зачитать в массив из потока</p>
     *
     * @param dataStream    Поток данных
     * @param startPosition Начальная позиция извлекаемых данных
     * @param length        Количество извлекаемых элементов данных
     * @return Количество прочитанных элементов данных
     **/
    @Override
    public final int readFrom(DataStream dataStream, long startPosition, long length) {

        return this.innerAccessor().readFrom(dataStream, startPosition, length);
    }

    /**
     * <p>Задать размерность массива</p>
     *
     * @param length Размерность массива
     **/
    public void setLength(long length) {

        // Resizing happens only for in-memory or ByteArray storage. For any other inner type the
        // call silently does nothing.
        if (length == this.getLongLength()) {
            return;
        }

        ByteAccessor inner = this.innerAccessor();

        if (inner instanceof MemoryByteArray) {

            ((MemoryByteArray) inner).resize(length);

        } else if (inner instanceof ByteArray) {

            ((ByteArray) inner).discardAt(length);
        }
    }

    @Override
    public ArrayAccessor getInner() {
        // Returns the same inner accessor, typed as the byte interface.
        return this.innerAccessor();
    }
}
