/*
 * Holds one named tree node with a file size, a last-modified value and children kept in a
 * SortedList. The list uses KeyComparer, which orders keys by length and then by content.
 * findChild scans that list in sorted order and matches keys with StringHelper.equalsNames, not by
 * key lookup.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.email.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.vendor.email.mapi.system.collections.generic.SortedList;

class TreeNode {

    private final String name;
    /**
     * Stays -1 when the name-only constructor is used.
     */
    private long lastModified = -1;
    private final SortedList<String, TreeNode> children;
    private long fileSize;

    TreeNode(String name) {
        this.name = name;
        this.children = new SortedList<String, TreeNode>(KeyComparer.create());
    }

    TreeNode(String name, long fileSize, long lastModified) {
        this(name);
        this.lastModified = lastModified;
        this.fileSize = fileSize;
    }

    public final String getName() {
        return name;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final SortedList<String, TreeNode> getChildren() {
        return children;
    }

    public final long getFileSize() {
        return fileSize;
    }

    /**
     * Returns the first matching child in sorted order, or null if none matches.
     */
    final TreeNode findChild(String name) {
        for (KeyValuePair<String, TreeNode> child : getChildren()) {
            if (StringHelper.equalsNames(child.getKey(), name)) {
                return child.getValue();
            }
        }
        return null;
    }
}
