/*
 * Parses a single-digit PM mode and maps it to a polygon call on the visitor state: 0 starts a
 * polygon, 1 closes a subpolygon, and 2 closes the polygon.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PolygonModeCommand extends HpglCommand {
    public static final String CODE = "PM";

    /**
     * The default is 0, so an unparsed PM starts a polygon.
     */
    int mode = 0;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Only the character right after the code is read, so "PM12" gives 1.
            mode = Integer.parseInt(String.valueOf(line.charAt(2)));
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // Any other mode value leaves the state untouched.
        if (mode == 0)
            visitor.getState().startPolygon();
        else if (mode == 1)
            visitor.getState().closeSubpolygon();
        else if (mode == 2)
            visitor.getState().closePolygon();
    }

    @Override
    public String toString() {
        if (parsed)
            return "PM" + String.valueOf(mode) + ";";

        return "PM;";
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
}
