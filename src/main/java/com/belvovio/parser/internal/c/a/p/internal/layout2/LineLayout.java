package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Revision;
import com.belvovio.parser.internal.c.a.p.internal.nodes.StyleNode;
import com.belvovio.parser.internal.c.a.p.internal.text.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.util.ObjectStack;

public class LineLayout {
    /**
     * Set when a node is about to be laid out and cleared at a line start, by the node types in
     * resetOnNode, or by handing it to breakPending; the caller sets it when it stands set.
     */
    private boolean deferred = false;
    /**
     * Forces the next node to start a line; it stays set until some character is output, so
     * whitespace-only nodes carry the break forward.
     */
    private boolean keepBreak = false;
    private LineScanner scanner;
    private CharCursor position;
    /**
     * Created lazily by addPending, so every use must allow for null.
     */
    private GenericList<PendingItem> pending;
    private int wrapMode;
    private int breakMode;
    private int endMode;
    private boolean lastNode;
    private boolean nextIsBreak;
    private int charCount;
    private boolean breakPending = false;
    private boolean atLineStart = true;
    /**
     * Holds the open style nodes; its top gives the layout modes of nodes that are neither style
     * nodes nor type 64.
     */
    private ObjectStack nodeStack = new ObjectStack();

    /**
     * Clears the deferred and kept-break state on boundary node types; types 83 and 84 also drop
     * all pending items.
     */
    public void resetOnNode(SyntaxNode node) {
        // some node types reset the deferred and kept break state
        switch (node.getNodeType()) {
            case 14:
            case 37:
            case 50:
            case 51:
                deferred = false;
                keepBreak = false;
                break;

            case 83:
            case 84:
                if (pending != null)
                    pending.clear();
                deferred = false;
                keepBreak = false;
                break;
        }
    }

