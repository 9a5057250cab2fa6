package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.imaging.rendering.metafile.internal.errors.DataFormatException;

import java.security.InvalidParameterException;

/**
 * A simple selfcontained linear solver.
 */
public final class LinearSolver
{

   /** The constant parameters matrix [size, size]. */
   public double[][] matrix;

   /** The vector of constants [size]. */
   public double vector[];

   /**
    * Creates a linear solver.
    * 
    * @param size the size of equations system
    */
   public LinearSolver(int size)
   {
      // Size zero passes, giving an empty system that solve returns from at once.
      if (size < 0)
         throw new InvalidParameterException("number must be greater than zero");
      matrix = new double[size][];
      for (int i = 0; i < size; i++)
         matrix[i] = new double[size];
      vector = new double[size];
   }

   /**
    * Solves the system of linear equations.
    * 
    * @throws DataFormatException if the solution cannot be found
    */
   public void solve() throws DataFormatException
   {
      // Gauss-Jordan elimination with partial pivoting. It works in place: afterwards vector holds
      // the solution and matrix is reduced to the identity.
      int n = matrix.length;

      int maxi;
      double tmp;

      // converts matrix to diagonal form
      for (int k = 0; k < n; k++)
      {
         // finds maximum
         maxi = k;
         // Search column k from row k down for the largest magnitude, which keeps the division
         // stable.
         tmp = Math.abs(matrix[k][k]);
         for (int i = k + 1; i < n; i++)
            if (Math.abs(matrix[i][k]) > tmp)
            {
               tmp = Math.abs(matrix[i][k]);
               maxi = i;
            }

         // the pivot is too small: the matrix is singular
         if (tmp < 1e-6)
            throw new DataFormatException();

         // Swapping row references swaps the constants too, so each equation stays paired; this
         // does nothing when maxi equals k.
         swapRows(k, maxi);

         // smash the matrix
         for (int i = k + 1; i < n; i++)
            matrix[k][i] /= matrix[k][k];
         // This must run before the pivot is set to 1, since it divides by the pivot.
         vector[k] /= matrix[k][k];
         matrix[k][k] = 1;

         // eliminates column k from the rows below
         for (int j = k + 1; j < n; j++)
         {
            tmp = matrix[j][k];
            // Starting at column k clears column k in every row below.
            for (int i = k; i < n; i++)
               matrix[j][i] -= (matrix[k][i] * tmp);
            vector[j] -= (vector[k] * tmp);
         }
      }

      // results
      for (int i = n - 1; i >= 0; i--)
      {
         // Back substitution: the matrix is upper triangular with a unit diagonal, so each solved
         // unknown is removed from the rows above.
         for (int j = i - 1; j >= 0; j--)
         {
            vector[j] -= (vector[i] * matrix[j][i]);
            matrix[j][i] = 0;
         }
      }
   }

   /**
    * Swaps two rows.
    * 
    * @param k the first row
    * @param maxi the last row
    * 
    */
   void swapRows(int k, int maxi)
   {
      double tmp;
      double[] tmpArr;

      tmpArr = matrix[k];
      tmp = vector[k];
      matrix[k] = matrix[maxi];
      vector[k] = vector[maxi];
      matrix[maxi] = tmpArr;
      vector[maxi] = tmp;
   }

}
