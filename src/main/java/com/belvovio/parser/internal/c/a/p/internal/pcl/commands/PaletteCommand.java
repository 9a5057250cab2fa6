package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Palette".
 */
public class PaletteCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "MC";
    
    /** Special integer to specify a {@code Palette Type} or {@code Compression}. */
    public static final int UNSET = -1;

    /** Type of palette or color component map. */
    private int first = UNSET;
    
    /** Type of compression. */
    private int second = UNSET;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        if (sequence.length() > 2) {
            // The second number is optional. With no parameters, both values stay UNSET (-1).
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            first = Integer.parseInt(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                second = Integer.parseInt(tokenizer.nextToken());
            }
            parsed = true;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // A first value of 0 or unset, or a missing second value, falls back to raster control
        // 252. Otherwise the second value is passed on as given.
        if (first == 0 || first == -1) {
            visitor.getRaster().setRasterControl(252);
        } else if (second == -1){
            visitor.getRaster().setRasterControl(252);
        } else {
            visitor.getRaster().setRasterControl(second);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Unset values are left out. For example, first 1 with no second value gives "MC1;".
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            if (first != UNSET) {
                builder.append(first);
            }
            if (second != UNSET) {
                builder.append(',');
                builder.append(second);
            }
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * Type of palette or color component map.
     * @return the first
     */
    public int getFirst() {
        return first;
    }

    /**
     * Type of palette or color component map.
     * @param first the first to set
     */
    public void setFirst(int first) {
        this.first = first;
    }

    /**
     * Type of compression.
     * 
     * @return the compression degree
     */
    public float getSecond() {
        return second;
    }

    /**
     * Type of compression.
     * 
     * @param second the compression degree to set
     */
    public void setSecond(int second) {
        this.second = second;
    }
}
