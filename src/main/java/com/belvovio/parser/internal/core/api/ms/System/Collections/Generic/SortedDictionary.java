/*
 * Implements a sorted key-value map on top of an RBTree whose order comes from a comparator
 * wrapped in NodeHelper, and exposes it through both generic and non-generic collection
 * interfaces. Each entry lives in a Node holding key and value, and lookups, inserts and removals
 * go through tree.lookup, tree.intern and tree.remove, which compare keys with the helper. The key
 * view, the value view and the enumerators are live wrappers around the same dictionary: each
 * clones the tree's node enumerator to walk nodes in key order and reads keys, values or pairs
 * from them. Private adapter classes let one instance be used as IDictionary, ICollection or
 * IEnumerable. Serialization stores the helper and an array of pairs, which the protected
 * constructor reads back and reinserts.
 */
package com.belvovio.parser.internal.core.api.ms.System.Collections.Generic;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.DictionaryEntry;
import com.belvovio.parser.internal.core.api.ms.System.Collections.ICollection;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IDictionary;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IEnumerable;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.core.api.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.ms.System.NotSupportedException;
import com.belvovio.parser.internal.core.api.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.api.ms.System.Runtime.Serialization.ISerializable;
import com.belvovio.parser.internal.core.api.ms.System.Runtime.Serialization.SerializationInfo;
import com.belvovio.parser.internal.core.api.ms.System.Runtime.Serialization.StreamingContext;
import com.belvovio.parser.internal.core.api.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.core.api.ms.System.msArray;
import com.belvovio.parser.internal.core.api.ms.lang.Operators;
import com.belvovio.parser.internal.core.api.ms.lang.ReservedForInternalUse;
import com.belvovio.parser.internal.core.api.ms.lang.Struct;

import java.util.Comparator;

