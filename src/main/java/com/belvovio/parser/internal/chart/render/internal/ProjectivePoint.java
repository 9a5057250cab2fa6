/*
 * Computes with elliptic curve points whose stored y is not the plain y coordinate, which
 * computeSlope derives, and whose single Z sits in zs[0]. add, doubleIt and multiply each return a
 * new ProjectivePoint, and multiply gives twice this point plus b. A point with x zero is special:
 * doubling it gives infinity, negate returns it unchanged, and add hands it to b.add(this).
 */
package com.belvovio.parser.internal.chart.render.internal;

final class ProjectivePoint extends ECPoint.ECPointBaseAlt {
    ProjectivePoint(ECCurve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    ProjectivePoint(ECCurve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public final FieldElement computeSlope() {

        FieldElement X1 = this.x,
                Y1 = this.y;

        if (this.isInfinity()
                || X1.isZero()) {
            return Y1;
        }

        // Derive the y coordinate from the stored x and y, then divide out Z
        FieldElement L1 = Y1.add(X1).multiply(X1);
        FieldElement Z1 = zs[0];
        if (!Z1.isOne()) {
            L1 = L1.divide(Z1);
        }
        return L1;
    }

    @Override
    protected final boolean isSingular() {
        // A zero raw x counts as not singular; otherwise the point is singular when raw y and raw
        // x differ as integers.
        FieldElement lhs = getRawX();
        if (lhs.isZero()) {
            return false;
        }

        FieldElement rhs = getRawY();
        return !rhs.toBigInteger().equals(lhs.toBigInteger());
    }

    @Override
    public final ECPoint add(ECPoint b) {
        FieldElement X1, Y1, Z1;
        FieldElement X2, Y2, Z2;
        FieldElement A, B, C, D;

        if (isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this;
        }

        ECCurve curve = getCurve();

        X1 = this.x;
        X2 = b.getRawX();

        // When this x is zero, both x zero gives infinity; otherwise the operands swap so that the
        // point with nonzero x receives the call.
        if (X1.isZero()) {
            if (X2.isZero()) {
                return curve.getInfinity();
            }

            return b.add(this);
        }

        Y1 = this.y;
        Z1 = zs[0];
        Y2 = b.getRawY();
        Z2 = b.getZ(0);

        boolean z1IsOne = Z1.isOne();
        // Each side is scaled by the other point's Z, skipped when that Z is one, which gives
        // comparable U1, S1, U2 and S2.
        FieldElement U2 = X2, S2 = Y2;
        if (!z1IsOne) {
            U2 = U2.multiply(Z1);
            S2 = S2.multiply(Z1);
        }

        boolean z2IsOne = Z2.isOne();
        FieldElement U1 = X1, S1 = Y1;
        if (!z2IsOne) {
            U1 = U1.multiply(Z2);
            S1 = S1.multiply(Z2);
        }

        A = S1.add(S2);
        B = U1.add(U2);

        // add serves as subtraction here: B zero means equal x, and then A zero means the same
        // point, which is doubled, while a nonzero A gives infinity.
        if (B.isZero()) {
            if (A.isZero()) {
                return this.doubleIt();
            }

            return curve.getInfinity();
        }

        FieldElement X3, Y3, Z3;

        // When b has x zero, this point is normalized and the result is computed in affine terms,
        // so Z3 is one.
        if (X2.isZero()) {
            ECPoint n = this.normalize();
            FieldElement XN = n.getXCoord();
            FieldElement LN = n.computeSlope();

            D = LN.add(Y2).divide(XN);

            X3 = D.square().add(D).add(XN);
            // A zero x3 yields a point whose y is the curve's zero.
            if (X3.isZero()) {
                return new ProjectivePoint(curve, X3, curve.getZero());
            }

            FieldElement YN = D.multiply(XN.add(X3)).add(X3).add(LN);
            Y3 = YN.divide(X3).add(X3);
            Z3 = curve.fromBigInteger(ECConstants.ONE);
        } else {
            B = B.square();
            C = A.multiply(U1);
            D = A.multiply(U2);
            X3 = C.multiply(D);
            if (X3.isZero()) {
                return new ProjectivePoint(curve, X3, curve.getZero());
            }

            FieldElement E = A.multiply(B);
            // Z3 ends as A times B squared times each Z that is not one.
            if (!z2IsOne) {
                E = E.multiply(Z2);
            }

            Y3 = D.add(B).multiplyPlusProduct(E, Y1.add(Z1));
            Z3 = E;
            if (!z1IsOne) {
                Z3 = Z3.multiply(Z1);
            }
        }

        return new ProjectivePoint(curve, X3, Y3, new FieldElement[] {Z3});
    }

    @Override
    public final ECPoint doubleIt() {
        FieldElement D;
        FieldElement E, F;
        FieldElement X3, Y3, Z3;

        if (isInfinity()) {
            return this;
        }

        ECCurve curve = getCurve();

        FieldElement X1 = this.x,
                Y1 = this.y;

        if (X1.isZero()) {
            return curve.getInfinity();
        }

        FieldElement Z1 = zs[0];
        boolean z1IsOne = Z1.isOne();

        // When Z1 is one, Z1sq and F are Z1 itself, which saves two squarings.
        FieldElement Z1sq = z1IsOne ? Z1 : Z1.square();

        if (z1IsOne) {
            D = Y1.square().add(Y1);
        } else {
            // (Y1 + Z1) times Y1 equals Y1 squared plus Y1 times Z1, which the Z-one branch
            // reduces to Y1 squared plus Y1.
            D = Y1.add(Z1).multiply(Y1);
        }

        if (D.isZero()) {
            return new ProjectivePoint(curve, D, curve.getZero());
        }

        X3 = D.square();
        Z3 = z1IsOne ? D : D.multiply(Z1sq);

        E = Y1.add(X1).square();
        F = z1IsOne ? Z1 : Z1sq.square();

        Y3 = E.add(D).add(Z1sq).multiply(E).add(F).add(X3).add(Z3);

        return new ProjectivePoint(curve, X3, Y3, new FieldElement[] { Z3 });
    }

    /**
     * Returns twice this point plus b, falling back to doubleIt().add(b) unless b has a nonzero x
     * and a Z of one.
     */
    @Override
    public final ECPoint multiply(ECPoint b) {
        if (isInfinity()) {
            return b;
        }

        if (b.isInfinity()) {
            return this.doubleIt();
        }

        ECCurve curve = getCurve();

        FieldElement X1 = this.x;
        if (X1.isZero()) {
            return b;
        }

        FieldElement X2 = b.getRawX(), Z2 = b.getZ(0);
        if (X2.isZero() || !Z2.isOne()) {
            return this.doubleIt().add(b);
        }

        FieldElement Y1 = this.y, Z1 = zs[0];
        FieldElement Y2 = b.getRawY();

        // T1, T2 and T3 are the squares of X1, Y1 and Z1, and T4 is Y1 squared plus Y1 times Z1.
        FieldElement T1 = X1.square();
        FieldElement T2 = Y1.square();
        FieldElement T3 = Z1.square();
        FieldElement T4 = T2.add(Y1.multiply(Z1));

        FieldElement Y2plus1 = Y2.addOne();
        FieldElement A = Y2plus1.multiply(T3).add(T2).multiplyPlusProduct(T4, T1, T3);
        FieldElement X2Z1sq = X2.multiply(T3);
        FieldElement B = X2Z1sq.add(T4).square();

        // B zero with A zero returns b doubled; B zero alone gives infinity.
        if (B.isZero()) {
            if (A.isZero()) {
                return b.doubleIt();
            }

            return curve.getInfinity();
        }

        if (A.isZero()) {
            return new ProjectivePoint(curve, A, curve.getZero());
        }

        FieldElement X3 = A.square().multiply(X2Z1sq);
        FieldElement Z3 = A.multiply(B).multiply(T3);
        FieldElement Y3 = A.add(B).square().multiplyPlusProduct(T4, Y2plus1, Z3);
        return new ProjectivePoint(curve, X3, Y3, new FieldElement[] { Z3 });
    }

    @Override
    public final ECPoint negate() {
        if (isInfinity()) {
            return this;
        }

        FieldElement X1 = this.x;
        if (X1.isZero()) {
            return this;
        }

        FieldElement Z1 = zs[0];
        // Negation adds Z1 to the stored y and keeps x and the same zs array.
        return new ProjectivePoint(curve, X1, this.y.add(Z1), new FieldElement[] { Z1 });
    }
}
