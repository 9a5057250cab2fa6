package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * A simple collection of namespace URI/prefix pairs.
 */
public class NamespaceCollection {
    /**
     * Helper class to store a pair of namespace URI and prefix.
     *
     */
    private static class NamespaceEntry {

        /**
         * The associated prefix with the namespace.
         */
        private String prefix;
        /**
         * The namespace URI.
         */
        private String uri;

        /**
         * The prefix associated with the namespace URI.
         */
        public final String getPrefix() {
            return prefix;
        }

        /**
         * The namespace associated with the prefix.
         */
        public final String getUri() {
            return uri;
        }
    }

    /**
     * Lazy loading of the internal table of namespace tables.
     */
    private List<NamespaceEntry> entries;

    /**
     * Table of all available namespaces.
     */
    private List<NamespaceEntry> getEntries() {
        // The list is created on first access, so an unused collection allocates nothing and still
        // reports a count of 0.
        if (entries == null) {
            entries = new List<NamespaceEntry>();
        }

        return entries;
    }

    /**
     * Searches through the internal namespace list to find a prefix/uri pair.
     *
     * @param prefix The prefix of the namespace.
     * @param uri    The URI of the namespace.
     * @return The index of the given pair.
     */
    private int indexOf(final String prefix, final String uri) {
        // A pair matches only when both the URI and the prefix are equal. findIndex gives -1 when
        // no pair matches.
        return getEntries().findIndex(new Predicate2() {
            public boolean matches(NamespaceEntry w) {
                return StringHelper.areEqual(w.getUri(), uri)
                        && StringHelper.areEqual(w.getPrefix(), prefix);
            }

            /**
             * The defined predicate for this collection.
             */
            @Override
            public boolean invoke(Object o) {
                return matches((NamespaceEntry) o);
            }
        });
    }

    /**
     * Searches through the internal URI list to find a particular URI.
     *
     * @param uri The URI to find.
     * @return The index of the given URI.
     */
    private int indexOfUri(final String uri) {
        // This returns the first entry with this URI, whatever its prefix. A URI that is stored
        // under several prefixes still counts once here.
        return getEntries().findIndex(new Predicate2() {
            public boolean matches(NamespaceEntry w) {
                return StringHelper.areEqual(w.getUri(), uri);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((NamespaceEntry) o);
            }
        });
    }

    /**
     * Returns the n-th URI in the collection.
     *
     * @param n The index, must be within the bounds of the list.
     * @return The n-th URI in the collection.
     */
    public final String getUri(int n) {
        // Out-of-range indices are not checked here; the list's own bounds check decides what
        // happens.
        return getEntries().get_Item(n).getUri();
    }

    /**
     * Returns the n-th prefix in the collection.
     *
     * @param n The index, must be within the bounds of the list.
     * @return The n-th prefix in the collection.
     */
    public final String getPrefix(int n) {
        return getEntries().get_Item(n).getPrefix();
    }

    /**
     * Returns the number of pairs stored in this collection.
     */
    public final int getCount() {
        return getEntries().size();
    }

    /**
     * Checks if the uri is in the collection.
     *
     * @param uri The namespace URI.
     * @return True if the URI is included, otherwise false.
     */
    public final boolean containsUri(String uri) {
        return indexOfUri(uri) != -1;
    }

    /**
     * Both prefix and URI must match the same entry for this to be true.
     */
    public final boolean contains(String prefix, String uri) {
        return indexOf(prefix, uri) != -1;
    }
}
