/*
 * Keeps items in a doubly linked ring of ListNode objects, where head is the first item and
 * head.previous the last, so both ends are reached in one step. Each insertion either builds a
 * node whose constructor splices itself between two neighbours, or splices a detached node with
 * insertBetween or attach. The list then bumps count and modCount, and moves head when the new
 * node must come first. Removal moves head before unlinking. Enumerators snapshot modCount and
 * refuse to go on once any add, remove or clear has changed it, and the serialization hooks throw
 * NotSupportedException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.collections;

import com.belvovio.parser.internal.common.runtime.base.internal.conversion.ResultFilterBase;
import com.belvovio.parser.internal.common.runtime.base.internal.conversion.Segment;
import com.belvovio.parser.internal.common.runtime.base.internal.conversion.StreamingContext;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.common.runtime.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.Iterator;

@Marker
public class CircularLinkedList<T> implements 
        Segment, 
        com.belvovio.parser.internal.common.runtime.base.internal.conversion.Collection2, 
        Collection3<T> {

    private static final String TYPE_NAME = "DataArray";
    private final static String VERSION_KEY = "version";

    /**
     * Number of nodes in the ring, kept as a long and narrowed to int in size().
     */
    private long count;
    /**
     * Bumped by every add, remove and clear, and compared by enumerators against the snapshot they
     * took when created.
     */
    private long modCount;
    private final Object syncRoot = new Object();

    /**
     * First node, or null when the list is empty; package-visible so ListNode.getNext and
     * getPrevious can detect the ring's ends.
     */
    ListNode<T> head;
    ResultFilterBase info;

    public CircularLinkedList() {
    }

    /**
     * Appends in the iteration order of iter, so the first element iterated becomes head.
     */
    public CircularLinkedList(Collection2<T> iter) {
        for (T element : iter)
            addLast(element);
    }


    /**
     * Deserialization is not supported, so this constructor always throws.
     */
    protected CircularLinkedList(
            ResultFilterBase info,
            StreamingContext context) {
        throw new NotSupportedException2();
    }

    /**
     * Accepts only a node whose owner is this list; a detached node or a node from another list
     * fails with InvalidOperationException2.
     */
    private void checkNode(ListNode<T> node) {
        if (node == null)
            throw new ArgumentNullException2("node");
        if (node.getList() != this)
            throw new InvalidOperationException2();
    }

    /**
     * A node to insert must be detached, with no owner, such as one made by the public ListNode
     * constructor or one left by removeNode after unlink.
     */
    static void validateNewNode(ListNode newNode) {
        if (newNode == null)
            throw new ArgumentNullException2("newNode");
        if (newNode.getList() != null)
            throw new InvalidOperationException2();
    }

    /**
     * Head is left alone: inserting after the last node places the value between it and head,
     * which makes the value the new last item.
     */
    public ListNode<T> addAfter(ListNode<T> node, T value) {
        checkNode(node);
        ListNode<T> n = new ListNode<T>(this, value, node, node.next);
        count++;
        modCount++;
        return n;
    }

    public void addNodeAfter(ListNode<T> node, ListNode<T> newNode) {
        checkNode(node);
        validateNewNode(newNode);
        newNode.insertBetween(node, node.next, this);
        count++;
        modCount++;
    }

    public ListNode<T> addBefore(ListNode<T> node, T value) {
        checkNode(node);
        ListNode<T> n = new ListNode<T>(this, value, node.previous, node);
        count++;
        modCount++;
        // In a ring, the spot before head is the same as the spot after the last node, so head
        // moves to the new node to make it the first item rather than the last.
        if (node == head)
            head = n;
        return n;
    }

    public void addNodeBefore(ListNode<T> node, ListNode<T> newNode) {
        checkNode(node);
        validateNewNode(newNode);
        newNode.insertBetween(node.previous, node, this);
        count++;
        modCount++;
        if (node == head)
            head = newNode;
    }

    /**
     * An empty list turns the node into a one-node self loop; otherwise the node goes between the
     * last node and head, which appends it while head stays put.
     */
    public void addNodeLast(ListNode<T> newNode) {
        validateNewNode(newNode);
        if (head == null) {
            newNode.attach(this);
            head = newNode;
        } else
            newNode.insertBetween(head.previous, head, this);
        count++;
        modCount++;
    }

    /**
     * Uses the same splice as addLast, between head.previous and head; the only difference is that
     * head then moves to the new node.
     */
    public ListNode<T> addFirst(T value) {
        ListNode<T> node;
        if (head == null)
            node = new ListNode<T>(this, value);
        else
            node = new ListNode<T>(this, value, head.previous, head);
        count++;
        modCount++;
        head = node;
        return node;
    }

    public ListNode<T> addLast(T value) {
        ListNode<T> node;
        if (head == null) {
            node = new ListNode<T>(this, value);
            head = node;
        } else
            node = new ListNode<T>(this, value, head.previous, head);
        count++;
        modCount++;
        return node;
    }

    public void addNodeFirst(ListNode<T> newNode) {
        validateNewNode(newNode);
        if (head == null)
            newNode.attach(this);
        else
            newNode.insertBetween(head.previous, head, this);
        count++;
        modCount++;
        head = newNode;
    }

    /**
     * Releases the ring by dropping head and zeroing count; the nodes are not walked or unlinked
     * one by one.
     */
    public void clear() {
        count = TypeUtils.castTo(0, 9);
        head = null;
        modCount++;
    }

    /**
     * Walks the ring once from head, and the do-while stops when it comes back to head.
     */
    public boolean contains(T value) {
        ListNode<T> node = head;
        if (node == null)
            return false;

        do {
            if (value.equals(TypeUtils.toObject(node.getValue())))
                return true;
            node = node.next;
        } while (node != head);

        return false;
    }

    /**
     * Rejects a null array, an index below the array's lower bound, a multi-dimensional array and
     * an array with too little room. For example, a length of 5, lower bound 0 and index 3 leave 2
     * slots, so a list of 3 fails. Items are then written from head to last, starting at index.
     */
    public void copyTo(T[] array, int index) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (TypeUtils.castTo(TypeUtils.castTo(index, 9), 10)
                < TypeUtils.castTo(TypeUtils.castTo(ArrayUtils.wrap((Object) array).getLowerBound(0), 9), 10))
            throw new ArgumentOutOfRangeException2("index");
        if (ArrayUtils.wrap((Object) array).getRank() != 1)
            throw new ArgumentException2("array", "Array is multidimensional");
        if (ArrayUtils.wrap((Object) array).getLength() < TypeUtils.castTo(count, 10))
            throw new ArgumentException2("number of items exceeds capacity");
        if (ArrayUtils.wrap((Object) array).getLength() - index + ArrayUtils.wrap((Object) array).getLowerBound(0)
                < TypeUtils.castTo(count, 10))
            throw new ArgumentOutOfRangeException2("number of items exceeds capacity");
        if (index < 0)
            throw new ArgumentOutOfRangeException2();
        ListNode<T> node = head;
        if (head == null)
            return;

        do {
            array[index++] = node.getValue();
            node = node.next;
        } while (node != head);
    }

    /**
     * Returns the first match found walking forward from head; a null value matches a node holding
     * null, and any other value matches by equals.
     */
    public ListNode<T> findNode(T value) {
        ListNode<T> node = head;
        if (node == null)
            return null;

        do {
            if ((value == null && node.getValue() == null) ||
                    (value != null && value.equals(TypeUtils.toObject(node.getValue()))))
                return node;
            node = node.next;
        } while (node != head);

        return null;
    }

    /**
     * Searches backward, stepping to previous before each comparison. For ring A,B,C with head A
     * it tests C, then B, then A, and the loop ends once head itself has been tested.
     */
    public ListNode<T> findNodeFromEnd(T value) {
        ListNode<T> node = head;
        if (node == null)
            return null;

        do {
            node = node.previous;
            if (value.equals(TypeUtils.toObject(node.getValue())))
                return node;
        } while (node != head);

        return null;
    }

    /**
     * Cursor over the list that advances in hasNext and reads in next. It fails fast when the
     * list's modCount differs from the snapshot taken at creation.
     */
    public static class CircularLinkedListEnumerator<T> extends TypedWrapper
            implements
            Disposable,
            Segment,
            com.belvovio.parser.internal.common.runtime.base.internal.conversion.Collection2,
            Cursor<T> {

        private CircularLinkedList<T> list;
        /**
         * Node last reached by hasNext, or null before the first step and after the end.
         */
        private ListNode<T> current;
        /**
         * Zero-based index of current, or -1 when no node is current.
         */
        private int position;
        private long version;
        private ResultFilterBase info;

        private static final String VERSION_KEY = "version";
        private static final String INDEX_KEY = "index";
        private static final String LIST_KEY = "list";


        public CircularLinkedListEnumerator() {}

        CircularLinkedListEnumerator(ResultFilterBase info, StreamingContext context) {
            throw new NotSupportedException2();
        }


        CircularLinkedListEnumerator(CircularLinkedList<T> list) {
            this.info = null;
            this.list = list;
            this.current = null;
            this.position = -1;
            // Snapshot that hasNext and reset check against the list.
            this.version = list.modCount;
        }

        /**
         * Returns the value of the node reached by the last hasNext without moving. It gives null
         * when no node is current and throws once the enumerator is disposed.
         */
        public T next() {
            if (list == null)
                throw new ObjectDisposedException2(null);
            if (current == null)
                return null;
            return current.getValue();
        }


        /**
         * The first call moves to head and each later call to the next node. Arriving back at head
         * means the ring is done, so current becomes null and false is returned. For A,B,C the
         * calls reach A, B, C, then return false; because current is null again, a further call
         * starts at head.
         */
        public boolean hasNext() {
            if (list == null)
                throw new ObjectDisposedException2(null);

            if (TypeUtils.castTo(Long.valueOf(version), 10) != TypeUtils.castTo(Long.valueOf(list.modCount), 10))
                throw new InvalidOperationException2("list modified");

            if (current == null) {
                current = list.head;
            } else {
                current = current.next;
                if (current == list.head)
                    current = null;
            }

            if (current == null) {
                this.position = -1;
                return false;
            }

            position++;
            return true;
        }


        /**
         * Also fails if the list changed; otherwise the next hasNext starts at head again.
         */
        public void reset() {
            if (list == null)
                throw new ObjectDisposedException2(null);

            if (TypeUtils.castTo(Long.valueOf(version), 10) != TypeUtils.castTo(Long.valueOf(list.modCount), 10))
                throw new InvalidOperationException2("list modified");

            current = null;
            this.position = -1;
        }


        /**
         * Dropping list makes next, hasNext and reset throw ObjectDisposedException2, and a second
         * dispose throws too.
         */
        public void dispose() {
            if (list == null) {
                throw new ObjectDisposedException2(null);
            }
            this.current = null;
            this.list = null;
        }


        public void serialize(ResultFilterBase info, StreamingContext context) {
            throw new NotSupportedException2();
        }


        public void onDeserialization(Object sender) {
            throw new NotSupportedException2();
        }


        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies every field by reference, so the copy shares the list and current node and
         * continues from the same place.
         */
        public void copyStateTo(CircularLinkedListEnumerator other) {
            other.list = this.list;
            other.current = this.current;
            other.position = this.position;
            other.version = this.version;
            other.info = this.info;
        }

        public CircularLinkedListEnumerator copy() {
            CircularLinkedListEnumerator instance = new CircularLinkedListEnumerator();
            copyStateTo(instance);
            return instance;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares the same five fields that hashCode combines, which keeps equals and hashCode
         * consistent.
         */
        private boolean stateEquals(CircularLinkedListEnumerator other) {
            return
                    com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.equalsOrBothNull(other.list, list) &&
                            com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.equalsOrBothNull(other.current, current) &&
                            other.position == position &&
                            other.version == version &&
                            com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.equalsOrBothNull(other.info, info);
        }


        @Override
        public boolean equals(Object obj) {
            if (com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof CircularLinkedListEnumerator)) {
                return false;
            }
            return stateEquals((CircularLinkedListEnumerator) obj);
        }

        public static boolean areEqual(CircularLinkedListEnumerator first, CircularLinkedListEnumerator second) {
            return first.equals(second);
        }


        @Override
        public int hashCode() {
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            result = 31 * result + position;
            // Folds the two 32-bit halves of the long version together by XOR before mixing.
            result = 31 * result + (int) (version ^ (version >>> 32));
            result = 31 * result + (info != null ? info.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyStateTo((CircularLinkedListEnumerator) obj);
        }
    }

    /**
     * Each call returns a fresh enumerator positioned before head.
     */
    public CircularLinkedListEnumerator<T> getEnumerator() {
        return new CircularLinkedListEnumerator<T>(this);
    }


    public void serialize(
            ResultFilterBase info, StreamingContext context) {
        throw new NotSupportedException2();
    }


    public void onDeserialization(Object sender) {
        throw new NotSupportedException2();
    }


    /**
     * Removes only the first match from head, using findNode's null-aware comparison, and returns
     * false when nothing matches.
     */
    public boolean removeItem(T value) {
        ListNode<T> node = findNode(value);
        if (node == null)
            return false;
        removeNode(node);
        return true;
    }

    /**
     * When the last node goes, head is cleared first so the self-linked node is not kept as head;
     * otherwise a removed head passes to its successor. Both happen before unlink because unlink
     * nulls the node's next link.
     */
    public void removeNode(ListNode<T> node) {
        checkNode(node);
        count--;
        if (TypeUtils.castTo(Long.valueOf(count), 10) == 0L)
            head = null;
        if (node == head)
            head = head.next;
        modCount++;
        node.unlink();
    }

    public void removeFirst() {
        if (head != null)
            removeNode(head);
    }

    /**
     * The last node is head.previous, and nothing happens on an empty list.
     */
    public void removeLast() {
        if (head != null)
            removeNode(head.previous);
    }


    public void add(T value) {
        addLast(value);
    }


    /**
     * Unwraps the array and casts it to Object[]. When the cast yields null the call fails with
     * ArgumentException2 before the typed copyTo runs its own checks.
     */
    public void copyTo(ArrayUtils array, int index) {
        T[] casted = (T[]) TypeUtils.cast(ArrayUtils.unwrap(array), Object[].class);
        if (casted == null)
            throw new ArgumentException2("array");
        copyTo(casted, index);
    }


    public int size() {
        return TypeUtils.castToInt(count, 10);
    }


    public boolean isReadOnly() {
        return false;
    }


    public boolean isSynchronized() {
        return false;
    }


    public Object getSyncRoot() {
        return this;
    }

    public ListNode<T> getHead() {
        return head;
    }

    /**
     * Null when the list is empty, otherwise head.previous.
     */
    public ListNode<T> getLastNode() {
        return head != null ? head.previous : null;
    }

    /**
     * toEnumerator, enumerator and iterator each hand out a new CircularLinkedListEnumerator.
     */
    public Cursor<T> toEnumerator() {
        return getEnumerator();
    }

    public com.belvovio.parser.internal.collections.Enumerator enumerator() {
        return getEnumerator();
    }


    public Iterator iterator() {
        return getEnumerator();
    }
}
