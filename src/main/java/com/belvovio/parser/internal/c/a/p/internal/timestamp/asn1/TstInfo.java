/*
 * Reads a time-stamp token info sequence, taking the four fields after index 0 by position and the
 * optional trailing elements by tag, and writes the optional ones back through toAsn1. Fields
 * start null except ordering, which defaults to a BOOLEAN false node when the input has none.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.asn1;

import com.belvovio.parser.internal.crypto.DerNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.timestampclient.TimestampException;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.Asn1List;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.Asn1Item;
import com.belvovio.parser.internal.core.engine.pdf.internal.asn1.EncodedItem;
import com.belvovio.parser.internal.core.engine.pdf.internal.names.GeneralName;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;

public class TstInfo {
    private DerNode policy;
    private MessageImprint messageImprint;
    private DerNode serialNumber;
    private DerNode genTime;
    private Accuracy accuracy;
    private DerNode ordering;
    private DerNode nonce;
    private GeneralName tsa;
    private Asn1List extensions;

    /// <summary>
    /// <see cref="MessageImprint"/>
    /// </summary>
    public MessageImprint getMessageImprint() {

        return messageImprint;
    }

    /// <summary>
    /// Object Identifier for the policy.
    /// </summary>
    public DerNode getPolicy() {

        return policy;
    }

    public DerNode getSerialNumber() {

        return serialNumber;
    }

    public Accuracy getAccuracy() {

        return accuracy;
    }

    public DerNode getGenTime() {

        return genTime;
    }

    public DerNode getOrdering() {

        return ordering;
    }

    public DerNode getNonce() {

        return nonce;
    }

    public GeneralName getTsa() {

        return tsa;
    }

    /// <summary>
    /// Extensions.
    /// </summary>
    public Asn1List getExtensions() {

        return extensions;
    }

    public TstInfo(DerNode seq) {

        // Index 0 is never read; positions 1 to 4 are taken without a count check, so the sequence
        // needs at least five children.
        this.policy = seq.getChild(1);
        this.messageImprint = new MessageImprint(seq.getChild(2));
        this.serialNumber = seq.getChild(3);
        this.genTime = seq.getChild(4);
        // The default ordering is a BOOLEAN (tag 1) with content 0, replaced below only if a tag-1
        // element follows.
        this.ordering = new DerNode(1, new byte[]{0});

        for (int i = 5; i < seq.getCount(); ++i) {

            DerNode obj = seq.getChild(i);

            // context-specific tagged element
            if ((obj.getTag() & 0x80) != 0) {

                // Tag number 0 becomes the TSA name and 1 becomes an extensions list holding the
                // element's whole encoding as one item; a repeated [1] replaces the earlier list,
                // and any other tag number throws.
                switch (obj.getTagNumber()) {

                    case 0:
                        this.tsa = new GeneralName(obj.getTagNumber(), obj);
                        break;

                    case 1:
                        this.extensions = new Asn1List();
                        this.extensions.add((Object) new EncodedItem(obj.getEncoded()));
                        break;

                    default:
                        throw new TimestampException(StringHelper.concat(new String[]{"Unknown tag value ",
                                IntParser.toString(obj.getTagNumber())}));
                }
            }

            // These checks run independently of the context-specific branch; tag 0x30 (48) has bit
            // 0x80 clear, so a SEQUENCE goes to Accuracy, a BOOLEAN (1) to ordering and an INTEGER
            // (2) to nonce, and a later duplicate overwrites the earlier value.
            if (obj.getTag() == 48) {

                this.accuracy = new Accuracy(obj);
            }

            if (obj.getTag() == 1) {

                this.ordering = obj;
            }

            if (obj.getTag() == 2) {

                this.nonce = obj;
            }
        }
    }

    public TstInfo(DerNode policy, MessageImprint messageImprint,
                   DerNode serialNumber, DerNode genTime, Accuracy accuracy,
                   DerNode ordering, DerNode nonce, GeneralName tsa,
                   Asn1List extensions) {

        this.policy = policy;
        this.messageImprint = messageImprint;
        this.serialNumber = serialNumber;
        this.genTime = genTime;
        this.accuracy = accuracy;
        this.ordering = ordering;
        this.nonce = nonce;
        this.tsa = tsa;
        this.extensions = extensions;
    }

    public DerNode toAsn1() {

        DerNode seq = new DerNode(48);

        if (this.accuracy != null) {

            seq.add(this.accuracy.toAsn1());
        }

        // Ordering is written only when it is a BOOLEAN with nonzero content, so the default false
        // node is left out.
        if (this.ordering != null && this.ordering.getTag() == 1

                && this.ordering.getIntValue() != 0) {

            seq.add(this.ordering);
        }

        if (this.nonce != null) {

            seq.add(this.nonce);
        }

        if (this.tsa != null) {

            // Tag 160 is 0xA0, the context-specific constructed [0] wrapper around the TSA name
            // encoding.
            seq.add(new DerNode(160, this.tsa.getEncoded()));
        }

        if (this.extensions != null) {

            DerNode ext = new DerNode(48);

            // Each extension item's encoding is wrapped in its own tag-160 node inside one
            // sequence.
            for (Asn1Item oid : (Iterable<Asn1Item>) this.extensions) {

                ext.add(new DerNode(160, oid.getEncoded()));
            }

            seq.add(ext);
        }

        return seq;
    }
}
