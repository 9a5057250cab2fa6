package com.belvovio.parser.internal.c.a.s.internal.stroke;

/**
 * Holds the forward and backward stroke lists of one figure
 */
public class Figure2
{
    private StrokeSequence forward;
    private StrokeSequence backward;

    /**
     * Create new figure
     */
    public Figure2()
    {
        // Both lists start empty, so a new figure draws nothing until strokes are added.
        forward = new StrokeList();
        backward = new StrokeList();
    }

    /**
     * Creates copy figure
     * @return Copy of figure
     */
    public Figure2 copy()
    {
        Figure2 c = new Figure2();
        // Stroke items are copied one by one, so editing the copy leaves this figure unchanged.
        c.forward = forward.copy();
        c.backward = backward.copy();
        return c;
    }

    /**
     * Returns forward stroke path
     * @return forward stroke path
     */
    public StrokeSequence getForward()
    {
        return forward;
    }

    /**
     * Returns backward stroke path
     * @return backward stroke path
     */
    public StrokeSequence getBackward()
    {
        return backward;
    }

    /**
     * Add specified stroke to the beginning of forward stroke path
     * @param stroke stroke to be added
     */
    public void prependForward(StrokeItem stroke)
    {
        forward.addFirst(stroke);
    }

    /**
     * Add specified stroke to the end of forward stroke path
     * @param stroke stroke to be added
     */
    public void appendForward(StrokeItem stroke)
    {
        forward.addLast(stroke);
    }
    /**
     * Add specified stroke to the beginning of backward stroke path
     * @param stroke stroke to be added
     */
    public void prependBackward(StrokeItem stroke)
    {
        backward.addFirst(stroke);
    }

    /**
     * Add specified stroke to the end of backward stroke path
     * @param stroke stroke to be added
     */
    public void appendBackward(StrokeItem stroke)
    {
        backward.addLast(stroke);
    }
}