    /**
     * Lays out one node and carries the break state on to the next; prev null means the node has
     * no text to scan, ls null means it is the last sibling.
     */
    public void processNode(CurrentNode node, SyntaxNode prev, SyntaxNode ls) {
        StyleNode sectol = null;
        boolean isLast = false;

        // check that there is style info in the current line layout node
        int type = node.getNodeType();
        switch (type) {
            case 3:
                sectol = (StyleNode) node;
                // A style node already on top of the stack is being reached a second time, so it
                // is closed rather than pushed again.
                if (nodeStack.size() != 0 && node == nodeStack.peek()) {
                    // the style node is still open: close it
                    if (ls == null) {
                        nodeStack.pop();
                        isLast = true;
                    }
                    break;
                }
                if (ls != null) {
                    nodeStack.push(sectol);
                } else // don't push if there is no next node
                {
                    isLast = true;
                }
                keepBreak = true;
                break;

            case 64:
                // search the enclosing style node
                SyntaxNode tested = node;
                // Assumes a type 3 or type 70 ancestor exists; without one getParent eventually
                // returns null and this loop throws.
                do {
                    tested = tested.getParent();
                } while (tested.getNodeType() != 3 && tested.getNodeType() != 70);

                if (tested.getNodeType() == 3) {
                    sectol = (StyleNode) tested;
                }
                break;

            default:
                if (nodeStack.size() != 0)
                    sectol = (StyleNode) nodeStack.peek();
                break;
        }

        // get the proper layout info
        if (sectol != null) {
            wrapMode = sectol.getWrapMode();
            endMode = sectol.getEndMode();
            breakMode = sectol.getBreakMode();
        } else {
            // Without an enclosing style node these default modes apply: wrap 147 collapses
            // category-1 characters into spaces and break 63 breaks at a line start or before a
            // break point.
            wrapMode = 147;
            endMode = 149;
            breakMode = 63;
        }

        // True only for a style node with no following sibling.
        lastNode = (ls == null && node == sectol);

        if (prev == null) {
            // A type 39 node under a revision whose type code is not 0x5F restarts the deferred
            // and kept-break state.
            boolean hanging
                    = type == 39
                    && TypeHelper.isInstance(node.getParent(), Revision.class)
                    && ((Revision) node.getParent()).getRevisionInfo().getTypeCode() != 0x5F;

            // check if a break must be ensured
            atLineStart = node == sectol && node.firstChild == null;

            if (type == 15
                    || hanging
                    || atLineStart) {
                deferred = false;
            }

            if ((lastNode && node.owner.getNodeType() == 36)
                    || hanging)
            {
                keepBreak = false;
            }

            // reset character count
            charCount = 0;

            // check if there is a pending line
            if (lastNode) {
                replayPending();
            }
            return;
        }
        scanner = new LineScanner(node, prev);

        // check if there are pending items
        if (deferred || pending != null && pending.size() != 0) {
            breakPending = true;
            deferred = false;
        } else {
            breakPending = false;
        }

        // a line starts at the style node or when the previous node begins with a break-like node
        if (node == sectol || sectol == null || type == 64 && node.getParent() == sectol) {
            if (prev == node.firstChild) {
                atLineStart = true;
            } else {
                // Only the first child's type is tested; prev is assumed to have at least one
                // child.
                int prevType = prev.children[0].getNodeType();
                atLineStart = prevType == 3 || prevType == 72 || prevType == 71 || prevType == 15 || prevType == 40 || prevType == 4;
            }
        }

        if (keepBreak) {
            atLineStart = true;
        }

        if (type == 81)
        {
            SyntaxNode parent = node.owner;

            // skip enclosing nodes of the same type
            while ((type = parent.getNodeType()) == 81) {
                parent = parent.owner;
            }

            switch (type) {
                case 16:
                case 70:
                case 4:
                case 75:
                    // Under these ancestors lastNode no longer needs the node to be the style node
                    // itself.
                    lastNode = (ls == null);
                    break;
            }
        }

        // check whether the next node is a break node or simply null
        if (ls != null) {
            type = ls.getNodeType();
            // These types match the break-like set in the line start test above, minus type 15.
            nextIsBreak = (type == 3
                    || type == 72
                    || type == 71
                    || type == 40
                    || type == 4
                    );
        } else {
            nextIsBreak = false;
        }

        // perform the actual layout
        layoutLine();

        // unset the keepBreak mark once characters were output
        if (charCount != 0) {
            keepBreak = false;
        }

        if (node == sectol && (lastNode || nextIsBreak)) {
            replayPending();
        }

        if (ls == null) {
            if (node != sectol) {
                // node has been rendered; release pending items
                if (charCount > 0 && pending != null) {
                    if (pending.size() > 1) {
                        flushPending();
                    } else {
                        pending.clear();
                    }
                }

                // A whitespace-ending node with a break still pending is saved so a later node can
                // decide whether its space stays.
                if (breakPending && prev.getTextInfo().isWordBreak()) {
                    addPending(node);
                }
            } else // clear the stack of style nodes
                {
                    if (nodeStack.size() != 0 && !isLast) {
                        // clear the stack
                        nodeStack.pop();
                    }
                    scanner = null;
                    position = null;
                }
        } else {
            // clear pending items if there is any character rendered
            if (charCount != 0 && pending != null) {
                pending.clear();
            }

            // check if breaking must be conserved
            if (wrapMode != 108 && breakMode != 108) {
                if (charCount == 0 && breakPending && pending != null
                        && pending.size() != 0) {
                    // A node with no visible text, placed while earlier items are pending, has all
                    // its characters deleted.
                    scanner = new LineScanner(node, prev);
                    while (scanner.hasNext()) {
                        scanner.next();
                        scanner.remove();
                    }
                } else {
                    if (breakPending || (atLineStart && charCount == 0)) {
                        // set the keep break flag, it can be unset when printing some characters
                        keepBreak = true;
                    }
                }
            }
        }
    }

    /**
     * Mode fields are kept; the next processNode call sets them again.
     */
    void reset() {
        // reset the state fields but not the mode fields
        if (pending != null) {
            pending.clear();
        }
        nodeStack.clear();
        this.scanner = null;
        this.position = null;
    }

    public void processNode(CurrentNode node, SyntaxNode prev) {
        processNode(node, prev, null);
    }

