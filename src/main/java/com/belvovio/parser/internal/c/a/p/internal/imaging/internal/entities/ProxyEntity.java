/*
 * Models a proxy entity as a set of tag objects and writes them to a DWG output stream in a fixed
 * sequence. Some tags are final and bound to this entity under "AcDbProxyEntity", so their
 * accessors change only the stored value; the rest can be replaced whole through their setters.
 * readGraphicData hands the raw graphic bytes to GraphicDataReader, which splits them into
 * per-record readers chosen by type id. writeSpecificData first overwrites two values with
 * defaults, then emits the body, the mapped values, the optional binary blocks, the four handle
 * lists and the owned object.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.BinaryValue;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.LongProperty;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.collections.ObjectList;

import java.util.Iterator;

/// 
/// Proxy entity
/// 
public class ProxyEntity extends CadEntity
{
	/**
	 * Final and bound to this entity, so getAcadVersion and setAcadVersion read and write the
	 * tag's value and never replace the tag.
	 */
	private final IntProperty acadVersion;
	private final IntProperty appVersion;
	/**
	 * Only one of the two size tags is filled on write, chosen by the document header version, and
	 * it receives the graphic byte count.
	 */
	private IntProperty graphicDataSize;
	private LongProperty graphicDataSizeLong;
	private IntProperty field93;
	private LongProperty field161;
	/**
	 * Code 310, like graphicData. Written only when it holds at least one byte.
	 */
	private BinaryValue extraData;
	private BinaryValue graphicData;
	private LongProperty field162;
	/**
	 * Code 311. Written as a chunk rather than through writeBinaryData.
	 */
	private BinaryValue extraDataMore;
	/**
	 * Each list holds handle strings written under the code in its name, by writeSpecificData.
	 */
	private ObjectList<StringValue> handles330;
	private ObjectList<StringValue> handles340;
	private ObjectList<StringValue> handles350;
	private ObjectList<StringValue> handles360;
	private final IntProperty field94;
	private final IntProperty field95;
	private final ShortProperty field70;
	/**
	 * When null or empty, the subclass marker falls back to "AcDbProxyEntity".
	 */
	private String applicationName;

	/**
	 * The three binary values start with empty arrays, so the length checks in writeSpecificData
	 * and the reader in readGraphicData get a non-null array even when nothing was loaded.
	 */
	public ProxyEntity()
	{
		this.acadVersion = (IntProperty)TagFactory.create(90,this, "AcDbProxyEntity");
		this.appVersion = (IntProperty)TagFactory.create(91,this, "AcDbProxyEntity");
		this.graphicDataSize = (IntProperty)TagFactory.create(92);
		this.graphicDataSizeLong = (LongProperty)TagFactory.create(160);

		this.graphicData = new BinaryValue(310, 1);
		this.graphicData.setData(new byte[0]);
		
		this.field162 = (LongProperty)(TagFactory.create(162));
		
		this.extraDataMore = new BinaryValue(311, 1);
		this.extraDataMore.setData(new byte[0]);
		
		this.field93 = (IntProperty)(TagFactory.create(93));
		
		this.field161 = (LongProperty)(TagFactory.create(161));
	
		this.extraData = new BinaryValue(310, 1);
		this.extraData.setData(new byte[0]);
		
		this.handles330 = new ObjectList<StringValue>();
		this.handles340 = new ObjectList<StringValue>();
		this.handles350 = new ObjectList<StringValue>();
		this.handles360 = new ObjectList<StringValue>();
		
		this.field94 = (IntProperty)TagFactory.create(94, this,"AcDbProxyEntity");
		this.field95 = (IntProperty)TagFactory.create(95, this,"AcDbProxyEntity");
		this.field70 = (ShortProperty)TagFactory.create(70,this, "AcDbProxyEntity");
		
		// The type index is set after all tags are created.
		this.setTypeIndex(3);
	}
	
	public final int getAcadVersion()
	{
		return this.acadVersion.getValue();
	}
	public final void setAcadVersion(int value)
	{
		this.acadVersion.setValue(value);
	}
	public final int getAppVersion()
	{
		return this.appVersion.getValue();
	}
	public final void setAppVersion(int value)
	{
		this.appVersion.setValue(value);
	}
	public final IntProperty getGraphicDataSize()
	{
		return graphicDataSize;
	}
	public final void setGraphicDataSize(IntProperty value)
	{
		graphicDataSize = value;
	}
	public final LongProperty getGraphicDataSizeLong()
	{
		return graphicDataSizeLong;
	}
	public final void setGraphicDataSizeLong(LongProperty value)
	{
		graphicDataSizeLong = value;
	}
	public final IntProperty getField93()
	{
		return field93;
	}
	public final void setField93(IntProperty value)
	{
		field93 = value;
	}
	public final LongProperty getField161()
	{
		return field161;
	}
	public final void setField161(LongProperty value)
	{
		field161 = value;
	}
	public final LongProperty getField162()
	{
		return field162;
	}
	public final void setField162(LongProperty value)
	{
		field162 = value;
	}
	public final BinaryValue getExtraData()
	{
		return extraData;
	}
	public final void setExtraData(BinaryValue value)
	{
		extraData = value;
	}
	public final BinaryValue getGraphicData()
	{
		return graphicData;
	}
	public final void setGraphicData(BinaryValue value)
	{
		graphicData = value;
	}
	public final BinaryValue getExtraDataMore()
	{
		return extraDataMore;
	}
	public final void setExtraDataMore(BinaryValue value)
	{
		extraDataMore = value;
	}
	public final ObjectList<StringValue> getHandles330()
	{
		return handles330;
	}
	public final void setHandles330(ObjectList<StringValue> value)
	{
		handles330 = value;
	}
	public final ObjectList<StringValue> getHandles340()
	{
		return handles340;
	}
	public final void setHandles340(ObjectList<StringValue> value)
	{
		handles340 = value;
	}
	public final ObjectList<StringValue> getHandles350()
	{
		return handles350;
	}
	public final void setHandles350(ObjectList<StringValue> value)
	{
		handles350 = value;
	}
	public final ObjectList<StringValue> getHandles360()
	{
		return handles360;
	}
	public final void setHandles360(ObjectList<StringValue> value)
	{
		handles360 = value;
	}
	public final int getField94()
	{
		return this.field94.getValue();
	}
	public final void setField94(int value)
	{
		this.field94.setValue(value);
	}
	public final int getField95()
	{
		return this.field95.getValue();
	}
	public final void setField95(int value)
	{
		this.field95.setValue(value);
	}
	public final short getField70()
	{
		return this.field70.getValue();
	}
	public final void setField70(short value)
	{
		this.field70.setValue(value);
	}
	public final String getApplicationName()
	{
		return applicationName;
	}
	public final void setApplicationName(String value)
	{
		applicationName = value;
	}

	
	/** 
	 Read graphic data.
	 
	 @param cursorState The state, which is need to read graphic data.
	 @return The set of BinaryReader objects.
	*/
	public final ObjectList<BinaryReader> readGraphicData(CursorState cursorState)
	{
	    // Every call parses the current graphic bytes again. The reader returns an empty list for
	    // fewer than 4 bytes and throws if the leading size does not equal the array length.
	    GraphicDataReader reader = new GraphicDataReader(graphicData.getData(), cursorState);
		return reader.readEntities();
	}

	
	/** 
	 Accept visitor 
	 
	 @param visitor The Visitor class. 
	*/
	@Override
	public void accept(EntityVisitor visitor)
	{
		visitor.visit(this);
	}

	
	/** 
	 Intitialisate default values.
	 
	*/
	private void initDefaults()
	{
		// These run on every write, so values set through setAcadVersion or setField94 beforehand
		// are replaced: the version becomes 498 and field94 becomes 0.
		this.setAcadVersion(498);
		this.setField94(0);
	}

	
	/** 
	 Writes the specific data.
	 
	 @param writer The DWG objects writer.
	 @param stream The output data stream
	*/
	@Override
	public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream)
	{
		// Defaults must be applied first, so that the values written under codes 90 and 94 reflect
		// them.
		this.initDefaults();
		this.writeEntityBody(writer, stream, null, true);

		// For example, applicationName "MyApp" writes "MyApp" as the marker, while null or ""
		// writes "AcDbProxyEntity".
		writer.writeNamedString(stream, "100", (StringUtils.isNullOrEmpty(this.applicationName) ? "AcDbProxyEntity" : this.applicationName));
		// These four values go through the entity's group-code mapping in the order 90, 91, 95,
		// 70.
		writer.writeMappedValue(this.groupCodes, stream, 90, this.getAcadVersion(), "AcDbProxyEntity");
		writer.writeMappedValue(this.groupCodes, stream, 91, this.getAppVersion(), "AcDbProxyEntity");
		writer.writeMappedValue(this.groupCodes, stream, 95, this.getField95(), "AcDbProxyEntity");
		writer.writeMappedValue(this.groupCodes, stream, 70, this.getField70(), "AcDbProxyEntity");
		
		// With an empty array, the whole section is skipped, including the size tag.
		if (this.graphicData.getData().length > 0)
		{
		    // Older file versions store the graphic data size as a 32-bit value.
		    if (writer.getDocument().getHeader().getVersion() < 8){
				// For example, a 1200-byte payload with version 7 sets the int tag to 1200; with
				// version 8 or above the long tag below gets 1200 instead.
				this.graphicDataSize.setValue((int)this.graphicData.getData().length);
				writer.writeValue(stream, this.graphicDataSize);
			}
			else
			{
				this.graphicDataSizeLong.setValue((long)this.graphicData.getData().length);
				writer.writeValue(stream, this.graphicDataSizeLong);
			}
			writer.writeBinaryData(this.graphicData.getData(), stream);
		}
		
		// Written in every case, whether graphic data was present or not.
		writer.writeValue(stream, this.field162);
		
		// Guarded by the length of extraData, while the bytes written come from extraDataMore
		// under code 311.
		if (this.extraData.getData().length > 0)
		{
			writer.writeBinaryDataChunk(this.extraDataMore.getData(), stream, 311);
		}
		
		// Both values are written unconditionally, between the two extra-data blocks.
		writer.writeValue(stream, this.field93);
		writer.writeValue(stream, this.field161);
		
		if (this.extraData.getData().length > 0)
		{
			writer.writeBinaryData(this.extraData.getData(), stream);
		}

		// The handle lists are written in the order 360, 330, 340, 350, which differs from the
		// field order. Each string goes to writeNonEmptyString with the code that GroupCodeFactory
		// returns.
		Iterator iterator360 = this.handles360.iterator();
		try
		{
			while (iterator360.hasNext())
			{
				StringValue handle = (StringValue)iterator360.next();
				writer.writeNonEmptyString(stream, GroupCodeFactory.getCode(360), handle.getValue());
			}
		}
		finally
		{
			// Release the iterator if it holds resources.
			if (TypeUtils.isInstanceOf(iterator360, Disposable.class))
			{
				((Disposable)iterator360).dispose();
			}
		}

		// Same pattern for the code 330 handles.
		Iterator iterator330 = this.handles330.iterator();
		try
		{
			while (iterator330.hasNext())
			{
				StringValue handle = (StringValue)iterator330.next();
				writer.writeNonEmptyString(stream, GroupCodeFactory.getCode(330), handle.getValue());
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator330, Disposable.class))
			{
				((Disposable)iterator330).dispose();
			}
		}

		// Same pattern for the code 340 handles.
		Iterator iterator340 = this.handles340.iterator();
		try
		{
			while (iterator340.hasNext())
			{
				StringValue handle = (StringValue)iterator340.next();
				writer.writeNonEmptyString(stream, GroupCodeFactory.getCode(340), handle.getValue());
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator340, Disposable.class))
			{
				((Disposable)iterator340).dispose();
			}
		}

		// Same pattern for the code 350 handles, the last list.
		Iterator iterator350 = this.handles350.iterator();
		try
		{
			while (iterator350.hasNext())
			{
				StringValue handle = (StringValue)iterator350.next();
				writer.writeNonEmptyString(stream, GroupCodeFactory.getCode(350), handle.getValue());
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator350, Disposable.class))
			{
				((Disposable)iterator350).dispose();
			}
		}

		// Field94, already reset to 0 by initDefaults, follows all the handle lists, and the owned
		// object is written last.
		writer.writeMappedValue(this.groupCodes, stream, 94, this.getField94(), "AcDbProxyEntity");
		writer.writeValue(stream, this.getOwnedObject());
	}
}
