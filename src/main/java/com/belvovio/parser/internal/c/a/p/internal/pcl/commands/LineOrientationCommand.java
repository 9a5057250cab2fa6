package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Line Orientation".
 * 
 * Description: Identifies the line orientation.
 */
public class LineOrientationCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "LO";

    /** Line orientation relative to the page */
    private int orientation = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        // Only the first number is used, and any others are ignored. Without parameters the
        // orientation stays 1.
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // A missing or non-numeric token throws from the tokenizer or from parseInt.
            orientation = Integer.parseInt(tokenizer.nextToken());
            parsed = true;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // The orientation is passed on unchecked, even when the command carried no parameter.
        visitor.getRaster().getTextState().setOrientation(orientation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            builder.append(orientation);
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /** 
     * Line orientation relative to the page 
     * @return the orientation of text lines
     */
    public int getOrientation() {
        return orientation;
    }

    /** 
     * Line orientation relative to the page 
     * @param orientation the orientation of text lines to set
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
