/*
 * Runs a TeX job over a file path or a stream, collects the pages it draws on an
 * ObjectModelCanvas, and hands them on for conversion into the document. Each entry point first
 * fills the shared job config from the load options (job name, input and output directories,
 * terminal, repeat count), then builds a TeXJob on that config, runs it, and reads the canvas
 * pages afterwards. Conversion happens only when at least one page was produced.
 * loadFromStreamInto forces in-memory output and a silent terminal, and passes each page through
 * normalizeBlock before calling convertPage with the given image devices.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.objectmodel.ObjectModelCanvas;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.reflect.ClassRegistry2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.texengine.InputFileSystemDirectory;
import com.belvovio.parser.internal.c.a.p.internal.texengine.MemoryOutputDirectory;
import com.belvovio.parser.internal.c.a.p.internal.texengine.NullTerminal;
import com.belvovio.parser.internal.c.a.p.internal.texengine.OutputFileSystemDirectory;
import com.belvovio.parser.internal.c.a.p.internal.texengine.TeXJob;
import com.belvovio.parser.internal.c.a.p.internal.devices.ImageDevice;

import java.util.List;
import java.util.logging.Logger;

class TeXDocumentLoader extends ApsUsingConverter {

    private static final Logger logger = LoggerFactory.getLogger(TeXDocumentLoader.class.getName());

    /**
     * The job name falls back to the file name without extension, so "/docs/report.tex" with no
     * job name set runs as job "report"; input and output directories fall back to the file's own
     * directory.
     */
    static void loadFromPath(String path, ADocument document, TeXLoadOptions loadOptions) {
        loadOptions.getConfig()
                .setJobName(!StringHelper.isNullOrEmpty(loadOptions.getJobName())
                        ? loadOptions.getJobName() : PathHelper.getFileNameWithoutExtension(path));
        String directory = PathHelper.getDirectoryName(path);
        loadOptions.getConfig()
                .setRequiredInputDirectory(loadOptions.getInputDirectory() != null ? loadOptions.getInputDirectory()
                        : new InputFileSystemDirectory(directory));
        loadOptions.getConfig()
                .setOutputWorkingDirectory(loadOptions.getOutputDirectory() != null ? loadOptions.getOutputDirectory()
                        : new OutputFileSystemDirectory(directory));

        // Unless terminal output is requested, a NullTerminal replaces the terminal writer.
        if (!loadOptions.getShowTerminalOutput())
            loadOptions.getConfig().setTerminalOut(new NullTerminal());

        // All config values must be set before the TeXJob is built below, because the job receives
        // this same config object.
        loadOptions.getConfig().repeat(loadOptions.getRepeat());

        // The canvas collects pages while run executes, so getItems is read only after run
        // returns.
        ObjectModelCanvas canvas = new ObjectModelCanvas();
        TeXJob converter = new TeXJob(
                path, canvas, loadOptions.getConfig());
        ClassRegistry2.invoke(converter, document.getEngineContext(), " ");
        converter.run();
        List<Page2> pages = canvas.getItems();

        // When the job produced no pages, nothing is converted and the document is left as it was.
        if (pages.size() > 0) {
            convertDocument(pages, document, loadOptions);
        }
    }

    /**
     * Unlike loadFromPath, the option values are copied in first even when null, and the gaps are
     * filled afterwards: explicit option first, then the directory of the stream's file name, then
     * memory.
     */
    static void loadFromStream(Stream stream, ADocument document, TeXLoadOptions loadOptions) {
        loadOptions.getConfig().setJobName(loadOptions.getJobName());
        loadOptions.getConfig().setInputWorkingDirectory(loadOptions.getInputDirectory());
        loadOptions.getConfig().setOutputWorkingDirectory(loadOptions.getOutputDirectory());

        FileStream2 fsr = TypeHelper.as(stream, FileStream2.class);
        // Only a stream that is a FileStream2 has a name to derive the job name and directories
        // from; any other stream skips these defaults.
        if (StringHelper.isNullOrEmpty(loadOptions.getJobName()) && fsr != null) {
            loadOptions.getConfig().setJobName(PathHelper.getFileNameWithoutExtension(fsr.getName()));
        }
        String inputDirectoryPath = null;
        if (fsr != null) {
            String directory = PathHelper.getDirectoryName(fsr.getName());
            if (loadOptions.getConfig().getInputWorkingDirectory() == null) {
                loadOptions.getConfig().setInputWorkingDirectory(new InputFileSystemDirectory(directory));
            }
            if (loadOptions.getConfig().getOutputWorkingDirectory() == null)
                loadOptions.getConfig().setOutputWorkingDirectory(new OutputFileSystemDirectory(directory));
        }
        // For a nameless stream with no directories given, output goes to a MemoryOutputDirectory,
        // and input then reuses that same object, so files the job writes can be read back as
        // input.
        if (loadOptions.getConfig().getOutputWorkingDirectory() == null)
            loadOptions.getConfig().setOutputWorkingDirectory(new MemoryOutputDirectory());
        if (loadOptions.getConfig().getInputWorkingDirectory() == null)
            loadOptions.getConfig().setInputWorkingDirectory(loadOptions.getConfig().getOutputWorkingDirectory());

        if (!loadOptions.getShowTerminalOutput())
            loadOptions.getConfig().setTerminalOut(new NullTerminal());
        loadOptions.getConfig().repeat(loadOptions.getRepeat());
        ObjectModelCanvas canvas = new ObjectModelCanvas();
        // Rewinds so the job reads from the start even if the caller has already read part of the
        // stream.
        stream.setPosition(0);
        TeXJob converter = new TeXJob(stream.toInputStream(),
                canvas, loadOptions.getConfig());
        ClassRegistry2.invoke(converter, document.getEngineContext(), " ");
        converter.run();
        List<Page2> pages = canvas.getItems();

        if (pages.size() > 0) {
            convertDocument(pages, document, loadOptions);
        }
    }

    /**
     * Ignores the job name, directories, terminal flag and repeat count from the options; output
     * always goes to memory, the terminal is always silent, and the input directory stays whatever
     * the config already held.
     */
    static void loadFromStreamInto(Stream stream, ADocument document, TeXLoadOptions loadOptions, IGenericList<ImageDevice> imageDevices) {

        loadOptions.getConfig().setOutputWorkingDirectory(new MemoryOutputDirectory());
        loadOptions.getConfig().setTerminalOut(new NullTerminal());
        ObjectModelCanvas canvas = new ObjectModelCanvas();
        stream.setPosition(0);
        TeXJob converter = new TeXJob(stream.toInputStream(),
                canvas, loadOptions.getConfig());
        ClassRegistry2.invoke(converter, document.getEngineContext(), " ");
        converter.run();
        List<Page2> pages = canvas.getItems();
        // Normalization removes children from pages, never whole pages, so the page count tested
        // next is unchanged.
        processPages(pages);
        if (pages.size() > 0) {
            // Conversion mode and page size come from the options, and the image devices are
            // passed through unchanged.
            convertPage(pages, document, loadOptions,
                    loadOptions.conversionMode, loadOptions.getPageSettings().getPageSize(), imageDevices);
        }
    }

    private static void processPages(List<Page2> pages) {
        for (Page2 page : pages) {
            normalizeBlock(page);
        }
    }

    // Removes a lone filled rectangle that covers the whole page.
    private static void normalizeBlock(Page2 page) {
        {
            // Only the page's first child is checked; it must be a RenderNodeList holding at most
            // one AnnotationNode, which holds at most one PathFigure with at most one
            // PolyLineSegment.
            RenderNodeList blockRowsList = TypeHelper.as(page.getChild(0), RenderNodeList.class);

            if (blockRowsList != null && blockRowsList.getChildCount() <= 1) {
                AnnotationNode annotationNode = TypeHelper.as(blockRowsList.getChild(0), AnnotationNode.class);

                if (annotationNode != null && annotationNode.getChildCount() <= 1) {
                    ValueWrapper valueWrapper = TypeHelper.as(annotationNode.getFill(), ValueWrapper.class);

                    // The fill must be a ValueWrapper whose colour differs from Color2.EMPTY; an
                    // unfilled shape is kept.
                    if (valueWrapper != null && !Color2.areEqual(valueWrapper.getValue(), Color2.EMPTY)) {
                        PathFigure path = TypeHelper.as(annotationNode.getChild(0), PathFigure.class);

                        if (path != null && path.getChildCount() <= 1) {
                            PolyLineSegment pls = TypeHelper.as(path.getChild(0), PolyLineSegment.class);

                            // Exactly four points are required; the distinct x and y values are
                            // gathered below with exact equality on boxed floats.
                            if (pls != null && pls.getPoints().size() == 4) {
                                IGenericList<Float> x = new GenericList();
                                IGenericList<Float> y = new GenericList();
                                for (PointF2 p : pls.getPoints()) {
                                    if (!x.containsItem(p.getX())) {
                                        x.addItem(p.getX());
                                    }
                                    if (!y.containsItem(p.getY())) {
                                        y.addItem(p.getY());
                                    }
                                }
                                // An axis-aligned rectangle has two distinct x and two distinct y
                                // values: (0,0),(612,0),(612,792),(0,792) gives x {0,612} and y
                                // {0,792}; a rotated or degenerate shape gives other counts and is
                                // kept.
                                if (x.size() != 2 || y.size() != 2)
                                    return;

                                // Each x must match 0 or the page width within FloatParser's
                                // tolerance; on a 612-wide page the example passes, while a
                                // rectangle starting at x 10 stops here and is kept.
                                for (float fx : x) {
                                    if (!FloatParser.areEqual(fx, 0f) && !FloatParser.areEqual(fx, page.getWidth()))
                                        return;
                                }

                                for (float fy : y) {
                                    if (!FloatParser.areEqual(fy, 0f) && !FloatParser.areEqual(fy, page.getHeight()))
                                        return;
                                }
                                // Removes the whole first RenderNodeList, not just the rectangle
                                // inside it.
                                page.removeChild(blockRowsList);
                            }
                        }
                    }
                }
            }

        }
    }

}
