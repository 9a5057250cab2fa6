/*
 * Mutable holder for a content-encryption algorithm OID, a key size and raw parameter bytes.
 * Setters store whatever they are given, and getParameters returns the stored array itself.
 */
package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.ObjectId;

public final class EncryptionParameters {
	private ObjectId algorithm;
	private int keySize;
	private byte[] parameters;

	/**
	 * Defaults to the OID 1.2.840.113549.3.7 labelled "3des". Every constructor starts with empty
	 * parameters, and keySize stays 0 unless supplied.
	 */
	public EncryptionParameters() {
		algorithm = new ObjectId("1.2.840.113549.3.7", "3des");
		parameters = new byte[0];
	}

	public EncryptionParameters(ObjectId algorithm) {
		this.algorithm = algorithm;
		parameters = new byte[0];
	}

	public EncryptionParameters(ObjectId algorithm, int keySize) {
		this.algorithm = algorithm;
		this.keySize = keySize;
		parameters = new byte[0];
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int value) {
		keySize = value;
	}

	public ObjectId getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(ObjectId value) {
		algorithm = value;
	}

	public byte[] getParameters() {
		return parameters;
	}

	public void setParameters(byte[] value) {
		parameters = value;
	}
}
