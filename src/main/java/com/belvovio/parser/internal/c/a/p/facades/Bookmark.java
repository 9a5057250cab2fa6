/*
 * Converts between the document's outline tree and a flat bookmark record that uses strings for
 * the action and view kind and ints for the view coordinates. fromOutlineItemCollection reads an
 * outline item and pairs with Bookmarks.fromOutlineItemCollection to convert the whole subtree
 * depth-first. toOutlineItemCollection goes the other way, and createDestination rebuilds the
 * view. The shared actionNames table drives both of those: its first four names select the action
 * branch and the remaining eight select the destination kind.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.ExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitRExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.GoToAction;
import com.belvovio.parser.internal.c.a.p.GoToRemoteAction;
import com.belvovio.parser.internal.c.a.p.IAppointment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.LaunchAction;
import com.belvovio.parser.internal.c.a.p.NamedAction;
import com.belvovio.parser.internal.c.a.p.NamedDestination;
import com.belvovio.parser.internal.c.a.p.OutlineItemCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.XYZExplicitDestination;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.util.buildCommentIcon;

/**
 * This class contains reference to a bookmark in the Pdf document.
 */
public final class Bookmark {
    /**
     * Holds "GoToR", "GoTo", "Launch" or "Named" when read from an outline; any other value,
     * including null, takes the default branch of toOutlineItemCollection.
     */
    private String action;
    private boolean boldFlag;
    private Bookmarks childItems;
    private boolean italicFlag;
    /**
     * Filled by the reader with the target page number as decimal text, not with a destination
     * name; toOutlineItemCollection never reads it.
     */
    private String destination;
    private int level;
    /**
     * Only the names at positions 4 to 11 of actionNames get their own case in createDestination;
     * null or any other text falls to the FitH default.
     */
    private String pageDisplay;
    private int pageNumber;
    private String remoteFile;
    private String title;
    /**
     * new Color(0) is opaque black, matching the fallback used when an outline item has no color.
     */
    private java.awt.Color titleColor = new java.awt.Color(0);
    /**
     * These view coordinates are ints, so values copied from a destination lose any fractional
     * part.
     */
    private int pageDisplayLeft;
    private int pageDisplayBottom;
    private int pageDisplayRight;
    private int pageDisplayTop;
    private int pageDisplayZoom;
    private boolean open;

