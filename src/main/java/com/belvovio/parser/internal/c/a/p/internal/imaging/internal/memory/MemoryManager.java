package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteStreamList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.CachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.FloatCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.FloatList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.FloatStreamList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.MemoryBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.MeasuringBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ValueStreamList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntStreamList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortStreamList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Trace;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ClassUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.GcUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.ListenerReference;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ByteArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ValueArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.IntArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.primitives.ShortArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeDefaults;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeSizes;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.DoubleArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.solvers.EquationSolver;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.StreamContainer;
import com.belvovio.parser.internal.c.a.p.internal.io.FileContainer;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents an object which manages memory consumption of a scope and its nested scopes.
 */
public class MemoryManager extends DisposableResource {

    public static final MemoryManager root = new MemoryManager(null);
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int BLOCK_SIZE = 65536;

    private final MemoryManager parent;   ///< Memory manager of parent scope.
    private final KeyedCollection<Guid, MemoryManager> children;  ///< Managers of nested scopes.
    private final Guid scopeKey = Guid.newGuid();   ///< Unique key of this memory manager.
    private final KeyedCollection<Guid, MemoryBuffer> ownBuffers; ///< Own cached buffers.
    private final ObjectCache<Object, MemoryBuffer> processorBuffers; ///< Buffers measuring the memory consumption of processors.
    private final AtomicInteger disposeState = new AtomicInteger(0);          ///< Indicates that disposing operation has been already done.
    private static final String SOURCE_NULL_MESSAGE
            = "Source collection is null.";
    private static final String COLLECTION = "collection";
    private static final String OFFSET_MESSAGE = "offset is less than the lower bound of specified collection.";
    private static final String OFFSET = "offset";
    private static final String COUNT = "count";
    private static final String COUNT_MESSAGE = "count is less than zero.";
    private int memoryLimit;               ///< Memory limit for this scope (Mb).
    private StreamContainer streamContainer;                ///< Container of stream for swap array.
    private final Callback2<MemoryLimitChangedArgs> memoryListener;           ///< Callback of changed memory settings.
    private final List<WeakReference<Callback2<MemoryLimitChangedArgs>>> listenerRefs = new ArrayList<WeakReference<Callback2<MemoryLimitChangedArgs>>>();

    /**
     * Initializes a new instance of the MemoryManager class.
     *
     * @param parent Memory manager of parent scope (or null).
     */
    private MemoryManager(MemoryManager parent) {
        // The new scope key is registered on a freshly created Guid before any other field is set.
        Guid.newGuid().register(this.scopeKey);  
        this.parent = parent;
        this.children = new KeyedCollection<Guid, MemoryManager>();
        this.ownBuffers = new KeyedCollection<Guid, MemoryBuffer>();
        this.processorBuffers = new ObjectCache<Object, MemoryBuffer>();
        // The broadcaster shares the live list of weak references, so listeners added later are
        // reached without rebuilding it.
        this.memoryListener = new ListenerBroadcaster(this.listenerRefs);  
    }

    /**
     * Gets the bytes amount of the given megabytes.
     *
     * @param size The size in megabytes.
     * @return The size in bytes.
     */
    public static long megabytesToBytes(int size) {
        // The multiplication is done in long, so 2048 MB gives 2147483648 and does not overflow
        // int.
        return size * 1024L * 1024L;
    }

