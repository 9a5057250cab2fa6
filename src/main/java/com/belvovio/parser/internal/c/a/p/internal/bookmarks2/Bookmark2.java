/*
 * Builds a bookmark tree and routes destination titles down to the bookmarks that carry them. Each
 * node keeps its direct children in order and also an index from title to the direct children
 * whose subtree still holds an unresolved bookmark with that title. `addChild` fills the index
 * from the child's own title and from the child's index, so a subtree must be complete before it
 * is added, which `buildBookmark` ensures by recursing first. `resolveDestination` sets the
 * matching node's action, forwards the title through the index, then drops the key, so `isEmpty`
 * reports when no unresolved titles remain.
 */
package com.belvovio.parser.internal.c.a.p.internal.bookmarks2;

import com.belvovio.parser.internal.c.a.p.internal.navigation.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.navigation.BookmarkEntry;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.util.Iterator;

public class Bookmark2 extends BookmarkBase implements DestinationResolver
{
	private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2> children = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2>();

	private String label = null;
	private boolean open = true;
	private String title;
	private LayoutNode action = null;

	private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2>> childrenByTitle = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2>>();

	/**
	 * Builds the whole tree from the context's top-level entries; the root has no title of its own
	 * and starts open.
	 */
	public Bookmark2(BrowsingContext context)
	{
		title = null;
		kind = 2;
		open = true;
		for (int i = 0; i < context.getChildren().size(); i++)
		{
			// Each entry is fully built, children included, before `addChild` reads its index.
			addChild(buildBookmark((BookmarkEntry) context.getChildren().get_Item(i)));
		}
	}

	public Bookmark2(BookmarkEntry bookmark)
	{
		label = bookmark.getLabel();
		open = bookmark.isOpen();
		title = bookmark.getTitle();
	}

	public Bookmark2()
	{
		title = null;
		kind = 2;
		open = true;
	}

	public Bookmark2(String label, boolean open, LayoutNode action, String title)
	{
		this.label = label;
		this.open = open;
		this.action = action;
		this.title = title;
	}

	/**
	 * `tryGetValue` returns the found list through slot 0 of the one-element array. On a miss a
	 * new list is created and registered, so the next call with the same title appends to it. A
	 * bookmark is appended twice when its own title equals a descendant's title, and it is then
	 * visited twice in `resolveDestination`.
	 */
	private void addToIndex(String title, Bookmark2 bookmark)
	{
		boolean notFound = false;

		com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList[] tempList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList[1];
		notFound = !childrenByTitle.tryGetValue(title, tempList);

		com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2> store = tempList[0];
		if (notFound)
		{
			store = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2>();
			childrenByTitle.addItem(title, store);
		}

		store.addItem(bookmark);
	}

	public String getTitle()
	{
		return title;
	}

	public void addChild(Bookmark2 bookmark)
	{
		children.addItem(bookmark);
		// A child whose action is already set is kept in `children` but not indexed, so no title
		// is forwarded to it. Its index is copied as it stands now, so titles added to it later
		// never reach this node.
		if (bookmark.action == null)
		{
			addToIndex(bookmark.getTitle(), bookmark);
			for (String child : bookmark.getChildKeys())
			{
				addToIndex(child, bookmark);
			}
		}
	}

	@Override
	public boolean isEmpty()
	{
		// True once every indexed title has been resolved and removed, or when nothing was ever
		// indexed.
		return childrenByTitle == null || childrenByTitle.size() == 0;
	}

	@Override
	public String[] getChildKeys()
	{
		String[] keys = new String[childrenByTitle.getKeys().size()];
		childrenByTitle.getKeys().copyToTArray(keys, 0);
		return keys;
	}

	@Override
	public void resolveDestination(String title, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<LayoutNode> path)
	{
		// When the title matches, `path` must hold at least one node, because its first node
		// becomes the action.
		if (StringHelper.equals(title, this.title))
		{
			action = path.get_Item(0);
		}

		com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList[] tempList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList[1];
		boolean success = childrenByTitle.tryGetValue(title, tempList);
		com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Bookmark2> match = tempList[0];
		if (success)
		{
			Iterator iterator = match.iterator();
			try
			{
				while (iterator.hasNext())
				{
					((DestinationResolver) iterator.next()).resolveDestination(title, path);
				}
			}
			finally
			{
				// release the enumerator if it holds resources
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		// The key is removed after forwarding, so a second call with the same title no longer
		// reaches the children.
		childrenByTitle.removeItemByKey(title);
	}

	@Override
	public String getTypeName()
	{
		return "Bookmarks";
	}

	/**
	 * Recurses depth-first. Each child subtree is finished before it is added, so its child keys
	 * are complete at `addChild` time.
	 */
	private Bookmark2 buildBookmark(BookmarkEntry entry)
	{
		Bookmark2 bookmark = new Bookmark2(entry);
		for (int i = 0; i < entry.getChildren().size(); i++)
		{
			bookmark.addChild(buildBookmark((BookmarkEntry) entry.getChildren().get_Item(i)));
		}

		return bookmark;
	}
}
