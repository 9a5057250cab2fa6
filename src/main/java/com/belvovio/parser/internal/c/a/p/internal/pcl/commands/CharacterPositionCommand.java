package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Character Position".
 * 
 * Description: Move the character position to the specified X-Y location on the
 * page.
 */
public class CharacterPositionCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "CP";

    /**
     * -32769 sits just below the range of a signed 16-bit value and marks a position that was
     * never given.
     */
    private float positionX = -32769;
    private float positionY = -32769;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // Both coordinates are required. A single number makes the second nextToken throw
            // NoSuchElementException.
            positionX = Float.parseFloat(tokenizer.nextToken());
            positionY = Float.parseFloat(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // With no coordinates, the raster position is reset instead of moved.
        if (!parsed) {
            visitor.getRaster().resetPosition();
        } else {
            visitor.getRaster().setPosition(positionX, positionY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            // Output is "CPx,y;" when parsed and "CP;" otherwise, matching what parse reads.
            builder.append(format(positionX, null));
            builder.append(',');
            builder.append(format(positionY, null));
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * @return the positionX
     */
    public float getPositionX() {
        return positionX;
    }

    /**
     * @param positionX the positionX to set
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    /**
     * @return the positionY
     */
    public float getPositionY() {
        return positionY;
    }

    /**
     * @param positionY the positionY to set
     */
    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }
}
