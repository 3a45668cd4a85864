/*
 * Holds a block cipher engine with a key and a tweak, and provides a static bit-interleaving
 * helper. getKey and getTweak return the result of ByteArrays.copyOf, not the stored fields.
 */
package unnamed;

public final class CipherState implements Cipher
{
    public BlockCipher engine;

    private byte[] key;

    public int blockSize;

    private byte[] tweak;

    public CipherState(BlockCipher engine, byte[] key, byte[] tweak)
    {
        this.engine = engine;
        this.key = ByteArrays.copyOf(key);
        // Set to 128 whatever engine is passed in.
        this.blockSize = 128;
        this.tweak = ByteArrays.copyOf(tweak);
    }


    public byte[] getKey()
    {
        return ByteArrays.copyOf(key);
    }

    public byte[] getTweak()
    {
        return ByteArrays.copyOf(tweak);
    }

    /**
     * Shuffles the bits of n and stores them spread over the odd bit positions
     * of w[idx] and w[idx + 1].
     */
    public static void interleave(final long n, final long[] w, final int idx)
    {
        // Five delta swaps with k = 16, 8, 4, 2, 1 interleave the two 32-bit halves of n:
        // high-half bits land in odd positions and low-half bits in even ones. w[idx] keeps the
        // odd bits, and w[idx + 1] gets the even bits moved up by one.
        long x = n;
        long y = (x >>> 16 ^ x) & 0xffff0000L;
        x = x ^ y ^ (y << 16);
        y = (x >>> 8 ^ x) & 0xff000000ff00L;
        x = x ^ y ^ (y << 8);
        y = (x >>> 4 ^ x) & 0xf000f000f000f0L;
        x = x ^ y ^ (y << 4);
        y = (x >>> 2 ^ x) & 0xc0c0c0c0c0c0c0cL;
        x = x ^ y ^ (y << 2);
        y = (x >>> 1 ^ x) & 0x2222222222222222L;
        x = x ^ y ^ (y << 1);
        w[idx] = (x & 0xaaaaaaaaaaaaaaaaL);
        w[idx + 1] = ((x << 1) & 0xaaaaaaaaaaaaaaaaL);
    }
}
