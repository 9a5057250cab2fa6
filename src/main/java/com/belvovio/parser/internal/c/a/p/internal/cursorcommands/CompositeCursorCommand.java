package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class CompositeCursorCommand extends AbstractPclNode {
    public static final String PREFIX = "*c";

    /**
     * -1 means "not given"; every check in execute and toString relies on this sentinel.
     */
    private float horizontal = -1;
    private float vertical = -1;
    private float ascent = -1;
    private float baseline = -1;
    private int gradient = -1;
    private int pattern = -1;

    @Override
    public int parseArgument(String arguments) {
        // Drops the two-character prefix so that only the number and letter pairs remain.
        String argumentPattern = arguments.substring(2);

        // every letter closes the number collected before it
        StringBuilder sb = new StringBuilder();
        // Digits and '.' are collected, while any other non-letter character, including '+' or
        // '-', is skipped. Digits after the last letter are never consumed, so "*c5h7" sets only
        // horizontal to 5.
        for (char c : argumentPattern.toCharArray()) {
            if (Character.isLetter(c)) {
                parseCommand(c, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            }
        }
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Branch order matters: ascent is applied after horizontal and baseline after vertical, so
        // with both set the unit-based value overwrites the decipoint-based width or height.
        if (horizontal > -1 && horizontal < 32768) {
            float horizontalPos = PCLCalculator.fromDecipoints(horizontal);
            composer.getRectangle().setWidth(horizontalPos);
        }
        if (vertical > -1 && vertical < 32768) {
            float verticalPos = PCLCalculator.fromDecipoints(vertical);
            composer.getRectangle().setHeight(verticalPos);
        }
        if (ascent > -1 && ascent < 32768) {
            // Ascent and baseline are counted in device units at the page resolution, whereas
            // horizontal and vertical are counted in decipoints.
            float horizontalPos = PCLCalculator.fromUnits(ascent, (int) composer.getPageState().getResolution());
            composer.getRectangle().setWidth(horizontalPos);
        }
        if (baseline > -1 && baseline < 32768) {
            float verticalPos = PCLCalculator.fromUnits(baseline, (int) composer.getPageState().getResolution());
            composer.getRectangle().setHeight(verticalPos);
        }
        if (gradient > -1 && gradient < 32768) {
            composer.getFillSettings().setGradient(gradient);
        }
        // Only indices 0 to 5 select an entry of FillPattern.getAll(); any other pattern value is
        // ignored.
        if (pattern > -1 && pattern < 6) {
            composer.setFillPattern(FillPattern.getAll()[pattern]);
        }
    }

    private void parseCommand(char command, StringBuilder sb) {
        // A letter with no digits before it counts as zero, so "*cH" sets horizontal to 0.
        String argument = "0";
        if (sb.length() != 0) {
            argument = sb.toString();
        }
        // Letters match in either case. An unrecognised letter discards its number.
        if (command == 'H' || command == 'h') {
            horizontal = Float.parseFloat(argument);
        } else if (command == 'V' || command == 'v') {
            vertical = Float.parseFloat(argument);
        } else if (command == 'A' || command == 'a') {
            ascent = Float.parseFloat(argument);
        } else if (command == 'B' || command == 'b') {
            baseline = Float.parseFloat(argument);
        } else if (command == 'G' || command == 'g') {
            // Gradient and pattern are parsed as integers, so text such as "2.5g" throws
            // NumberFormatException here, while "1.2.3h" fails in Float.parseFloat.
            gradient = Integer.parseInt(argument);
        } else if (command == 'P' || command == 'p') {
            pattern = Integer.parseInt(argument);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(ESCAPE);
        sb.append(PREFIX);
        // Float fields print in Java float form, so horizontal 10 is written as "10.0h".
        if (horizontal != -1) {
            sb.append(horizontal);
            sb.append("h");
        }
        if (vertical != -1) {
            sb.append(vertical);
            sb.append("v");
        }
        if (ascent != -1) {
            sb.append(ascent);
            sb.append("a");
        }
        if (baseline != -1) {
            sb.append(baseline);
            sb.append("b");
        }
        if (gradient != -1) {
            sb.append(gradient);
            sb.append("g");
        }
        if (pattern != -1) {
            sb.append(pattern);
            sb.append("p");
        }

        // the final parameter letter is written in upper case
        char command = sb.charAt(sb.length() - 1);
        sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(command)));

        return sb.toString();
    }

    @Override
    public String getName() {
        return PREFIX;
    }

    public float getHorizontal() {
        return horizontal;
    }

    /**
     * Passing -1 to this or any other setter makes the setting absent again.
     */
    public void setHorizontal(float horizontal) {
        this.horizontal = horizontal;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getAscent() {
        return ascent;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public float getBaseline() {
        return baseline;
    }

    public void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    public int getGradient() {
        return gradient;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
}
