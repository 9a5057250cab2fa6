/*
 * Pairs bookmark starts and ends met during a document walk by their key, removing from the tree
 * any duplicate start, any end with no matching open start and, at resolution, any start left
 * open. While a shape is pushed, nodes are not matched at once but deferred as markers, flagged by
 * whether they lie under the top shape's node. Callers bracket shape content with pushShape and
 * popShape, and must call resolveBookmarks after the walk to replay the markers. The register
 * methods return 1 when the node was removed and 0 otherwise, including when it was deferred.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringSet;

final class BookmarkTracker
{
	/**
	 * Maps each bookmark key to its entry, which holds the start, the end once matched, and the
	 * level the start was registered at.
	 */
	private DocumentWriterBase<BookmarkEntry> bookmarks = new DocumentWriterBase<BookmarkEntry>(false);
	/**
	 * Deferred nodes in arrival order, replayed only by resolveBookmarks.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Only the top shape is consulted by isInsideShape; shapes lower in the stack still count as
	 * shape context.
	 */
	private ElementStack<ShapeBase> shapeStack = new ElementStack<ShapeBase>();
	private IWarningCallback warningCallback;
	private ConversionContext options;

	BookmarkTracker(IWarningCallback warningCallback, ConversionContext options)
	{
		this.options = options;
		this.warningCallback = warningCallback;
	}

	final int registerStart(BookmarkStart node, int bookmarkLevel)
	{
		// The inside-shape test is done before the plain context test, so a node under the top
		// shape's node gets the flag true and any other node seen while a shape is open gets
		// false.
		if (isInsideShape(node))
		{
			ListHelper.add(markers, new Marker(node, true));
			return 0;
		}

		if (hasShapeContext())
		{
			ListHelper.add(markers, new Marker(node, false));
			return 0;
		}
		else
		{
			return handleStart(node, bookmarkLevel);
		}
	}

	final int registerEnd(BookmarkEnd node, int bookmarkLevel)
	{
		if (isInsideShape(node))
		{
			ListHelper.add(markers, new Marker(node, true));
			return 0;
		}

		if (hasShapeContext())
		{
			ListHelper.add(markers, new Marker(node, false));
			return 0;
		}
		else
		{
			return handleEnd(node, bookmarkLevel);
		}
	}

	final void pushShape(ShapeBase shape)
	{
		shapeStack.push(shape);
	}

	final void popShape()
	{
		shapeStack.pop();
	}

	final void resolveBookmarks()
	{
		// Runs before the markers are replayed, so only starts registered directly can be removed
		// as unclosed here.
		removeUnclosedStarts();

		// Snapshot taken so that keys put during the first pass can be dropped at the restore
		// below; any node removal done in that pass stays in the tree.
		DocumentWriterBase<BookmarkEntry> bookmarksCopy = new DocumentWriterBase<BookmarkEntry>(bookmarks, false);

		// markers inside the current shape are checked first; the entries they add are then discarded
		for (Marker marker : markers)
		{
			if (marker.isStart)
			{
				if (marker.node.getNodeType() == NodeType.BOOKMARK_START)
				{
					// Every replayed marker uses level 1, so a replayed end only matches an entry
					// recorded at level 1.
					handleStart((BookmarkStart)marker.node, 1);
				}
				else
				{
					handleEnd((BookmarkEnd)marker.node, 1);
				}
			}
		}

		bookmarks = bookmarksCopy;

		for (Marker marker : markers)
		{
			if (!marker.isStart)
			{
				if (marker.node.getNodeType() == NodeType.BOOKMARK_START)
				{
					handleStart((BookmarkStart)marker.node, 1);
				}
				else
				{
					handleEnd((BookmarkEnd)marker.node, 1);
				}
			}
		}
	}

	private boolean isNameTooLong(String name)
	{
		// save formats 40 and 73 accept names longer than 40 characters
		if (options.options.getSaveFormat() != 40 && options.options.getSaveFormat() != 73 && name.length() > 40)
		{
			return true;
		}
		return false;
	}

	private int handleStart(BookmarkStart node, int bookmarkLevel)
	{
		if (isNameTooLong(node.getName()))
		{
			GeometryUtils.warn(warningCallback, 0, "Bookmark name exceeded maximum allowed length was truncated.", new Object[0]);
			// Only reached when the name is over 40 characters, so the substring is in range; a
			// 45-character name keeps its first 40.
			node.assignName(node.getName().substring(0, 40));
		}

		String name = BookmarkEntry.keyOf(node);
		BookmarkEntry entry = bookmarks.get(name);

		if (entry == null)
		{
			// The end is left null, which keeps the entry open until a matching end arrives.
			bookmarks.put(name, new BookmarkEntry(node, null, bookmarkLevel));
		}
		else
		{
			// we've encountered a duplicated bookmark start, drop it
			node.remove();
			addWarning(1, MessageFormatter.format("Bookmark with duplicated name '{0}' was removed.", node.getName()));
			return 1;
		}

		return 0;
	}

	private int handleEnd(BookmarkEnd node, int bookmarkLevel)
	{
		if (isNameTooLong(node.getName()))
		{
			addWarning(1, "Bookmark name exceeded maximum allowed length was truncated.");
			node.assignName(node.getName().substring(0, 40));
		}

		String name = BookmarkEntry.keyOf(node);
		BookmarkEntry entry = bookmarks.get(name);
		// An end is kept only if its key already has an open entry of the same level, so a second
		// end for one start is removed.
		if (isMatchingEnd(entry, node, bookmarkLevel))
		{
			entry.setEnd(node);
		}
		else
		{
			node.remove();
			addWarning(1, MessageFormatter.format("Bookmark '{0}' without corresponding BookmarkStart was removed.", node.getName()));
			return 1;
		}

		return 0;
	}

	private void removeUnclosedStarts()
	{
		for (BookmarkEntry bookmark : bookmarks.values())
		{
			// An entry still open here never met an end, so only its start node is removed.
			if (bookmark.isOpen())
			{
				addWarning(1, MessageFormatter.format("Bookmark '{0}' without corresponding BookmarkEnd was removed.", bookmark.getBookmarkStart().getName()));
				bookmark.getBookmarkStart().remove();
			}
		}
	}

	private static boolean isMatchingEnd(BookmarkEntry entry, BookmarkEnd end, int bookmarkLevel)
	{
		// A missing entry means no start was seen; a closed one means this end is a second end.
		if (entry == null || !entry.isOpen())
		{
			return false;
		}

		if (entry.getLevel() != bookmarkLevel)
		{
			return false;
		}

		// level 4: start and end must belong to the same comment
		if (bookmarkLevel == 4)
		{
			Comment startComment = (Comment)entry.getBookmarkStart().getAncestor(NodeType.COMMENT);
			Comment endComment = (Comment)end.getAncestor(NodeType.COMMENT);
			if (!NodeUtils.sameNode(startComment, endComment))
			{
				return false;
			}
		}

		return true;
	}

	private boolean hasShapeContext()
	{
		if (shapeStack.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false when no shape is pushed or the top shape has no node, so such bookmarks count
	 * only as shape context.
	 */
	private boolean isInsideShape(Node node)
	{
		if (hasShapeContext())
		{
			ShapeBase shape = shapeStack.peek();
			if (shape.getShapeNode() != null && node.isDescendantOf(shape.getShapeNode()))
			{
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	final StringSet<String> getNames()
	{
		// Names are the keys of every entry held, whether open or closed.
		return new IdSet<String>(bookmarks.keys());
	}

	private void addWarning(int type, String description)
	{
		// With no callback the warning is dropped.
		if (warningCallback != null)
		{
			warningCallback.warning(new WarningInfo(1, 17, description));
		}
	}

	static final class Marker
	{
		/**
		 * The BookmarkStart or BookmarkEnd node as registered; its node type picks the handler on
		 * replay.
		 */
		Node node;

		/**
		 * True when the node was under the top shape's node at registration; it does not mean the
		 * node is a BookmarkStart.
		 */
		boolean isStart;

		Marker(Node node, boolean isStart)
		{
			this.node = node;
			this.isStart = isStart;
		}
	}
}
