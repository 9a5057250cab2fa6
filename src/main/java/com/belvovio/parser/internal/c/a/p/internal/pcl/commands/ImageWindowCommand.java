package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Image Window".
 * 
 * Description: 
 * Defines the output area in which rasterization occurs. 
 */
public class ImageWindowCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "IW";

    /** Image window values */
    private float[] window;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // The array takes however many numbers are present. Only exactly four marks the
            // command as parsed.
            window = new float[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                window[i++] = Float.parseFloat(tokenizer.nextToken());
            }
            // With a count other than four, the array is still stored and still passed on by
            // apply, but toString writes "IW;".
            if (window.length == 4) {
                parsed = true;
            }
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // Window may be null here if the command had no parameters.
        visitor.getRaster().setImageWindow(window);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            for(float t : window) {
                builder.append(format(t, null));
                builder.append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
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
     * Image window values
     * @return the window
     */
    public float[] getWindow() {
        // The stored array itself is returned and kept, not a copy, so changes made by a caller
        // show through.
        return window;
    }

    /**
     * Image window values
     * @param window the window to set
     */
    public void setWindow(float[] window) {
        this.window = window;
    }
}
