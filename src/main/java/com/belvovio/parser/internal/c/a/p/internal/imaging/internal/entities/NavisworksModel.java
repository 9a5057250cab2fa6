/*
 * Models a coordination-model entity as three tag values: a string model tag created through the
 * tag factory under "AcDbNavisworksModel", a list of double tags and a trailing double footer.
 * Visitors reach it through accept, and writeSpecificData emits the shared entity part, a subclass
 * marker, the model, every list item in list order and finally the footer, so the output order
 * comes from that method rather than from the field order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.thirdparty.cad.core.internal.collections.ObjectList;

import java.util.Iterator;

/// 
/// Navisworks model entity
/// 
public class NavisworksModel extends CadEntity
{
	private StringValue model;
	private ObjectList<DoubleValue> entities;
	private DoubleValue footer;
	
	/**
	 * Sets type index 8 and builds the model tag for code 340 bound to this entity. The list
	 * starts empty and the footer uses code 40.
	 */
	public NavisworksModel() {
	    setTypeIndex(8);
	    this.model = (StringValue)(TagFactory.create(340, this, "AcDbNavisworksModel"));
	    this.entities = new ObjectList<DoubleValue>();
	    this.footer = new DoubleValue(40);
	}
	
	public final StringValue getModel()
	{
		return model;
	}
	public final void setModel(StringValue value)
	{
		model = value;
	}
	/**
	 * The live list is returned, so items added by a caller are written by writeSpecificData.
	 */
	public final ObjectList<DoubleValue> getEntities()
	{
		return entities;
	}
	public final void setEntities(ObjectList<DoubleValue> value)
	{
		entities = value;
	}
	public final DoubleValue getFooter()
	{
		return footer;
	}
	public final void setFooter(DoubleValue value)
	{
		footer = value;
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
	 Writes the specific data.
	 
	 @param writer The DWG objects writer.
	 @param stream The output data stream
	*/
	@Override
	public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream)
	{
		// The shared entity part and the "100" subclass marker go out before the model tag, so
		// they always precede the list values.
		this.writeEntity(writer, stream, "Coordination Model");
		writer.writeNamedString(stream, "100", "AcDbNavisworksModel");
		writer.writeValue(stream, this.model);

		// Items go out in the list's iteration order. An empty list writes nothing between the
		// model and the footer.
		Iterator iterator = this.entities.iterator();
		try
		{
			while (iterator.hasNext())
			{
				writer.writeValue(stream, (DoubleValue)iterator.next());
			}
		}
		finally
		{
			// Release the iterator if it holds resources.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// The footer is written last, whether or not the list had items.
		writer.writeValue(stream, this.footer);
	}
}
