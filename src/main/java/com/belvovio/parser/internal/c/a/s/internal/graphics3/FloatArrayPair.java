/*
 * Holds two float arrays, each of length 1 by default or of a given size. After lock, the public
 * setters silently ignore new arrays, while the package-level force methods still replace them.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

public final class FloatArrayPair {
	public FloatArrayPair() {
		primary = new float[1];
		secondary = new float[1];
	}
	
	public FloatArrayPair(int arraySize) {
		primary = new float[arraySize];
		secondary = new float[arraySize];
	}
	
	void lock() {
		locked = true;
	}
	
	public float[] getSecondary() {
		return secondary;
	}
	
	public float[] getPrimary() {
		return primary;
	}
	
	public void setSecondary(float[] value) {
		if (locked) {
			return;
		}
		
		secondary = value;
	}
	
	public void setPrimary(float[] value) {
		if (locked) {
			return;
		}
		
		primary = value;
	}
	
	void forceSecondary(float[] value) {
		secondary = value;
	}
	
	void forcePrimary(float[] value) {
		primary = value;
	}
	
	/**
	 * Package-visible, so code in the same package can also set it directly.
	 */
	boolean locked = false;
	
	private float[] primary;
	
	private float[] secondary;

}
