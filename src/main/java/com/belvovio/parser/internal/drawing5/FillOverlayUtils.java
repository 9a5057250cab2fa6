/*
 * Moves fill overlay settings between a markup FillEffects element and an IFillOverlay. Reading
 * copies the blend and applies the fill. Writing obtains the element from a callback, sets its
 * blend, and writes the fill through a node factory bound to that element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillEffects;
import com.belvovio.parser.internal.c.a.s.internal.markup.INamedObject;

class FillOverlayUtils
{

	public static void copyFillOverlay( IFillOverlay f, FillEffects fs, XmlWriterOptions opts )
	{
		// A missing element leaves the overlay unchanged.
		if ( fs == null )
			return;
		
		f.setBlend( fs.getBlend() );
		FillFormatApplier2.applyFill( f.getFillFormat(), fs.getFill(), opts );
	}
	
	public static void copyFillOverlayLazy( IFillOverlay f, DelegateCallback<FillEffects> fs, WriterContext context )
	{
		// With no overlay the callback is not invoked, so no element is created.
		if ( f == null )
			return;
		
		final FillEffects temp = fs.invoke();
		temp.setBlend( f.getBlend() );
		FillFormatApplier2.writeFill( f.getFillFormat(),
				new INamedObject.INodeFactory()
				{
					@Override
					public String getDelegateId()
					{
						// The id includes the identity hash of this element instance, so ids from
						// different element instances differ.
						return System.identityHashCode( temp ) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillOverlayEffectElementData.AddFillProperties(System.String)";
					}

					@Override
					public INamedObject create( String name )
					{
						// Each named child node is produced by the element itself.
						return temp.parseLong( name );
					}
				}, context );
	}
}
