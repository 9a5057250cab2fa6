package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.CharUtils;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;

/**
 * Processes white space
 */
public class WhiteSpaceProcessor {
	private boolean inSpace = false;
	private boolean atLineStart = true;
	private int spaceRunCount;
	private int whiteSpaceMode;
	private int collapseMode;
	private int trailingMode;
	private boolean atBlockEnd;
	private boolean nextIsBlock;
	private NestedCharIterator currentText;
	private List<PendingEntry> pendingEntries;
	private Stack<BlockElement> elementStack = new Stack<>();
	private NodeVisitorFactory currentCursor;

	/**
	 * Allows to analyse node before processing children
	 * 
	 * @param node
	 * @param firstChild
	 * @param nextSibling
	 */
	public final void processNode(DeferredElement node, TreeNode firstChild, TreeNode nextSibling) {
		BlockElement block = null;
		switch (node.getNodeType()) {
		// Type 3 nodes are blocks. A block is pushed on its first visit when more chunks follow,
		// and popped on a later visit that has no next sibling.
		case 3: {
			block = (BlockElement) node;
			if (elementStack.size() == 0 || node != elementStack.peek()) {
				if (nextSibling != null)
					elementStack.push(block);
			} else if (nextSibling == null)
				elementStack.pop();

			break;
		}
		// For type 64, the nearest container of type 3 or 70 is found; only a type 3 container
		// becomes the current block.
		case 64:
			TreeNode ancestor = node;
			do {
				ancestor = ancestor.getContainer();
			} while (ancestor.getNodeType() != 3 && ancestor.getNodeType() != 70);

			if (ancestor.getNodeType() == 3) {
				block = (BlockElement) ancestor;
				if (elementStack.size() == 0 || block != elementStack.peek())
					elementStack.push(block);
			}

			break;
		default:
			if (elementStack.size() != 0)
				block = elementStack.peek();
			break;
		}

		if (block != null) {
			whiteSpaceMode = block.getSpaceBefore();
			trailingMode = block.getWidows();
			collapseMode = block.getOrphans();
		} else {
			// Default modes when no enclosing block exists.
			whiteSpaceMode = 147;
			trailingMode = 149;
			collapseMode = 63;
		}

		atBlockEnd = nextSibling == null && (node == block);

		if (firstChild == null) {
			// A childless element leaves the line start set only when it is itself an empty block;
			// the run of visible chars is reset.
			atLineStart = node == block && node.firstChild == null;
			spaceRunCount = 0;
			if (atBlockEnd)
				flushPending();

			// Nothing else to do for elements.
			return;
		}

		currentText = new NestedCharIterator(node, firstChild);
		inSpace = false;

		if (node == block || block == null || (node.getNodeType() == 64 && node.getContainer() == block)) {
			if (firstChild == node.firstChild)
				atLineStart = true;
			else {
				// Checks the node two steps before firstChild; a block-like kind there means this
				// chunk begins a new line. This assumes two previous siblings exist.
				int sibKind = firstChild.previous.previous.getNodeType();
				atLineStart = sibKind == 3 || sibKind == 72
						|| sibKind == 71 || sibKind == 40
						|| sibKind == 4;
			}
		}

		// For type 81 wrappers, the first ancestor that is not type 81 decides whether reaching
		// the end of the siblings also ends the block.
		if (node.getNodeType() == 81) {
			// Pass through inline wrappers
			TreeNode parent = node.parentNode;
			int parentKind = parent.getNodeType();
			while (parentKind == 81) {
				parent = parent.parentNode;
				parentKind = parent.getNodeType();
			}

			if (parentKind == 16 || parentKind == 70
					|| parentKind == 4
					|| parentKind == 75) {
				atBlockEnd = nextSibling == null;
			}
		}

		if (nextSibling != null) {
			int nsibKind = nextSibling.getNodeType();
			nextIsBlock = nsibKind == 3 || nsibKind == 72
					|| nsibKind == 71 || nsibKind == 40
					|| nsibKind == 4;
		} else
			nextIsBlock = false;

		// Collapse spaces of the child run
		collapseText();

		// Flush pending immediately after block if line will break
		if (node == block && (atBlockEnd || nextIsBlock))
			flushPending();

		if (nextSibling == null) {
			if (node != block) {
				// Discard pending spaces after inline with text and add inline
				// as pending
				if (spaceRunCount > 0 && pendingEntries != null)
					pendingEntries.clear();
				// A trailing space after an inline is left undecided; its cursor is re-collapsed
				// later by flushPending.
				if (inSpace)
					addPending(node);
			} else {
				if (elementStack.size() != 0 && elementStack.peek() == block)
					elementStack.pop();

				// Do not keep cursor after popping any block
				currentText = null;
				currentCursor = null;
			}
		}
	}

