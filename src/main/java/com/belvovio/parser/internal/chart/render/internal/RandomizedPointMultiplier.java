/*
 * Multiplies an elliptic-curve point by a scalar. The randomizer splits the scalar into two parts,
 * and both parts go with the point and the randomizer's point map into a single multiply-and-add.
 * The constructor fixes one curve. Each multiplication rejects points on any other curve and first
 * reduces oversized scalars.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.math.BigInteger;

public final class RandomizedPointMultiplier extends EcMultiplier {

    private ECCurve curve;
    private EcRandomizer randomizer;

    public RandomizedPointMultiplier(ECCurve curve, EcRandomizer randomizer) {
        // multiplyPoint reduces scalars using the group order, so a curve without one is refused
        // here.
        if (curve.getOrder() == null) {
            throw new IllegalArgumentException("Need curve with known group order");
        }
        this.curve = curve;
        this.randomizer = randomizer;
    }

    @Override
    protected final ECPoint multiplyPoint(ECPoint eCPoint, BigInteger bigInteger) {
        ECCurve pointCurve = eCPoint.getCurve();
        if (!curve.equalsCurve(pointCurve)) {
            throw new IllegalStateException();
        }
        BigInteger t = pointCurve.getOrder();
        // Scalars at or above the order are reduced modulo order times cofactor; e.g. with order 7
        // and cofactor 4, a scalar of 30 becomes 30 mod 28 = 2. Smaller scalars pass on unchanged.
        if (bigInteger.compareTo(t) >= 0) {
            bigInteger = bigInteger.mod(t.multiply(pointCurve.getCofactor()));
        }

        // Split the scalar into two parts and combine them with the point map
        BigInteger[] parts;
        BigInteger k0 = (parts = randomizer.decompose(bigInteger))[0];
        BigInteger k1 = parts[1];
        return EcPointMath.multiplyAndAdd(eCPoint, k0, randomizer.getPointMap(), k1);
    }
}
