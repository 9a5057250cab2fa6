/*
 * Turns a layout block into a DataMatrix-family barcode result. test gathers parameters, image
 * source, bounds and layout from the execution context, builds a Block from the bounds' rotated
 * corners and angle, and calls buildResult; a non-null result marks the bounds valid and is
 * appended to the list. buildResult reads even-width matrices (10 to 144) as a bit stream that
 * classifyDecodedType sorts into GS1, HIBC LIC, HIBC PAS or plain DataMatrix, and hands odd square
 * matrices (9 to 49) to the DataMatrix decoder. Missing corners fall back to the bounds' box, and
 * a missing rotation to an angle computed from two corners.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.FloatHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ImageSource;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.tiff.frame.DecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.layout.Block;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.tuple.Pair;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.barcode.datamatrix.DataMatrixDecoder;
import com.belvovio.parser.internal.c.a.b.internal.reader.MatrixBitReader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.imaging.lines.TableLineRemover;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

import java.util.ArrayList;
import java.util.List;

class WorkerRange implements Condition
{

	@Override
	public boolean test(ExecutionContext context)
	{
		// Extract worker parameters

		context.bind(this);

		FilterParams parameters = (FilterParams)context.find(FilterParams.class);
		List results = (List)context.find(List.class);

		ImageSource source = (ImageSource)context.find(ImageSource.class);
		ImageBounds bounds = (ImageBounds)context.find(ImageBounds.class);
		Table2 layout = (Table2)context.find(Table2.class);

		if (!context.isBound())
		{
			return false;
		}

		// Create block from layout

		float[] output = new float[1];
		// getRotatedCorners returns the quadrilateral and writes the rotation angle into
		// output[0].
		Quadrilateral rotated = bounds.getRotatedCorners(output);
		float angle = output[0];

		Block block = new Block(layout, rotated, angle);

		// Create the result

		BarcodeResult result;
		DecodeParams decodeParams;

		decodeParams = new DecodeParams(bounds, source.rotation, parameters.unwrap, parameters.decodeType,
				parameters.strict, parameters.fallback);

		result = buildResult(parameters.getSource(), block, decodeParams.copy());

		// Transform the result

		if (result != null)
		{
			// With a null decode context transformResult returns the result unchanged, so no
			// perspective unmapping happens here.
			result = transformResult((DecodeContext)null, result);
			bounds.setValid(true);

			results.add(result);
		}

		// Returns true even when nothing was decoded; only a failed binding gives false.
		return true;
	}

	/**
	 * Returns null for a null block or parent matrix, for a matrix size neither range accepts, or
	 * when reading or decoding fails.
	 */
	public BarcodeResult buildResult(ByteBitmap2 source, Block block, DecodeParams context)
	{
		// Check if block is defined

		if (block == null)
		{
			return null;
		}

		// Read bits from layout

		BarcodeResult result;

		BitMatrix bitmap = block.parent;

		if (bitmap == null)
		{
			return null;
		}

		IntPoint[] corners = block.corners;
		float rotateAngle = block.rotation;

		// With tryHarder, table lines inside the context bounds are removed using the source
		// bitmap before any bits are read.
		if (context.tryHarder)
		{
			TableLineRemover.removeTableLines(source, context.source.toBounds().getCorners(), bitmap);
		}

		// Even widths are tried first; height is not compared here, so non-square even matrices
		// are read as well.
		if (isEvenSizeInRange(bitmap))
		{
			List[] out = new List[]{null};

			BitStringBuilder bits = MatrixBitReader.readBits(bitmap, out);

			List runs = out[0];

			// Only a Table2 matrix keeps the runs found by readBits.
			if (TypeUtils.isInstanceOf(bitmap, Table2.class))
			{
				((Table2)bitmap).runs = runs;
			}

			if (bits == null)
			{
				return null;
			}

			// Classify the processed message

			String valueAsString = null;
			SingleDecodeType classified = null;

			String[] tempTime0 = new String[]{valueAsString};
			SingleDecodeType[] tempTime1 = new SingleDecodeType[]{classified};
			classifyDecodedType(bits, context.decodeType, context.useChecksum, tempTime0, tempTime1, context.multiple);
			valueAsString = tempTime0[0];
			classified = tempTime1[0];

			// Create the result

			result = new BarcodeResult(classified, valueAsString);

			// Add the data points of the code corners

			if (corners == null && context.source != null)
			{
				// Without block corners the box of the context bounds is used, in the order
				// (minX,minY), (maxX,minY), (minX,maxY), (maxX,maxY).
				corners = getCornersFromContext(context.copy());
			}

			// Fewer than four corners leave result.bounds unset.
			setResultCorners(corners, result);

			// Check if angle was overwritten

			if (rotateAngle >= 0)
			{
				result.angle = rotateAngle;
			}
			else
			{
				// Compute rotation angle from corners

				if (corners.length > 3)
				{
					// Corners 0 and 3 are used; for the bounds fallback these are opposite corners
					// of the box.
					rotateAngle = computeAngle(corners[0].copy(), corners[3].copy());
				}

				// Check if angle is defined

				if (rotateAngle >= 0)
				{
					result.angle = rotateAngle;
				}
			}

			return result;
		}
		else if (isOddSquareSize(bitmap))
		{
			// Check that the matrix can be read

			if (MatrixBitReader.isReadable(bitmap, false))
			{
				// Decode the data matrix

				try
				{
					// Decoder failure comes back either as null or as a RuntimeException; both
					// give a null result.
					String s = DataMatrixDecoder.decode(bitmap);

					if (s == null)
					{
						return null;
					}

					// Create the result

					return new BarcodeResult(DecodeType.DATA_MATRIX, s);
				}
				catch (RuntimeException e)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Tries GS1, then HIBC LIC, then HIBC PAS, each only if decodeType contains it; the first
	 * match writes message[0] and type[0] and returns, otherwise plain DataMatrix is used.
	 */
	public static void classifyDecodedType(BitStringBuilder bits, BaseDecodeType decodeType, boolean checksum, String[] message, SingleDecodeType[] type, boolean multiple)
	{
		// Check for GS1 DataMatrix

		Pair<String, Boolean> gs1;

		String s0 = bits.toString();

		// GS1 is tried only when multiple is set too; the parser's second value tells whether it
		// accepted the text.
		if (decodeType.containsAny(DecodeType.GS_1_DATA_MATRIX) && multiple)
		{
			gs1 = Gs1Parser.parse(StringHelper.replaceAll(s0, "", CharHelper.toString((char)0xE8)));

			if ((boolean)gs1.second)
			{
				message[0] = (String)gs1.first;
				type[0] = DecodeType.GS_1_DATA_MATRIX;

				return;
			}
		}

		// Check for HIBC LIC DataMatrix

		int start, end;

		// The empty-string guard keeps the last-character lookup below from indexing at -1.
		if (decodeType.containsAny(DecodeType.HIBC_DATA_MATRIX_LIC) && !StringHelper.isNullOrEmpty(s0))
		{
			// The last character is the check character; the generator computes one from
			// everything before it, and only the first character of its output is compared.
			String checkSum = new HibcLicGenerator(StringHelper.substring(s0, 0, s0.length() - 1)).generate();
			char actualCheckSum = s0.charAt(s0.length() - 1);

			if (!(checkSum == null) && checkSum.charAt(0) == actualCheckSum && StringHelper.startsWith(s0, ""))
			{
				message[0] = s0;
				type[0] = DecodeType.HIBC_DATA_MATRIX_LIC;

				return;
			}
		}

		// Check for HIBC PAS DataMatrix

		if (decodeType.containsAny(DecodeType.HIBC_DATA_MATRIX_PAS) && !StringHelper.isNullOrEmpty(s0))
		{
			start = 0;
			end = s0.length();

			if (StringHelper.startsWith(s0, "") && StringHelper.endsWith(s0, ""))
			{
				// When both marker checks pass, start moves in by 7 and end back by 9; a
				// 30-character string gives start 7 and end 21.
				start += 7;
				end -= 9;
			}

			String checkSum = new HibcLicGenerator(StringHelper.substring(s0, start, end - 1)).generate();
			// Without trimming start is 0 and end the length, so this is the last character; with
			// the 30-character trimmed case it is index 7 + 21 - 1 = 27.
			char actualCheckSum = s0.charAt(start + end - 1);

			if (end >= 4 && !(checkSum == null) && checkSum.charAt(0) == actualCheckSum && "".equals(StringHelper.substring(s0, start, 2)))
			{
				message[0] = s0;
				type[0] = DecodeType.HIBC_DATA_MATRIX_PAS;

				return;
			}
		}

		// Default to DataMatrix

		message[0] = checksum ? bits.replace("", "").toString() : s0;
		// Each path through this method writes both message[0] and type[0], so callers can always
		// read both.
		type[0] = DecodeType.DATA_MATRIX;
	}

	/**
	 * Returns the GS1 parse, or the source unchanged with a false flag when GS1 is off.
	 */
	private static Pair<String, Boolean> tryDecodeGs1(String source, boolean useGs1)
	{
		if (useGs1)
		{
			return Gs1Parser.parse(StringHelper.replaceAll(source, "", CharHelper.toString((char)0xE8)));
		}
		else
		{
			return new Pair<String, Boolean>(source, false);
		}
	}

	/**
	 * Accepts square matrices with an odd side from 9 to 49, so 9x9 and 49x49 pass but 51x51 and
	 * 9x11 do not.
	 */
	private static boolean isOddSquareSize(BitMatrix bits)
	{
		return bits.getWidth() == bits.getHeight() && bits.getWidth() % 2 == 1 && bits.getWidth() >= 9 && bits.getWidth() <= 49;
	}

	/**
	 * Checks width only: even values 10 to 144 pass, while 8, 146 and any odd width fail.
	 */
	public static boolean isEvenSizeInRange(BitMatrix bits)
	{
		return bits.getWidth() > 9 && bits.getWidth() < 145 && bits.getWidth() % 2 == 0;
	}

	public static IntPoint[] getCornersFromContext(DecodeParams context)
	{
		return getCornersFromBounds(context.source);
	}

	public static IntPoint[] getCornersFromBounds(ImageBounds source)
	{
		IntPoint[] corners = new IntPoint[4];
		corners[0] = new IntPoint(source.minX, source.minY);
		corners[1] = new IntPoint(source.maxX, source.minY);
		corners[2] = new IntPoint(source.minX, source.maxY);
		corners[3] = new IntPoint(source.maxX, source.maxY);

		return corners;
	}

	public static void setResultCorners(IntPoint[] corners, BarcodeResult result)
	{
		if (corners.length > 3)
		{
			result.bounds = new Quadrangle(corners[0], corners[1], corners[2], corners[3]);
		}
	}

	/**
	 * Builds a right triangle with its right angle at (point.x, point2.y), so ab is vertical, bc
	 * horizontal and ca the hypotenuse; the law of cosines then gives the angle at point2 against
	 * the horizontal, and 90 minus it is returned. For (0,0) and (10,10): cos = 0.707, 45 degrees,
	 * returns 45; for (0,0) and (10,0) it returns 90; a vertical pair divides zero by zero, gives
	 * NaN and returns 0.
	 */
	private static float computeAngle(IntPoint point, IntPoint point2)
	{
		point = point.copy();
		point2 = point2.copy();

		IntPoint point3 = new IntPoint(point.getX(), point2.getY());
		float ca = (float)MathUtil.sqrt((point.getX() - point2.getX()) * (point.getX() - point2.getX()) + (point.getY() - point2.getY()) * (point.getY() - point2.getY()));
		float ab = (float)MathUtil.sqrt((point.getX() - point3.getX()) * (point.getX() - point3.getX()) + (point.getY() - point3.getY()) * (point.getY() - point3.getY()));
		float bc = (float)MathUtil.sqrt((point2.getX() - point3.getX()) * (point2.getX() - point3.getX()) + (point2.getY() - point3.getY()) * (point2.getY() - point3.getY()));

		float temp0 = bc * bc;
		float temp1 = ab * ab;
		float temp2 = ca * ca;

		float cos = (temp1 - temp0 - temp2) / (-2.0f * bc * ca);
		float num = (float)((float)MathUtil.acos(cos) * 180F / Math.PI);

		return FloatHelper.isNaN(num) ? 0F : 90F - num;
	}

	/**
	 * Returns the input unchanged when the context or its palette is null; otherwise maps each
	 * bounds point through the context's perspective matrix.
	 */
	public static BarcodeResult transformResult(DecodeContext context, BarcodeResult result)
	{
		if (result == null)
		{
			return null;
		}

		if (context == null || context.getPalette() == null)
		{
			return result;
		}

		// Unmap all points

		PerspectiveWarp.PerspectiveMatrix matrix = context.getPixelFormat();

		PointList srcFloats;
		srcFloats = new PointList();

		List list = new ArrayList();

		for (int i = 0; i < result.bounds.getPointCount(); i++)
		{
			list.add(result.bounds.getPoint(i).copy());
		}

		// The transformed list must hold at least four points, read in order as the new bounds;
		// type, text and angle are carried over.
		List tempCorners = matrix.transform(list);

		BarcodeResult transformed = new BarcodeResult(result.type, result.text);
		transformed.bounds = new Quadrangle((IntPoint)tempCorners.get(0), (IntPoint)tempCorners.get(1), (IntPoint)tempCorners.get(2), (IntPoint)tempCorners.get(3));
		transformed.angle = result.angle;

		return transformed;
	}
}
