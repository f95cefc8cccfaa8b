/*
 * Describes a rectangle tied to a person id, which can be rescaled in place.
 */
package com.prilevel.util;

public class Position {

	public int personId;
	public float x;
	public float y;
	public float width;
	public float height;

	public Position(int id, float x, float y, float width, float height) {
		this.personId = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Scales horizontal values by scalex and vertical ones by scaley, so (10,20,4,6) with 2 and
	 * 0.5 becomes (20,10,8,3).
	 */
	public void scalePostion(float scalex, float scaley) {
		this.x *= scalex;
		this.y *= scaley;
		this.width *= scalex;
		this.height *= scaley;
	}
}
