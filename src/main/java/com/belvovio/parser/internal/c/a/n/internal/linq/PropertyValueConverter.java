package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.shaded.core.document.system.collections.Generic.List;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class PropertyValueConverter {
	public static ByteSequence readBinary(Property property) {
		return new ByteSequence(property.getBlob().getBytes());
	}
	public static String readDefaultString(Property property) {
		return readStringWithCodePage(property, CodePages.getDefault());
	}
	public static String readAnsiString(Property property) {
		return readStringWithCodePage(property, CodePages.getByCodePage(1252));
	}
	public static byte readByte(Property property) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		byte result = 0;
		if (property.getData().length > 0) {
			result = property.getData()[0];
		}
		return result;
	}
	public static int readInt32(Property property) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		int result;
		byte[] content = property.getData();
		if(content.length==4) {
			result = BitConverter2.toInt32(content, 0);
		}
		else if(property.getData().length == 2) {
			result = BitConverter2.toUInt16(content, 0);
		}
		else {
			result = 0;
		}
		return result;
	}
	public static int readInt16(Property property) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		int result;
		byte[] content = property.getData();
		if (property.getData().length == 2) {
			result = BitConverter2.toInt16(content, 0);
		} else {
			result = 0;
		}
		return result;
	}
	public static long readInt64(Property property) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		long result;
		byte[] content = property.getData();
		if(content.length == 4) {
			result = BitConverter2.toUInt32(content, 0);
		}
		else {
			result = 0;
		}
		return result;
	}
	public static long readLong(Property property) {
		if (!property.hasLongValue()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		return property.getLongValue();
	}
	public static int[] readIntArray(Property property) {
		if (!property.hasBlobData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		byte[] array = property.getBlob().getBytes();
		int[] result = new int[array.length/4];
		for(int i=0; i<result.length; ++i) {
			result[i] = BitConverter2.toInt32(array, i*4);
		}
		return result;
	}
	public static List<Integer> readIntList(Property property) {
		if (!property.hasBlobData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		byte[] array = property.getBlob().getBytes();
		int count = array.length/4;
		List<Integer> result = new List<Integer>(count);
		for(int i=0; i<count; ++i) {
			result.add(BitConverter2.toInt32(array, i*4));
		}
		return result;
	}
	public static byte[] readBytes(Property property) {
		if (!property.hasBlobData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		return property.getBlob().getBytes();
	}
	public static char[] readCharArray(Property property) {
		if (!property.hasBlobData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		Reader rs = null;
		char[] result;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(property.getBlob().getBytes());
			InputStreamReader rs2 = new InputStreamReader(bis, "UTF-16LE");
			try {
				int ch;
				// The first UTF-16 unit holds the character count.
				result = new char[rs2.read()];
				ch = rs2.read();
				for(int i=0; i<result.length && ch!=-1; ch = rs2.read(), ++i) {
					result[i] = (char)ch;
				}
			}
			finally {
				rs2.close();
			}
			return result;
		}
		catch(IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	public static float readFloat(Property property) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		return BitConverter2.toSingle(property.getData(), 0);
	}
	public static boolean readBoolean(Property property) {
		return property.getBool();
	}
	public static Variant readTimeValue(Property property) {
		if(!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		if(property.getData().length == 8) {
			return Variant.fromLong(BitConverter2.toInt64(property.getData(), 0));
		}
		if (property.getData().length == 4) {
			long seconds = BitConverter2.toUInt32(property.getData(), 0);
			return DateConstants.UNIX_EPOCH.addSeconds(seconds & 4294967295L);
		}
		return Variant.EMPTY.copy();
	}
	public static ArgbColor readColor(Property property, ArgbColor defaultColor) {
		if (!property.hasFixedData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		byte[] colorVal = property.getData();
		// The stored RGB value is used only when the fourth byte is zero.
		if((colorVal[3]&255) == 0) {
			return ArgbColor.fromRgb(colorVal[0]&255, colorVal[1]&255, colorVal[2]&255);
		}
		return defaultColor;
	}
	private static String readStringWithCodePage(Property property, CodePages codePage) {
		if (!property.hasBlobData()) {
			throw ExceptionFactory.createFileCorruptedExceptionWithMessage("The property has incorrect value.");
		}
		String result = codePage.decode(property.getBlob().getBytes());
		if (!StringHelper.isNullOrEmpty(result)) {
			result = StringHelper.replace(result, "\u0000", StringHelper.EMPTY);
		}
		return result;
	}
}
