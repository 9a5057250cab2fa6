package com.belvovio.parser.internal.rendering2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the word-processing engine's document: loads DOCX/DOCM/DOTX/DOTM (Apache POI XWPF),
 * DOC/DOT (POI HWPF), RTF (the JDK's RTF kit), HTML and MHTML (jsoup), MOBI and AZW3 ({@link MobiReader})
 * and plain text into the node tree of this package. Pages come from the page breaks the file holds;
 * see {@link Layout}.
 */
public class Document extends CompositeNode
{
    final BuiltInDocumentProperties properties = new BuiltInDocumentProperties();
    private Layout layout;

    public Document(InputStream stream, LoadOptions loadOptions)
    {
        Loader.load(this, stream, loadOptions);
    }

    /** @param format the load format already detected for the data */
    Document(byte[] data, int format, LoadOptions loadOptions)
    {
        Loader.load(this, data, format, loadOptions);
    }

    @Override
    public int getNodeType()
    {
        return 1;
    }

    public Section getFirstSection()
    {
        for (Node child : children)
            if (child instanceof Section)
                return (Section) child;
        return null;
    }

    public int getPageCount()
    {
        return endPage();
    }

    /** @param pageIndex 0-based page index */
    public PageInfo getPageInfo(int pageIndex)
    {
        return new PageInfo(layout().pages.get(pageIndex));
    }

    public BuiltInDocumentProperties getBuiltInDocumentProperties()
    {
        return properties;
    }

    public boolean accept(DocumentVisitor visitor)
    {
        return acceptNode(visitor) != 2;
    }

    /** Renders the page of the options' page set as an image; see {@link PageRenderer}. */
    public void save(OutputStream stream, ImageSaveOptions saveOptions)
    {
        PageRenderer.render(this, stream, saveOptions);
    }

    Layout layout()
    {
        if (layout == null)
            layout = new Layout(this);
        return layout;
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitDocumentStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitDocumentEnd(this);
    }
}
