/*
 * Base for block ciphers that keeps one key and block size under a lock. init takes the block size
 * and key material from a map, checks the size against blockSizes(), and stores what makeKey
 * returns. crypt then passes each block, with that key and size, to processBlock. init must come
 * before crypt and cannot be repeated once a key is set.
 */
package com.tormetra.publiccode.crypto.cipher;

import java.security.InvalidKeyException;
import java.util.Iterator;
import java.util.Map;

public abstract class BlockCipher implements BlockSizeProvider,
        CipherEngine {
    protected String name;
    protected int defaultBlockSize;
    protected int defaultKeySize;
    protected int blockSize;
    /**
     * Null until init succeeds; crypt refuses to run and init refuses to rerun based on this
     * check.
     */
    protected transient Object key;
    protected Object lock = new Object();

    protected BlockCipher(String name, int defaultBlockSize, int defaultKeySize) {
        this.name = name;
        this.defaultBlockSize = defaultBlockSize;
        this.defaultKeySize = defaultKeySize;
    }

    public void crypt(byte[] in, int i, byte[] out, int j)
            throws IllegalStateException {
        synchronized (lock) {
            if (key == null) {
                throw new IllegalStateException();
            }
            processBlock(in, i, out, j, key, blockSize);
        }
    }

    public void init(Map map) throws InvalidKeyException {
        synchronized (lock) {
            if (key != null) {
                throw new IllegalStateException();
            }
            Integer bs = (Integer) map.get("gnu.crypto.cipher.block.size");
            if (bs != null) {
                blockSize = bs.intValue();
                boolean sizeOk = false;
                Iterator it = blockSizes();
                while (it.hasNext()) {
                    // Any listed size equal to the request ends the scan. An empty iterator or no
                    // match leaves sizeOk false, so asking for 12 when only 8 and 16 are offered
                    // throws.
                    if (blockSize == ((Integer) it.next()).intValue()) {
                        sizeOk = true;
                    } else {
                        sizeOk = false;
                    }
                    if (sizeOk) {
                        break;
                    }

                }

                if (!sizeOk) {
                    throw new IllegalArgumentException("gnu.crypto.cipher.block.size");
                }
            } else if (blockSize == 0) {
                blockSize = defaultBlockSize;
            }

            // Assigned last, so if makeKey throws InvalidKeyException the key stays null and init
            // may be called again.
            key = makeKey((byte[]) map.get("gnu.crypto.cipher.key.material"), blockSize);
        }
    }
}
