/*
 * Plays child animation nodes one after another on a single timeline. addPlayer places each child
 * right after the previous one. update maps a global time to the child whose span holds it,
 * finishes any children it skipped, and passes that child the time measured from its start.
 * currentIndex records the last child reached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

class SequentialPlayer implements AnimationNode
{
    private int currentIndex = 0;
    private final List<PlayerSlot> players;
    private double totalDuration;

    public SequentialPlayer()
    {
        this.players = new List<PlayerSlot>();
        this.totalDuration = 0.0D;
    }

    @Override
    public final void dispose()
    {
        if (this.players.size() == 0)
        {
            return;
        }

        // Children are disposed in reverse of the order they were added; then the list is emptied
        // and the index reset, while totalDuration keeps its value.
        for (int i = this.players.size() - 1; i >= 0; i--) {
            this.players.get_Item(i).player.dispose();
        }
        this.players.clear();

        this.currentIndex = 0;
    }

    /**
     * Throws ArgumentNullException for null. Example: children lasting 2 and 3 get spans [0, 2)
     * and [2, 5) and a total of 5.
     */
    public final void addPlayer(AnimationNode player) {
        if (player == null)
            throw new ArgumentNullException("player");

        double total = this.totalDuration;
        PlayerSlot envelope = new PlayerSlot(player);
        envelope.start = total;
        envelope.end = (total + player.getDuration());
        this.totalDuration = envelope.end;
        this.players.addItem(envelope);
    }

    @Override
    public final double getDuration() {
        return this.totalDuration;
    }

    @Override
    public final void update(double time)
    {
        if (this.players.size() == 0)
        {
            return;
        }

        // At or past the total duration, every child from currentIndex on is finished instead of
        // updated.
        if (time >= getDuration())
        {
            advance();
            return;
        }

        int index = -1;
        PlayerSlot current = null;
        // Spans are half-open, so a child with zero duration never matches, and a time equal to a
        // span's end selects the next child. With the spans above, update(3) picks index 1.
        for (int i = 0; i < this.players.size(); i++)
        {
            PlayerSlot o = this.players.get_Item(i);
            if ((o.start <= time) && (time < o.end))
            {
                index = i;
                current = o;
            }
        }
        if (current == null) {
            return;
        }

        // finish every player skipped over
        if (index > this.currentIndex)
        {
            // Children from currentIndex up to but not including index are advanced. Going from 0
            // to 1 finishes child 0, and then child 1 is updated with 3 - 2 = 1. A smaller index
            // just moves currentIndex back without advancing anything.
            for (int i = this.currentIndex; i < index; i++)
            {
                this.currentIndex = i;
                this.players.get_Item(i).player.advance();
            }
        }

        this.currentIndex = index;
        current.player.update(time - current.start);
    }

    @Override
    public final void advance()
    {
        if (this.players.size() == 0)
        {
            return;
        }

        for (int i = this.currentIndex; i < this.players.size(); i++)
        {
            this.currentIndex = i;
            this.players.get_Item(i).player.advance();
        }
    }
}
