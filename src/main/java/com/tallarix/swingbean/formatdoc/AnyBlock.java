/*
 * Input block whose slots accept every character; FormatArray builds it for each run of 'A'.
 */
package com.tallarix.swingbean.formatdoc;

public class AnyBlock extends Block {
	public AnyBlock(int numBpBlocks) {
		super(numBpBlocks);
	}
	
	public boolean acceptsChar(Character c) {
		return true;
	}
}