    public static void disposeIfPresent(MemoryBuffer disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Gets semantically correct value of the memory limit.
     *
     * @param value1 The first memory limit.
     * @param value2 The second memory limit.
     * @return The result memory limit.
     */
    public static int combineLimit(int value1, int value2) {
        // Zero or negative means no limit. The tighter positive value wins, for example (0, 50) →
        // 50, (100, 50) → 50, and (-1, -5) → 0.
        if (value1 <= 0) {
            return MathUtils.max(value2, 0);
        }
        if (value2 <= 0) {
            return value1;
        }
        return MathUtils.min(value1, value2);
    }

    /**
     * Gets semantically correct value of the memory limit.
     *
     * @param value1 The first memory limit.
     * @param value2 The second memory limit.
     * @return The result memory limit.
     */
    public static long combineLimit(long value1, long value2) {
        if (value1 <= 0) {
            return MathUtils.max(value2, 0L);
        }
        if (value2 <= 0) {
            return value1;
        }
        return MathUtils.min(value1, value2);
    }

    /**
     * Adds the given memory listener.
     *
     * @param memoryListener The listener.
     */
    public synchronized void addListener(Callback2<MemoryLimitChangedArgs> memoryListener) {
        synchronized (this.listenerRefs) {
            // Only a weak reference is stored, so a listener that is no longer referenced
            // elsewhere stops receiving notifications once it is collected.
            this.listenerRefs.add(new ListenerReference(memoryListener, this.listenerRefs));  
        }
    }

    /**
     * Removes the given memory listener.
     *
     * @param memoryListener The listener.
     */
    public synchronized void removeListener(Callback2<MemoryLimitChangedArgs> memoryListener) {
        synchronized (this.listenerRefs) {
            WeakReference<Callback2<MemoryLimitChangedArgs>> weakRef = null;
            for (WeakReference<Callback2<MemoryLimitChangedArgs>> obj : this.listenerRefs) {
                // Matching is by identity, and only the first match is removed.
                if (obj.get() == memoryListener) {
                    weakRef = obj;
                    break;
                }
            }
            if (weakRef != null) {
                this.listenerRefs.remove(weakRef);
            }
        }
    }

    /**
     * Allocates a new array of any length.
     *
     * @param count The element count.
     * @return The created array.
     */
    public ByteAccessor allocateBytes(int count) {
        // Under an effective limit, byte arrays always go to the swap file; without one, the swap
        // file is used only when the heap allocation fails.
        if (this.hasMemoryLimit()) {
            return this.allocateSwapBytes(count);
        }

        try {
            return new ByteArrayList(new byte[count]);
        } catch (OutOfMemoryError e) {
            return this.allocateSwapBytes(count);
        }
    }

    /**
     * Allocates the swap file array.
     *
     * @param count The count.
     * @return The byte array accessor.
     */
    private synchronized ByteAccessor allocateSwapBytes(int count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            // The temporary swap file is created lazily on the first swap allocation and shared by
            // all later swap lists of this scope.
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        // Each swap list starts at the current end of the shared stream, so new lists are appended
        // after earlier ones.
        long start = stream.getLength();
        stream.setPosition(start);
        return new ByteStreamList(count, stream, start);
    }

    /**
     * Returns the number of the memory changed listeners.
     *
     * @return The number of the memory changed listeners.
     */
    public int listenerCount() {
        if (this.memoryListener != null) {
            return this.listenerRefs.size();
        } else {
            return 0;
        }
    }

    /**
     * Gets the memory limit for this scope.
     *
     * @return The memory limit in the MB.
     */
    public final int getMemoryLimit() {
        return this.memoryLimit;
    }

    /**
     * Sets the memory limit for this scope.
     *
     * @param value The memory limit value.
     */
    public final void setMemoryLimit(int value) {
        // All structural and limit changes lock on the root, which serializes redistribution
        // across the whole tree.
        synchronized (MemoryManager.root) {
            // Equal values, or two non-positive values (both meaning no limit), cause no
            // redistribution or notification.
            if (value == this.memoryLimit || (value <= 0 && this.memoryLimit <= 0)) {
                return;
            }
            this.memoryLimit = value;
            // A redistribution always starts at the root, because a limit change in one scope
            // changes the effective budget of its whole subtree.
            MemoryManager.root.redistribute();
            // Listeners of this scope and of every descendant are notified, since their effective
            // limits can change too.
            this.notifyListeners();
        }
    }

    /**
     * Gets a value indicating whether this object has the memory limit.
     *
     * @return True if effective memory limit is greater than zero.
     */
    public final boolean hasMemoryLimit() {
        return this.getEffectiveMemoryLimit() > 0;
    }

    /**
     * Obtains a copy of memory managers of nested scopes.
     *
     * @return Copy of memory managers of nested scopes.
     */
    public final ObjectList<MemoryManager> copyChildren() {
        synchronized (MemoryManager.root) {
            ObjectList<MemoryManager> result = new ObjectList<MemoryManager>();
            for (MemoryManager item : this.children.values()) {
                result.add(item);
            }

            return result;
        }
    }

    /**
     * Gets the number of buffers registered in this scope.
     *
     * @return Number of own and processor buffers of this scope.
     */
    public final int countBuffers() {
        synchronized (MemoryManager.root) {
            return this.ownBuffers.size() + this.processorBuffers.size();
        }
    }

    /**
     * Creates the memory manager of new scope.
     *
     * @return The memory manager of new scope.
     */
    public final MemoryManager createChild() {
        synchronized (MemoryManager.root) {
            MemoryManager result = new MemoryManager(this);
            this.children.put(result.scopeKey, result);
            return result;
        }
    }

    /**
     * Allocates a new buffer of any length.
     *
     * @param elementType The buffer element type.
     * @param count The buffer size.
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(final Class<T> elementType, final int count) {
        return this.allocateObjectBuffer(elementType, count, false);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param elementType The buffer element type.
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(final Class<T> elementType, final int count, final boolean disposing) {
        return this.allocateObjectBuffer(elementType, count, disposing, TypeDefaults.getDefault(elementType));
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param elementType The buffer element type.
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(final Class<T> elementType, final int count, final boolean disposing, final T defaultValue) {
        final Class type = ClassUtils.resolve(elementType);
        return this.<T>createAndRegister(new MemoryManager.BufferFactory<T>() {
            @Override
            public CachedBuffer<T> create() {
                return new CachedBuffer<T>(type, Guid.newGuid(), MemoryManager.this,
                        count, disposing, defaultValue);
            }
        });
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final long count) {
        return this.allocateByteBuffer(count, false);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final long count, final boolean disposing) {
        return this.allocateByteBuffer(count, disposing, (byte) 0);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final long count, final boolean disposing, final Byte defaultValue) {
        return (ByteCachedBuffer) this.<Byte>createAndRegister(new MemoryManager.BufferFactory<Byte>() {
            public ByteCachedBuffer createByte() {
                return new ByteCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        count, disposing, defaultValue);
            }

            @Override
            public CachedBuffer create() {
                return createByte();
            }
        });
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final Rectangle2 limits, final boolean disposing, final byte defaultValue) {
        return (ByteCachedBuffer) this.<Byte>createAndRegister(new MemoryManager.BufferFactory<Byte>() {
            public ByteCachedBuffer createByte() {
                return new ByteCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        limits, disposing, Byte.valueOf(defaultValue));
            }

            @Override
            public CachedBuffer create() {
                return createByte();
            }
        });
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final Rectangle2 limits) {
        return this.allocateByteBuffer(limits, false);
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final ByteCachedBuffer allocateByteBuffer(final Rectangle2 limits, final boolean disposing) {
        return this.allocateByteBuffer(limits, disposing, (byte) 0);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @return The created buffer.
     */
    public final IntCachedBuffer allocateIntBuffer(final long count) {
        return this.allocateIntBuffer(count, false);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final IntCachedBuffer allocateIntBuffer(final long count, final boolean disposing) {
        return this.allocateIntBuffer(count, disposing, Integer.valueOf(0));
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @return The created buffer.
     */
    public final IntCachedBuffer allocateIntBuffer(final Rectangle2 limits) {
        return this.allocateIntBuffer(limits, false, Integer.valueOf(0));
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public IntCachedBuffer allocateIntBuffer(final Rectangle2 limits, final boolean disposing) {
        return this.allocateIntBuffer(limits, disposing, Integer.valueOf(0));
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public IntCachedBuffer allocateIntBuffer(final Rectangle2 limits, final boolean disposing, final Integer defaultValue) {
        return (IntCachedBuffer) this.<Integer>createAndRegister(new MemoryManager.BufferFactory<Integer>() {
            public IntCachedBuffer createInt() {
                return new IntCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        limits, disposing, defaultValue);
            }

            @Override
            public CachedBuffer create() {
                return createInt();
            }
        });
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final IntCachedBuffer allocateIntBuffer(final long count, final boolean disposing, final Integer defaultValue) {
        return (IntCachedBuffer) this.<Integer>createAndRegister(new MemoryManager.BufferFactory<Integer>() {
            public IntCachedBuffer createInt() {
                return new IntCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        count, disposing, defaultValue);
            }

            @Override
            public CachedBuffer create() {
                return createInt();
            }
        });
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param elementType The buffer element type.
     * @param limits The buffer rectangle.
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(Class<T> elementType, Rectangle2 limits) {
        return this.allocateObjectBuffer(elementType, limits, false);
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param elementType The buffer element type.
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(Class<T> elementType, Rectangle2 limits, boolean disposing) {
        return allocateObjectBuffer(elementType, limits, disposing, TypeDefaults.getDefault(elementType));

    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param elementType The buffer element type.
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     *
     * @param <T> The buffer element type.
     *
     * @return The created buffer.
     */
    public final <T> CachedBuffer<T> allocateObjectBuffer(final Class<T> elementType, final Rectangle2 limits, final boolean disposing, final T defaultValue) {
        return createAndRegister(new BufferFactory<T>() {
            @Override
            public CachedBuffer<T> create() {
                return new CachedBuffer<T>(ClassUtils.resolve(elementType),
                        Guid.newGuid(), MemoryManager.this, limits, disposing, defaultValue);
            }
        });
    }

    /**
     * Allocates a value collection of the given size. Only value types are
     * supported.
     *
     * @param elementType The array element data type.
     * @param count The array size.
     *
     * @param <T> The array element data type.
     * @return The array of data without backup in memory container.
     */
    public final <T> ValueList<T> allocateValueStream(Class<T> elementType, int count) {
        return this.allocateValueStream(elementType, (long) count, TypeDefaults.getDefault(elementType));
    }

    /**
     * Allocates a value collection of the given size. Only value types are
     * supported.
     *
     * @param elementType The data type.
     * @param count The collection size.
     * @param defaultValue The default value of every item.
     *
     * @param <T> The data type.
     *
     * @return The array of data without backup in memory container.
     */
    public final <T> ValueList<T> allocateValueStream(Class<T> elementType, final long count, final T defaultValue) {
        Class type = ClassUtils.resolve(elementType);
        if (!TypeUtils.describe(type).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (this.hasMemoryLimit()) {
            // The long count is cast to int, so counts above Integer.MAX_VALUE wrap around.
            return this.createValueStream(type, (int) count, defaultValue);
        }

        try {
            return ValueArrayList.create(elementType, (int) count, defaultValue);
        } catch (OutOfMemoryError e) {
            Trace.writeLine(StringUtils.format("Allocated stream collection of {0} with {1} elements",
                    new Object[]{type.getName(), Long.valueOf(count)}));
            return this.<T>createValueStream(type, (int) count, defaultValue);
        }
    }

    /**
     * Allocates a new array of any length.
     *
     * @param length The element count.
     * @return The created array.
     */
    public final IntList allocateIntArray(int length) {
        if (this.hasMemoryLimit()) {
            return this.allocateSwapIntArray(length);
        }

        // The AllocationChecker probe runs before trying a heap array; length * 4L is the int
        // array size in bytes. If the probe fails, the method goes straight to swap.
        if (AllocationChecker.get(0).canAllocate(length * 4L)) {
            try {
                return new IntArrayList(new int[length]);
            } catch (OutOfMemoryError e) {
                Trace.writeLine(StringUtils.format("Allocated stream collection of integer with {0} elements",
                        new Object[]{Integer.valueOf(length)}));
            }
        }

        return this.allocateSwapIntArray(length);
    }

    /**
     * Allocates the swap file array.
     *
     * @param length The count.
     * @return The int array accessor.
     */
    private synchronized IntList allocateSwapIntArray(long length) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new IntStreamList((int) length, stream, start);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param length The buffer size.
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(long length) {
        return this.allocateFloatBuffer(length, false);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(final long count, final boolean disposing) {
        return this.allocateFloatBuffer(count, disposing, 0.0f);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(final long count, final boolean disposing, final float defaultValue) {
        return (FloatCachedBuffer) this.createAndRegister(new BufferFactory<Float>() {
            @Override
            public CachedBuffer<Float> create() {

                return new FloatCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        count, disposing, Float.valueOf(defaultValue));
            }
        });
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(Rectangle2 limits) {
        return this.allocateFloatBuffer(limits, false);
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(Rectangle2 limits, boolean disposing) {
        return this.allocateFloatBuffer(limits, disposing, Float.valueOf(0.0f));
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer rectangle.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final FloatCachedBuffer allocateFloatBuffer(final Rectangle2 limits, final boolean disposing, final Float defaultValue) {
        return (FloatCachedBuffer) this.createAndRegister(new BufferFactory<Float>() {
            public FloatCachedBuffer createFloat() {
                return new FloatCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        limits, disposing, defaultValue);
            }

            @Override
            public CachedBuffer create() {
                return createFloat();
            }
        });
    }

    /**
     * Allocates a buffer of any length.
     *
     * @param count The element count.
     * @return The created buffer.
     */
    public final FloatList allocateFloatArray(int count) {
        if (this.hasMemoryLimit()) {
            return this.createSwapFloatArray(count);
        }

        if (AllocationChecker.get(0).canAllocate(count * 4L)) {
            try {
                return new FloatArrayList(new float[count]);
            } catch (OutOfMemoryError e) {
                Trace.writeLine(StringUtils.format("Allocated stream collection of float with {0} elements",
                        new Object[]{Integer.valueOf(count)}));
            }
        }

        return createSwapFloatArray(count);
    }

    /**
     * Creates the swap file array.
     *
     * @param count The count.
     * @return The float array accessor.
     */
    private synchronized FloatList createSwapFloatArray(long count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
            // The container length is set to count, in elements, only when the container is first
            // created here.
            this.streamContainer.setLength(count);
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new FloatStreamList((int) count, stream, start);
    }

    /**
     * Copies the data of the specified array to new array.
     *
     * @param collection The collection to copy data from.
     *
     * @return The array of data without backup in memory container.
     */
    public final ByteAccessor copyBytes(ByteAccessor collection) {
        return this.copyBytes(collection, 0, collection.getLength());
    }

    /**
     * Copies the data of the specified array to new array.
     *
     * @param collection The collection to copy data from.
     * @param offset The offset of the collection.
     * @param count The count of items to copy.
     *
     * @return The array of data without backup in memory container.
     */
    public final ByteAccessor copyBytes(ByteAccessor collection, long offset, long count) {
        if (collection == null) {
            throw new ArgumentNullException(COLLECTION, SOURCE_NULL_MESSAGE);
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET,
                    OFFSET_MESSAGE);
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT, COUNT_MESSAGE);
        }

        // Counts beyond int range cannot fit a Java array, so they always go to swap.
        if (this.hasMemoryLimit() || count > Integer.MAX_VALUE) {
            return copyBytesToSwap(collection, offset, count);
        }

        try {
            ByteArrayList result = new ByteArrayList(new byte[(int) count]);
            ByteCachedBuffer.copyBytes(collection, offset, result, 0L, count);
            return result;
        } catch (NegativeArraySizeException e) {
            Trace.writeLine(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)",
                    new Object[]{Long.valueOf(collection.getLength())}));
            return copyBytesToSwap(collection, offset, count);
        } catch (OutOfMemoryError e) {
            Trace.writeLine(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)",
                    new Object[]{Long.valueOf(collection.getLength())}));
            return copyBytesToSwap(collection, offset, count);
        }
    }

    private synchronized ByteAccessor copyBytesToSwap(ByteAccessor collection, long offset, long count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new ByteStreamList(collection, offset, count, stream, start);
    }

    /**
     * Copies the data of the specified array to new array. Only value types
     * are supported.
     *
     * @param elementType The data type.
     * @param collection The collection to copy data from.
     * @param offset The offset of the collection.
     * @param count The count of items to copy.
     *
     * @return The array of data without backup in memory container.
     *
     * @param <T> The data type.
     */
    public final <T> ValueList<T> copyValueStream(Class elementType, ValueList<T> collection, int offset, int count) {
        Class type = ClassUtils.resolve(elementType);
        if (!TypeUtils.describe(type).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }
        if (collection == null) {
            throw new ArgumentNullException(COLLECTION, SOURCE_NULL_MESSAGE);
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET,
                    OFFSET_MESSAGE);
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT, COUNT_MESSAGE);
        }

        if (this.hasMemoryLimit()) {
            return this.createValueStreamCopy(type, collection, offset, count);
        }

        try {
            ValueArrayList array = ValueArrayList.create(type, count);
            PixelBufferConverter.copyValues(collection, offset, array, 0L, count);
            return array;
        } catch (OutOfMemoryError e) {
            Trace.writeLine(StringUtils.format("Allocated stream collection of {0} with {1} elements (copying)",
                    new Object[]{type.getName(), Integer.valueOf(collection.getCount())}));
            return this.<T>createValueStreamCopy(type, collection, offset, count);
        }
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final long count) {
        return this.allocateShortBuffer(count, false);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final long count, final boolean disposing) {
        return this.allocateShortBuffer(count, disposing, (short) 0);
    }

    /**
     * Allocates a new buffer with the given buffer size.
     *
     * @param count The buffer size.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final long count, final boolean disposing, final short defaultValue) {
        return (ShortCachedBuffer) this.<Short>createAndRegister(new MemoryManager.BufferFactory<Short>() {
            public ShortCachedBuffer createShort() {
                return new ShortCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        count, disposing, Short.valueOf(defaultValue));
            }

            @Override
            public CachedBuffer create() {
                return createShort();
            }
        });
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer limits.
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final Rectangle2 limits) {
        return this.allocateShortBuffer(limits.Clone(), false);
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer limits.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final Rectangle2 limits, final boolean disposing) {
        return this.allocateShortBuffer(limits.Clone(), disposing, (short) 0);
    }

    /**
     * Allocates a new buffer with the given rectangle.
     *
     * @param limits The buffer limits.
     * @param disposing Value indicating whether buffer should be released if
     * out of memory occurred.
     * @param defaultValue The default buffer value (used for swap array).
     * @return The created buffer.
     */
    public final ShortCachedBuffer allocateShortBuffer(final Rectangle2 limits, final boolean disposing, final short defaultValue) {
        return (ShortCachedBuffer) this.<Short>createAndRegister(new MemoryManager.BufferFactory<Short>() {
            public ShortCachedBuffer createShort() {
                return new ShortCachedBuffer(Guid.newGuid(), MemoryManager.this,
                        limits, disposing, Short.valueOf(defaultValue));
            }

            @Override
            public CachedBuffer create() {
                return createShort();
            }
        });
    }

    /**
     * Copies the data of the specified array to new array.
     *
     * @param collection The collection to copy data from.
     *
     * @return The array of data without backup in memory container.
     */
    public final ShortList copyShorts(ShortList collection) {
        return this.copyShorts(collection, 0, collection.getCount());
    }

    /**
     * Copies the data of the specified array to new array.
     *
     * @param collection The collection to copy data from.
     * @param offset The offset of the collection.
     * @param count The count of items to copy.
     *
     * @return The array of data without backup in memory container.
     */
    public final ShortList copyShorts(ShortList collection, int offset, int count) {
        if (collection == null) {
            throw new ArgumentNullException(COLLECTION, SOURCE_NULL_MESSAGE);
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException(OFFSET,
                    OFFSET_MESSAGE);
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException(COUNT, COUNT_MESSAGE);
        }

        if (this.hasMemoryLimit()) {
            return copyShortsToSwap(collection, offset, count);
        }

        try {
            ShortArrayList result = new ShortArrayList(new short[count]);
            ShortCachedBuffer.copyShorts(collection, offset, result, 0L, count);
            return result;
        } catch (OutOfMemoryError e) {
            Trace.writeLine(StringUtils.format("Allocated stream collection of short with {0} elements (copying)",
                    new Object[]{Integer.valueOf(collection.getCount())}));
            return copyShortsToSwap(collection, offset, count);
        }
    }

    private synchronized ShortList copyShortsToSwap(ShortList collection, int offset, int count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new ShortStreamList(collection, offset, count, stream, start);
    }

    /**
     * Allocates the double array.
     *
     * @param count The count.
     * @return The double accessor.
     */
    public static DoubleList allocateDoubleArray(long count) {
        try {
            // This static method has no swap file. On OutOfMemoryError it returns a read-only
            // DoubleArray instead.
            return new DoubleArrayList(new double[(int) count]);
        } catch (OutOfMemoryError e) {
            DoubleArray result = new DoubleArray(count);
            result.setReadOnly(true);
            return result;
        }
    }

    /**
     * Allocates the double array.
     *
     * @param count The count.
     * @param defaultValue The default value.
     * @return The double accessor.
     */
    public static DoubleList allocateDoubleArray(long count, double defaultValue) {
        try {
            double[] array = new double[(int) count];
            // Java arrays start zeroed, so the array is filled only for a non-zero default.
            if (defaultValue != 0) {
                Arrays.fill(array, defaultValue);
            }

            return new DoubleArrayList(array);
        } catch (OutOfMemoryError e) {
            DoubleArray result = new DoubleArray(count, Double.valueOf(defaultValue));
            result.setReadOnly(true);
            return result;
        }
    }

    /**
     * Adjusts the count according to memory limitations.
     *
     * @param elementType The element type.
     * @param count Desired element count.
     * @param memoryProcessor The memory processor.
     *
     * @param <T> The element type.
     *
     * @return Adjusted count to fit the memory limit.
     */
    public final <T> long fitLength(Class<T> elementType, long count, Object memoryProcessor) {
        long limit = this.measureMemory(memoryProcessor);
        if (limit == 0) {
            return count;
        }

        int itemSize = TypeSizes.sizeOf(elementType);

        // The count is halved until count * itemSize fits the limit. For example, 1000 ints with a
        // 1000-byte limit go 1000 → 500 → 250, which is 1000 bytes.
        while (count * itemSize > limit) {
            // If a single item does not fit, the measurement for this processor is released and 0
            // is returned, so the caller must handle an empty result.
            if (count <= 1) {
                this.releaseMeasuredMemory(memoryProcessor);
                return 0;
            }
            count /= 2;
        }

        return count;
    }

    /**
     * Adjusts the rectangle according to memory limitations.
     *
     * @param dataType The data type of rectangle elements.
     * @param bounds Desired rectangle.
     * @param memoryProcessor The memory processor.
     * @return Adjusted rectangle to fit the memory limit.
     */
    public Rectangle2 fitRectangle(Class<?> dataType, Rectangle2 bounds, Object memoryProcessor) {
        return this.fitRectangle(TypeSizes.sizeOf(dataType), bounds, memoryProcessor);
    }

    /**
     * Adjusts the rectangle according to memory limitations.
     *
     * @param itemSize Size of rectangle element.
     * @param bounds Desired rectangle.
     * @param memoryProcessor The memory processor.
     * @return Adjusted rectangle to fit the memory limit.
     */
    public Rectangle2 fitRectangle(int itemSize, Rectangle2 bounds, Object memoryProcessor) {
        long limit = this.measureMemory(memoryProcessor);
        if (limit == 0) {
            return bounds;
        }

        int width = bounds.getWidth();
        int height = bounds.getHeight();

        // The height is halved first and the width only once the height is down to 1. The product
        // is computed in long so that large rectangles do not overflow int.
        while ((long) width * height * itemSize > limit) {
            if (height > 1) {
                height /= 2;
            } else if (width > 1) {
                width /= 2;
            } else {
                // If even a 1x1 rectangle does not fit, the measurement is released and an empty
                // rectangle is returned.
                this.releaseMeasuredMemory(memoryProcessor);
                return Rectangle2.getEmpty();
            }
        }

        return new Rectangle2(bounds.getLeft(), bounds.getTop(), width, height);
    }

    /**
     * Gets the memory available to a calculation process. The first call for
     * a processor registers a measuring buffer for it; later calls return the
     * size of that buffer.
     *
     * @param memoryProcessor The unique memory processor.
     * @return The number of available bytes (or zero if no limitation).
     */
    public final long measureMemory(Object memoryProcessor) {
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        // Without an effective limit, no measuring buffer is registered and 0 means there is no
        // restriction.
        if (this.getEffectiveMemoryLimit() <= 0) {
            return 0;
        }

        synchronized (MemoryManager.root) {
            // Repeated calls for the same processor return the size already granted without
            // redistributing.
            MemoryBuffer buffer = this.processorBuffers.get(memoryProcessor);
            if (buffer != null) {
                return buffer.getSize();
            }

            // A new measuring buffer takes part in the redistribution like any other buffer. On
            // OutOfMemoryException it is disposed before the exception propagates.
            buffer = new MeasuringBuffer(Guid.newGuid(), this);
            this.processorBuffers.put(memoryProcessor, buffer);
            try {
                MemoryManager.root.redistribute();
                return buffer.getSize();
            } catch (OutOfMemoryException ex) {
                buffer.dispose();
                throw ex;
            }
        }
    }

    /**
     * Releases measured memory if it had registered. This method is supposed
     * to call on throwing of an exception in measuring process or on request of
     * processor for a next measurement.
     *
     * @param memoryProcessor The memory processor.
     */
    public final void releaseMeasuredMemory(Object memoryProcessor) {
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        synchronized (MemoryManager.root) {
            if (!this.processorBuffers.containsKey(memoryProcessor)) {
                return;
            }

            // Removing the processor's buffer frees its share, so the remaining buffers are
            // rebalanced right away.
            this.processorBuffers.remove(memoryProcessor);
            synchronized (MemoryManager.root) {
                MemoryManager.root.redistribute();
            }
        }
    }

    /**
     * Gets effective memory limit value for this scope.
     *
     * @return Memory limit for this scope (Mb).
     */
    public final int getEffectiveMemoryLimit() {
        // The root's limit stands alone; each nested scope combines its own limit with the
        // inherited one, so a child can only tighten it.
        if (this.parent == null) {
            return this.memoryLimit;
        }

        return combineLimit(this.parent.getEffectiveMemoryLimit(), this.memoryLimit);
    }

    /**
     * Gets the brief summary information.
     *
     * @return Brief summary information.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(StringUtils.format("Scope memory limit: {0} Mb, number of own buffers: {1}",
                new Object[]{Integer.valueOf(this.getEffectiveMemoryLimit()), Integer.valueOf(this.ownBuffers.size())}));
        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryManager scope = (MemoryManager) iterator.next();
                // Only child scopes that have not been disposed are included in the summary.
                if (!scope.getDisposed()) {
                    result.append("\n\t").append(scope);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toString();
    }

    /**
     * Releases the given buffer and returns value indicating whether buffer is
     * actually released.
     *
     * @param key The buffer key.
     * @return False if buffer was not found in this scope and child scopes.
     */
    public final boolean releaseBuffer(Guid key) {
        synchronized (MemoryManager.root) {
            // Own buffers are checked first, then processor buffers, then children recursively.
            // The first match wins.
            if (this.ownBuffers.remove(key)) {
                MemoryManager.root.redistribute();
                return true;
            }

            Object processorObj = null;
            for (Map.Entry entry : this.processorBuffers) {
                if (((MemoryBuffer) entry.getValue()).getKey().equals(key)) {
                    processorObj = entry.getKey();
                    break;
                }
            }

            // Removing a processor buffer here is not followed by a redistribution.
            if (processorObj != null) {
                return this.processorBuffers.remove(processorObj);
            }

            for (MemoryManager mm : this.children.values()) {
                // Each child takes the root lock again itself; the lock is reentrant, so this
                // nesting does not deadlock.
                if (mm.releaseBuffer(key)) {
                    root.redistribute();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Initiates the garbage collection on low memory.
     */
    public final void collectOnLowMemory() {
        Runtime runtime = Runtime.getRuntime();

        // This ratio is the share of the maximum heap still available, counting unallocated and
        // free memory. Collection is forced only below 30% and only when this scope has an
        // effective limit.
        double utilization = ((double) runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / runtime.maxMemory();
        if (utilization < 0.30 && this.getEffectiveMemoryLimit() > 0) {
            GcUtils.collectGarbage();
        }
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The shared swap stream container is disposed before children and buffers; swap lists
        // created from this scope share it.
        if (this.streamContainer != null) {
            this.streamContainer.dispose();
        }

        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                ((MemoryManager) iterator.next()).dispose();
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator bufferIterator = this.ownBuffers.values().iterator();
        try {
            while (bufferIterator.hasNext()) {
                ((MemoryBuffer) bufferIterator.next()).dispose();
            }
        } finally {
            if (TypeUtils.isInstanceOf(bufferIterator, Disposable.class)) {
                ((Disposable) bufferIterator).dispose();
            }
        }

        super.releaseManagedResources();
    }

    /**
     * Releases unmanaged resources.
     */
    @Override
    protected void releaseUnmanagedResources() {
        // The root manager is never unlinked or released here, because it has no parent to remove
        // itself from.
        if (this.scopeKey.equals(MemoryManager.root.scopeKey)) {
            return;
        }

        // The atomic getAndSet makes the unlink and release happen once, even if dispose is
        // reached twice or from several threads.
        if (this.disposeState.getAndSet(1) == MemoryManager.ZERO) {
            this.parent.removeChild(this);
            this.releaseAll();
        }

        super.releaseUnmanagedResources();
    }

    /**
     * Creates a buffer with the given factory and registers it in this scope.
     *
     * @param bufferFactory The buffer factory.
     * @param <T> Type of buffer element.
     * @return The created buffer.
     */
    private <T> CachedBuffer<T> createAndRegister(BufferFactory<T> bufferFactory) {
        // Creation, registration and redistribution all run under the root lock, so every scope
        // sees a consistent set of buffers while limits are computed.
        synchronized (MemoryManager.root) {
            CachedBuffer<T> buffer = bufferFactory.create();
            this.ownBuffers.put(buffer.getKey(), buffer);
            try {
                MemoryManager.root.redistribute();
            } catch (OutOfMemoryError err) {
                buffer.dispose();
                throw err;
            }

            return buffer;
        }
    }

    private void removeChild(MemoryManager scope) {
        synchronized (MemoryManager.root) {
            this.children.remove(scope.scopeKey);
            MemoryManager.root.redistribute();
        }
    }

    private void releaseAll() {
        synchronized (MemoryManager.root) {
            // Buffers are removed and disposed one by one, and then the collection is cleared in
            // case the iteration left any behind.
            for (MemoryBuffer buffer : this.ownBuffers.values()) {
                this.ownBuffers.remove(buffer.getKey());
                buffer.dispose();
            }

            this.ownBuffers.clear();
            for (MemoryManager scope : this.children.values()) {
                scope.releaseAll();
            }

            this.children.clear();
        }
    }

    /**
     * Gets the amount of memory claimed by this scope and its children when
     * every buffer is capped by the given value.
     *
     * @param map The per-buffer limit candidate.
     * @param memoryLimit The memory limit for the tree of scopes.
     * @return The number of bytes.
     */
    private double estimateCost(double map, int memoryLimit) {
        // The cost of a scope is the candidate cap, clamped by its effective limit in bytes,
        // counted once if it holds any buffers, plus the cost of each child under the limit it
        // inherits.
        double result = 0.0;
        if (this.countBuffers() > 0) {
            result = MathUtils.min(MemoryManager.megabytesToBytes(memoryLimit), map);
        }

        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryManager scope = (MemoryManager) iterator.next();
                // The child's limit is combined with the inherited one, so a child can only narrow
                // the limit, never widen it.
                result += scope.estimateCost(map, combineLimit(memoryLimit, scope.memoryLimit));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Gets the amount of memory claimed by the own buffers when every buffer
     * is capped by the given value.
     *
     * @param map The per-buffer limit candidate.
     * @return The number of bytes.
     */
    private double estimateCost(double map) {
        double result = 0.0;
        Iterator iterator = this.ownBuffers.values().iterator();
        try {
            while (iterator.hasNext()) {
                long limit = ((MemoryBuffer) iterator.next()).getLimit();
                if (limit < 0) {
                    result += map;
                    continue;
                }
                result += MathUtils.min(limit, map);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Distributes the memory limit recursively.
     *
     * @param value The memory limit in bytes.
     */
    private void distributeLimit(long value) {
        // The incoming byte budget is tightened by this scope's own limit in MB. If neither is
        // positive, the combined value is 0.
        long limit = combineLimit(value, MemoryManager.megabytesToBytes(this.memoryLimit));
        // Buffer limits are set only when this scope has buffers; children are always visited and
        // each receives the combined budget, not the budget left after this scope's buffers.
        if (this.countBuffers() > 0) {
            this.setBufferLimits(TypeUtils.toLong(this.findBalancedLimit(limit)));
        }

        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                ((MemoryManager) iterator.next()).distributeLimit(limit);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Finds the optimum (balanced) limits for the given amount of memory.
     *
     * @param limit The amount of memory in bytes.
     *
     * @return The optimum limit of each buffer (in bytes).
     */
    private double findBalancedLimit(long limit) {
        // The cost function counts only the own buffers of this scope. A buffer with a negative
        // limit counts for the full candidate value, so it always takes the whole share.
        double result = EquationSolver.solve(new EquationSolver.Function() {
            @Override
            public double evaluate(double value) {
                return estimateCost(value);
            }
        }, 10.0, limit, limit, 10.0);  
        // Fallback when the solver yields NaN: the full limit becomes the per-buffer cap. An error
        // is thrown only when the buffers would still exceed it.
        if (DoubleChecks.isNaN(result)) {
            if (this.estimateCost(result = limit) > limit) {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception(
                        StringUtils.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                                new Object[]{Long.valueOf(limit), this}));
            }
        }

        return result;
    }

    /**
     * Redistributes the memory of buffers recursively for the scope and
     * children.
     */
    private void redistribute() {
        this.applyLimit(0);
    }

    /**
     * Applies the memory limit recursively.
     *
     * @param limit The memory limit (in MB).
     */
    private void applyLimit(int limit) {
        // The pool sits in a one-element array so the anonymous cost function below can read it;
        // the limit is the tighter of this scope's own limit and the inherited one, and a
        // non-positive value means no limit.
        final int[] memoryPool = new int[]{combineLimit(this.memoryLimit, limit)};
        // With no limit or no buffers of its own, this scope's buffers get a limit of zero and
        // each child is handed the inherited pool to apply on its own.
        if (memoryPool[0] <= 0 || this.countBuffers() == 0) {
            this.setBufferLimits(0);
            Iterator iterator = this.children.values().iterator();
            try {
                while (iterator.hasNext()) {
                    ((MemoryManager) iterator.next()).applyLimit(memoryPool[0]);
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            long limitInBytes = megabytesToBytes(memoryPool[0]);
            // The solver looks for the per-buffer cap at which the estimated cost of this scope
            // tree matches the pool in bytes. With a pool of 100 MB the target is 104857600 bytes.
            double balanceValue = EquationSolver.solve(new EquationSolver.Function() {
                @Override
                public double evaluate(double value) {
                    return estimateCost(value, memoryPool[0]);
                }
            }, 10.0, megabytesToBytes(MemoryManager.BLOCK_SIZE), limitInBytes, 10.0); 
            // A NaN result means the solver found no balance point. The code then falls back to
            // the upper search bound and fails only if even that cost is larger than the pool.
            if (DoubleChecks.isNaN(balanceValue)) {
                if (this.estimateCost(balanceValue = megabytesToBytes(MemoryManager.BLOCK_SIZE), memoryPool[0]) > limitInBytes) {
                    throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception(
                            StringUtils.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}",
                                    new Object[]{Integer.valueOf(memoryPool[0]), this}));
                }
            }

            // The balanced value is handed down as the byte budget for this scope and all of its
            // descendants.
            this.distributeLimit(TypeUtils.toLong(balanceValue));
            // Compaction runs only on this branch, after the limits have been distributed.
            this.compactLists();
        }
    }

    private void setBufferLimits(long value) {
        for (MemoryBuffer buffer : this.ownBuffers.values()) {
            if (!buffer.getDisposed()) {
                buffer.setLimit(value);
            }
        }

        for (MemoryBuffer buffer : this.processorBuffers.values()) {
            if (!buffer.getDisposed()) {
                buffer.setLimit(value);
            }
        }
    }

    private void compactLists() {
        this.ownBuffers.trim();
        this.children.trim();
    }

    /**
     * Creates the stream collection.
     *
     * @param elementType The element type.
     * @param count The buffer object size.
     * @param defaultValue Default value of every buffer object.
     *
     * @param <T> The element type.
     *
     * @return Collection of data without memory limitation.
     */
    private synchronized <T> ValueList<T> createValueStream(Class<T> elementType, int count, T defaultValue) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new ValueStreamList<T>(elementType, count, defaultValue, stream, start);
    }

    /**
     * Creates the stream collection.
     *
     * @param elementType The element type.
     * @param collection The collection of data for copy to stream.
     * @param offset The offset of the collection.
     * @param count The count of items to copy.
     *
     * @param <T> The element type.
     *
     * @return Collection of data without memory limitation.
     */
    private synchronized <T> ValueList<T> createValueStreamCopy(Class<T> elementType, ValueList<T> collection, int offset, int count) {
        this.verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileContainer(FileNameUtils.getTempFileName(), true).getStreamContainer();
        }

        DataStream stream = this.streamContainer.getStream();
        long start = stream.getLength();
        stream.setPosition(start);
        return new ValueStreamList<T>(elementType, collection, offset, count, stream, start);
    }

    /**
     * Notifies listeners about memory changed.
     */
    private void notifyListeners() {
        Callback2 listener = this.memoryListener;
        if (listener != null) {
            listener.invoke(this, new MemoryLimitChangedArgs(this.getEffectiveMemoryLimit()));
        }

        Iterator iterator = this.children.values().iterator();
        try {
            while (iterator.hasNext()) {
                ((MemoryManager) iterator.next()).notifyListeners();
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Factory for creating buffers.
     *
     * @param <T> Type of buffer element.
     */
    private interface BufferFactory<T> {

        /**
         * Creates the new cached buffer.
         *
         * @return The cached buffer.
         */
        CachedBuffer<T> create();
    }

    /**
     * The broadcaster sends one notification to every listener that has not been collected,
     * holding the list lock so the list cannot change while it is being iterated.
     */
    static class ListenerBroadcaster extends Callback2<MemoryLimitChangedArgs> {

        final List<WeakReference<Callback2<MemoryLimitChangedArgs>>> listeners;

        ListenerBroadcaster(List<WeakReference<Callback2<MemoryLimitChangedArgs>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void invoke(Object sender, MemoryLimitChangedArgs args) {
            synchronized (listeners) {
                for (WeakReference<Callback2<MemoryLimitChangedArgs>> callback2Ref : listeners) {
                    // References cleared by garbage collection are skipped but stay in the list.
                    Callback2<MemoryLimitChangedArgs> call = callback2Ref.get();
                    if (call != null) {
                        call.invoke(sender, args);
                    }

                }
            }
        }
    }
}
