/*
 * Parses an RO command's integer rotation and passes it to the visitor state's setRotation. The
 * field defaults to 0, so an unparsed RO sets rotation 0 and prints back as "RO;".
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class RotationCommand extends HpglCommand {
    public static final String CODE = "RO";

    int rotation;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // All text after the code must be one integer, so "RO90" gives 90, while "RO90.0"
            // makes parseInt throw a NumberFormatException.
            rotation = Integer.parseInt(String.valueOf(line.substring(2)));
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        visitor.getState().setRotation(rotation);
    }

    @Override
    public String toString() {
        if (parsed)
            return "RO" + String.valueOf(rotation) + ";";

        return "RO;";
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getRotation() {
        return rotation;
    }
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
