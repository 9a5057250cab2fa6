/*
 * Produces C# code-behind files for XAML pages exported from a presentation, and the case snippets
 * a main window uses to switch between those pages. exportFiles walks the slides in order and
 * fills the page template for each exported slide. It stores the bytes under a prefixed .xaml.cs
 * path and hands the page names back through the one-element pageNames array. buildCases turns
 * such a list of names into concatenated case snippets numbered from zero.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.IntHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class CodeBehindExporter implements ICodeExporter
{
	@Override
	public final Dictionary<String, byte[]> exportFiles(IPresentation presentation, XamlOptions options, List<String>[] pageNames, InterruptionToken token)
	{
		// The page counter starts at 1 and advances only for exported slides, so skipped hidden
		// slides leave no gaps in the numbering.
		int i = 1;
		try
		{
			Dictionary<String, byte[]> results = new Dictionary<String, byte[]>();
			List<String> pages = new List<String>();

            Iterator<ISlide> iterator = presentation.getSlides().iterator();
            try {
                while (iterator.hasNext()) {
                    ISlide slide = iterator.next();
                    // Hidden slides are included only when the options ask for them, and the
                    // interruption check runs once for each exported slide.
                    if (!slide.getHidden() || options.getExportHiddenSlides()) {
                        token.throwIfInterruptionRequested();
                        // With slide name "Slide" and i = 2 this gives "Slide_2.xaml", so the
                        // class name is "Slide_2" and the code-behind name is "Slide_2.xaml.cs".
                        String pageName = StringHelper.format(StringHelper.concat(new String[]{options.getSlideName(), "_{0}.xaml"}), new Object[]{i});
                        String className = PathUtil.getFileNameWithoutExtension(pageName);
                        String pgName = StringHelper.replace(pageName, ".xaml", ".xaml.cs");
                        KeyValuePair<String, byte[]> classBytes = buildPageEntry(options.getResolvedName(), className, pgName).Clone();
                        // The map key is the .xaml.cs name under the name prefix, while the page
                        // list keeps the normalized .xaml name.
                        results.addItem(PathUtil.combine(options.getNamePrefix(), classBytes.getKey()), classBytes.getValue());
                        pages.addItem(PathUtil.normalizePath(pageName));
                        i++;
                    }
                }
            } finally {
                if (Operators.instanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // pageNames acts as an out parameter: element 0 is set to the collected list only when
            // the loop finishes without an exception.
            pageNames[0] = pages;
			return results;
		}
		catch (ArgumentException e)
		{
			String message = StringHelper.format("Error during save to cs files. Details: {0}", new Object[]{e.getMessage()});
			throw new ExportException(message, e);
		}
	}

	@Override
	public final String buildCases(List<String> pageNames)
	{
		// Case IDs are zero-based list positions, so the first page gets case 0 even though its
		// file name ends in _1.
		String cases = StringHelper.EMPTY;
		for (int i = 0; i < pageNames.size(); i++)
		{
			cases = StringHelper.concat(cases, buildCaseSnippet(i, pageNames.get_Item(i)));
		}

		return cases;
	}

	private String buildCaseSnippet(int i, String pageName)
	{
		// The case template is read anew for each page, and a newline plus four tabs is appended
		// so that consecutive cases line up.
		String template = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_MainWindow_xaml_cs_Case_Template.txt");
		template = StringHelper.replace(template, "{CaseID}", IntHelper.toString(i));
		template = StringHelper.replace(template, "{ClassName}", pageName);
		return StringHelper.concat(new String[]{template, "\n\t\t\t\t"});
	}

	private KeyValuePair<String, byte[]> buildPageEntry(String nameSpace, String pageName, String pgName)
	{
		String caseHeader = EmbeddedResources.readEmbeddedText("wpftemplates/BaseProject_Page_xaml_cs_Template.txt");
		caseHeader = StringHelper.replace(caseHeader, "{Namespace}", nameSpace);
		caseHeader = StringHelper.replace(caseHeader, "{ClassName}", pageName);

		// Once the namespace and class placeholders are filled, the text is converted to bytes and
		// keyed by the .xaml.cs file name.
		byte[] data = StringBytes.stringToBytes(caseHeader);
		return new KeyValuePair<>(pgName, data);
	}
}
