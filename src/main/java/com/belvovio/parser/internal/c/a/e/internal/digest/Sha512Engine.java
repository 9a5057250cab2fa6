/*
 * Computes a 48-byte digest with the SHA-512 compression function. Bytes are packed big-endian
 * into 64-bit words, and every sixteen words are compressed into the eight state words. update
 * takes input byte by byte through an eight-byte word buffer, or word by word straight from the
 * caller's array, while a byte counter split across two fields tracks the message length. digest
 * pads the message, writes the bit length into the last two schedule words, compresses, emits
 * states A to F, and resets the engine so the same instance can hash another message.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.internal.util.UInt64;

public class Sha512Engine extends Sha384Digest
{
	/**
	 * Holds the bytes of a word still being assembled; eight bytes make one schedule word.
	 */
	private byte[] buffer;
	/**
	 * Bytes held in buffer, 0 to 7 between calls, because updateByte flushes the buffer as soon as
	 * it reaches eight.
	 */
	private int bufferPos;
	/**
	 * ANDed after shifts and adds so results stay within the mask's bits; XOR with it complements
	 * a word in the choose step.
	 */
	private UInt64 mask = UInt64.maxValue;
	/**
	 * Message length in bytes: carryLength moves everything above bit 60 of lengthLow into
	 * lengthHigh, so lengthHigh serves directly as the high word of the bit length.
	 */
	private UInt64 lengthLow = new UInt64( "0" ), lengthHigh = new UInt64( "0" );

	/**
	 * Chaining state carried between blocks; compress adds each block's result into it and digest
	 * outputs A to F.
	 */
	private UInt64 stateA;
	private UInt64 stateB;
	private UInt64 stateC;
	private UInt64 stateD;
	private UInt64 stateE;
	private UInt64 stateF;
	private UInt64 stateG;
	private UInt64 stateH;

	/**
	 * Words 0 to 15 come from the message, 16 to 79 are expanded in compress.
	 */
	private UInt64[] schedule;
	/**
	 * Count of message words loaded into the current block; compress runs at 16 and resets it to
	 * 0.
	 */
	private int scheduleIndex;

	/**
	 * A new instance needs no clearing: bufferPos and scheduleIndex start at 0, a new array is
	 * zero-filled, and the length fields have initializers.
	 */
	public Sha512Engine()
	{
		super();

		buffer = new byte[8];
		schedule = new UInt64[80];

		for( int i = 0; i < 80; i++ )
		{
			schedule[i] = new UInt64( "0" );
		}

		initState( false );
	}

	/**
	 * Loads the starting state; with init true it also zeroes the length counters, word buffer and
	 * schedule, which reset needs after a digest or partial input.
	 */
	private void initState( boolean init )
	{
		// Initial hash values (SHA-384)
		stateA = new UInt64( "0xcbbb9d5dc1059ed8L" );
		stateB = new UInt64( "0x629a292a367cd507L" );
		stateC = new UInt64( "0x9159015a3070dd17L" );
		stateD = new UInt64( "0x152fecd8f70e5939L" );
		stateE = new UInt64( "0x67332667ffc00b31L" );
		stateF = new UInt64( "0x8eb44a8768581511L" );
		stateG = new UInt64( "0xdb0c2e0d64f98fa7L" );
		stateH = new UInt64( "0x47b5481dbefa4fa4L" );

		if( init )
		{
			lengthLow = new UInt64( "0" );
			lengthHigh = new UInt64( "0" );

			bufferPos = 0;
			for( int i = 0; i < buffer.length; i++ )
			{
				buffer[i] = 0;
			}

			scheduleIndex = 0;
			for( int i = 0; i != schedule.length; i++ )
			{
				schedule[i] = new UInt64( "0" );
			}
		}
	}

	@Override
	public void reset()
	{
		initState( true );
	}

	@Override
	protected void update( byte[] bytes, int index, int length )
	{
		// Fill up the current word first
		while( bufferPos != 0 && length > 0 )
		{
			updateByte( bytes[index] );
			index++;
			length--;
		}

		// Process whole words directly from the input
		while( length > buffer.length )
		{
			processBlock( bytes, index );
			index += buffer.length;
			length -= buffer.length;
			// Direct words bypass updateByte, so their eight bytes are counted here.
			lengthLow = UInt64.add( lengthLow, new UInt64( String.valueOf( buffer.length ) ) );
		}

		while( length > 0 )
		{
			updateByte( bytes[index] );
			index++;
			length--;
		}
	}

	@Override
	protected byte[] digest()
	{
		// Folding first lets the shift by three cannot overflow; e.g. 0x2000000000000005 bytes
		// becomes high 1 and low 5, so the bit-length words are 1 and 40.
		carryLength();

		UInt64 lowBitLength = UInt64.shiftLeft( lengthLow, 3 );
		UInt64 hiBitLength = lengthHigh;

		// Padding: a single 1 bit followed by zeros up to a word boundary
		updateByte( (byte)128 );

		// updateByte also counts padding bytes, which is why the bit length was captured above;
		// for the bytes 61 62 63 the padded word 0x6162638000000000 lands in schedule[0].
		while( bufferPos != 0 )
		{
			updateByte( (byte)0 );
		}

		setLengthWords( lowBitLength, hiBitLength );

		compress();

		// Only the first six words make up the 384-bit result
		byte[] hash = new byte[48];

		writeBigEndian( stateA, hash, 0 );
		writeBigEndian( stateB, hash, 8 );
		writeBigEndian( stateC, hash, 16 );
		writeBigEndian( stateD, hash, 24 );
		writeBigEndian( stateE, hash, 32 );
		writeBigEndian( stateF, hash, 40 );

		// Clears the state so the next update starts a new message.
		reset();

		return hash;
	}

	/**
	 * Appends one byte, flushing the buffer as a schedule word at eight bytes; the length count
	 * rises by one per call.
	 */
	private void updateByte( byte b )
	{
		buffer[bufferPos++] = b;
		if( bufferPos == buffer.length )
		{
			processBlock( buffer, 0 );
			bufferPos = 0;
		}
		lengthLow = UInt64.increment( lengthLow );
	}

	// Reads eight big-endian bytes as one 64-bit word of the message schedule
	private void processBlock( byte[] bytes, int index )
	{
		UInt64 value;

		// Each byte is masked to 0 to 255 to drop Java's sign extension, then shifted into place
		// most significant first; bytes 01 to 08 give 0x0102030405060708.
		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index] & 0xff ) ) ), 56 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part1 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 1] & 0xff ) ) ), 48 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part2 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 2] & 0xff ) ) ), 40 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part3 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 3] & 0xff ) ) ), 32 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part4 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 4] & 0xff ) ) ), 24 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part5 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 5] & 0xff ) ) ), 16 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part6 = value;

		value = UInt64.shiftLeft( new UInt64( String.valueOf( ( bytes[index + 6] & 0xff ) ) ), 8 );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part7 = value;

		value = new UInt64( String.valueOf( ( bytes[index + 7] & 0xff ) ) );
		value = UInt64.bitwiseAnd( value, mask );
		UInt64 part8 = value;

		schedule[scheduleIndex++] = UInt64.bitwiseOr( UInt64.bitwiseOr( UInt64.bitwiseOr( part1, part2 ), UInt64.bitwiseOr( part3, part4 ) ), UInt64.bitwiseOr( UInt64.bitwiseOr( part5, part6 ), UInt64.bitwiseOr( part7, part8 ) ) );

		// The sixteenth word completes a block; compress consumes it and sets scheduleIndex back
		// to 0.
		if( scheduleIndex == 16 )
		{
			compress();
		}
	}

	/**
	 * Writes a word most significant byte first, shifting right by 56 down to 0, the reverse of
	 * processBlock's packing.
	 */
	private void writeBigEndian( UInt64 word, byte[] bytes, int index )
	{
		bytes[index] = UInt64.shiftRight( word, 56 ).byteValue();
		bytes[index + 1] = UInt64.shiftRight( word, 48 ).byteValue();
		bytes[index + 2] = UInt64.shiftRight( word, 40 ).byteValue();
		bytes[index + 3] = UInt64.shiftRight( word, 32 ).byteValue();
		bytes[index + 4] = UInt64.shiftRight( word, 24 ).byteValue();
		bytes[index + 5] = UInt64.shiftRight( word, 16 ).byteValue();
		bytes[index + 6] = UInt64.shiftRight( word, 8 ).byteValue();
		bytes[index + 7] = word.byteValue();
	}

	// Moves the bits that overflow the low byte counter into the high counter
	private void carryLength()
	{
		// Acts only when lengthLow exceeds 61 bits; the excess moves in units of 2^61 bytes, one
		// unit of the high bit-length word.
		if( UInt64.greaterThan( lengthLow, new UInt64( "0x1fffffffffffffffL" ) ) )
		{
			lengthHigh = UInt64.add( lengthHigh, UInt64.shiftRight( lengthLow, 61 ) );
			lengthLow = UInt64.bitwiseAnd( lengthLow, new UInt64( "0x1fffffffffffffffL" ) );
		}
	}

	private void setLengthWords( UInt64 lo, UInt64 hi )
	{
		// Words 14 and 15 hold the length, so with 15 words loaded the block is compressed first;
		// e.g. 113 bytes fill 14 words, padding makes the fifteenth, and the length then goes into
		// the zeroed schedule.
		if( scheduleIndex > 14 )
		{
			compress();
		}

		schedule[14] = hi;
		schedule[15] = lo;
	}

	/**
	 * Runs eighty rounds over the sixteen loaded words, then clears the schedule so unloaded words
	 * read as zero in the next block.
	 */
	private void compress()
	{
		UInt64[] msgSchedule = schedule;
		UInt64[] roundWords = Sha512Constants.roundConstants;

		// Checked on every block, so lengthLow is folded soon after it passes 61 bits, not only at
		// digest.
		carryLength();

		// Expand the sixteen message words to eighty
		for( int word = 16; word <= 79; word++ )
		{
			UInt64 value;

			// s0 combines right rotations by 1 and 8, each a right shift ORed with a masked left
			// shift by 64 minus that amount, with a plain right shift by 7.
			value = UInt64.bitwiseOr( UInt64.shiftRight( msgSchedule[word - 15], 1 ), UInt64.bitwiseAnd( UInt64.shiftLeft( msgSchedule[word - 15], 63 ), mask ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( msgSchedule[word - 15], 8 ), UInt64.bitwiseAnd( UInt64.shiftLeft( msgSchedule[word - 15], 56 ), mask ) ) );
			value = UInt64.bitwiseXor( value, UInt64.shiftRight( msgSchedule[word - 15], 7 ) );
			value = UInt64.bitwiseAnd( value, mask );

			UInt64 s0 = value;

			// s1 uses rotations by 19 and 61 with a plain right shift by 6.
			value = UInt64.bitwiseOr( UInt64.shiftRight( msgSchedule[word - 2], 19 ), UInt64.bitwiseAnd( UInt64.shiftLeft( msgSchedule[word - 2], 45 ), mask ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( msgSchedule[word - 2], 61 ), UInt64.bitwiseAnd( UInt64.shiftLeft( msgSchedule[word - 2], 3 ), mask ) ) );
			value = UInt64.bitwiseXor( value, UInt64.shiftRight( msgSchedule[word - 2], 6 ) );
			value = UInt64.bitwiseAnd( value, mask );

			UInt64 s1 = value;

			// The new word is s1 plus w[t-7] plus s0 plus w[t-16], masked.
			msgSchedule[word] = UInt64.add( UInt64.add( s1, msgSchedule[word - 7] ), UInt64.add( s0, msgSchedule[word - 16] ) );
			msgSchedule[word] = UInt64.bitwiseAnd( msgSchedule[word], mask );
		}

		// Working copies keep the incoming state available for the feed-forward after the rounds.
		UInt64 a = stateA;
		UInt64 b = stateB;
		UInt64 c = stateC;
		UInt64 d = stateD;
		UInt64 e = stateE;
		UInt64 f = stateF;
		UInt64 g = stateG;
		UInt64 h = stateH;

		for( int round = 0; round <= 79; round++ )
		{
			UInt64 value;
			UInt64 sigma1;
			UInt64 choose;
			UInt64 temp1;
			UInt64 sigma0;
			UInt64 majority;
			UInt64 temp2;

			// Sigma1 of e: rotations by 14, 18 and 41.
			value = UInt64.bitwiseOr( UInt64.shiftRight( e, 14 ), UInt64.bitwiseAnd( UInt64.shiftLeft( e, 50 ), mask ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( e, 18 ), UInt64.bitwiseAnd( UInt64.shiftLeft( e, 46 ), mask ) ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( e, 41 ), UInt64.bitwiseAnd( UInt64.shiftLeft( e, 23 ), mask ) ) );
			sigma1 = UInt64.bitwiseAnd( value, mask );

			// Takes bits of f where e is 1 and of g where e is 0; XOR with mask complements e.
			choose = UInt64.bitwiseXor( UInt64.bitwiseAnd( UInt64.bitwiseAnd( e, mask ), UInt64.bitwiseAnd( f, mask ) ), UInt64.bitwiseAnd( UInt64.bitwiseXor( e, mask ), g ) );

			// temp1 sums h, choose, the round constant, the schedule word and sigma1.
			value = UInt64.add( h, choose );
			value = UInt64.add( value, UInt64.add( UInt64.bitwiseAnd( roundWords[round], mask ), UInt64.bitwiseAnd( msgSchedule[round], mask ) ) );
			temp1 = UInt64.bitwiseAnd( UInt64.add( sigma1, value ), mask );

			// Sigma0 of a: rotations by 28, 34 and 39.
			value = UInt64.bitwiseOr( UInt64.shiftRight( a, 28 ), UInt64.bitwiseAnd( UInt64.shiftLeft( a, 36 ), mask ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( a, 34 ), UInt64.bitwiseAnd( UInt64.shiftLeft( a, 30 ), mask ) ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseOr( UInt64.shiftRight( a, 39 ), UInt64.bitwiseAnd( UInt64.shiftLeft( a, 25 ), mask ) ) );
			sigma0 = UInt64.bitwiseAnd( value, mask );

			// Each bit takes the value held by at least two of a, b and c.
			value = UInt64.bitwiseAnd( UInt64.bitwiseAnd( a, mask ), UInt64.bitwiseAnd( b, mask ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseAnd( UInt64.bitwiseAnd( a, mask ), UInt64.bitwiseAnd( c, mask ) ) );
			value = UInt64.bitwiseXor( value, UInt64.bitwiseAnd( UInt64.bitwiseAnd( b, mask ), UInt64.bitwiseAnd( c, mask ) ) );
			majority = value;

			temp2 = UInt64.bitwiseAnd( UInt64.add( sigma0, majority ), mask );

			// Each word moves down one place, with e receiving d plus temp1 and a receiving temp1
			// plus temp2.
			h = g;
			g = f;
			f = e;

			value = UInt64.add( UInt64.bitwiseAnd( d, mask ), UInt64.bitwiseAnd( temp1, mask ) ); value = UInt64.bitwiseAnd( value, mask );
			e = value;

			d = c;
			c = b;
			b = a;

			value = UInt64.add( UInt64.bitwiseAnd( temp1, mask ), UInt64.bitwiseAnd( temp2, mask ) ); value = UInt64.bitwiseAnd( value, mask );
			a = value;
		}

		UInt64 value;

		// Feed-forward: each state word gains its working variable.
		value = UInt64.add( UInt64.bitwiseAnd( a, mask ), UInt64.bitwiseAnd( stateA, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateA = value;

		value = UInt64.add( UInt64.bitwiseAnd( b, mask ), UInt64.bitwiseAnd( stateB, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateB = value;

		value = UInt64.add( UInt64.bitwiseAnd( c, mask ), UInt64.bitwiseAnd( stateC, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateC = value;

		value = UInt64.add( UInt64.bitwiseAnd( d, mask ), UInt64.bitwiseAnd( stateD, mask ) );
		value = UInt64.bitwiseAnd( value, mask );
		stateD = value;

		value = UInt64.add( UInt64.bitwiseAnd( e, mask ), UInt64.bitwiseAnd( stateE, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateE = value;

		value = UInt64.add( UInt64.bitwiseAnd( f, mask ), UInt64.bitwiseAnd( stateF, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateF = value;

		value = UInt64.add( UInt64.bitwiseAnd( g, mask ), UInt64.bitwiseAnd( stateG, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateG = value;

		value = UInt64.add( UInt64.bitwiseAnd( h, mask ), UInt64.bitwiseAnd( stateH, mask ) ); value = UInt64.bitwiseAnd( value, mask );
		stateH = value;

		// Zeroing lets setLengthWords rely on words between the padding and word 14 being zero.
		scheduleIndex = 0;
		for( int index = 0; index != msgSchedule.length; index++ )
		{
			msgSchedule[index] = new UInt64( "0" );
		}
	}
}
