/*
 * Holds one package part: its name, its content type, its relationships and a content stream that
 * may be assembled from numbered pieces. Pieces are collected by index as they arrive and are
 * joined into the stream on the first getContentStream call, after which they are disposed and
 * dropped. Relationship targets are resolved against the part name, and the content can be handed
 * out as a stream, a SeekableBuffer or a byte array.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc2;

import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.CommonUtils;
import com.belvovio.parser.internal.c.a.p.internal.support.UriUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Iterator;

public class PackagePart implements IDisposable {
    private final String partName;
    /**
     * This stays true for a part that has no pieces, so joining nothing does not raise the
     * incomplete error.
     */
    private boolean complete = true;
    private final RelationshipCollection relationships;
    private String contentType;
    private Dictionary<Integer, Piece> pieces;
    private Stream stream;


    /**
     * A part built from a piece takes the piece's base name and an empty content type, and stores
     * the piece under its index.
     */
    public PackagePart(Piece firstPiece) {
        this(firstPiece.getPieceName().getBasePartName(), StringHelper.EMPTY);
        this.pieces.set_Item(firstPiece.getPieceName().getPieceIndex(), firstPiece);
    }

    public PackagePart(String partName, String contentType) {
        CommonUtils.checkNotNull(partName, "partName");
        this.pieces = new Dictionary<>();
        this.partName = partName;
        this.contentType = contentType;
        this.stream = new GrowableStream(50000000);
        this.relationships = new RelationshipCollection(partName);
    }

    public void loadFromFile(String filename) {
        FileStream2 fs = FileHelper.open(filename);
        try {
            this.stream.setPosition(0L);
            CommonUtils.copyStream(this.stream, fs);
            this.stream.setPosition(0L);
        } finally {
            fs.close();
        }
    }

    public String getRelationshipTarget(String id) {
        if (!CommonUtils.hasText(id)) {
            return "";
        }
        Relationship rel = relationships.getById(id);
        if (rel == null) {
            return "";
        }
        if (rel.isExternal()) {
            String res = rel.getTarget();
            if (StringHelper.startsWith(res, "file:///")) {
                res = UriUtils.unescape(StringHelper.replace(res, "file:///", ""));
            }
            return res;
        }
        if (UriUtils.isAbsolute(rel.getTarget())) {
            return rel.getTarget();
        }
        return resolveTarget(rel);
    }

    public String resolveTarget(Relationship rel) {
        // Only internal relationships can be resolved, because the target is combined with this
        // part's name through PackageBase.resolveRelativePath.
        if (rel.isExternal()) {
            throw new ArgumentException2("An internal target is expected here.");
        }

        return PackageBase.resolveRelativePath(partName, rel.getTarget());
    }

    public String getPartName() {
        return partName;
    }

    /**
     * Returns the extension of the part name as PathHelper reports it, passed through trimStart;
     * OpcPackage uses this value as a key in its content-type map.
     */
    public String getDirectory() {
        return StringHelper.trimStart(PathHelper.getExtension(partName), new char[0]);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public Stream getContentStream() {
        // A stream that already holds data is returned without being rewound, so callers that read
        // it must reset the position themselves, as OpcPackage.save does.
        if (stream.getLength() > 0L) {
            return stream;
        }

        // the pieces are joined into the part stream on first access
        Iterator iterator = pieces.getValues().iterator();
        while (iterator.hasNext()) {
            Piece piece = (Piece) iterator.next();
            // complete reflects only the most recent piece: it turns false before each copy and
            // becomes true again only if that piece is marked last. A set whose final piece in
            // iteration order lacks the last marker therefore fails.
            this.complete = false;
            CommonUtils.copyStream(piece.getStream(), this.stream);
            if (piece.getPieceName().isLast()) {
                complete = true;
            }
            piece.dispose();
        }
        pieces.clear();

        this.stream.setPosition(0L);
        // By this point the pieces are cleared and the joined bytes are kept, so a later call with
        // a non-empty stream returns it without raising this error again.
        if (!this.complete) {
            throw new RuntimeException(this.partName + " part is incomplete.");
        }
        return this.stream;
    }

    public void setStream(Stream value) {
        this.stream = value;
    }

    public SeekableBuffer toByteBuffer() {
        // When the content stream already is a SeekableBuffer, that same object is returned, so
        // writes to the result change the part. Otherwise the bytes are copied into a new buffer
        // sized to the stream length.
        SeekableBuffer result = TypeHelper.asType(getContentStream(), SeekableBuffer.class);
        if (result != null) {
            return result;
        }

        result = new SeekableBuffer((int) getContentStream().getLength());
        CommonUtils.copyStream(getContentStream(), result);
        return result;
    }

    public byte[] getBytes() {
        return this.toByteBuffer().toByteArray();
    }

    public RelationshipCollection getRelationships() {
        return relationships;
    }


    /**
     * After dispose, pieces is null, so adding a piece then fails with a NullPointerException.
     */
    public void addPiece(Piece piece) {
        pieces.addItem(piece.getPieceName().getPieceIndex(), piece);
    }


    /**
     * Disposes the content stream and any pieces not yet joined, leaving both fields null, so the
     * part cannot be read or extended afterwards.
     */
    public void dispose() {
        if (stream != null) {
            stream.dispose();
        }
        this.stream = null;
        if (this.pieces == null) {
            return;
        }
        Iterator iterator = this.pieces.getValues().iterator();
        while (iterator.hasNext()) {
            ((Piece) iterator.next()).dispose();
        }
        this.pieces.clear();
        this.pieces = null;
    }
}
