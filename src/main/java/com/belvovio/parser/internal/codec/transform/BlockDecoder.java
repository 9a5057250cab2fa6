package com.belvovio.parser.internal.codec.transform;

import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;

public class BlockDecoder extends BaseDecoder
{
	public BlockDecoder( JpegDecodeContext decodeContext )
	{
		super( decodeContext );
	}

	@Override
	public byte[] decode( short[] data, int ctable )
	{
		// One output sample per coefficient; the code indexes output and ws as an 8x8 block, so
		// defaultSize must be at least 64.
		byte[] output = new byte[ CodecSettings.defaultSize ];
		int[] ws = new int[ CodecSettings.defaultSize ];

		int srcOffset = 0;
		int quantTable = 0;
		int workspaceOffset = 0;
		// Quantization values for the component's table, read in the same layout as the
		// coefficients so index k pairs with data[k].
		final int[] scaletable = quantTables.get( ctable ).values;

		// Pass 1: process columns from input, store into work array.
		for( int ctr = 8; ctr > 0; ctr-- )
		{
			// Due to quantization, we will usually find that many of the input
			// coefficients are zero, especially the AC terms.  We can exploit this
			// by short-circuiting the IDCT calculation for any column in which all
			// the AC terms are zero.  In that case each output is equal to the
			// DC coefficient (with scale factor as needed).

			if( data[ srcOffset + 8 ] == 0 && data[ srcOffset + 16 ] == 0 && data[ srcOffset + 24 ] == 0 && data[ srcOffset + 32 ] == 0 && data[ srcOffset + 40 ] == 0 &&
				data[ srcOffset + 48 ] == 0 && data[ srcOffset + 56 ] == 0 )
			{
				// AC terms all zero
				int dcval = dequantize( data[ srcOffset + 0 ], scaletable[ quantTable + 0 ] ) << 2;

				// Scaling the DC term by 4 (<< 2) keeps it at the same scale as the full column
				// path, which shifts by 13 and then descales by 11.
				ws[ workspaceOffset + 0 ] = dcval;
				ws[ workspaceOffset + 8 ] = dcval;
				ws[ workspaceOffset + 16 ] = dcval;
				ws[ workspaceOffset + 24 ] = dcval;
				ws[ workspaceOffset + 32 ] = dcval;
				ws[ workspaceOffset + 40 ] = dcval;
				ws[ workspaceOffset + 48 ] = dcval;
				ws[ workspaceOffset + 56 ] = dcval;

				// The three offsets move together, one column per pass, so coefficient, quant
				// value and workspace cell stay aligned.
				srcOffset++;
				quantTable++;
				workspaceOffset++;
				continue;
			}

			// Even part

			int tmp0 = dequantize( data[ srcOffset + 16 ], scaletable[ quantTable + 16 ] );
			int tmp1 = dequantize( data[ srcOffset + 48 ], scaletable[ quantTable + 48 ] );
			// Constants are fixed-point cosine factors scaled by 2^13; for example 4433 / 8192 is
			// about 0.541.
			int tmp2 = ( tmp0 + tmp1 ) * 4433;
			int tmp3 = tmp2 + tmp1 * -15137;
			int tmp2a = tmp2 + tmp0 * 6270;
			tmp0 = dequantize( data[ srcOffset + 0 ], scaletable[ quantTable + 0 ] );
			tmp1 = dequantize( data[ srcOffset + 32 ], scaletable[ quantTable + 32 ] );
			// The shift by 13 brings the DC and column-4 terms to the same fixed-point scale as
			// the multiplied even terms.
			int tmp10 = ( tmp0 + tmp1 ) << 13;
			int tmp11 = ( tmp0 - tmp1 ) << 13;
			int tmp12 = tmp10 + tmp2a;
			int tmp13 = tmp10 - tmp2a;
			int tmp14 = tmp11 + tmp3;
			int tmp15 = tmp11 - tmp3;
			tmp0 = dequantize( data[ srcOffset + 56 ], scaletable[ quantTable + 56 ] );
			tmp1 = dequantize( data[ srcOffset + 40 ], scaletable[ quantTable + 40 ] );
			tmp2 = dequantize( data[ srcOffset + 24 ], scaletable[ quantTable + 24 ] );
			tmp3 = dequantize( data[ srcOffset + 8 ], scaletable[ quantTable + 8 ] );
			int tmp0a = tmp0 + tmp3;
			int tmp1a = tmp1 + tmp2;
			int tmp2b = tmp0 + tmp2;
			int tmp3b = tmp1 + tmp3;
			int z1 = ( tmp2b + tmp3b ) * 9633;
			tmp0 = tmp0 * 2446;
			tmp1 = tmp1 * 16819;
			tmp2 = tmp2 * 25172;
			tmp3 = tmp3 * 12299;
			tmp0a *= -7373;
			tmp1a *= -20995;
			tmp2b *= -16069;
			tmp3b *= -3196;
			tmp2b += z1;
			tmp3b += z1;
			tmp0 += tmp0a + tmp2b;
			tmp1 += tmp1a + tmp3b;
			tmp2 += tmp1a + tmp2b;
			tmp3 += tmp0a + tmp3b;

			// Shifting right by 11 with rounding leaves 2 fractional bits, which pass 2 removes
			// with its larger shift of 18.
			ws[ workspaceOffset + 0 ] = BitMath.shiftRoundUp( tmp12 + tmp3, 11 );
			ws[ workspaceOffset + 56 ] = BitMath.shiftRoundUp( tmp12 - tmp3, 11 );
			ws[ workspaceOffset + 8 ] = BitMath.shiftRoundUp( tmp14 + tmp2, 11 );
			ws[ workspaceOffset + 48 ] = BitMath.shiftRoundUp( tmp14 - tmp2, 11 );
			ws[ workspaceOffset + 16 ] = BitMath.shiftRoundUp( tmp15 + tmp1, 11 );
			ws[ workspaceOffset + 40 ] = BitMath.shiftRoundUp( tmp15 - tmp1, 11 );
			ws[ workspaceOffset + 24 ] = BitMath.shiftRoundUp( tmp13 + tmp0, 11 );
			ws[ workspaceOffset + 32 ] = BitMath.shiftRoundUp( tmp13 - tmp0, 11 );

			srcOffset++;
			quantTable++;
			workspaceOffset++;
		}

		// Pass 2: process rows from work array, store into output array.
		// Note that we must descale the results by a factor of 8 == 2**3,
		// and also undo the pass 1 scaling.
		int wsptr = 0;
		int outputOffset = 0;
		// Clamp table for output samples; indexing through it turns out-of-range results into
		// valid bytes without branches.
		final byte[] range = JpegScanDecoder.getSampleClampTable().getSamples();
		// Adding 128 moves the signed IDCT result back to the unsigned sample range before the
		// lookup.
		final int range_limit = JpegScanDecoder.getSampleClampTable().getOffset() + 128;
		// Pass 2 reads ws row by row, but writes output at column outputOffset and stride 8, so
		// each row of ws becomes a column of the output.
		for( int ctr = 0; ctr < 8; ctr++, outputOffset++ )
		{
			// Rows of zeroes can be exploited in the same way as we did with columns.

			if( ws[ wsptr + 1 ] == 0 && ws[ wsptr + 2 ] == 0 && ws[ wsptr + 3 ] == 0 && ws[ wsptr + 4 ] == 0 && ws[ wsptr + 5 ] == 0 && ws[ wsptr + 6 ] == 0 && ws[ wsptr + 7 ] == 0 )
			{
				// AC terms all zero
				final byte dcvalo = range[ range_limit + BitMath.shiftRoundUp( ws[ wsptr + 0 ], 5 ) & 0x3ff ];

				output[ outputOffset + 0 ] = dcvalo;
				output[ outputOffset + 8 ] = dcvalo;
				output[ outputOffset + 16 ] = dcvalo;
				output[ outputOffset + 24 ] = dcvalo;
				output[ outputOffset + 32 ] = dcvalo;
				output[ outputOffset + 40 ] = dcvalo;
				output[ outputOffset + 48 ] = dcvalo;
				output[ outputOffset + 56 ] = dcvalo;

				wsptr += 8;
				continue;
			}

			// Even part

			int z2 = ws[ wsptr + 2 ];
			int z3 = ws[ wsptr + 6 ];

			int z1 = ( z2 + z3 ) * 4433;
			int tmp2 = z1 + z3 * -15137;
			int tmp3 = z1 + z2 * 6270;

			// Same fixed-point scale as pass 1: 2^13 on the even part.
			int tmp0 = ( ws[ wsptr + 0 ] + ws[ wsptr + 4 ] ) << 13;
			int tmp1 = ( ws[ wsptr + 0 ] - ws[ wsptr + 4 ] ) << 13;

			int tmp10 = tmp0 + tmp3;
			int tmp13 = tmp0 - tmp3;
			int tmp11 = tmp1 + tmp2;
			int tmp12 = tmp1 - tmp2;

			// Odd part

			tmp0 = ws[ wsptr + 7 ];
			tmp1 = ws[ wsptr + 5 ];
			tmp2 = ws[ wsptr + 3 ];
			tmp3 = ws[ wsptr + 1 ];

			int tmp0a = tmp0 + tmp3;
			int tmp1a = tmp1 + tmp2;
			z2 = tmp0 + tmp2;
			z3 = tmp1 + tmp3;

			z1 = ( z2 + z3 ) * 9633;
			tmp0 = tmp0 * 2446;
			tmp1 = tmp1 * 16819;
			tmp2 = tmp2 * 25172;
			tmp3 = tmp3 * 12299;
			tmp0a *= -7373;
			tmp1a *= -20995;
			z2 *= -16069;
			z3 *= -3196;
			z2 += z1;
			z3 += z1;
			tmp0 += tmp0a + z2;
			tmp1 += tmp1a + z3;
			tmp2 += tmp1a + z2;
			tmp3 += tmp0a + z3;

			// Final output stage: scale down by a factor of 8
			output[ outputOffset + 0 ] = range[ range_limit + BitMath.shiftRoundUp( tmp10 + tmp3, 18 ) & 0x3ff ];
			output[ outputOffset + 56 ] = range[ range_limit + BitMath.shiftRoundUp( tmp10 - tmp3, 18 ) & 0x3ff ];
			output[ outputOffset + 8 ] = range[ range_limit + BitMath.shiftRoundUp( tmp11 + tmp2, 18 ) & 0x3ff ];
			output[ outputOffset + 48 ] = range[ range_limit + BitMath.shiftRoundUp( tmp11 - tmp2, 18 ) & 0x3ff ];
			output[ outputOffset + 16 ] = range[ range_limit + BitMath.shiftRoundUp( tmp12 + tmp1, 18 ) & 0x3ff ];
			output[ outputOffset + 40 ] = range[ range_limit + BitMath.shiftRoundUp( tmp12 - tmp1, 18 ) & 0x3ff ];
			output[ outputOffset + 24 ] = range[ range_limit + BitMath.shiftRoundUp( tmp13 + tmp0, 18 ) & 0x3ff ];
			output[ outputOffset + 32 ] = range[ range_limit + BitMath.shiftRoundUp( tmp13 - tmp0, 18 ) & 0x3ff ];

			wsptr += 8;
		}

		return output;
	}
}
