/*
 * Loads a workbook with the part loader for xlsx or the record loader otherwise, with
 * settings.loading set during the load. A failed load disposes the reader and rethrows. The cache
 * store is then loaded, and on a context flag, a refusal or an exception its store and source are
 * cleared; an exception is also traced and reported as a warning.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.diagnostics.logging.ExceptionTracer;

class WorkbookLoader
{
	static void load(Workbook w, LoadOptions loadOptions, boolean xlsx) throws Exception
	{
		
		w.getSettings().loading = true;

		WorkbookReader cntxt = null;
		if (xlsx)
			cntxt = new WorkbookPartLoader(w, loadOptions);
		else
		{
			cntxt = new PivotRecordContext(w, loadOptions);
		}
		try
		{
			cntxt.load();
		}
		catch (Exception e)
		{
			cntxt.dispose();
			throw e;
		}
		try
		{
			if (cntxt.context.flag || !w.cacheInfo.store.tryLoad(cntxt.context.loadOptions.retainCaches ? cntxt.context.cacheMap : null))
			{
				w.cacheInfo.store = null;
				w.cacheInfo.source = null;
			}
		}
		catch (Exception ex)
		{
			w.cacheInfo.store = null;
			w.cacheInfo.source = null;
			ExceptionTracer.trace(ex);

			WarningInfo wi = new WarningInfo(6, "File is corrupted");
			w.getSettings().getWarningCallback().warning(wi);
		}
		w.getSettings().loading = false;

		if (cntxt != null)
			cntxt.dispose();
	}
}
