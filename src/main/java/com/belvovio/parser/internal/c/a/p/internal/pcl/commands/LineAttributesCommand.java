package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.LineCap;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclLineJoin;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Line Attributes".
 * 
 * Description: Sets line attributes prior to defining a user path.
 */
public class LineAttributesCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "LA";
    
    /**
     * Line cap style to be used when the given subpath ends.
     */
    private int startCap = 0;
    
    /**
     * Specifies how the corners are formed when two lines join. 
     */
    private int joinStyle = 0;
    
    /**
     * Breaks miter that join path segments when exceeded.
     */
    private float miterLimit = 0; 

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // Attributes come as kind/value pairs: 1 is cap, 2 is join, 3 is miter limit. An odd
            // token count throws NoSuchElementException.
            while(tokenizer.hasMoreTokens()) {
                setAttribute(Integer.parseInt(tokenizer.nextToken()), 
                        Float.parseFloat(tokenizer.nextToken()));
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
            // With no parameters, all line attributes are reset to their defaults.
            visitor.getRaster().getLineState().reset();
        } else {
            // Cap codes 1 to 4 map to the LineCap constants in declaration order, offset by one.
            // Other codes leave the cap unchanged.
            if (startCap > 0 && startCap < 5) {
                LineCap cap = LineCap.copyValues()[startCap - 1];
                // While path attributes are disabled, a valid cap request still forces BUTT rather
                // than the requested cap.
                if (visitor.getRaster().getPathState().isAttributesEnabled()) {
                    visitor.getRaster().getLineState().setLineCap(cap);
                } else {
                    visitor.getRaster().getLineState().setLineCap(LineCap.BUTT);
                }
            }

            // Join codes 1 to 6 map to the PclLineJoin constants, offset by one. When attributes
            // are disabled, MITERED is forced instead.
            if (joinStyle > 0 && joinStyle < 7) {
                PclLineJoin join = PclLineJoin.copyValues()[joinStyle - 1];
                if (visitor.getRaster().getPathState().isAttributesEnabled()) {
                    visitor.getRaster().getLineState().setLineJoin(join);
                } else {
                    visitor.getRaster().getLineState().setLineJoin(PclLineJoin.MITERED);
                }
            }

            // Limits of 32768 or more are ignored. Anything below 1, including the default 0, is
            // raised to 1.
            if (miterLimit < 32768) {
                if (miterLimit < 1) {
                    // This writes back into the field, so toString afterwards emits 1 instead of
                    // the parsed value.
                    miterLimit = 1;
                }
                visitor.getRaster().getLineState().setMiterLimit(miterLimit);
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
            if (startCap > 0) {
                builder.append(1);
                builder.append(',');
                builder.append(startCap);
            }
            if (joinStyle > 0) {
                // A separator is added only when an earlier pair was written, so no leading comma
                // appears. For example, join 2 alone gives "LA2,2;".
                if (startCap > 0)
                    builder.append(',');
                builder.append(2);
                builder.append(',');
                builder.append(joinStyle);
            }
            if (miterLimit > 0) {
                if (startCap > 0 || joinStyle > 0)
                builder.append(',');
                builder.append(3);
                builder.append(',');
                builder.append(format(miterLimit, null));
            }
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    private void setAttribute(int type, float value) {
        switch(type) {
            case 1: startCap = (int) value; break;
            case 2: joinStyle = (int) value; break;
            case 3: miterLimit = value; break;
            default: break;
        }
    }

    /**
     * Line cap style to be used when the given subpath ends.
     * @return the line cap style
     */
    public int getStartCap() {
        return startCap;
    }

    /**
     * Line cap style to be used when the given subpath ends.
     * @param startCap the line cap style to set 
     */
    public void setStartCap(int startCap) {
        this.startCap = startCap;
    }

    /**
     * Specifies how the corners are formed when two lines join.
     * @return the joinStyle
     */
    public int getJoinStyle() {
        return joinStyle;
    }

    /**
     * Specifies how the corners are formed when two lines join.
     * @param joinStyle the joinStyle to set 
     */
    public void setJoinStyle(int joinStyle) {
        this.joinStyle = joinStyle;
    }

    /**
     * Breaks miter that join path segments when exceeded.
     * @return the miterLimit
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Breaks miter that join path segments when exceeded.
     * @param miterLimit the miterLimit to set
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }
}
