package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.printing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.RenderingContext;

/**
 * Print resolution given either by a predefined kind or by explicit x and y values.
 */
@RenderingContext
public class PrinterResolution2 {
    private int x;
    private int y;
    /**
     * Defaults to 0, the custom kind, so x and y are the values that apply.
     */
    private int kind = 0;

    /**
     * Initializes a new instance of the <see cref="PrinterResolution2" /> class.
     *
     * The default constructor.
     */
    public PrinterResolution2() {
    }

    /**
     * Initializes a new instance of the <see cref="PrinterResolution2" /> class.
     *
     * A constructor that sets the <see cref="X" /> and <see cref="Y" /> properties.
     *
     * @param x Sets the x property.
     * @param y Sets the y property.
     * @param kind Sets the kind property.
     */
    public PrinterResolution2(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * Gets and sets the x coordinate.
     */
    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    /**
     * Gets and sets the y coordinate.
     */
    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * Gets and sets the kind of the resolution.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    /**
     * Returns a <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
     */
    @Override
    public String toString() {
        // A non-zero kind prints its registered name and leaves out x and y. Kind 0 prints the
        // coordinates instead.
        return this.kind != 0
                ? TextRun.concat(new String[]{"[PrinterResolution ", EnumBase.getName(PrinterResolutionKind.class, this.kind), "]"})
                : TextRun.concatObjects(new Object[]{"[PrinterResolution X=", Integer.valueOf(this.x), " Y=", Integer.valueOf(this.y), "]"});
    }
}
