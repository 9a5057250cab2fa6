/*
 * Feeds a text consumer by pulling tokens from an RtfParser and copying text into a NUL-terminated
 * char buffer, but only from destinations 0 and 33. readMore drives the work: it makes room,
 * resumes a token left half-done, then dispatches new tokens through handleToken until fewer than
 * 6 slots remain or the parser returns kind 0. RtfState tracks group depth, the current
 * destination and any open skipped group, and the group, keyword and text handlers check it before
 * writing. The consumer reports progress through reportProcessed and can cut spans out with
 * removeGap. The next readMore then compacts and re-bases the caller's indices.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.w;

import java.util.Arrays;

class HtmlInRtfExtractingInput extends TextInput
{

    private final RtfParser parser;
    private RtfState rtfState;
    /**
     * Every path that moves bufferEnd writes or copies a '\0' at the new end, so one slot past the
     * text stays reserved.
     */
    private char[] buffer;
    /**
     * Index of the first character the consumer has not reported as processed; compaction in
     * ensureCapacity resets it to 0.
     */
    private int consumed;
    private int bufferEnd;
    /**
     * Set when keyword id 1 comes first in a group; the group is then skipped unless its next
     * keyword is one of the destination ids handled in processTokens.
     */
    private boolean pendingSkip;
    /**
     * True from a group's opening until its first keyword other than id 1. Only that keyword can
     * switch the destination or start a skip.
     */
    private boolean inHtmlTag;
    /**
     * A token whose keywords or text did not fit. readMore hands it back before it pulls any new
     * token.
     */
    private RtfToken pendingToken;
    /**
     * Set from keyword 152's value. While it is true, no keyword output is added and text in
     * destination 0 is dropped, but text in destination 33 is still read.
     */
    private boolean suppressText;

    public HtmlInRtfExtractingInput(RtfParser parser, int maxParseToken)
    {
        rtfState = new RtfState();
        this.parser = parser;
        // Starts at depth 0 and destination 0, with room for 16 saved states before the stack has
        // to grow.
        rtfState = new RtfState(16);
        this.maxParseToken = maxParseToken;
        buffer = new char[(int)E.b((long)maxParseToken + 1L, 0x1000L)];
    }

    // Moves unconsumed text to the front of the buffer, or grows it; false when the buffer is already at its limit
    private boolean ensureCapacity()
    {
        // Compacts when at least 6 slots would be free after the processed text is dropped, and
        // either something was processed or the buffer is already at least maxParseToken + 1 long.
        // The copied span, bufferEnd - consumed + 1, includes the '\0' slot.
        if(buffer.length - (bufferEnd - consumed) >= 6 && (consumed >= 1 || (long)buffer.length >= maxParseToken + 1L))
        {
            G.a(b.bG(buffer), consumed * 2, b.bG(buffer), 0, (bufferEnd - consumed + 1) * 2);
            bufferEnd -= consumed;
            consumed = 0;
        } else
        {
            // Growth stops at maxParseToken + 6; past that, an uncompactable buffer makes readMore
            // give up for this call.
            if((long)buffer.length >= maxParseToken + 5L + 1L)
                return false;
            // Doubles, capped at maxParseToken + 6 and at Integer.MAX_VALUE. For example, a
            // 64-char buffer with maxParseToken 100 grows to 106 rather than 128.
            long newLength = buffer.length * 2;
            if(newLength > maxParseToken + 5L + 1L)
                newLength = maxParseToken + 5L + 1L;
            if(newLength > 0x7fffffffL)
                newLength = 0x7fffffffL;
            char grown[] = new char[(int)newLength];
            G.a(b.bG(buffer), consumed * 2, b.bG(grown), 0, (bufferEnd - consumed + 1) * 2);
            buffer = grown;
            bufferEnd -= consumed;
            consumed = 0;
        }
        return true;
    }

    /**
     * Has no bounds check of its own; it relies on the 6-slot margin that readMore and
     * processTokens check before keyword output.
     */
    private void appendText(String s)
    {
        r.a(s, 0, buffer, bufferEnd, s.length());
        bufferEnd += s.length();
        buffer[bufferEnd] = '\0';
    }

    /**
     * Dispatches on the kind code from parser.nextTokenKind. Kinds 0 and 6, and any unlisted code,
     * do nothing. Kind 4 still fetches the token through getToken but drops it.
     */
    private void handleToken(int token)
    {
        switch(token)
        {
        default:
            return;

        case 0:
        case 6:
            break;

        case 1:
            markEnd();
            break;

        case 2:
            enterGroup();
            break;

        case 3:
            exitGroup();
            break;

        case 4:
            ignoreToken(parser.getToken());
            break;

        case 5:
            processTokens(parser.getToken());
            break;

        case 7:
            fillFromToken(parser.getToken());
            break;
        }
    }

    /**
     * Outside a skipped group, opening a group also re-arms first-keyword detection for that
     * group.
     */
    private void enterGroup()
    {
        rtfState.pushGroup();
        if(!rtfState.isSkipping())
        {
            inHtmlTag = true;
            pendingSkip = false;
        }
    }

    private void ignoreToken(RtfToken token)
    {
    }

    /**
     * A skipped group takes two pops to close. If the skip began at depth 2, the depth rises to 3.
     * Inner groups that close at depth 4 pop back to 3 and stay skipped. The group's own close
     * pops to 2, which clears skipDepth, then pops again to 1.
     */
    private void exitGroup()
    {
        if(rtfState.isSkipping())
        {
            rtfState.popGroup();
            if(rtfState.isSkipping())
                return;
        }
        inHtmlTag = false;
        if(rtfState.isNested())
            rtfState.popGroup();
    }

    /**
     * Unwinds every group still open above depth 1, restoring destination and skip state, before
     * endOfInput is set.
     */
    private void markEnd()
    {
        for(; rtfState.isNested(); exitGroup());
        endOfInput = true;
    }

    private void processTokens(RtfToken token)
    {
        if(rtfState.isSkipping())
            return;
        for(RtfToken.KeywordIterator iterator = token.getKeywords().snapshot().iterator(); iterator.moveNext();)
        {
            RtfKeyword keyword = iterator.current().copy();
            // Only a group's first keyword reaches this block. It changes the destination, starts
            // a skip, or falls through to the normal handling below. The continue cases also
            // bypass the room check at the end of the loop.
            if(inHtmlTag)
            {
                if(keyword.getId() == 1)
                {
                    pendingSkip = true;
                    continue;
                }
                inHtmlTag = false;
                switch(keyword.getId())
                {
                // These ids skip the whole group at once, as does any other first keyword when
                // pendingSkip is set. The token's remaining keywords are not examined.
                case 15:
                case 24:
                case 49:
                case 245:
                case 314:
                    rtfState.markSkip();
                    return;

                // The destination changes form a chain: 174 turns 0 into 1, then 209 or 267 turn 1
                // into 2 or 3; 251 turns 0 into 4; 176 and 318 set 33 and 12 from any destination.
                case 174:
                    if(rtfState.currentDest() == 0)
                        rtfState.setDest((byte)1);
                    continue;

                case 176:
                    rtfState.setDest((byte)33);
                    continue;

                case 209:
                    if(rtfState.currentDest() == 1)
                        rtfState.setDest((byte)2);
                    continue;

                case 251:
                    if(rtfState.currentDest() == 0)
                        rtfState.setDest((byte)4);
                    continue;

                case 267:
                    if(rtfState.currentDest() == 1)
                        rtfState.setDest((byte)3);
                    continue;

                case 318:
                    rtfState.setDest((byte)12);
                    continue;

                default:
                    if(pendingSkip)
                    {
                        rtfState.markSkip();
                        return;
                    }
                    break;
                }
            }
            switch(keyword.getId())
            {
            default:
                break;

            case 152:
                // A value of 0 clears the suppression and any other value sets it.
                suppressText = keyword.getValue() != 0;
                break;

            case 40:
            case 47:
            case 67:
                if(!suppressText && (rtfState.currentDest() == 0 || rtfState.currentDest() == 33))
                    appendText(StringDecoder.decode(new byte[] {  }));
                break;

            case 82:
                break;

            // Keywords 118 and 125 each add one tab, under the same destination and suppression
            // test.
            case 118:
                if(!suppressText && (rtfState.currentDest() == 0 || rtfState.currentDest() == 33))
                    appendText("\t");
                break;

            case 125:
                if(!suppressText && (rtfState.currentDest() == 0 || rtfState.currentDest() == 33))
                    appendText("\t");
                break;
            }
            // Keeps the 6-slot margin that appendText relies on. The token is stored so that
            // readMore passes it back here once room exists.
            if(buffer.length - bufferEnd < 6)
            {
                pendingToken = token;
                return;
            }
        }

        // All keywords were handled, so there is nothing left to resume.
        pendingToken = null;
    }

    private void fillFromToken(RtfToken token)
    {
        if(rtfState.isSkipping())
            return;
        // Text in any destination other than 0 and 33 is dropped and only ends the group's
        // first-keyword window.
        switch(rtfState.currentDest())
        {
        case 0:
            if(suppressText)
                return;
            // fall through

        case 33:
            token.setTextMode(true);
            // Reads at most the free space minus one slot, which leaves room for the '\0' written
            // next.
            int read = token.getTextReader().read(buffer, bufferEnd, buffer.length - bufferEnd - 1);
            bufferEnd += read;
            buffer[bufferEnd] = '\0';
            // A full buffer may mean the token still holds text, so the token is kept for the next
            // readMore.
            if(bufferEnd == buffer.length - 1)
            {
                pendingToken = token;
                return;
            } else
            {
                pendingToken = null;
                return;
            }
        }
        inHtmlTag = false;
    }

    @Override
    public boolean readMore(char bufferOut[][], int start[], int current[], int end[])
    {
        // Proceeds only when 6 slots are free or ensureCapacity returns true; otherwise it returns
        // true without touching the outputs.
        if(buffer.length - bufferEnd >= 6 || ensureCapacity())
        {
            int previousEnd = bufferEnd;
            // The cut-short token goes first so that its output keeps its place in order. A token
            // whose getKind is 5 resumes in processTokens; any other kind resumes in
            // fillFromToken.
            if(pendingToken != null)
                if(pendingToken.getKind() == 5)
                    processTokens(pendingToken);
                else
                    fillFromToken(pendingToken);
            while(!endOfInput && buffer.length - bufferEnd >= 6)
            {
                int kind = parser.nextTokenKind();
                if(kind == 0)
                    break;
                handleToken(kind);
            }
            bufferOut[0] = buffer;
            // After compaction consumed is 0 while the caller still holds old indices. For
            // example, start 40 and current 45 become 0 and 5, which keeps the offset between
            // them.
            if(start[0] != consumed)
            {
                current[0] = consumed + (current[0] - start[0]);
                start[0] = consumed;
            }
            end[0] = bufferEnd;
            // When no text was added it returns endOfInput, so false means nothing new arrived but
            // input has not ended.
            if(end[0] == previousEnd)
                return endOfInput;
        }
        return true;
    }

    @Override
    public int removeGap(int gapStart, int gapEnd)
    {
        // Removes the characters from gapStart up to gapEnd and returns the new bufferEnd. A gap
        // that reaches the end just truncates.
        if(gapEnd == bufferEnd)
        {
            bufferEnd = gapStart;
            buffer[gapStart] = '\0';
            return gapStart;
        }
        // For example, with bufferEnd 20 and a gap from 5 to 8, the 12 characters from 8 move to 5
        // and bufferEnd becomes 17.
        G.a(b.bG(buffer), gapEnd * 2, b.bG(buffer), gapStart * 2, (bufferEnd - gapEnd) * 2);
        bufferEnd = gapStart + (bufferEnd - gapEnd);
        buffer[bufferEnd] = '\0';
        return bufferEnd;
    }

    @Override
    public void reportProcessed(int count)
    {
        // The processed text stays in place until the next compaction in ensureCapacity reclaims
        // it.
        consumed += count;
    }

    /**
     * Tracks groups with copy-on-write states. A State whose levelsDeep is n is shared by n
     * levels, and only a destination change inside a shared State pushes the outer copy onto the
     * stack.
     */
    private static class RtfState extends w
    {

        public static class State extends w<State>
        {
            public byte dest;
            /**
             * How many group levels share this State. When popGroup drops it to 0, the saved outer
             * State is restored.
             */
            public short levelsDeep;

            @Override
            public void CloneTo(State that)
            {
                that.dest = dest;
                that.levelsDeep = levelsDeep;
            }

            @Override
            public State Clone()
            {
                State state = new State();
                CloneTo(state);
                return state;
            }

            @Override
            public Object clone()
            {
                return Clone();
            }

            private boolean matches(State other)
            {
                return other.dest == dest && other.levelsDeep == levelsDeep;
            }

            @Override
            public int hashCode()
            {
                // For example, dest 1 and levelsDeep 2 hash to 31 * 32 + 2 = 994.
                int i = 31;
                return 31 * (31 * 1 + dest) + levelsDeep;
            }

            @Override
            public boolean equals(Object obj)
            {
                assert obj != null;
                if(g.b(null, obj))
                    return false;
                if(g.b(this, obj))
                    return true;
                if(!(obj instanceof State))
                    return false;
                return matches((State)obj);
            }

            public static boolean equals(State first, State second)
            {
                return first.equals(second);
            }

            static 
            {
                com.belvovio.parser.internal.c.a.e.i.ht.b.a(com.aspose.email.HtmlInRtfExtractingInput.RtfState.State.class, new com.belvovio.parser.internal.c.a.e.i.ht.g() {

                    public State create()
                    {
                        return new State();
                    }

                    @Override
                    public Object b()
                    {
                        return create();
                    }

                });
            }


            public State()
            {
            }
        }


        private State current;
        private State stack[];
        private int stackSize;
        /**
         * Count of open groups. popGroup acts only above 1, so the outermost level is never
         * popped.
         */
        private int depth;
        /**
         * Depth at which skipping began, where 0 means not skipping. popGroup clears it when the
         * depth falls back to that value.
         */
        private int skipDepth;

        public final byte currentDest()
        {
            return current.dest;
        }

        /**
         * For example, at depth 2 with levelsDeep 3 and dest 0, setDest(1) saves {dest 0,
         * levelsDeep 2} and leaves {dest 1, levelsDeep 1}. The matching popGroup drops that count
         * to 0 and restores dest 0.
         */
        public final void setDest(byte dest)
        {
            saveState();
            current.dest = dest;
        }

        public final boolean isSkipping()
        {
            return skipDepth != 0;
        }

        public final boolean isNested()
        {
            return depth > 1;
        }

        public final void pushGroup()
        {
            depth++;
            current.levelsDeep = (short)(current.levelsDeep + 1);
            // levelsDeep is a short, so at 32767 the State is pushed and restarted at 1 before the
            // counter can overflow.
            if(current.levelsDeep == 32767)
                pushState();
        }

        public final void markSkip()
        {
            // Records the depth before adding an extra level, so a skipped group spans two levels
            // that exitGroup releases together.
            skipDepth = depth;
            pushGroup();
        }

        public final void popGroup()
        {
            if(depth > 1)
            {
                State state = current;
                short remaining = (short)(state.levelsDeep - 1);
                state.levelsDeep = remaining;
                if(remaining == 0 && stackSize != 0)
                    stack[--stackSize].CloneTo(current);
                if(--depth == skipDepth)
                    skipDepth = 0;
            }
        }

        public final void saveState()
        {
            // A State used by one level is changed in place; a shared one is split first.
            if(current.levelsDeep > 1)
                pushState();
        }

        // Saves the current state on the stack, doubling the stack when full
        private void pushState()
        {
            if(stackSize == stack.length)
            {
                State grown[] = (State[])(State[])b.d(b.a(com.belvovio.parser.internal.c.a.e.i.ht.b.p(com.aspose.email.HtmlInRtfExtractingInput.RtfState.State.class), stackSize * 2));
                b.b(b.bG(stack), 0, b.bG(grown), 0, stackSize);
                stack = grown;
            }
            current.CloneTo(stack[stackSize]);
            // The saved copy gives up the one level that now owns the new current State.
            stack[stackSize].levelsDeep = (short)(stack[stackSize].levelsDeep - 1);
            stackSize++;
            current.levelsDeep = 1;
        }

        public void copyInto(RtfState target)
        {
            target.depth = depth;
            target.skipDepth = skipDepth;
            current.CloneTo(target.current);
            // The stack array is shared by reference, while the current State is copied field by
            // field.
            target.stack = stack;
            target.stackSize = stackSize;
        }

        public RtfState copy()
        {
            RtfState rtfstate = new RtfState();
            copyInto(rtfstate);
            return rtfstate;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean sameAs(RtfState other)
        {
            return other.depth == depth && other.skipDepth == skipDepth && g.a(other.current, current) && g.a(other.stack, stack) && other.stackSize == stackSize;
        }

        @Override
        public int hashCode()
        {
            int i = 31;
            return 31 * (31 * (31 * (31 * (31 * 1 + (current == null ? 0 : current.hashCode())) + depth) + skipDepth) + Arrays.hashCode(stack)) + stackSize;
        }

        @Override
        public boolean equals(Object obj)
        {
            assert obj != null;
            if(g.b(null, obj))
                return false;
            if(g.b(this, obj))
                return true;
            if(!(obj instanceof RtfState))
                return false;
            return sameAs((RtfState)obj);
        }

        @Override
        public void CloneTo(Object o)
        {
            copyInto((RtfState)o);
        }

        /**
         * Leaves stack null and levelsDeep 0; copy relies on copyInto to set both.
         */
        public RtfState()
        {
            depth = 0;
            skipDepth = 0;
            current = new State();
        }

        public RtfState(int initialStackSize)
        {
            depth = 0;
            skipDepth = 0;
            current = new State();
            stack = (State[])(State[])b.d(b.a(com.belvovio.parser.internal.c.a.e.i.ht.b.p(com.aspose.email.HtmlInRtfExtractingInput.RtfState.State.class), initialStackSize));
            stackSize = 0;
            current.levelsDeep = 1;
            current.dest = 0;
        }
    }
}
