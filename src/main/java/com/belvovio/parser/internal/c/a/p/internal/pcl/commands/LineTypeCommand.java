package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.ClipPath;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Line Type".
 * 
 * Description: Defines a clip path. With no line type specified, the clip
 * path is removed.
 */
public class LineTypeCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "LT";

    /** Line type */
    private int lineType;
    
    /** The Line Width. If the line width is not specified, the current
     * line width is kept. If the width is specified, it 
     * becomes the new line width. */
    private float lineWidth = -1;
    
    /** Outline Option, 0 or 1. A value of 0 closes the clip path.
     */
    private int outline = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        // With no parameters, parsed stays false, and apply then removes the clip path.
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // lineType has no unset marker. Before parse it is 0, and 0 is also a valid type.
            lineType = Integer.parseInt(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens()) {
                lineWidth = Float.parseFloat(tokenizer.nextToken());
            }
            if (tokenizer.hasMoreTokens()) {
                outline = Integer.parseInt(tokenizer.nextToken());
                // Only 0 or 1 are accepted. Anything else aborts parsing with
                // IllegalArgumentException.
                if (outline < 0 || outline > 1) {
                    throw new IllegalArgumentException();
                }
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
        if (!parsed) {
            visitor.getRaster().setClipPath(null);
        } else {
            // If a clip path already exists, it is reused and only its type changes, so the width
            // and closed state from earlier commands carry over.
            if (visitor.getRaster().getClipPath() == null) {
                ClipPath clipPath = new ClipPath(lineType);
                visitor.getRaster().setClipPath(clipPath);
            } else {
                visitor.getRaster().getClipPath().setType(lineType);
            }
            // A width of zero or less, including the unset -1, keeps the current clip-path width.
            if (lineWidth > 0) {
                visitor.getRaster().getClipPath().setWidth(lineWidth);
            }
            if (outline > -1) {
                // An outline value of 0 closes the path and a value of 1 leaves it open. The unset
                // value -1 leaves the closed state unchanged.
                boolean outlined = outline == 0;
                visitor.getRaster().getClipPath().setClosed(outlined);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            builder.append(lineType);
            // The -1 marker means the width was never given. A given width of 0 is still written
            // back, even though apply ignores it.
            if (lineWidth > -1) {
                builder.append(',');
                builder.append(format(lineWidth, null));
            }
            // The outline is written only after the width. A parsed outline with no width would
            // produce a shifted parameter list.
            if (outline > -1) {
                builder.append(',');
                builder.append(outline);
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
     * Line type
     * @return the clipping Type
     */
    public int getLineType() {
        return lineType;
    }

    /**
     * Line type
     * @param lineType the clipping Type to set
     */
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * The Line Width. If the line width is not specified, the current
     * line width is kept. If the width is specified, it 
     * becomes the new line width.
     * @return the lineWidth
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The Line Width. If the line width is not specified, the current
     * line width is kept. If the width is specified, it 
     * becomes the new line width.
     * @param lineWidth the lineWidth to set
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Outline Option, 0 or 1. A value of 0 closes the clip path.
     * @return one of {{@code 0, 1}} values
     */
    public int getOutline() {
        return outline;
    }

    /**
     * Outline Option, 0 or 1. A value of 0 closes the clip path.
     * @param outline one of {{@code 0, 1}} values
     */
    public void setOutline(int outline) {
        this.outline = outline;
    }
}
