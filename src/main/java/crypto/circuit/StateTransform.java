package crypto.circuit;

/**
 * One bitsliced circuit over a shared CircuitState; the byte arrays are not used.
 */
interface StateTransform {
    void transformState(byte[] input, byte[] output);
}
