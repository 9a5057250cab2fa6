/*
 * Serializes a page or page container into bytes: the input is first converted through
 * ApsTransformer, each page of a container separately, then the output folder described by
 * NodeAttributes is prepared and checked, and the converted tree is built into a box tree that
 * ApsBinaryWriter writes as header then body. writeFile stores a finished byte array at a path
 * through LatexHelper.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsserializer;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.binary.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.writers.ApsBinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.builders.ApsBoxBuilder;
import com.belvovio.parser.internal.c.a.p.internal.builders.ApsNodeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Directory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.validation.Validator;

import java.io.IOException;
import java.util.Collection;

public class ApsWriter {

    /*
        * Serializes APS nodes into binary representation.
        */
    public byte[] serializeNodes(Collection<ApsNode> apsNodes, NodeAttributes attributes) throws IOException {
        Validator.checkNotNull(apsNodes, "apsNodes");
        // The collection is copied to an array and combined by ApsNodeBuilder into one node, which
        // must still be a page or page container for convertNode to accept it.
        return serializeNode(ApsNodeBuilder.getInstance().build((ApsNode[]) apsNodes.toArray(new ApsNode[apsNodes.size()])), attributes);
    }

    public byte[] serializeNode(ApsNode apsNode, NodeAttributes attributes) throws IOException {
        return serializeNode(apsNode, null, attributes);
    }

    public byte[] serializeNode(ApsNode apsNode, byte[] secret, NodeAttributes attributes) throws IOException {
        // Conversion runs before folder preparation, so a node of the wrong type fails before any
        // directory is created.
        ApsNode convertedNode = convertNode(apsNode);

        // prepares output directory:
        prepareOutput(attributes);

        ByteWriter output = new ByteWriter();
        ApsBinaryWriter writer = new ApsBinaryWriter(output);
        
        final Box root = ApsBoxBuilder.build(convertedNode);
        // Header and body are written from the same root box, with writeHeader returning the
        // writer so the calls chain.
        writer.writeHeader(root).writeBody(root);

        return output.toByteArray();
    }

    public void writeFile(byte[] serializedNode, String path) throws IOException {
        LatexHelper.writeTempFile(path, serializedNode);
    }

    /**
     * Prepares the output folder.
     */
    private void prepareOutput(NodeAttributes attributes) {
        // Null attributes skip every folder step.
        if (attributes == null) {
            return;
        }

        String dir = attributes.getText();
        // The check is given true when no folder text is set or the attributes are enabled.
        ApsBinaryWriter.validate(dir == null || attributes.isEnabled());

        if (dir == null) {
            dir = Directory.getCurrentDirectory();
        }

        // Backslashes become slashes and a trailing slash is added, e.g. a\b becomes a/b/.
        dir = StringHelper.replace(dir, "\\", "/");
        if (!StringHelper.endsWith(dir, "/")) {
            dir = dir + "/";
        }

        if (!Directory.exists(dir)) {
            Directory.createDirectory(dir);
        }

        ApsBinaryWriter.validateDirectory(dir);
     
        // The names list can be null when addNames was never called with arguments.
        ApsBinaryWriter.validateNames(attributes.getNames());
    }

    private ApsNode convertNode(ApsNode apsNode) {
        if (!(apsNode instanceof Page2 || apsNode instanceof PageContainer)) {
            throw new ArgumentException3("Only ApsPages are accepted.");
        }
        if (apsNode  instanceof Page2) {
            return new ApsTransformer().transformPage((Page2) apsNode);
        }

        PageContainer container = (PageContainer) apsNode;
        // Each page is replaced in the container by its converted copy and the original page is
        // passed to attachPage; the same container is returned, so it is modified rather than
        // copied.
        for (int i = 0; i < container.getPageCount(); ++i) {
            Page2 page = (Page2) container.getPage(i);
            container.setPage(i, convertNode(page));
            container.attachPage(page);
        }
        return container;
    }
}
