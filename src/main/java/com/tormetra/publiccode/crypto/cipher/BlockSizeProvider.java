/*
 * Declares the block sizes, as Integer values, that a cipher accepts.
 */
package com.tormetra.publiccode.crypto.cipher;

import java.util.Iterator;

public interface BlockSizeProvider extends Cloneable {

	Iterator blockSizes();

}