    /**
     * Create Bookmark from OutlineItemCollection.
     * 
     * @param outlineItemCollection OutlineItemCollection object.
     * @return Bookmark object.
     */
    static Bookmark fromOutlineItemCollection(OutlineItemCollection outlineItemCollection) {
        // The block below fills the action, flags, children, level, view and page; title, color
        // and open state are set after it.
        Bookmark bookmark = new Bookmark();
        {
            // An action of none of the four known kinds, including a null action, is recorded as
            // "GoTo".
            if (outlineItemCollection.getAction() instanceof GoToRemoteAction) {
                bookmark.setAction("GoToR");
            } else if (outlineItemCollection.getAction() instanceof GoToAction) {
                bookmark.setAction("GoTo");

            } else if (outlineItemCollection.getAction() instanceof LaunchAction) {
                bookmark.setAction("Launch");
            } else if (outlineItemCollection.getAction() instanceof NamedAction) {
                bookmark.setAction("Named");
            } else {
                bookmark.setAction("GoTo");

            }
            bookmark.setBoldFlag(outlineItemCollection.getBold());
            bookmark.setItalicFlag(outlineItemCollection.getItalic());
            // Bookmarks.fromOutlineItemCollection calls back into this method for each child item,
            // so the entire subtree is converted before this bookmark is returned.
            bookmark.setChildItems(Bookmarks.fromOutlineItemCollection(outlineItemCollection));
            bookmark.setLevel(outlineItemCollection.getLevel());
            // The destination is taken from the item itself first, then from a GoToAction stored
            // as its destination, then from its GoToAction action; if none applies it stays null
            // and pageNumber stays 0.
            IAppointment destination = null;
            if (outlineItemCollection.getDestination() instanceof ExplicitDestination || outlineItemCollection.getDestination() instanceof NamedDestination) {
                destination = outlineItemCollection.getDestination();

            } else {
                if (outlineItemCollection.getDestination() instanceof GoToAction) {
                    destination = ((GoToAction) outlineItemCollection.getDestination()).getDestination();
                } else if (outlineItemCollection.getAction() instanceof GoToAction) {
                    destination = ((GoToAction) outlineItemCollection.getAction()).getDestination();
                }

            }
            if (destination instanceof ExplicitDestination) {
                ExplicitDestination explicitDestination = (ExplicitDestination) destination;
                {
                    // Each branch copies only the coordinates its kind carries, truncated to int
                    // (a top of 792.6 becomes 792). A kind matched by none of the branches leaves
                    // pageDisplay null.
                    if (explicitDestination instanceof FitExplicitDestination) {
                        bookmark.setPageDisplay("Fit");
                    } else {
                        if (explicitDestination instanceof FitRExplicitDestination) {
                            bookmark.setPageDisplay("FitR");
                            bookmark.setPageDisplay_Left((int) TypeHelper.as(explicitDestination, FitRExplicitDestination.class).getLeft());
                            bookmark.setPageDisplay_Bottom((int) TypeHelper.as(explicitDestination, FitRExplicitDestination.class).getBottom());
                            bookmark.setPageDisplay_Right((int) TypeHelper.as(explicitDestination, FitRExplicitDestination.class).getRight());
                            bookmark.setPageDisplay_Top((int) TypeHelper.as(explicitDestination, FitRExplicitDestination.class).getTop());
                        } else {
                            if (explicitDestination instanceof FitBHExplicitDestination) {
                                bookmark.setPageDisplay("FitBH");
                                bookmark.setPageDisplay_Top((int) TypeHelper.as(explicitDestination, FitBHExplicitDestination.class).getTop());
                            } else {
                                if (explicitDestination instanceof FitHExplicitDestination) {
                                    bookmark.setPageDisplay("FitH");
                                    bookmark.setPageDisplay_Top((int) TypeHelper.as(explicitDestination, FitHExplicitDestination.class).getTop());
                                } else {
                                    if (explicitDestination instanceof FitVExplicitDestination) {
                                        bookmark.setPageDisplay("FitV");
                                        bookmark.setPageDisplay_Left((int) TypeHelper.as(explicitDestination, FitVExplicitDestination.class).getLeft());
                                    } else {
                                        if (explicitDestination instanceof FitBVExplicitDestination) {
                                            bookmark.setPageDisplay("FitBV");
                                            bookmark.setPageDisplay_Left((int) TypeHelper.as(explicitDestination, FitBVExplicitDestination.class).getLeft());
                                        } else {
                                            if (explicitDestination instanceof FitBExplicitDestination) {
                                                bookmark.setPageDisplay("FitB");
                                            } else {
                                                if (explicitDestination instanceof XYZExplicitDestination) {
                                                    bookmark.setPageDisplay("XYZ");
                                                    bookmark.setPageDisplay_Left((int) TypeHelper.as(explicitDestination, XYZExplicitDestination.class).getLeft());
                                                    bookmark.setPageDisplay_Top((int) TypeHelper.as(explicitDestination, XYZExplicitDestination.class).getTop());
                                                    bookmark.setPageDisplay_Zoom((int) TypeHelper.as(explicitDestination, XYZExplicitDestination.class).getZoom());
                                                }
                                            }
                                        }

                                    }

                                }

                            }

                        }

                    }
                    // The page number is set for every explicit kind, including unmatched ones;
                    // for page 3 the destination text becomes "3".
                    bookmark.setPageNumber(explicitDestination.getPageNumber());
                    bookmark.setDestination(IntParser.toString(explicitDestination.getPageNumber()));
                }

            } else if (destination instanceof NamedDestination) {
                // A named destination is resolved against the document catalog's destination
                // table, reached through the internal object behind this outline item.
                buildParagraphIcon destCatalog = InternalHelper.getInternalItem(outlineItemCollection).getDocument().getCatalog().getDestinationCatalog();
                Dictionary2<String, PdfObject2> adedDests = new Dictionary2<String, PdfObject2>();
                // Without a catalog holding named or plain destinations, the dictionary stays
                // empty, the loop below runs zero times, and the page stays 0.
                if ((destCatalog != null) && ((destCatalog.getNamedDests() != null) || (destCatalog.getDests() != null))) {
                    adedDests = buildCommentIcon.collectDestinations(destCatalog, new Dictionary2<String, PdfObject2>());
                }

                String name = ((NamedDestination) destination).getName();
                {
                    // This is a linear scan by key; the first entry whose key equals the name and
                    // yields an array sets the page and ends the search.
                    for (DictionaryEntry2<String, PdfObject2> pair : adedDests) {
                        if (StringHelper.areEqual(pair.getKey(), name)) {
                            PdfArray3 destDetails = null;
                            PdfDictionary2 d = pair.getValue().toDictionary();
                            // a destination may be wrapped in a dictionary under the "D" key
                            if ((d != null) && (d.hasKey("D"))) {
                                destDetails = d.get("D").toArray();
                            } else {
                                // When there is no dictionary with a "D" key, the value itself is
                                // expected to be the destination array.
                                destDetails = pair.getValue().toArray();
                            }
                            // If no array was found, the scan goes on, so a later entry with the
                            // same key can still match.
                            if (destDetails != null) {
                                ExplicitDestination explicitDestination = ExplicitDestination.createDestination(destDetails);
                                bookmark.setPageNumber(explicitDestination.getPageNumber());
                                bookmark.setDestination(IntParser.toString(explicitDestination.getPageNumber()));
                                break;
                            }
                        }
                    }
                }

            }

            // The remote file name is recorded independently of the destination handling above.
            if (outlineItemCollection.getAction() instanceof GoToRemoteAction) {
                bookmark.setRemoteFile(((GoToRemoteAction) outlineItemCollection.getAction()).getFile().getName());
            }

        }
        // The title is normalized on the way in, and a missing color becomes black, so
        // getTitleColor is not null after this method.
        bookmark.setTitle(StringHelper.normalize(outlineItemCollection.getTitle()));
        bookmark.setTitleColor(outlineItemCollection.getColor() != null ? outlineItemCollection.getColor() : java.awt.Color.BLACK);
        bookmark.setOpen(outlineItemCollection.getOpen());
        return bookmark;
    }

