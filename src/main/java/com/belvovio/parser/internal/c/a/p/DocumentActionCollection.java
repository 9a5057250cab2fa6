package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.IPdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.objects.AbstractPdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.primitives.ImagesStore;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;

/** 
 Provides access to the collection of document actions. Use this class to set one of the available actions.  
*/
public final class DocumentActionCollection
{
	private PdfAction beforeSaving;

	private PdfAction beforeClosing;

	private PdfAction afterSaving;

	private PdfAction beforePrinting;

	private PdfAction afterPrinting;

	/**
	 * Set at the end of the constructor. Every setter reaches the catalog through it via
	 * getActionDictionary.
	 */
	IPdfDocument engineDocument;

	// Returns the catalog's "AA" dictionary, creating it and the JavaScript name tree entry when missing.
	private PdfDictionary2 getActionDictionary()
	{
		// Yields null when the catalog has no AA entry; in that case a new dictionary is created
		// below.
		PdfDictionary2 actionsDictionary = EngineDictReader
				.readDictionary(engineDocument.getCatalog().getDictionary(), "AA");

		if (actionsDictionary == null)
		{
			actionsDictionary = new PdfDictionary(engineDocument.getCatalog());
			engineDocument.getCatalog().getDictionary().addEntry("AA", actionsDictionary);
		}

		// Any setter call also adds a JavaScript entry to the catalog's names tree if it is
		// missing.
		if (!engineDocument.getCatalog().getNames().hasEntry("JavaScript"))
		{
			AbstractPdfPrimitive javascriptObject =
			PdfObjectFactory.createJavaScriptAction((ImagesStore) engineDocument.getCatalog());
			engineDocument.getCatalog().getNames().setEntry("JavaScript", javascriptObject);
		}

		return actionsDictionary;
	}

	/** 
	 Gets an action which is performed before document saving.  
	*/
	public PdfAction getBeforeSaving()
	{
		return this.beforeSaving;
	}
	/** 
	 Sets an action which is performed before document saving.  
	*/
	public void setBeforeSaving(PdfAction value)
	{
		this.beforeSaving = value;
		// The field is assigned before the dictionary write. value must be non-null because
		// toObject is called on it. WS, WC, DS, WP and DP are the PDF catalog additional-action
		// keys.
		this.getActionDictionary().addEntry("WS", this.beforeSaving.toObject());
	}

	/** 
	 Gets an action which is performed before document closing.  
	*/
	public PdfAction getBeforeClosing()
	{
		return this.beforeClosing;
	}

	/** 
	 Sets an action which is performed before document closing.  
	*/
	public void setBeforeClosing(PdfAction value)
	{
		this.beforeClosing = value;
		this.getActionDictionary().addEntry("WC", this.beforeClosing.toObject());
	}

	/** 
	 Gets an action which is performed after document saving.  
	*/
	public PdfAction getAfterSaving()
	{
		return this.afterSaving;
	}

	/** 
	 Sets an action which is performed after document saving.  
	*/
	public void setAfterSaving(PdfAction value)
	{
		this.afterSaving = value;
		this.getActionDictionary().addEntry("DS", this.afterSaving.toObject());
	}

	/** 
	 Gets an action which is performed before document printing.  
	*/
	public PdfAction getBeforePrinting()
	{
		return this.beforePrinting;
	}

	/** 
	 Sets an action which is performed before document printing.  
	*/
	public void setBeforePrinting(PdfAction value)
	{
		this.beforePrinting = value;
		this.getActionDictionary().addEntry("WP", this.beforePrinting.toObject());
	}

	/** 
	 Gets an action which is performed after document printing.  
	*/
	public PdfAction getAfterPrinting()
	{
		return this.afterPrinting;
	}

	/** 
	 Sets an action which is performed after document printing.  
	*/
	public void setAfterPrinting(PdfAction value)
	{
		this.afterPrinting = value;
		this.getActionDictionary().addEntry("DP", this.afterPrinting.toObject());
	}

	public DocumentActionCollection(IDocument document)
	{
		// Existing actions are read only when the catalog already has AA; otherwise all five
		// fields stay null until a setter runs.
		if (document.getEngineDoc().getCatalog().getDictionary().hasEntry("AA"))
		{
			PdfDictionary2 actionsDictionary = document.getEngineDoc().getCatalog().getDictionary().findEntry("AA").
									getDictionary();
			this.beforeSaving =
					PdfAction.fromDictionary(TypeHelper.cast(actionsDictionary.findEntry("WS"), PdfDictionary2.class));
			this.beforeClosing =
					PdfAction.fromDictionary(TypeHelper.cast(actionsDictionary.findEntry("WC"), PdfDictionary2.class));
			this.afterSaving =
					PdfAction.fromDictionary(TypeHelper.cast(actionsDictionary.findEntry("DS"), PdfDictionary2.class));
			this.beforePrinting =
					PdfAction.fromDictionary(TypeHelper.cast(actionsDictionary.findEntry("WP"), PdfDictionary2.class));
			this.afterPrinting =
					PdfAction.fromDictionary(TypeHelper.cast(actionsDictionary.findEntry("DP"), PdfDictionary2.class));
		}
		// Taken from the same document whose catalog was read above, so setters write back into
		// that catalog.
		this.engineDocument = document.getEngineDoc();
	}
}