@SerializableAttribute
public class SortedDictionary<TKey, TValue>

    implements IGenericCollection<KeyValuePair<TKey, TValue>>, IGenericDictionary<TKey, TValue>,
               IGenericEnumerable<KeyValuePair<TKey, TValue>>, ISerializable
{
    /**
     * Walks the dictionary's nodes in key order and yields KeyValuePair copies. hasNext does the
     * advancing: each call moves host one node forward and copies that node into current, while
     * next only returns current. Callers must therefore alternate hasNext and next, because a
     * second hasNext without next moves past an entry.
     */
    public static class Enumerator<TKey, TValue>

        extends Struct<Enumerator>
        implements IGenericEnumerator<KeyValuePair<TKey, TValue>>, IDisposable
    {
        /**
         * Position within the tree, owned by this enumerator alone; the dictionary constructor
         * copies the tree's iterator state into it rather than sharing it.
         */
        private RBTree.NodeEnumerator host = new RBTree.NodeEnumerator();
        /**
         * Reused holder that _hasNext overwrites in place through CloneTo, so next returns this
         * same object each time with new contents.
         */
        private KeyValuePair<TKey, TValue> current = new KeyValuePair<TKey, TValue>();

        public Enumerator()
        {
        }

        /**
         * Copying the tree's fresh iterator into host with CloneTo gives each enumerator its own
         * independent position, starting before the first node.
         */
        Enumerator(SortedDictionary<TKey, TValue> dic)
        {
            this();
            dic.tree.iterator().CloneTo(host);
        }

        public KeyValuePair<TKey, TValue> next()
        { return _next(); }

        KeyValuePair<TKey, TValue> _next()
        {
            return current;
        }

        public boolean hasNext()
        { return _hasNext(); }

        boolean _hasNext()
        {
            // At the end of the tree current is left holding the last pair copied, and false is
            // returned.
            if (!host.hasNext())
                return false;

            ((Node) host.next()).asKV().CloneTo(current);
            return true;
        }

        public void dispose()
        {
            host.dispose();
        }

        /**
         * Non-generic dictionary view of this enumerator; reset and remove go through the outer
         * enumerator's methods, so both share one position.
         */
        private class GenericSortedDictionaryEnumerator
            implements IDictionaryEnumerator
        {
            /**
             * Entry, key and value read the node at host's current position through getCurrentNode
             * rather than from the current field.
             */
            public DictionaryEntry getEntry()
            { return getCurrentNode().asDE(); }

            public Object getKey()
            { return getCurrentNode().key; }

            public Object getValue()
            { return getCurrentNode().value; }

            public Object next()
            { return _next(); }

            public boolean hasNext()
            { return _hasNext(); }

            public void reset()
            { _reset(); }

            public void remove()
            { _remove(); }
        }

        /**
         * Non-generic enumerator view whose next builds a fresh KeyValuePair from the node at
         * host's position, while hasNext still advances the shared host.
         */
        private class GenericSortedDictionaryEnumerator2
            implements IEnumerator
        {
            public Object next()
            { return getCurrentNode().asKV(); }

            public boolean hasNext()
            { return _hasNext(); }

            public void reset()
            { _reset(); }

            public void remove()
            { _remove(); }
        }

        /**
         * check_current runs first so that reading without a valid current position fails inside
         * host before any cast is made.
         */
        private Node getCurrentNode()
        {
            host.check_current();
            return (Node) host.next();
        }

        public IDictionaryEnumerator getIDictionaryEnumerator()
        {
            return new GenericSortedDictionaryEnumerator();
        }

        public IEnumerator getIEnumerator()
        {
            return new GenericSortedDictionaryEnumerator2();
        }

        void _reset()
        {
            host.reset();
        }

        public void reset()
        { _reset(); }

        /**
         * Removing through the enumerator is not allowed; the dictionary can only be changed
         * through its own methods.
         */
        void _remove()
        {
            throw new NotSupportedException();
        }

        public void remove()
        { _remove(); }

        /**
         * Copies this enumerator's position and current pair into that, giving it the same state
         * by value, as Struct semantics expect.
         */
        @Override
        public void CloneTo(Enumerator that)
        {
            host.CloneTo(that.host);
            current.CloneTo(that.current);
        }

        @Override
        public Enumerator Clone()
        {
            Enumerator retval = new Enumerator();
            CloneTo(retval);
            return retval;
        }

        public Object clone()
        { return Clone(); }

        /**
         * Two enumerators are equal when both their host positions and their current pairs are
         * equal by value.
         */
        private boolean EqualsByValue(Enumerator that)
        {
            return ObjectExtensions.equals(that.host, host) && ObjectExtensions.equals(that.current, current);
        }

        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;
            return EqualsByValue((Enumerator) obj);
        }

        public static boolean equals(Enumerator obj1, Enumerator obj2)
        { return obj1.equals(obj2); }

        /**
         * Standard 31-multiplier combination of the two fields' hashes, with a null field counting
         * as 0, so that equal enumerators hash alike.
         */
        public int hashCode()
        {
            int result = host != null ? host.hashCode() : 0;
            return 31 * result + (current != null ? current.hashCode() : 0);
        }
    }

    /**
     * Read-only live view of the dictionary's keys: size, lookup and iteration all go through the
     * wrapped dictionary, so later changes to it show through here, and every mutator throws
     * NotSupportedException.
     */
    @SerializableAttribute
    public static final class KeyCollection<TKey, TValue>

        implements IGenericCollection<TKey>, IGenericEnumerable<TKey>
    {
        /**
         * Walks the tree's nodes in key order and yields only keys, with the same protocol as the
         * pair enumerator: hasNext advances and stores the key, and next returns it.
         */
        public static class Enumerator<TKey, TValue>

            extends Struct<Enumerator>
            implements IGenericEnumerator<TKey>, IDisposable
        {
            private RBTree.NodeEnumerator host = new RBTree.NodeEnumerator();
            /**
             * Key of the node most recently reached by _hasNext; stays null before the first
             * advance.
             */
            private TKey current;

            public Enumerator()
            {
            }

            Enumerator(SortedDictionary<TKey, TValue> dic)
            {
                this();
                dic.tree.iterator().CloneTo(host);
            }

            public TKey next()
            { return _next(); }

            TKey _next()
            {
                return current;
            }

            public boolean hasNext()
            { return _hasNext(); }

            boolean _hasNext()
            {
                if (!host.hasNext())
                    return false;

                // The node is cast to the raw Node type, so the key comes back as Object and has
                // to be cast to TKey.
                current = (TKey) ((Node) host.next()).key;
                return true;
            }

            public void dispose()
            {
                host.dispose();
            }

            /**
             * Non-generic enumerator over keys; next verifies that host has a current position and
             * then returns the stored key.
             */
            private class GenericSortedDictionaryKeyEnumerator

                implements IEnumerator
            {
                public Object next()
                {
                    host.check_current();
                    return current;
                }

                public boolean hasNext()
                { return _hasNext(); }

                public void reset()
                { _reset(); }

                public void remove()
                { _remove(); }
            }

            public IEnumerator getIEnumerator()
            {
                return new GenericSortedDictionaryKeyEnumerator();
            }

            void _reset()
            {
                host.reset();
            }

            public void reset()
            { _reset(); }

            public void _remove()
            {
                throw new NotSupportedException();
            }

            public void remove()
            { _remove(); }

            /**
             * Copies position and key; the key is shared by reference, since TKey has no clone
             * contract here.
             */
            @Override
            public void CloneTo(Enumerator that)
            {
                host.CloneTo(that.host);
                that.current = current;
            }

            @Override
            public Enumerator Clone()
            {
                Enumerator retval = new Enumerator();
                CloneTo(retval);
                return retval;
            }

            public Object clone()
            { return Clone(); }

            private boolean EqualsByValue(Enumerator that)
            {
                return ObjectExtensions.equals(that.host, host) && ObjectExtensions.equals(that.current, current);
            }

            public boolean equals(Object obj)
            {
                assert obj != null;
                if (ObjectExtensions.referenceEquals(null, obj))
                    return false;
                if (ObjectExtensions.referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof Enumerator))
                    return false;
                return EqualsByValue((Enumerator) obj);
            }

            public static boolean equals(Enumerator obj1, Enumerator obj2)
            { return obj1.equals(obj2); }

            public int hashCode()
            {
                int result = host != null ? host.hashCode() : 0;
                return 31 * result + (current != null ? current.hashCode() : 0);
            }
        }

        /**
         * Dictionary whose keys are shown; shared with the caller, not copied.
         */
        private SortedDictionary<TKey, TValue> dictionary;

        public KeyCollection(SortedDictionary<TKey, TValue> dictionary)
        {
            this.dictionary = dictionary;
        }

        public int size()
        { return dictionary.size(); }

        /**
         * Copies the keys in ascending key order into array starting at index. The checks run only
         * when there is something to copy: an empty dictionary returns at once, even for a null
         * array. Example: with 3 keys, array length 5 and index 2 the room is 5 - 2 = 3, which
         * passes, while index 3 leaves 2 slots and throws ArgumentException.
         */
        void _copyTo(TKey[] array, int index)
        {
            if (size() == 0)
                return;
            if (array == null)
                throw new ArgumentNullException();
            if (index < 0)
                throw new ArgumentOutOfRangeException();
            if (array.length <= index)
                throw new ArgumentException();
            if (array.length - index < size())
                throw new ArgumentException();

            // The tree's IEnumerable yields nodes in key order; index is advanced per key, so the
            // keys fill consecutive slots.
            for (Node node : (IEnumerable<Node>) dictionary.tree.getIEnumerable())
                array[index++] = (TKey) node.key;
        }

        public void copyTo(TKey[] array, int index)
        { _copyTo(array, index); }

        public Enumerator<TKey, TValue> iterator()
        {
            return new Enumerator<TKey, TValue>(dictionary);
        }

        public boolean isReadOnly()
        { return true; }

        public void addItem(TKey item) /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        public void clear() /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        /**
         * Lookup is by key through the tree, so it follows the dictionary's comparer and throws
         * ArgumentNullException for a null key.
         */
        public boolean containsItem(TKey item)
        {
            return dictionary.containsKey(item);
        }

        public void copyToTArray(TKey[] array, int arrayIndex)
        {
            _copyTo(array, arrayIndex);
        }

        public boolean removeItem(TKey item) /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        /**
         * Non-generic ICollection over the keys; unlike _copyTo, it reports both a negative index
         * and one past the array's end as ArgumentOutOfRangeException.
         */
        private class GenericKeyCollection
            implements ICollection
        {
            public int size()
            { return dictionary.size(); }

            public boolean isSynchronized()
            { return false; }

            /**
             * Routes to the outer _getSyncRoot, so the dictionary itself serves as the lock
             * object.
             */
            public Object getSyncRoot()
            { return KeyCollection.this._getSyncRoot(); }

            public void copyTo(Array array, int index)
            {
                if (size() == 0)
                    return;
                if (array == null)
                    throw new ArgumentNullException();
                // The Array wrapper gives its length through getLength; an index equal to the
                // length is rejected too, because the collection is known to be non-empty here.
                if (index < 0 || array.getLength() <= index)
                    throw new ArgumentOutOfRangeException();
                if (array.getLength() - index < size())
                    throw new ArgumentException();

                for (Node node : (IEnumerable<Node>) dictionary.tree.getIEnumerable())
                    array.setValue(node.key, index++);
            }

            public IEnumerator iterator()
            {
                // A new key enumerator is created for each call, so separate loops never share a
                // position.
                return new Enumerator<TKey, TValue>(dictionary).getIEnumerator();
            }
        }

        public ICollection getICollection()
        {
            return new GenericKeyCollection();
        }

        private class GenericKeyEnumerable
            implements IEnumerable
        {
            public IEnumerator iterator()
            { return new Enumerator<TKey, TValue>(dictionary).getIEnumerator(); }
        }

        public IEnumerable getIEnumerable()
        {
            return new GenericKeyEnumerable();
        }

        @ReservedForInternalUse
        Object _getSyncRoot()
        {
            return dictionary;
        }
    }
    /**
     * Read-only live view of the dictionary's values in key order, built like KeyCollection; every
     * mutator throws NotSupportedException.
     */
    @SerializableAttribute
    public static final class ValueCollection<TKey, TValue>

        implements IGenericCollection<TValue>, IGenericEnumerable<TValue>
    {
        /**
         * Walks the nodes in key order and yields each node's value, advancing inside hasNext just
         * like the key enumerator.
         */
        public static class Enumerator<TKey, TValue>

            extends Struct<Enumerator>
            implements IGenericEnumerator<TValue>, IDisposable
        {
            private RBTree.NodeEnumerator host = new RBTree.NodeEnumerator();
            private TValue current;

            public Enumerator()
            {
            }

            Enumerator(SortedDictionary<TKey, TValue> dic)
            {
                this();
                dic.tree.iterator().CloneTo(host);
            }

            public TValue next()
            { return _next(); }

            TValue _next()
            {
                return current;
            }

            public boolean hasNext()
            { return _hasNext(); }

            boolean _hasNext()
            {
                if (!host.hasNext())
                    return false;

                // Values may be null; a null value is stored and returned like any other.
                current = (TValue) ((Node) host.next()).value;
                return true;
            }

            public void dispose()
            {
                host.dispose();
            }

            /**
             * Non-generic enumerator over values; next checks that host has a current position,
             * then returns the value stored by the last advance.
             */
            private class GenericSortedDictionaryKeyEnumerator
                implements IEnumerator
            {
                public Object next()
                {
                    host.check_current();
                    return current;
                }

                public boolean hasNext()
                { return _hasNext(); }

                public void reset()
                { _reset(); }

                public void remove()
                { _remove(); }
            }

            public IEnumerator getIEnumerator()
            {
                return new GenericSortedDictionaryKeyEnumerator();
            }

            @ReservedForInternalUse
            void _reset()
            {
                host.reset();
            }

            public void reset()
            { _reset(); }

            @ReservedForInternalUse
            void _remove() /* throws NotSupportedException */
            {
                throw new NotSupportedException();
            }

            public void remove()
            { _remove(); }

            @Override
            public void CloneTo(Enumerator that)
            {
                host.CloneTo(that.host);
                that.current = current;
            }

            @Override
            public Enumerator Clone()
            {
                Enumerator retval = new Enumerator();
                CloneTo(retval);
                return retval;
            }

            public Object clone()
            { return Clone(); }

            private boolean EqualsByValue(Enumerator that)
            {
                return ObjectExtensions.equals(that.host, host) && ObjectExtensions.equals(that.current, current);
            }

            public boolean equals(Object obj)
            {
                assert obj != null;
                if (ObjectExtensions.referenceEquals(null, obj))
                    return false;
                if (ObjectExtensions.referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof Enumerator))
                    return false;
                return EqualsByValue((Enumerator) obj);
            }

            public static boolean equals(Enumerator obj1, Enumerator obj2)
            { return obj1.equals(obj2); }

            public int hashCode()
            {
                int result = host != null ? host.hashCode() : 0;
                return 31 * result + (current != null ? current.hashCode() : 0);
            }
        }

        /**
         * Backing dictionary; all reads go through it, so this view never holds values of its own.
         */
        private SortedDictionary<TKey, TValue> dictionary;

        public ValueCollection(SortedDictionary<TKey, TValue> dictionary)
        {
            this.dictionary = dictionary;
        }

        public int size()
        { return dictionary.size(); }

        /**
         * Same checks and rules as KeyCollection._copyTo, but copies values; they appear in
         * ascending order of their keys, not of the values.
         */
        @ReservedForInternalUse
        void _copyTo(TValue[] array, int index)
        {
            if (size() == 0)
                return;
            if (array == null)
                throw new ArgumentNullException();
            if (index < 0)
                throw new ArgumentOutOfRangeException();
            if (array.length <= index)
                throw new ArgumentException();
            if (array.length - index < size())
                throw new ArgumentException();

            for (Node node : (IEnumerable<Node>) dictionary.tree.getIEnumerable())
                array[index++] = (TValue) node.value;
        }

        public void copyTo(TValue[] array, int index)
        { _copyTo(array, index); }

        public Enumerator<TKey, TValue> iterator()
        {
            return new Enumerator<TKey, TValue>(dictionary);
        }

        public boolean isReadOnly()
        { return true; }

        public void addItem(TValue item) /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        public void clear() /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        /**
         * Linear scan over every node using the default equality comparer, unlike key lookup,
         * which uses the tree.
         */
        public boolean containsItem(TValue item)
        {
            return dictionary.containsValue(item);
        }

        public void copyToTArray(TValue[] array, int arrayIndex)
        {
            _copyTo(array, arrayIndex);
        }

        public boolean removeItem(TValue item) /* throws NotSupportedException */
        {
            throw new NotSupportedException();
        }

        /**
         * Non-generic ICollection over the values that uses the dictionary itself as its sync
         * root.
         */
        private class GenericValueCollection
            implements ICollection
        {
            public int size()
            { return dictionary.size(); }

            public boolean isSynchronized()
            { return false; }

            public Object getSyncRoot()
            {
                return dictionary;
            }

            public void copyTo(Array array, int index)
            {
                if (size() == 0)
                    return;
                if (array == null)
                    throw new ArgumentNullException();
                if (index < 0 || array.getLength() <= index)
                    throw new ArgumentOutOfRangeException();
                if (array.getLength() - index < size())
                    throw new ArgumentException();

                for (Node node : (IEnumerable<Node>) dictionary.tree.getIEnumerable())
                    array.setValue(node.value, index++);
            }

            public IEnumerator iterator()
            {
                return new Enumerator<TKey, TValue>(dictionary).getIEnumerator();
            }
        }

        public ICollection getICollection()
        {
            return new GenericValueCollection();
        }

        private class GenericValueEnumerable
            implements IEnumerable
        {
            public IEnumerator iterator()
            { return new Enumerator<TKey, TValue>(dictionary).getIEnumerator(); }
        }

        public IEnumerable getIEnumerable()
        {
            return new GenericValueEnumerable();
        }
    }

    /**
     * Adapts a Comparator to the tree's node helper contract: compare places a search key against
     * a node's key, and createNode makes an empty node for intern to insert.
     */
    @SerializableAttribute
    private static class NodeHelper<TKey>
        implements RBTree.INodeHelper<TKey>
    {
        /**
         * Comparator that sets the tree's order; getComparer hands this same object back.
         */
        public Comparator<TKey> cmp;

        /**
         * Result sign follows Comparator: negative when key sorts before the node's key, zero when
         * they match.
         */
        public int compare(TKey key, RBTree.Node node)
        {
            return cmp.compare(key, ((Node<TKey, ?>) node).key);
        }

        /**
         * The node has no value yet; _set_Item fills the value in after intern returns the node.
         */
        public RBTree.Node createNode(TKey key)
        { return new Node<TKey, Object>(key); }

        /**
         * Shared helper for the default comparer, reused by every dictionary created with a null
         * or default comparer.
         */
        static NodeHelper Default = new NodeHelper(Comparer.getDefault());

        private NodeHelper(Comparator<TKey> cmp)
        {
            this.cmp = cmp;
        }

        /**
         * Returns the shared Default when cmp is null or is the default comparer itself, matched
         * by reference; any other comparer gets a new helper.
         */
        public static NodeHelper getHelper(Comparator cmp)
        {
            if (cmp == null || cmp == Comparer.getDefault())
                return Default;
            return new NodeHelper(cmp);
        }
    }

    /**
     * Tree node holding one entry; the key sets the node's place in the tree and the value is
     * carried along.
     */
    private static class Node<TKey, TValue>
        extends RBTree.Node
    {
        public TKey key;

        public TValue value;

        public Node(TKey key)
        {
            this.key = key;
        }

        public Node(TKey key, TValue value)
        {
            this.key = key;
            this.value = value;
        }

        /**
         * Exchanges both key and value with other, so entries can move between nodes while the
         * node objects stay where they are in the tree.
         */
        public void swapValue(RBTree.Node other)
        {
            Node node = (Node) other;
            TKey tmpkey = key;
            key = (TKey) node.key;
            node.key = tmpkey;
            TValue tmpvalue = value;
            value = (TValue) node.value;
            node.value = tmpvalue;
        }

        /**
         * Builds a new pair from the current fields on every call, so later changes to the node do
         * not reach a pair already handed out.
         */
        public KeyValuePair<TKey, TValue> asKV()
        { return new KeyValuePair<TKey, TValue>(key, value); }

        public DictionaryEntry asDE()
        { return new DictionaryEntry(key, value); }
    }

    /**
     * Null comparer makes getHelper pick the shared default helper.
     */
    public SortedDictionary()
    {
        this((Comparator<TKey>) null);
    }

    /**
     * The helper is set before the tree is built because the tree orders nodes with it from then
     * on.
     */
    public SortedDictionary(Comparator<TKey> comparer)
    {
        helper = NodeHelper.getHelper(comparer);
        tree = new RBTree(helper);
    }

    public SortedDictionary(IGenericDictionary<TKey, TValue> dictionary) /* throws ArgumentException, ArgumentNullException */
    {
        this(dictionary, null);
    }

    /**
     * this(comparer) must come first in Java, so the null check runs after the tree exists.
     * Entries are added one by one, so a source whose keys are equal under comparer throws
     * ArgumentException on the second one.
     */
    public SortedDictionary(IGenericDictionary<TKey, TValue> dictionary, Comparator<TKey> comparer) /* throws ArgumentException, ArgumentNullException */
    {
        this(comparer);
        if (dictionary == null)
            throw new ArgumentNullException("dictionary");
        for (KeyValuePair kv : dictionary)
            addItem((TKey) kv.getKey(), (TValue) kv.getValue());
    }

    /**
     * Rebuilds from the names written by getObjectData: "Helper" restores the comparer before the
     * tree is created, then every saved pair is reinserted through addItem, which also rejects
     * null or duplicate keys.
     */
    protected SortedDictionary(SerializationInfo info, StreamingContext context)
        /* throws ArgumentException, ArgumentNullException */
    {
        helper = (NodeHelper) info.getValue("Helper", Operators.typeOf(NodeHelper.class));
        tree = new RBTree(helper);
        for (KeyValuePair kv : (KeyValuePair[]) info.getValue("KeyValuePairs", Operators.typeOf(KeyValuePair[].class)))
            addItem((TKey) kv.getKey(), (TValue) kv.getValue());
    }

    /**
     * Returns the comparer held by the helper, which is the shared default one when the dictionary
     * was built with null.
     */
    public Comparator<TKey> getComparer()
    { return helper.cmp; }

    @ReservedForInternalUse
    int _size()
    { return tree.getCount(); }

    public int size()
    { return _size(); }

    /**
     * Indexer read: a missing key throws KeyNotFoundException rather than returning null, because
     * null is a valid stored value.
     */
    @ReservedForInternalUse
    TValue _get_Item(TKey key) /* throws KeyNotFoundException */
    {
        Node<TKey, TValue> node = (Node<TKey, TValue>) tree.lookup(key);
        if (node == null)
            throw new KeyNotFoundException();
        return node.value;
    }

    public TValue get_Item(TKey key)
    { return _get_Item(key); }

    /**
     * Does not care whether the dictionary already has the key or not.
     */
    @ReservedForInternalUse
    void _set_Item(TKey key, TValue value) /* throws ArgumentNullException */
    {
        // The null check comes first, so no node is made for a null key.
        if (key == null)
            throw new ArgumentNullException("key");
        ((Node<TKey, TValue>) tree.intern(key, null)).value = value;
    }

    public void set_Item(TKey key, TValue value)
    { _set_Item(key, value); }

    /**
     * Each call wraps this dictionary in a new live view; no keys are copied.
     */
    public KeyCollection<TKey, TValue> getKeys()
    { return new KeyCollection<TKey, TValue>(getThis()); }

    public ValueCollection<TKey, TValue> getValues()
    { return new ValueCollection<TKey, TValue>(getThis()); }

    /**
     * Inserts a new entry and rejects duplicates. As the check below relies on, intern returns the
     * node that holds the key after the call; if that is not the node just built, the key was
     * already present and its value is left unchanged.
     */
    @ReservedForInternalUse
    void _addItem(TKey key, TValue value) /* throws ArgumentException, ArgumentNullException */
    {
        if (key == null)
            throw new ArgumentNullException("key");
        Node node = new Node(key, value);
        if (tree.intern(key, node) != node)
            throw new ArgumentException("key already present in dictionary", "key");
    }

    public void addItem(TKey key, TValue value)
    { _addItem(key, value); }

    public void addItem(KeyValuePair<TKey, TValue> item)
    { addItem(item.getKey(), item.getValue()); }

    /**
     * Matches on both key and value. The value read through tryGetValue is compared with the
     * default equality comparer. Example: for a missing key valueRef stays null, so a pair with a
     * null value gives r2 true but r1 false, and the result is false.
     */
    public boolean containsItem(KeyValuePair<TKey, TValue> item)
    {
        Object[] valueRef = new Object[] {null};
        boolean r1 = tryGetValue(item.getKey(), valueRef);
        boolean r2 = new EqualityComparer.DefaultComparer<TValue>().equals(item.getValue(), (TValue) valueRef[0]);
        return r1 && r2;
    }

    /**
     * Removes by key alone; the pair's value is not compared.
     */
    public boolean removeItem(KeyValuePair<TKey, TValue> item)
    { return removeItemByKey(item.getKey()); }

    @ReservedForInternalUse
    void _clear()
    { tree.clear(); }

    public void clear()
    { _clear(); }

    /**
     * Null keys are rejected here before the tree comparer is used; any other key is found by
     * ordered lookup.
     */
    boolean _containsKey(TKey key)
    {
        if (key == null)
            throw new ArgumentNullException();
        return tree.lookup(key) != null;
    }

    public boolean containsKey(TKey key)
    { return _containsKey(key); }

    /**
     * Values are not indexed, so this scans every node in key order and stops at the first match;
     * the cost grows with the entry count.
     */
    public boolean containsValue(TValue value)
    {
        EqualityComparer.DefaultComparer<TValue> valueComparer = new EqualityComparer.DefaultComparer<TValue>();
        for (Node node : (IEnumerable<Node>) tree.getIEnumerable())
            if (valueComparer.equals(value, (TValue) node.value))
                return true;
        return false;
    }

    /**
     * Copies the entries in key order into array from index onward, each slot getting its own pair
     * copy. An empty dictionary returns before any checks run. Example: 4 entries, array length 6
     * and index 2 leave 6 - 2 = 4 slots and pass, while index 3 leaves 3 slots and throws
     * ArgumentException.
     */
    void _copyToTArray(KeyValuePair<TKey, TValue>[] array, int index)
        /* throws ArgumentException, ArgumentOutOfRangeException, ArgumentNullException */
    {
        if (size() == 0)
            return;
        if (array == null)
            throw new ArgumentNullException();
        if (index < 0)
            throw new ArgumentOutOfRangeException();
        if (array.length <= index)
            throw new ArgumentException();
        if (array.length < size())
            throw new ArgumentException();
        if (array.length - index < size())
            throw new ArgumentException();

        for (Node node : (IEnumerable<Node>) tree.getIEnumerable())
            array[index++] = node.asKV().Clone();
    }

    public void copyToTArray(KeyValuePair<TKey, TValue>[] array, int index)
    { _copyToTArray(array, index); }

    /**
     * Each call returns a new enumerator positioned before the first entry.
     */
    public Enumerator<TKey, TValue> iterator()
    {
        return new Enumerator<TKey, TValue>(getThis());
    }

    @ReservedForInternalUse
    boolean _removeItemByKey(TKey key)
    {
        // tree.remove returns the removed node or null, so a missing key returns false and nothing
        // changes.
        return tree.remove(key) != null;
    }

    public boolean removeItemByKey(TKey key)
    { return _removeItemByKey(key); }

    /**
     * valueRef is an out parameter: slot 0 receives the value, or null when the key is absent.
     * Since a stored value can itself be null, the returned boolean is the only sure sign that the
     * key was found.
     */
    public boolean tryGetValue(TKey key, Object[] valueRef)
    {
        Node<TKey, TValue> node = (Node<TKey, TValue>) tree.lookup(key);
        valueRef[0] = node == null ? null : (Object) node.value;
        return node != null;
    }

    /**
     * Writes the entries as a pairs array sized to the current count plus the helper; the names
     * must match those read by the protected constructor.
     */
    public void getObjectData(SerializationInfo info, StreamingContext context)
        /* throws ArgumentNullException */
    {
        if (info == null)
            throw new ArgumentNullException("info");
        KeyValuePair[] pairs = msArray.createArrayWithInitialization(KeyValuePair.class, size());
        copyToTArray(pairs, 0);
        info.addValue("KeyValuePairs", pairs);
        info.addValue("Helper", helper);
    }

    /**
     * Ordered node storage; it holds every entry, and the views and enumerators read it directly.
     */
    private RBTree tree;

    /**
     * Supplies the comparer that orders the tree; set once at construction and also serialized.
     */
    private NodeHelper helper;

    /**
     * Converts an untyped key for the non-generic adapters; null is rejected, and the cast is
     * unchecked because of erasure, so a key of the wrong type surfaces later when compared.
     */
    private TKey toKey(Object key) /* throws ArgumentNullException */
    {
        if (key == null)
            throw new ArgumentNullException("key");
        return (TKey) key;
    }

    private TValue toValue(Object value)
    { return (TValue) value; }

    public boolean isReadOnly()
    { return false; }

    /**
     * Non-generic IDictionary view that converts keys and values with toKey and toValue and
     * forwards to the underscore methods, so both interfaces share one set of rules.
     */
    private class GenericSortedDictionary
        implements IDictionary
    {
        public boolean isFixedSize()
        { return false; }

        public boolean isReadOnly()
        { return false; }

        public Object get_Item(Object key)
        /* throws ArgumentNullException, KeyNotFoundException */
        { return _get_Item(toKey(key)); }

        public void set_Item(Object key, Object value)
        /* throws ArgumentNullException */
        { _set_Item(toKey(key), toValue(value)); }

        public ICollection getKeys()
        { return new KeyCollection<TKey, TValue>(getThis()).getICollection(); }

        public ICollection getValues()
        { return new ValueCollection<TKey, TValue>(getThis()).getICollection(); }

        public void addItem(Object key, Object value)
        /* throws ArgumentException, ArgumentNullException */
        { _addItem(toKey(key), toValue(value)); }

        /**
         * The removal result is dropped because the non-generic remove returns nothing.
         */
        public void removeItem(Object key)
        { _removeItemByKey(toKey(key)); }

        public void clear()
        { _clear(); }

        public boolean contains(Object key)
        { return _containsKey(toKey(key)); }

        public IDictionaryEnumerator iterator()
        {
            return new Enumerator<TKey, TValue>(getThis()).getIDictionaryEnumerator();
        }

        public int size()
        { return _size(); }

        public boolean isSynchronized()
        { return false; }

        public Object getSyncRoot()
        { return getThis(); }

        /**
         * Accepts only an Array whose unwrapped Java array is a KeyValuePair array, then reuses
         * _copyToTArray with all of its bounds checks.
         */
        public void copyTo(Array array, int index)
        {
            if (!(Array.unboxing(array) instanceof KeyValuePair[]))
                throw new ArgumentException();
            _copyToTArray((KeyValuePair[]) Array.unboxing(array), index);
        }
    }

    public IDictionary getIDictionary()
    {
        return new GenericSortedDictionary();
    }

    /**
     * Non-generic collection view whose elements are KeyValuePair copies in key order.
     */
    private class GenericSortedDictionary2
        implements ICollection
    {
        public int size()
        { return _size(); }

        public boolean isSynchronized()
        { return false; }

        public Object getSyncRoot()
        { return getThis(); }

        /**
         * The bounds checks run before the element-type check, so a wrongly typed array that is
         * also too short fails on the size check first.
         */
        public void copyTo(Array array, int index)
        {
            if (size() == 0)
                return;
            if (array == null)
                throw new ArgumentNullException();
            if (index < 0)
                throw new ArgumentOutOfRangeException();
            if (array.getLength() <= index)
                throw new ArgumentException();
            if (array.getLength() - index < size())
                throw new ArgumentException();
            if (!(Array.unboxing(array) instanceof KeyValuePair[]))
                throw new ArgumentException();

            for (Node node : (IEnumerable<Node>) tree.getIEnumerable())
                array.setValue(node.asKV().Clone(), index++);
        }

        public IEnumerator iterator()
        {
            return new Enumerator<TKey, TValue>(getThis()).getIEnumerator();
        }
    }

    public ICollection getICollection()
    {
        return new GenericSortedDictionary2();
    }

    /**
     * Plain IEnumerable adapter; each iterator call starts a fresh pass from the first entry.
     */
    private class GenericSortedDictionary3
        implements IEnumerable
    {
        public IEnumerator iterator()
        { return new Enumerator<TKey, TValue>(getThis()).getIEnumerator(); }
    }

    public IEnumerable getIEnumerable()
    {
        return new GenericSortedDictionary3();
    }

    /**
     * Generic enumerable adapter that returns the pair enumerator itself rather than a non-generic
     * wrapper.
     */
    private class GenericSortedDictionary4
        implements IGenericEnumerable<KeyValuePair<TKey, TValue>>
    {
        public IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator()
        { return new Enumerator<TKey, TValue>(getThis()); }
    }

    public IGenericEnumerable<KeyValuePair<TKey, TValue>> getIGenericEnumerable()
    {
        return new GenericSortedDictionary4();
    }

    /**
     * Gives the inner adapter classes this dictionary as a typed reference for building views and
     * enumerators.
     */
    SortedDictionary<TKey, TValue> getThis()
    { return this; }
}