    /**
     * Convert to pdf max outline collection item.
     * 
     * @param pdfDoc Pdf document.
     * @return OutlineItemCollection object.
     */
    public OutlineItemCollection toOutlineItemCollection(IDocument pdfDoc) {
        // Each call builds a fresh item against the document's outline collection; children are
        // attached by recursion at the end.
        OutlineItemCollection outline = new OutlineItemCollection(pdfDoc.getOutlines());

        // The case numbers are positions in actionNames: 0 GoToR, 1 GoTo, 2 Launch, 3 Named; any
        // other action goes to the default.
        switch (actionNames.indexOf(getAction())) {
            case 0:
                // The remote target always uses a Fit view of pageNumber, which is not checked
                // against this document's page count.
                outline.setAction(new GoToRemoteAction(this.getRemoteFile(), new FitExplicitDestination(this.getPageNumber())));
                break;
            case 1:
                // Pages are addressed from 1, so the page number must be in 1 to size(); otherwise
                // no action is set and the item has no target.
                if ((getPageNumber() > 0) && (getPageNumber() <= pdfDoc.getPages().size())) {
                    GoToAction goToAction = new GoToAction(pdfDoc.getPages().get_Item(this.getPageNumber()));
                    // The action is built for the page and then given a destination from
                    // createDestination, so the stored view kind and coordinates apply.
                    goToAction.setDestination(createDestination(pdfDoc.getPages().get_Item(this.getPageNumber())));
                    outline.setAction(goToAction);
                }
                break;
            case 2:
                outline.setAction(new LaunchAction(this.getRemoteFile()));
                break;
            case 3:
                // A "Named" bookmark gets neither an action nor a destination.
                break;
            default:
                // With no recognised action, a destination is set directly on the item instead of
                // an action, under the same page range check.
                if ((getPageNumber() > 0) && (getPageNumber() <= pdfDoc.getPages().size())) {
                    outline.setDestination(createDestination(pdfDoc.getPages().get_Item(this.getPageNumber())));
                }
                break;

        }
        // Formatting and title are copied for every branch, even when no target was set.
        outline.setBold(getBoldFlag());
        outline.setItalic(getItalicFlag());
        outline.setColor(getTitleColor());
        outline.setTitle(getTitle());
        // Each child is converted against the same document and added under this item, which
        // rebuilds the full tree.
        if (getChildItem() != null) {
            for (Bookmark childItem : getChildItem()) {
                outline.add(childItem.toOutlineItemCollection(pdfDoc));
            }
        }
        return outline;
    }

