package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.Direction2;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.MirrorMode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * TextDirectionCommand PCL-specific expression, type {@code DV}.
 * <p>
 * Description: Specifies the direction of text and the mirror mode used
 * for it.
 */
public class TextDirectionCommand extends AbstractPclNode {
    
    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "DV";
    
    /** Alignment of text in relation to the user-specified logical page. */
    private Direction2 alignment = Direction2.RIGHT;
    
    /** Text shading mode to be used when printing reverse text. */
    private MirrorMode shading = MirrorMode.NORMAL;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        if (sequence.length() > 2) {
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), ", +");
            // The number is used directly as an index into the Direction2 values, so an
            // out-of-range code throws ArrayIndexOutOfBoundsException.
            alignment = Direction2.valuesCopy()[Integer.parseInt(tokenizer.nextToken())];
            if (tokenizer.hasMoreTokens()) {
                // The mirror mode is optional and keeps NORMAL when absent. Its code also indexes
                // MirrorMode directly.
                shading = MirrorMode.copyValues()[Integer.parseInt(tokenizer.nextToken())];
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
        visitor.getRaster().getTextState().setDirection(alignment);
        visitor.getRaster().getTextState().setMirrorMode(shading);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (parsed) {
            // Both values are written as ordinals, even if only the alignment was given. The enum
            // order must therefore match the codes that parse accepts.
            builder.append(alignment.ordinal());
            builder.append(',');
            builder.append(shading.ordinal());
        }
        builder.append(';');
        return builder.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * Alignment of text in relation to the user-specified logical page.
     * 
     * @return the alignment
     */
    public Direction2 getAlignment() {
        return alignment;
    }

    /**
     * Alignment of text in relation to the user-specified logical page.
     * 
     * @param alignment the alignment to set
     */
    public void setAlignment(Direction2 alignment) {
        this.alignment = alignment;
    }

    /**
     * Text shading mode to be used when printing reverse text.
     * @return the shading
     */
    public MirrorMode getShading() {
        return shading;
    }

    /**
     * Text shading mode to be used when printing reverse text.
     * @param shading the shading to set
     */
    public void setShading(MirrorMode shading) {
        this.shading = shading;
    }
}
