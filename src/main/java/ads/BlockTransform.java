package ads;

/**
 * One bitsliced circuit step over a shared BitsliceState; the byte arrays are not used.
 */
interface BlockTransform {
    void processBlock(byte[] input, byte[] output);
}
