/*
 * Pairs a ShapeHit with a visited flag for the angle-grouping pass.
 */
package com.belvovio.parser.internal.c.a.b.internal.quad;

class HitCandidate {
	public ShapeHit hit;
	public boolean visited = false;
	public HitCandidate(ShapeHit hit) {
		this.hit = hit;
	}
}
