package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ArrayAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.GenericMemoryArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.configuration.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan.EmptyIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan.RegionIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.RowPixelIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan.TiledPixelIterator;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.ItemSizes;

/**
 * <p>Автоматически управляемое кэшированное хранилище парсируемых данных в памяти и во времени</p>
 *
 */
public class CachedBuffer<T> extends CacheableObject implements ArrayAccessor<T> {

    /**
     * <p>Объем данных в памяти</p>
     **/
    private long length;
    private Class<?> elementType;
    private Rectangle2 bounds;
    private final T data;
    private ArrayAccessor<T> inner;
    private boolean releaseOnFailure;

    /**
     * <p>Создает экземпляр кэша с указанием размера буфера</p>
     *
     * @param elementClassType Тип хранимых элементов
     * @param uuid             Уникальный идентификатор данных
     * @param memoryManager    Менеджер памяти
     * @param length           Объем данных в памяти
     * @param releaseOnFailure Переходить ли на внешнее хранилище при ошибках выделения памяти вместо выбрасывания исключения
     * @param defaultValue     Значение по умолчанию
     **/
    public CachedBuffer(Class<T> elementClassType, Guid uuid, MemoryManager memoryManager, long length, boolean releaseOnFailure, T defaultValue) {

        this(elementClassType, uuid, memoryManager, releaseOnFailure, defaultValue);
        this.elementType = elementClassType;
        this.length = length;
        this.bounds = new Rectangle2();

        // The length check runs after the fields are set, so a negative length still fails
        // construction before the object can be used.
        if (length < 0) throw new OverflowException();
    }

    /**
     * <p>Создает экземпляр кэша с указанием прямоугольной области физических размеров изображения в координатной сетке</p>
     *
     * @param valueType        Тип хранимых элементов
     * @param uuid             Уникальный идентификатор данных
     * @param memoryManager    Менеджер памяти
     * @param bounds           Физические размеры изображения
     * @param releaseOnFailure Переходить ли на внешнее хранилище при ошибках выделения памяти вместо выбрасывания исключения
     * @param defaultValue     Значение по умолчанию
     **/
    public CachedBuffer(Class<?> valueType, Guid uuid, MemoryManager memoryManager, Rectangle2 bounds, boolean releaseOnFailure, T defaultValue) {

        this(valueType, uuid, memoryManager, releaseOnFailure, defaultValue);
        this.bounds = new Rectangle2();
        // Normalizing changes the caller's rectangle in place before it is copied.
        bounds.normalize();
        // The element count is width times height, computed in long to avoid int overflow. A 50000
        // x 50000 area gives 2,500,000,000 elements, which does not fit in an int.
        this.length = (long) bounds.getWidth() * bounds.getHeight();
        bounds.CloneTo(this.bounds);
    }

    private CachedBuffer(Class<?> valueType, Guid uuid, MemoryManager memoryManager, boolean releaseOnFailure, T defaultValue) {

        super(uuid, memoryManager);

        this.elementType = valueType;
        this.releaseOnFailure = releaseOnFailure;
        this.data = defaultValue;
    }

    /**
     * <p>Получить размер внутреннего буфера в байтах</p>
     *
     * @return Размер внутреннего буфера в байтах
     */
    @Override
    public long getBufferSize() {
        // The buffer size is rounded up to a whole number of chunks. For 100000 bytes with
        // 87040-byte chunks, this gives 1 + 1 = 2 chunks, or 174080 bytes.
        int chunkSize = this.getChunkSize();
        long bufLen = this.length * ItemSizes.getSize(this.elementType);
        return ((bufLen / chunkSize) + MathUtils.sign(bufLen % chunkSize)) * chunkSize;
    }

    /**
     * <p>Получить физические размеры изображения</p>
     *
     * @return Физические размеры изображения
     **/
    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * <p>Получить внутри кэшируемый объект данных</p>
     *
     * @return Внутри кэшируемый объект данных
     **/
    public ArrayAccessor<T> getInner() {
        return this.inner;
    }

    /**
     * <p>Получить длину массива</p>
     *
     * @return Длина массива
     **/
    @Override
    public final int getLength() {

        // These accessors assume reserve has already created inner; before that they throw
        // NullPointerException. isSparse is the only one that tolerates a null inner.
        return this.inner.getLength();

    }

    /**
     * <p>Получить длину массива в виде длинного целого</p>
     **/
    @Override
    public final long getLongLength() {

        return this.inner.getLongLength();

    }

    /**
     * <p>Получить признак (не)частичной загрузки массива из внешнего хранилища</p>
     *
     * @return Признак (не)частичной загрузки массива из внешнего хранилища
     */
    @Override
    public boolean isSparse() {

        return this.inner != null && this.inner.isSparse();

    }

