/*
 * Exports slides of a Presentation as a set of files keyed by path, then hands each file to the
 * options' output saver. exportWpf and export share one flow: fill in a default name and size,
 * optionally start progress reporting, then build either a full project (output type 0) or only
 * the slide files (output type 1). Project builds merge resources, slide pages and generated code
 * from XamlFactory parts and, when the code export reports case names, move loose files into a
 * resource folder, add them to the project file and fill the {Cases} and {SlidesCount}
 * placeholders of the main layout code. exportWpf targets a plain project file and
 * MainWindow.xaml.cs, while export targets an ".Android" project and a drawable folder.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class SlideExporter {
    /**
     * Changes options as it goes: name, size and output path stay set after the call.
     */
    static void exportWpf(Presentation presentation, int[] slides, XamlOptions options, InterruptionToken token) {
        if (StringHelper.isNullOrEmpty(options.getName())) {
            options.setName("Slide");
        }

        // A zero width or height replaces both dimensions with the presentation's slide size.
        if (options.getSize().getWidth() == 0f || options.getSize().getHeight() == 0f) {
            options.setSize(new SizeF2(((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth(), ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight()));
        }

        ProgressNotifier progressNotifier = null;
        // Progress is reported only when a callback is set, and the notifier is given the
        // presentation and slide indices up front.
        if (options != null && options.getProgressCallback() != null) {
            progressNotifier = new DrawingProgressNotifier(options.getProgressCallback());
            progressNotifier.reportSlideProgress(presentation, slides);
        }

        // Starts empty, so an output type other than 0 or 1 saves nothing, though progress is
        // still reported as finished.
        Dictionary<String, byte[]> result = new Dictionary<String, byte[]>();

        switch (options.getOutputType()) {
            case 0:
                // The output path is set before building; for projects it is the base folder
                // joined with the project name.
                options.setOutputPath(PathUtil.combine(options.getBaseFolder(), options.getProjectName()));
                result = buildProjectFiles(presentation, options, token);
                break;
            case 1:
                options.setOutputPath(getPresentationName(presentation));
                result = collectFiles(presentation, options, token);
                break;
        }
        {
            // The iterator is disposed in finally when it implements IDisposable; each loop in
            // this class follows that pattern.
            Iterator<KeyValuePair<String, byte[]>> item = result.iterator();
            try {
                while (item.hasNext()) {
                    KeyValuePair<String, byte[]> entry = item.next();
                    options.getOutputSaver().save(entry.getKey(), entry.getValue());
                }
            } finally {
                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }
        }

        // Runs only after every file has been passed to the saver.
        if (progressNotifier != null) {
            progressNotifier.onSlideDrawn();
        }
    }

    /**
     * Merges three sources into one map in this order: shared resources, slide pages, then
     * generated code. All later steps depend on the code export reporting at least one case name.
     */
    private static Dictionary<String, byte[]> buildProjectFiles(Presentation presentation, XamlOptions options, InterruptionToken token) {
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();

        {

            Dictionary<String, byte[]> renderer = XamlFactory.createRenderer(options).collectResources(options);
            DictionaryMerger.merge(renderer, files);
        }

        {
            Dictionary<String, byte[]> layoutDocumentPages = XamlFactory.createLayoutWrapper(options).exportSlides(presentation, options, token);
            DictionaryMerger.merge(layoutDocumentPages, files);
        }

        List<String> cases = new List<String>();
        Dictionary<String, byte[]> layouts;
        // The same exporter produces the code files and later the case list string.
        ICodeExporter codeExporter = XamlFactory.createLayout(options);
        // the case names come back through the one-element array
        List[] casesRef = {cases};
        layouts = codeExporter.exportCode(presentation, options, casesRef, token);
        // The list is read back from the array, so whatever exportCode stored there replaces the
        // local list; a null there is handled by the check below.
        cases = casesRef[0];
        DictionaryMerger.merge(layouts, files);

        // With no case names the merged files are returned as they are, without relocation or
        // project patching.
        if (cases != null && cases.size() > 0) {
            ProjectItemWriter csprojHelper = new CsProjectItemWriter();

            // The project file is found by exact key match, so with project name "Deck" only a key
            // equal to "Deck.csproj" counts.
            String csprojName = StringHelper.concat(new String[]{options.getProjectName(), ".csproj"});
            String csprojPath = StringHelper.EMPTY;
            byte[] csprojText = null;

            String defaultLayoutPath = StringHelper.EMPTY;
            byte[] defaultLayoutText = null;

            // Keys outside the base folder; they are moved under the root folder and listed as
            // resources in the project file.
            List<String> root2Files = new List<String>();

            // Built from the case names before the scan; it is used only to replace the {Cases}
            // placeholder.
            String layoutString = codeExporter.buildCaseList(cases);
            // One pass records the project file, the main window code file and every key not under
            // the base folder.
            Iterator<KeyValuePair<String, byte[]>> item = files.iterator();
            try {
                while (item.hasNext()) {
                    KeyValuePair<String, byte[]> entry = item.next();

                    if (StringHelper.equals(entry.getKey(), csprojName)) {
                        csprojPath = entry.getKey();
                        csprojText = entry.getValue();
                    }

                    if (StringHelper.equals(entry.getKey(), "MainWindow.xaml.cs")) {
                        defaultLayoutPath = entry.getKey();
                        defaultLayoutText = entry.getValue();
                    }

                    // The prefix is the base folder plus a backslash: with base folder "Out",
                    // "Out\page.xaml" stays put while "logo.png" is collected.
                    if (!StringHelper.startsWith(entry.getKey(), StringHelper.concat(new String[]{options.getBaseFolder(), "\\"}))) {
                        root2Files.addItem(entry.getKey());
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }

            {
                // Keys are moved in a second pass over the collected list rather than inside the
                // scan of the map itself; each ends up under the root folder, so "logo.png"
                // becomes the root folder combined with "logo.png".
                Iterator<String> item1 = root2Files.iterator();
                try {
                    while (item1.hasNext()) {
                        String key = item1.next();

                        byte[] val = files.get_Item(key);
                        String newkey = PathUtil.combine(options.getRootFolder(), key);

                        files.removeItemByKey(key);
                        files.addItem(newkey, val);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(item1, IDisposable.class)) {
                        ((IDisposable) item1).dispose();
                    }
                }
            }

            // Patching needs both a key and bytes; the text is decoded as UTF-8, edited and stored
            // back as bytes under the same key.
            if (!StringHelper.isNullOrEmpty(csprojPath) && csprojText != null) {
                String text = StringBytes.toUtf8String(csprojText);

                {
                    // Each case name is added as a page together with its designer file.
                    Iterator<String> caseIterator = cases.iterator();
                    try {
                        while (caseIterator.hasNext()) {
                            final String v = caseIterator.next();
                            text = csprojHelper.addPageWithDesigner(text, v);
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(caseIterator, IDisposable.class)) {
                            ((IDisposable) caseIterator).dispose();
                        }
                    }
                }

                {
                    // Resources are registered under their original short keys, not the
                    // root-folder paths they were just moved to.
                    Iterator<String> resourceIterator = root2Files.iterator();
                    try {
                        while (resourceIterator.hasNext()) {
                            final String v = resourceIterator.next();

                            text = csprojHelper.addResource(text, v);
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(resourceIterator, IDisposable.class)) {
                            ((IDisposable) resourceIterator).dispose();
                        }
                    }
                }

                // The old entry is removed before the patched bytes are added under the same key.
                byte[] newText = StringBytes.toBytes(text);
                files.removeItemByKey(csprojPath);
                files.addItem(csprojPath, newText);
            }

            if (!StringHelper.isNullOrEmpty(defaultLayoutPath) && defaultLayoutText != null) {
                // Placeholders are filled only when slide counting is on; otherwise the code file
                // keeps {Cases} and {SlidesCount} as exported.
                if (options.shouldCountSlides()) {
                    int slidesCount = SlideCounter.countVisibleSlides(presentation.getSlides(), options);
                    // For example, with five visible slides "{SlidesCount}" becomes "5", and
                    // "{Cases}" becomes the string built from the case names.
                    byte[] ret = StringBytes.toBytes(StringHelper.replace(StringHelper.replace(StringBytes.toUtf8String(defaultLayoutText), "{Cases}", layoutString), "{SlidesCount}", Int32.toString(slidesCount)));
                    files.removeItemByKey(defaultLayoutPath);
                    files.addItem(defaultLayoutPath, ret);
                }
            }
        }

        return files;
    }

    /**
     * Slides-only output: no resources or code, just the exported slide files, with each key not
     * already under the root folder plus a backslash moved beneath it. With root folder "Res",
     * "Res\a.png" is kept and "b.png" is moved under "Res".
     */
    private static Dictionary<String, byte[]> collectFiles(Presentation presentation, XamlOptions options, InterruptionToken token) {
        Dictionary<String, byte[]> paths = XamlFactory.createLayoutWrapper(options).exportSlides(presentation, options, token);
        List<String> copy = new List<String>();

        {
            Iterator<KeyValuePair<String, byte[]>> item = paths.iterator();
            try {
                while (item.hasNext()) {
                    KeyValuePair<String, byte[]> entry = item.next();

                    if (!StringHelper.startsWith(entry.getKey(), StringHelper.concat(new String[]{options.getRootFolder(), "\\"}))) {
                        copy.addItem(entry.getKey());
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }
        }

        {
            Iterator<String> item1 = copy.iterator();
            try {
                while (item1.hasNext()) {
                    String key = item1.next();

                    byte[] val = paths.get_Item(key);
                    String newkey = PathUtil.combine(options.getRootFolder(), key);

                    paths.removeItemByKey(key);
                    paths.addItem(newkey, val);
                }
            } finally {
                if (ObjectCasts.isDisposable(item1, IDisposable.class)) {
                    ((IDisposable) item1).dispose();
                }
            }
        }

        return paths;
    }

    /**
     * Same flow as exportWpf, but the project build uses the Android layout of files.
     */
    static void export(Presentation presentation, int[] slides, XamlOptions options, InterruptionToken token) {
        if (StringHelper.isNullOrEmpty(options.getName())) {
            options.setName("Slide");
        }

        if (options.getSize().getWidth() == 0f || options.getSize().getHeight() == 0f) {
            options.setSize(new SizeF2(((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth(), ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight()));
        }

        ProgressNotifier progressNotifier = null;
        if (options != null && options.getProgressCallback() != null) {
            progressNotifier = new DrawingProgressNotifier(options.getProgressCallback());
            progressNotifier.reportSlideProgress(presentation, slides);
        }

        Dictionary<String, byte[]> result = new Dictionary<String, byte[]>();

        // Output type 0 builds the Android project and 1 only the relocated slide files; other
        // values leave the result empty.
        switch (options.getOutputType()) {
            case 0:

                options.setOutputPath(PathUtil.combine(options.getBaseFolder(), options.getProjectName()));
                result = buildAndroidFiles(presentation, options, token);
                break;

            case 1:
                options.setOutputPath(getPresentationName(presentation));
                result = relocateFiles(presentation, options, token);
                break;
        }

        {
            Iterator<KeyValuePair<String, byte[]>> item;
            item = result.iterator();
            try {
                while (item.hasNext()) {
                    KeyValuePair<String, byte[]> entry = item.next();
                    options.getOutputSaver().save(entry.getKey(), entry.getValue());
                }
            } finally {

                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }
        }

        if (progressNotifier != null) {
            progressNotifier.onSlideDrawn();
        }
    }

    /**
     * Merges resources, slide pages and code the same way as the plain project build; only the
     * project file name, the relocation target and the project entries differ.
     */
    private static Dictionary<String, byte[]> buildAndroidFiles(Presentation presentation, XamlOptions options, InterruptionToken token) {
        Dictionary<String, byte[]> files = new Dictionary<String, byte[]>();

        {
            {
                final Dictionary<String, byte[]> tmp = XamlFactory.createRenderer(options).collectResources(options);
                DictionaryMerger.merge(tmp, files);
            }
        }

        {
            final Dictionary<String, byte[]> temp = XamlFactory.createLayoutWrapper(options).exportSlides(presentation, options, token);
            DictionaryMerger.merge(temp, files);
        }

        List<String> cases = new List<String>();
        Dictionary<String, byte[]> layouts;
        ICodeExporter codeExporter = XamlFactory.createLayout(options);
        // the case names come back through the one-element array
        List[] casesRef = {cases};
        layouts = codeExporter.exportCode(presentation, options, casesRef, token);
        cases = casesRef[0];
        DictionaryMerger.merge(layouts, files);

        if (cases != null && cases.size() > 0) {
            ProjectItemWriter csprojHelper = new CsProjectItemWriter();

            // With project name "Deck" the project file key must equal "Deck.Android.csproj".
            String csprojName = StringHelper.concat(new String[]{StringHelper.concat(new String[]{options.getProjectName(), ".Android"}), ".csproj"});
            String csprojPath = StringHelper.EMPTY;
            byte[] csprojText = null;

            String defaultLayoutPath = StringHelper.EMPTY;
            byte[] defaultLayoutText = null;

            // Keys outside the base folder, later moved into the project's drawable folder and
            // registered as Android resources.
            List<String> root2Files = new List<String>();

            String layoutString = codeExporter.buildCaseList(cases);
            Iterator<KeyValuePair<String, byte[]>> file = files.iterator();
            try {
                while (file.hasNext()) {
                    KeyValuePair<String, byte[]> entry = file.next();
                    if (StringHelper.equals(entry.getKey(), csprojName)) {
                        csprojPath = entry.getKey();
                        csprojText = entry.getValue();
                    }

                    if (StringHelper.equals(entry.getKey(), "")) {
                        defaultLayoutPath = entry.getKey();
                        defaultLayoutText = entry.getValue();
                    }

                    // Keys not under the base folder plus a backslash are collected for
                    // relocation.
                    if (!StringHelper.startsWith(entry.getKey(), StringHelper.concat(new String[]{options.getBaseFolder(), "\\"}))) {
                        root2Files.addItem(entry.getKey());
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(file, IDisposable.class)) {
                    ((IDisposable) file).dispose();
                }
            }

            {
                Iterator<String> item = root2Files.iterator();
                try {
                    while (item.hasNext()) {
                        String key = item.next();
                        byte[] val = files.get_Item(key);
                        // Moved files go five levels deep: base folder, project name, project name
                        // with ".Android", "Resources\drawable", then the key; "a.png" in project
                        // "Deck" under "Out" ends at Out, Deck, Deck.Android, Resources\drawable
                        // and a.png combined in that order.
                        String newkey = PathUtil.combine(PathUtil.combine(PathUtil.combine(PathUtil.combine(options.getBaseFolder(), options.getProjectName()), StringHelper.concat(new String[]{options.getProjectName(), ".Android"})), "Resources\\drawable"), key);

                        files.removeItemByKey(key);
                        files.addItem(newkey, val);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                        ((IDisposable) item).dispose();
                    }
                }
            }

            if (!StringHelper.isNullOrEmpty(csprojPath) && csprojText != null) {
                String text = StringBytes.toUtf8String(csprojText);

                {
                    // Unlike the plain project build, no page entries are added for the cases;
                    // only the moved files are registered, each as "Resources\drawable" combined
                    // with its short key.
                    Iterator<String> last = root2Files.iterator();
                    try {
                        while (last.hasNext()) {
                            final String v = last.next();
                            text = csprojHelper.addAndroidResource(text, PathUtil.combine("Resources\\drawable", v));
                        }
                    } finally {

                        if (ObjectCasts.isDisposable(last, IDisposable.class)) {
                            ((IDisposable) last).dispose();
                        }
                    }
                }

                byte[] newText = StringBytes.toBytes(text);
                files.removeItemByKey(csprojPath);
                files.addItem(csprojPath, newText);
            }

            // Same placeholder filling as the plain project build, again only when slide counting
            // is on.
            if (!StringHelper.isNullOrEmpty(defaultLayoutPath) && defaultLayoutText != null) {
                if (options.shouldCountSlides()) {
                    int slidesCount = SlideCounter.countVisibleSlides(presentation.getSlides(), options);
                    byte[] ret = StringBytes.toBytes(StringHelper.replace(StringHelper.replace(StringBytes.toUtf8String(defaultLayoutText), "{Cases}", layoutString), "{SlidesCount}", Int32.toString(slidesCount)));
                    files.removeItemByKey(defaultLayoutPath);
                    files.addItem(defaultLayoutPath, ret);
                }
            }
        }

        return files;
    }

    /**
     * Same relocation as collectFiles: keys not already under the root folder plus a backslash are
     * moved beneath it.
     */
    private static Dictionary<String, byte[]> relocateFiles(Presentation presentation, XamlOptions options, InterruptionToken token) {
        Dictionary<String, byte[]> paths = XamlFactory.createLayoutWrapper(options).exportSlides(presentation, options, token);
        List<String> copy = new List<String>();

        {
            Iterator<KeyValuePair<String, byte[]>> item = paths.iterator();
            try {
                while (item.hasNext()) {
                    KeyValuePair<String, byte[]> entry = item.next();
                    if (!StringHelper.startsWith(entry.getKey(), StringHelper.concat(new String[]{options.getRootFolder(), "\\"}))) {
                        copy.addItem(entry.getKey());
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }
        }

        {
            Iterator<String> item = copy.iterator();
            try {
                while (item.hasNext()) {
                    String key = item.next();

                    byte[] val = paths.get_Item(key);
                    String newkey = PathUtil.combine(options.getRootFolder(), key);

                    paths.removeItemByKey(key);
                    paths.addItem(newkey, val);
                }
            } finally {
                if (ObjectCasts.isDisposable(item, IDisposable.class)) {
                    ((IDisposable) item).dispose();
                }
            }
        }

        return paths;
    }

    /**
     * A null or empty presentation name gives an empty output path; otherwise the name is
     * normalized as a path.
     */
    private static String getPresentationName(Presentation presentation) {
        return StringHelper.isNullOrEmpty(presentation.name) ? "" : PathUtil.normalizePath(presentation.name);
    }
}