    /**
     * Performs the actual line layout.
     */
    private void layoutLine() {
        // One look-ahead per scanned line, so canBreak caches its answer until reset.
        LookAhead lookAhead = new LookAhead(scanner, this);

        charCount = 0;
        while (scanner.hasNext()) {
            // get the position of the next character if there is no pending word
            if (breakPending == false) {
                position = scanner.getCursor();
            }

            // get the next character
            char ch = scanner.next();

            // Category-1 characters become spaces only in wrap mode 147; the classify check below
            // then sees the space.
            if (CharClassifier.classify(ch) == 1
                    && wrapMode == 147) {
                ch = ' ';
                scanner.replace(ch);
            } else if (ch == '\t'
                    && breakMode != 108) {
                // convert tab into space
                ch = ' ';
                scanner.replace(ch);
            } else if (ch == '\u009d') {
                scanner.remove();
                continue;
            }

            int type = CharClassifier.classify(ch);
            switch (type) {
                // Only the category-1 characters not replaced above reach this branch.
                case 1:
                    switch (wrapMode) {
                        case 60:
                            // simply skip the character
                            scanner.remove();
                            continue;

                        case 148:
                            // replace the character with a zero width space
                            scanner.replace('\u200b');
                            breakPending = false;
                            continue;

                        case 108:
                            // reset the lookahead
                            lookAhead.reset();

                            breakPending = false;
                            // Under mode 108 a category-1 character starts a new line.
                            atLineStart = true;
                            continue;

                        default:
                            continue;
                    }

                case 4:
                    // With end mode 149 a run of spaces keeps only its first space.
                    if (breakPending && endMode == 149) {
                        scanner.remove();
                        continue;
                    }

                    boolean breaked = false;

                    // check whether a break is needed
                    switch (breakMode) {
                        case 63:
                            breaked = atLineStart || lookAhead.canBreak();
                            break;

                        case 62:
                            breaked = lookAhead.canBreak();
                            break;

                        case 61:
                            breaked = atLineStart;
                            break;

                        case 60:
                            breaked = true;
                            break;

                        default:
                            breaked = false;
                            break;
                    }

                    // A removed space is not counted, so a line made only of spaces leaves
                    // charCount at 0.
                    if (breaked) {
                        // remove space if a line break has to occur
                        scanner.remove();
                        continue;
                    } else {
                        // keep the space in the line
                        breakPending = true;

                        // consolidate whitespaces into a plain space
                        if (ch != ' ') {
                            ch = ' ';
                            scanner.replace(ch);
                        }
                    }
                    continue;
            }

            // not space, not breakable
            atLineStart = false;
            breakPending = false;

            // count the output character
            charCount++;

            // reset the lookahead searcher
            lookAhead.reset();
        }
    }

    /**
     * Saves the current position as a pending item.
     */
    private void addPending(CurrentNode node) {
        // create the list if something arrived for the first time
        if (pending == null) {
            pending = new GenericList<>(5);
        }

        // add a new entry
        pending.addItem(new LineLayout.PendingItem(node, position));
    }

    /**
     * Consumes the text of all pending items except the first one and drops them.
     */
    private void flushPending() {
        // enumerate all items
        if (pending != null && pending.size() != 0) {
            int i = pending.size();

            while (--i >= 0) {
                PendingItem item = pending.get_Item(i);

                // retrieve the saved scanner
                scanner = (LineScanner) item.node;

                // do not consume the first saved item
                if (i != 0) {
                    while (scanner.hasNext()) {
                        scanner.next();
                        scanner.remove();
                    }
                }
                pending.removeItem(item);
            }
        }
    }

    /**
     * Lays out all saved items again if no character was output, otherwise drops them.
     */
    private void replayPending() {
        // With no output yet, each saved cursor is laid out again under the current modes;
        // otherwise the saved spaces stay as they are.
        if (pending != null && pending.size() != 0) {
            if (charCount == 0) {
                int i = pending.size();
                while (--i >= 0) {
                    // get the pending item
                    PendingItem item = pending.get_Item(i);

                    // layout the pending item
                    scanner = (LineScanner) item.node;
                    // This overwrites charCount with the count of the replayed item only.
                    layoutLine();

                    // forget the item
                    pending.removeItem(item);
                }
            } else {
                // the line is full, release all words
                pending.clear();
            }
        }
    }

    private static class PendingItem {
        /**
         * Keeps only the cursor; the node passed to the constructor is not stored.
         */
        CharCursor node;

        PendingItem(CurrentNode node, CharCursor position) {
            this.node = position;
        }
    }

    /**
     * Helper class that checks whether an
     * upcoming break must occur
     */
    private static class LookAhead {
        private LineScanner tokens;
        private LineLayout owner;
        private boolean scanned = false;

        LookAhead(CharCursor scanner, LineLayout owner) {
            this.tokens = (LineScanner) scanner;
            this.owner = owner;
        }

        /**
         * Answers whether the spaces at the cursor reach a break: true if only whitespace follows
         * up to the end and the next node breaks or this is the last node; false as soon as
         * another character appears.
         */
        boolean canBreak() {
            if (scanned == false) {
                CharCursor locator;
                // create a copy of the scanner to scan ahead
                locator = tokens.getCursor();

                // scan ahead over spaces and characters of category 1
                while (locator.hasNext()) {
                    switch (CharClassifier.classify(locator.next())) {
                        case 1:
                            // In wrap mode 108 a category-1 character ahead is a forced break.
                            if (owner.wrapMode == 108) {
                                scanned = true;
                                return scanned;
                            }
                            continue;

                        case 4:
                            continue;

                        default:
                            return scanned;
                    }
                }

                // the end was reached: a break occurs if the next node is a break
                // or if the current node is the last one
                scanned = owner.nextIsBreak || owner.lastNode;
            }
            // A true or end-of-text answer is cached until reset, which layoutLine calls after
            // each counted character.
            return scanned;
        }

        void reset() {
            scanned = false;
        }
    }
}
