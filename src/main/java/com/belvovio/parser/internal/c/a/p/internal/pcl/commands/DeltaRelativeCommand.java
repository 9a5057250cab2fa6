package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "DeltaRelative".
 * 
 * Description: Defines the incremental X-Y values that are used to shift, or
 * slant, a font. 
 */
public class DeltaRelativeCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "DR";

    /**
     * Incremental X-value for slanting the font.
     */
    private float deltaX = 1;

    /**
     * Incremental Y-value for slanting the font.
     */
    private float deltaY = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        // Both deltas are needed. A single number makes the second nextToken throw. Without
        // parameters, the defaults (1, 0) are applied.
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            deltaX = Float.parseFloat(tokenizer.nextToken());
            deltaY = Float.parseFloat(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // The defaults are applied even when nothing was parsed.
        visitor.getRaster().getTextState().setDelta(deltaX, deltaY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            // Output has the form "DRx,y;", for example "DR1,0;" for the defaults.
            builder.append(format(deltaX, null));
            builder.append(',');
            builder.append(format(deltaY, null));
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * Incremental X-value for slanting the font.
     * @return the deltaX
     */
    public float getDeltaX() {
        return deltaX;
    }

    /**
     * Incremental X-value for slanting the font.
     * @param deltaX the deltaX to set
     */
    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    /**
     * Incremental Y-value for slanting the font.
     * @return the deltaY
     */
    public float getDeltaY() {
        return deltaY;
    }

    /**
     * Incremental Y-value for slanting the font.
     * @param deltaY the deltaY to set
     */
    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }
}