    /**
     * <p>Получить внутренний массив</p>
     *
     * @return Внутренний массив
     **/
    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType getInternalArray() {

        return this.inner.getInternalArray();

    }

    /**
     * <p>Получить управляемый внешний массив данных</p>
     *
     * @return Управляемый массив данных опорного класса или null, при отсутствии реализации
     **/
    @Override
    public PrimitiveArray getExternalArray() {

        return this.inner.getExternalArray();

    }

    /**
     * <p>Извлечь объект данных из указанной позиции</p>
     *
     * @param offset Положение извлекаемых данных
     * @return Извлеченный объект
     **/
    @Override
    public final T get(int offset) {

        return this.inner.get(offset);

    }

    /**
     * <p>Записать объект данных в указанную позицию</p>
     *
     * @param index   Положение записываемых данных
     * @param element Записываемый объект
     **/
    @Override
    public final void set(int index, T element) {

        this.inner.set(index, element);

    }

    /**
     * <p>Извлечь объект данных из указанной позиции</p>
     *
     * @param offset Положение извлекаемых данных
     * @return Извлеченный объект
     **/
    @Override
    public final T get(long offset) {

        return this.inner.get(offset);

    }

    /**
     * <p>Записать объект данных в указанную позицию</p>
     *
     * @param index   Положение записываемых данных
     * @param element Записываемый объект
     **/
    @Override
    public final void set(long index, T element) {

        this.inner.set(index, element);

    }

    /**
     * <p>Получить итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора</p>
     *
     * @param transpose Признак транспонирования данных
     * @return Итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора
     **/
    public final ResettableIterable<DataBlock2<T>> iterate(boolean transpose) {

        // Iterates over the whole logical length, which may differ from the allocated inner length
        // while inner is still sparse.
        return this.iterate(0, this.length, transpose, true);

    }

    /**
     * <p>Получить итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответсвии с шаблоном итератора</p>
     *
     * @param offset    Смещение в целевом буфере
     * @param length    Длина последовательности значений
     * @param transpose Признак транспонирования данных
     * @return Итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора
     **/
    public final ResettableIterable<DataBlock2<T>> iterate(long offset, long length, boolean transpose) {

        return this.iterate(offset, length, transpose, true);

    }

    /**
     * <p>Получить итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответсвии с шаблоном итератора</p>
     *
     * @param offset    Смещение в целевом буфере
     * @param length    Длина последовательности значений
     * @param transpose Признак транспонирования данных
     * @param direction Задает направление перемещения курсора и его сброса при просмотре:
     *                  <b>true</b> - движение по возрастанию (к старшим значениям смещения в целевом буфере),
     *                  <b>false</b> - движение по убыванию (к мдащшим значениям смещения в целевом буфере)
     * @return Итератор по всей длине данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора
     **/
    public final ResettableIterable<DataBlock2<T>> iterate(long offset, long length, boolean transpose, boolean direction) {

        if (this.inner == null)
            throw new NullReferenceException("Internal buffer is empty");

        PixelBufferConverter.checkRange(this.inner, offset, length);

        return transpose
                ? new RegionIterator<T>(this.elementType, this.inner, this.bounds, offset, length, true, direction)
                : new RegionIterator<T>(this.elementType, this.inner, this.bounds, offset, length, false, direction);
    }

