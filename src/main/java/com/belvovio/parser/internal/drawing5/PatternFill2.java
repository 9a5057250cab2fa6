/*
 * Image source for a numbered fill pattern. The constructor keeps the code and registers the new
 * object in the context's pattern cache under that code. decodeImage parses a record from the
 * fixed PATTERN_DATA template and replaces its data with the pattern's resource bytes. It then
 * applies the pattern's Guid resource as the encryption key and, for a Record, sets the instance
 * from mapPatternCode. The resource names and the instance value both come from the same byte, but
 * in different forms.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.records2.CryptoRecord;
import com.belvovio.parser.internal.records2.PptRecordFactory;
import com.belvovio.parser.internal.records2.Record;

class PatternFill2 extends ImageContext
{
	static final byte[] PATTERN_DATA = new byte[]
	{
		-128, 122, 31, -16, 97, 0, 0, 0, -28, 66, -17, 93, 34, -78, -29, -126, 73, 60, 57, 107, 2, -69, -33, 95, -60, 40, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 32, 0, 0, 0, -119, 11, 0, 0, -119, 11, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, -1, -1, 
		-1, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -9, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 127, 0, 0, 0 
	};
	private byte patternCode;
	
	PatternFill2(byte patternCode, RenderContext2 context)
	{
		super(context);
		this.patternCode = patternCode;
		// Registration happens in the constructor, so the object is in the cache as soon as it
		// exists, before decodeImage is ever called.
		context.getPatternCache().addItem(Byte.valueOf(this.patternCode), this);
	}
	
	@Override
	CryptoRecord decodeImage()
	{
		MemoryStream2 stream = new MemoryStream2(PATTERN_DATA);
		CryptoRecord record = ObjectCasts.castTo(PptRecordFactory.readRecord(new StreamReader2(stream)), CryptoRecord.class);
		// Both resource names come from getPatternName of the decoded code: the bytes from
		// "<name>.dat" and the key from "<name> Guid.dat", both under resources/patterns.
		byte[] rgbi = DOMResourcesUtils.getResourceBytes("resources/patterns", StringHelper.concat( new String[]{PatternFillMapper.getPatternName(AdjustConverter.decodeFlagH(this.patternCode)), ".dat"}));
		Guid rgbUid = DOMResourcesUtils.getResourceGuid("resources/patterns", StringHelper.concat( new String[]{PatternFillMapper.getPatternName(AdjustConverter.decodeFlagH(this.patternCode)), " Guid.dat"})).copy();
		record.setData(rgbi);
		record.applyEncryptionKey(rgbUid.copy());
		
		// Only a Record gets its instance set; any other CryptoRecord is returned without one.
		if (ObjectCasts.isInstanceOf(record, Record.class))
		{
			((Record)record).setInstance(this.mapPatternCode(this.patternCode));
		}
		
		return record;
	}
	
	/**
	 * Maps the raw code, not the decoded form used for the resource names. Codes 1 to 50, 52 and
	 * 53 map to fixed signed bytes; for example 7 gives -59, and the pairs 13/49, 14/50, 15/52 and
	 * 16/53 share a value. Codes 51 and 54 throw NotImplementedException, and any other code,
	 * including 0, throws the generic Exception. For a Record, that failure comes after the
	 * resources are already loaded.
	 */
	private byte mapPatternCode(byte patternCode)
	{
		switch (patternCode)
		{
			case 1:
			{
				return -60;
			}
			case 2:
			{
				return -52;
			}
			case 3:
			{
				return -44;
			}
			case 4:
			{
				return -36;
			}
			case 5:
			{
				return -28;
			}
			case 6:
			{
				return -20;
			}
			case 7:
			{
				return -59;
			}
			case 8:
			{
				return -51;
			}
			case 9:
			{
				return -43;
			}
			case 10:
			{
				return -35;
			}
			case 11:
			{
				return -27;
			}
			case 12:
			{
				return -19;
			}
			case 13:
			case 49:
			{
				return -17;
			}
			case 14:
			case 50:
			{
				return -25;
			}
			case 15:
			case 52:
			{
				return -42;
			}
			case 16:
			case 53:
			{
				return -34;
			}
			case 17:
			{
				return -37;
			}
			case 18:
			{
				return -22;
			}
			case 19:
			{
				return -49;
			}
			case 20:
			{
				return -57;
			}
			case 21:
			{
				return -58;
			}
			case 22:
			{
				return -50;
			}
			case 23:
			{
				return -53;
			}
			case 24:
			{
				return -38;
			}
			case 25:
			{
				return -26;
			}
			case 26:
			{
				return -18;
			}
			case 27:
			{
				return -56;
			}
			case 28:
			{
				return -48;
			}
			case 29:
			{
				return -41;
			}
			case 30:
			{
				return -33;
			}
			case 31:
			{
				return -32;
			}
			case 32:
			{
				return -40;
			}
			case 33:
			{
				return -16;
			}
			case 34:
			{
				return -45;
			}
			case 35:
			{
				return -31;
			}
			case 36:
			{
				return -29;
			}
			case 37:
			{
				return -24;
			}
			case 38:
			{
				return -55;
			}
			case 39:
			{
				return -13;
			}
			case 40:
			{
				return -39;
			}
			case 41:
			{
				return -21;
			}
			case 42:
			{
				return -15;
			}
			case 43:
			{
				return -14;
			}
			case 44:
			{
				return -23;
			}
			case 45:
			{
				return -46;
			}
			case 46:
			{
				return -54;
			}
			case 47:
			{
				return -30;
			}
			case 48:
			{
				return -47;
			}
			case 51:
			case 54:
			{
				throw new NotImplementedException();
			}
			default:
			{
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
			}
			
		}
		
	}
}
