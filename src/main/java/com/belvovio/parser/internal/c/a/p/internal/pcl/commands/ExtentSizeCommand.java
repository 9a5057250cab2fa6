/*
 * Parses an ES command into one required and one optional float, prints them back in toString, and
 * does nothing on execute. UNSET_VALUE marks a second value that was never given.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class ExtentSizeCommand extends HpglCommand {
    public static final String CODE = "ES";
    public static final int UNSET_VALUE = -32868;
    public static final int UNSET_TYPE = -32867;

    /**
     * Both fields start at UNSET_VALUE. toString compares extentY against it to decide whether to
     * print a second value.
     */
    private float extentX = UNSET_VALUE;
    private float extentY = UNSET_VALUE;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            extentX = Float.parseFloat(tok.nextToken());
            // The second argument is optional: "ES2" leaves extentY at UNSET_VALUE, so toString
            // prints no comma after the first value.
            if (tok.hasMoreTokens())
                extentY = Float.parseFloat(tok.nextToken());
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // do nothing for now
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ES");
        if (parsed) {
            sb.append(formatFloat(extentX, null));
            if (extentY != UNSET_VALUE) {
                sb.append(',');
                sb.append(formatFloat(extentY, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getExtentX() {
        return extentX;
    }
    public void setExtentX(float extentX) {
        this.extentX = extentX;
    }

    public float getExtentY() {
        return extentY;
    }
    public void setExtentY(float extentY) {
        this.extentY = extentY;
    }
}
