/*
 * Builds a preset geometry of a full-frame rectangle with a triangle and a tab drawn inside it. It
 * emits several sub-paths that repeat these figures with different path arguments, then adds a
 * rectangle covering the whole frame.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class ExtensionHolder extends PresetGeometry {
    public ExtensionHolder(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        // The shorter side drives the sizing so the inner figures fit both dimensions; r is three
        // eighths of it.
        double a = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth());
        double r = multiplyDivide(a, 3, 8);
        // topy, bottomy, leftx and rightx bound a square of side 2r centred in the frame; for a
        // 200 by 100 frame r is 37.5, giving x 62.5 to 137.5 and y 12.5 to 87.5.
        double topy = addSubtract(getContext().getSize().getHeight() / 2, 0, r);
        double bottomy = addSubtract(getContext().getSize().getHeight() / 2, r, 0);
        double leftx = addSubtract(getContext().getSize().getWidth() / 2, 0, r);
        double rightx = addSubtract(getContext().getSize().getWidth() / 2, r, 0);
        // b is three quarters of the shorter side, and tabl and tabr sit three quarters and seven
        // eighths of b right of leftx; in the 200 by 100 example b is 75, tabl 118.75 and tabr
        // 128.125.
        double b = multiplyDivide(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3, 4);
        double la = multiplyDivide(b, 3, 4);
        double lb = multiplyDivide(b, 7, 8);
        double tabl = addSubtract(leftx, la, 0);
        double tabr = addSubtract(leftx, lb, 0);

        GeometryPath ret = new GeometryPath(getContext());
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        ret.moveTo(0, 0);
        ret.lineTo(getContext().getSize().getWidth(), 0);
        ret.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        ret.lineTo(0, getContext().getSize().getHeight());
        ret.closeFigure();

        // Triangle with its tip at tabl on the vertical centre and its base along leftx.
        ret.moveTo(tabl, getContext().getSize().getHeight() / 2);
        ret.lineTo(leftx, topy);
        ret.lineTo(leftx, bottomy);
        ret.closeFigure();
        // Tab from tabr to rightx, spanning topy to bottomy.
        ret.moveTo(tabr, topy);
        ret.lineTo(rightx, topy);
        ret.lineTo(rightx, bottomy);
        ret.lineTo(tabr, bottomy);
        ret.closeFigure();

        // The second sub-path repeats only the inner figures, without the outer rectangle.
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        ret.moveTo(tabl, getContext().getSize().getHeight() / 2);
        ret.lineTo(leftx, topy);
        ret.lineTo(leftx, bottomy);
        ret.closeFigure();
        ret.moveTo(tabr, topy);
        ret.lineTo(rightx, topy);
        ret.lineTo(rightx, bottomy);
        ret.lineTo(tabr, bottomy);
        ret.closeFigure();

        // Here the triangle's base corners come in reverse order, bottom before top.
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        ret.moveTo(tabl, getContext().getSize().getHeight() / 2);
        ret.lineTo(leftx, bottomy);
        ret.lineTo(leftx, topy);
        ret.closeFigure();
        ret.moveTo(tabr, topy);
        ret.lineTo(rightx, topy);
        ret.lineTo(rightx, bottomy);
        ret.lineTo(tabr, bottomy);
        ret.closeFigure();

        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        ret.moveTo(0, 0);
        ret.lineTo(getContext().getSize().getWidth(), 0);
        ret.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        ret.lineTo(0, getContext().getSize().getHeight());
        ret.closeFigure();

        ret.addRectangle(new Rectangle3(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));

        return ret;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
    }
}
