/*
 * Builds and writes the document catalog dictionary, then the objects it points to. The
 * constructor uses the context flags to decide which parts exist. Tagged output gets mark info, a
 * structure tree, a displayed document title and metadata. PDF/A output gets an output intent and
 * metadata. Viewer preferences and the AcroForm are created on first use through their getters,
 * and write emits only the ones that exist. write must see the same context flags as the
 * constructor, since it dereferences the parts those flags created.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.acroform.AcroForm;
import com.belvovio.parser.internal.c.a.s.internal.structtree.MarkInfo;
import com.belvovio.parser.internal.c.a.s.internal.structtree.StructTreeRoot;

public class PdfCatalog extends PdfObject
{

    /**
     * A value of 0 leaves /PageLayout out; other values are named by PdfNames.getPageLayoutName.
     */
    private int pageLayout = 0;
    private int pageMode = 0;
    private ViewerPreferences viewerPreferences;
    private final PageTree pages;
    private final Outlines outlines;
    private OutputIntent outputIntent;
    private XmpMetadata metadata;
    private MarkInfo markInfo;
    private StructTreeRoot structTree;
    private String language;
    private AcroForm acroForm;

    public PdfCatalog(PdfContext context) 
    {
		super(context);

		pages = new PageTree(context);
        outlines = new Outlines(context);

		if (context.isTagged())
		{
			markInfo = new MarkInfo();
			structTree = new StructTreeRoot(context);
            // Creates the viewer preferences as a side effect, so a tagged catalog always writes a
            // /ViewerPreferences reference.
            getViewerPreferences().setDisplayDocTitle(true);
		}

		if (context.isPdfA())
		{
			outputIntent = new OutputIntent(context);
		}

		if (context.isTagged() || context.isPdfA())
		{
			metadata = new XmpMetadata(context);
		}
	}

    @Override
    public void write(PdfDictionaryWriter writer)
    {
        writer.setEncryptor(createEncryptor());

        writer.writeReference(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Catalog");
        writer.writeNameValue("/Pages", pages.getReference());

		if (context.isTagged())
		{
			writer.writeNameValue("/StructTreeRoot", structTree.getReference());

			// /Lang is written only when setLanguage received a non-empty value.
			if (StringHelper.isNullOrEmpty(language) == false)
            {
                writer.writeNameHexString("/Lang", language);
            }

			markInfo.write(writer);
		}

		writer.writeString("/MarkInfo");
		writer.beginDictionary();
		writer.writeNameBoolean("/Marked", true);
		writer.endDictionary();
        writer.writeNameValue("/Outlines", outlines.getReference());

        // Visible outlines set /PageMode /UseOutlines unless a nonzero pageMode below sets it.
        if (outlines.isVisible() && pageMode == 0)
        {
            writer.writeNameValue("/PageMode", "/UseOutlines");
        }

        if(viewerPreferences != null)
        {
            writer.writeNameValue("/ViewerPreferences", viewerPreferences.getReference());
        }

        if (pageLayout != 0)
        {
            writer.writeNameValue("/PageLayout", PdfNames.getPageLayoutName(pageLayout));
        }

        if (pageMode != 0)
        {
            writer.writeNameValue("/PageMode", PdfNames.getPageModeName(pageMode));

            // Mode 3 also turns on the non-full-screen page mode preference, creating the
            // preferences object if needed. This happens before the preferences are written
            // further down, so the flag reaches their output.
            if(getPageMode() == 3)
            {
                getViewerPreferences().setUseNonFullScreenPageMode(true);
            }
        }

        // hasAcroForm is used instead of getAcroForm, so writing never creates a form by itself.
        if (hasAcroForm())
		{
			writer.writeNameValue("/AcroForm", getAcroForm().getReference());
		}

		if (context.isTagged() || context.isPdfA())
		{
			writer.writeNameValue("/Metadata", metadata.getReference());
		}

        // Pdf/A document
		if (context.isPdfA())
		{
			// For PDF/A the output intent is written inline as a one-element array whose
			// dictionary points to the output intent object as its profile.
			writer.writeNameValue("/OutputIntents", " ");
			writer.writeString("[");
			writer.beginDictionary();
			writer.writeNameValue("/Type", "/OutputIntent");
			writer.writeNameText("/Info", "sRGB IEC61966-2.1", true);
			writer.writeNameValue("/S", "/GTS_PDFA1");
			writer.writeNameText("/OutputConditionIdentifier", "Custom", true);
			writer.writeNameValue("/DestOutputProfile", outputIntent.getReference());
			writer.endDictionary();
			writer.writeString("]");
		}

		// After the catalog dictionary is closed, each referenced object is written in turn, under
		// the same condition that wrote its reference above.
		writer.endDictionary();
		writer.endObject();

        if (viewerPreferences != null)
        {
            viewerPreferences.write(writer);
        }

        if (hasAcroForm())
		{
			getAcroForm().write(writer);
		}

		pages.write(writer);
		outlines.write(writer);

		if (context.isPdfA())
		{
			outputIntent.write(writer);
		}

		if (context.isTagged() || context.isPdfA())
		{
			metadata.write(writer);
		}

		if (context.isTagged())
		{
			structTree.write(writer);
		}
	}

	public final PageTree getPages()
	{
		return pages;
	}

	public final Outlines getOutlines()
	{
		return outlines;
	}

	public final StructTreeRoot getStructTree()
	{
		return structTree;
	}

	public final void setLanguage(String language)
	{
		this.language = language;
	}

	/**
	 * Creates the form lazily, so calling this getter is what makes write include /AcroForm.
	 */
	public final AcroForm getAcroForm() 
	{
		if (acroForm == null)
		{
			acroForm = new AcroForm(context);
		}
		return acroForm;
	}

	private boolean hasAcroForm()
	{
		return (acroForm != null);
	}

    public final ViewerPreferences getViewerPreferences() 
	{
		if (viewerPreferences == null)
		{
			viewerPreferences = new ViewerPreferences(context);
		}
		return viewerPreferences;
	}

    public final int getPageMode()
    {
        return pageMode;
    }
}
