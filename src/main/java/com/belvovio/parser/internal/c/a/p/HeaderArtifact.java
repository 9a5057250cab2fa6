/*
 * Defines a pagination artifact of the header subtype that sits at the top by default. The
 * package-level constructor wraps existing page content, and copy returns a new empty header
 * without that content.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class HeaderArtifact extends Artifact {
    public HeaderArtifact() {
        super(ArtifactType.Pagination, ArtifactSubtype.Header);
        artifactVerticalAlignment = VerticalAlignment.Top;
    }

    HeaderArtifact(ArtifactCollection owner, com.belvovio.parser.internal.c.a.p.Artifact.Context context, GenericList<Operator> contents, com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 properties) {
        super(owner, context, contents, properties);
    }

    @Override
    Artifact copy() {
        return new HeaderArtifact();
    }
}
