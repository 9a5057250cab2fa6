/*
 * Serves archive documents by reading the source stream as a ZIP container, and reports
 * "Container" and "Images" as its supported features. The ZipContainer is created on first use and
 * then reused, so listing containers and collecting image areas share one scanned archive.
 * dispose(true) releases that archive and clears the field, so a later call builds a new one.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.PageAreaOptions;

final class ContainerFeature extends AbstractDocumentHandler
{
    private ZipContainer containerZip;
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Container", "Images");

    public ContainerFeature(DocumentSource documentSource, ExtractionContext context)
    {
        super(documentSource, context);
    }

    @Override
    public boolean isFeatureSupported(String featureName)
    {
        // The case numbers follow the order of the names given to featureSwitchMap. Any other name
        // falls to default and returns false.
        switch (featureSwitchMap.of(featureName))
        {
            case 0: // Container
            case 1: // Images
                return true;

            default:
                return false;
        }
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers()
    {
        return this.getContainer().getItems();
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions pageAreaOptions)
    {
        // The page index and options are ignored here, because image areas are derived from the
        // full list of container items.
        return DateTimeFormatter.extractImageAreas(this.getContainers());
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            if (this.containerZip != null)
            {
                this.containerZip.dispose();
                this.containerZip = null;
            }
        }

        super.dispose(disposing);
    }

    /**
     * The entries are scanned only when first needed, because the ZipContainer constructor reads
     * the whole entry list at that moment.
     */
    private ZipContainer getContainer()
    {
        if (this.containerZip == null)
        {
            this.containerZip = new ZipContainer(getDocumentSource().getStream(), getLoadOptions(), this.getDataSource());
        }

        return this.containerZip;
    }
}
