/*
 * Sends each CSS, image, font and page output to a file on disk and gives the exporter the URI to
 * reference it by. The constructor takes the target file's full path and derives two locations
 * from it: the output directory, and a sibling resources folder named after the file's base name.
 * CSS, image and font files go into that folder, and their URI is folder name plus file name.
 * Pages go straight into the output directory. Each directory is prepared lazily, at most once, on
 * the first request that needs it.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.files.AccumulatingPixelWriter;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.export.html.internal.io.TempPaths;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

import java.io.FileOutputStream;
import java.io.IOException;

class ResourceSavingCallback implements ICssSavingCallback, IFontSavingCallback, IImageSavingCallback, IPageSavingCallback {
    private String outputDirectory;
    private String resourcesDirectory;
    private String resourcesFolderName;
    private boolean resourcesCreated;
    private boolean outputDirectoryCreated;
    private boolean relativeFontUris;

    public ResourceSavingCallback(String fileName, boolean relativeFontUris) {
        String sourcePath = TempPaths.getFullPath(fileName);
        this.relativeFontUris = relativeFontUris;
        outputDirectory = TempPaths.getDirectoryName(sourcePath);
        // For a base name of "report", the format string yields the resources folder name
        // "report_files".
        resourcesFolderName = StringHelper.format("{0}_files", new Object[]{TempPaths.getFileNameWithoutExtension(sourcePath)});
        resourcesDirectory = TempPaths.combine(outputDirectory, resourcesFolderName);
    }

    @Override
    public final void cssSaving(CssSavingArgs args) {
        // Only the file-name part of the proposed name is used. Each callback works on a duplicate
        // of the resolved target, not on the instance that was built.
        ResourceTarget target = resolveResource(TempPaths.getFileName(args.getFileName())).duplicate();
        args.setStream(openFileStream(target.getPath()));
        args.setUri(target.getUri());
    }

    @Override
    public final void imageSaving(ImageSavingArgs args) {
        ResourceTarget target = resolveResource(TempPaths.getFileName(args.getFileName())).duplicate();
        args.setStream(openFileStream(target.getPath()));
        args.setUri(target.getUri());
    }

    @Override
    public final void fontSaving(FontSavingArgs args) {
        ResourceTarget target = resolveResource(TempPaths.getFileName(args.getFileName())).duplicate();
        args.setStream(openFileStream(target.getPath()));
        // When relativeFontUris is false, the font is still written into the resources folder, but
        // the URI given back is the caller's original file name instead of the resources-folder
        // URI.
        args.setUri(relativeFontUris ? target.getUri() : args.getFileName());
    }

    @Override
    public final void pageSaving(PageSavingArgs args) {
        ResourceTarget target = resolvePage(TempPaths.getFileName(args.getFileName())).duplicate();
        // A stream already supplied by the caller is kept, and a file is opened only when none was
        // given. The URI is set in both cases.
        if (args.getStream() == null) {
            args.setStream(openFileStream(target.getPath()));
        }
        args.setUri(target.getUri());
    }

    private void createResourcesDirectory() {
        if (!this.resourcesCreated) {
            // Preparing the resources directory also marks the output directory as created, so a
            // later page request skips preparing it again.
            this.outputDirectoryCreated = true;
            this.resourcesCreated = true;
            // the directory is prepared through a placeholder file path inside it
            AccumulatingPixelWriter.createParentDirectory(TempPaths.combine(resourcesDirectory, "x"));
        }
    }

    private void createOutputDirectory() {
        if (!this.outputDirectoryCreated) {
            this.outputDirectoryCreated = true;
            AccumulatingPixelWriter.createParentDirectory(TempPaths.combine(outputDirectory, "x"));
        }
    }

    private ResourceTarget resolveResource(String fileName) {
        createResourcesDirectory();
        // The file path is made absolute, while the URI stays relative to the output directory.
        // For example, "img1.png" gives the URI "report_files/img1.png", joined by whatever
        // separator combine uses.
        String resourcePath = TempPaths.combine(this.resourcesDirectory, fileName);
        String resourceUri = TempPaths.combine(this.resourcesFolderName, fileName);
        ResourceTarget target = new ResourceTarget();
        target.setPath(TempPaths.getFullPath(resourcePath));
        target.setUri(resourceUri);
        return target;
    }

    private ResourceTarget resolvePage(String fileName) {
        createOutputDirectory();
        String pagePath = TempPaths.combine(this.outputDirectory, fileName);
        ResourceTarget target = new ResourceTarget();
        target.setPath(TempPaths.getFullPath(pagePath));
        // Unlike resources, a page's URI is the combined output-directory path, not a bare
        // relative name.
        target.setUri(pagePath);
        return target;
    }

    private FileOutputStream openFileStream(final String path) {
        // The FileOutputStream is created inside a StreamUtils IOAction whose execute delegates to
        // create. The opened stream is handed to the args and is not closed anywhere in this
        // class.
        return StreamUtils.run(new StreamUtils.IOAction() {
            public FileOutputStream create() throws IOException {
                return new FileOutputStream(path);
            }

            @Override
            public Object execute() throws IOException {
                return create();
            }
        });
    }

    /**
     * Pairs an absolute file path with the URI that refers to it. Both are plain strings.
     */
    private static class ResourceTarget {
        private String path;
        private String uri;

        public ResourceTarget() {
        }

        public final String getPath() {
            return this.path;
        }

        public final void setPath(String path) {
            this.path = path;
        }

        public final String getUri() {
            return this.uri;
        }

        public final void setUri(String uri) {
            this.uri = uri;
        }

        public void copyTo(ResourceTarget target) {
            target.path = this.path;
            target.uri = this.uri;
        }

        /**
         * Builds a new instance and copies both fields into it through copyTo; clone returns the
         * same kind of copy.
         */
        public ResourceTarget duplicate() {
            ResourceTarget target = new ResourceTarget();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean matches(ResourceTarget other) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument gives false and the same instance gives true. A non-ResourceTarget
            // gives false, and any other ResourceTarget is decided by matches.
            if (AnnotationTypes.referenceEquals(null, obj)) {
                return false;
            }
            if (AnnotationTypes.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ResourceTarget)) {
                return false;
            }
            return matches((ResourceTarget) obj);
        }

        public static boolean areEqual(ResourceTarget obj1, ResourceTarget obj2) {
            // obj1 must be non-null, because equals is called on it.
            return obj1.equals(obj2);
        }
    }
}
