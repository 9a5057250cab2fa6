/*
 * Builds a tree of bookmark nodes from a bookmark tree or entry. Each node keeps an index from
 * names to the child nodes through which a node with that name, still lacking a target, can be
 * reached. buildNode builds each subtree completely before add reads its names, so a parent's
 * index covers the whole subtree. update follows the index down to the node whose name matches,
 * sets its target and removes the name from every index it passed, so isEmpty becomes true once
 * every indexed name has been updated.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.bookmarks.BookmarkEntry;
import com.belvovio.parser.internal.c.a.s.internal.bookmarks.BookmarkTree;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BookmarkNode extends NodeBase implements ChartModel
{
    private List<BookmarkNode> children;

    private String title;

    private boolean open;

    private String name;

    private LayoutTarget target;

    private Dictionary<String, List<BookmarkNode>> index;

    /**
     * Root node with no title, name or target; each top-level entry becomes one child, built with
     * its whole subtree first.
     */
    public BookmarkNode(BookmarkTree tree)
    {
        children = new List<BookmarkNode>();
        title = null;
        target = null;
        index = new Dictionary<String, List<BookmarkNode>>();
        name = null;
        kind = 2;
        open = true;

        for (int i = 0; i < tree.getEntries().size(); i++)
        {
            add(buildNode(tree.getEntries().get_Item(i)));
        }
    }

    public BookmarkNode(BookmarkEntry entry)
    {
        children = new List<BookmarkNode>();
        title = null;
        target = null;
        index = new Dictionary<String, List<BookmarkNode>>();
        name = null;
        open = true;
        title = entry.getTitle();
        open = entry.isOpen();
        name = entry.getDestination();
    }

    /**
     * One name can list several nodes and one node can appear under several names; the list is
     * created on first use.
     */
    private void addToIndex(String name, BookmarkNode node)
    {
        List[] listRef = new List[]{null};
        boolean missing = !index.tryGetValue(name, listRef);
        List<BookmarkNode> list = listRef[0];
        if (missing)
        {
            list = new List<BookmarkNode>();
            index.addItem(name, list);
        }

        list.addItem(node);
    }

    public BookmarkNode()
    {
        children = new List<BookmarkNode>();
        title = null;
        target = null;
        index = new Dictionary<String, List<BookmarkNode>>();
        name = null;
        kind = 2;
        open = true;
    }

    public final String getName()
    {
        return name;
    }

    public final void add(BookmarkNode node)
    {
        children.addItem(node);

        // only nodes without a resolved target are indexed for later resolution
        if (node.target == null)
        {
            addToIndex(node.getName(), node);

            // These are the keys of node's own index, that is the still untargeted names below it,
            // so updates for them are routed through node.
            String[] arr = node.getNames();
            for (String name : arr)
            {
                addToIndex(name, node);
            }
        }
    }

    @Override
    public final boolean isEmpty()
    {
        return index == null || index.size() == 0;
    }

    @Override
    public final String[] getNames()
    {
        String[] localArray = new String[index.getKeys().size()];
        index.getKeys().copyTo(ArrayHelper2.asArray((Object) localArray), 0);
        return localArray;
    }

    /**
     * Example: root holds A named "x" whose child B is named "y"; root's index is {"x":[A],
     * "y":[A]} and A's is {"y":[B]}. update("y", t) on root calls A, A calls B, B takes t's first
     * item as its target, and "y" then leaves B's, A's and root's index in that order.
     */
    @Override
    public final void update(String name, List<LayoutTarget> targets)
    {
        if (StringHelper.areEqual(name, this.name))
        {
            target = targets.get_Item(0);

        }

        List[] listRef = new List[]{null};
        boolean found = index.tryGetValue(name, listRef);
        List<BookmarkNode> list = listRef[0];
        if (found)
        {
            Iterator<BookmarkNode> iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((ChartModel) iterator.next()).update(name, targets);
                }
            }
            finally
            {
                if (ObjectCasts.is(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Removed even when it was not indexed, so a repeated update for the same name no longer
        // reaches the children.
        index.removeItemByKey(name);

    }

    @Override
    public String getKind()
    {
        return "Bookmarks";
    }

    private BookmarkNode buildNode(BookmarkEntry entry)
    {
        BookmarkNode node = new BookmarkNode(entry);

        for (int i = 0; i < entry.getChildren().size(); i++)
        {
            BookmarkNode child = buildNode(entry.getChildren().get_Item(i));
            node.add(child);
        }

        return node;
    }
}
