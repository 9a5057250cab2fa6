package com.belvovio.parser.internal.c.a.p.internal.chunks;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

/**
 * Byte array data.
 */	    
	public final class ByteArrayData extends TiffValue
	{
		/**
		 * Data.
		 */
		private byte[] data;

		/** 
		 Initializes a new instance of the ByteArrayData class.
		 
		 
		 @param aId Id of the value.
		*/
		public ByteArrayData(int aId)
		{
		// The id is kept by the base class; createInstance reuses it so a copy carries the same
		// id.
		super(aId);
		}

		/** 
		 Gets the data.
		 
		 
		 @return The data.
		*/
		public byte[] getData()
		{
			return data;
		}
		/** 
		 Sets the data.
		 
		 
		 @param value The value.
		*/
		public void setData(byte[] value)
		{
			data = value;
		}

		/** 
		 Gets the length.
		 
		 
		 @return The length.
		*/
		@Override
		public long getLength()
		{
			// A null array counts as zero length, so an unset value reports 0 rather than
			// throwing.
			if (!(data == null))
				return TypeHelper.castToUInt32(data.length, 9);
			return 0;
		}

		@Override
		public int getTypeCode()
		{
			return 7;
		}

		@Override
		public long getPaddedLength()
		{
			// Returns the out-of-line byte count: 3 bytes give 0 because they sit inline, 10 bytes
			// give 10.
			long length = getLength();
			// data that fits into 4 bytes is stored inline
			if (TypeHelper.castToUInt32(length, 10) <= 4L)
			{
				length = 0L;
			}
			return length;
		}


		/** 
		 Gets the value.
		 
		 
		 @return The value.
		*/
		@Override
		public Object getValue()
		{
			return data;
		}

		/** 
		 Sets the value.
		 
		 
		 @param value The value.
		*/
		@Override
		public void setValue(Object value)
		{
			// Null is accepted and clears the data; any other non-byte[] value is rejected before
			// the field changes.
			if (value != null && !TypeHelper.isInstanceOf(value, byte[].class))
				throw new ArgumentException3("Only byte array is supported.");
			data = TypeHelper.castAs(value, byte[].class);
		}

		/** 
		 Saves the specified data stream.
		 
		 
		 @param dataStream The data stream.
		 @return The padded length.
		*/
		@Override
		public long save(DataStream dataStream)
		{
			if (dataStream == null)
				throw new ArgumentNullException2("dataStream");
			// Arrays of four bytes or fewer write nothing here and return 0, because writeData
			// puts them into the entry itself.
			long length = 0L;
			if (this.data != null)
			{
				if (this.data.length > 4)
				{
					dataStream.write(data);
					length = TypeHelper.castToUInt32(data.length, 9);
				}
			}

			return length;
		}

		/** 
		 Loads the specified source.
		 
		 
		 @param source The source.
		 @param count The count.
		*/
		@Override
		protected void load(DataStream source, long count)
		{
			// Four bytes or fewer are read straight from the entry; a larger count means the entry
			// holds a 32-bit offset to seek to first.
			if (TypeHelper.castToUInt32(count, 10) <= 4L)
			{
				this.data = new byte[(int)TypeHelper.castToUInt32(count, 10)];
				source.read(data);
			}
			else
			{
				source.seek(TypeHelper.castToInt64(Long.valueOf(source.readUInt32()), 10), 0);
				this.data = source.readBytes(count);
			}
		}

		/** 
		 Writes the data.
		 
		 
		 @param output The output.
		 @param offset The offset of the data written elsewhere.
		*/
		@Override
		protected void writeData(DataStream output, long offset)
		{
			// Uses the same four-byte limit as save and load, so the entry gets either the offset
			// or the inline bytes, never both.
			if (TypeHelper.castToUInt32(this.getLength(), 10) > 4L)
			{
				output.writeUInt32(offset);
			}
			else
			{
				if (this.data != null)
				{
					// Inline bytes are zero-padded to exactly four: 3 bytes get 1 zero byte, and a
					// null array writes 4 zero bytes.
					output.write(this.data);
					output.write(new byte[4 - this.data.length]);
				}
				else
				{
					output.write(new byte[4]);
				}
			}
		}

		/** 
		 Creates the new copy instance.
		 
		 
		 @return New copy.
		*/
		@Override
		protected TiffValue createInstance()
		{
			return new ByteArrayData(this.getId());
		}

		/** 
		 Copies to.
		 
		 
		 @param target The target.
		*/
		@Override
		protected void copyTo(TiffValue target)
		{
			((ByteArrayData)target).data = ArrayUtil.cloneBytes(this.data);
			// The target must be a ByteArrayData, as from createInstance; any other type throws
			// ClassCastException.
			super.copyTo(target);
		}
	}
