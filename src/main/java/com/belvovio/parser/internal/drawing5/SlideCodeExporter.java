/*
 * Generates one code-behind C# file for each slide that is exported, named by a running page
 * number, and reports the matching page file names. The caller receives these names through the
 * first slot of an array argument. joinCases later turns those names into concatenated case blocks
 * from an embedded template. Code-behind content comes from a second embedded template with
 * namespace and class name filled in.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.internal.runtime.Operators;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32Helper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class SlideCodeExporter implements ICodeExporter
{
    /**
     * Returns a map from full output path to file bytes and puts the list of page file names into
     * cases[0], so the caller must pass an array with at least one slot.
     */
    @Override
    public final Dictionary<String, byte[]> exportCodeFiles(IPresentation presentation, XamlOptions options, List<String>[] cases, InterruptionToken token)
    {
        // The number advances only for exported slides, so skipped hidden slides leave no gaps: if
        // slide 1 is hidden, slides 2 and 3 become pages _1 and _2.
        int fileNumber = 1;
        try
        {
            final Dictionary<String, byte[]> codeFiles = new Dictionary<String, byte[]>();
            final List<String> caseFiles = new List<String>();
            Iterator iterator = presentation.getSlides().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ISlide slide = (ISlide) iterator.next();
                    // A slide is skipped only when it is hidden and the options do not ask for
                    // hidden slides.
                    if (!(slide.getHidden() && !options.getExportHiddenSlides()))
                    {

                        // Interruption is checked once before each exported slide, so a request
                        // stops the export between files.
                        token.throwIfInterruptionRequested();
                        // With base name "Deck" and number 1 this gives "Deck_1.xaml", whose name
                        // without extension "Deck_1" becomes the class name.
                        String pageName = StringHelper.format(StringHelper.concat(new String[]{options.getBaseFileName(), "_{0}.xaml"}), new Object[]{Integer.valueOf(fileNumber)});
                        String className = PathUtil.getFileNameWithoutExtension(pageName);
                        // The code-behind name replaces every ".xaml" in the page name, giving
                        // "Deck_1.xaml.cs" in the example.
                        String codeBehindFileName = pageName.replace(".xaml", ".xaml.cs");
                        KeyValuePair<String, byte[]> codeBehindFile = buildCodeBehind(options.getNamespace(), className, codeBehindFileName).Clone();
                        // The map key joins the output root, the project folder and the
                        // code-behind file name.
                        codeFiles.addItem(PathUtil.combine(PathUtil.combine(options.getOutputRoot(), options.getProjectFolder()), codeBehindFile.getKey()), codeBehindFile.getValue());
                        // Only the bare page file name is recorded; joinCases uses it to build the
                        // case blocks.
                        caseFiles.addItem(PathUtil.getFileName(pageName));

                        fileNumber++;
                    }
                }
            }
            finally
            {
                if (Operators.is(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
            cases[0] = caseFiles;
            return codeFiles;
        }
        catch (ArgumentException e)
        {
            throw new ExportException(StringHelper.format("Error during save to cs files. Details: {0}", new Object[]{e.getMessage()}), e);
        }
    }

    /**
     * Case IDs are the zero-based list positions, so the first page gets case 0 while its file
     * carries number 1.
     */
    @Override
    public final String joinCases(List<String> cases)
    {
        String text = StringHelper.empty;
        for (int i = 0; i < cases.size(); i++)
        {
            text = StringHelper.concat(text, buildCaseFile(i, cases.get_Item(i)));
        }

        return text;
    }

    private String buildCaseFile(int i, String page)
    {
        // For "Deck_1.xaml" this yields "Deck_1", which fills the ClassName placeholder.
        String pageName = page.replace(".xaml", StringHelper.empty);
        String content = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_MainPage_xaml_cs_Case_Template.txt");
        content = content.replace("{CaseID}", Int32Helper.toString(i));
        content = content.replace("{ClassName}", pageName);
        // Each block ends with a newline and four tabs, which sets the indentation for the block
        // joined after it.
        return StringHelper.concat(content, "\n\t\t\t\t");
    }

    /**
     * Fills the Namespace and ClassName placeholders of the page template and pairs the given file
     * name with the encoded bytes.
     */
    private KeyValuePair<String, byte[]> buildCodeBehind(String namespace, String className, String fileName)
    {
        String content = EmbeddedResources.readEmbeddedText("xamarinforms/templates/BaseProject_Page_cs_Template.txt");
        content = content.replace("{Namespace}", namespace);
        content = content.replace("{ClassName}", className);
        byte[] contentBytes = StringBytes.getBytes(content);
        return new KeyValuePair<String, byte[]>(fileName, contentBytes);
    }
}
