/*
 * Reads a DI command line into two float components, passes them to the visitor's character state
 * on execute, and rebuilds the command text in toString. The fields start at 1 and 0, so an
 * instance that was never parsed executes with that pair and prints as a bare "DI;".
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class CharacterDirectionCommand extends HpglCommand {
    public static final String CODE = "DI";

    /**
     * Direction pair used when the line has no arguments; parse overwrites both only when text
     * follows the two-letter code.
     */
    private float directionX = 1;
    private float directionY = 0;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Skips the two-letter code and splits on comma, space and plus, so "DI0,-1" yields
            // the tokens 0 and -1. Both tokens are read without a hasMoreTokens check, so a line
            // with only one value throws.
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            directionX = Float.parseFloat(tok.nextToken());
            directionY = Float.parseFloat(tok.nextToken());
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        visitor.getState().getCharacterState().setDirection(directionX, directionY);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DI");
        // Only a parsed instance prints its values; otherwise the output is "DI;".
        if (parsed) {
            sb.append(formatFloat(directionX, null));
            sb.append(',');
            sb.append(formatFloat(directionY, null));
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getDirectionX() {
        return directionX;
    }
    public void setDirectionX(float directionX) {
        this.directionX = directionX;
    }

    public float getDirectionY() {
        return directionY;
    }
    public void setDirectionY(float directionY) {
        this.directionY = directionY;
    }
}
