/*
 * Builds a PageInfo for a page under the given key, taking creation time, level and page id from
 * the page. Width and height are fixed at 40. The title text comes from the page's title, or from
 * PageTitleFormatter's default when the title has no text.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.identity.ItemKey;
import com.belvovio.parser.internal.export.html.internal.linq.PageInfo;
import com.belvovio.parser.internal.export.html.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

class PageInfoFactory implements NodeFactory {
    private final Page page;
    private final ItemKey key;

    public PageInfoFactory(Page page, ItemKey key) {
        this.page = page;
        this.key = key;
    }

    public PageInfo createPageInfo() {
        PageInfo pageInfo = new PageInfo(key);
        pageInfo.setCreationTime(page.getCreationTimeInternal().copy());
        pageInfo.setLevel(ElementCaster.convert(page.getLevel(), 6));
        pageInfo.setPageId(page.getNodeId().getGuid().getValue());
        pageInfo.setWidth(40);
        pageInfo.setHeight(40);

        // A null title, null title text or empty text all fall back to the default title.
        if (page.getTitle() != null && page.getTitle().getTitleText() != null && !StringHelper.isNullOrEmpty(page.getTitle().getTitleText().getText()))
            pageInfo.setTitleText(page.getTitle().getTitleText().getText());
        else pageInfo.setTitleText(PageTitleFormatter.getDefaultTitle(page));

        return pageInfo;
    }

    @Override
    public Object build() {
        return createPageInfo();
    }
}