    /**
     * Maps pageDisplay through actionNames positions 4 to 11. FitH, FitBH and the default measure
     * top from the media box height (height 792, top 100 gives 692), while XYZ and FitR pass top
     * unchanged.
     */
    private ExplicitDestination createDestination(Page page) {
        switch (actionNames.indexOf(getPageDisplay())) {
            case 4:
                return new XYZExplicitDestination(page, pageDisplayLeft, pageDisplayTop, pageDisplayZoom);
            case 5:
                return new FitExplicitDestination(page);
            case 6:
                return new FitHExplicitDestination(page, (int) page.getMediaBox().getHeight() - pageDisplayTop);
            case 7:
                return new FitVExplicitDestination(page, pageDisplayLeft);
            case 8:
                return new FitRExplicitDestination(page, pageDisplayLeft, pageDisplayBottom, pageDisplayRight, pageDisplayTop);
            case 9:
                return new FitBExplicitDestination(page);
            case 10:
                return new FitBHExplicitDestination(page, (int) page.getMediaBox().getHeight() - pageDisplayTop);
            case 11:
                return new FitBVExplicitDestination(page, this.getPageDisplay_Left());
            default:
                return new FitHExplicitDestination(page, (int) page.getMediaBox().getHeight() - pageDisplayTop);
        }
    }

    /**
     * This table is shared by both switches in this class, and its order fixes their case numbers,
     * so reordering or inserting a name changes both mappings.
     */
    private static final StringSwitchMap actionNames = new StringSwitchMap("GoToR", "GoTo", "Launch", "Named",
            "XYZ", "Fit", "FitH",
            "FitV", "FitR", "FitB",
            "FitBH", "FitBV"
    );

    /**
     * Gets the type of action for the BookmarkCollection.
     * 
     * @return String
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the type of action for the BookmarkCollection.
     * 
     * @param value String
     */
    public void setAction(String value) {
        action = value;
    }

    /**
     * Bold flag of bookmark.
     * 
     * @return boolean
     */
    public boolean getBoldFlag() {
        return boldFlag;
    }

    /**
     * Set bold of book mark.
     * 
     * @param value boolean
     */
    public void setBoldFlag(boolean value) {
        boldFlag = value;
    }

    /**
     * Gets stores the Child items in the bookmark of the Pdf document.
     * Old method, use {@link #getChildItems()} instead.
     * 
     * @return Bookmarks object
     */
    @Deprecated
    public Bookmarks getChildItem() {
        // Returns the same field as getChildItems.
        return childItems;
    }

    @Deprecated
    public void setChildItem(Bookmarks value) {
        childItems = value;
    }

    /**
     * Gets list of children of a bookmark.
     * 
     * @return BookmarkCollection object
     */
    public Bookmarks getChildItems() {
        return childItems;
    }

    /**
     * Sets list of children of a bookmark.
     * 
     * @param value BookmarkCollection object.
     */
    public void setChildItems(Bookmarks value) {
        childItems = value;
    }

    /** 
     Gets custom acorbat viewer menu action name.
     */
    public int[] getCustomAcorbatViewerMenuActionName() {
        // Always throws, both here and in the setter below.
        throw new NotSupportedException2();
    }

    public void setCustomAcorbatViewerMenuActionName(int[] value) {
        throw new NotSupportedException2();
    }

    /**
     * Gets the value for Named Destination of the bookmark.
     * 
     * @return String
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets the value for Named Destination of the bookmark.
     * 
     * @param value String
     */
    public void setDestination(String value) {
        // The reader stores the page number as text here; toOutlineItemCollection uses pageNumber
        // instead.
        destination = value;
    }

    /**
     * Italic flag of bookmark.
     * 
     * @return boolean
     */
    public boolean getItalicFlag() {
        return italicFlag;
    }

