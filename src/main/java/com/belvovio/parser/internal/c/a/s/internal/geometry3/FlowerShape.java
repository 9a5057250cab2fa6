/*
 * Builds a full-size rectangle with a centred house pictogram as five runs of moveTo, lineTo and
 * close on one GeometryPath, each begun by an init call with a different third argument (0, 2, 1,
 * 5, then 5). The first run holds the rectangle and the whole pictogram outline. The next two
 * split the pictogram into body, notch, roof triangle and door pieces. The fourth redraws the
 * outline plus open inner lines, and the last redraws the rectangle. No adjust values are defined,
 * so only the owner's size drives the geometry.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;


/**
 * Defines a rectangular button with a house-shaped pictogram.
 */
public class FlowerShape extends PresetGeometry {
    public FlowerShape(ShapeContext owner) {
        super(owner);
    }

    @Override
    public GeometryPath createPath() {
        // The pictogram is scaled from the shorter of height and width. y2, y3 and x2, x3 are its
        // edges, each x1 from the centre.
        double M = Math.min(getOwner().getSize().getHeight(), getOwner().getSize().getWidth());
        double x1 = multiplyDivide(M, 3, 8);
        double y2 = addSubtract(getOwner().getSize().getHeight() / 2.0, 0, x1);
        double y3 = addSubtract(getOwner().getSize().getHeight() / 2.0, x1, 0);
        double x2 = addSubtract(getOwner().getSize().getWidth() / 2.0, 0, x1);
        double x3 = addSubtract(getOwner().getSize().getWidth() / 2.0, x1, 0);
        // x is the pictogram's side length, 2 × x1, and xB through xN are sixteenths of it. yB,
        // yE, yF and yK add those fractions to the top edge y2. yC, yG, yH, yI, yM and yN are
        // horizontal positions offset from the left edge x2.
        double x = multiplyDivide(M, 3, 4);
        double xB = multiplyDivide(x, 1, 16);
        double xC = multiplyDivide(x, 1, 8);
        double xE = multiplyDivide(x, 3, 16);
        double xF = multiplyDivide(x, 5, 16);
        double xG = multiplyDivide(x, 7, 16);
        double xH = multiplyDivide(x, 9, 16);
        double xI = multiplyDivide(x, 11, 16);
        double xK = multiplyDivide(x, 3, 4);
        double xM = multiplyDivide(x, 13, 16);
        double xN = multiplyDivide(x, 7, 8);
        double yB = addSubtract(y2, xB, 0);
        double yE = addSubtract(y2, xE, 0);
        double yF = addSubtract(y2, xF, 0);
        double yK = addSubtract(y2, xK, 0);
        // For width 200 and height 100: M = 100, x = 75, x2 = 62.5, yC = 71.875, yN = 128.125, y2
        // = 12.5 and yK = 68.75.
        double yC = addSubtract(x2, xC, 0);
        double yG = addSubtract(x2, xG, 0);
        double yH = addSubtract(x2, xH, 0);
        double yI = addSubtract(x2, xI, 0);
        double yM = addSubtract(x2, xM, 0);
        double yN = addSubtract(x2, xN, 0);

        GeometryPath gdPath = new GeometryPath(getOwner());
        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, false);
        gdPath.moveTo(0, 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        gdPath.lineTo(0, getOwner().getSize().getHeight());
        gdPath.close();
        // The outline starts at the apex (width / 2, y2) and runs down to the left eave. It steps
        // in to yC and down to the base y3. On the right slope it detours round the yI–yM notch
        // between yB and yF before closing back at the apex.
        gdPath.moveTo(getOwner().getSize().getWidth() / 2.0, y2);
        gdPath.lineTo(x2, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yC, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yC, y3);
        gdPath.lineTo(yN, y3);
        gdPath.lineTo(yN, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yM, yF);
        gdPath.lineTo(yM, yB);
        gdPath.lineTo(yI, yB);
        gdPath.lineTo(yI, yE);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 2, false, false);
        gdPath.moveTo(yM, yF);
        gdPath.lineTo(yM, yB);
        gdPath.lineTo(yI, yB);
        gdPath.lineTo(yI, yE);
        gdPath.close();
        // This piece leaves an opening from yG to yH rising to yK, which the next run fills as a
        // separate rectangle.
        gdPath.moveTo(yC, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yC, y3);
        gdPath.lineTo(yG, y3);
        gdPath.lineTo(yG, yK);
        gdPath.lineTo(yH, yK);
        gdPath.lineTo(yH, y3);
        gdPath.lineTo(yN, y3);
        gdPath.lineTo(yN, getOwner().getSize().getHeight() / 2.0);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 1, false, false);
        gdPath.moveTo(getOwner().getSize().getWidth() / 2.0, y2);
        gdPath.lineTo(x2, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.close();
        gdPath.moveTo(yG, yK);
        gdPath.lineTo(yH, yK);
        gdPath.lineTo(yH, y3);
        gdPath.lineTo(yG, y3);
        gdPath.close();

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        gdPath.moveTo(getOwner().getSize().getWidth() / 2.0, y2);
        gdPath.lineTo(yI, yE);
        gdPath.lineTo(yI, yB);
        gdPath.lineTo(yM, yB);
        gdPath.lineTo(yM, yF);
        gdPath.lineTo(x3, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yN, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yN, y3);
        gdPath.lineTo(yC, y3);
        gdPath.lineTo(yC, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(x2, getOwner().getSize().getHeight() / 2.0);
        gdPath.close();

        // These segments are not closed. They draw the slope under the notch, the line across the
        // top of the body and three sides of the door over the outline just closed.
        gdPath.moveTo(yI, yE);
        gdPath.lineTo(yM, yF);
        gdPath.moveTo(yN, getOwner().getSize().getHeight() / 2.0);
        gdPath.lineTo(yC, getOwner().getSize().getHeight() / 2.0);
        gdPath.moveTo(yG, y3);
        gdPath.lineTo(yG, yK);
        gdPath.lineTo(yH, yK);
        gdPath.lineTo(yH, y3);

        gdPath.init(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 5, false, true);
        gdPath.moveTo(0, 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), 0);
        gdPath.lineTo(getOwner().getSize().getWidth(), getOwner().getSize().getHeight());
        gdPath.lineTo(0, getOwner().getSize().getHeight());
        gdPath.close();

        gdPath.setBounds(new Rectangle3(0, 0, getOwner().getSize().getWidth(), getOwner().getSize().getHeight()));
        return gdPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
    }
}
