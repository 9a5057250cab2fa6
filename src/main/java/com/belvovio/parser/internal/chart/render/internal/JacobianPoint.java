/*
 * Adds, doubles and negates elliptic curve points in Jacobian form, with each coordinate an
 * eight-word int array inside an IntFieldElement and the single Z kept in zs[0]. add and doubleIt
 * do their work through NatOps and FieldOps on scratch arrays and return a new JacobianPoint.
 * multiply and triple are built as doubleIt().add(...). Infinity is handled before any arithmetic,
 * and a Z of one skips the scaling multiplications.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class JacobianPoint extends ECPoint.ECPointBase {
    JacobianPoint(ECCurve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    JacobianPoint(ECCurve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public final ECPoint add(ECPoint b) {
        if (isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this;
        }
        // This identity check is only a shortcut; an equal but distinct point still reaches
        // doubleIt later, when both differences are zero.
        if (this == b) {
            return doubleIt();
        }

        ECCurve curve = getCurve();

        IntFieldElement X1 = (IntFieldElement) this.x;
        IntFieldElement Y1 = (IntFieldElement) this.y;

        IntFieldElement X2 = (IntFieldElement) b.getXCoord();
        // b's coordinates are cast to IntFieldElement, so b must hold that type; Y2 comes from
        // b.computeSlope().
        IntFieldElement Y2 = (IntFieldElement) b.computeSlope();

        IntFieldElement Z1 = (IntFieldElement) zs[0];
        IntFieldElement Z2 = (IntFieldElement) b.getZ(0);

        int c;
        int[] tt1 = new int[16];
        int[] t2 = new int[8], t3 = new int[8], t4 = new int[8];

        int[] Y1Z2Squared, Y1Zcubed, X1Z2Squared, X2Zsquared;

        // Each side is scaled by the other point's Z unless that Z is one
        boolean z1One, z2One;
        // With Z1 equal to one, b's arrays are used directly; later steps write only to scratch
        // and fresh arrays, so b is not changed.
        if (z1One = Z1.isOne()) {
            X2Zsquared = X2.values;
            Y1Zcubed = Y2.values;
        } else {
            Y1Zcubed = t3;
            NatOps.square(Z1.values, Y1Zcubed);

            X2Zsquared = t2;
            NatOps.multiply(Y1Zcubed, X2.values, X2Zsquared);

            // Y1Zcubed holds Z1 squared while it scales X2, and only afterwards becomes Z1 cubed
            // times Y2.
            NatOps.multiply(Y1Zcubed, Z1.values, Y1Zcubed);
            NatOps.multiply(Y1Zcubed, Y2.values, Y1Zcubed);
        }

        if (z2One = Z2.isOne()) {
            X1Z2Squared = X1.values;
            Y1Z2Squared = Y1.values;
        } else {
            Y1Z2Squared = t4;
            NatOps.square(Z2.values, Y1Z2Squared);

            X1Z2Squared = tt1;
            NatOps.multiply(Y1Z2Squared, X1.values, X1Z2Squared);

            NatOps.multiply(Y1Z2Squared, Z2.values, Y1Z2Squared);
            NatOps.multiply(Y1Z2Squared, Y1.values, Y1Z2Squared);
        }

        int[] X1subX2 = new int[8];
        // This must run before t2 is reused as Y1subY2, because X2Zsquared may be t2.
        NatOps.subtract(X1Z2Squared, X2Zsquared, X1subX2);

        int[] Y1subY2 = t2;
        NatOps.subtract(Y1Z2Squared, Y1Zcubed, Y1subY2);

        // Equal x with equal y is the same point, so it is doubled; equal x with different y means
        // opposite points, which sum to infinity.
        if (FieldOps.isZero(X1subX2)) {
            if (FieldOps.isZero(Y1subY2)) {
                return doubleIt();
            }

            return curve.getInfinity();
        }

        int[] X1addX2 = t3;
        NatOps.square(X1subX2, X1addX2);

        int[] t25 = new int[8];
        NatOps.multiply(t3, X1subX2, t25);

        int[] t6 = t3;
        // X1Z2Squared may live in tt1, so it is read here before FieldOps.mul overwrites tt1.
        NatOps.multiply(t3, X1Z2Squared, t6);

        NatOps.reduce(t25, t25);

        FieldOps.mul(Y1Z2Squared, t25, tt1);

        c = FieldOps.mulAddTo(t6, t6, t25);
        NatOps.multWord(c, t25);

        // X3 reuses t4, whose Y1Z2Squared value was last read by FieldOps.mul above.
        IntFieldElement X3 = new IntFieldElement(t4);
        NatOps.square(Y1subY2, X3.values);
        NatOps.subtract(X3.values, t25, X3.values);

        IntFieldElement Y3 = new IntFieldElement(t25);
        NatOps.subtract(t6, X3.values, Y3.values);
        NatOps.multiplyAlt(Y3.values, Y1subY2, tt1);
        NatOps.copy(tt1, Y3.values);

        // Z3 is the x difference times each Z that is not one.
        IntFieldElement Z3 = new IntFieldElement(X1subX2);
        if (!z1One) {
            NatOps.multiply(Z3.values, Z1.values, Z3.values);
        }
        if (!z2One) {
            NatOps.multiply(Z3.values, Z2.values, Z3.values);
        }

        return new JacobianPoint(curve, X3, Y3, new FieldElement[]{Z3});
    }

    @Override
    public final ECPoint doubleIt() {
        if (isInfinity()) {
            return this;
        }

        ECCurve curve = getCurve();

        IntFieldElement X1 = (IntFieldElement) this.x;
        IntFieldElement Y1 = (IntFieldElement) this.y;
        if (Y1.isZero()) {
            return curve.getInfinity();
        }

        IntFieldElement Z1 = (IntFieldElement) zs[0];

        int[] T = new int[8], M = new int[8], t1 = new int[8], t2 = new int[8];

        // Special case: Z1 is one.
        boolean Z1IsOne = Z1.isOne();
        // A Z1 of one has a square of one, so Z1.values is reused and t2 stays unused at this
        // point.
        int[] Z1Squared = Z1.values;
        if (!Z1IsOne) {
            Z1Squared = t2;
            NatOps.square(Z1.values, Z1Squared);
        }

        NatOps.subtract(X1.values, Z1Squared, t1);

        int[] t4 = T;

        NatOps.square(Y1.values, t4);

        int[] t5 = M;
        NatOps.square(t4, t5);

        NatOps.add(X1.values, Z1Squared, t2);
        NatOps.multiply(t2, t1, t2);

        int c = FieldOps.mulAddTo(t2, t2, t2);
        NatOps.multWord(c, t2);

        NatOps.multiply(t4, X1.values, t4);
        // The two-bit shift multiplies X1 times Y1 squared by four, and the word shifted out goes
        // to multWord.
        c = NatMath.shiftUpBits(8, t4, 2, 0);
        NatOps.multWord(c, t4);

        c = NatMath.mulWordAddTo(8, t5, 3, 0, t1);
        NatOps.multWord(c, t1);

        IntFieldElement X3 = new IntFieldElement(t5);
        NatOps.square(t2, X3.values);
        NatOps.subtract(X3.values, t4, X3.values);
        NatOps.subtract(X3.values, t4, X3.values);

        IntFieldElement Y3 = new IntFieldElement(t4);
        NatOps.subtract(t4, X3.values, Y3.values);

        NatOps.multiply(Y3.values, t2, Y3.values);
        NatOps.subtract(Y3.values, t1, Y3.values);

        IntFieldElement Z3 = new IntFieldElement(t2);
        NatOps.negate(Y1.values, Z3.values);

        if (!Z1IsOne) {
            NatOps.multiply(Z3.values, Z1.values, Z3.values);
        }

        return new JacobianPoint(curve, X3, Y3, new FieldElement[]{Z3});
    }

    /**
     * Computes twice this point plus b; when b is the same object, it goes to triple.
     */
    @Override
    public final ECPoint multiply(ECPoint b) {
        if (this == b) {
            return triple();
        }

        if (isInfinity()) {
            return b;
        }

        if (b.isInfinity()) {
            return doubleIt();
        }

        FieldElement B1 = this.y;
        // Doubling a point with zero y gives infinity, which leaves just b.
        if (B1.isZero()) {
            return b;
        }

        return doubleIt().add(b);
    }

    @Override
    public final ECPoint triple() {
        if (isInfinity()) {
            return this;
        }

        FieldElement y = this.y;
        if (y.isZero()) {
            return this;
        }

        return doubleIt().add(this);
    }

    @Override
    public final ECPoint negate() {
        // Only y is negated; x and the same zs array are passed on.
        return isInfinity() ? this : new JacobianPoint(curve, x, y.negate(), zs);
    }
}
