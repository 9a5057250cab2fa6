/*
 * Pairs a hash algorithm node with digest bytes and encodes them as a sequence holding an
 * algorithm sequence and an OCTET STRING; instances come either from a parsed sequence or from the
 * request builder.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.asn1;

import com.belvovio.parser.internal.crypto.DerNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.timestampclient.TimestampException;

public class MessageImprint {
    private final DerNode hashAlgorithm;
    private final byte[] hashedMessage;

    public DerNode getHashAlgorithm() {

        return this.hashAlgorithm;
    }

    public byte[] getHashedMessage() {

        return this.hashedMessage;
    }

    public MessageImprint(DerNode seq) {

        if (seq.getCount() < 1 || seq.getCount() > 2) {

            throw new TimestampException("Incorrect length of sequence.");
        }

        this.hashAlgorithm = seq.getChild(0);
        this.hashedMessage = seq.getChild(1).getValue();
    }

    public MessageImprint(DerNode hashAlgorithm, byte[] hashedMessage) {

        this.hashAlgorithm = hashAlgorithm;
        this.hashedMessage = hashedMessage;
    }

    public DerNode toAsn1() {

        DerNode seq = new DerNode(48);

        DerNode algSeq = new DerNode(48);
        algSeq.add(hashAlgorithm);
        // A NULL node (tag 5) with empty content is always appended as the algorithm parameters,
        // after the stored hash algorithm node.
        algSeq.add(new DerNode(5, new byte[]{}));

        seq.add(algSeq);
        seq.add(new DerNode(4, hashedMessage));

        return seq;
    }
}
