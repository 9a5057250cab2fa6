/*
 * Holds workbook-level settings and parts, mostly as plain get and set pairs with defaults set in
 * the constructor. It also hands out record ids and object ids from two counters.
 * setRecordIdCounter and setObjectIdCounter let a caller push a counter past an id already in use,
 * so later calls to nextRecordId and nextObjectId do not repeat it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.PageSetup;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.WorkbookProtection;
import com.belvovio.parser.internal.c.a.s.internal.ooxml.WorkbookView;

class WorkbookSettings extends BaseEffect
{
	WorkbookSettings()
	{
		settings = new ModifyPasswordHash();
		activeIndex = 0;
		zoom = (float)0.5;
		showGridlines = true;
		showHeaders = false;
		freezePanes = false;
		hidden = false;
		recalcOnLoad = true;
		readOnly = false;
		fullCalcOnLoad = true;
		selectedTab = 1;
		// styles and customViews are created here and have no setters, so callers fill these same
		// instances; the other part fields stay null until they are set.
		styles = new ResourceCollection();
		customViews = new List<TextDescriptor>();
		recordIdCounter = 256L;
		objectIdCounter = 0x80000000L;
	}

	private ModifyPasswordHash settings;

	public final ModifyPasswordHash getSettings()
	{
		return settings;
	}

	private ExtensionBase printOptions;
	private PageSetup pageSetup;
	private WorkbookProtection protection;
	private WorkbookView view;
	private DataBinding dataBinding;
	private int activeIndex;
	public final void setActiveIndex(int value)
	{
		activeIndex = value;
	}

	public final WorkbookView getView()
	{
		return view;
	}
	public final void setView(WorkbookView value)
	{
		this.view = value;
	}
	public final DataBinding getDataBinding()
	{
		return dataBinding;
	}
	public final void setDataBinding(DataBinding value)
	{
		dataBinding = value;
	}
	public final WorkbookProtection getProtection()
	{
		return protection;
	}
	public final void setProtection(WorkbookProtection value)
	{
		protection = value;
	}
	public final PageSetup getPageSetup()
	{
		return pageSetup;
	}
	public final void setPageSetup(PageSetup value)
	{
		pageSetup = value;
	}
	public final ExtensionBase getPrintOptions()
	{
		return printOptions;
	}
	public final void setPrintOptions(ExtensionBase value)
	{
		printOptions = value;
	}

	private float zoom;
	public final float getZoom()
	{
		return zoom;
	}
	public final void setZoom(float value)
	{
		// Values from 0 to 100 inclusive are accepted; anything else throws and leaves the current
		// zoom unchanged.
		if (value < 0 || value > 100)
			throw new ArgumentOutOfRangeException("ServerZoom must be in range [0;100]");
		zoom = value;
	}

	private boolean showGridlines;
	public final boolean isShowGridlines()
	{
		return showGridlines;
	}
	public final void setShowGridlines(boolean value)
	{
		showGridlines = value;
	}

	private boolean showHeaders;
	public final boolean isShowHeaders()
	{
		return showHeaders;
	}
	public final void setShowHeaders(boolean value)
	{
		showHeaders = value;
	}
	private boolean freezePanes;
	public final boolean isFreezePanes()
	{
		return freezePanes;
	}
	public final void setFreezePanes(boolean value)
	{
		freezePanes = value;
	}

	private boolean hidden;
	public final boolean isHidden()
	{
		return hidden;
	}
	public final void setHidden(boolean value)
	{
		hidden = value;
	}
	private boolean recalcOnLoad;

	public final boolean isRecalcOnLoad()
	{
		return recalcOnLoad;
	}
	public final void setRecalcOnLoad(boolean value)
	{
		recalcOnLoad = value;
	}
	private boolean readOnly;
	public final boolean isReadOnly()
	{
		return readOnly;
	}
	public final void setReadOnly(boolean value)
	{
		readOnly = value;
	}
	private boolean fullCalcOnLoad;
	public final boolean isFullCalcOnLoad()
	{
		return fullCalcOnLoad;
	}
	public final void setFullCalcOnLoad(boolean value)
	{
		fullCalcOnLoad = value;
	}

	private int selectedTab;
	public final int getSelectedTab()
	{
		return selectedTab;
	}
	public final void setSelectedTab(int value)
	{
		selectedTab = value;
	}

	private ChartCache chartCache;
	public final ChartCache getChartCache()
	{
		return chartCache;
	}
	public final void setChartCache(ChartCache value)
	{
		chartCache = value;
	}
	private DisplaySettings dataTable;
	public final DisplaySettings getDataTable()
	{
		return dataTable;
	}

	public final void setDataTable(DisplaySettings value)
	{
		dataTable = value;
	}

	private ResourceCollection styles;
	public final ResourceCollection getStyles()
	{
		return styles;
	}

	private List<TextDescriptor> customViews;
	public final List<TextDescriptor> getCustomViews()
	{
		return customViews;
	}

	private TableStyleCollection externalLinks;
	public final TableStyleCollection getExternalLinks()
	{
		return externalLinks;
	}
	public final void setExternalLinks(TableStyleCollection value)
	{
		externalLinks = value;
	}

	private long recordIdCounter;

	public final long nextRecordId()
	{
		// Returns the current value and then increments it, so the first call after construction
		// yields 256.
		return recordIdCounter++;
	}

	public final void setRecordIdCounter(long value)
	{
		// Both sides are compared as unsigned 32-bit numbers, and the counter only moves forward:
		// with the counter at 256, a value of 300 sets it to 301, while a value of 100 leaves it
		// alone. A value of 0xFFFFFFFF wraps the counter to 0.
		if ((recordIdCounter & 0xFFFFFFFFL) <= (value & 0xFFFFFFFFL))
		{
			recordIdCounter = (((value & 0xFFFFFFFFL) + 1L) & 0xFFFFFFFFL);
		}
	}

	private long objectIdCounter;

	public final long nextObjectId()
	{
		// The first call after construction yields 0x80000000.
		return objectIdCounter++;
	}

	public final void setObjectIdCounter(long value)
	{
		// A value whose low 32 bits are all ones is ignored, so this counter cannot wrap to 0
		// here. Otherwise it rises like the record counter: from 0x80000000 it becomes 0x80000011
		// for a value of 0x80000010, while a value of 5 leaves it unchanged.
		if ((value & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			if ((objectIdCounter & 0xFFFFFFFFL) <= (value & 0xFFFFFFFFL))
			{
				objectIdCounter = (((value & 0xFFFFFFFFL) + 1L) & 0xFFFFFFFFL);
			}
		}
	}

	private byte[] embeddedData;
	public final byte[] getEmbeddedData()
	{
		return embeddedData;
	}

	public final void setEmbeddedData(byte[] value)
	{
		embeddedData = value;
	}

	private VbaProject vbaProject;

	public final VbaProject getVbaProject()
	{
		return vbaProject;
	}
	public final void setVbaProject(VbaProject value)
	{
		vbaProject = value;
	}
	private byte[] digest;

	public final byte[] getDigest()
	{
		return digest;
	}
	public final void setDigest(byte[] value)
	{
		digest = value;
	}
}
