package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.collections.ObjectList;

/** 
 Helper class for reading of Graphic Data.
 
*/
public class GraphicDataReader
{
	private byte[] data;
	private int offset;
	private CursorState context;
	
	/** 
	 Initializes a new instance of the GraphicDataReader class.
	 
	 @param graphicData The byte array, which contains Graphic Data.
	 @param context The Cursor State which is needed for some elements reading.
	*/
	public GraphicDataReader(byte[] graphicData, CursorState context)
	{
		this.data = graphicData;
		this.offset = 0;
		this.context = context;
	}

	
	/** 
	 Read data.
	 
	 @return  Set of readed elements.
	*/
	public final ObjectList<BinaryReader> readEntities()
	{
		ObjectList<BinaryReader> entities = new ObjectList<BinaryReader>();

		// At least 4 bytes are needed for the leading size; null or shorter data gives an empty
		// list and no exception.
		if ((data == null) || (data.length < 4))
		{
			return entities;
		}

		int size = this.readInt();

		// The first int must equal the total byte count, including itself. For example, a 40-byte
		// buffer must start with 40.
		if (size != (int)data.length)
		{
			throw new Exception("Error. Incorect size of graphic data.");
		}

		// The record count is trusted as given; if the bytes run out before it is reached, the
		// check below throws.
		final int count = this.readInt();

		for (int i=0, n=count; i<n; i++)
		{
			// Each record needs 8 header bytes: a 4-byte length, then a 4-byte type id.
			if (data.length - this.offset < 8)
			{
				throw new Exception("Error. Incorect size of graphic data.");
			}

			int length = this.readInt(); //byte at offset 0
			int typeId = this.readInt(); // byte at offset 4

			// The record length includes its own 8-byte header, so it must be at least 8, and the
			// body must fit in the bytes that remain. Writing the test as length - 8 avoids int
			// overflow when length is large. For example, length 20 at offset 12 of a 40-byte
			// buffer leaves a 12-byte body, which needs 12 <= 20 and so passes.
			if (length < 8 || length - 8 > data.length - this.offset)
			{
				throw new Exception("Error. Incorect size of graphic data.");
			}

			length -= 8; // reduce on 4 bytes for readed length integer, and one integer for type id
			byte[] entityData = new byte[length];
			// get entity data bytes
			ArrayHelper2.copy(data, this.offset, entityData, 0, length);
			this.offset = this.offset + length;
			BinaryReader entity = null;
			switch (typeId)
			{
				case 2:
					entity = new PointPairReader(entityData);
					break;
				case 4: // graphic record 4
					entity = new GraphicRecord4(entityData);
					break;
				case 6: // graphic record 6
					entity = new GraphicRecord6(entityData);
					break;
				case 7: // graphic record 7
					entity = new GraphicRecord7(entityData);
					break;
				case 10:
					entity = new GraphicRecord10(entityData, this.context);
					break;
				case 11:
					entity = new GraphicRecord11(entityData, this.context);
					break;
				case 16: // graphic record 16
					entity = new GraphicRecord16(entityData);
					break;
				case 23: // graphic record 23
					entity = new GraphicRecord23(entityData);
					break;
				case 24:
					entity = new GraphicRecord24(entityData);
					break;
				case 26:
					entity = new GraphicRecord26(entityData);
					break;
				case 32:
					entity = new GraphicRecord32(entityData);
					break;
				case 27:
					entity = new GraphicRecord27(entityData);
					break;
				case 28: // graphic record 28
					entity = new GraphicRecord28(entityData);
					break;
				case 14: // graphic record 14
					entity = new GraphicRecord14(entityData);
					break;
				case 18: // graphic record 18
					entity = new GraphicRecord18(entityData);
					break;
				case 20: // graphic record 20
					entity = new GraphicRecord20(entityData);
					break;
				case 19:
					entity = new GraphicRecord19(entityData);
					break;
				case 22:
					entity = new GraphicRecord22(entityData);
					break;
				case 29:
					entity = new GraphicRecord29(entityData);
					break;
				case 25:
					entity = new GraphicRecord25(entityData);
					break;
				case 30: // graphic record 30
					entity = new GraphicRecord30(entityData);
					break;
				case 38:
					entity = new GraphicRecord38(entityData, this.context);
					break;
				case 31: // graphic record 31
					entity = new GraphicRecord31(entityData);
					break;
				// Unknown type ids still consume their body, so parsing stays aligned for the
				// records that follow.
				default:
					entity = new GraphicRecordUnknown(entityData);
					break;
			}

			// Fields are parsed from the isolated body copy only, so a record cannot read past its
			// own length.
			entity.readFields();
			entities.addItem(entity);
		}
		return entities;
	}

	
	/** 
	 Read integer value from graphic data.
	 
	 @return Readed integer value.
	*/
	private int readInt()
	{
		// Reads a 4-byte int at the current offset and advances the cursor. Callers must check
		// that 4 bytes remain before calling.
		int value = ByteConverter.readInt(data, offset);
		offset += 4;
		return value;
	}
}
