/*
 * Models a swept surface entity as a set of typed tag objects and writes them to a DWG output
 * stream in one fixed sequence. The constructor builds each tag with its group code, most of them
 * with this object as owner and the subclass name, and starts both binary blobs empty. Accessors
 * expose or replace each tag object. writeSpecificData emits the inherited entity and surface
 * data, then a subclass marker, then every field in turn, with the four double lists expanded to
 * one value per entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.BinaryValue;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.collections.DoubleList;
import com.belvovio.parser.internal.bundled.core.lib.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.bundled.core.lib.internal.system.Disposable;

/** 
 Swept Surface

*/
public class SweptSurface extends Surface3D
{
	/**
	 * majorVersion, minorVersion and countB all use group code 90 and are told apart only by their
	 * position in the written sequence.
	 */
	private IntProperty majorVersion;
	private IntProperty minorVersion;
	/**
	 * dataBinary and extraData must stay non-null, because writeSpecificData calls getValue on
	 * each without a check; both start as zero-length arrays.
	 */
	private BinaryValue dataBinary;
	private IntProperty countA;
	private IntProperty countB;
	private BinaryValue extraData;
	/**
	 * Four lists of doubles with no tag of their own; each is written as a run of group 40, 41, 46
	 * or 47 values, one per entry, so an empty list writes nothing.
	 */
	private DoubleList valuesA;
	private DoubleList valuesB;
	private DoubleValue field42;
	private DoubleValue field43;
	private DoubleValue field44;
	private DoubleValue field45;
	private DoubleValue field48;
	private DoubleValue field49;
	private DoubleList valuesC;
	private DoubleList valuesD;
	private BoolTag field290;
	private ShortProperty field70;
	private ShortProperty field71;
	private BoolTag field292;
	private BoolTag field293;
	private BoolTag field294;
	private BoolTag field295;
	private BoolTag field296;
	/**
	 * Point whose coordinates use group codes 11, 21 and 31.
	 */
	private Point3D point;
	public SweptSurface()
	{
		setTypeIndex(57);
		// Version, count and binary tags are built directly or from a bare group code, with no
		// owner or subclass name passed.
		this.majorVersion = new IntProperty(90);
		this.minorVersion = new IntProperty(90);
		this.dataBinary = (BinaryValue)TagFactory.create(310);
		// An empty array rather than null, so writeBinaryData receives a zero-length array for an
		// object nothing has filled in.
		this.dataBinary.setValue(new byte[0]);
		this.countA = new IntProperty(91);
		this.countB = new IntProperty(90);
		this.extraData = (BinaryValue)TagFactory.create(310);
		this.extraData.setValue(new byte[0]);
		this.valuesA = new DoubleList(16);
		this.valuesB = new DoubleList(16);
		// Each scalar tag gets its group code, this object as owner and the subclass name; the
		// cast assumes TagFactory returns the matching tag type for that code, otherwise a
		// ClassCastException is thrown here.
		this.field42 = (DoubleValue)TagFactory.create(42,this,"AcDbSweptSurface");
		this.field43 = (DoubleValue)TagFactory.create(43,this,"AcDbSweptSurface");
		this.field44 = (DoubleValue)TagFactory.create(44,this,"AcDbSweptSurface");
		this.field45 = (DoubleValue)TagFactory.create(45,this,"AcDbSweptSurface");
		this.field48 = (DoubleValue)TagFactory.create(48,this,"AcDbSweptSurface");
		this.field49 = (DoubleValue)TagFactory.create(49,this,"AcDbSweptSurface");
		this.valuesC = new DoubleList(16);
		this.valuesD = new DoubleList(16);
		this.field290 = (BoolTag)TagFactory.create(290,this,"AcDbSweptSurface");
		this.field70 = (ShortProperty)TagFactory.create(70,this,"AcDbSweptSurface");
		this.field71 = (ShortProperty)TagFactory.create(71,this,"AcDbSweptSurface");
		this.field292 = (BoolTag)TagFactory.create(292,this,"AcDbSweptSurface");
		this.field293 = (BoolTag)TagFactory.create(293,this,"AcDbSweptSurface");
		this.field294 = (BoolTag)TagFactory.create(294,this,"AcDbSweptSurface");
		this.field295 = (BoolTag)TagFactory.create(295,this,"AcDbSweptSurface");
		this.field296 = (BoolTag)TagFactory.create(296,this,"AcDbSweptSurface");
		// Point3D.create takes the X, Y and Z group codes, and setTag binds the point to this
		// owner and subclass name, like the scalar tags.
		this.point = Point3D.create(11,21,31);
		this.point.setTag("AcDbSweptSurface", this);
	}

