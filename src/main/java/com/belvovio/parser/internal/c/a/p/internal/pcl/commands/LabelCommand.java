package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Label".
 * 
 * Description: Prints a label.
 * 
 * Note: the label text ends with a terminator character taken from the
 * character set command.
 */
public class LabelCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "LB";
    
    /**
     * The PCL line to be printed.
     */
    private String label;

    /**
     * Character set command
     */
    private CharacterSetCommand terminator;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {

        // The terminator must be set before parse runs, or the calls below throw
        // NullPointerException. The first two characters are the command code.
        label = sequence.substring(2);
        // When the symbol set id is 0, the terminator character from the character set command is
        // appended to the label text.
        if (terminator.getSymbolSetId() == 0) {
            label += (char)terminator.getSymbolSet();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        visitor.getRaster().writeLabel(label);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String tk;
        // The terminator is added only when the label does not already end with it. This keeps a
        // parsed label from getting a doubled terminator.
        if (terminator.getSymbolSetId() == 0) {
            tk = String.valueOf((char)terminator.getSymbolSet());
            if (label.endsWith(tk)) {
                return CODE + label;
            } else {
                return CODE + label + (char)terminator.getSymbolSet();
            }
        } else {
            return CODE + label + (char)terminator.getSymbolSet();
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }
 
    /**
     * The PCL line to be printed.
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The PCL line to be printed.
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Character set command.
     * @return the terminator
     */
    public CharacterSetCommand getTerminator() {
        return terminator;
    }

    /**
     * Character set command.
     * @param terminator the terminator to set
     */
    public void setTerminator(CharacterSetCommand terminator) {
        this.terminator = terminator;
    }
}
