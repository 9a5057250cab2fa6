package com.belvovio.parser.internal.core.engine.pdf.internal.extraction;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.s.internal.path.PaintState;
import com.belvovio.parser.internal.core.engine.pdf.internal.path.PathBuilder;

/**
 * Records decoded text runs as paint states, each stamped with a draw-order index from the shared
 * orderer.
 */
public class TextRunCollector implements TextRunSink
{
    private List<PaintState> privateRuns;
    @Override
    public final List<PaintState> getRuns()
    {
        return privateRuns;
    }
    private void setRuns(List<PaintState> value)
    {
        privateRuns = value;
    }

    /**
     * Gets the <see cref="IOrderer"/> instance.
     */
    private final Orderer orderer;

    /**
     * Initializes a new instance of the {@link TextRunCollector} class.
     * 
     * <param name="orderer">The <see cref="IOrderer"/> instance.</param>
     */
    public TextRunCollector(Orderer orderer)
    {
        if (orderer == null)
            throw new ArgumentNullException("IOrderer instance can not be null.");
        this.orderer = orderer;
        this.setRuns(new List<PaintState>());
    }

    /**
     * Add run of decoded text.
     * 
     * <param name="decodedText">The decoded text string.</param>
     * <param name="fillColor">The fill color.</param>
     * <param name="textTransform">Transform for text.</param>
     * <param name="heightText">Height for text.</param>
     * @param path The text path.
     * @param enabled The enable state.
     * @param locked The locked state.
     */
    @Override
    public final void addRun(String decodedText, ImageNode fillColor, RectangleF2 textTransform, float heightText, PathBuilder path, boolean enabled, boolean locked)
    {
        // The order index comes from the same orderer the path collector can share, so text and
        // paths interleave in draw order.
        int order = orderer.nextIndex();
        PaintState state = new PaintState(decodedText, fillColor, textTransform.getTransform(), order, path);
        state.setWeight(heightText);
        state.setEnabled(enabled);
        state.setLocked(locked);
        getRuns().addItem(state);
    }

    /**
     * Clears collected runs.
     */
    @Override
    public final void clearRuns()
    {
        // Only the runs are cleared; the orderer keeps counting, so indices are not reused after a
        // clear.
        getRuns().clear();
    }
}
