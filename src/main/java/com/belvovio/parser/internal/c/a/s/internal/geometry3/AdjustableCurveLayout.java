/*
 * Builds one closed outline from five adjustment values and attaches a text rectangle to it.
 * initAdjustValues seeds adj1 to adj5 with defaults, and createPath reads them back through
 * getAdjustValues() and bounds each one with clamp. createPath then derives a long chain of local
 * values from those results and from the size in getContext(). The steps must run in order because
 * later bounds depend on earlier results: adj1 is limited by a value taken from adj5, and adj2 is
 * limited by k29, which comes from adj3 and the inner values. The path is an outer arc, four
 * straight segments, an inner arc and a close.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Works only through the PresetGeometry hooks initAdjustValues and createPath, and declares no
 * fields of its own.
 */
public class AdjustableCurveLayout extends PresetGeometry {
    public AdjustableCurveLayout(ShapeContext input) {
        super(input);
    }

    @Override
    protected void initAdjustValues(AdjustValueSet.AdjustmentValues adjustValues) {
        // createPath reads these defaults back by the same keys, so renaming a key here without
        // renaming it there leaves createPath reading a different entry.
        adjustValues.setValue("adj1", 12500.0);
        adjustValues.setValue("adj2", 1142319.0);
        adjustValues.setValue("adj3", 20457681.0);
        adjustValues.setValue("adj4", 10800000.0);
        adjustValues.setValue("adj5", 12500.0);
    }