	/**
	 * Resets pending space state
	 */
	public final void reset() {
		if (pendingEntries != null)
			pendingEntries.clear();

		elementStack.clear();
		currentText = null;
		currentCursor = null;
	}

	/**
	 * Collapses current run of characters
	 */
	private void collapseText() {
		SpaceLookahead lookahead = new SpaceLookahead(currentText, this);
		boolean discard;
		spaceRunCount = 0;
		while (currentText.hasMore()) {
			// The cursor is remembered at the first char of each space run, so a pending entry can
			// revisit the whole run.
			if (!inSpace)
				currentCursor = currentText.copy();

			char c = currentText.next();
			int chType;
			// In mode 147, line breaks become spaces and are then treated as ordinary spaces.
			if ((chType = CharUtils.getCharType(c)) == 1 && whiteSpaceMode == 147) {
				c = ' ';
				currentText.setChar(' ');
				chType = CharUtils.getCharType(c);
			}

			switch (chType) {
			case 1:
				switch (whiteSpaceMode) {
				case 148:
					// Replace with zero-width space
					currentText.setChar('\u200b');
					inSpace = false;
					break;

				case 60:
					// Discard the character
					currentText.remove();
					break;

				case 108:
					// Start a new line
					lookahead.reset();
					inSpace = false;
					atLineStart = true;
					break;

				default:
					break;
				}

				break;
			case 4:
				// Collapse consecutive spaces
				if (inSpace && trailingMode == 149) {
					currentText.remove();
					break;
				}

				// Decide whether the space is removed according to the collapse mode
				discard = false;
				switch (collapseMode) {
				case 60:
					// Remove all spaces in run
					discard = true;
					break;

				case 62:
					// Check if there are spaces coming up in run, that will
					// cause collapsing
					discard = lookahead.hasCollapsibleSpace();
					break;

				case 63:
					// Remove all spaces at line start or if there are spaces in
					// run
					discard = atLineStart || lookahead.hasCollapsibleSpace();
					break;

				case 61:
					// Remove all leading spaces in run
					discard = atLineStart;
					break;
				}

				if (discard) {
					// Just remove characters
					currentText.remove();
					break;
				}

				inSpace = true;

				// Make into SPACE
				if (c != ' ')
					currentText.setChar(' ');

				break;
			default:
				inSpace = false;
				atLineStart = false;
				++spaceRunCount;
				// reset to calc new state of spaces
				lookahead.reset();
				break;
			}
		}
	}

	/**
	 * Adds pending element
	 * 
	 * @param node
	 */
	private void addPending(DeferredElement node) {
		if (pendingEntries == null)
			pendingEntries = new List<>(5);
		pendingEntries.addItem(new PendingEntry(node, currentCursor));
	}

	/**
	 * Flushes pending elements
	 */
	private void flushPending() {
		if (pendingEntries != null && pendingEntries.size() != 0) {
			// Pending spaces are re-collapsed only when no visible text followed them; they are
			// walked newest first, since the block end is their line end.
			if (spaceRunCount == 0) {
				for (int i = pendingEntries.size(); (--i) >= 0;) {
					PendingEntry current = pendingEntries.get_Item(i);
					currentText = (NestedCharIterator) current.cursor;
					collapseText();
					pendingEntries.removeItem(current);
				}
			}

			pendingEntries.clear();
		}
	}

	private static class PendingEntry {
		public NodeVisitorFactory cursor;

		/**
		 * 
		 * @param node Current node
		 * @param cursor Current state
		 */
		public PendingEntry(DeferredElement node, NodeVisitorFactory cursor) {
			this.cursor = cursor;
		}
	}

	private static class SpaceLookahead {
		private boolean cached = false;

		private NestedCharIterator text;
		private WhiteSpaceProcessor owner;

		public SpaceLookahead(NodeVisitorFactory source, WhiteSpaceProcessor owner) {
			this.text = (NestedCharIterator) source;
			this.owner = owner;
		}

		/**
		 * The scan result is cached until reset. It is true when only spaces, or in mode 108 a
		 * line break, follow, and the end of the text is a block edge.
		 */
		public final boolean hasCollapsibleSpace() {
			if (!this.cached) {
				NodeVisitorFactory state = this.text.copy();

				while (state.hasMore()) {
					// Process repeating spaces
					switch (CharUtils.getCharType(state.next())) {
					case 1:
						if (this.owner.whiteSpaceMode == 108) {
							this.cached = true;
							return this.cached;
						}

						break;
					case 4:
						break;
					default:
						// Current character is not space.
						return this.cached;
					}
				}

				this.cached = (this.owner.nextIsBlock || this.owner.atBlockEnd);
			}

			return this.cached;
		}

		public final void reset() {
			this.cached = false;
		}
	}
}
