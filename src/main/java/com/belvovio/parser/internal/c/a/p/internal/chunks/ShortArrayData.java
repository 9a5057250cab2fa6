package com.belvovio.parser.internal.c.a.p.internal.chunks;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Signed short array data.
 */
public final class ShortArrayData extends TagValue
{
		/**
		 * Data.
		 */
		private short[] data;
		
		/** 
		 Initializes a new instance of the ShortArrayData class.
		 
		 
		 @param anId Id of the tag.
		*/
		public ShortArrayData (int anId)
		{
			// The id is kept by the base class and reused by createInstance for copies.
			super(anId);
		}

		/** 
		 Gets the data.
		 
		 
		 @return The data.
		*/
		public short[] getData8()
		{
			return data;
		}
		/** 
		 Sets the data.
		 
		 
		 @param value The value.
		*/
		public void setData(short[] value)
		{
			data = value;
		}
		
		/**
		 * Returns the array wrapped for the base class; getData8 gives the raw short[] instead.
		 */
		@Override
		public SystemArray getData()
		{
			return SystemArray.wrap(this.data);
		}

		/** 
		 Gets the size of the element.
		 
		 
		 @return The size of the element.
		*/
		@Override
		public long getElementSize()
		{
			return 2L;
		}

		/** 
		 Gets the type code.
		 
		 
		 @return The type code.
		*/
		@Override
		public int getTypeCode()
		{
			return 8;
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
			// Null is accepted and clears the data; other non-short[] values are rejected before
			// the field changes.
			if (value != null && !TypeHelper.isInstanceOf(value, short[].class))
				throw new ArgumentException3("Only signed short array is supported.");
			data = TypeHelper.castAs(value, short[].class);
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
			// Up to two shorts (four bytes) are written by writeData inside the entry, so nothing
			// is written here and 0 is returned.
			long length = 0L;
			if (this.data != null)
			{
				if (this.data.length > 2)
				{
					dataStream.write(data);
					// The result is a byte count, two bytes per element: 3 shorts give 6.
					length = TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(data.length, 9), 10) * 2L, 10);
				}
			}

			return length;
		}

		/** 
		 Loads the specified source.
		 
		 
		 @param data The source.
		 @param length The length.
		*/
		@Override
		protected void load(DataStream data, long length)
		{
			// Here length counts shorts, not bytes, matching the two-element limit in save.
			if (TypeHelper.castToUInt32(length, 10) <= 2L)
			{
				this.data = data.readShorts(length);
			}
			else
			{
				// values that do not fit inline are stored at an offset
				data.seek(TypeHelper.castToInt64(Long.valueOf(data.readUInt32()), 10), 0);
				this.data = data.readShorts(length);
			}
		}

		/** 
		 Creates the new copy instance.
		 
		 
		 @return New instance.
		*/
		@Override
		protected TiffValue createInstance()
		{
			return new ShortArrayData(this.getId());
		}

		/** 
		 Copies to.
		 
		 
		 @param copy The copy.
		*/
		@Override
		protected void copyTo(TiffValue copy)
		{
			((ShortArrayData)copy).data = ArrayUtil.cloneShorts(this.data);
			// The copy target must be a ShortArrayData, as from createInstance.
			super.copyTo(copy);
		}

		/** 
		 Writes the data.
		 
		 
		 @param output The output.
		*/
		@Override
		protected void writeData(DataStream output)
		{
			// Expects non-null data of at most two shorts; one short is followed by 2 zero bytes
			// so four bytes are always written.
			output.write(this.data);
			output.write(new byte[4 - this.data.length * 2]);
		}

	}
