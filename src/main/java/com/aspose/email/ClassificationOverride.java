package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.hv.c;

/**
 * ClassificationOverrides enables configuring which Sender mails should be
 * separated into Focused or Other
 */
public class ClassificationOverride {
	static final String referenceTag = ByteStringDecoder.decode(new byte[] {});

	/**
	 * Converts a ClassificationOverride to a node.
	 */
	static c toNode(ClassificationOverride classificationOverride) {
		c node = new c();
		switch (classificationOverride.getClassifyAs()) {
		case ClassificationType.Focused:
			node.d(ByteStringDecoder.decode(new byte[] {}),
					ByteStringDecoder.decode(new byte[] {}));
			break;
		case ClassificationType.Other:
			node.d(ByteStringDecoder.decode(new byte[] {}),
					ByteStringDecoder.decode(new byte[] {}));
			break;
		}

		GraphItemRef entryId = GraphItemRef.fromId(classificationOverride.getId());

		if (entryId != null) {
			node.d("", entryId.getValue());
		}

		if (classificationOverride.getSender() != null) {
			c senderNode = new c();
			node.d(ByteStringDecoder.decode(new byte[] {}), senderNode);
			senderNode.d(ByteStringDecoder.decode(new byte[] {}),
					classificationOverride.getSender().getAddress());
			senderNode.d(ByteStringDecoder.decode(new byte[] {}),
					classificationOverride.getSender().getDisplayName());
		}
		return node;
	}

	/**
	 * Creates a ClassificationOverride from a node.
	 */
	static ClassificationOverride fromNode(c node) {
		ClassificationOverride classificationOverride = new ClassificationOverride();
		classificationOverride.setId(GraphItemRef.toId(new GraphItemRef(10, node.g(""), null, referenceTag, 0, null)));

		String value = node.g(ByteStringDecoder.decode(new byte[] {}));

		if (value.equals(ByteStringDecoder.decode(new byte[] {}))) {
			classificationOverride.setClassifyAs(ClassificationType.Focused);
		} else if (value.equals(ByteStringDecoder.decode(new byte[] {}))) {
			classificationOverride.setClassifyAs(ClassificationType.Other);
		}

		if (node.j(ByteStringDecoder.decode(new byte[] {}))) {
			classificationOverride.setSender(new MailAddress(
					node.le(ByteStringDecoder.decode(new byte[] {}))
							.g(ByteStringDecoder.decode(new byte[] {})),
					node.le(ByteStringDecoder.decode(new byte[] {}))
							.g(ByteStringDecoder.decode(new byte[] {})),
					true));
		}
		return classificationOverride;
	}

	public ClassificationOverride() {
	}

	/**
	 * Initialize instance of ClassificationOverride with sender mail address and
	 * classification type.
	 * 
	 * @param sender
	 * @param classifyAs
	 */
	public ClassificationOverride(MailAddress sender, int classifyAs) {
		this(null, sender, classifyAs);
	}

	/**
	 * Initialize instance of ClassificationOverride.
	 * 
	 * @param id         an id.
	 * @param sender     a sender's mail address.
	 * @param classifyAs a classification type.
	 */
	public ClassificationOverride(String id, MailAddress sender, int classifyAs) {
		this.setId(id);
		this.setClassifyAs(classifyAs);
		this.setSender(sender);
	}

	/**
	 * The id.
	 */

	private String id;

	/**
	 * Gets the id.
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 */
	public final void setId(String value) {
		id = value;
	}

	/**
	 * The classification.
	 */

	private int classifyAs;

	/**
	 * Gets classification.
	 */
	public final int getClassifyAs() {
		return classifyAs;
	}

	/**
	 * Sets classification.
	 */
	public final void setClassifyAs(int value) {
		classifyAs = value;
	}

	/**
	 * The sender mail address.
	 */

	private MailAddress sender;

	/**
	 * Gets a sender mail address.
	 */
	public final MailAddress getSender() {
		return sender;
	}

	/**
	 * Sets a sender mail address.
	 */
	public final void setSender(MailAddress value) {
		sender = value;
	}
}
