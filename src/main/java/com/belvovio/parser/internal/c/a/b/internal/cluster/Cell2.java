/*
 * Holds a rectangular cell with an integer type and weight. ArrangementKind supplies the four
 * orientation codes that RegionClustering stores in type. The constructors fill a cell either from
 * given values or from another cell.
 */
package com.belvovio.parser.internal.c.a.b.internal.cluster;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class Cell2 {

    /**
     * Constants only: the private constructor blocks instances, and the static block registers
     * each code with a name through EnumBase.
     */
    public static final class ArrangementKind extends EnumBase {
        public static final int HORIZONTAL = 0, VERTICAL = 1, DIAGONAL_PI4 = 2, DIAGONAL_3PI4 = 3;

        static {
            register(new EnumEntry(ArrangementKind.class, Integer.class) {
                {
                    add("saHorizontal", 0L);
                    add("saVertical", 1L);
                    add("saDiagonalPi4", 2L);
                    add("saDiagonal3Pi4", 3L);
                }
            });
        }

        private ArrangementKind() {
        }
    }

    /**
     * Boundary of the cell.
     */
    public Rectangle2 bounds = Rectangle2.EMPTY.copy();
    /**
     * Type or category of the cell.
     */
    public int type = 0;
    /**
     * Weight of the cell.
     */
    public int weight = 1;

    public Cell2() {
    }

    /**
     * The bounds field keeps its own rectangle object; newBounds is written into it through copyTo
     * rather than stored.
     */
    public Cell2(Rectangle2 newBounds, int newType, int newWeight) {
        newBounds.copyTo(this.bounds);
        this.type = newType;
        this.weight = newWeight;
    }

    public Cell2(Cell2 b) {
        b.bounds.copyTo(this.bounds);
        this.type = b.type;
        this.weight = b.weight;
    }
}