    /**
     * <p>Получить итератор по указанной прямоугольной области данных кэша с кэшированием извлекаемых данных в соответствии с шаблоном итератора и с указанием источника данных для реализации метода</p>
     *
     * @param rect      Прямоугольная область итерации
     * @param transpose Признак транспонирования данных
     * @return Итератор по указанной области данных кэша с кэшированием извлекаемых данных в соответсвии с шаблоном итератора
     **/
    public ResettableIterable<DataBlock2<T>> iterate(Rectangle2 rect, boolean transpose) {

        if (this.bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        if (!rect.intersectsWith(this.bounds)) return new EmptyIterator<T>();

        Rectangle2 iteratorBounds = Rectangle2.intersect(rect, this.bounds);

        // When the requested area covers the whole buffer, a plain sequential iterator is returned
        // and the transpose flag is ignored.
        if (Rectangle2.op_Equality(iteratorBounds, this.bounds)) return this.iterate(true);

        // offset1 is the linear index of the intersection's top-left pixel, in row-major order
        // over the buffer bounds. In a 100-wide buffer, the point (5, 2) relative to the bounds is
        // at index 205.
        int offset1 = (int) (iteratorBounds.getLeft() - this.bounds.getLeft() + (iteratorBounds.getTop() - this.bounds.getTop()) * this.bounds.getWidth());
        ResettableIterable<DataBlock2<T>> rawIterable =
                this.iterate(
                        offset1,
                        (long) (iteratorBounds.getRight() - this.bounds.getRight() + (iteratorBounds.getBottom() - this.bounds.getTop()) * this.bounds.getWidth()) - offset1,
                        true,
                        false
                );
        return transpose
                ? new TiledPixelIterator<T>(this.elementType, iteratorBounds, this.bounds, rawIterable.iterator(), this.getMemoryManager())
                : new RowPixelIterator<T>(iteratorBounds, this.bounds, rawIterable.iterator());
    }

    @Override
    protected void releaseManagedResources() {

        PixelBufferConverter.release(this.inner);

        this.inner = null;

        super.releaseManagedResources();
    }

    /**
     * <p>Зарезервировать указанный объем при помощи указнной стстратегии и зафиксировать размер выделенной памяти</p>
     *
     * @param lastAccessIndex Положение максимального фактически израсходованного элемента массива
     * @param reservLength    Объем резервируемой памяти
     **/
    @Override
    @SuppressWarnings("unchecked")
    protected void reserve(long lastAccessIndex, long reservLength) {

        // A non-positive reservation asks for a fully in-memory array. If an in-memory array of
        // the full length already exists, nothing is reallocated.
        if (reservLength <= 0) {

            if (this.inner != null && this.inner.getLongLength() == this.length)
                return;

            // A sparse inner is left as is here; only a missing or dense inner is replaced by a
            // new memory array.
            if (this.inner == null || !this.inner.isSparse()) try {

                // The length is narrowed to int, so lengths above Integer.MAX_VALUE cannot be held
                // in memory by this path.
                ArrayAccessor<T> array = GenericMemoryArray.create(this.elementType, (int) this.length, this.data);

                if (this.inner != null) {
                    // Existing contents are copied before the old storage is released, so no data
                    // is lost during reallocation.
                    PixelBufferConverter.copy(this.inner, array, this.length);
                    PixelBufferConverter.release(this.inner);
                }

                this.inner = array;
            } catch (ArithmeticException ex) {
                // An allocation failure is rethrown only on the first call when releaseOnFailure
                // is false. Otherwise the buffer falls back to read-only external storage with
                // unlimited capacity.
                if (!this.releaseOnFailure) throw ex;
                this.allocateFallback();
            } catch (OutOfMemoryError ex) {
                if (!this.releaseOnFailure) throw ex;
                this.allocateFallback();
            }
        } else if (reservLength != lastAccessIndex) {

            if (this.inner != null && this.inner.isSparse()) {

                // A sparse inner is replaced by a new external array sized to the reservation, and
                // the old contents are copied into it.
                ArrayAccessor<T> subArray = PrimitiveArray.createArray(this.elementType, this.length, this.data, this.buildSettings(reservLength));

                PixelBufferConverter.copy(this.inner, subArray, this.length);
                PixelBufferConverter.release(this.inner);
                this.inner = subArray;

            } else if (this.inner != null) {

                // The cast assumes any non-sparse inner seen here is a PrimitiveArray.
                PrimitiveArray subArray = (PrimitiveArray) this.inner;
                subArray.setCapacity(reservLength);
                subArray.setReadOnly(false);

            } else this.inner = PrimitiveArray.createArray(this.elementType, this.length, this.data, this.buildSettings(reservLength));
        }

        // After the first reserve, later allocation failures always fall back instead of throwing.
        this.releaseOnFailure = true;
    }

    private void allocateFallback() {

        if (this.inner != null) {

            PrimitiveArray subArray = (PrimitiveArray) this.inner;
            subArray.setCapacity(Long.MAX_VALUE);
            subArray.setReadOnly(true);

        } else {

            this.inner = PrimitiveArray.createArray(this.elementType, this.length, this.data, this.buildSettings(Long.MAX_VALUE));
            ((PrimitiveArray) this.inner).setReadOnly(true);
        }
    }

    private BufferSettings buildSettings(long reservLength) {

        BufferSettings settings = BufferSettings.create();

        settings.setDirectory(FileNameUtils.getTempDirectory());
        settings.setReservedSize(reservLength);
        settings.setChunkSize(this.getChunkSize());

        return settings;
    }

    private int getChunkSize() {

        if (this.bounds.getWidth() > 0 && this.bounds.getHeight() > 0) {
            int depth = ItemSizes.getSize(this.elementType);
            // Chunks are capped at 87040 bytes. With 4-byte elements and a width of 300, max is
            // 21760 elements, which is 72 whole rows, so the chunk is 72 * 300 * 4 = 86400 bytes.
            int max = 87040 / depth;

            // whole rows of the image per chunk
            return (this.length < max)
                    ? depth * (int) this.length
                    : (max / this.bounds.getWidth()) * this.bounds.getWidth() * depth;
        }

        // Buffers without rectangle bounds use the fixed 87040-byte chunk.
        return 87040;
    }
}
