/*
 * Provides a base javax.print PrintService. Subclasses supply the name, the attribute set, the
 * supported categories and the default values. The base class reports the Pageable and Printable
 * service-formatted flavors and creates PrintJobAdapter jobs. It answers attribute and category
 * lookups by scanning the arrays the subclass returns. It also keeps a lazily created listener
 * list, and every access to that list is guarded by synchronized(this).
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.printing;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.collections.ObjectList;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

public abstract class PrintServiceBase implements PrintService
{
	/**
	 * The list read by getSupportedDocFlavors and isDocFlavorSupported; it is protected so
	 * subclasses can extend the two defaults the constructor adds.
	 */
	protected ObjectList<DocFlavor> supportedFlavors;
	/**
	 * Stays null until the first listener is added and returns to null when the last one is
	 * removed, so null means no listeners.
	 */
	private AttributeListenerList attributeListeners = null;

	public PrintServiceBase()
	{
		super();

		supportedFlavors = new ObjectList<DocFlavor>();
		supportedFlavors.add(DocFlavor.SERVICE_FORMATTED.PAGEABLE);
		supportedFlavors.add(DocFlavor.SERVICE_FORMATTED.PRINTABLE);
	}

	@Override
	public abstract String getName();

	@Override
	public DocPrintJob createPrintJob()
	{
		return new PrintJobAdapter(this);
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		synchronized(this)
		{
			// A null listener is ignored and no list is created for it.
			if(listener == null)
				return;

			if(attributeListeners == null)
				this.attributeListeners = new AttributeListenerList(this);

			attributeListeners.add(listener);
		}
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		synchronized(this)
		{
			if(listener == null || attributeListeners == null)
				return;

			attributeListeners.remove(listener);

			// Once the list is empty it is disposed and dropped, so the next add builds a new one.
			if(attributeListeners.isEmpty())
			{
				attributeListeners.dispose();
				attributeListeners = null;
			}
		}
	}

	/**
	 * Does nothing while no listener is registered. Listener notification happens while this
	 * service's monitor is held.
	 */
	void fireAttributeChanged()
	{
		synchronized(this)
		{
			if(this.attributeListeners != null)
				this.attributeListeners.notifyListeners();
		}
	}

	@Override
	public abstract PrintServiceAttributeSet getAttributes();

	@Override
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		// Matches on the exact runtime class of each attribute, not on subclasses, and returns the
		// first match or null if none matches; getAttributes must not return null.
		for(Attribute attr : getAttributes().toArray())
		{
			if(TypeUtils.equalsOrBothNull(attr.getClass(), category))
				return (T)attr;
		}

		return null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors()
	{
		// Each call returns a new array copied from the list.
		return supportedFlavors.toArray(new DocFlavor[supportedFlavors.size()]);
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return supportedFlavors.contains(flavor);
	}

	@Override
	public abstract Class<?>[] getSupportedAttributeCategories();

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		// Uses the same exact-class comparison against the subclass's category array.
		for(Class<?> attr : getSupportedAttributeCategories())
		{
			if(TypeUtils.equalsOrBothNull(attr, category))
				return true;
		}

		return false;
	}

	@Override
	public abstract Object getDefaultAttributeValue(Class<? extends Attribute> category);

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
	{
		if(flavor != null)
			throw new NotImplementedException2();

		if(attributes != null)
			throw new NotImplementedException2();

		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
	{
		return false;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory()
	{
		throw new NotImplementedException2();
	}

	@Override
	public String toString()
	{
		return "Custom: " + getName();
	}

	/**
	 * Returns null when no listeners are registered.
	 */
	public AttributeListenerList getAttributeListeners()
	{
		return attributeListeners;
	}
}
