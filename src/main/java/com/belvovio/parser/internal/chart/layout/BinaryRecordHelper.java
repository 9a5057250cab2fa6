/*
 * Helpers for formula byte arrays: most methods only pass their arguments on, to FormulaTokens2
 * when the workbook namespace reports xlsx and to FormulaTokens otherwise. readString and the
 * reference scan read tokens through the ByteReader they get from the workbook or namespace,
 * resetting it to the slice they need first. rewriteReferences calls containsReference as a cheap
 * pre-check. It then walks the same tokens again, replacing each matched sheet reference with
 * freshly encoded bytes and copying every other token as it is. When the length is given as -1,
 * the result is rebuilt as a length-prefixed record followed by the data that came after the
 * tokens.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;

import com.belvovio.parser.internal.shape.geometry.ByteConverter2;

class BinaryRecordHelper
{
	/**
	 * Returns a string only when the buffer holds exactly one string token and nothing after it.
	 * An empty buffer, a first token of another type, or any trailing token all give null. The -1
	 * length is the same unknown-length value that rewriteReferences tests for.
	 */
	static String readString( byte[] arrayOfbytes, Workbook aWorkbook )
	{
		ByteReader reader = aWorkbook.getReader();
		reader.reset( arrayOfbytes, 0, -1 );

		if( !reader.hasNext() )
			return null;

		if( reader.peekType() == 0x17 ) // string token
		{
			// Steps over the type byte so readString starts at the token payload.
			reader.skip( 1 );
			String string = reader.readString( false );

			if( !reader.hasNext() )
				return string;
		}

		return null;
	}


	/**
	 * A null value gives null before the namespace is looked at; otherwise the constant at index
	 * is decoded by the format-specific reader.
	 */
	static Object readValue( WorksheetCollection collection, byte[] value, int index )
	{
		if ( value == null )
			return null;

		if ( collection.getNamespace().isXlsx() )
		{
			return FormulaTokens2.readConstant( value, index );
		}

		return FormulaTokens.readConstant( value, index );
	}


	/**
	 * Scans from start for the first 0x18 token followed by 0x19 that ReferenceParser accepts for
	 * the given sheet pair. A 0x18 token with any other second byte is passed over as 6 bytes, and
	 * a rejected candidate as 14 bytes. The scan stops early at the first token that is neither
	 * 0x18 nor skippable, so references after such a token are not found.
	 */
	private static boolean containsReference(
			byte[] formula, int start, int length, WorksheetCollection collection, int refSheet, int localSheet )
	{
		int reference = 0;
		ByteReader reader = collection.getNamespace().getReader();
		reader.reset( formula, start, length );

		while( reader.hasNext() )
		{
			int tokenType = reader.peekType();

			if( tokenType == 0x18 )
			{
				// Reads the second byte straight from the array, so a 0x18 byte must never be the
				// last byte of formula.
				if( formula[ reader.getPosition() + 1 ] != 0x19 )
				{
					reader.skip( 6 );
					continue;
				}
				if( ReferenceParser.isReferenceAt( formula, reader.getPosition(), collection, refSheet, localSheet ) )
				{
					reference = 1;
					break;
				}

				reader.skip( 14 );
			}
			else if( !reader.isSkippable() )
			{
				break;
			}
		}
		return ( reference != 0 ? true : false );
	}


	/**
	 * Returns the very same input array when no reference matches, so callers must not assume they
	 * get a copy. Each matched reference is re-encoded from ReferenceParser's parsed values, which
	 * are shifted by offsetRow and offsetColumn.
	 */
	static byte[] rewriteReferences(
			byte[] formula, int start, int length, WorksheetCollection collection, int refSheet, int localSheet,
			int offsetRow, int offsetColumn )
	{
		if ( !containsReference( formula, start, length, collection, refSheet, localSheet ) )
			return formula;

		// Captured here because the tail handling after the loop depends on whether the caller
		// passed -1.
		boolean unknownLength = ( length == -1 );
		boolean xlsx = collection.getNamespace().isXlsx();

		RecordWriter writer = new RecordWriter( formula.length );
		ByteReader reader = collection.getNamespace().getReader();
		reader.reset( formula, start, length );

		while( reader.hasNext() )
		{
			int pos = reader.getPosition();
			boolean replaced = false;

			// Same two-byte test as containsReference, so both passes agree on which tokens are
			// candidates.
			if( formula[ pos ] == 0x18 && formula[ pos + 1 ] == 0x19 )
			{
				if( ReferenceParser.isReferenceAt( formula, pos, collection, refSheet, localSheet ) )
				{
					// From how the fields are used below, info[0] goes into bytes 1-2, info[1] and
					// info[3] are written as rows, info[2] and info[4] as columns, and info[5]
					// holds the flags that pick the token id.
					int[] info = ReferenceParser.parseReferenceAt( collection, formula, pos, offsetRow, offsetColumn, false );

					// The first three bytes hold the token id in byte 0 and info[0] in bytes 1-2;
					// the coordinates start at offset 3.
					int skip = 3;
					boolean single = false;
					byte[] bytes;

					if( collection.getNamespace().isXlsx() )
					{
						// Equal first and last row and column means a single cell. For xlsx that
						// is 3+6 = 9 bytes, a row at 3 and a column at 7. A range is 3+12 = 15
						// bytes: two rows, then two columns.
						if( info[ 1 ] == info[ 3 ] && info[ 2 ] == info[ 4 ] )
						{
							single = true;
							bytes = new byte[ skip + 6 ];
							CoordinateWriter.writeRow( bytes, skip, info[ 1 ], 0, true, false );
							CoordinateWriter.writeColumn( bytes, skip + 4, info[ 2 ], 0, true, false );
						}
						else
						{
							bytes = new byte[ skip + 12 ];
							CoordinateWriter.writeRow( bytes, skip, info[ 1 ], 0, true, false );
							CoordinateWriter.writeRow( bytes, skip + 4, info[ 3 ], 0, true, false );
							CoordinateWriter.writeColumn( bytes, skip + 8, info[ 2 ], 0, true, false );
							CoordinateWriter.writeColumn( bytes, skip + 10, info[ 4 ], 0, true, false );
						}
					}
					else
					{
						// The other format uses 2-byte fields: 3+4 = 7 bytes for a single cell and
						// 3+8 = 11 bytes for a range, again with the rows before the columns.
						if( info[ 1 ] == info[ 3 ] && info[ 2 ] == info[ 4 ] )
						{
							single = true;
							bytes = new byte[ skip + 4 ];
							System.arraycopy( ByteConverter2.toBytes( info[ 1 ] ), 0, bytes, skip + 0, 2 );
							System.arraycopy( ByteConverter2.toBytes( info[ 2 ] ), 0, bytes, skip + 2, 2 );
						}
						else
						{
							bytes = new byte[ skip + 8 ];
							System.arraycopy( ByteConverter2.toBytes( info[ 1 ] ), 0, bytes, skip + 0, 2 );
							System.arraycopy( ByteConverter2.toBytes( info[ 3 ] ), 0, bytes, skip + 2, 2 );
							System.arraycopy( ByteConverter2.toBytes( info[ 2 ] ), 0, bytes, skip + 4, 2 );
							System.arraycopy( ByteConverter2.toBytes( info[ 4 ] ), 0, bytes, skip + 6, 2 );
						}
					}

					// Only bits 10 and 11 of info[5] matter, and 0x0C00 with both bits set falls
					// to the default, like 0. For example info[5] = 0x0400 gives 0x5B, which
					// becomes 0x5A for a single cell.
					switch( info[ 5 ] & 0xC00 )
					{
						case 0x0000:
							bytes[ 0 ] = 0x3B;
							break;
						case 0x0400:
							bytes[ 0 ] = 0x5B;
							break;
						case 0x0800:
							bytes[ 0 ] = 0x7B;
							break;
						default:
							bytes[ 0 ] = 0x3B;
							break;
					}

					// a single cell uses the token id just below the range one
					if( single )
						bytes[ 0 ]--;

					System.arraycopy( ByteConverter2.toBytes( info[ 0 ] ), 0, bytes, 1, 2 );

					writer.write( bytes, 0, bytes.length );

					replaced = true;
				}
			}

			// The reader still has to pass the original token even when it was replaced. Tokens
			// that are not skippable are jumped with getNextOffset, and an unreplaced token is
			// copied verbatim from its start to the new position.
			int typePosition = pos;
			if( !reader.isSkippable() )
				reader.seek( reader.getNextOffset() );

			if( !replaced )
				writer.write( formula, typePosition, reader.getPosition() - typePosition );
		}

		// With a length of -1, the rewritten tokens are wrapped in a new record whose prefix holds
		// their new length.
		if ( unknownLength )
		{
			int header = writer.length();
			byte[] output;
			if( xlsx )
			{
				// The 8 extra bytes are the 4-byte token length written here plus the 4-byte size
				// field at the reader position, which is copied along with its dataSize bytes. For
				// example, 10 token bytes and dataSize 6 give 4 + 10 + (6 + 4) = 24 bytes.
				int extraSize = 8;

				int dataSize = ByteConverter2.readInt( formula, reader.getPosition() );
				output = new byte[ header + extraSize + dataSize ];

				int p = 0;
				System.arraycopy( ByteConverter2.toBytes( header ), 0, output, p, 4 ); p += 4;
				System.arraycopy( writer.buffer, 0, output, p, header ); p += header;
				System.arraycopy( formula, reader.getPosition(), output, p, dataSize + 4 );
			}
			else
			{
				// Here the prefix is 2 bytes and all bytes left after the tokens are copied. For
				// example, 10 token bytes and 5 remaining bytes give 17.
				int extraSize = 2;

				int dataSize = formula.length - reader.getPosition();
				output = new byte[ header + extraSize + dataSize ];

				int p = 0;
				System.arraycopy( ByteConverter2.toBytes( header ), 0, output, p, 2 ); p += 2;
				System.arraycopy( writer.buffer, 0, output, p, header ); p += header;
				System.arraycopy( formula, reader.getPosition(), output, p, dataSize );
			}
			return output;
		}

		// With a known length, only the rewritten token bytes are returned; whatever surrounded
		// that slice is not included.
		return writer.toArray();
	}


	static byte[] convertFormulaBytes( byte[] formula, int startRow, int startColumn, Worksheet sheet )
	{
		if ( sheet.worksheets.getNamespace().isXlsx() )
		{
			return FormulaTokens2.convert( formula, startRow, startColumn, sheet );
		}

		return FormulaTokens.convert( formula, startRow, startColumn, sheet );
	}


	static void writeCellBlock(
			WorksheetCollection aWorkbook, int first, int last, int firstRow, int lastRow, int referenceSheet,
			int currentSheet, byte[] container, int row, int column )
	{
		if ( aWorkbook.getNamespace().isXlsx() )
		{
			FormulaTokens2.writeCellBlock(
					first, last, firstRow, lastRow, referenceSheet, currentSheet, container, row, column );
			return;
		}
		FormulaTokens.writeCellBlock(
				first, last, firstRow, lastRow, referenceSheet, currentSheet, container, row, column );
	}


	static void writeRecord(
			Worksheet sheet, boolean clear, int first, int last, int firstCol, int lastCol, int ofsFirst, int ofsLast,
			byte[] bytes )
	{
		if ( sheet.worksheets.getNamespace().isXlsx() )
		{
			FormulaTokens2.writeRecord( sheet, clear, first, last, firstCol, lastCol, ofsFirst, ofsLast, bytes );
			return;
		}
		FormulaTokens.writeRecord( sheet, clear, first, last, firstCol, lastCol, ofsFirst, ofsLast, bytes );
	}


	/**
	 * The callee receives the array inside a one-element holder so that it can put a different
	 * array in its place.
	 */
	static void writeRecordArray(
			Worksheet sheet, boolean clear, int first, int last, int firstCol, int lastCol, int ofsFirst, int ofsLast,
			int deltaRow, int deltaCol, int refFirst, int refLast, byte[] bytes )
	{
		if ( sheet.worksheets.getNamespace().isXlsx() )
		{
			byte[][] tmp = new byte[ 1 ][];
			tmp[ 0 ] = bytes;
			FormulaTokens2.writeRecordArray(
					sheet, clear, first, last, firstCol, lastCol, ofsFirst, ofsLast, deltaRow, deltaCol, refFirst, refLast, tmp );
			bytes = tmp[ 0 ];
		}
		else
		{
			byte[][] tmp = new byte[ 1 ][];
			tmp[ 0 ] = bytes;
			FormulaTokens.writeRecordArray(
					sheet, clear, first, last, firstCol, lastCol, ofsFirst, ofsLast, deltaRow, deltaCol, refFirst, refLast, tmp );
			bytes = tmp[ 0 ];
		}
	}


	static void writeRowRecord(
			Worksheet sheet, boolean clear, int top, int bottom, int left, int right, int refSheet, int localSheet,
			byte[] bytes )
	{
		if ( sheet.worksheets.getNamespace().isXlsx() )
		{
			FormulaTokens2.writeRowRecord( sheet, clear, top, bottom, left, right, refSheet, localSheet, bytes );
			return;
		}
		FormulaTokens.writeRowRecord( sheet, clear, top, bottom, left, right, refSheet, localSheet, bytes );
	}


	/**
	 * The boolean comes unchanged from the format-specific remap of the index and name maps.
	 */
	static boolean remapReferences(
			byte[] formula, int startRow, int startColumn, WorksheetCollection collection, HashMap indexMap, HashMap nameMap )
	{
		if ( collection.getNamespace().isXlsx() )
		{
			return FormulaTokens2.remapIndices( formula, startRow, startColumn, collection, indexMap, nameMap );
		}
		return FormulaTokens.remapIndices( formula, startRow, startColumn, collection, indexMap, nameMap );
	}


	static void writeRangeBytes( byte[] output, int p, int length, int targetRef, int localRef, WorksheetCollection collection )
	{
		if ( collection.getNamespace().isXlsx() )
		{
			FormulaTokens2.writeRangeBytes( output, p, length, targetRef, localRef );
		}
		else
		{
			FormulaTokens.writeRangeBytes( output, p, length, targetRef, localRef );
		}
	}


	static void writeCellArea( CellArea area, int refSheet, int localSheet, Worksheet writer, boolean copied, byte[] output, int p, int length )
	{
		if ( writer.worksheets.getNamespace().isXlsx() )
		{
			FormulaTokens2.moveCellReferences(
					area, refSheet, localSheet, writer, copied, output, p, length );
		}
		else
		{
			FormulaTokens.moveCellReferences(
					area, refSheet, localSheet, writer, copied, output, p, length );
		}
	}


	static byte[] buildRecord(
			Worksheet sheet, boolean clear, int targetRef, int localRef, boolean matchAnyRef, int ofsFirst,
			boolean matchAnyLocal, int ofsLast, int firstCol, int lastCol, byte[] bytes )
	{
		if ( sheet.worksheets.getNamespace().isXlsx() )
		{
			return FormulaTokens2.copyReferencesWithOffset(
					sheet, clear, targetRef, localRef, matchAnyRef, ofsFirst, matchAnyLocal, ofsLast, firstCol, lastCol, bytes );
		}
		return FormulaTokens.copyReferencesWithOffset(
				sheet, clear, targetRef, localRef, matchAnyRef, ofsFirst, matchAnyLocal, ofsLast, firstCol, lastCol, bytes );
	}


	/**
	 * The & 0xFF undoes sign extension of the byte; the tested bit, 0x80, is the same either way.
	 */
	static boolean isBit7Set( byte input ) { return ( ( input & 0xFF & 0x80 ) != 0 ); }

	static boolean isBit6Set( byte input ) { return ( ( input & 0xFF & 0x40 ) != 0 ); }
}