    /**
     * Sets the Italic flag of bookmark.
     * 
     * @param value boolean
     */
    public void setItalicFlag(boolean value) {
        italicFlag = value;
    }

    public int getLevel() {
        // Taken from the outline item when reading; toOutlineItemCollection does not use it.
        return level;
    }

    /**
     * Sets the bookmark level.
     * 
     * @param value int
     */
    public void setLevel(int value) {
        level = value;
    }

    /**
     * Get the page display of bookmark.
     * 
     * @return String
     */
    public String getPageDisplay() {
        return pageDisplay;
    }

    /**
     * Sets the page display of bookmark.
     * 
     * @param value String
     */
    public void setPageDisplay(String value) {
        // Must match one of the view names in actionNames exactly to select that kind; anything
        // else yields a FitH destination.
        pageDisplay = value;
    }

    /** 
     Gets the value for PageDisplay Bottom parameter.
     */
    public int getPageDisplay_Bottom() {
        // Used only for FitR destinations.
        return pageDisplayBottom;
    }

    /** 
     Sets the value for PageDisplay Bottom parameter.
     */
    public void setPageDisplay_Bottom(int value) {
        pageDisplayBottom = value;
    }

    /** 
     Gets the value for PageDisplay Left parameter.
     */
    public int getPageDisplay_Left() {
        return pageDisplayLeft;
    }

    /** 
     Sets the value for PageDisplay Left parameter.
     */
    public void setPageDisplay_Left(int value) {
        pageDisplayLeft = value;
    }

    /** 
     Gets the value for PageDisplay Right parameter.
     */
    public int getPageDisplay_Right() {
        return pageDisplayRight;
    }

    /** 
     Sets the value for PageDisplay Right parameter.
     */
    public void setPageDisplay_Right(int value) {
        pageDisplayRight = value;
    }

    /** 
     Gets the value for PageDisplay Top parameter.
     */
    public int getPageDisplay_Top() {
        // XYZ and FitR use it as given; FitH, FitBH and the default subtract it from the page
        // height.
        return pageDisplayTop;
    }

    /** 
     Sets the value for PageDisplay Top parameter.
     */
    public void setPageDisplay_Top(int value) {
        pageDisplayTop = value;
    }

    /** 
     Gets the value for PageDisplay Zoom parameter.
     */
    public int getPageDisplay_Zoom() {
        return pageDisplayZoom;
    }

    /** 
     Sets the value for PageDisplay Zoom parameter.
     */
    public void setPageDisplay_Zoom(int value) {
        pageDisplayZoom = value;
    }

    public int getPageNumber() {
        // 1-based, and 0 when no destination was resolved; toOutlineItemCollection sets no local
        // target for 0.
        return pageNumber;
    }

    /**
     * Sets the Page number for the bookmark.
     * 
     * @param value int
     */
    public void setPageNumber(int value) {
        pageNumber = value;
    }

    /**
     * Filename to which bookmark points.
     * 
     * @return String
     */
    public String getRemoteFile() {
        // Used as the target file for GoToR and as the launch target for Launch.
        return remoteFile;
    }

    /**
     * Set filename to which bookmark points.
     * 
     * @param value String
     */
    public void setRemoteFile(String value) {
        remoteFile = value;
    }

    /**
     * Title of bookmark object.
     * 
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets Title of bookmark object.
     * 
     * @param value String
     */
    public void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the title color of the bookmark.
     * 
     * @return Color instance.
     */
    public java.awt.Color getTitleColor() {
        return titleColor;
    }

    /**
     * Sets the title color of the bookmark.
     * 
     * @param value Color instance.
     */
    public void setTitleColor(java.awt.Color value) {
        // No null check here, unlike the reader, so a null passed here is copied as is into the
        // outline.
        titleColor = value;
    }

    /**
     * Initializes a new instance of the Bookmark class.
     */
    public Bookmark() {
        // Starting with an empty list lets toOutlineItemCollection iterate children of a new
        // bookmark; the reader replaces this list.
        childItems = new Bookmarks();
    }

    /** 
     Gets a value indicating of a bookmark is open.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean value) {
        // Read from the outline item; toOutlineItemCollection does not write it back.
        open = value;
    }
}
