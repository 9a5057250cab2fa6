/*
 * Serializes a DOM subtree to markup text through the writer of the current output range.
 * writeNode stores the output, then processNode dispatches on each node's type code to the
 * abstract write hooks that subclasses implement. Container nodes recurse through writeChildren.
 * An optional output filter, gated by a per-type mask bit, can drop a node, drop only an element's
 * tags, or let it through. toMarkup wraps all of this in a temporary range backed by a text
 * builder and returns the collected text; reportError passes a fatal token to the configured
 * handler, if there is one, and then throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.serialization;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.DomFactory;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.DomRangeFactory;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.MarkupException;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.NodeSerializer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeToken;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.CDataNode;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.Entity;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ErrorHandler;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Node2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.WriterSettings;
import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlCloneableNode;
import com.belvovio.parser.internal.imaging.io.TextBuilderWriter;
import com.belvovio.parser.internal.imaging.io.TextWriter;

import java.util.Iterator;

/// <summary>
///     Represents basic markup writer.
/// </summary>
public abstract class MarkupWriter implements NodeSerializer {
    /// <summary>
    ///     Contains context
    /// </summary>
    private DomFactory context;

    /// <summary>
    ///     Contains writer settings
    /// </summary>
    private WriterSettings settings;

    /// <summary>
    ///     Contains error hander
    /// </summary>
    private ErrorHandler errorHandler;

    /// <summary>
    ///     Contains output filter
    /// </summary>
    private LayoutRecordBase outputFilter;

    /// <summary>
    ///     Contains format pretty print
    /// </summary>
    private boolean prettyPrint;

    /// <summary>
    ///     Contains end of line string
    /// </summary>
    private String newLine;

    /// <summary>
    ///     Contains output
    /// </summary>
    private DomRangeFactory output;

    /// <summary>
    ///     Contains parser configuration
    /// </summary>
    private HtmlDocumentLoader config;

    /// <summary>
    ///     Initializes a new instance of the <see cref="MarkupWriter" /> class.
    /// </summary>
    /// <param name="document">The document.</param>
    protected MarkupWriter(HtmlDocumentLoader document) {
        this.config = document;
        // The root element's attribute collection is cast to a DomFactory, and toMarkup later
        // creates its output ranges from it, so the cast must give a factory for toMarkup to work.
        this.context = ObjectCasts.castTo(document.getRootElement().getAttributeCollection(), DomFactory.class);

        this.settings = document.getRootElement().getWriterSettings();
        // The handler comes from the "error-handler" writer option and may be absent; reportError
        // checks for null before using it.
        this.errorHandler = ObjectCasts.castTo(this.settings.getOption("error-handler"), ErrorHandler.class);
        // The "format-pretty-print" option is read once as a primitive boolean, so later changes
        // to the settings do not change this field.
        this.prettyPrint = ObjectCasts.requireNonNull(
                this.settings.getOption("format-pretty-print"),
                boolean.class
        );

        // The line terminator is fixed when the writer is constructed.
        this.newLine = NewLine.getValue();
    }

    /// <summary>
    ///     Gets the writer associated with output.
    /// </summary>
    /// <value>
    ///     The writer.
    /// </value>
    protected final TextWriter getWriter() {
        // Reads through the output stored by writeNode, so it works only once writeNode has run;
        // before that, output is null and this call throws a NullPointerException.
        return this.output.getWriter();
    }

    /// <summary>
    ///     Writes the node.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <param name="output">The output.</param>
    /// <returns>True if the generation is successful, otherwise, false.</returns>
    public final boolean writeNode(Element2 node, DomRangeFactory output) {
        // A null output is reported as fatal; reportError throws, so the assignment and the
        // processing below are not reached.
        if (output == null) {
            this.reportError("no-output-specified");
        }

        // The output must be stored before processing starts, because every write hook reaches the
        // writer through getWriter().
        this.output = output;
        boolean result = processNode(node);
        // A false result from the root skips the flush.
        if (result) {
            this.getWriter().flush();
        }
        return result;
    }

    /// <summary>
    ///     Processes the node.
    /// </summary>
    /// <param name="node">The node to process.</param>
    /// <returns>Returns true if the node is processed successfully, otherwise returns false.</returns>
    private boolean processNode(Element2 node) {
        {
            // getFlags() gives the node's type code, which picks the hook: 1 start and end tags, 3
            // text, 4 CDATA, 5 entity, 6 notation, 7 entity reference, 8 comment, 9 and 11
            // children only, 10 document type, 12 characters. Any other value, such as 2, matches
            // no case, and the method returns true without writing anything.
            switch (node.getFlags()) {
                case 1:
                    // A null element means the node is not an HtmlElement, and its children are
                    // written; otherwise the node from getReplacement() is processed in their
                    // place.
                    HtmlElement element = ObjectCasts.castTo(node, HtmlElement.class);

                    if (this.outputFilter != null) {
                        // Each type code n is gated by mask bit 1L << (n - 1): code 1 tests 1,
                        // code 3 tests 4, and so on up to code 12, which tests 2048. When a filter
                        // is present but the bit is clear, the node is dropped and false is
                        // returned.
                        if ((this.outputFilter.getMask() & 1L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                // Action 2 drops the element together with its whole subtree.
                                case 2:
                                    return false;

                                // Action 3 leaves out the element's own tags but still writes its
                                // content, and counts as success.
                                case 3:
                                    if (element == null) {
                                        writeChildren(node);
                                    } else {
                                        processNode(((HtmlElement) node).getReplacement());
                                    }
                                    return true;

                                // Any other action writes the element exactly as if no filter were
                                // set.
                                default:
                                    writeStartElement((Property) node);

                                    if (element == null) {
                                        writeChildren(node);
                                    } else {
                                        processNode(((HtmlElement) node).getReplacement());
                                    }
                                    writeEndElement((Property) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        // The result of processing the replacement is ignored, so a dropped
                        // replacement does not make this element fail.
                        writeStartElement((Property) node);
                        if (element == null) {
                            writeChildren(node);
                        } else {
                            processNode(((HtmlElement) node).getReplacement());
                        }
                        writeEndElement((Property) node);
                    }
                    break;

                case 3:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 4L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                // For text, actions 2 and 3 both drop the node, since there are no
                                // tags to strip.
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeText((Resource) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeText((Resource) node);
                    }
                    break;

                // The CDATA, entity, notation, entity-reference, comment, document-type and
                // characters cases follow the same pattern as text. Only the tested bit differs,
                // from 8 up to 2048, and actions 2 and 3 both drop the node.
                case 4:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 8L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeCData((CDataNode) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeCData((CDataNode) node);
                    }
                    break;

                case 5:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 16L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeEntity((Entity) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeEntity((Entity) node);
                    }
                    break;

                case 6:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 32L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeNotation((ChartModel) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeNotation((ChartModel) node);
                    }
                    break;

                case 7:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 64L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeEntityReference((ColorPalette2) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeEntityReference((ColorPalette2) node);
                    }
                    break;

                case 8:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 128L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeComment((Node2) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeComment((Node2) node);
                    }
                    break;

                case 9:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 256L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                // For code 9, only action 2 drops the node; action 3 falls through
                                // to the default and the children are written just as they are
                                // without a filter.
                                case 2:
                                    return false;

                                default:
                                    writeChildren(node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeChildren(node);
                    }
                    break;

                case 10:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 512L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeDocType((DocumentTypeNode) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeDocType((DocumentTypeNode) node);
                    }
                    break;

                case 11:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 1024L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                    return false;

                                // For code 11, action 3 still writes the children but returns
                                // false, unlike code 9, where the same action counts as success;
                                // writeNode then skips the flush.
                                case 3:
                                    writeChildren(node);
                                    return false;

                                default:
                                    writeChildren(node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeChildren(node);
                    }
                    break;

                case 12:

                    if (this.outputFilter != null) {
                        if ((this.outputFilter.getMask() & 2048L) != 0L) {
                            switch (this.outputFilter.getAction(node)) {
                                case 2:
                                case 3:
                                    return false;

                                default:
                                    writeCharacters((XmlCloneableNode) node);
                                    break;
                            }

                            break;
                        } else {
                            return false;
                        }
                    } else {
                        writeCharacters((XmlCloneableNode) node);
                    }
                    break;
            }
        }

        // Reaching here means the node was handled or its code matched no case. Results of nested
        // processNode calls are discarded, so only a drop at the top level makes writeNode return
        // false.
        return true;
    }

    /// <summary>
    ///     Writes the children.
    /// </summary>
    /// <param name="node">The node.</param>
    private void writeChildren(Element2 node) {
        // Children are taken in the order the range iterator yields them, and each child goes
        // through the full dispatch and filter again.
        Iterator iterator = node.getRange().iterator();

        try {
            while (iterator.hasNext()) {
                Element2 childNode = (Element2) iterator.next();
                this.processNode(childNode);
            }
        } finally {
            // Disposal sits in the finally block, so a disposable iterator is released even when a
            // child's write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /// <summary>
    ///     Converts node to markup string.
    /// </summary>
    /// <param name="node">The node to convert.</param>
    /// <returns>Return markup string.</returns>
    @Override
    public final String toMarkup(Element2 node) {
        // Each call builds a fresh range from the DomFactory cast in the constructor, so text from
        // earlier calls is not carried over.
        DomRangeFactory range = this.context.createRangeFactory();

        String markup;
        try {
            TextBuilder2 builder = new TextBuilder2();
            // Pointing the range at a TextBuilderWriter makes every hook append to builder instead
            // of an outside stream.
            range.setWriter(new TextBuilderWriter(builder));
            // The boolean result of writeNode is not checked here; the builder's text is returned
            // either way.
            this.writeNode(node, range);
            markup = builder.toString();
        } finally {
            // Disposal runs in finally, so the range is released even when writeNode throws
            // through reportError.
            if (range != null) {
                range.dispose();
            }

        }

        return markup;
    }

    /// <summary>
    ///     Writes the document type.
    /// </summary>
    /// <param name="node">The document type node.</param>
    protected abstract void writeDocType(DocumentTypeNode node);

    /// <summary>
    ///     Writes the text node.
    /// </summary>
    /// <param name="node">The text node.</param>
    protected abstract void writeText(Resource node);

    /// <summary>
    ///     Writes the comment.
    /// </summary>
    /// <param name="node">The comment node.</param>
    protected abstract void writeComment(Node2 node);

    /// <summary>
    ///     Writes the CData.
    /// </summary>
    /// <param name="node">The CData node.</param>
    protected abstract void writeCData(CDataNode node);

    /// <summary>
    ///     Writes the notation.
    /// </summary>
    /// <param name="node">The notation node.</param>
    protected abstract void writeNotation(ChartModel node);

    /// <summary>
    ///     Writes the entity.
    /// </summary>
    /// <param name="node">The entity node.</param>
    protected abstract void writeEntity(Entity node);

    /// <summary>
    ///     Writes the characters.
    /// </summary>
    /// <param name="node">The characters node.</param>
    protected abstract void writeCharacters(XmlCloneableNode node);

    /// <summary>
    ///     Writes the entity reference.
    /// </summary>
    /// <param name="node">The entity reference.</param>
    protected abstract void writeEntityReference(ColorPalette2 node);

    /// <summary>
    ///     Writes the start element.
    /// </summary>
    /// <param name="node">The start node.</param>
    protected abstract void writeStartElement(Property node);

    /// <summary>
    ///     Writes the end element.
    /// </summary>
    /// <param name="node">The end node.</param>
    protected abstract void writeEndElement(Property node);

    /// <summary>
    ///     Reports an error.
    /// </summary>
    /// <param name="resourceId">The resource identifier.</param>
    protected final void reportError(String resourceId) {
        // The token carries severity byte 3, the level "fatal" and the resource id; its other
        // three fields are null.
        NodeToken info = new NodeToken((byte) 3, resourceId, "fatal", null, null, null);

        if (this.errorHandler != null) {
            this.errorHandler.report(info);
        }

        // The throw follows whether or not a handler was set, so a report cannot let the caller go
        // on normally; code 82 is passed together with the resource id.
        throw new MarkupException(82, resourceId);
    }
}
