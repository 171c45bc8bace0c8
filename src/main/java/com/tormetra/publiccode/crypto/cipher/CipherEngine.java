/*
 * Contract for turning key bytes into a key object and transforming one block with it.
 */
package com.tormetra.publiccode.crypto.cipher;

import java.security.InvalidKeyException;

interface CipherEngine extends Cloneable {

	public Object makeKey(byte[] key, int blockSize)
	throws InvalidKeyException;

	public void processBlock(byte[] in, int inOffset, byte[] out,
			int outOffset, Object k, int blockSize);

}
