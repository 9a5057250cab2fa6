/*
 * Converts two sets of flat coordinate arrays into point lists, one OperandList per inner array.
 * Each inner array is read as x, y pairs, and the values of operands1 become FirstCurvePoint
 * objects while those of operands2 become SecondCurvePoint objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class CurveSegmentTable implements CurveProvider {
    private OperandList[] firstCurves;
    private OperandList[] secondCurves;

    public CurveSegmentTable(double[][] operands1, double[][] operands2) {
        this.firstCurves = new OperandList[operands1.length];
        this.secondCurves = new OperandList[operands2.length];
        for (int idx = 0; idx < operands1.length; idx++) {
            this.firstCurves[idx] = new OperandList();
            for (int ptIdx = 0; ptIdx < operands1[idx].length; ptIdx++) {
                // The index moves forward twice per pass, once here and once in the loop header,
                // so {1, 2, 3, 4} gives the points (1, 2) and (3, 4). An inner array of odd length
                // runs past its end and throws.
                this.firstCurves[idx].add(new FirstCurvePoint(operands1[idx][ptIdx], operands1[idx][++ptIdx]));
            }
        }

        for (int idx = 0; idx < operands2.length; idx++) {
            this.secondCurves[idx] = new OperandList();
            for (int ptIdx = 0; ptIdx < operands2[idx].length; ptIdx++) {
                this.secondCurves[idx].add(new SecondCurvePoint(operands2[idx][ptIdx], operands2[idx][++ptIdx]));
            }
        }
    }
}
