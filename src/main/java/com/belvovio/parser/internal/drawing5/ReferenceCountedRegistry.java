package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

/**
 * A registry that keeps track on count of references to objects.
 *
 * @param <TObj> The type of object.
 * @param <TEqualityComparer> The type of equality comparer for objects in the registry.
 * @param <TNoValue> The type of no value descriptor.
 */
@SuppressWarnings("unchecked")
class ReferenceCountedRegistry<TObj, TEqualityComparer extends com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer<TObj>, TNoValue> implements ValueRegistry<TObj, TNoValue>
{
    /**
     * valuesByKey matches values with the caller's comparer, while refCounts uses
     * ObjectEqualityComparer. Every registered instance must be a key in both maps, or register
     * and release throw InvalidOperationException.
     */
    private final com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<TObj, TObj> valuesByKey;

    private final com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<TObj, Integer> refCounts =
            new com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary(new ObjectEqualityComparer());

    private final TNoValue noValue;

    /**
     * Initializes a new instance of the {@link ReferenceCountedRegistry} class.
     *
     * @param equalityComparer The equality comparer for objects in the registry.
     * @param noValue The no value descriptor.
     */
    public ReferenceCountedRegistry(TEqualityComparer equalityComparer, TNoValue noValue)
    {
        this.valuesByKey = new com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary(equalityComparer);
        this.noValue = noValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean contains( TObj obj)
    {
        if (obj == null)
        {
            return false;
        }

        return this.refCounts.containsKey(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void unregister( TObj obj, RegistryAction<TObj> action)
    {
        if (this.contains(obj))
        {
            TObj keptObj = obj;
            // The action runs before the count is lowered, so the object is still registered while
            // the callback sees it.
            action.invoke(obj);
            ReferenceCountedRegistry.this.release(keptObj);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TNoValue getNoValue()
    {
        return noValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void register( TObj[] values)
    {
        // Replaces the value with the already registered equal instance, if any.
        Object[] foundValue = new Object[1];
        foundValue[0] = null;
        // values is a one-element in/out slot. If an equal value is already registered, values[0]
        // is replaced with that instance so callers share it. Example: register A, then an equal
        // B; B becomes A and A's count becomes 2.
        boolean canonicalized = this.valuesByKey.tryGetValue(values[0], foundValue);
        TObj replacingValue = (TObj)foundValue[0];
        if (canonicalized)
        {
            if (this.refCounts.containsKey(replacingValue) == false)
            {
                throw new InvalidOperationException("Consistency of value registry is broken");
            }

            values[0] = replacingValue;
            this.refCounts.set_Item(replacingValue, this.refCounts.get_Item(replacingValue) + 1);
        }
        else
        {
            // An unmatched value that already has a count means the two maps have drifted apart.
            if (this.refCounts.containsKey(values[0]))
            {
                throw new InvalidOperationException("Consistency of value registry is broken");
            }

            this.valuesByKey.addItem(values[0], values[0]);
            this.refCounts.addItem(values[0], 1);
        }
    }

    private void release( TObj value)
    {
        if (this.refCounts.containsKey(value) == false)
        {
            throw new InvalidOperationException("Consistency of value registry is broken");
        }

        if (this.valuesByKey.containsKey(value) == false)
        {
            throw new InvalidOperationException("Consistency of value registry is broken");
        }

        this.refCounts.set_Item(value,(int) this.refCounts.get_Item(value) - 1);
        // At zero the entry leaves both maps, so the next equal value registered becomes the new
        // shared instance. In the A/B example it takes two releases to reach this point.
        if (this.refCounts.get_Item(value) == 0)
        {
            this.valuesByKey.removeItemByKey(value);
            this.refCounts.removeItemByKey(value);
        }
    }
}
