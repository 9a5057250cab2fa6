package com.belvovio.parser.internal.c.a.i.internal.memory;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.arrays.ByteArrayCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.arrays.DoubleArrayCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.arrays.FloatArrayCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.arrays.ValueArrayCollection;
import com.belvovio.parser.internal.buffer.internal.window.BufferBase;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.buffer.internal.window.ByteStreamList;
import com.belvovio.parser.internal.buffer.internal.window.DoubleCollection;
import com.belvovio.parser.internal.buffer.internal.window.FixedSizeObjectList;
import com.belvovio.parser.internal.buffer.internal.window.FloatArrayReader;
import com.belvovio.parser.internal.buffer.internal.window.FloatBuffer;
import com.belvovio.parser.internal.buffer.internal.window.FloatStreamList;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.buffers.IntArrayAccessor;
import com.belvovio.parser.internal.buffer.internal.window.IntStreamList;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.RectangularBuffer;
import com.belvovio.parser.internal.buffer.internal.window.ScopeMemoryProcessor;
import com.belvovio.parser.internal.buffer.internal.window.ShortArrayAccessor;
import com.belvovio.parser.internal.buffer.internal.window.ShortStreamCollection;
import com.belvovio.parser.internal.buffer.internal.window.ShortValueCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.copying.CollectionCopier;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.FloatUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.MathHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.MemoryListener;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.MemoryLogger;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.core.UniqueKey;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.files.TempPathProvider;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.operators.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.paging.DoubleArray;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.primitives.IntArrayCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.primitives.ShortArrayCollection;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.solver.Solver;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.types.DefaultValues;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.types.TypeSizes;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.ListenerNode;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MemoryCleaner;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.TypeResolver;
import com.belvovio.parser.internal.shaded.vendor.imaging.sources.FileCreateSource;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.IDisposable;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.io.Stream;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a scope of memory in which buffers are allocated and among which
 * the memory limit of the scope is distributed.
 */
public class MemoryScope extends DisposableObject {

    /**
     * Shared root of the scope tree. Every method that reads or changes scope structure, buffer
     * registrations or limits locks on this instance, so one monitor serialises all scopes.
     */
    public static final MemoryScope root = new MemoryScope(null);
    /**
     * A limit of 0 means "no limit"; combineLimits and the redistribution code treat any
     * non-positive limit the same way.
     */
    private static final int NO_LIMIT = 0;
    private static final int MIN_LIMIT = 1;
    /**
     * This value is passed through megabytesToBytes as the solver's lower bound and as the
     * fallback factor. 64 * 1024 = 65536, so the bound is 65536 * 1024 * 1024 = 68,719,476,736
     * bytes.
     */
    private static final int BLOCK_SIZE = 64 * 1024;

    /**
     * Null only for root. getEffectiveLimit walks up this chain, and releaseUnmanagedResources
     * detaches the scope through it.
     */
    private final MemoryScope parent;
    private final KeyedMap<UniqueKey, MemoryScope> childScopes;
    private final UniqueKey key = UniqueKey.newKey();
    private final KeyedMap<UniqueKey, BufferBase<?>> processorsByKey;
    /**
     * Processors registered lazily by getMemoryLimitFor, keyed by the caller's object. They share
     * the scope's memory with the keyed buffers.
     */
    private final ObjectMap<Object, BufferBase<?>> processorsByObject;
    /**
     * Flips from 0 to 1 on the first unmanaged release, so a scope detaches from its parent only
     * once.
     */
    private final AtomicInteger disposeState = new AtomicInteger(0);
    private int limit;
    private StreamContainer streamContainer;
    private final MemoryListener<LimitChangedArgs> listener;

    /**
     * Listeners are held weakly. A listener the caller stops referencing can be collected and is
     * then skipped when events are forwarded.
     */
    private final List<WeakReference<MemoryListener<LimitChangedArgs>>> listeners = new ArrayList<WeakReference<MemoryListener<LimitChangedArgs>>>();

    /**
     * Private, so scopes come only from root or createChildScope, which registers the child with
     * its parent under the root lock.
     */
    private MemoryScope(MemoryScope parent) {
        UniqueKey.newKey().cloneTo(this.key);
        this.parent = parent;
        this.childScopes = new KeyedMap<>();
        this.processorsByKey = new KeyedMap<>();
        this.processorsByObject = new ObjectMap<>();
        this.listener = new ForwardingListener(this.listeners);
    }

    private interface BufferFactory<T> {
        RectangularBuffer<T> create();
    }

    /**
     * The cast to long comes before the multiplications. Otherwise int arithmetic would overflow
     * from 2048 MB up: 4096 * 1024 * 1024 = 4,294,967,296, which does not fit in an int.
     */
    public static long megabytesToBytes(int size) {
        return (long) size * 1024 * 1024;
    }

    public static void disposeIfNotNull(BufferBase<?> value) {
        if (value != null) {
            value.dispose();
        }
    }

    /**
     * Combines two limits where a non-positive value means "no limit". The result is the tighter
     * positive limit, or 0 when both are unlimited. Examples: (0, 5) gives 5, (10, 5) gives 5,
     * (-3, -1) gives 0.
     */
    public static int combineLimits(int left, int right) {
        if (left <= 0) {
            return MathHelper.max(right, 0);
        }

        if (right <= 0) {
            return left;
        }

        return MathHelper.min(left, right);
    }

    /**
     * Long variant of the same rule, used for byte amounts. For example, (0, 1048576) gives
     * 1048576 and (-1, 0) gives 0.
     */
    public static long combineLimits(long left, long right) {
        if (left <= 0) {
            return MathHelper.max(right, 0L);
        }

        if (right <= 0) {
            return left;
        }

        return MathHelper.min(left, right);
    }

    /**
     * The listener is wrapped in a weak reference node. The caller must keep its own strong
     * reference, or the listener may be collected and stop receiving events.
     */
    public synchronized void addListener(MemoryListener<LimitChangedArgs> listener) {
        synchronized (this.listeners) {
            // Adding under the list's monitor keeps this from racing with ForwardingListener,
            // which iterates the same list under the same monitor.
            this.listeners.add(new ListenerNode(listener, this.listeners));
        }
    }

    public synchronized void removeListener(MemoryListener<LimitChangedArgs> listener) {
        synchronized (this.listeners) {
            WeakReference<MemoryListener<LimitChangedArgs>> foundNode = null;
            for (WeakReference<MemoryListener<LimitChangedArgs>> node : this.listeners) {
                // Matching is by identity, not equals. Nodes whose referent was already collected
                // never match, and only the first matching node is removed.
                if (node.get() == listener) {
                    foundNode = node;
                    break;
                }
            }

            if (foundNode != null)
                this.listeners.remove(foundNode);
        }
    }

