/*
 * Holds one page of IMAP message infos plus the paging counts kept by PageInfo. getNextPage builds
 * the next page descriptor once, with an empty item collection and the same searched sequence
 * numbers.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 Represents the IMAP Paged page information.
*/
public class ImapPageInfo extends PageInfo
{
    private ImapMessageInfoCollection items;
    private i<Long> searchedSeqNums;
    ImapPageInfo(int totalMails, int limit, int pageOffset, boolean isLastPage, i<Long> seqnums)
    {
        super(totalMails, limit, pageOffset, isLastPage);
        items = new ImapMessageInfoCollection();
        this.searchedSeqNums = seqnums;
    }
    ImapPageInfo(int totalMails, int limit, int pageoffset, boolean isLastPage, ImapMessageInfoCollection items)
    {
        super(totalMails, limit, pageoffset, isLastPage);
        ImapMessageInfoCollection collection = items;
        // A null collection becomes an empty one, so this constructor never leaves items null.
        if (collection == null)
        {
            this.items = new ImapMessageInfoCollection();
        }
        else
        {
                this.items = items;
        }
    }
    final i<Long> getSearchedSeqNums()
    {
        return searchedSeqNums;
    }
    /** 
     Gets imap message collection of current page.
     
     @return Items of current page
    */
    public final ImapMessageInfoCollection getItems()
    {
        return items;
    }
    final void setItems(ImapMessageInfoCollection value)
    {
        items = value;
    }
    /**
     Get next page.
     @return next page
    */
    @Override
    public PageInfo getNextPage()
    {
        // The next page is built at most once and cached; on the last page none is built.
        if (!getLastPage() && next == null)
        {
            // Example: 25 total, 10 per page, offset 1 gives (1+2)*10=30, and 25<=30, so page
            // offset 2 is last.
            boolean isLastPage = getTotalCount() <= ((getPageOffset() + 2) * getItemsPerPage());
            next = new ImapPageInfo(getTotalCount(), getItemsPerPage(), getPageOffset() + 1, isLastPage, getSearchedSeqNums());
        }
        return next;
    }
}
