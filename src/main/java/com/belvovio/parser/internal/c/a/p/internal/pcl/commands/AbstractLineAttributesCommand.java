/*
 * Holds the pen, join, width, miter, dash, style and color parameters of a line-attributes
 * command, read as type,value pairs that follow a two-character code. The value -10 marks any
 * parameter not given, and every range check and serialize test relies on it. parse fills the
 * fields through setParameter, which also keeps the dashed and styled flags in step. apply turns
 * the fields into pen-state calls on the visitor's raster, passing the subclass's isValid() to
 * each one. serialize writes the given parameters back in type order.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterUtils;

/**
 * Line attributes and pattern. 
 */
public abstract class AbstractLineAttributesCommand extends AbstractPclNode {
    
    // -10 marks a parameter that was not given
    private int pen = -10;
    private int lineJoin = -10;
    private float lineWidth = -10.0F;
    private float miterLimit = -10.0F;
    private int dashType = -10;
    private int lineStyle = -10;
    private int lineColor = -10;
    /**
     * Derived from dashType and lineStyle by updateDashed and updateStyled, or set directly
     * together with their source field by setDashed and setStyled.
     */
    private boolean dashed = false;
    private boolean styled = false;
        
    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        // Only text after the two-character code holds parameters, so a bare code leaves every
        // field at -10 and parsed false.
        if (sequence.length() > 2) {
            // Tokens are consumed in type,value pairs, so an odd token count makes the second
            // nextToken throw NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(sequence.substring(2), " ,");
            while(tokenizer.hasMoreTokens()) {
                setParameter(Integer.parseInt(tokenizer.nextToken()), 
                        Float.parseFloat(tokenizer.nextToken()));
            }
            // The setters never set this flag, so serialize writes parameters only after a parse
            // that found some.
            parsed = true;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        // Bit 1 is a usable miter limit, bit 2 is dashing or styling, bit 4 is a color in
        // 0..65535; for example, color 5 with miter 2.0 gives 1 + 4 = 5.
        int flags = 0;
        if (miterLimit >= 0 && miterLimit <= 32767.9999) flags++; 
        if (dashed || styled) flags += 2;
        if (lineColor > -1 && lineColor < 65536) flags += 4;
        // Only a line join of 1 turns adjustment off; an unset join of -10 keeps it on.
        boolean adjust = true;
        if (lineJoin == 1) {
            adjust = false;
        }
        // Any value above 4 has a color plus another bit and takes the full overload with the
        // miter truncated to int; flags 0 makes no setStroke call.
        if (flags > 4) {
            visitor.getRaster().getPenState().setStroke(RasterUtils.toColor(lineColor), 
                    styled, dashed, (int) miterLimit, adjust, isValid());
        } else if (flags == 4) {
            visitor.getRaster().getPenState().setStroke(RasterUtils.toColor(lineColor), isValid());
        } else if (flags == 3) {
            visitor.getRaster().getPenState().setStroke(dashed, styled, miterLimit, isValid());
        } else if (flags == 2) {
            visitor.getRaster().getPenState().setStroke(dashed, styled, isValid());
        } else if (flags == 1) {
            visitor.getRaster().getPenState().setStroke(miterLimit, isValid());
        }
        // Runs even when no setStroke overload was chosen, so the adjust flag always reaches the
        // pen state.
        visitor.getRaster().getPenState().setStrokeFlags(adjust, isValid());
        // The unset value -10 falls outside both this width range and the style range of -7..7
        // below, so absent parameters are skipped.
        if (lineWidth >= 0.1f && lineWidth <= 576) {
            visitor.getRaster().getPenState().setStrokeWidth(lineWidth, isValid());
        }
        if (lineStyle > -8 && lineStyle < 8) {
            visitor.getRaster().getPenState().setStrokeStyle(lineStyle, isValid());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract String getCode();

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract String toString();
    
    /**
     * Check if the command sequence is valid for the specific expression code.
     * 
     * @return true if the command is valid
     */
    public abstract boolean isValid();

    /**
     * Returns serialized command parameters.
     * @param sequence the initial command value
     * @return the string set of command parameters
     */
    public String serialize(String sequence) {
        // For pen 2 and line style 3, the result is the sequence followed by "1,2,6,3;"; an
        // unparsed command gives just the sequence plus ";".
        StringBuilder builder = new StringBuilder(sequence);
        if (parsed) {
            if (pen != -10) {
                builder.append(1); builder.append(',');
                builder.append(pen); builder.append(',');
            }
            if (lineJoin != -10) {
                builder.append(2); builder.append(',');
                builder.append(lineJoin); builder.append(',');
            }
            if (lineWidth != -10.0F) {
                builder.append(3); builder.append(',');
                builder.append(format(lineWidth, multiScan)); builder.append(',');
            }
            if (miterLimit != -10.0F) {
                builder.append(4); builder.append(',');
                builder.append(format(miterLimit, multiScan)); builder.append(',');
            }
            if (dashType != -10) {
                builder.append(5); builder.append(',');
                builder.append(dashType); builder.append(',');
            }
            if (lineStyle != -10) {
                builder.append(6); builder.append(',');
                builder.append(lineStyle); builder.append(',');
            }
            if (lineColor != -10) {
                builder.append(7); builder.append(',');
                // Color is the last type, so no separator follows it here.
                builder.append(lineColor);
            }

            // Removes the separator left by the last written parameter when color is absent.
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Unknown types are ignored, and the int fields take the value truncated toward zero, so 2.9
     * becomes 2.
     */
    private void setParameter(int type, float value) {
        switch(type) {
            case 1: pen = (int) value; break;
            case 2: lineJoin = (int) value; break;
            case 3: lineWidth = value; break;
            case 4: miterLimit = value; break;
            case 5: dashType = (int) value; updateDashed(); break;
            case 6: lineStyle = (int) value; updateStyled(); break;
            case 7: lineColor = (int) value; break;
            default: break;
        }
    }
    
    /**
     * Only ever sets the flag; a later dash type other than 1 leaves it unchanged.
     */
    private void updateDashed() {
        if (dashType == 1) {
            dashed = true;
        }
    }
    
    private void updateStyled() {
        // Styles 1 through 7 count as styled, and a later style outside that range leaves the flag
        // unchanged.
        if (lineStyle > 0 && lineStyle < 8) {
            styled = true;
        }
    }

    /**
     * @return the lineJoin
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * @param lineJoin the lineJoin to set
     */
    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    /**
     * @return the lineWidth
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * @param lineWidth the lineWidth to set
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * @return the miterLimit
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * @param miterLimit the miterLimit to set
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * @return the pen
     */
    public int getPen() {
        return pen;
    }

    /**
     * @param pen the pen to set
     */
    public void setPen(int pen) {
        this.pen = pen;
    }

    /**
     * @return the dashType
     */
    public int getDashType() {
        return dashType;
    }

    /**
     * @param dashType the dashType to set
     */
    public void setDashType(int dashType) {
        this.dashType = dashType;
        // Keeps dashed in step with the new type, as parse does.
        updateDashed();
    }

    /**
     * @return the lineStyle
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * @param lineStyle the lineStyle to set
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        updateStyled();
    }

    /**
     * @return the lineColor
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * @return the dashed
     */
    public boolean isDashed() {
        return dashed;
    }

    /**
     * @param dashed the dashed to set
     */
    public void setDashed(boolean dashed) {
        this.dashed = dashed;
        // Maps the flag back onto dashType, so serialize then writes "5,1" or "5,0".
        if (dashed) {
            dashType = 1;
        } else {
            dashType = 0;
        }
    }

    /**
     * @return the styled
     */
    public boolean isStyled() {
        return styled;
    }

    /**
     * @param styled the styled to set
     */
    public void setStyled(boolean styled) {
        this.styled = styled;
        // Styled maps to line style 3 and unstyled to 0, so serialize then writes "6,3" or "6,0".
        if (styled) {
            lineStyle = 3;
        } else {
            lineStyle = 0;
        }
    }
}