    @Override
    public GeometryPath createPath() {

        // adj5 is bounded first because k1 feeds both k2, the upper limit for adj1, and k7; the
        // default 12500.0 lies between the limits 0.0 and 25000.0.
        double k1 = clamp(0.0, getAdjustValues().getValue("adj5"), 25000.0);
        double k2 = multiplyDivide(k1, 2.0, 1.0);
        // adj1 is clamped against k2 rather than a fixed number, so its allowed range moves with
        // adj5; moving this line above the k2 line would use k2 before it exists.
        double k3 = clamp(0.0, getAdjustValues().getValue("adj1"), k2);
        double k4 = clamp(1.0, getAdjustValues().getValue("adj3"), 21599999.0);
        double k5 = clamp(0.0, getAdjustValues().getValue("adj4"), 21599999.0);
        // k6 and k7 both start from the smaller of height and width, so they follow the shorter
        // side; k3 and k1 are the adjustment-based arguments, with 100000.0 as the third argument.
        double k6 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), k3, 100000.0);
        double k7 = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), k1, 100000.0);
        double k8 = multiplyDivide(k6, 1.0, 2.0);
        // k9 and k10 start from half the width and half the height and are passed to the first
        // arcTo; k11 and k12 take k6 off them and go to the second arcTo, and k13 and k14 add k8
        // back onto k11 and k12.
        double k9 = addSubtract(getContext().getSize().getWidth() / 2.0, k8, k7);
        double k10 = addSubtract(getContext().getSize().getHeight() / 2.0, k8, k7);
        double k11 = addSubtract(k9, 0.0, k6);
        double k12 = addSubtract(k10, 0.0, k6);
        double k13 = addSubtract(k11, k8, 0.0);
        double k14 = addSubtract(k12, k8, 0.0);
        // k15 to k20 locate a point from k13, k14 and the angle k4 taken from adj3, measured from
        // the centre of the size; k19 and k20 become the base for the end points k45/k46 and
        // k49/k50.
        double k15 = multiplyCos(k13, k4);
        double k16 = multiplySin(k14, k4);
        double k17 = multiplyCosRatio(k13, k16, k15);
        double k18 = multiplySinRatio(k14, k16, k15);
        double k19 = addSubtract(getContext().getSize().getWidth() / 2.0, k17, 0.0);
        double k20 = addSubtract(getContext().getSize().getHeight() / 2.0, k18, 0.0);
        double k21 = MathHelper.min(k11, k12);
        double k22 = multiplyDivide(k17, k17, 1.0);
        double k23 = multiplyDivide(k18, k18, 1.0);
        double k24 = multiplyDivide(k21, k21, 1.0);
        double k25 = addSubtract(k22, 0.0, k24);
        // k26 combines squares of k17, k18 and k21, the smaller inner value, into one angle
        // through radiansToAngle, so k21 must be known before this step.
        double k26 = radiansToAngle(1.0,
                addDivide(1.0,
                MathHelper.sqrt(addSubtract(1.0, 0.0,
                multiplyDivide(multiplyDivide(k25, addSubtract(k23, 0.0, k24), k22), 1.0, k23))), multiplyDivide(multiplyDivide(k25, 1.0, k17), 1.0, k18)));
        // k27 to k29 bring the angle relative to k4 into range using 21600000.0 and 10800000.0,
        // then take its absolute value; k29 becomes the upper limit for adj2.
        double k27 = addSubtract(selectIfPositive(k26, k26, addSubtract(k26, 21600000.0, 0.0)), 0.0, k4);
        double k28 = selectIfPositive(k27, k27, addSubtract(k27, 21600000.0, 0.0));
        double k29 = MathHelper.abs(selectIfPositive(addSubtract(k28, 0.0, 10800000.0), addSubtract(k28, 0.0, 21600000.0), k28));
        // k30 adds adj2, clamped to at most k29, onto k4, so adj2 shifts the angle away from adj3;
        // k30 then drives the tip k35/k36 and both end points around k19/k20.
        double k30 = addSubtract(k4, clamp(0.0, getAdjustValues().getValue("adj2"), k29), 0.0);
        double k31 = multiplyCos(k13, k30);
        double k32 = multiplySin(k14, k30);
        double k33 = multiplyCosRatio(k13, k32, k31);
        double k34 = multiplySinRatio(k14, k32, k31);
        double k35 = addSubtract(getContext().getSize().getWidth() / 2.0, k33, 0.0);
        double k36 = addSubtract(getContext().getSize().getHeight() / 2.0, k34, 0.0);
        // k37 to k42 give the start point of the outer arc from angle k5, which comes from adj4,
        // using the outer values k9 and k10.
        double k37 = multiplyCos(k9, k5);
        double k38 = multiplySin(k10, k5);
        double k39 = multiplyCosRatio(k9, k38, k37);
        double k40 = multiplySinRatio(k10, k38, k37);
        double k41 = addSubtract(getContext().getSize().getWidth() / 2.0, k39, 0.0);
        double k42 = addSubtract(getContext().getSize().getHeight() / 2.0, k40, 0.0);
        // Both offset pairs come from the same k7 and k30: k45/k46 passes them as the added
        // argument to k19/k20, while k49/k50 passes them as the subtracted one.
        double k43 = multiplySin(k7, k30);
        double k44 = multiplyCos(k7, k30);
        double k45 = addSubtract(k19, k43, 0.0);
        double k46 = addSubtract(k20, k44, 0.0);
        double k47 = multiplySin(k7, k30);
        double k48 = multiplyCos(k7, k30);
        double k49 = addSubtract(k19, 0.0, k47);
        double k50 = addSubtract(k20, 0.0, k48);
        double k51 = addSubtract(k49, 0.0, getContext().getSize().getWidth() / 2.0);
        double k52 = addSubtract(k50, 0.0, getContext().getSize().getHeight() / 2.0);
        double k53 = addSubtract(k45, 0.0, getContext().getSize().getWidth() / 2.0);
        double k54 = addSubtract(k46, 0.0, getContext().getSize().getHeight() / 2.0);
        // k51 to k87 take the segment from k49/k50 to k45/k46 relative to the centre and rescale
        // it by k55 over k9 and k10. Two candidate points come out, and k81 compares their hypot3
        // distances from k58/k59 to choose one, which is scaled back and shifted into k86/k87.
        double k55 = MathHelper.min(k9, k10);
        double k56 = multiplyDivide(k51, k55, k9);
        double k57 = multiplyDivide(k52, k55, k10);
        double k58 = multiplyDivide(k53, k55, k9);
        double k59 = multiplyDivide(k54, k55, k10);
        double k60 = addSubtract(k58, 0.0, k56);
        double k61 = addSubtract(k59, 0.0, k57);
        double k62 = hypot3(k60, k61, 0.0);
        double k63 = addSubtract(multiplyDivide(k56, k59, 1.0), 0.0, multiplyDivide(k58, k57, 1.0));
        double k64 = multiplyDivide(k55, k55, 1.0);
        double k65 = multiplyDivide(k62, k62, 1.0);
        // If the difference drops below zero, the max with 0.0 is what reaches sqrt instead.
        double k66 = MathHelper.sqrt(MathHelper.max(addSubtract(multiplyDivide(k64,
                k65, 1.0), 0.0, multiplyDivide(k63, k63, 1.0)), 0.0));
        // k67 is a sign taken from k61, and the inner calculation below reuses it, so both
        // candidate pairs are built with the same sign.
        double k67 = selectIfPositive(multiplyDivide(k61, -1.0, 1.0), -1.0, 1.0);
        double k68 = multiplyDivide(multiplyDivide(k67, k60, 1.0), k66, 1.0);
        double k69 = multiplyDivide(k63, k61, 1.0);
        double k70 = addDivide(k69, k68, k65);
        double k71 = multiplyDivide(addSubtract(k69, 0.0, k68), 1.0, k65);
        double k72 = multiplyDivide(MathHelper.abs(k61), k66, 1.0);
        double k73 = multiplyDivide(k63, k60, -1.0);
        double k74 = addDivide(k73, k72, k65);
        double k75 = multiplyDivide(addSubtract(k73, 0.0, k72), 1.0, k65);
        double k76 = addSubtract(k58, 0.0, k70);
        double k77 = addSubtract(k58, 0.0, k71);
        double k78 = addSubtract(k59, 0.0, k74);
        double k79 = addSubtract(k59, 0.0, k75);
        double k80 = hypot3(k76, k78, 0.0);
        double k81 = addSubtract(hypot3(k77, k79, 0.0), 0.0, k80);
        double k82 = selectIfPositive(k81, k70, k71);
        double k83 = selectIfPositive(k81, k74, k75);
        double k84 = multiplyDivide(k82, k9, k55);
        double k85 = multiplyDivide(k83, k10, k55);
        double k86 = addSubtract(getContext().getSize().getWidth() / 2.0, k84, 0.0);
        double k87 = addSubtract(getContext().getSize().getHeight() / 2.0, k85, 0.0);
        // k88 to k118 repeat the same steps with the inner values k11, k12 and k21, giving
        // k117/k118, where the inner arc begins.
        double k88 = multiplyDivide(k51, k21, k11);
        double k89 = multiplyDivide(k52, k21, k12);
        double k90 = multiplyDivide(k53, k21, k11);
        double k91 = multiplyDivide(k54, k21, k12);
        double k92 = addSubtract(k90, 0.0, k88);
        double k93 = addSubtract(k91, 0.0, k89);
        double k94 = hypot3(k92, k93, 0.0);
        double k95 = addSubtract(multiplyDivide(k88, k91, 1.0), 0.0, multiplyDivide(k90, k89, 1.0));
        double k96 = multiplyDivide(k21, k21, 1.0);
        double k97 = multiplyDivide(k94, k94, 1.0);
        double k98 = MathHelper.sqrt(MathHelper.max(addSubtract(multiplyDivide(k96,
                k97, 1.0), 0.0, multiplyDivide(k95, k95, 1.0)), 0.0));
        double k99 = multiplyDivide(multiplyDivide(k67, k92, 1.0), k98, 1.0);
        double k100 = multiplyDivide(k95, k93, 1.0);
        double k101 = addDivide(k100, k99, k97);
        double k102 = multiplyDivide(addSubtract(k100, 0.0, k99), 1.0, k97);
        double k103 = multiplyDivide(MathHelper.abs(k93), k98, 1.0);
        double k104 = multiplyDivide(k95, k92, -1.0);
        double k105 = addDivide(k104, k103, k97);
        double k106 = multiplyDivide(addSubtract(k104, 0.0, k103), 1.0, k97);
        double k107 = addSubtract(k88, 0.0, k101);
        double k108 = addSubtract(k88, 0.0, k102);
        double k109 = addSubtract(k89, 0.0, k105);
        double k110 = addSubtract(k89, 0.0, k106);
        double k111 = hypot3(k107, k109, 0.0);
        double k112 = addSubtract(hypot3(k108, k110, 0.0), 0.0, k111);
        double k113 = selectIfPositive(k112, k101, k102);
        double k114 = selectIfPositive(k112, k105, k106);
        double k115 = multiplyDivide(k113, k11, k21);
        double k116 = multiplyDivide(k114, k12, k21);
        double k117 = addSubtract(getContext().getSize().getWidth() / 2.0, k115, 0.0);
        double k118 = addSubtract(getContext().getSize().getHeight() / 2.0, k116, 0.0);
        // k119 to k122 turn k115/k116 into an angle, bring it into range with 21600000.0, and take
        // it from k5 to get the inner arc's second argument k122.
        double k119 = radiansToAngle(k115, k116);
        double k120 = selectIfPositive(k119, k119, addSubtract(k119, 21600000.0, 0.0));
        double k121 = addSubtract(k5, 0.0, k120);
        double k122 = selectIfPositive(k121, addSubtract(k121, 0.0, 21600000.0), k121);
        // k123 compares half the distance between the outer and inner crossing points with k7; its
        // sign decides, in k124 to k127, whether the straight segments use those crossing points
        // or the end points k45/k46 and k49/k50.
        double k123 = addSubtract(multiplyDivide(hypot3(addSubtract(k86, 0.0, k117), addSubtract(k87, 0.0, k118), 0.0), 1.0, 2.0), 0.0, k7);
        double k124 = selectIfPositive(k123, k86, k45);
        double k125 = selectIfPositive(k123, k87, k46);
        double k126 = selectIfPositive(k123, k117, k49);
        double k127 = selectIfPositive(k123, k118, k50);
        // k128 to k130 give the outer arc's second angle argument from the angle of k84/k85
        // relative to k5, brought into range with 21600000.0.
        double k128 = radiansToAngle(k84, k85);
        double k129 = addSubtract(selectIfPositive(k128, k128, addSubtract(k128, 21600000.0, 0.0)), 0.0, k5);
        double k130 = selectIfPositive(k129, k129, addSubtract(k129, 21600000.0, 0.0));
        double k131 = multiplyCos(k13, k5);
        double k132 = multiplySin(k14, k5);
        double k133 = multiplyCosRatio(k13, k132, k131);
        double k134 = multiplySinRatio(k14, k132, k131);
        addSubtract(getContext().getSize().getWidth() / 2.0, k133, 0.0);
        addSubtract(getContext().getSize().getHeight() / 2.0, k134, 0.0);
        addSubtract(k5, 0.0, 5400000.0);
        addSubtract(k30, 5400000.0, 0.0);
        addSubtract(k30, 10800000.0, 0.0);
        // k135 to k140 build the text rectangle from k9 and k10 with the fixed argument 2700000.0,
        // placed around the centre of the size.
        double k135 = multiplySin(k9, 2700000.0);
        double k136 = multiplyCos(k10, 2700000.0);
        double k137 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, k135);
        double k138 = addSubtract(getContext().getSize().getWidth() / 2.0, k135, 0.0);
        double k139 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, k136);
        double k140 = addSubtract(getContext().getSize().getHeight() / 2.0, k136, 0.0);
        GeometryPath dest = new GeometryPath(getContext());
        // Outline order: outer arc from k41/k42, then lines to k124/k125, the tip k35/k36,
        // k126/k127 and k117/k118, then the inner arc, then closePath.
        dest.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        dest.moveTo(k41, k42);
        dest.arcTo(k10, k9, k5, k130);
        dest.lineTo(k124, k125);
        dest.lineTo(k35, k36);
        dest.lineTo(k126, k127);
        dest.lineTo(k117, k118);
        dest.arcTo(k12, k11, k120, k122);
        dest.closePath();
        dest.setTextRect(new Rectangle3(k137, k139, k138, k140));
        return dest;
    }
}