	public final DoubleValue getField49()
	{
		return this.field49;
	}

	/**
	 * Setters replace the tag object outright; writeSpecificData writes whichever object is stored
	 * at this field's fixed position.
	 */
	public final void setField49(DoubleValue value)
	{
		this.field49 = value;
	}

	public final BoolTag getField292()
	{
		return this.field292;
	}

	public final void setField292(BoolTag value)
	{
		this.field292 = value;
	}

	public final BoolTag getField293()
	{
		return this.field293;
	}

	public final void setField293(BoolTag value)
	{
		this.field293 = value;
	}

	public final BoolTag getField294()
	{
		return this.field294;
	}

	public final void setField294(BoolTag value)
	{
		this.field294 = value;
	}

	public final DoubleValue getField42()
	{
		return this.field42;
	}

	public final void setField42(DoubleValue value)
	{
		this.field42 = value;
	}

	public final DoubleValue getField44()
	{
		return this.field44;
	}

	public final void setField44(DoubleValue value)
	{
		this.field44 = value;
	}

	public final DoubleValue getField43()
	{
		return this.field43;
	}

	public final void setField43(DoubleValue value)
	{
		this.field43 = value;
	}

	public final IntProperty getCountA()
	{
		return this.countA;
	}

	public final void setCountA(IntProperty value)
	{
		this.countA = value;
	}

	public final IntProperty getMajorVersion()
	{
		return this.majorVersion;
	}

	public final void setMajorVersion(IntProperty value)
	{
		this.majorVersion = value;
	}

	public final BinaryValue getExtraData()
	{
		return this.extraData;
	}

	public final void setExtraData(BinaryValue value)
	{
		this.extraData = value;
	}

	public final IntProperty getCountB()
	{
		return this.countB;
	}

	public final void setCountB(IntProperty value)
	{
		this.countB = value;
	}

	public final BoolTag getField296()
	{
		return this.field296;
	}

	public final void setField296(BoolTag value)
	{
		this.field296 = value;
	}

	public final DoubleList getValuesB()
	{
		return this.valuesB;
	}

	public final void setValuesB(DoubleList value)
	{
		this.valuesB = value;
	}

	public final DoubleList getValuesD()
	{
		return this.valuesD;
	}

	public final void setValuesD(DoubleList value)
	{
		this.valuesD = value;
	}

	public final DoubleValue getField48()
	{
		return this.field48;
	}

	public final void setField48(DoubleValue value)
	{
		this.field48 = value;
	}

	public final BoolTag getField290()
	{
		return this.field290;
	}

	public final void setField290(BoolTag value)
	{
		this.field290 = value;
	}

	public final ShortProperty getField70()
	{
		return this.field70;
	}

	public final void setField70(ShortProperty value)
	{
		this.field70 = value;
	}

	public final ShortProperty getField71()
	{
		return this.field71;
	}

	public final void setField71(ShortProperty value)
	{
		this.field71 = value;
	}

	public final BinaryValue getDataBinary()
	{
		return this.dataBinary;
	}

	public final void setDataBinary(BinaryValue value)
	{
		this.dataBinary = value;
	}

	public final IntProperty getMinorVersion()
	{
		return this.minorVersion;
	}

	public final void setMinorVersion(IntProperty value)
	{
		this.minorVersion = value;
	}

	public final BoolTag getField295()
	{
		return this.field295;
	}

	public final void setField295(BoolTag value)
	{
		this.field295 = value;
	}

	public final DoubleList getValuesA()
	{
		return this.valuesA;
	}

	public final void setValuesA(DoubleList value)
	{
		this.valuesA = value;
	}

	public final DoubleList getValuesC()
	{
		return this.valuesC;
	}

	public final void setValuesC(DoubleList value)
	{
		this.valuesC = value;
	}

	public final DoubleValue getField45()
	{
		return this.field45;
	}

	public final void setField45(DoubleValue value)
	{
		this.field45 = value;
	}

	public final Point3D getPoint()
	{
		return this.point;
	}

