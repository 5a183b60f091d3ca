package com.tallarix.swingbean.formatdoc;

// Block represents a section of the formatString
// (ex. 	original format string: "###-LLL-(#####)"
// 			block:					"###"
// 									"LLL"
// 									"("
//									"#####"
//									")"

public abstract class Block {
	/**
	 * Shown for each placeholder slot; FormatArray.getCleanValue strips every '_' again.
	 */
	protected static final Character FILLER = '_';
	/**
	 * Shared placeholder, compared by identity. It is shown as FILLER and counted by
	 * getStringSize, but is not input. A null slot is neither shown nor counted.
	 */
	protected static final BlockPiece UNTOUCHED = new BlockPiece();
	protected BlockPiece[] arr;
	/**
	 * -1 marks it stale; every change to arr must reset it.
	 */
	private int cachedStringSize = -1;
	
	// methods to be inherited / overiden
	public abstract boolean acceptsChar(Character c);
	
	public Block() {
		this(0);
	}
	
	public Block(int numBpBlocks) {
		arr = new BlockPiece[numBpBlocks];
		for (int i=0; i<arr.length; i++) {
			arr[i] = UNTOUCHED;
		}
	}
	
	public int getCapacity() {
		return arr.length;
	}
	
	// gets the actual number of characters in the block (with correct shifting)
	public int getStringSize() {
		// if value not cached, calculate it
		if (cachedStringSize == -1) {
			int counter = 0;
			for (int i=0; i<arr.length; i++) {
				if (arr[i] != null) {
					counter++;
				}
			}
			cachedStringSize = counter;
		}
		
		return cachedStringSize;
	}
	
	// gets the number of characters entered: the slot after the last one
	public int getInputSize() {
		int size = 0;
		for (int i=0; i<arr.length; i++) {
			if (this.isInput(i)) {
				size = i + 1;
			}
		}
		return size;
	}
	
	public boolean isFull() {
		for (int i=0; i<arr.length; i++) {
			if (arr[i] == null || arr[i] == UNTOUCHED) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isEmpty() {
		for (int i=0; i<this.getCapacity(); i++) {
			if (this.isInput(i)) {
				return false;
			}
		}
		return true;
	}
	
	public Character get(int i) {
		if (i >= 0 && i < arr.length) {
			return arr[i].get();
		} else {
			return null;
		}
	}
	
	public boolean isLiteral() {
		return false;
	}
	
	protected boolean isInput(int i) {
		if (arr[i] != null && arr[i] != UNTOUCHED) {
			return true;
		}
		
		return false;
	}
	
	public String toString() {
		String s = "";
		for (int i=0; i<arr.length; i++) {
			if (arr[i] != null) {
				if (arr[i] == UNTOUCHED) {
					s += FILLER;
				} else {
					s += arr[i].get();
				}
			}
		}
		return s;
	}
	
	// inserts Character c at index i
	public void insert(int i, Character c) {
		if (i < 0 || i >= this.getCapacity()) {
			return;
		}
		
		// check for shifting cases
		// - if you have to shift right (insert and shift the characters to right as needed)
		if (this.isInput(i) && !this.isInput(this.getCapacity()-1)) { // isInput(i) means that need to shift
			for (int j=this.getCapacity()-2; j>=i; j--) {
				arr[j+1] = arr[j];
				arr[j] = null;
			}
		}
		
		// insert character into location
		arr[i] = new BlockPiece(c);
		
		// clear cached value
		cachedStringSize = -1;
	}
	
	// appends Character c to the last inserted character
	public void append(Character c) {
		this.insert(this.getInputSize(), c);
	}
	
	// removes the character at index i
	public void remove(int i) {
		if (i < 0 || i >= this.getCapacity()) {
			return;
		}
		
		// shift characters to left
		for (int j=i; j<this.getCapacity()-1; j++) {
			arr[j] = arr[j+1];
			arr[j+1] = null;
		}
		// The freed slot is null, not a placeholder, so the block's text gets one shorter.
		arr[this.getCapacity()-1] = null;
		
		// clear cached value
		cachedStringSize = -1;
	}
	
	// removes the last character inserted
	public void remove() {
		this.remove(this.getInputSize()-1);
	}
	
	// removes all the characters starting at ind
	public void trim(int ind) {
		for (int i=ind; i<this.getCapacity(); i++) {
			// Null, so the trimmed slots leave the text instead of showing FILLER.
			arr[i] = null;
		}
		cachedStringSize = -1;
	}
	
	public void reset() {
		for (int i=0; i<this.getCapacity(); i++) {
			arr[i] = UNTOUCHED;
		}
		cachedStringSize = -1;
	}
}
