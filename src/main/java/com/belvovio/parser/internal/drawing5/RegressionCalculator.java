/*
 * Fits ordinary least-squares linear regressions and returns coefficients plus fit statistics in a
 * five-row array. fitWithIntercept centers the data on column means, builds the normal equations
 * and solves them with solve, then measures the fit against the mean of Y and takes standard
 * errors from invert applied to the transpose-times-self product of a design matrix with a leading
 * ones column. fitThroughOrigin uses sums about zero and inverts those directly. Both take knownX
 * as one row per observation and put the slope of the last X column first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.common.api.drawing5.ms.System.MathHelper;

/// <summary>
/// Provides functionality to perform Linear Regression Analysis.
/// </summary>
class RegressionCalculator {
    /// <summary>
    /// Fits that Y-intercept of the regression line
    /// </summary>
    /// <param name="knownY">array of dependent variable values</param>
    /// <param name="knownX">array of arrays of independent variable values</param>
    /// <returns>Array of regression parameter values.</returns>
    static double[][] fitWithIntercept(double[] knownY, double[][] knownX) {
        // Row 0 holds slopes (last X column first) then the intercept; row 1 their standard errors
        // in the same order; row 2 r-squared and the standard error of estimate; row 3 the F
        // statistic and the degrees of freedom used for the residual mean square; row 4 the
        // regression and residual sums of squares. Cells never set stay 0.
        double[][] parameters = new double[5][]; // final result
        int numOfData1 = knownY.length;
        // The column count comes from the first row, so knownX must not be empty and each row must
        // have at least that many entries.
        int numOfIndep = knownX[0].length;

        double residualSumOfSquares = 0;
        double regressionSumOfSquares = 0;

        double y = 0;
        for (int i = 0; i < parameters.length; ++i)
            parameters[i] = new double[numOfIndep + 1];

        double[] avgOfIndep = new double[numOfIndep];
        // calculating the average of independent variable data
        for (int i = 0; i < numOfIndep; ++i) {
            y = 0;
            for (int j = 0; j < numOfData1; ++j)
                y += knownX[j][i];
            avgOfIndep[i] = y / numOfData1;
        }
        // calculating the average of dependent variable data
        y = 0;
        for (int j = 0; j < numOfData1; ++j)
            y += knownY[j];
        double avgOfDep = y / numOfData1;

        // x2 is the centered cross-product matrix: entry (i, j) sums (x_i - mean_i)(x_j - mean_j)
        // over all observations.
        double[][] x2 = new double[numOfIndep][];

        for (int i = 0; i < numOfIndep; ++i) {
            x2[i] = new double[numOfIndep];

            for (int j = 0; j < numOfIndep; ++j) {
                y = 0;
                for (int k = 0; k < numOfData1; ++k)
                    y += (knownX[k][i] - avgOfIndep[i]) * (knownX[k][j] - avgOfIndep[j]);

                x2[i][j] = y;
            }
        }

        // x3 sums centered X times centered Y per column; x2 and x3 together form the normal
        // equations for the slopes.
        double[] x3 = new double[numOfIndep];
        for (int i = 0; i < numOfIndep; ++i) {
            y = 0;
            x3[i] = 0;
            for (int j = 0; j < numOfData1; ++j) {
                y = (knownX[j][i] - avgOfIndep[i]) * (knownY[j] - avgOfDep);
                x3[i] += y;
            }
        }

        // creating an augmental matrix
        double[][] matrix = new double[numOfIndep][];

        for (int i = 0; i < numOfIndep; ++i) {
            matrix[i] = new double[numOfIndep + 1];
            for (int j = 0; j < numOfIndep; ++j) matrix[i][j] = x2[i][j];

            matrix[i][numOfIndep] = x3[i];
        }

        // solving equations and geting the slopes
        double[] beta = solve(matrix);
        // rankDef counts trailing zero slopes; solve returns 0 for a column whose pivot fell below
        // its tolerance, so such columns are treated as dropped and each gives a degree of freedom
        // back.
        int rankDef = 0;

        for (int i = beta.length - 1; i >= 0; --i) {
            if (beta[i] == 0)
                rankDef++;
            else
                break;

        }

        // calculating y-Intercept
        double b = avgOfDep;

        // Intercept is the mean of Y minus each slope times its column mean; with x = {1, 2, 3}
        // and y = {1, 3, 2}, x2 = 2, x3 = 1, the slope is 0.5 and the intercept 2 - 0.5 * 2 = 1.
        for (int i = 0; i < avgOfIndep.length; ++i) {
            b -= (beta[i] * avgOfIndep[i]);
        }

        // adding y-Intercept to the result

        for (int j = 0; j < numOfIndep; ++j)
            parameters[0][j] = beta[numOfIndep - j - 1];

        parameters[0][numOfIndep] = b;

        // When every slope is zero, for example because all X columns are constant, the statistics
        // get fixed values, with NaN for F, instead of being computed.
        if (rankDef == beta.length) {
            for (int i = 0; i < numOfIndep; i++) parameters[1][i] = 0;
            parameters[2][0] = 1;
            parameters[2][1] = 0;

            parameters[3][0] = Double.NaN;
            parameters[3][1] = numOfData1 - numOfIndep;
            parameters[4][0] = 0;
            parameters[4][1] = 0;

            return parameters;
        }

        // calculating predicted results
        double[] f = new double[numOfData1];
        for (int j = 0; j < numOfData1; ++j) {
            f[j] = 0;
            for (int k = 0; k < numOfIndep; ++k) {
                double m = parameters[0][numOfIndep - k - 1];
                f[j] += (m * knownX[j][k]);
            }
            f[j] += parameters[0][numOfIndep];

        }

        // calculating residual sum of squares and regression sum of squares
        for (int i = 0; i < numOfData1; ++i) {
            residualSumOfSquares += (knownY[i] - f[i]) * (knownY[i] - f[i]);
            regressionSumOfSquares += (avgOfDep - f[i]) * (avgOfDep - f[i]);
        }

        // calculating regression degrees of freedom
        double regressionDegreesOfFreedom = numOfData1 - numOfIndep - 1 + rankDef;

        // calculating residual mean square (mean square error)
        double residualMeanSquare = residualSumOfSquares / regressionDegreesOfFreedom;
        // Degrees of freedom are n - k - 1 plus dropped columns; in the example, predictions 1.5,
        // 2 and 2.5 give residual sum 1.5, regression sum 0.5 and 3 - 1 - 1 = 1 degree, so the
        // residual mean square is 1.5. With zero degrees this division yields NaN or infinity,
        // which flows into every later statistic.
        double mse = MathHelper.sqrt(residualMeanSquare);

        // calculating standard error of regression (standard error of estimate)
        parameters[2][1] = mse;

        // Design matrix: a ones column followed by the X columns, so index 0 of the inverted
        // product belongs to the intercept.
        double[][] augmentedTemp = new double[knownX.length][];
        for (int i = 0; i < knownX.length; i++) {
            augmentedTemp[i] = new double[knownX[i].length + 1];

            for (int j = 0; j < knownX[i].length + 1; j++) {
                if (j == 0)
                    augmentedTemp[i][j] = 1;
                else
                    augmentedTemp[i][j] = knownX[i][j - 1];
            }
        }
        // invert returns null on an exactly zero pivot, in which case the standard errors are
        // left at zero.
        double[][] multiply2 = invert(multiply(transpose(augmentedTemp), augmentedTemp));
        if (multiply2 != null)
        for (int i = 0; i < multiply2.length; i++) {
            for (int j = 0; j < multiply2[i].length; j++)
                if (i == j) {
                    double se = MathHelper.sqrt(multiply2[i][j] * residualMeanSquare);
                    // Index i maps to multiply2.length - i - 1, sending the intercept (i = 0) to
                    // the last slot and column k (i = k + 1) to the position of k's slope in row
                    // 0.
                    parameters[1][multiply2.length - i - 1] = se;
                }
        }

        // calculating F-test statistics
        parameters[3][0] = regressionSumOfSquares / (numOfIndep - rankDef) / residualMeanSquare;
        parameters[3][1] = regressionDegreesOfFreedom;

        // storing regression and residual sums of squares
        parameters[4][0] = regressionSumOfSquares;
        parameters[4][1] = residualSumOfSquares;

        // calculating r-squared value
        parameters[2][0] = regressionSumOfSquares / (regressionSumOfSquares + residualSumOfSquares);

        // In the example r-squared is 0.5 / (0.5 + 1.5) = 0.25 and F is 0.5 / 1 / 1.5, about
        // 0.333.
        return parameters;
    }

        /// <summary>
        /// Fits that Y-intercept is zero
        /// </summary>
        /// <param name="knownY">array of dependent variable values</param>
        /// <param name="knownX">array of arrays of independent variable values</param>
        /// <returns>Array of regression parameter values.</returns>

    static double[][] fitThroughOrigin(double[] knownY, double[][] knownX) {
        // Same five-row layout as fitWithIntercept with the intercept slot fixed at 0; sums are
        // taken about zero rather than about the means, and no columns are treated as dropped.
        double[][] m = new double[5][]; // final result
        int numOfData = knownY.length;
        int numOfIndep = knownX[0].length;

        double residualSumOfSquares = 0;
        double regressionSumOfSquares = 0;

        double y = 0;
        for (int i = 0; i < m.length; ++i)
            m[i] = new double[numOfIndep + 1];

        double[] avgOfIndep = new double[numOfIndep];
        // calculating the average of independent variable data
        for (int i = 0; i < numOfIndep; ++i) {
            y = 0;
            for (int j = 0; j < numOfData; ++j)
                y += knownX[j][i];
            avgOfIndep[i] = y / numOfData;
        }

        // x2 is the raw cross-product matrix, entry (i, j) summing x_i * x_j over all
        // observations; x3 below holds the matching X times Y sums.
        double[][] x2 = new double[numOfIndep][];

        for (int i = 0; i < numOfIndep; ++i) {
            x2[i] = new double[numOfIndep];

            for (int j = 0; j < numOfIndep; ++j) {
                y = 0;
                for (int k = 0; k < numOfData; ++k)
                    y += knownX[k][j] * knownX[k][i];

                x2[i][j] = y;
            }
        }

        double[] x3 = new double[numOfIndep];
        for (int i = 0; i < numOfIndep; ++i) {
            y = 0;
            x3[i] = 0;
            for (int j = 0; j < numOfData; ++j) {
                y = knownY[j] * knownX[j][i];
                x3[i] += y;
            }
        }

        // creating an augmental matrix
        double[][] matrix = new double[numOfIndep][];

        for (int i = 0; i < numOfIndep; ++i) {
            matrix[i] = new double[numOfIndep + 1];
            for (int j = 0; j < numOfIndep; ++j) matrix[i][j] = x2[i][j];

            matrix[i][numOfIndep] = x3[i];
        }

        // solving equations and geting the slopes
        double[] beta = solve(matrix);

        // calculating y-Intercept
        double b = 0;

        // adding y-Intercept to the result
        for (int i = 0; i < numOfIndep; ++i)
            m[0][i] = beta[numOfIndep - i - 1];

        m[0][numOfIndep] = b;

        // calculating predicted results
        double[] f = new double[numOfData];
        for (int i = 0; i < numOfData; ++i) {
            f[i] = 0;
            for (int j = 0; j < numOfIndep; ++j) {
                double xi = m[0][numOfIndep - j - 1];
                f[i] += (xi * knownX[i][j]);
            }
            f[i] += m[0][numOfIndep];

        }

        // calculating residual sum of squares and regression sum of squares
        for (int i = 0; i < numOfData; ++i) {
            residualSumOfSquares += (knownY[i] - f[i]) * (knownY[i] - f[i]);
            // The regression sum of squares is measured from zero, not from the mean of Y.
            regressionSumOfSquares += f[i] * f[i];
        }

        // calculating regression degrees of freedom
        double regressionDegreesOfFreedom = numOfData - numOfIndep;

        // calculating residual mean square (mean square error)
        double residualMeanSquare = residualSumOfSquares / regressionDegreesOfFreedom;
        // Degrees of freedom are n - k. Example: x = {1, 2}, y = {2, 3} gives slope 8 / 5 = 1.6,
        // predictions 1.6 and 3.2, residual sum 0.2, regression sum 12.8 and 1 degree of freedom.
        double mse = MathHelper.sqrt(residualMeanSquare);

        // calculating standard error of regression (standard error of estimate)
        m[2][1] = mse;

        // x2 already holds XᵀX for the data.
        double[][] multiply2 = invert(x2);
        // Same diagonal-to-standard-error mapping as the intercept fit, here over k entries, so
        // the intercept slot keeps its 0.
        if (multiply2 != null)
        for (int i = 0; i < multiply2.length; i++) {
            for (int j = 0; j < multiply2[i].length; j++)
                if (i == j) {
                    double se = MathHelper.sqrt(multiply2[i][j] * residualMeanSquare);
                    m[1][multiply2.length - i - 1] = se;
                }
        }

        // calculating F-test statistics
        m[3][0] = regressionSumOfSquares / numOfIndep / residualMeanSquare;
        m[3][1] = regressionDegreesOfFreedom;

        // storing regression and residual sums of squares
        m[4][0] = regressionSumOfSquares;
        m[4][1] = residualSumOfSquares;

        // calculating r-squared value
        m[2][0] = regressionSumOfSquares / (regressionSumOfSquares + residualSumOfSquares);

        // Example continued: r-squared 12.8 / 13, about 0.985, and F 12.8 / 1 / 0.2 = 64.
        return m;
    }

        /// <summary>
        /// Solves the acquired linear equations
        /// </summary>
        /// <param name="matrix">array of linear equations</param>
        /// <returns>roots of equations.</returns>
    private static double[] solve(double[][] matrix) {
        // Gaussian elimination with partial pivoting on an augmented matrix of k rows and k + 1
        // columns, done in place on the caller's array, then back substitution returning the k
        // roots.
        if (matrix == null)
            return null;

        int rows = matrix.length;
        int columns = matrix[0].length;
        int i, i2, j;
        double xmax, a, rowMult2;

        double[] roots = new double[rows];
        // Entries and pivots whose magnitude falls under this tolerance are treated as exact
        // zeros.
        double Tolerance = 5e-14;

        for (i = 0; i < rows; i++) {

            // Picks the row at or below i with the largest magnitude in column i; on ties the
            // earlier row is kept.
            i2 = i;
            xmax = matrix[i][i];
            for (j = i + 1; j < rows; j++) {
                a = matrix[j][i];
                if (MathHelper.abs(xmax) < MathHelper.abs(a)) {
                    xmax = matrix[j][i];
                    i2 = j;
                }
            }

            // swaping
            if (i != i2) {
                for (j = 0; j < columns; j++) {
                    a = matrix[i][j];
                    matrix[i][j] = matrix[i2][j];
                    matrix[i2][j] = a;
                }
            }

            // elimination
            for (j = i + 1; j < rows; j++) {
                // xmax is the pivot after the swap and has the largest magnitude in its column, so
                // it is nonzero whenever an entry below it is nonzero.
                if (matrix[j][i] != 0) {
                    rowMult2 = -(matrix[j][i] / xmax);
                    for (int k = i; k < columns; k++) {
                        matrix[j][k] += (matrix[i][k] * rowMult2);
                        // Snapping round-off residue to 0 lets a dependent row show up as a zero
                        // pivot during back substitution.
                        if (MathHelper.abs(matrix[j][k]) < Tolerance) matrix[j][k] = 0;
                    }
                }
            }
        }


        // finding the roots of the equation
        for (i = rows - 1; i >= 0; i--) {

            if (i == rows - 1) {
                if (MathHelper.abs(matrix[i][i]) < Tolerance) {
                    roots[i] = 0;
                } else
                    roots[i] = (matrix[i][columns - 1] / matrix[i][i]);

            } else if (MathHelper.abs(matrix[i][i]) < Tolerance) {
                // A negligible pivot gives a root of 0, which drops that column from the fit;
                // fitWithIntercept counts trailing zero roots as rank deficiency.
                roots[i] = 0;
            } else {
                double sum = 0;

                for (j = i + 1; j < columns - 1; j++)
                    sum += (matrix[i][j] * roots[j]);

                roots[i] = ((matrix[i][columns - 1]) - sum) / matrix[i][i];
            }
        }

        return roots;
    }

    /**
     * Gauss-Jordan inversion of a square matrix: the input is copied beside an identity block,
     * reduced downward with partial pivoting, then upward, each row is divided by its diagonal,
     * and the right half is returned. The input array is not modified; null comes back when a
     * checked pivot is exactly 0.
     */
    static double[][] invert(double[][] mtx) {
        double[][] matrix = new double[mtx.length][];
        for (int i = 0; i < matrix.length; i++) {
            // Each row is twice the column count wide, with the identity in the right half; for a
            // 2x2 input row 0 starts as [a, b, 1, 0].
            matrix[i] = new double[mtx[0].length + mtx[0].length];
            for (int j = 0; j < matrix[i].length; j++) {
                if (j < mtx[0].length)
                    matrix[i][j] = mtx[i][j];
                else
                    if (j == i + mtx[0].length)
                        matrix[i][j] = 1;
            }
        }

        int n = matrix.length, m = matrix[0].length;

        double element;

        int i = 1;
        // i is 1-based here: step i pivots on column i - 1 and clears that column from every lower
        // row.
        do {

            int irow = i - 1;
            double temp = MathHelper.abs(matrix[irow][irow]);
            int pivotRowM = i - 1;

            for (irow = i - 1; irow < n; irow++) {
                if (MathHelper.abs(matrix[irow][i - 1]) > temp) {
                    temp = MathHelper.abs(matrix[irow][i - 1]);
                    pivotRowM = irow;
                }
            }

            if (pivotRowM != i - 1) {
                for (int j = 0; j < m; j++) {
                    temp = matrix[i - 1][j];
                    matrix[i - 1][j] = matrix[pivotRowM][j];
                    matrix[pivotRowM][j] = temp;
                }
            }

            for (irow = i; irow < n; irow++) {
                // The zero test sits inside the row loop, so on the final step, which has no lower
                // rows, the last pivot is not checked here.
                if (matrix[i - 1][i - 1] == 0)
                    return null;

                else {

                    temp = matrix[irow][i - 1] / matrix[i - 1][i - 1];

                    for (int j = 0; j < m; j++)
                        matrix[irow][j] -= temp * matrix[i - 1][j];
                }
            }

            i++;

        } while (i <= (matrix.length));

        i = matrix.length - 2;
        // Upward pass: step i uses row i + 1 as pivot and clears column i + 1 from every row above
        // it, running from the last pivot up to row 1.
        do {

            for (int irow = i; irow >= 0; irow--) {

                if (matrix[i + 1][i + 1] == 0)
                    return null;

                else {

                    double temp = matrix[irow][i + 1] / matrix[i + 1][i + 1];

                    // A nonzero but tiny pivot is skipped rather than divided through.
                    if (MathHelper.abs(matrix[i + 1][i + 1]) < 5e-14)
                        temp = 0;

                    for (int j = 0; j < m; j++)
                        matrix[irow][j] -= temp * matrix[i + 1][j];
                }
            }

            i--;
        }
        while (i >= 0);

        // Scaling each row by its diagonal turns the left half into the identity; a row whose
        // diagonal is below 5e-14 is zeroed instead, so that row of the inverse comes back all 0.
        for (int irow = 0; irow < n; irow++) {

            element = matrix[irow][irow];
            if (MathHelper.abs(element) < 5e-14) {
                for (int j = 0; j < m; j++)
                    matrix[irow][j] = 0;
            } else {
                for (int j = 0; j < m; j++)
                    matrix[irow][j] /= element;
            }
        }

        double[][] inverse = new double[mtx.length][];
        for (int k = 0; k < n; k++) {
            inverse[k] = new double[n];
            for (int j = 0; j < n; j++)
                inverse[k][j] = matrix[k][j + n];
        }

        return inverse;
    }

    /**
     * The result's row count is the first row's length, so every row of m must be at least that
     * long; null passes through.
     */
    static double[][] transpose(double[][] m) {
        if (m == null) return null;
        int length = m.length;
        int length2 = m[0].length;

        double[][] result = new double[length2][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new double[length];
        }

        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < length; j++) {
                result[i][j] = m[j][i];
            }
        }
        return result;
    }

    /**
     * Standard product; m1's row length must match m2's row count, and a null argument yields
     * null.
     */
    static double[][] multiply(double[][] m1, double[][] m2) {
        if (m1 == null || m2 == null) return null;

        int length = m1.length;
        int length2 = m1[0].length;
        int length3 = m2[0].length;
        double[][] result = new double[length][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new double[length3];
        }

        for (int i = 0; i < length; i++) {
            for (int j = 0; j < length3; j++) {
                result[i][j] = 0;
                for (int k = 0; k < length2; k++) {
                    result[i][j] += m1[i][k] * m2[k][j];
                }
            }
        }
        return result;
    }
}