    /**
     * Allocates a {@link BufferCollection} instance of the
     * specified size intended for storing sequences of bytes.
     * The provided scope is taken into account when allocating the buffer.
     *
     * @param size The size of the {@link BufferCollection} instance.
     * @return The new instance of {@link BufferCollection}.
     */
    public BufferCollection allocateBuffer(int size) {
        // When any effective limit applies, heap arrays are never used, so the buffer always goes
        // to the temporary stream.
        if (hasLimit()) {
            return allocateInStream(size);
        }

        // Without a limit a plain heap array is tried first. OutOfMemoryError is caught only to
        // fall back to stream storage below.
        try {
            return new ByteArrayCollection(new byte[size]);
        } catch (OutOfMemoryError e) {
            // If we get OutOfMemoryError, try again with streams
        }

        // If there is no limit, we try to allocate this buffer in memory.
        // If this fails, allocate in a stream.
        return allocateInStream(size);
    }

    /**
     * Appends a region to the scope's single temporary stream. The stream is created on first use,
     * and each new collection starts at the current end of the stream, so earlier regions are not
     * overlapped.
     */
    private synchronized BufferCollection allocateInStream(int size) {
        verifyNotDisposed();

        // The temp file container is created lazily and released in releaseManagedResources.
        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        // Using the current length as the start offset gives each stream-backed collection its own
        // region, for example a first buffer at 0 and a second of 100 bytes at 100.
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new ByteStreamList(size, stream, pos);
    }

    /**
     * Gets the number of registered listeners.
     *
     * @return The number of registered listeners.
     */
    public int getListenerCount() {
        // Reports the size of the weak-reference list, so collected listeners still count until
        // they are removed.
        if (this.listener != null)
            return this.listeners.size();
        else
            return 0;
    }

    /**
     * Gets the maximum allowed amount of physical memory in megabytes for this
     * {@link MemoryScope} instance. This is a suggested limit on the size of
     * memory allocated for buffers with fixed amount of data without
     * accounting for temporary structures and memory allocated inside
     * third-party code. 0 indicates no limit.
     *
     * @return The memory limit of the {@link MemoryScope} instance.
     */
    public final int getLimit() {
        // Returns this scope's own value, not the effective value after parent limits are
        // combined; getEffectiveLimit gives that.
        return this.limit;
    }

    /**
     * Sets the maximum allowed amount of physical memory in megabytes for this
     * {@link MemoryScope} instance. This is a suggested limit on the size of
     * memory allocated for buffers with fixed amount of data without
     * accounting for temporary structures and memory allocated inside
     * third-party code. 0 indicates no limit.
     *
     * @param value The memory limit of the {@link MemoryScope} instance.
     */
    public final void setLimit(int value) {
        // Locks root because the change redistributes memory across the whole tree.
        synchronized (root) {
            // Make sure value changed
            if (value == this.limit || value <= 0 && this.limit <= 0) {
                return;
            }

            this.limit = value;
            // Redistribution always starts from root, since a changed limit here alters the share
            // available to buffers in sibling and child scopes.
            root.redistributeMemory();

            // Listeners are notified after redistribution, so they observe limits that have
            // already been applied. This scope and all its children receive the event with their
            // effective limits.
            notifyListeners();
        }
    }

    /**
     * Returns whether a scope has a limit set.
     *
     * @return true if this scope has a limit set.
     */
    public final boolean hasLimit() {
        // Uses the effective limit, so a scope with no limit of its own still counts as limited
        // when any ancestor has one.
        return getEffectiveLimit() > 0;
    }

    /**
     * Returns all child scopes.
     *
     * @return All child scopes.
     */
    public final com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.List<MemoryScope> getChildScopes() {
        // Returns a snapshot list built under the root lock. Later child additions or removals do
        // not change the returned list.
        synchronized (root) {
            com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.List<MemoryScope> result = new com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.List<MemoryScope>();

            for (MemoryScope scope : this.childScopes.values()) {
                result.add(scope);
            }

            return result;
        }
    }

    /**
     * Returns the number of buffers and memory processors registered
     * in this scope.
     *
     * @return Number of collections.
     */
    public final int getBufferCount() {
        synchronized (root) {
            // Counts both keyed buffers and processors registered by object. Redistribution uses
            // this to decide whether a scope takes a share of memory at all.
            return this.processorsByKey.size() + this.processorsByObject.size();
        }
    }

    /**
     * Creates a new child scope. Its effective limit is bounded by the
     * limit of this scope.
     */
    public final MemoryScope createChildScope() {
        // The child is registered under the root lock, so a concurrent redistribution never sees a
        // half-built tree. No redistribution is needed yet, since the new scope has no buffers.
        synchronized (root) {
            MemoryScope newChild = new MemoryScope(this);
            this.childScopes.put(newChild.key, newChild);
            return newChild;
        }
    }

    /**
     * Allocates a new {@link RectangularBuffer} in the scope.
     * A collection acts as a rectangular array of values of {@code T},
     * which are stored either in memory or the disk cache. Since the
     * {@link MemoryScope} class may store collection on the disk
     * instead of the memory, its use is recommended over directly
     * creating a collection with {@code new} operator.
     *
     * @param type   Type of the stored element.
     * @param length Length of the collection.
     * @param <T>    The type of the value stored in the collection.
     * @return Newly created collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(Class<T> type, int length) {
        return allocateCollection(type, length, false);
    }

    /**
     * Allocates a new {@link RectangularBuffer} in the scope.
     * A collection acts as a rectangular array of values of {@code T},
     * which are stored either in memory or the disk cache. Since the
     * {@link MemoryScope} class may store collection on the disk
     * instead of the memory, its use is recommended over directly
     * creating a collection with {@code new} operator.
     *
     * @param elementType The element type
     * @param length      Length of the collection.
     * @param setToNulls  Initialization flag passed to the collection.
     * @param <T>         The type of the value stored in the collection.
     * @return Newly created collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(Class<T> elementType, int length, boolean setToNulls) {
        return allocateCollection(elementType, length, setToNulls, DefaultValues.get(elementType));
    }

    /**
     * Allocates a new {@link RectangularBuffer} in the scope.
     *
     * @param elementType    Type of the stored element. Important for unboxing byte types.
     * @param length         Length of the buffer.
     * @param defaultNotNull Initialization flag passed to the collection.
     * @param def            Default value.
     * @param <T>            Type of the value stored in the buffer.
     * @return Newly created collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(Class<T> elementType, final int length, final boolean defaultNotNull, final T def) {
        // The element type is resolved once, outside the factory, and is captured by the anonymous
        // factory below.
        final Class type = new TypeResolver().resolve(elementType);
        return allocateCollection(new BufferFactory<T>() {
            @Override
            public RectangularBuffer<T> create() {
                // The buffer receives this scope as its owner. It is registered under its key by
                // the private allocateCollection, which also triggers redistribution.
                return new RectangularBuffer<T>(type, UniqueKey.newKey(), MemoryScope.this, length, defaultNotNull, def);
            }
        });
    }

    /**
     * Allocates a new {@link ByteBuffer2}
     * of a given length in the memory scope.
     * Its elements are not explicitly initialized.
     *
     * @param length The length of the new {@link ByteBuffer2} instance.
     * @return The new {@link ByteBuffer2} instance.
     */
    public final ByteBuffer2 allocateByteCollection(long length) {
        return allocateByteCollection(length, false, (byte) 0);
    }

