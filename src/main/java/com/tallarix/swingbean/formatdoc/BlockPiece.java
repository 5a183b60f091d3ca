/*
 * Holds one slot's character; an empty piece holds null and serves as Block's untouched marker.
 */
package com.tallarix.swingbean.formatdoc;

public class BlockPiece {
	private Character c;
	
	public BlockPiece() {
		this(null);
	}
	
	public BlockPiece(Character _c) {
		c = _c;
	}
	
	public Character get() {
		return c;
	}
}
