/*
 * Builds one closed outline of 32 straight segments around the centre of the size and a text
 * rectangle tied to the single adjustment value. Outer vertices use offsets derived from half the
 * width and height with fixed factors. Inner vertices use offsets from k20 and k21, which scale
 * with adj. createPath clamps adj, derives both sets of offsets, then visits the vertices
 * alternately starting from the left midpoint. No arcs are drawn.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class EllipseLayout extends PresetGeometry {
    public EllipseLayout(ShapeContext input) {
        super(input);
    }

    @Override
    protected void initAdjustValues(AdjustValueSet.AdjustmentValues adjustValues) {
        // This default is read back by createPath under the same key.
        adjustValues.setValue("adj", 37500.0);
    }

    @Override
    public GeometryPath createPath() {

        // adj is limited to between 0.0 and 50000.0; the upper limit matches the 50000.0 divisor
        // argument used for k20 and k21.
        double k1 = clamp(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // k2 to k7 apply the same three fixed factors to half the width and half the height, so
        // the outer vertices stretch with the size on a non-square shape.
        double k2 = multiplyDivide(getContext().getSize().getWidth() / 2.0, 92388.0, 100000.0);
        double k3 = multiplyDivide(getContext().getSize().getWidth() / 2.0, 70711.0, 100000.0);
        double k4 = multiplyDivide(getContext().getSize().getWidth() / 2.0, 38268.0, 100000.0);
        double k5 = multiplyDivide(getContext().getSize().getHeight() / 2.0, 92388.0, 100000.0);
        double k6 = multiplyDivide(getContext().getSize().getHeight() / 2.0, 70711.0, 100000.0);
        double k7 = multiplyDivide(getContext().getSize().getHeight() / 2.0, 38268.0, 100000.0);
        // k8 to k19 add the offsets to the centre or subtract them from it, giving mirrored
        // coordinates left and right of it and above and below it.
        double k8 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k2);
        double k9 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k3);
        double k10 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k4);
        double k11 = addSubtract(getContext().getSize().getWidth() / 2.0, k4, 0.0);
        double k12 = addSubtract(getContext().getSize().getWidth() / 2.0, k3, 0.0);
        double k13 = addSubtract(getContext().getSize().getWidth() / 2.0, k2, 0.0);
        double k14 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k5);
        double k15 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k6);
        double k16 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k7);
        double k17 = addSubtract(getContext().getSize().getHeight() / 2.0, k7, 0.0);
        double k18 = addSubtract(getContext().getSize().getHeight() / 2.0, k6, 0.0);
        double k19 = addSubtract(getContext().getSize().getHeight() / 2.0, k5, 0.0);
        // k20 and k21 are the only values that depend on adj, so adj moves only the inner vertices
        // and the text rectangle; the outer vertices depend only on the size.
        double k20 = multiplyDivide(getContext().getSize().getWidth() / 2.0, k1, 50000.0);
        double k21 = multiplyDivide(getContext().getSize().getHeight() / 2.0, k1, 50000.0);
        // k22 to k29 apply four more fixed factors to k20 and k21, and k30 to k45 mirror them
        // around the centre as the outer set does.
        double k22 = multiplyDivide(k20, 98079.0, 100000.0);
        double k23 = multiplyDivide(k20, 83147.0, 100000.0);
        double k24 = multiplyDivide(k20, 55557.0, 100000.0);
        double k25 = multiplyDivide(k20, 19509.0, 100000.0);
        double k26 = multiplyDivide(k21, 98079.0, 100000.0);
        double k27 = multiplyDivide(k21, 83147.0, 100000.0);
        double k28 = multiplyDivide(k21, 55557.0, 100000.0);
        double k29 = multiplyDivide(k21, 19509.0, 100000.0);
        double k30 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k22);
        double k31 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k23);
        double k32 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k24);
        double k33 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k25);
        double k34 = addSubtract(getContext().getSize().getWidth() / 2.0, k25, 0.0);
        double k35 = addSubtract(getContext().getSize().getWidth() / 2.0, k24, 0.0);
        double k36 = addSubtract(getContext().getSize().getWidth() / 2.0, k23, 0.0);
        double k37 = addSubtract(getContext().getSize().getWidth() / 2.0, k22, 0.0);
        double k38 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k26);
        double k39 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k27);
        double k40 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k28);
        double k41 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k29);
        double k42 = addSubtract(getContext().getSize().getHeight() / 2.0, k29, 0.0);
        double k43 = addSubtract(getContext().getSize().getHeight() / 2.0, k28, 0.0);
        double k44 = addSubtract(getContext().getSize().getHeight() / 2.0, k27, 0.0);
        double k45 = addSubtract(getContext().getSize().getHeight() / 2.0, k26, 0.0);
        // k46 to k51 build the text rectangle from k20 and k21 with the fixed argument 2700000.0,
        // so its extent depends on adj.
        double k46 = multiplySin(k20, 2700000.0);
        double k47 = multiplyCos(k21, 2700000.0);
        double k48 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k46);
        double k49 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k47);
        double k50 = addSubtract(getContext().getSize().getWidth() / 2.0, k46, 0.0);
        double k51 = addSubtract(getContext().getSize().getHeight() / 2.0, k47, 0.0);
        double k52 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k21);
        GeometryPath dest = new GeometryPath(getContext());
        dest.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The walk passes the top, right and bottom midpoints. Each inner vertex takes an x from
        // k30 to k37 and a y from k38 to k45, and each outer vertex takes an x from k8 to k13 and
        // a y from k14 to k19.
        dest.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        dest.lineTo(k30, k41);
        dest.lineTo(k8, k16);
        dest.lineTo(k31, k40);
        dest.lineTo(k9, k15);
        dest.lineTo(k32, k39);
        dest.lineTo(k10, k14);
        dest.lineTo(k33, k38);
        dest.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        dest.lineTo(k34, k38);
        dest.lineTo(k11, k14);
        dest.lineTo(k35, k39);
        dest.lineTo(k12, k15);
        dest.lineTo(k36, k40);
        dest.lineTo(k13, k16);
        dest.lineTo(k37, k41);
        dest.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        dest.lineTo(k37, k42);
        dest.lineTo(k13, k17);
        dest.lineTo(k36, k43);
        dest.lineTo(k12, k18);
        dest.lineTo(k35, k44);
        dest.lineTo(k11, k19);
        dest.lineTo(k34, k45);
        dest.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        dest.lineTo(k33, k45);
        dest.lineTo(k10, k19);
        dest.lineTo(k32, k44);
        dest.lineTo(k9, k18);
        dest.lineTo(k31, k43);
        dest.lineTo(k8, k17);
        dest.lineTo(k30, k42);
        // closePath joins the last inner vertex (k30, k42) back to the left midpoint, making the
        // 32nd segment.
        dest.closePath();
        dest.setTextRect(new Rectangle3(k48, k49, k50, k51));
        return dest;
    }
}
