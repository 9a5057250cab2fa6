/*
 * Builds the font list for the XML output from the document's font table, creating one Wfont per
 * record in table order. For each font it passes along the matching embedded-font entry, found by
 * font index, but only when a writer is supplied. It then resolves the ascii, far-east and hAnsi
 * default font names through the indices in the document's style defaults. getNameAltName() and
 * getElements() iterate the array that accept() builds, so accept() must run first.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.bookmarks.DocumentSession;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.FontMetricsCache;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.DocumentDefaults;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.EmbeddedFontEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontRecord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class Wfonts implements IXmlWordProperties
{
	private Wfont[] fonts;
	private WdefaultFonts defaultFonts;

	public void accept( DocumentSession document )
	{
		// Without a writer no embedded-font entries are looked up, so no font gets an
		// embedRegular.
		this.accept( document, null );
	}

	public void accept( DocumentSession document, OpenXmlDocumentWriter xmlDocumentWriter )
	{
		FontMetricsCache metrics = document.getRangeReader().getFontMetrics();
		this.fonts = new Wfont[metrics.fontTable.getRecords().size()];
		for( int i = 0; i < metrics.fontTable.getRecords().size(); i++ )
		{
			this.fonts[i] = new Wfont();
			EmbeddedFontEntry currentTtmbd = null;
			if( xmlDocumentWriter != null )
			{
				// Scans every embedded entry for each font. If several entries share an index, the
				// last one wins.
				for( EmbeddedFontEntry k : metrics.getFontInfo().getEmbeddedFonts() )
				{
					if( k.getFontIndex() == i )
					{
						currentTtmbd = k;
					}
				}
			}
			this.fonts[i].accept( TypeHelper.safeCast( metrics.fontTable.getRecords().get( i ), FontRecord.class ), xmlDocumentWriter, currentTtmbd );
		}
		this.defaultFonts = new WdefaultFonts();
		// With an empty table, defaultFonts is left with no names, and the index lookups below are
		// never attempted.
		if( metrics.fontTable.getRecords().size() == 0 )
		{
			return;
		}
		DocumentDefaults headerInfo = document.getHeaderInfo().getStyles().getDefaults();
		// Each default index selects a record from the same table. A null cast result leaves that
		// default name unset.
		FontRecord ascii = TypeHelper.safeCast( metrics.fontTable.getRecords().get( headerInfo.getFontIndices().getAsciiIndex() ), FontRecord.class );
		if( ascii != null )
		{
			this.defaultFonts.setAscii( ascii.getName() );
		}
		FontRecord farEast = TypeHelper.safeCast( metrics.fontTable.getRecords().get( headerInfo.getFontIndices().getFarEastIndex() ), FontRecord.class );
		if( farEast != null )
		{
			this.defaultFonts.setFareast( farEast.getName() );
		}
		FontRecord hAnsi = TypeHelper.safeCast( metrics.fontTable.getRecords().get( headerInfo.getFontIndices().getHAnsiIndex() ), FontRecord.class );
		if( hAnsi != null )
		{
			this.defaultFonts.setHAnsi( hAnsi.getName() );
		}
	}

	/**
	 * Returns the name unchanged when the first exactly matching font has no alternate name. When
	 * it has one, it returns both quoted, as in "'Arial', 'Helvetica'". It returns "" when no font
	 * matches.
	 */
	public String getNameAltName( String name )
	{
		for( Wfont font : fonts )
		{
			if( StringHelper.areEqual( font.getName(), name ) )
			{
				if( font.getAltName() == null )
				{
					return name;
				}
				else
				{
					return StringHelper.format( "'{0}', '{1}'", new Object[] { name, font.getAltName() } );
				}
			}
		}
		return "";
	}

	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[0];
	}

	public XmlWordElement[] getElements()
	{
		List list = new ArrayList<>();
		// Emits one font element per Wfont, in table order.
		for( Wfont font : fonts )
		{
			list.add( new XmlWordElement( "font", font ) );
		}
		XmlWordElement[] elements = new XmlWordElement[list.size()];
		for( int i = 0; i < list.size(); i++ )
		{
			elements[i] = (XmlWordElement)list.get( i );
		}
		return elements;
	}
}
