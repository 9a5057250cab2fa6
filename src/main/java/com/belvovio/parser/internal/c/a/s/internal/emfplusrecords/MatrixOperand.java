package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.StringExtensions;

/// <summary>
///     Matrix object
/// </summary>

public class MatrixOperand extends ExtendedRecordBase
{
	private Matrix2 matrixData;

	/**
	 * Initializes a new instance of the MatrixOperand class.
	 */
	public MatrixOperand()
	{
		setRecordType((short) 16428);
	}

	/**
	 * Initializes a new instance of the MatrixOperand class.
	 *
	 * @param source Source record
	 */
	public MatrixOperand(RecordBase source)
	{
		super(source);
	}

	/**
	 Gets a value indicating whether the MatrixData field represents a post-multiplied matrix.

	 It is true if flag bit 13 of the record is set; otherwise false.
	*/
	public final boolean isPostMultipliedMatrix()
	{
		return hasFlag(13);
	}

	/**
	 Gets or sets the matrix data.

	 @see #setMatrixData
	*/
	public final Matrix2 getMatrixData()
	{
		return matrixData;
	}
	public final void setMatrixData(Matrix2 value)
	{
		matrixData = value;
	}

	/// <summary>
	///     Determines whether the current MatrixOperand record has same value as another's one
	/// </summary>
	/// <param name="other"> Another object </param>
	/// <returns>
	///     True if instances are equal
	/// </returns>
	protected final boolean isEqualTo(MatrixOperand other)
	{
		// Two operands with null matrices are equal; the post-multiplied flag is not compared, so
		// records differing only in bit 13 are equal.
		return ObjectExtensions.referenceOrEquals(getMatrixData(), other.getMatrixData());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
		return false;
		}

		if (ObjectExtensions.referenceEquals(this, obj))
		{
		return true;
		}

		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
		return false;
		}

		return isEqualTo((MatrixOperand) obj);
	}

	@Override
	public int hashCode()
	{
		// Null matrix hashes to 0, matching equals treating two null matrices as equal.
		return (getMatrixData() != null ? getMatrixData().hashCode() : 0);
	}

	@Override
	public String toString()
	{
		return StringExtensions.format("{0}, PostMultipledMatrix: {1}, MatrixData: {2}", new Object[]{super.toString(),
				isPostMultipliedMatrix(), getMatrixData()});
	}

	/// <summary>
	///     Gets the size of the matrix data
	/// </summary>
	@Override
	public int getSize()
	{
		// Throws if no matrix has been set, so set MatrixData before asking for the size.
		return getMatrixData().getSize();
	}
}
