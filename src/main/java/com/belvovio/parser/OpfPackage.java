/*
 * Holds one parsed OPF package: its path in the archive after DateTimeFormatter.toForwardSlashes,
 * its directory, and the spine, the ordered page paths that serve as the document's pages. The
 * spine is exposed only through a ReadOnlyCollection wrapper, so callers of getSpineHrefs cannot
 * change it. getToc and getMetadata use the file path to find the package file and its directory.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;

final class OpfPackage {
    private String filePath;
    private String directory;
    private IGenericList<String> spineHrefs;

    public OpfPackage(String filePath, IGenericList<String> spineHrefs) {
        setFilePath(DateTimeFormatter.toForwardSlashes(filePath));
        setSpineHrefs(new ReadOnlyCollection<String>(spineHrefs));
        setDirectory(DateTimeFormatter.toForwardSlashes(Path.getDirectoryName(getFilePath())));
    }

    public final String getFilePath() {
        return filePath;
    }

    private void setFilePath(String value) {
        filePath = value;
    }

    private void setDirectory(String value) {
        directory = value;
    }

    public final IGenericList<String> getSpineHrefs() {
        return spineHrefs;
    }

    private void setSpineHrefs(IGenericList<String> value) {
        spineHrefs = value;
    }
}