    /**
     * Allocates a new {@link ByteBuffer2}
     * of a given length in the memory scope.
     * Its elements are set to 0s if {@code setToZeros} is {@code true}.
     *
     * @param length     The length of the new {@link ByteBuffer2} instance.
     * @param setToZeros If {@code true} the buffer is filled with 0s, otherwise
     *                   its values may be arbitrary.
     * @return The new {@link ByteBuffer2} instance.
     */
    public final ByteBuffer2 allocateByteCollection(long length, boolean setToZeros) {
        return allocateByteCollection(length, setToZeros, (byte) 0);
    }

    /**
     * Allocates a new {@link ByteBuffer2}
     * of a given length in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param length       The length of the new {@link ByteBuffer2} instance.
     * @param setToDefault If {@code true} the buffer is filled with a given default value.
     * @param defaultValue The value to fill the buffer; used only if {@code setToDefault} is {@code true}
     * @return The new {@link ByteBuffer2} instance.
     */
    public final ByteBuffer2 allocateByteCollection(final long length, final boolean setToDefault, final Byte defaultValue) {
        // The cast holds because the factory always builds a ByteBuffer2.
        return (ByteBuffer2) allocateCollection(new BufferFactory<Byte>() {
            @Override
            public ByteBuffer2 create() {
                return new ByteBuffer2(UniqueKey.newKey(), MemoryScope.this, length, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new {@link ByteBuffer2}
     * of a given rectangle dimensions in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param rectangle    The rectangle dimensions for the new {@link ByteBuffer2} instance.
     * @param setToDefault If {@code true} the buffer is filled with a given default value.
     * @param defaultValue The value to fill the buffer; used only if {@code setToDefault} is {@code true}
     * @return The new {@link ByteBuffer2} instance.
     */
    public final ByteBuffer2 allocateByteCollection(final Rectangle rectangle, final boolean setToDefault, final byte defaultValue) {
        // Same path as the length-based overload. Only the constructor differs, taking the
        // rectangle's dimensions.
        return (ByteBuffer2) allocateCollection(new BufferFactory<Byte>() {
            @Override
            public ByteBuffer2 create() {
                return new ByteBuffer2(UniqueKey.newKey(), MemoryScope.this, rectangle, setToDefault, defaultValue);
            }
        });
    }

    public final ByteBuffer2 allocateByteCollection(Rectangle rectangle) {
        return allocateByteCollection(rectangle, false);
    }

    public final ByteBuffer2 allocateByteCollection(Rectangle rectangle, boolean setToDefault) {
        return allocateByteCollection(rectangle, setToDefault, (byte) 0);
    }

    public final IntValueCollection allocateIntCollection(long length) {
        return allocateIntCollection(length, false);
    }


    public final IntValueCollection allocateIntCollection(long length, boolean setToZeros) {
        return allocateIntCollection(length, setToZeros, 0);
    }

    public final IntValueCollection allocateIntCollection(Rectangle rectangle) {
        return allocateIntCollection(rectangle, false, 0);
    }

    public IntValueCollection allocateIntCollection(Rectangle rectangle, boolean setToDefault) {
        return allocateIntCollection(rectangle, setToDefault, 0);
    }

    public IntValueCollection allocateIntCollection(Rectangle rectangle, boolean setToDefault, Integer defaultValue) {
        // The cast holds because the factory always builds an IntValueCollection.
        return (IntValueCollection) allocateCollection(new BufferFactory<Integer>() {
            @Override
            public IntValueCollection create() {
                return new IntValueCollection(UniqueKey.newKey(), MemoryScope.this, rectangle, setToDefault, defaultValue);
            }
        });
    }

    public final IntValueCollection allocateIntCollection(long length, boolean setToDefault, Integer defaultValue) {
        return (IntValueCollection) allocateCollection(new BufferFactory<Integer>() {
            @Override
            public IntValueCollection create() {
                return new IntValueCollection(UniqueKey.newKey(), MemoryScope.this, length, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new collection constructed from the values of specified argument.
     * A collection acts as a rectangular list of stored values, which can be held either in memory or as a temporary file
     * on the disk depending on the size of allocation and the amount of
     * memory available.
     *
     * @param type The type of the stored element.
     * @param rect The rectangle that specifies the size of allocated virtual collection.
     * @param <T>  The type of the values stored in the collection.
     * @return The new collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(Class<T> type, Rectangle rect) {
        return allocateCollection(type, rect, false);
    }

    /**
     * Allocates a new collection constructed from the values of specified argument.
     * A collection acts as a rectangular list of stored values, which can be held either in memory or as a temporary file
     * on the disk depending on the size of allocation and the amount of
     * memory available.
     *
     * @param type      The type of the stored element.
     * @param rect      The rectangle that specifies the size of allocated virtual collection.
     * @param setSarray Initialization flag passed to the collection.
     * @param <T>       The type of the values stored in the collection.
     * @return The new collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(Class<T> type, Rectangle rect, boolean setSarray) {
        return allocateCollection(type, rect, setSarray, DefaultValues.get(type));
    }

    /**
     * Allocates a new {@link RectangularBuffer} in the scope.
     * A collection acts as a rectangular array of values of {@code T},
     * which are stored either in memory or the disk cache. Since the
     * {@link MemoryScope} class may store collection on the disk
     * instead of the memory, its use is recommended over directly
     * creating a collection with {@code new} operator.
     *
     * @param elementType  Type of the stored element. Important for unboxing byte types.
     * @param rectangle    The rectangle.
     * @param setSarray    Initialization flag passed to the collection.
     * @param defaultValue The default value for filling the collection.
     * @param <T>          The type of the value stored in the collection.
     * @return Newly created collection.
     */
    public final <T> RectangularBuffer<T> allocateCollection(final Class<T> elementType, final Rectangle rectangle, final boolean setSarray, final T defaultValue) {
        // Unlike the length overload, the element type is resolved inside the factory on each
        // create call.
        return allocateCollection(new BufferFactory<T>() {
            @Override
            public RectangularBuffer<T> create() {
                return new RectangularBuffer<T>(new TypeResolver().resolve(elementType), UniqueKey.newKey(), MemoryScope.this, rectangle, setSarray, defaultValue);
            }
        });
    }

    /**
     * Allocates a new value collection in the scope.
     * A collection acts as an array of values of {@code T},
     * which are stored either in memory or the disk cache. Since the
     * {@link MemoryScope} class may store collection on the disk
     * instead of the memory, its use is recommended over directly
     * creating a collection with {@code new} operator.
     *
     * @param elementType Element type of the {@link ArrayLike} instance.
     * @param length      Length of the collection.
     * @param <T>         The type of values stored in the {@link ArrayLike} instance.
     * @return Newly created {@link ArrayLike} instance
     * with the specified element type and length. Note
     * that the array may store up to {@code Integer.MAX_VALUE} elements only.
     */
    public final <T> ArrayLike<T> allocateValueCollection(Class<T> elementType, int length) {
        return allocateValueCollection(elementType, length, DefaultValues.get(elementType));
    }

    /**
     * Allocates a new value collection in the scope.
     * A collection acts as an array of values of {@code T},
     * which are stored either in memory or the disk cache. Since the
     * {@link MemoryScope} class may store collection on the disk
     * instead of the memory, its use is recommended over directly
     * creating a collection with {@code new} operator.
     *
     * @param elementType Type of element stored in the {@link ArrayLike} instance.
     * @param length      Length of the collection.
     * @param fillValue   The value that should be used to initialize the collection.
     * @param <T>         The type of values stored in the {@link ArrayLike} instance.
     * @return Newly created {@link ArrayLike} instance
     * with the specified element type, length, and default value.
     * Note that the array may store up to {@code Integer.MAX_VALUE} elements only.
     */
    public final <T> ArrayLike<T> allocateValueCollection(Class<T> elementType, long length, final T fillValue) {
        // Only value types are accepted. Reference element types are rejected before any
        // allocation or stream creation.
        final Class memberType = new TypeResolver().resolve(elementType);

        if (!TypeUtils.of(memberType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        // The length is narrowed to int on every path, in line with the documented bound of
        // Integer.MAX_VALUE elements.
        if (hasLimit()) {
            return allocateValueInStream(memberType, (int) length, fillValue);
        }

        // With no limit, a heap-backed collection is tried first. Only OutOfMemoryError leads to
        // the stream fallback, which is logged.
        try {
            return ValueArrayCollection.create(elementType, (int) length, fillValue);
        } catch (OutOfMemoryError e) {
        }

        MemoryLogger.log(StringUtils.format("Allocated stream collection of {0} with {1} elements", new Object[]{memberType.getName(), length}));
        return allocateValueInStream(memberType, (int) length, fillValue);
    }

    /**
     * Allocates a new collection of integer values.
     * A collection acts as a list of stored integer values, which is
     * held either in memory or as a temporary file on the disk depending
     * on the size of allocation and the amount of memory available.
     *
     * @param length Size of the allocated buffer.
     * @return The new buffer of integer.
     */
    public final IntArrayAccessor allocateIntArray(int length) {
        // Same policy as allocateBuffer: always use the stream when limited, otherwise try the
        // heap and fall back to the stream on OutOfMemoryError.
        if (hasLimit()) {
            return allocateIntInStream(length);
        }

        try {
            return new IntArrayCollection(new int[length]);
        } catch (OutOfMemoryError e) {
        }

        MemoryLogger.log(StringUtils.format("Allocated stream collection of integer with {0} elements", new Object[]{length}));
        return allocateIntInStream(length);
    }

    /**
     * Appends an int region at the current end of the shared temporary stream, creating the stream
     * on first use.
     */
    private synchronized IntArrayAccessor allocateIntInStream(long length) {
        verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        // The length is narrowed to int. Callers here pass int lengths, so no value is lost from
        // them.
        return new IntStreamList((int) length, stream, pos);
    }

    /**
     * Allocates a new instance of {@link FloatBuffer}
     * of a given length in the memory scope.
     * Its elements are not explicitly initialized.
     *
     * @param length The length of the new {@link FloatBuffer} instance.
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(long length) {
        return allocateFloatCollection(length, false);
    }

    /**
     * Allocates a new instance of {@link FloatBuffer}
     * of a given length in the memory scope.
     * Its elements are set to 0s if {@code setToZeros} is {@code true}.
     *
     * @param length     The length of the new {@link FloatBuffer} instance.
     * @param setToZeros If {@code true} the collection is filled with 0s, otherwise
     *                   its values may be arbitrary.
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(long length, boolean setToZeros) {
        return allocateFloatCollection(length, setToZeros, 0.0f);
    }

    /**
     * Allocates a new instance of {@link FloatBuffer}
     * of a given length in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param length       The length of the new {@link FloatBuffer} instance.
     * @param setToDefault If {@code true} the collection is filled with a given default value.
     * @param defaultValue The value to fill the collection; used only if {@code setToDefault} is {@code true}
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(final long length, final boolean setToDefault, final float defaultValue) {
        // The cast holds because the factory always builds a FloatBuffer.
        return (FloatBuffer) allocateCollection(new BufferFactory<Float>() {
            @Override
            public FloatBuffer create() {
                return new FloatBuffer(UniqueKey.newKey(), MemoryScope.this, length, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new instance of {@link FloatBuffer}
     * of a given bounded rectangle dimensions in the memory scope.
     * Its elements are not explicitly initialized.
     *
     * @param rectangle The rectangle dimensions for the new {@link FloatBuffer} instance.
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(Rectangle rectangle) {
        // A clone of the rectangle is passed on, so later changes to the caller's instance do not
        // reach this call.
        return allocateFloatCollection(rectangle.Clone(), false);
    }

    /**
     * Allocates a new instance of {@link FloatBuffer}
     * of a given bounded rectangle dimensions in the memory scope.
     * Its elements are set to 0s if {@code setToZeros} is {@code true}.
     *
     * @param rectangle  The rectangle dimensions for the new {@link FloatBuffer} instance.
     * @param setToZeros If {@code true} the collection is filled with 0s.
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(Rectangle rectangle, boolean setToZeros) {
        return allocateFloatCollection(rectangle, setToZeros, 0.0f);
    }

    /**
     * Allocates a new {@link FloatBuffer}
     * of a given bounded rectangle dimensions in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param rectangle    The rectangle dimensions for the new {@link FloatBuffer} instance.
     * @param setToDefault If {@code true} the collection is filled with a given default value.
     * @param defaultValue The value to fill the collection; used only if {@code setToDefault} is {@code true}
     * @return The new {@link FloatBuffer} instance.
     */
    public final FloatBuffer allocateFloatCollection(final Rectangle rectangle, final boolean setToDefault, final Float defaultValue) {
        return (FloatBuffer) allocateCollection(new BufferFactory<Float>() {
            @Override
            public FloatBuffer create() {
                return new FloatBuffer(UniqueKey.newKey(), MemoryScope.this, rectangle, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new collection of float values.
     * A collection acts as a list of stored float values, which is
     * held either in memory or as a temporary file on the disk depending
     * on the size of allocation and the amount of memory available.
     *
     * @param length Size of the allocated buffer.
     * @return The new buffer of float.
     */
    public final FloatArrayReader allocateFloatArray(int length) {
        // Same heap-then-stream policy as allocateIntArray, applied to float elements.
        if (hasLimit()) {
            return allocateFloatInStream(length);
        }

        try {
            return new FloatArrayCollection(new float[length]);
        } catch (OutOfMemoryError e) {
        }

        MemoryLogger.log(StringUtils.format("Allocated stream collection of float with {0} elements", new Object[]{length}));
        return allocateFloatInStream(length);
    }

    /**
     * Appends a float region at the end of the shared temporary stream, creating the stream on
     * first use.
     */
    private synchronized FloatArrayReader allocateFloatInStream(long length) {
        verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new FloatStreamList((int) length, stream, pos);
    }

    /**
     * Creates a clone of a {@link BufferCollection} instance.
     *
     * @param buf The instance to clone.
     * @return The created clone.
     */
    public final BufferCollection copyBuffer(BufferCollection buf) {
        // Copies the whole source, starting at 0 and covering its full reported length. A null
        // buffer fails on getLength before the null check in the overload is reached.
        return copyBuffer(buf, 0, buf.getLength());
    }

    /**
     * Creates a clone of a subsequence of bytes of a {@link BufferCollection} instance.
     *
     * @param buf The instance to clone.
     * @param ind Index of the first byte in the source.
     * @param len Number of bytes to copy.
     * @return The new instance of {@link BufferCollection} with a copy of data.
     */
    public final BufferCollection copyBuffer(BufferCollection buf, long ind, long len) {
        // Arguments are checked before any allocation. The range of ind + len against the source
        // length is not checked here.
        if (buf == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }
        if (ind < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }
        if (len < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // Lengths above Integer.MAX_VALUE cannot be held in a byte array, so they go straight to
        // the stream, as does any copy in a limited scope.
        if (hasLimit() || len > Integer.MAX_VALUE) {
            return copyBufferInStream(buf, ind, len);
        }

        try {
            // Try to allocate the buffer (if there is no limit)
            ByteArrayCollection res = new ByteArrayCollection(new byte[(int) len]);

            // If the created buffer is ok, copy the source memory.
            ByteBuffer2.copy(buf, ind, res, 0, len);
            return res;
        } catch (NegativeArraySizeException e) {
            // The log reports the source length, not the number of bytes copied.
            MemoryLogger.log(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{buf.getLength()}));
            return copyBufferInStream(buf, ind, len);
        } catch (OutOfMemoryError e) {
        }

        // The buffer could not be allocated in memory, use a stream
        MemoryLogger.log(StringUtils.format("Allocated stream collection of byte with {0} elements (copying)", new Object[]{buf.getLength()}));
        return copyBufferInStream(buf, ind, len);
    }

    /**
     * Builds a stream-backed copy of buf[ind, ind + len) appended at the current end of the shared
     * temporary stream.
     */
    private synchronized BufferCollection copyBufferInStream(BufferCollection buf, long ind, long len) {
        verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new ByteStreamList(buf, ind, len, stream, pos);
    }

    /**
     * Creates a clone of a {@link ArrayLike} instance.
     *
     * @param elementType Type of element stored in the {@link ArrayLike} instance.
     * @param collection  The instance to clone.
     * @param index       Index of the first element in the source.
     * @param length      Number of elements to copy.
     * @param <T>         The type of values stored in the {@link ArrayLike} instance.
     * @return The created clone.
     */
    public final <T> ArrayLike<T> copyValueCollection(Class elementType, ArrayLike<T> collection, int index, int length) {
        // The element type is resolved before the value-type check, so wrapper classes are judged
        // by their resolved type.
        Class memberType = new TypeResolver().resolve(elementType);

        if (!TypeUtils.of(memberType).isValueType()) {
            throw new NotSupportedException("Only value types are supported.");
        }

        if (collection == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // A limited scope always copies into the stream; otherwise the heap copy is tried first.
        if (hasLimit()) {
            return copyValueInStream(memberType, collection, index, length);
        }

        try {
            // Try to allocate the buffer (if there is no limit)
            ValueArrayCollection res = ValueArrayCollection.create(memberType, length);

            // If the created buffer is ok, copy the source memory.
            CollectionCopier.copy(collection, index, res, 0, length);
            return res;
        } catch (OutOfMemoryError e) {
        }

        // The log reports the source collection's full length, not the copied count.
        MemoryLogger.log(StringUtils.format("Allocated stream collection of {0} with {1} elements (copying)", new Object[]{memberType.getName(), collection.getLength()}));
        return copyValueInStream(memberType, collection, index, length);
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given length in the memory scope.
     * Its elements are not explicitly initialized.
     *
     * @param length The length of the new {@link ShortValueCollection} instance.
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(long length) {
        return allocateShortCollection(length, false);
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given length in the memory scope.
     * Its elements are set to 0s if {@code setToZeros} is {@code true}.
     *
     * @param length     The length of the new {@link ShortValueCollection} instance.
     * @param setToZeros If {@code true} the collection is filled with 0s, otherwise
     *                   its values may be arbitrary.
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(long length, boolean setToZeros) {
        return allocateShortCollection(length, setToZeros, (short) 0);
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given length in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param length       The length of the new {@link ShortValueCollection} instance.
     * @param setToDefault If {@code true} the collection is filled with a given default value.
     * @param defaultValue The value to fill the collection; used only if {@code setToDefault} is {@code true}
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(final long length, final boolean setToDefault, final short defaultValue) {
        // The cast holds because the factory always builds a ShortValueCollection.
        return (ShortValueCollection) allocateCollection(new BufferFactory<Short>() {
            @Override
            public ShortValueCollection create() {
                return new ShortValueCollection(UniqueKey.newKey(), MemoryScope.this, length, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given rectangle dimensions in the memory scope.
     * Its elements are not explicitly initialized.
     *
     * @param rectangle The rectangle dimensions for the new {@link ShortValueCollection} instance.
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(Rectangle rectangle) {
        // A clone of the rectangle is passed on, so later changes to the caller's instance do not
        // reach this call.
        return allocateShortCollection(rectangle.Clone(), false);
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given bounded rectangle dimensions in the memory scope.
     * Its elements are set to 0s if {@code setToZeros} is {@code true}.
     *
     * @param rectangle  The rectangle dimensions for the new {@link ShortValueCollection} instance.
     * @param setToZeros If {@code true} the collection is filled with 0s.
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(Rectangle rectangle, boolean setToZeros) {
        return allocateShortCollection(rectangle.Clone(), setToZeros, (short) 0);
    }

    /**
     * Allocates a new {@link ShortValueCollection}
     * of a given bounded rectangle dimensions in the memory scope.
     * Its elements are set to a given default value if and only if
     * {@code setToDefault} is {@code true}.
     *
     * @param rectangle    The rectangle dimensions for the new {@link ShortValueCollection} instance.
     * @param setToDefault If {@code true} the collection is filled with a given default value.
     * @param defaultValue The value to fill the collection; used only if {@code setToDefault} is {@code true}
     * @return The new {@link ShortValueCollection} instance.
     */
    public final ShortValueCollection allocateShortCollection(final Rectangle rectangle, final boolean setToDefault, final short defaultValue) {
        return (ShortValueCollection) allocateCollection(new BufferFactory<Short>() {
            @Override
            public ShortValueCollection create() {
                return new ShortValueCollection(UniqueKey.newKey(), MemoryScope.this, rectangle, setToDefault, defaultValue);
            }
        });
    }

    /**
     * Allocates a new collection of short values.
     * A collection acts as a list of stored short values, which is
     * held either in memory or as a temporary file on the disk depending
     * on the size of allocation and the amount of memory available.
     *
     * @param length Size of the allocated buffer.
     * @return The new buffer of short.
     */
    public final ShortArrayAccessor allocateShortArray(int length) {
        // Same heap-then-stream policy as the other primitive array allocators, applied to short
        // elements.
        if (hasLimit()) {
            return allocateShortInStream(length);
        }

        try {
            return new ShortArrayCollection(new short[length]);
        } catch (OutOfMemoryError e) {
        }

        MemoryLogger.log(StringUtils.format("Allocated stream collection of short with {0} elements", new Object[]{length}));
        return allocateShortInStream(length);
    }

    /**
     * Creates a clone of a {@link ShortArrayAccessor} instance.
     *
     * @param collection The instance to clone.
     * @return The created clone.
     */
    public final ShortArrayAccessor copyShortArray(ShortArrayAccessor collection) {
        // Copies the whole collection from index 0. A null collection fails on getLength before
        // the null check in the overload.
        return copyShortArray(collection, 0, collection.getLength());
    }

    /**
     * Creates a clone of a subsequence of values of a {@link ShortArrayAccessor} instance.
     *
     * @param collection The instance to clone.
     * @param ind        Index of the first element in the source.
     * @param len        Number of elements to copy.
     * @return The new instance of {@link ShortArrayAccessor} with a copy of data.
     */
    public final ShortArrayAccessor copyShortArray(ShortArrayAccessor collection, int ind, int len) {
        if (collection == null) {
            throw new ArgumentNullException("collection", "Source collection is null.");
        }
        if (ind < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }
        if (len < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // A limited scope always copies into the stream. An unlimited scope tries a heap array
        // first and falls back on OutOfMemoryError.
        if (hasLimit()) {
            return copyShortInStream(collection, ind, len);
        }

        try {
            ShortArrayCollection result = new ShortArrayCollection(new short[len]);
            ShortValueCollection.copy(collection, ind, result, 0, len);
            return result;
        } catch (OutOfMemoryError e) {
        }

        MemoryLogger.log(StringUtils.format("Allocated stream collection of short with {0} elements (copying)", new Object[]{collection.getLength()}));
        return copyShortInStream(collection, ind, len);
    }

    /**
     * Appends a short region at the end of the shared temporary stream, creating the stream on
     * first use.
     */
    private synchronized ShortArrayAccessor allocateShortInStream(int length) {
        verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new ShortStreamCollection(length, stream, pos);
    }

    /**
     * Copies collection[ind, ind + len) into a new region appended at the end of the shared
     * temporary stream.
     */
    private synchronized ShortArrayAccessor copyShortInStream(ShortArrayAccessor collection, int ind, int len) {
        verifyNotDisposed();
        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new ShortStreamCollection(collection, ind, len, stream, pos);
    }

    /**
     * Allocates a new instance of {@link DoubleCollection}
     * of a given length.
     * Its elements are set to 0s.
     *
     * @param length The length of the new {@link DoubleCollection} instance.
     * @return The new {@link DoubleCollection} instance.
     */
    public static DoubleCollection allocateDoubleArray(long length) {
        // Static and not tied to any scope, so neither limits nor the temp stream apply. On
        // OutOfMemoryError it falls back to a paged DoubleArray instead.
        try {
            // The length is narrowed to int for the heap array. The paged fallback takes the full
            // long length.
            return new DoubleArrayCollection(new double[(int) length]);
        } catch (OutOfMemoryError e) {
        }

        DoubleArray buffer = new DoubleArray(length);
        buffer.setPaged(true);
        return buffer;
    }

    /**
     * Allocates a new instance of {@link DoubleCollection}
     * of a given length.
     * Its elements are set to a given default value.
     *
     * @param length       The length of the new {@link DoubleCollection} instance.
     * @param defaultValue The value the double array is filled with.
     * @return The new {@link DoubleCollection} instance.
     */
    public static DoubleCollection allocateDoubleArray(long length, double defaultValue) {
        try {
            double[] result = new double[(int) length];
            // New Java arrays start as 0.0, so filling is skipped when the default is zero.
            if (defaultValue != 0) {
                Arrays.fill(result, defaultValue);
            }
            return new DoubleArrayCollection(result);
        } catch (OutOfMemoryError e) {
        }

        // The paged fallback receives the default value explicitly, since it is not created from a
        // zeroed Java array.
        DoubleArray result = new DoubleArray(length, Double.valueOf(defaultValue));
        result.setPaged(true);
        return result;
    }

    /**
     * Shrinks an element count until count * itemSize fits the processor's byte limit. For
     * example, count 1000, item size 4 and limit 1000 give 4000, then 2000, then 1000 bytes, so
     * the result is 250. A limit of 0 means no limit and returns count unchanged.
     */
    public final <T> long fitCountToLimit(Class<T> type, long count, Object memoryProcessor) {
        // The first call for a processor registers it and triggers redistribution, so this can
        // change the limits of other buffers.
        long limit = this.getMemoryLimitFor(memoryProcessor);

        if (limit == 0)
            return count;

        int itemSize = TypeSizes.get(type);

        // Halve the count until it fits the limit
        while (count * itemSize > limit) {
            // If even a single element does not fit, the processor is unregistered and 0 is
            // returned. Callers must handle a zero count.
            if (count <= 1) {
                // We are unable to fit the data in the buffer
                this.releaseProcessor(memoryProcessor);
                return 0;
            }
            count /= 2;
        }

        return count;
    }

    /**
     * Reduces a rectangle so that its data fits the memory limit of a processor.
     *
     * @param elementType     Type of the stored element. Important for unboxing byte types.
     * @param rectangularSize Rectangular size.
     * @param memoryProcessor Memory processor.
     * @return The fitted rectangle.
     */
    public Rectangle fitRectangleToLimit(Class<?> elementType, Rectangle rectangularSize, Object memoryProcessor) {
        // Converts the element type to its byte size and delegates to the size-based overload.
        return this.fitRectangleToLimit(TypeSizes.get(elementType), rectangularSize, memoryProcessor);
    }

    /**
     * Reduces a rectangle so that its data fits the memory limit of a processor.
     *
     * @param itemSize        Size of the stored element.
     * @param rectangularSize Rectangular size.
     * @param memoryProcessor Memory processor.
     * @return The fitted rectangle.
     */
    public Rectangle fitRectangleToLimit(int itemSize, Rectangle rectangularSize, Object memoryProcessor) {
        // Returns a copy of the rectangle, shrunk until width * height * itemSize fits the
        // processor's limit. A limit of 0 returns the input unchanged.
        long limit = this.getMemoryLimitFor(memoryProcessor);

        if (limit == 0)
            return rectangularSize;

        int w = rectangularSize.getWidth();
        int h = rectangularSize.getHeight();

        // Reduce the height first, then the width
        while ((long) w * h * itemSize > limit) {
            if (h > 1) {
                h /= 2;
            } else if (w > 1) {
                w /= 2;
            } else {
                // We are unable to fit the data in the buffer
                this.releaseProcessor(memoryProcessor);
                // When even 1x1 does not fit, the processor is released and an empty rectangle is
                // returned.
                return Rectangle.getEmpty();
            }
        }

        // The dimensions are good enough to fit the data
        return new Rectangle(rectangularSize.getLeft(), rectangularSize.getTop(), w, h);
    }

    /**
     * Returns the amount of memory in bytes in the current scope if a limit was defined
     * or 0 if no limit was defined for the scope.
     *
     * @param memoryProcessor Memory processor.
     * @return The limit.
     */
    public final long getMemoryLimitFor(Object memoryProcessor) {
        // Returns 0 for an unlimited scope without registering anything, so unlimited callers
        // never enter the processor map.
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        if (this.getEffectiveLimit() <= 0) {
            return 0;
        }

        synchronized (root) {
            // Repeat calls with the same object reuse its processor and cause no redistribution.
            BufferBase<?> res = this.processorsByObject.get(memoryProcessor);
            if (res != null) {
                return res.getLimit();
            }

            // A new processor is registered first so that the redistribution below includes it
            // when assigning shares.
            res = new ScopeMemoryProcessor(UniqueKey.newKey(), this);
            this.processorsByObject.put(memoryProcessor, res);

            try {
                root.redistributeMemory();
                return res.getLimit();
            } catch (OutOfMemoryException e) {
                // If redistribution fails with OutOfMemoryException, the new processor is disposed
                // before the exception is rethrown.
                res.dispose();
                throw e;
            }
        }
    }

    /**
     * Unregisters a processor and returns its share to the others. An object that was never
     * registered is ignored.
     */
    public final void releaseProcessor(Object memoryProcessor) {
        if (memoryProcessor == null) {
            throw new ArgumentNullException("memoryProcessor");
        }

        synchronized (root) {
            if (!this.processorsByObject.containsKey(memoryProcessor)) {
                return;
            }

            this.processorsByObject.remove(memoryProcessor);

            // The nested lock is on the same monitor already held and is reentrant, so it has no
            // extra effect.
            synchronized (root) {
                root.redistributeMemory();
            }
        }
    }

    /**
     * Returns the 'effective' memory limit of the current scope.
     * Usually equal to `Limit` unless parent scope(s) have lower limit.
     *
     * @return The limit.
     */
    public final int getEffectiveLimit() {
        // Walks to root, combining limits on the way. For example, a parent at 100 and a child at
        // 0 give 100, and a parent at 100 and a child at 50 give 50.
        if (this.parent == null) {
            return this.limit;
        } else {
            return MemoryScope.combineLimits(this.parent.getEffectiveLimit(), this.limit);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Only keyed buffers are counted here; object-registered processors are not included.
        // Disposed child scopes are skipped.
        result.append(StringUtils.format("Scope memory limit: {0} Mb, number of own buffers: {1}", new Object[]{this.getEffectiveLimit(), this.processorsByKey.size()}));
        Iterator<MemoryScope> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope child = iterator.next();
                if (child.getDisposed())
                    continue;

                result.append("\n");

                result.append("\t").append(child);
            }
        } finally {
            // Iterators that also implement IDisposable are disposed in finally. The same pattern
            // recurs in every tree walk in this class.
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result.toString();
    }

    /**
     * Releases a buffer
     *
     * @param key Buffer key.
     * @return True if a buffer with a given key was found and released.
     */
    public final boolean releaseKey(UniqueKey key) {
        // Searches keyed buffers first, then object-registered processors, then child scopes
        // recursively, and stops at the first match.
        synchronized (root) {
            if (this.processorsByKey.remove(key)) {
                root.redistributeMemory();
                return true;
            }

            Object toRemove = null;
            for (Map.Entry<Object, BufferBase<?>> item : this.processorsByObject) {
                if (item.getValue().getKey().equals(key)) {
                    toRemove = item.getKey();
                    break;
                }
            }

            if (toRemove != null) {
                // Removing an object-registered processor returns at once, without the
                // redistribution that the other two branches perform.
                return this.processorsByObject.remove(toRemove);
            }

            for (MemoryScope child : this.childScopes.values()) {
                // The recursive call redistributes inside the child, and this level redistributes
                // again after it returns.
                if (child.releaseKey(key)) {
                    root.redistributeMemory();
                    return true;
                }
            }

            return false;
        }
    }

    public final void collectIfLowMemory() {
        Runtime rt = Runtime.getRuntime();

        // Fraction of the maximum heap still obtainable: unreserved heap plus free reserved heap.
        // For example, max 1000, total 800 and free 100 give 300 / 1000 = 0.3.
        double free = (double) ((rt.maxMemory() - rt.totalMemory()) + rt.freeMemory()) / rt.maxMemory();

        // Collect only when available memory is low and a limit is set
        if (free < .3 && this.getEffectiveLimit() > 0)
            MemoryCleaner.collect();
    }

    @Override
    protected void releaseManagedResources() {
        // The shared temp stream is released first. Every stream-backed collection of this scope
        // uses regions of that stream.
        if (this.streamContainer != null) {
            this.streamContainer.dispose();
        }

        // Child scopes are disposed before this scope's own buffers, so the release cascades down
        // the whole subtree.
        Iterator<MemoryScope> childIterator = this.childScopes.values().iterator();
        try {
            while (childIterator.hasNext()) {
                childIterator.next().dispose();
            }
        } finally {
            if (TypeUtils.is(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

        // Only keyed buffers are disposed here. Object-registered processors are not disposed in
        // this pass.
        Iterator<BufferBase<?>> processorIterator = this.processorsByKey.values().iterator();
        try {
            while (processorIterator.hasNext()) {
                processorIterator.next().dispose();
            }
        } finally {
            if (TypeUtils.is(processorIterator, IDisposable.class)) {
                ((IDisposable) processorIterator).dispose();
            }
        }

        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources() {
        // Do not dispose the root scope
        if (this.key.equals(root.key)) {
            return;
        }

        // getAndSet makes the detach and buffer release run only once, even if dispose reaches
        // here again. parent is non-null here because only root has none.
        if (this.disposeState.getAndSet(1) == 0) {
            parent.removeChildScope(this);
            releaseAllBuffers();
        }

        super.releaseUnmanagedResources();
    }

    /**
     * Common allocation path. The buffer is created and registered under the root lock, then
     * memory is redistributed across the whole tree, including the new buffer.
     */
    private <T> RectangularBuffer<T> allocateCollection(BufferFactory<T> bufferFactory) {
        synchronized (root) {
            RectangularBuffer<T> res = bufferFactory.create();
            this.processorsByKey.put(res.getKey(), res);
            try {
                root.redistributeMemory();
            } catch (OutOfMemoryError e) {
                // If redistribution runs out of memory, the new buffer is disposed before the
                // error is rethrown. No buffer is returned to the caller in that case.
                res.dispose();
                throw e;
            }
            return res;
        }
    }

    /**
     * Detaches a child under the root lock and redistributes its freed share to the remaining
     * scopes.
     */
    private void removeChildScope(MemoryScope child) {
        synchronized (root) {
            this.childScopes.remove(child.key);
            root.redistributeMemory();
        }
    }

    /**
     * Disposes every keyed buffer of this scope, then descends into the children, and finally
     * clears both maps. Object-registered processors are not touched.
     */
    private void releaseAllBuffers() {
        synchronized (root) {
            for (BufferBase<?> processor : this.processorsByKey.values()) {
                this.processorsByKey.remove(processor.getKey());
                processor.dispose();
            }
            this.processorsByKey.clear();

            for (MemoryScope child : this.childScopes.values()) {
                child.releaseAllBuffers();
            }
            this.childScopes.clear();
        }
    }

    /**
     * Total bytes the subtree would claim for a given per-scope factor. Each scope that has
     * buffers contributes min(its combined limit in bytes, factor), and its children are checked
     * against the tighter of the two limits. For example, a factor of 50 MB under a 10 MB scope
     * adds only 10 MB for that scope.
     */
    private double totalRequiredMemory(double requirementFactor, int parentLimitMb) {
        double result = 0;
        if (this.getBufferCount() > 0) {
            // When parentLimitMb is 0 (no limit), megabytesToBytes gives 0, so such a scope
            // contributes nothing.
            result += MathHelper.min(megabytesToBytes(parentLimitMb), requirementFactor);
        }

        Iterator<MemoryScope> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                MemoryScope child = iterator.next();
                result += child.totalRequiredMemory(requirementFactor, MemoryScope.combineLimits(parentLimitMb, child.limit));
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Per-buffer demand within this scope for a given factor. A buffer with known size s adds
     * min(s, factor), and one reporting a negative (unknown) size adds the full factor. For
     * example, sizes 10 and -1 with factor 50 give 10 + 50 = 60.
     */
    private double totalRequiredMemory(double requirementFactor) {
        long memoryValue;
        double result = 0;

        Iterator<BufferBase<?>> iterator = this.processorsByKey.values().iterator();
        try {
            while (iterator.hasNext()) {
                memoryValue = iterator.next().getSize();
                if (memoryValue < 0) {
                    result += requirementFactor;
                } else {
                    result += MathHelper.min(memoryValue, requirementFactor);
                }
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * limit is a byte amount passed down from the parent. It is combined with this scope's own
     * limit, converted from megabytes, before it is split among this scope's buffers and passed to
     * its children.
     */
    private void applyLimit(long limit) {
        long childLimit = MemoryScope.combineLimits(limit, megabytesToBytes(this.limit));

        if (this.getBufferCount() > 0) {
            // Only scopes with registered buffers solve for a per-buffer share; empty scopes just
            // pass the limit down.
            this.applyLimitToBuffers(TypeUtils.toLong(this.solveLimit(childLimit)));
        }

        Iterator<MemoryScope> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().applyLimit(childLimit);
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Solves for the per-buffer factor at which totalRequiredMemory equals targetBytes.
     */
    private double solveLimit(long targetBytes) {
        double requirementFactor = Solver.solve(new Solver.Function() {

            @Override
            public double evaluate(double input) {
                return MemoryScope.this.totalRequiredMemory(input);
            }
        }, 10.0, targetBytes, targetBytes, 10.0);

        // Without a usable solution fall back to the target value itself.
        if (FloatUtils.isInvalid(requirementFactor)) {
            requirementFactor = targetBytes;

            double dLimitCheck = this.totalRequiredMemory(requirementFactor);
            if (dLimitCheck > targetBytes) {
                throw new com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.Exception(StringUtils.format("Error in the redistribution of memory between buffers.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{targetBytes, this}));
            }
        }

        return requirementFactor;
    }

    private void redistributeMemory() {
        redistributeMemory(0);
    }

    /**
     * parentCap is in megabytes. Root starts with 0, meaning no cap from above.
     */
    private void redistributeMemory(int parentCap) {

        // A one-element array so the anonymous solver function below can read the value.
        final int[] effective = new int[]{MemoryScope.combineLimits(this.limit, parentCap)};
        // With no effective limit or no buffers in this scope, its buffers get 0 (unlimited). Each
        // child then redistributes on its own, under this scope's effective cap.
        if (effective[0] <= 0 || this.getBufferCount() == 0) {
            this.applyLimitToBuffers(0);

            // recursively delegate
            Iterator<MemoryScope> iterator = this.childScopes.values().iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().redistributeMemory(effective[0]);
                }
            } finally {
                if (TypeUtils.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return;
        }

        long targetBytes = MemoryScope.megabytesToBytes(effective[0]);
        // Find unique scale factor
        double requirementFactor = Solver.solve(new Solver.Function() {

            @Override
            public double evaluate(double input) {
                return MemoryScope.this.totalRequiredMemory(input, effective[0]);
            }
        }, 10.0, MemoryScope.megabytesToBytes(MemoryScope.BLOCK_SIZE), targetBytes, 10.0);

        // Without a usable solution fall back to the lower bound.
        if (FloatUtils.isInvalid(requirementFactor)) {
            requirementFactor = megabytesToBytes(BLOCK_SIZE);

            double dLimitCheck = this.totalRequiredMemory(requirementFactor, effective[0]);
            if (dLimitCheck > targetBytes) {
                throw new com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.Exception(StringUtils.format("Error in the redistribution of memory.\nDesired limit value: {0} Mb;\nMemMgr scope:\n{1}", new Object[]{effective[0], this}));
            }
        }

        // Applies the solved factor down the tree, then refreshes the key and child maps.
        this.applyLimit(TypeUtils.toLong(requirementFactor));
        this.updateCollections();
    }

    /**
     * Sets the same byte limit on every live buffer and processor of this scope; 0 means
     * unlimited. Disposed entries are skipped.
     */
    private void applyLimitToBuffers(long limit) {
        for (BufferBase<?> child : this.processorsByKey.values()) {
            if (child.getDisposed()) {
                continue;
            }
            child.setLimit(limit);
        }

        for (BufferBase<?> child : this.processorsByObject.values()) {
            if (child.getDisposed()) {
                continue;
            }
            child.setLimit(limit);
        }
    }

    private void updateCollections() {
        this.processorsByKey.update();
        this.childScopes.update();
    }

    /**
     * Appends a fixed-size value region at the end of the shared temporary stream, creating the
     * stream on first use.
     */
    private synchronized <T> ArrayLike<T> allocateValueInStream(Class<T> type, int length, T defaultValue) {
        this.verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new FixedSizeObjectList<T>(type, length, defaultValue, stream, pos);
    }

    /**
     * Copies collection[ind, ind + len) into a new region appended at the end of the shared
     * temporary stream.
     */
    private synchronized <T> ArrayLike<T> copyValueInStream(Class<T> type, ArrayLike<T> collection, int ind, int len) {
        this.verifyNotDisposed();

        if (this.streamContainer == null) {
            this.streamContainer = new FileCreateSource(TempPathProvider.getTempFileName(), true).getStreamContainer();
        }

        Stream stream = this.streamContainer.getStream();
        long pos = stream.getLength();
        stream.setPosition(pos);
        return new FixedSizeObjectList<T>(type, collection, ind, len, stream, pos);
    }

    /**
     * Sends the effective limit to this scope's listeners and then recurses, so each child reports
     * its own effective limit.
     */
    private void notifyListeners() {
        MemoryListener<LimitChangedArgs> listener = this.listener;
        if (listener != null)
            listener.onEvent(this, new LimitChangedArgs(this.getEffectiveLimit()));

        Iterator<MemoryScope> iterator = this.childScopes.values().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().notifyListeners();
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }


    /**
     * Fans one event out to the weakly held listeners. It holds the same list instance as the
     * scope and locks it as addListener and removeListener do, so iteration never races with
     * changes to the list.
     */
    static class ForwardingListener extends MemoryListener<LimitChangedArgs> {

        final List<WeakReference<MemoryListener<LimitChangedArgs>>> listeners;

        ForwardingListener(List<WeakReference<MemoryListener<LimitChangedArgs>>> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onEvent(Object object, LimitChangedArgs state) {
            synchronized (this.listeners) {
                for (WeakReference<MemoryListener<LimitChangedArgs>> node : this.listeners) {

                    // Collected listeners are skipped but left in the list.
                    MemoryListener<LimitChangedArgs> listener = node.get();
                    if (listener != null)
                        listener.onEvent(object, state);
                }
            }
        }
    }


}
