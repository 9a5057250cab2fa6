/*
 * Creates Hyperlink objects and attaches them to one container as its click or mouse-over
 * hyperlink, returning the new object so the caller can set its formatting. The remove methods
 * pass null to the same container setters. Each set call replaces the previous hyperlink of that
 * kind, and the container given to the constructor is the only target, so getContainer must be
 * non-null before any call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public final class HyperlinkManager implements IHyperlinkManager, ParentContainer
{
    private IHyperlinkContainer container;

    @Override
    public final IHyperlink setExternalHyperlinkClick(String url)
    {
        Hyperlink hlink = new Hyperlink(url);
        getContainer().setHyperlinkClick(hlink);
        IParagraph[] curParagraph = { null };
        // Only an external click link refreshes the paragraph, and only when the container sits
        // inside one; the other setters do no refresh.
        if (AncestorFinder.findAncestor(IParagraph.class, (ParentContainer) this.container, curParagraph)) {
            ((Paragraph) curParagraph[0]).refresh();
        }
        return hlink;
    }

    @Override
    public final IHyperlink setInternalHyperlinkClick(ISlide targetSlide)
    {
        Hyperlink hlink = new Hyperlink(targetSlide);
        getContainer().setHyperlinkClick(hlink);
        return hlink;
    }

    @Override
    public final void removeHyperlinkClick()
    {
        getContainer().setHyperlinkClick(null);
    }

    @Override
    public final IHyperlink setExternalHyperlinkMouseOver(String url)
    {
        Hyperlink hlink = new Hyperlink(url);
        getContainer().setHyperlinkMouseOver(hlink);
        return hlink;
    }

    @Override
    public final IHyperlink setInternalHyperlinkMouseOver(ISlide targetSlide)
    {
        Hyperlink hlink = new Hyperlink(targetSlide);
        getContainer().setHyperlinkMouseOver(hlink);
        return hlink;
    }

    @Override
    public final void removeHyperlinkMouseOver()
    {
        getContainer().setHyperlinkMouseOver(null);
    }

    @Override
    public final IHyperlink setMacroHyperlinkClick(String macroName)
    {
        String actionUrl = StringHelper.format("{0}{1}", new Object[] { "ppaction://macro?name=", macroName });
        Hyperlink hlink = new Hyperlink(actionUrl);
        // The same string also serves as the external url, but the stored action URL makes
        // detectActionType give type 13 (StartMacro), and getActionUrl then returns this string
        // directly rather than prefixing the url a second time.
        hlink.setActionUrl(actionUrl);
        getContainer().setHyperlinkClick(hlink);
        return hlink;
    }

    HyperlinkManager(IHyperlinkContainer parentImmediate)
    {
        this.container = parentImmediate;
    }

    @Override
	public final ParentContainer getParent_Immediate() {
        return (ParentContainer) this.container;
    }

    final IHyperlinkContainer getContainer() {
        return this.container;
    }

}