	/**
	 * A null point makes writeSpecificData throw NullPointerException when it reads the
	 * coordinates.
	 */
	public final void setPoint(Point3D value)
	{
		this.point = value;
	}

	@Override
	public void accept(EntityVisitor visitor)
	{
		// Double dispatch to the visitor's swept-surface callback.
		visitor.visitSweptSurface(this);
	}

	@Override
	public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream)
	{
		// Inherited entity and surface data go first, then the subclass marker under group code
		// 100; the remaining writes follow one fixed order, so moving any of them shifts every
		// later value in the stream.
		writeEntity(writer,stream);
		writeSurfaces(writer,stream);
		writer.writeNamedString(stream,"100","AcDbSweptSurface");
		writer.writeValue(stream,this.majorVersion);
		writer.writeValue(stream,this.minorVersion);
		// The binary blobs are written from their raw arrays through writeBinaryData, not through
		// writeValue.
		writer.writeBinaryData(this.dataBinary.getValue(),stream);
		writer.writeValue(stream,this.countA);
		writer.writeValue(stream,this.countB);
		writer.writeBinaryData(this.extraData.getValue(),stream);
		// each list entry is written as its own group code
		DoubleList.DoubleIterator tempVar = this.valuesA.iterator();
		// The try/finally disposes the iterator if it implements Disposable, even when a write
		// throws partway through the list.
		try
		{
			while (tempVar.hasNext())
			{
				double value = tempVar.next();
				// Example: valuesA holding 1.0 and 2.5 yields two group-40 values in that order;
				// an empty list yields none.
				writer.writeDouble(stream,GroupCodeFactory.groupCode(40),value);
			}
		}
		finally
		{
			if (TypeUtils.isInstance(tempVar, Disposable.class))
			{
				((Disposable) tempVar).dispose();
			}
		}
		// Same pattern for valuesB, each entry tagged with group code 41.
		DoubleList.DoubleIterator tempVar2 = this.valuesB.iterator();
		try
		{
			while (tempVar2.hasNext())
			{
				double value = tempVar2.next();
				writer.writeDouble(stream,GroupCodeFactory.groupCode(41),value);
			}
		}
		finally
		{
			if (TypeUtils.isInstance(tempVar2, Disposable.class))
			{
				((Disposable) tempVar2).dispose();
			}
		}
		writer.writeValue(stream,this.field42);
		writer.writeValue(stream,this.field43);
		writer.writeValue(stream,this.field44);
		writer.writeValue(stream,this.field45);
		writer.writeValue(stream,this.field48);
		writer.writeValue(stream,this.field49);
		// valuesC and valuesD follow the six scalar doubles, with group codes 46 and 47.
		DoubleList.DoubleIterator tempVar3 = this.valuesC.iterator();
		try
		{
			while (tempVar3.hasNext())
			{
				double value = tempVar3.next();
				writer.writeDouble(stream,GroupCodeFactory.groupCode(46),value);
			}
		}
		finally
		{
			if (TypeUtils.isInstance(tempVar3, Disposable.class))
			{
				((Disposable) tempVar3).dispose();
			}
		}
		DoubleList.DoubleIterator tempVar4 = this.valuesD.iterator();
		try
		{
			while (tempVar4.hasNext())
			{
				double value = tempVar4.next();
				writer.writeDouble(stream,GroupCodeFactory.groupCode(47),value);
			}
		}
		finally
		{
			if (TypeUtils.isInstance(tempVar4, Disposable.class))
			{
				((Disposable) tempVar4).dispose();
			}
		}
		// Flags and shorts come after all four lists, in the order 290, 70, 71, then 292 to 296.
		writer.writeValue(stream,this.field290);
		writer.writeValue(stream,this.field70);
		writer.writeValue(stream,this.field71);
		writer.writeValue(stream,this.field292);
		writer.writeValue(stream,this.field293);
		writer.writeValue(stream,this.field294);
		writer.writeValue(stream,this.field295);
		writer.writeValue(stream,this.field296);
		// The point is written as three separate coordinate values, not as one tagged point.
		writer.writeValue(stream,this.point.getX());
		writer.writeValue(stream,this.point.getY());
		writer.writeValue(stream,this.point.getZ());
		// The inherited modeler geometry closes the record, after the point.
		writer.writeValue(stream,getModelerGeometry());
	}
}
