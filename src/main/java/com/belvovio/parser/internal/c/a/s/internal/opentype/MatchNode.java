/*
 * A tree of byte-pattern matchers over one shared input array. match scans forward from a
 * position, trying the enabled children in order at each offset. The first child whose end pattern
 * matches there runs its own match from just past that pattern, and scanning resumes where that
 * child reported its end. A node stops when one of its start patterns is accepted at the current
 * offset or the offset reaches the last byte. Nodes that also implement MatchCounter count scan
 * steps and may take a candidate from the parent's stack. The action runs on entry, and on exit
 * the next visitor runs, which setChildren sets to the parent.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

abstract class MatchNode implements MatchVisitor {
    private MatchNode[] children;
    /**
     * Patterns that end this node's own scan, tested by findMatch.
     */
    protected byte[][] startBytes;
    /**
     * Patterns that matchAt tests when the parent decides whether to enter this node.
     */
    protected byte[][] endBytes;
    /**
     * Offset where the current match call began.
     */
    protected int position;
    protected byte[] input;

    private boolean enabled;
    private boolean matched;
    private MatchNode parent;
    private boolean last;
    private boolean start;

    private MatchVisitor next;
    private MatchAction action;

    /**
     * A new node starts enabled, with no children and all flags false.
     */
    public MatchNode(MatchNode parent, byte[] input) {
        this.input = input;
        this.children = new MatchNode[0];
        this.enabled = true;
        this.start = false;
        this.matched = false;
        this.last = false;
        this.parent = parent;
    }

    public final MatchNode getParent() {
        return parent;
    }

    public final byte[][] getEndBytes() {
        return endBytes;
    }

    public final byte[][] getStartBytes() {
        return startBytes;
    }

    public final MatchNode[] getChildren() {
        return children;
    }

    /**
     * Old children first have next cleared, then each new child gets this node as next, so only
     * current children notify this node on exit.
     */
    public final void setChildren(MatchNode[] value) {
        unlinkChildren();
        children = value;
        linkChildren();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    protected final boolean isStart() {
        return start;
    }

    protected final void setStart(boolean value) {
        start = value;
    }

    public final boolean isLast() {
        return last;
    }

    public final void setLast(boolean value) {
        last = value;
    }

    protected final boolean isMatched() {
        return matched;
    }

    protected final void setMatched(boolean value) {
        matched = value;
    }

    public final MatchVisitor getNext() {
        return next;
    }

    public final void setNext(MatchVisitor value) {
        next = value;
    }

    public final MatchAction getAction() {
        return action;
    }

    @Override
    public void accept(Object context) {
    }


    public void match(int position, int[] end) {
        // Reset runs before entry and again after exit, so counter state and the start flag never
        // carry over between calls. onEnter runs after the first reset, so a candidate it pops is
        // kept for this scan.
        reset();
        onEnter();

        this.position = position;

        int offset = position;

        byte[] code = null;
        int codePosition = 0;
        int codeEndPosition = 0;

        MatchNode currentNode;
        // A last node first looks for its own terminator at the starting position and skips
        // scanning entirely if it finds one.
        if (!isLast() || findMatch(position, end) == null) {
            do {
                onStep(offset);

                currentNode = null;
                for (MatchNode child : getChildren()) {
                    // One-element arrays carry matchAt's matched pattern and end index back out.
                    byte[][] c = new byte[][]{code};
                    int[] cp = new int[]{codePosition};
                    boolean matched = child.isEnabled() && child.matchAt(offset, c, cp);
                    code = c[0];
                    codePosition = cp[0];
                    if (!matched) {
                        continue;
                    }

                    currentNode = child;

                    int[] co2 = new int[]{codeEndPosition};
                    // The child starts just past its matched pattern, and its reported end becomes
                    // this node's next offset; a 2-byte pattern at offset 5 starts the child at 7.
                    currentNode.match(codePosition, co2);
                    codeEndPosition = co2[0];

                    offset = codeEndPosition;
                    break;
                }

                // The offset moves on by one only when no child matched or the child did not mark
                // itself matched; a matched child leaves the offset at its end.
                if (currentNode == null || !currentNode.isMatched()) {
                    offset++;
                }
            } while (findMatch(offset, end) == null && offset < input.length - 1);
        }

        // If the input ran out without a terminator, end is set to the offset reached, so the
        // parent resumes there.
        if (end[0] == -1 && offset >= input.length - 1) {
            end[0] = offset;
        }

        onExit();
        reset();
    }

    public void reset() {
        setStart(false);

        // Count 0 and candidate Integer.MIN_VALUE are restored only for nodes that implement
        // MatchCounter.
        MatchCounter counter = ObjectCasts.castTo(this, MatchCounter.class);
        if (counter != null) {
            counter.setCount(0);
            counter.setCandidate(Integer.MIN_VALUE);
        }
    }

    /**
     * Tries the end patterns in order and takes the first that matches at offset, so with "ab"
     * listed before "abc" the shorter one wins. On failure it leaves null and -1.
     */
    protected boolean matchAt(int offset, byte[][] matchedBytes, int[] endIndex) {
        matchedBytes[0] = null;
        endIndex[0] = -1;

        for (byte[] b : getEndBytes()) {
            if (ByteArrays.matchesAt(input, offset, b)) {
                endIndex[0] = offset + b.length;
                matchedBytes[0] = b;
                return true;
            }
        }

        return false;
    }

    protected byte[] findMatch(int offset, int[] end) {
        for (byte[] b : getStartBytes()) {
            // A node flagged as start ends at once with an empty pattern; with no start patterns
            // the flag is never checked.
            if (isStart()) {
                end[0] = offset;
                return new byte[0];
            }

            if (ByteArrays.matchesAt(input, offset, b)) {
                MatchCounter counter = ObjectCasts.castTo(this, MatchCounter.class);
                // A counter node ignores its terminator until count reaches limit. With limit 3
                // the first two scan steps skip it and the third can accept it, since onStep
                // counts before each check.
                if (counter != null && counter.getCount() < counter.getLimit()) {
                    continue;
                }

                // The end marks the pattern's last byte unless the node is matched: a 2-byte
                // pattern at offset 10 gives 11, or 10 when matched.
                if (!isMatched()) {
                    end[0] = offset + b.length - 1;
                } else {
                    end[0] = offset;
                }

                return b;
            }
        }

        // A missing terminator is reported as -1, which match replaces with the offset reached at
        // the end of input.
        end[0] = -1;
        return null;
    }

    protected void onEnter() {
        MatchCounter counter = ObjectCasts.castTo(this, MatchCounter.class);
        if (counter != null) {
            StackProvider provider = ObjectCasts.castTo(getParent(),StackProvider.class);
            if (provider != null) {
                // An entry is popped whenever the stack has one, but only a Double becomes the
                // candidate; any other entry is dropped.
                if (provider.getStack().size() > 0) {
                    Object tmp = provider.getStack().pop();
                    if (ObjectCasts.isInstanceOf(tmp, Double.class)) {
                        counter.setCandidate(ObjectCasts.toInt32((double) tmp, 14));
                    }
                }
            }
        }

        if (getAction() != null) {
            getAction().accept(this);
        }
    }

    protected void onExit() {

        if (getNext() != null) {
            // For children linked by setChildren this calls the parent's accept, which does
            // nothing in this base class.
            getNext().accept(this);
        }
    }

    protected void onStep(int offset) {
        MatchCounter counter = ObjectCasts.castTo(this, MatchCounter.class);
        if (counter != null) {
            counter.setCount(counter.getCount() + 1);
        }
    }

    private void linkChildren() {
        for (MatchNode node : children) {
            node.setNext(this);
        }
    }

    private void unlinkChildren() {
        if (children == null || children.length <= 0) {
            return;
        }

        for (MatchNode node : children) {
            node.setNext((MatchVisitor) null);
        }
    }
}
