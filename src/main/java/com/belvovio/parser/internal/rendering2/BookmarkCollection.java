/*
 * Exposes the bookmarks under one node as a collection you can index, search by name and iterate.
 * The constructor takes the parent's child nodes of type 9, which is the type BookmarkStart
 * reports, or an empty collection when the parent is not composite. Every lookup casts those nodes
 * to BookmarkStart and wraps them with getBookmark. Removal by index or by name first finds the
 * Bookmark through the getters and then hands it to Bookmark.remove.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.Iterator;

public class BookmarkCollection implements Iterable<Bookmark> {
    /*package*/ BookmarkCollection(Node parent) {
        if (parent.isComposite())
            nodes = ((CompositeNode) parent).getChildNodes(9, true);
        else
            nodes = NodeCollections.EMPTY;
    }

    private NodeCollection nodes;

    public int getCount() {
        return nodes.getCount();
    }

    public Bookmark get(int index) {
        // Each call builds a fresh Bookmark wrapper through getBookmark, so two calls for the same
        // index give distinct objects.
        return ((BookmarkStart) nodes.get(index)).getBookmark();
    }

    public Bookmark get(String bookmarkName) {
        NodeUtils.checkArgument(bookmarkName, "bookmarkName");

        // Scans in collection order and the first start whose name matches wins; null comes back
        // when none matches.
        for (BookmarkStart start : (NodeCollection<BookmarkStart>) nodes) {
            if (StringHelper.areEqual(bookmarkName, start.getName())) {
                return start.getBookmark();
            }

        }

        return null;
    }

    /*package*/ final int indexOf(String bookmarkName) {
        // The position counts every BookmarkStart visited, so the result matches the index that
        // get(int) accepts; -1 means no match.
        int pos = 0;

        for (BookmarkStart start : (NodeCollection<BookmarkStart>) nodes) {
            if (StringHelper.areEqual(bookmarkName, start.getName())) {
                return pos;
            }

            pos++;
        }

        return -1;
    }

    public void remove(Bookmark bookmark) throws Exception {
        if (bookmark == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: bookmark");
        }

        bookmark.remove();
    }

    public void remove(String bookmarkName) throws Exception {
        NodeUtils.checkArgument(bookmarkName, "bookmarkName");

        // An unknown name makes get return null, which the Bookmark overload rejects with
        // NullPointerException.
        remove(get(bookmarkName));
    }

    public void removeAt(int index) throws Exception {
        Bookmark bookmark = get(index);

        remove(bookmark);
    }

    public void clear() throws Exception {
        // The count is read once before the loop, and each pass removes whatever sits at index 0.
        for (int i = getCount(); i > 0; i--) {
            removeAt(0);
        }
    }

    @Override
    public Iterator<Bookmark> iterator() {
        return new BookmarkIterator(nodes);
    }

    /*package*/ static final class BookmarkIterator implements Iterator {
        BookmarkIterator(NodeCollection collection) {
            iterator = collection.iterator();
        }

        private Iterator<Node> iterator;

        private Bookmark nextBookmark() {
            // Each node is cast to BookmarkStart; a null entry yields a null bookmark rather than
            // an exception.
            final BookmarkStart node = (BookmarkStart) iterator.next();

            if (node != null) {
                return node.getBookmark();
            }

            return null;
        }

        @Override
        public final boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return nextBookmark();
        }
    }
}
