/*
 * Evaluates one fixed, straight-line boolean network over the numbered wire fields of a
 * CircuitState that is bound once at construction and changed in place. Every step combines whole
 * wires with AND, OR, XOR or NOT, so each bit position is computed independently of the others,
 * and one call evaluates as many parallel copies of the network as a wire has bits. Some wires are
 * only ever read. Many are updated by XOR-ing a freshly computed value into their previous
 * contents, and the rest are recycled as scratch space many times over. The caller must fill the
 * wires before the call and read the results from the same object afterwards.
 */
package crypto.circuit;

/**
 * Evaluates a fixed boolean circuit over the wires held in the shared state.
 * The byte arrays are not read or written; all inputs and outputs live in the state.
 */
final class BitsliceTransform implements StateTransform {
    /**
     * The single object read and written on every call. It is never replaced, so wire values left
     * behind by a previous call, or by any other code holding the same object, become the starting
     * values of the next call.
     */
    private final CircuitState state;

    /**
     * Keeps the given reference as is, with no copy and no null check. A null state is accepted
     * here and only shows up as a NullPointerException at the first wire access in transformState.
     */
    BitsliceTransform(CircuitState state) {
        this.state = state;
    }

    /**
     * Runs the steps strictly from top to bottom with no loop, branch or early exit, so the same
     * sequence of operations executes whatever the wire values are. Each assignment overwrites one
     * wire, so a step always sees the value most recently written above it rather than the value
     * on entry. Swapping two steps that touch a shared wire changes the results.
     */
    @Override
    public final void transformState(byte[] input, byte[] output) {
        // Reads the final field once into a local. The reference cannot change during the call, so
        // every step below works on the same object.
        CircuitState s = state;
        // wire0 is built over four steps as ((wire1 AND wire2) XOR wire3) OR wire4, and then the
        // bits of wire5 are cleared. With four-bit wires wire1=1100, wire2=1010, wire3=0011,
        // wire4=0001 and wire5=0010, this gives 1000, then 1011, then 1011, then 1001.
        s.wire0 = s.wire1 & s.wire2;
        s.wire0 = s.wire3 ^ s.wire0;
        s.wire0 = s.wire0 | s.wire4;
        s.wire0 = s.wire0 & ~s.wire5;
        s.wire6 = s.wire1 & ~s.wire7;
        s.wire6 = s.wire8 ^ s.wire6;
        // wire9 loses its entry value here. It becomes its old value XOR wire8 XOR (wire1 AND NOT
        // wire7), and the next step folds that result into wire0 straight away.
        s.wire9 = s.wire6 ^ s.wire9;
        s.wire0 = s.wire9 ^ s.wire0;
        // wire10 reads its own entry value as the mask, so this step has to come before anything
        // else writes wire10. The result is wire1 with the entry bits of wire10 cleared, then
        // XOR-ed with wire11.
        s.wire10 = s.wire1 & ~s.wire10;
        s.wire10 = s.wire11 ^ s.wire10;
        s.wire12 = s.wire10 ^ s.wire12;
        // wire13 has to read wire12 here, before the next step recycles wire12 as scratch. In the
        // other order, wire13 would absorb wire1 AND NOT wire7 instead.
        s.wire13 = s.wire12 ^ s.wire13;
        s.wire12 = s.wire1 & ~s.wire7;
        s.wire12 = s.wire2 ^ s.wire12;
        s.wire14 = s.wire12 ^ s.wire14;
        s.wire15 = s.wire14 ^ s.wire15;
        s.wire14 = s.wire1 & ~s.wire8;
        s.wire16 = s.wire14 ^ s.wire16;
        s.wire17 = s.wire16 ^ s.wire17;
        // wire3 is replaced by wire1 AND its entry value and then XOR-ed with wire18. That
        // intermediate is folded into wire19 before wire3 is narrowed again by wire4 and combined
        // with wire20.
        s.wire3 = s.wire1 & s.wire3;
        s.wire3 = s.wire18 ^ s.wire3;
        s.wire19 = s.wire3 ^ s.wire19;
        s.wire3 = s.wire4 & s.wire3;
        s.wire3 = s.wire20 ^ s.wire3;
        // The XOR with wire1 happens before the mask, so the result is wire4 AND NOT (wire21 XOR
        // wire1). For wire21=0110 and wire1=0011 the XOR is 0101, and with wire4=1111 the masked
        // value is 1010.
        s.wire21 = s.wire21 ^ s.wire1;
        s.wire21 = s.wire4 & ~s.wire21;
        s.wire21 = s.wire22 ^ s.wire21;
        s.wire21 = s.wire5 | s.wire21;
        s.wire21 = s.wire19 ^ s.wire21;
        // These four steps chain XORs down the wires, so wire27 ends as the XOR of the entry
        // values of wire23 through wire27. The partial values left in wire23, wire25 and wire26
        // only feed this chain and are overwritten just below. wire24 is not changed by the chain.
        s.wire23 = s.wire24 ^ s.wire23;
        s.wire25 = s.wire23 ^ s.wire25;
        s.wire26 = s.wire25 ^ s.wire26;
        s.wire27 = s.wire26 ^ s.wire27;
        // From here wire26, wire25, wire23 and wire24 serve as scratch, holding ORs and ANDs of
        // the new wire27 with wire28 and wire29. Both wire28 and wire29 are still at their entry
        // values and are updated only further down.
        s.wire26 = s.wire28 | s.wire27;
        s.wire25 = s.wire29 | s.wire26;
        s.wire23 = s.wire26 & ~s.wire28;
        s.wire26 = s.wire26 & ~s.wire29;
        s.wire26 = s.wire27 ^ s.wire26;
        s.wire24 = s.wire27 & s.wire28;
        s.wire19 = s.wire29 | s.wire24;
        s.wire19 = s.wire23 ^ s.wire19;
        s.wire30 = s.wire19 ^ s.wire30;
        // Together these two steps give wire24 XOR (wire29 OR wire24), which equals wire29 AND NOT
        // wire24. For wire29=1010 and wire24=0110, the OR is 1110 and the XOR leaves 1000.
        s.wire23 = s.wire29 | s.wire24;
        s.wire23 = s.wire24 ^ s.wire23;
        s.wire22 = s.wire24 & ~s.wire29;
        s.wire20 = s.wire29 | s.wire24;
        s.wire20 = s.wire31 & s.wire20;
        // XOR-ing wire24 with (wire24 AND NOT wire29) leaves wire24 AND wire29. With wire24=1100
        // and wire29=1010, the masked value is 0100 and the XOR gives 1000. The complement of that
        // result is then used as a mask on wire31.
        s.wire18 = s.wire24 & ~s.wire29;
        s.wire18 = s.wire24 ^ s.wire18;
        s.wire18 = s.wire31 & ~s.wire18;
        // wire24 is reused from here with the new meaning wire32 AND NOT wire27. Many of the
        // following steps read it in this form until it is rewritten again.
        s.wire24 = s.wire32 & ~s.wire27;
        s.wire33 = s.wire24 ^ s.wire33;
        s.wire33 = s.wire34 | s.wire33;
        s.wire16 = s.wire35 & ~s.wire24;
        // wire24 XOR (wire35 AND NOT wire24) equals wire24 OR wire35, because the second term only
        // adds bits that wire24 lacks. For wire24=1000 and wire35=1010 the result is 1010. The
        // next step then clears the bits of wire34.
        s.wire16 = s.wire24 ^ s.wire16;
        s.wire16 = s.wire16 & ~s.wire34;
        s.wire14 = s.wire35 & ~s.wire24;
        s.wire14 = s.wire27 ^ s.wire14;
        s.wire33 = s.wire14 ^ s.wire33;
        s.wire14 = s.wire35 & ~s.wire24;
        s.wire12 = s.wire27 | s.wire24;
        s.wire2 = s.wire12 & ~s.wire34;
        s.wire36 = s.wire12 ^ s.wire36;
        s.wire10 = s.wire12 ^ s.wire35;
        s.wire12 = s.wire35 & s.wire12;
        s.wire12 = s.wire24 ^ s.wire12;
        s.wire11 = s.wire12 & ~s.wire34;
        s.wire9 = s.wire35 & ~s.wire27;
        s.wire6 = s.wire34 | s.wire9;
        s.wire6 = s.wire10 ^ s.wire6;
        // wire37 is used here as an OR mask with its entry value. The same holds in every similar
        // step above its own update further down, so moving that update upward would change every
        // such result.
        s.wire6 = s.wire37 | s.wire6;
        s.wire10 = s.wire27 ^ s.wire28;
        s.wire38 = s.wire10 & ~s.wire29;
        s.wire38 = s.wire27 ^ s.wire38;
        s.wire39 = s.wire31 & ~s.wire10;
        s.wire39 = s.wire26 ^ s.wire39;
        s.wire39 = s.wire40 & ~s.wire39;
        s.wire25 = s.wire10 ^ s.wire25;
        s.wire25 = s.wire31 & ~s.wire25;
        s.wire25 = s.wire38 ^ s.wire25;
        s.wire38 = s.wire10 & ~s.wire29;
        s.wire38 = s.wire28 ^ s.wire38;
        s.wire26 = s.wire31 & ~s.wire38;
        s.wire26 = s.wire27 ^ s.wire26;
        s.wire26 = s.wire40 & s.wire26;
        s.wire26 = s.wire30 ^ s.wire26;
        s.wire38 = s.wire31 & ~s.wire38;
        s.wire38 = s.wire23 ^ s.wire38;
        s.wire38 = s.wire40 & ~s.wire38;
        s.wire23 = s.wire31 & ~s.wire10;
        s.wire23 = s.wire19 ^ s.wire23;
        s.wire23 = s.wire40 & s.wire23;
        s.wire23 = s.wire25 ^ s.wire23;
        s.wire25 = s.wire34 | s.wire23;
        s.wire23 = s.wire23 & s.wire34;
        s.wire22 = s.wire10 ^ s.wire22;
        s.wire18 = s.wire22 ^ s.wire18;
        s.wire39 = s.wire18 ^ s.wire39;
        s.wire18 = s.wire34 | s.wire39;
        s.wire18 = s.wire26 ^ s.wire18;
        // wire41 absorbs the computed value by XOR. wire18 is then set from the updated wire41,
        // not from its entry value, so these two steps cannot be swapped.
        s.wire41 = s.wire18 ^ s.wire41;
        s.wire18 = s.wire42 ^ s.wire41;
        s.wire39 = s.wire34 & s.wire39;
        s.wire39 = s.wire26 ^ s.wire39;
        // wire43 is updated by XOR and is immediately used to mask the entry values of wire44,
        // wire48 and wire50 before each of those is rewritten. The new wire43 must therefore exist
        // before these steps.
        s.wire43 = s.wire39 ^ s.wire43;
        s.wire44 = s.wire43 & s.wire44;
        s.wire44 = s.wire45 ^ s.wire44;
        s.wire46 = s.wire44 ^ s.wire46;
        s.wire44 = s.wire43 ^ s.wire47;
        s.wire45 = s.wire47 & s.wire43;
        // Reads the complement of wire48's entry value before replacing it and XOR-s in the entry
        // value of wire49. The result is folded into wire40, whose entry value was used by every
        // earlier step that reads wire40.
        s.wire48 = s.wire43 & ~s.wire48;
        s.wire48 = s.wire49 ^ s.wire48;
        s.wire40 = s.wire48 ^ s.wire40;
        s.wire48 = s.wire47 & ~s.wire43;
        s.wire49 = s.wire47 & ~s.wire43;
        s.wire50 = s.wire43 & ~s.wire50;
        s.wire50 = s.wire51 ^ s.wire50;
        s.wire52 = s.wire50 ^ s.wire52;
        s.wire50 = s.wire47 & s.wire43;
        // wire53 masks its own entry value with NOT wire43. It is then XOR-ed with wire51 and
        // wire32, which both still hold their entry values at this point.
        s.wire53 = s.wire53 & ~s.wire43;
        s.wire53 = s.wire51 ^ s.wire53;
        s.wire53 = s.wire53 ^ s.wire32;
        s.wire20 = s.wire22 ^ s.wire20;
        s.wire38 = s.wire20 ^ s.wire38;
        s.wire25 = s.wire38 ^ s.wire25;
        s.wire54 = s.wire25 ^ s.wire54;
        // The new wire54 selects bits from the values of wire15, wire13 and wire17 formed near the
        // top, and each is then XOR-ed with a further wire. Where a bit of wire54 is 0, the AND
        // term is 0 and the result equals that further wire alone. For wire17 the complement is
        // used, so wire54 picks its cleared bits.
        s.wire15 = s.wire54 & s.wire15;
        s.wire15 = s.wire55 ^ s.wire15;
        s.wire56 = s.wire15 ^ s.wire56;
        s.wire13 = s.wire54 & s.wire13;
        s.wire13 = s.wire21 ^ s.wire13;
        s.wire57 = s.wire13 ^ s.wire57;
        s.wire17 = s.wire54 & ~s.wire17;
        s.wire17 = s.wire58 ^ s.wire17;
        s.wire59 = s.wire17 ^ s.wire59;
        // The same AND of wire59 and wire52 is written into four wires because each copy is later
        // XOR-ed with a different value. A single shared wire could not serve all four uses.
        s.wire17 = s.wire59 & s.wire52;
        s.wire58 = s.wire59 & s.wire52;
        s.wire13 = s.wire59 & s.wire52;
        s.wire21 = s.wire59 & s.wire52;
        s.wire3 = s.wire54 & ~s.wire3;
        s.wire3 = s.wire0 ^ s.wire3;
        s.wire28 = s.wire3 ^ s.wire28;
        s.wire3 = s.wire40 | s.wire28;
        // After wire60 is formed, many steps below take the form (x AND wire60) XOR y. Where
        // wire60 has a 0 bit the result keeps y, and where it has a 1 the result is x XOR y. For
        // x=1100, wire60=1010 and y=0110 the result is 1110.
        s.wire23 = s.wire38 ^ s.wire23;
        s.wire60 = s.wire23 ^ s.wire60;
        // wire61 and wire63 mask their own entry values with wire60 before being XOR-ed with
        // wire62 and wire64, which are both still at their entry values. wire63 is then limited to
        // the bits outside wire65.
        s.wire61 = s.wire61 & s.wire60;
        s.wire61 = s.wire62 ^ s.wire61;
        s.wire63 = s.wire63 & s.wire60;
        s.wire63 = s.wire64 ^ s.wire63;
        s.wire63 = s.wire63 & ~s.wire65;
        s.wire63 = s.wire61 ^ s.wire63;
        s.wire61 = s.wire60 & ~s.wire66;
        s.wire61 = s.wire67 ^ s.wire61;
        s.wire61 = s.wire61 | s.wire65;
        s.wire67 = s.wire60 & ~s.wire68;
        s.wire67 = s.wire69 ^ s.wire67;
        s.wire67 = s.wire67 | s.wire65;
        // wire60 is kept only where the entry value of wire70 has 0 bits, so wire70 is read before
        // it is overwritten. The result is then XOR-ed with wire68 and limited to the bits set in
        // wire65.
        s.wire70 = s.wire60 & ~s.wire70;
        s.wire70 = s.wire68 ^ s.wire70;
        s.wire70 = s.wire65 & s.wire70;
        s.wire71 = s.wire71 & s.wire60;
        s.wire71 = s.wire72 ^ s.wire71;
        s.wire62 = s.wire60 | s.wire62;
        s.wire62 = s.wire66 ^ s.wire62;
        s.wire61 = s.wire62 ^ s.wire61;
        s.wire70 = s.wire62 ^ s.wire70;
        // wire73 absorbs wire60 by XOR and is folded into wire67 straight away. wire73 is
        // rewritten further down before any other step reads it.
        s.wire73 = s.wire73 ^ s.wire60;
        s.wire67 = s.wire73 ^ s.wire67;
        s.wire74 = s.wire60 & s.wire74;
        s.wire74 = s.wire64 ^ s.wire74;
        s.wire74 = s.wire74 | s.wire65;
        s.wire74 = s.wire71 ^ s.wire74;
        s.wire71 = s.wire69 & ~s.wire60;
        s.wire71 = s.wire65 | s.wire71;
        s.wire64 = s.wire60 & ~s.wire64;
        s.wire64 = s.wire75 ^ s.wire64;
        s.wire71 = s.wire64 ^ s.wire71;
        s.wire64 = s.wire60 & ~s.wire76;
        s.wire64 = s.wire77 ^ s.wire64;
        s.wire64 = s.wire64 & ~s.wire65;
        s.wire69 = s.wire69 ^ s.wire60;
        s.wire64 = s.wire69 ^ s.wire64;
        s.wire78 = s.wire60 & ~s.wire78;
        s.wire78 = s.wire79 ^ s.wire78;
        s.wire78 = s.wire65 | s.wire78;
        s.wire80 = s.wire60 & s.wire80;
        s.wire80 = s.wire81 ^ s.wire80;
        s.wire78 = s.wire80 ^ s.wire78;
        // wire80 and wire81 receive the same value, wire35 AND NOT wire27. wire81 is then extended
        // with wire24 and a mask on wire34, while wire80 keeps the plain value until it is
        // combined with wire82.
        s.wire80 = s.wire35 & ~s.wire27;
        s.wire81 = s.wire35 & ~s.wire27;
        s.wire81 = s.wire24 ^ s.wire81;
        s.wire81 = s.wire81 & ~s.wire34;
        s.wire79 = s.wire32 | s.wire27;
        s.wire69 = s.wire35 & ~s.wire79;
        s.wire77 = s.wire35 & ~s.wire79;
        s.wire77 = s.wire24 ^ s.wire77;
        // wire24 is reused again. wire79 XOR (wire35 AND NOT wire79) equals wire79 OR wire35, and
        // later steps read wire24 in that form.
        s.wire24 = s.wire35 & ~s.wire79;
        s.wire24 = s.wire79 ^ s.wire24;
        s.wire79 = s.wire32 & s.wire27;
        s.wire75 = s.wire27 & ~s.wire32;
        s.wire81 = s.wire75 ^ s.wire81;
        s.wire81 = s.wire37 | s.wire81;
        s.wire81 = s.wire33 ^ s.wire81;
        s.wire33 = s.wire35 & ~s.wire75;
        s.wire33 = s.wire75 ^ s.wire33;
        s.wire33 = s.wire34 & ~s.wire33;
        s.wire33 = s.wire9 ^ s.wire33;
        s.wire33 = s.wire37 | s.wire33;
        s.wire9 = s.wire27 & ~s.wire75;
        s.wire73 = s.wire34 | s.wire9;
        s.wire82 = s.wire9 ^ s.wire82;
        s.wire6 = s.wire82 ^ s.wire6;
        s.wire82 = s.wire35 & s.wire75;
        s.wire82 = s.wire75 ^ s.wire82;
        s.wire62 = s.wire82 & s.wire34;
        s.wire62 = s.wire9 ^ s.wire62;
        s.wire62 = s.wire37 | s.wire62;
        s.wire2 = s.wire82 ^ s.wire2;
        s.wire2 = s.wire37 | s.wire2;
        s.wire9 = s.wire34 | s.wire82;
        s.wire9 = s.wire12 ^ s.wire9;
        s.wire62 = s.wire9 ^ s.wire62;
        s.wire73 = s.wire82 ^ s.wire73;
        s.wire73 = s.wire73 & ~s.wire37;
        s.wire82 = s.wire32 ^ s.wire27;
        s.wire14 = s.wire82 ^ s.wire14;
        s.wire14 = s.wire14 & ~s.wire34;
        s.wire14 = s.wire24 ^ s.wire14;
        s.wire73 = s.wire14 ^ s.wire73;
        // wire83 acts as a mask here. Only the bits set in wire83 survive from NOT wire73, and the
        // rest of the result comes from wire62 unchanged.
        s.wire73 = s.wire83 & ~s.wire73;
        s.wire73 = s.wire62 ^ s.wire73;
        // wire84 absorbs the result. The block below combines the new wire84 with wire1, wire86
        // and wire54. wire1 is only read in this method, and wire86 keeps its entry value until
        // its own update much further down.
        s.wire84 = s.wire73 ^ s.wire84;
        // wire73 is rebuilt as wire1 AND the new wire84, with the bits of wire54 cleared. It is
        // then forced to 1 wherever the entry value of wire85 is set, as in every OR with wire85
        // above the later update of wire85.
        s.wire73 = s.wire1 & s.wire84;
        s.wire73 = s.wire73 & ~s.wire54;
        s.wire73 = s.wire85 | s.wire73;
        s.wire62 = s.wire86 ^ s.wire84;
        s.wire14 = s.wire1 & s.wire62;
        s.wire24 = s.wire62 ^ s.wire1;
        s.wire9 = s.wire86 & ~s.wire84;
        s.wire12 = s.wire1 & s.wire9;
        s.wire12 = s.wire86 ^ s.wire12;
        s.wire66 = s.wire12 | s.wire54;
        s.wire66 = s.wire86 ^ s.wire66;
        s.wire66 = s.wire85 | s.wire66;
        s.wire68 = s.wire1 & s.wire9;
        s.wire23 = s.wire54 & ~s.wire68;
        s.wire23 = s.wire86 ^ s.wire23;
        s.wire38 = s.wire54 & ~s.wire68;
        s.wire38 = s.wire62 ^ s.wire38;
        s.wire68 = s.wire54 & s.wire68;
        s.wire68 = s.wire1 ^ s.wire68;
        s.wire68 = s.wire68 & ~s.wire85;
        s.wire68 = s.wire38 ^ s.wire68;
        s.wire38 = s.wire1 & ~s.wire9;
        s.wire38 = s.wire84 ^ s.wire38;
        s.wire0 = s.wire1 & ~s.wire84;
        s.wire0 = s.wire84 ^ s.wire0;
        s.wire15 = s.wire0 & ~s.wire54;
        s.wire15 = s.wire1 ^ s.wire15;
        s.wire15 = s.wire85 | s.wire15;
        s.wire0 = s.wire0 & ~s.wire54;
        s.wire67 = s.wire84 & ~s.wire67;
        s.wire67 = s.wire70 ^ s.wire67;
        // wire29 is updated by XOR here. Every earlier step that read wire29 used its entry value,
        // while the steps just below see the new one.
        s.wire29 = s.wire67 ^ s.wire29;
        s.wire67 = s.wire57 ^ s.wire29;
        s.wire70 = s.wire57 & s.wire29;
        s.wire55 = s.wire29 & ~s.wire70;
        s.wire25 = s.wire29 & ~s.wire57;
        // (wire57 OR wire29) AND NOT wire29 reduces to wire57 AND NOT wire29, the same value
        // written into wire51 right after. With wire57=1100 and wire29=1010, both give 0100.
        s.wire20 = s.wire57 | s.wire29;
        s.wire22 = s.wire20 & ~s.wire29;
        s.wire51 = s.wire57 & ~s.wire29;
        s.wire74 = s.wire84 & ~s.wire74;
        s.wire74 = s.wire61 ^ s.wire74;
        // wire162 is first touched here, where it absorbs the computed value by XOR. The block
        // built around wire90 further down uses it mostly as a mask.
        s.wire162 = s.wire74 ^ s.wire162;
        s.wire74 = s.wire84 & s.wire86;
        s.wire74 = s.wire1 & s.wire74;
        s.wire74 = s.wire9 ^ s.wire74;
        s.wire74 = s.wire54 & s.wire74;
        s.wire61 = s.wire86 | s.wire84;
        s.wire39 = s.wire1 & ~s.wire61;
        s.wire39 = s.wire9 ^ s.wire39;
        s.wire39 = s.wire39 & ~s.wire54;
        // wire9 becomes wire61 XOR wire1, where wire61 is wire86 OR wire84 from just above. The
        // previous value of wire9 was consumed in the wire39 step just before this one.
        s.wire9 = s.wire61 ^ s.wire1;
        s.wire74 = s.wire9 ^ s.wire74;
        s.wire66 = s.wire74 ^ s.wire66;
        s.wire14 = s.wire61 ^ s.wire14;
        s.wire14 = s.wire14 | s.wire54;
        s.wire14 = s.wire12 ^ s.wire14;
        s.wire63 = s.wire84 & ~s.wire63;
        s.wire63 = s.wire78 ^ s.wire63;
        s.wire87 = s.wire63 ^ s.wire87;
        s.wire63 = s.wire1 & ~s.wire84;
        s.wire63 = s.wire54 & ~s.wire63;
        s.wire78 = s.wire1 & s.wire84;
        s.wire78 = s.wire62 ^ s.wire78;
        s.wire78 = s.wire78 | s.wire54;
        s.wire78 = s.wire86 ^ s.wire78;
        s.wire78 = s.wire78 & ~s.wire85;
        s.wire78 = s.wire14 ^ s.wire78;
        s.wire78 = s.wire65 & ~s.wire78;
        s.wire78 = s.wire66 ^ s.wire78;
        s.wire88 = s.wire78 ^ s.wire88;
        s.wire64 = s.wire84 & ~s.wire64;
        s.wire64 = s.wire71 ^ s.wire64;
        s.wire89 = s.wire64 ^ s.wire89;
        // wire64 becomes wire84 AND NOT wire86. The next step masks wire84 by the complement of
        // that value, which reduces to wire84 AND wire86. For wire84=1100 and wire86=1010, this
        // gives 0100 and then 1000.
        s.wire64 = s.wire84 & ~s.wire86;
        s.wire71 = s.wire84 & ~s.wire64;
        s.wire71 = s.wire54 & ~s.wire71;
        s.wire71 = s.wire85 | s.wire71;
        s.wire71 = s.wire23 ^ s.wire71;
        s.wire71 = s.wire65 & ~s.wire71;
        s.wire0 = s.wire64 ^ s.wire0;
        s.wire0 = s.wire85 | s.wire0;
        s.wire0 = s.wire39 ^ s.wire0;
        s.wire0 = s.wire65 & s.wire0;
        s.wire0 = s.wire68 ^ s.wire0;
        // wire90 absorbs the result. The block below builds many combinations of wire90, wire59,
        // wire52 and wire162, and each reused scratch wire is read before it is overwritten again.
        s.wire90 = s.wire0 ^ s.wire90;
        s.wire0 = s.wire90 & s.wire52;
        s.wire68 = s.wire59 & s.wire0;
        s.wire68 = s.wire90 ^ s.wire68;
        // wire162 is kept only where the inner value wire90 XOR (wire59 AND wire0) has 0 bits. For
        // wire162=1010 and an inner value of 0111, this leaves 1000.
        s.wire68 = s.wire162 & ~s.wire68;
        s.wire39 = s.wire59 & s.wire0;
        s.wire23 = s.wire59 & ~s.wire90;
        s.wire23 = s.wire52 ^ s.wire23;
        s.wire23 = s.wire23 | s.wire162;
        s.wire78 = s.wire90 & s.wire57;
        s.wire66 = s.wire57 & ~s.wire78;
        s.wire21 = s.wire90 ^ s.wire21;
        s.wire14 = s.wire59 & ~s.wire90;
        s.wire62 = s.wire90 & ~s.wire57;
        s.wire74 = s.wire52 ^ s.wire90;
        s.wire9 = s.wire59 & ~s.wire74;
        s.wire9 = s.wire52 ^ s.wire9;
        s.wire9 = s.wire162 & s.wire9;
        s.wire9 = s.wire90 ^ s.wire9;
        s.wire26 = s.wire59 & ~s.wire74;
        s.wire26 = s.wire0 ^ s.wire26;
        s.wire26 = s.wire26 & ~s.wire162;
        s.wire10 = s.wire59 & s.wire74;
        s.wire19 = s.wire59 & s.wire74;
        s.wire58 = s.wire74 ^ s.wire58;
        s.wire58 = s.wire58 & ~s.wire162;
        s.wire30 = s.wire59 & ~s.wire74;
        s.wire91 = s.wire90 & s.wire89;
        s.wire92 = s.wire52 | s.wire90;
        s.wire14 = s.wire92 ^ s.wire14;
        s.wire93 = s.wire14 | s.wire162;
        s.wire93 = s.wire19 ^ s.wire93;
        s.wire68 = s.wire14 ^ s.wire68;
        s.wire92 = s.wire59 & ~s.wire92;
        s.wire92 = s.wire0 ^ s.wire92;
        s.wire58 = s.wire92 ^ s.wire58;
        s.wire92 = s.wire162 & s.wire92;
        s.wire0 = s.wire57 & ~s.wire90;
        s.wire14 = s.wire52 & ~s.wire90;
        s.wire10 = s.wire14 ^ s.wire10;
        s.wire23 = s.wire10 ^ s.wire23;
        s.wire10 = s.wire14 | s.wire162;
        s.wire94 = s.wire59 & ~s.wire14;
        s.wire13 = s.wire14 ^ s.wire13;
        s.wire95 = s.wire13 & ~s.wire162;
        s.wire95 = s.wire21 ^ s.wire95;
        s.wire13 = s.wire13 & ~s.wire162;
        s.wire13 = s.wire52 ^ s.wire13;
        s.wire14 = s.wire14 | s.wire90;
        s.wire96 = s.wire59 & s.wire14;
        s.wire96 = s.wire96 & ~s.wire162;
        s.wire30 = s.wire14 ^ s.wire30;
        s.wire30 = s.wire162 & s.wire30;
        s.wire30 = s.wire19 ^ s.wire30;
        s.wire19 = s.wire59 & s.wire14;
        s.wire19 = s.wire14 ^ s.wire19;
        s.wire19 = s.wire19 & ~s.wire162;
        s.wire19 = s.wire21 ^ s.wire19;
        // (wire90 OR wire57) AND NOT wire57 reduces to wire90 AND NOT wire57. For wire90=0110 and
        // wire57=0011, it gives 0100.
        s.wire21 = s.wire90 | s.wire57;
        s.wire14 = s.wire21 & ~s.wire57;
        s.wire97 = s.wire89 | s.wire14;
        s.wire98 = s.wire90 & ~s.wire52;
        s.wire39 = s.wire98 ^ s.wire39;
        s.wire92 = s.wire39 ^ s.wire92;
        s.wire39 = s.wire39 & ~s.wire162;
        s.wire39 = s.wire90 ^ s.wire39;
        s.wire94 = s.wire98 ^ s.wire94;
        s.wire10 = s.wire94 ^ s.wire10;
        s.wire94 = s.wire59 & s.wire98;
        s.wire94 = s.wire74 ^ s.wire94;
        s.wire96 = s.wire94 ^ s.wire96;
        s.wire17 = s.wire98 ^ s.wire17;
        s.wire94 = s.wire17 & ~s.wire162;
        s.wire94 = s.wire98 ^ s.wire94;
        s.wire17 = s.wire17 & ~s.wire162;
        s.wire17 = s.wire59 ^ s.wire17;
        s.wire98 = s.wire90 ^ s.wire57;
        s.wire74 = s.wire1 & s.wire64;
        s.wire63 = s.wire74 ^ s.wire63;
        s.wire63 = s.wire63 & ~s.wire85;
        s.wire74 = s.wire54 & ~s.wire64;
        s.wire74 = s.wire24 ^ s.wire74;
        s.wire63 = s.wire74 ^ s.wire63;
        s.wire71 = s.wire63 ^ s.wire71;
        // The result is combined with wire35, which is only read in this method. The updated
        // wire71 is then used as a mask against wire37 and wire27 in the block further down.
        s.wire71 = s.wire71 ^ s.wire35;
        s.wire64 = s.wire1 & ~s.wire64;
        s.wire64 = s.wire61 ^ s.wire64;
        s.wire61 = s.wire54 & ~s.wire64;
        s.wire61 = s.wire38 ^ s.wire61;
        s.wire15 = s.wire61 ^ s.wire15;
        s.wire15 = s.wire65 & ~s.wire15;
        s.wire64 = s.wire54 & s.wire64;
        s.wire64 = s.wire12 ^ s.wire64;
        s.wire73 = s.wire64 ^ s.wire73;
        s.wire15 = s.wire73 ^ s.wire15;
        // wire99 absorbs the result. wire15 and wire73 both take wire57 AND wire99 so that each
        // can be XOR-ed with a different value later.
        s.wire99 = s.wire15 ^ s.wire99;
        s.wire15 = s.wire57 & s.wire99;
        s.wire73 = s.wire57 & s.wire99;
        s.wire22 = s.wire99 & ~s.wire22;
        s.wire69 = s.wire82 ^ s.wire69;
        s.wire11 = s.wire69 ^ s.wire11;
        s.wire80 = s.wire82 ^ s.wire80;
        s.wire16 = s.wire80 ^ s.wire16;
        s.wire33 = s.wire16 ^ s.wire33;
        s.wire16 = s.wire35 & ~s.wire82;
        s.wire16 = s.wire32 ^ s.wire16;
        s.wire16 = s.wire16 & ~s.wire37;
        s.wire16 = s.wire77 ^ s.wire16;
        s.wire16 = s.wire83 & ~s.wire16;
        s.wire16 = s.wire33 ^ s.wire16;
        s.wire100 = s.wire16 ^ s.wire100;
        // These two steps amount to wire100 AND NOT wire7: the OR adds wire7's bits only for the
        // AND NOT to remove them again. For wire7=1010 and wire100=0110, both forms give 0100.
        s.wire16 = s.wire7 | s.wire100;
        s.wire16 = s.wire16 & ~s.wire7;
        s.wire33 = s.wire101 | s.wire16;
        s.wire33 = s.wire7 ^ s.wire33;
        // wire77, wire32 and wire80 all start from wire101 OR wire16. Each is combined with a
        // different term further down before being read.
        s.wire77 = s.wire101 | s.wire16;
        s.wire32 = s.wire101 | s.wire16;
        s.wire80 = s.wire101 | s.wire16;
        s.wire69 = s.wire7 & ~s.wire100;
        s.wire69 = s.wire69 & ~s.wire101;
        s.wire69 = s.wire16 ^ s.wire69;
        s.wire69 = s.wire102 & ~s.wire69;
        s.wire16 = s.wire100 & s.wire7;
        s.wire64 = s.wire7 & ~s.wire16;
        s.wire12 = s.wire101 | s.wire64;
        s.wire12 = s.wire16 ^ s.wire12;
        s.wire16 = s.wire100 & ~s.wire7;
        s.wire77 = s.wire16 ^ s.wire77;
        s.wire77 = s.wire102 & ~s.wire77;
        s.wire61 = s.wire16 & ~s.wire101;
        s.wire61 = s.wire102 & ~s.wire61;
        s.wire16 = s.wire16 & ~s.wire101;
        s.wire16 = s.wire64 ^ s.wire16;
        s.wire77 = s.wire16 ^ s.wire77;
        s.wire61 = s.wire16 ^ s.wire61;
        s.wire16 = s.wire102 & s.wire100;
        s.wire64 = s.wire100 ^ s.wire7;
        s.wire32 = s.wire64 ^ s.wire32;
        s.wire16 = s.wire32 ^ s.wire16;
        s.wire32 = s.wire102 & s.wire64;
        s.wire32 = s.wire33 ^ s.wire32;
        s.wire32 = s.wire32 & s.wire103;
        s.wire33 = s.wire101 | s.wire64;
        s.wire33 = s.wire100 ^ s.wire33;
        s.wire69 = s.wire33 ^ s.wire69;
        s.wire32 = s.wire69 ^ s.wire32;
        // wire5 is split against wire32 here. wire69 keeps the bits of wire5 that are not in
        // wire32, and wire32 keeps its own bits that are not in wire5. For wire5=1100 and
        // wire32=1010, they become 0100 and 0010. wire5 still holds its entry value, because it is
        // updated only much further down.
        s.wire69 = s.wire5 & ~s.wire32;
        s.wire32 = s.wire32 & ~s.wire5;
        s.wire33 = s.wire101 | s.wire64;
        s.wire33 = s.wire7 ^ s.wire33;
        s.wire38 = s.wire102 & ~s.wire33;
        s.wire38 = s.wire80 ^ s.wire38;
        s.wire38 = s.wire103 & s.wire38;
        s.wire38 = s.wire77 ^ s.wire38;
        s.wire69 = s.wire38 ^ s.wire69;
        // After wire104 is formed, each pair below has the form (x AND wire104) XOR y or (NOT x
        // AND wire104) XOR y. Wherever wire104 has a 0 bit, the result is just y.
        s.wire104 = s.wire69 ^ s.wire104;
        s.wire94 = s.wire104 & s.wire94;
        s.wire94 = s.wire39 ^ s.wire94;
        s.wire68 = s.wire104 & s.wire68;
        s.wire68 = s.wire10 ^ s.wire68;
        s.wire95 = s.wire104 & ~s.wire95;
        s.wire95 = s.wire19 ^ s.wire95;
        s.wire13 = s.wire104 & ~s.wire13;
        s.wire13 = s.wire96 ^ s.wire13;
        s.wire26 = s.wire104 & ~s.wire26;
        s.wire26 = s.wire58 ^ s.wire26;
        s.wire93 = s.wire104 & s.wire93;
        s.wire93 = s.wire30 ^ s.wire93;
        s.wire92 = s.wire104 & ~s.wire92;
        s.wire92 = s.wire23 ^ s.wire92;
        s.wire17 = s.wire104 & s.wire17;
        s.wire17 = s.wire9 ^ s.wire17;
        s.wire32 = s.wire38 ^ s.wire32;
        s.wire105 = s.wire32 ^ s.wire105;
        s.wire33 = s.wire102 & ~s.wire33;
        s.wire33 = s.wire7 ^ s.wire33;
        s.wire33 = s.wire103 & ~s.wire33;
        s.wire33 = s.wire16 ^ s.wire33;
        s.wire64 = s.wire102 & s.wire64;
        s.wire64 = s.wire12 ^ s.wire64;
        s.wire64 = s.wire103 & s.wire64;
        s.wire64 = s.wire61 ^ s.wire64;
        s.wire61 = s.wire5 & ~s.wire64;
        s.wire61 = s.wire33 ^ s.wire61;
        // wire106 absorbs the result and, together with wire46 and wire88, drives the many
        // selections below. wire12 and wire16 start from the same AND of wire106 and wire46.
        // wire12's copy is consumed in the wire32 step before wire12 is reused.
        s.wire106 = s.wire61 ^ s.wire106;
        s.wire61 = s.wire106 & ~s.wire46;
        s.wire61 = s.wire46 ^ s.wire61;
        s.wire12 = s.wire106 & s.wire46;
        s.wire16 = s.wire106 & s.wire46;
        s.wire16 = s.wire46 ^ s.wire16;
        s.wire32 = s.wire16 & ~s.wire88;
        s.wire32 = s.wire12 ^ s.wire32;
        s.wire16 = s.wire16 & ~s.wire88;
        s.wire12 = s.wire106 & ~s.wire46;
        s.wire64 = s.wire64 & ~s.wire5;
        s.wire64 = s.wire33 ^ s.wire64;
        // wire64 is XOR-ed with wire83, which is only read in this method. The result is then
        // combined bit by bit with wire53 through AND, OR and XOR into several scratch wires.
        s.wire64 = s.wire64 ^ s.wire83;
        s.wire33 = s.wire64 & ~s.wire53;
        s.wire38 = s.wire33 | s.wire53;
        s.wire9 = s.wire64 | s.wire53;
        // wire23 and wire30 receive the same value, wire87 OR wire9. wire30 then takes an extra
        // XOR with wire19, while wire23 is extended differently further down.
        s.wire23 = s.wire87 | s.wire9;
        s.wire30 = s.wire87 | s.wire9;
        s.wire58 = s.wire64 ^ s.wire53;
        s.wire96 = s.wire53 & s.wire64;
        s.wire19 = s.wire53 & ~s.wire64;
        s.wire30 = s.wire19 ^ s.wire30;
        s.wire10 = s.wire53 & ~s.wire19;
        s.wire39 = s.wire35 & s.wire82;
        s.wire39 = s.wire79 ^ s.wire39;
        s.wire107 = s.wire39 ^ s.wire107;
        s.wire107 = s.wire107 & ~s.wire37;
        s.wire107 = s.wire11 ^ s.wire107;
        s.wire107 = s.wire83 & s.wire107;
        s.wire107 = s.wire81 ^ s.wire107;
        // wire108 absorbs the result, and wire107 is set from the updated wire108 XOR the entry
        // value of wire109. wire109 itself is rewritten only further down, as wire108 AND NOT its
        // entry value.
        s.wire108 = s.wire107 ^ s.wire108;
        s.wire107 = s.wire109 ^ s.wire108;
        s.wire81 = s.wire101 | s.wire108;
        s.wire11 = s.wire108 & ~s.wire110;
        s.wire11 = s.wire111 ^ s.wire11;
        // OR with wire112, which is only read in this method, forces to 1 every bit that is set in
        // wire112. Those bit positions do not depend on the computed term.
        s.wire11 = s.wire112 | s.wire11;
        s.wire39 = s.wire113 & ~s.wire108;
        s.wire39 = s.wire114 ^ s.wire39;
        s.wire39 = s.wire112 | s.wire39;
        s.wire115 = s.wire108 & ~s.wire115;
        s.wire115 = s.wire116 ^ s.wire115;
        s.wire11 = s.wire115 ^ s.wire11;
        s.wire115 = s.wire108 & s.wire117;
        s.wire115 = s.wire118 ^ s.wire115;
        s.wire115 = s.wire112 | s.wire115;
        s.wire115 = s.wire107 ^ s.wire115;
        s.wire111 = s.wire108 & ~s.wire111;
        s.wire111 = s.wire110 ^ s.wire111;
        s.wire111 = s.wire112 | s.wire111;
        s.wire110 = s.wire108 & s.wire113;
        s.wire110 = s.wire113 ^ s.wire110;
        s.wire107 = s.wire110 & ~s.wire112;
        s.wire107 = s.wire110 ^ s.wire107;
        // OR with wire47 forces to 1 every bit set in wire47. wire47 is only read in this method.
        s.wire107 = s.wire107 | s.wire47;
        s.wire110 = s.wire108 & ~s.wire42;
        s.wire118 = s.wire41 & s.wire110;
        s.wire116 = s.wire110 ^ s.wire41;
        s.wire116 = s.wire116 & s.wire101;
        s.wire116 = s.wire116 & ~s.wire114;
        s.wire79 = s.wire110 & s.wire101;
        s.wire119 = s.wire108 & ~s.wire119;
        s.wire119 = s.wire120 ^ s.wire119;
        s.wire121 = s.wire119 ^ s.wire121;
        s.wire107 = s.wire121 ^ s.wire107;
        // wire122 absorbs the result, and wire107 is immediately reused to hold wire46 XOR the new
        // wire122.
        s.wire122 = s.wire107 ^ s.wire122;
        s.wire107 = s.wire46 ^ s.wire122;
        s.wire121 = s.wire107 ^ s.wire106;
        s.wire121 = s.wire121 | s.wire88;
        s.wire119 = s.wire106 & ~s.wire107;
        s.wire120 = s.wire106 & ~s.wire107;
        s.wire120 = s.wire107 ^ s.wire120;
        s.wire120 = s.wire120 | s.wire88;
        // wire69 here is wire122 AND NOT wire46. The following steps repeatedly reuse wire69,
        // wire74, wire61 and wire107 as scratch, and each is read by the steps that depend on it
        // before it is overwritten.
        s.wire69 = s.wire122 & ~s.wire46;
        s.wire12 = s.wire69 ^ s.wire12;
        s.wire12 = s.wire88 & s.wire12;
        s.wire12 = s.wire61 ^ s.wire12;
        s.wire77 = s.wire122 & ~s.wire69;
        s.wire77 = s.wire106 & ~s.wire77;
        s.wire77 = s.wire69 ^ s.wire77;
        s.wire77 = s.wire77 | s.wire88;
        s.wire80 = s.wire106 & s.wire69;
        s.wire80 = s.wire80 & ~s.wire88;
        s.wire63 = s.wire69 & ~s.wire88;
        s.wire63 = s.wire106 ^ s.wire63;
        s.wire74 = s.wire69 ^ s.wire106;
        s.wire24 = s.wire74 | s.wire88;
        s.wire24 = s.wire61 ^ s.wire24;
        s.wire61 = s.wire106 & ~s.wire69;
        s.wire61 = s.wire107 ^ s.wire61;
        s.wire107 = s.wire61 | s.wire88;
        s.wire61 = s.wire61 ^ s.wire88;
        s.wire123 = s.wire46 & ~s.wire122;
        s.wire119 = s.wire123 ^ s.wire119;
        s.wire16 = s.wire119 ^ s.wire16;
        s.wire119 = s.wire122 | s.wire123;
        s.wire124 = s.wire106 & s.wire119;
        s.wire124 = s.wire123 ^ s.wire124;
        s.wire125 = s.wire88 & s.wire119;
        s.wire125 = s.wire74 ^ s.wire125;
        s.wire74 = s.wire106 & s.wire119;
        s.wire74 = s.wire69 ^ s.wire74;
        s.wire74 = s.wire74 ^ s.wire88;
        s.wire126 = s.wire106 & s.wire119;
        s.wire126 = s.wire122 ^ s.wire126;
        s.wire126 = s.wire126 | s.wire88;
        s.wire123 = s.wire106 & s.wire123;
        s.wire123 = s.wire69 ^ s.wire123;
        s.wire126 = s.wire123 ^ s.wire126;
        s.wire123 = s.wire106 & s.wire122;
        s.wire77 = s.wire123 ^ s.wire77;
        s.wire123 = s.wire106 & s.wire122;
        s.wire69 = s.wire46 & s.wire122;
        s.wire123 = s.wire69 ^ s.wire123;
        s.wire120 = s.wire123 ^ s.wire120;
        s.wire69 = s.wire69 ^ s.wire106;
        s.wire107 = s.wire69 ^ s.wire107;
        s.wire69 = s.wire122 | s.wire46;
        s.wire69 = s.wire106 & ~s.wire69;
        s.wire69 = s.wire119 ^ s.wire69;
        s.wire69 = s.wire69 & ~s.wire88;
        s.wire69 = s.wire124 ^ s.wire69;
        // wire127 masks wire108 with the complement of its own entry value and XOR-s in the entry
        // value of wire128. That read has to come before the next steps overwrite wire128 with
        // wire42 XOR wire108.
        s.wire127 = s.wire108 & ~s.wire127;
        s.wire127 = s.wire128 ^ s.wire127;
        s.wire127 = s.wire127 & ~s.wire112;
        s.wire128 = s.wire42 ^ s.wire108;
        s.wire79 = s.wire128 ^ s.wire79;
        s.wire79 = s.wire114 | s.wire79;
        s.wire124 = s.wire41 & s.wire108;
        s.wire119 = s.wire42 & s.wire108;
        s.wire124 = s.wire119 ^ s.wire124;
        s.wire124 = s.wire101 | s.wire124;
        s.wire123 = s.wire41 & ~s.wire119;
        s.wire123 = s.wire119 ^ s.wire123;
        s.wire123 = s.wire123 & ~s.wire114;
        s.wire129 = s.wire41 & ~s.wire119;
        s.wire129 = s.wire110 ^ s.wire129;
        s.wire129 = s.wire129 & ~s.wire101;
        s.wire130 = s.wire41 & ~s.wire119;
        s.wire130 = s.wire108 ^ s.wire130;
        s.wire129 = s.wire130 ^ s.wire129;
        s.wire116 = s.wire129 ^ s.wire116;
        s.wire116 = s.wire102 | s.wire116;
        s.wire129 = s.wire41 & s.wire119;
        s.wire129 = s.wire110 ^ s.wire129;
        s.wire129 = s.wire129 & ~s.wire101;
        s.wire130 = s.wire108 & ~s.wire119;
        s.wire130 = s.wire41 & ~s.wire130;
        s.wire131 = s.wire41 & s.wire119;
        s.wire131 = s.wire101 | s.wire131;
        s.wire131 = s.wire128 ^ s.wire131;
        s.wire123 = s.wire131 ^ s.wire123;
        s.wire116 = s.wire123 ^ s.wire116;
        // wire132 absorbs the result. Most steps below use it as a mask of the form (wire132 AND
        // x) XOR y or (wire132 AND NOT x) XOR y, where y passes through unchanged wherever wire132
        // is 0.
        s.wire132 = s.wire116 ^ s.wire132;
        s.wire38 = s.wire132 & s.wire38;
        s.wire38 = s.wire19 ^ s.wire38;
        s.wire38 = s.wire87 | s.wire38;
        s.wire116 = s.wire132 & ~s.wire19;
        s.wire116 = s.wire19 ^ s.wire116;
        s.wire123 = s.wire87 | s.wire116;
        s.wire131 = s.wire132 & ~s.wire19;
        s.wire128 = s.wire132 & s.wire19;
        s.wire128 = s.wire53 ^ s.wire128;
        s.wire77 = s.wire132 & s.wire77;
        s.wire77 = s.wire107 ^ s.wire77;
        s.wire107 = s.wire132 & s.wire64;
        s.wire107 = s.wire58 ^ s.wire107;
        // wire133 and wire134 receive the same value, wire87 OR wire107. Each is later XOR-ed with
        // a different term.
        s.wire133 = s.wire87 | s.wire107;
        s.wire134 = s.wire87 | s.wire107;
        s.wire135 = s.wire132 & s.wire58;
        s.wire23 = s.wire135 ^ s.wire23;
        s.wire135 = s.wire132 & s.wire33;
        s.wire136 = s.wire132 & s.wire64;
        s.wire136 = s.wire136 & ~s.wire87;
        s.wire136 = s.wire128 ^ s.wire136;
        s.wire121 = s.wire132 & ~s.wire121;
        s.wire121 = s.wire63 ^ s.wire121;
        s.wire121 = s.wire56 & s.wire121;
        s.wire33 = s.wire33 ^ s.wire132;
        s.wire33 = s.wire87 | s.wire33;
        s.wire33 = s.wire116 ^ s.wire33;
        s.wire116 = s.wire132 & s.wire19;
        s.wire116 = s.wire19 ^ s.wire116;
        s.wire116 = s.wire116 & ~s.wire87;
        s.wire63 = s.wire87 & ~s.wire132;
        s.wire19 = s.wire132 & s.wire19;
        s.wire19 = s.wire64 ^ s.wire19;
        s.wire19 = s.wire87 | s.wire19;
        s.wire128 = s.wire132 & ~s.wire64;
        s.wire128 = s.wire53 ^ s.wire128;
        s.wire137 = s.wire128 & s.wire87;
        s.wire137 = s.wire107 ^ s.wire137;
        s.wire134 = s.wire128 ^ s.wire134;
        s.wire96 = s.wire132 & s.wire96;
        s.wire96 = s.wire9 ^ s.wire96;
        s.wire133 = s.wire96 ^ s.wire133;
        s.wire96 = s.wire132 & ~s.wire53;
        s.wire96 = s.wire64 ^ s.wire96;
        s.wire19 = s.wire96 ^ s.wire19;
        s.wire126 = s.wire132 & ~s.wire126;
        s.wire126 = s.wire69 ^ s.wire126;
        s.wire96 = s.wire132 & ~s.wire64;
        s.wire96 = s.wire9 ^ s.wire96;
        s.wire80 = s.wire132 & ~s.wire80;
        s.wire80 = s.wire61 ^ s.wire80;
        s.wire121 = s.wire80 ^ s.wire121;
        // wire117 absorbs the result by XOR. It was read earlier, with its entry value, as a mask
        // on wire108, so that earlier use is unaffected.
        s.wire117 = s.wire121 ^ s.wire117;
        s.wire121 = s.wire132 & ~s.wire58;
        s.wire121 = s.wire10 ^ s.wire121;
        s.wire121 = s.wire87 | s.wire121;
        s.wire121 = s.wire96 ^ s.wire121;
        s.wire96 = s.wire132 & s.wire64;
        s.wire96 = s.wire64 ^ s.wire96;
        s.wire123 = s.wire96 ^ s.wire123;
        s.wire74 = s.wire74 | s.wire132;
        s.wire74 = s.wire69 ^ s.wire74;
        s.wire120 = s.wire132 & ~s.wire120;
        s.wire120 = s.wire12 ^ s.wire120;
        s.wire120 = s.wire120 & s.wire56;
        s.wire120 = s.wire77 ^ s.wire120;
        // wire85 is updated here. All the ORs with wire85 above used its entry value, and no later
        // step reads it.
        s.wire85 = s.wire120 ^ s.wire85;
        s.wire16 = s.wire132 & s.wire16;
        s.wire16 = s.wire32 ^ s.wire16;
        s.wire16 = s.wire56 & ~s.wire16;
        s.wire16 = s.wire126 ^ s.wire16;
        // wire16 is XOR-ed with wire138, which is only read in this method, and the next step
        // stores its bitwise complement in wire126. That overwrite has to come after wire126 was
        // read in the step above. In a four-bit view, 0101 becomes 1010; for a wider wire, every
        // higher bit flips as well.
        s.wire16 = s.wire16 ^ s.wire138;
        s.wire126 = ~s.wire16;
        s.wire24 = s.wire132 & ~s.wire24;
        s.wire24 = s.wire125 ^ s.wire24;
        s.wire24 = s.wire56 & ~s.wire24;
        s.wire24 = s.wire74 ^ s.wire24;
        // wire101 still holds its entry value at this point, because it is rewritten only further
        // down. Moving that rewrite above this step would change wire24 and its complement in
        // wire74.
        s.wire24 = s.wire24 ^ s.wire101;
        s.wire74 = ~s.wire24;
        s.wire58 = s.wire58 ^ s.wire132;
        s.wire38 = s.wire58 ^ s.wire38;
        // wire139 is wire108 AND its entry value, XOR wire114. It is folded into wire111 before
        // wire139 is reused with a new meaning.
        s.wire139 = s.wire108 & s.wire139;
        s.wire139 = s.wire114 ^ s.wire139;
        s.wire111 = s.wire139 ^ s.wire111;
        s.wire111 = s.wire47 | s.wire111;
        s.wire139 = s.wire41 & s.wire108;
        s.wire139 = s.wire108 ^ s.wire139;
        s.wire139 = s.wire139 & ~s.wire101;
        s.wire139 = s.wire42 ^ s.wire139;
        s.wire139 = s.wire114 | s.wire139;
        s.wire58 = s.wire41 & ~s.wire108;
        s.wire58 = s.wire58 & ~s.wire101;
        s.wire109 = s.wire108 & ~s.wire109;
        s.wire109 = s.wire140 ^ s.wire109;
        s.wire39 = s.wire109 ^ s.wire39;
        s.wire111 = s.wire39 ^ s.wire111;
        // wire37 is updated by XOR. From here on, the masks against wire71 and wire27 use this new
        // value instead of the entry value used above.
        s.wire37 = s.wire111 ^ s.wire37;
        s.wire111 = s.wire37 & ~s.wire71;
        s.wire39 = s.wire37 & ~s.wire71;
        s.wire141 = s.wire108 & ~s.wire141;
        s.wire141 = s.wire113 ^ s.wire141;
        s.wire141 = s.wire141 & ~s.wire112;
        s.wire142 = s.wire108 & ~s.wire142;
        s.wire142 = s.wire143 ^ s.wire142;
        s.wire127 = s.wire142 ^ s.wire127;
        s.wire127 = s.wire127 & ~s.wire47;
        s.wire127 = s.wire11 ^ s.wire127;
        // wire144 absorbs the result and then selects, four times over, between pairs of scratch
        // wires built earlier. Three of the results are XOR-ed into wire5, wire145 and wire86, and
        // one is XOR-ed with wire114 into wire17.
        s.wire144 = s.wire127 ^ s.wire144;
        s.wire13 = s.wire144 & ~s.wire13;
        s.wire13 = s.wire92 ^ s.wire13;
        s.wire5 = s.wire13 ^ s.wire5;
        // wire13 takes the complement of the new wire5 only after its scratch value was consumed
        // in the step above. The same order is used for wire26, wire94 and wire126.
        s.wire13 = ~s.wire5;
        s.wire17 = s.wire144 & s.wire17;
        s.wire17 = s.wire26 ^ s.wire17;
        s.wire17 = s.wire17 ^ s.wire114;
        s.wire26 = ~s.wire17;
        s.wire94 = s.wire144 & ~s.wire94;
        s.wire94 = s.wire93 ^ s.wire94;
        s.wire145 = s.wire94 ^ s.wire145;
        s.wire94 = ~s.wire145;
        s.wire95 = s.wire144 & s.wire95;
        s.wire95 = s.wire68 ^ s.wire95;
        s.wire86 = s.wire95 ^ s.wire86;
        s.wire95 = s.wire108 ^ s.wire41;
        s.wire124 = s.wire95 ^ s.wire124;
        // From here wire95 holds wire42 OR wire108. It serves as a mask against wire41 in several
        // steps that build up the update of wire27.
        s.wire95 = s.wire42 | s.wire108;
        s.wire68 = s.wire41 & ~s.wire95;
        s.wire68 = s.wire119 ^ s.wire68;
        s.wire119 = s.wire41 & s.wire95;
        s.wire119 = s.wire95 ^ s.wire119;
        s.wire119 = s.wire101 | s.wire119;
        s.wire119 = s.wire68 ^ s.wire119;
        s.wire118 = s.wire95 ^ s.wire118;
        s.wire118 = s.wire118 & ~s.wire114;
        s.wire118 = s.wire119 ^ s.wire118;
        s.wire119 = s.wire41 & ~s.wire95;
        s.wire119 = s.wire42 ^ s.wire119;
        s.wire119 = s.wire119 & ~s.wire101;
        s.wire119 = s.wire18 ^ s.wire119;
        s.wire79 = s.wire119 ^ s.wire79;
        s.wire119 = s.wire41 & ~s.wire95;
        s.wire119 = s.wire110 ^ s.wire119;
        s.wire119 = s.wire119 & s.wire101;
        s.wire119 = s.wire42 ^ s.wire119;
        s.wire139 = s.wire119 ^ s.wire139;
        s.wire139 = s.wire139 | s.wire102;
        s.wire139 = s.wire118 ^ s.wire139;
        // wire27 is updated by XOR here. Every read of wire27 above used the XOR-accumulated value
        // formed near the top. The steps below, mostly masks against wire37, wire40, wire71 and
        // wire28, see the new value.
        s.wire27 = s.wire139 ^ s.wire27;
        s.wire139 = s.wire27 & ~s.wire40;
        s.wire118 = s.wire27 & ~s.wire71;
        s.wire119 = s.wire27 & ~s.wire118;
        s.wire119 = s.wire37 & ~s.wire119;
        s.wire39 = s.wire118 ^ s.wire39;
        s.wire110 = s.wire118 ^ s.wire37;
        s.wire18 = s.wire37 & s.wire118;
        s.wire68 = s.wire37 & s.wire118;
        s.wire93 = s.wire27 & ~s.wire40;
        s.wire93 = s.wire28 ^ s.wire93;
        s.wire92 = s.wire27 & ~s.wire28;
        s.wire127 = s.wire27 ^ s.wire28;
        s.wire11 = s.wire40 | s.wire127;
        s.wire142 = s.wire127 & ~s.wire40;
        s.wire143 = s.wire40 | s.wire127;
        s.wire113 = s.wire127 & ~s.wire40;
        s.wire109 = s.wire37 & s.wire27;
        s.wire125 = s.wire37 & ~s.wire27;
        s.wire32 = s.wire40 | s.wire27;
        s.wire32 = s.wire127 ^ s.wire32;
        s.wire127 = s.wire28 | s.wire27;
        s.wire120 = s.wire40 | s.wire127;
        s.wire127 = s.wire127 & ~s.wire28;
        s.wire77 = s.wire40 | s.wire127;
        s.wire120 = s.wire127 ^ s.wire120;
        s.wire127 = s.wire37 & s.wire27;
        s.wire12 = s.wire37 & ~s.wire27;
        s.wire69 = s.wire71 | s.wire27;
        s.wire96 = s.wire69 ^ s.wire37;
        s.wire10 = s.wire37 & ~s.wire69;
        s.wire10 = s.wire71 ^ s.wire10;
        s.wire80 = s.wire37 & ~s.wire69;
        s.wire111 = s.wire69 ^ s.wire111;
        s.wire111 = s.wire64 & ~s.wire111;
        s.wire69 = s.wire37 & ~s.wire27;
        s.wire69 = s.wire118 ^ s.wire69;
        s.wire61 = s.wire27 & s.wire28;
        // wire28 AND NOT (wire27 AND wire28) reduces to wire28 AND NOT wire27. For wire28=1100 and
        // wire27=1010, it gives 0100.
        s.wire9 = s.wire28 & ~s.wire61;
        s.wire11 = s.wire9 ^ s.wire11;
        s.wire113 = s.wire9 ^ s.wire113;
        s.wire128 = s.wire40 | s.wire9;
        s.wire128 = s.wire9 ^ s.wire128;
        s.wire3 = s.wire61 ^ s.wire3;
        s.wire61 = s.wire71 & ~s.wire27;
        s.wire9 = s.wire37 & ~s.wire61;
        s.wire119 = s.wire61 ^ s.wire119;
        s.wire127 = s.wire61 ^ s.wire127;
        s.wire68 = s.wire61 ^ s.wire68;
        s.wire107 = s.wire61 | s.wire27;
        s.wire18 = s.wire107 ^ s.wire18;
        s.wire9 = s.wire107 ^ s.wire9;
        s.wire9 = s.wire64 & s.wire9;
        s.wire107 = s.wire37 & ~s.wire61;
        s.wire107 = s.wire61 ^ s.wire107;
        s.wire146 = s.wire37 & s.wire61;
        s.wire146 = s.wire118 ^ s.wire146;
        s.wire12 = s.wire61 ^ s.wire12;
        s.wire147 = s.wire61 ^ s.wire37;
        s.wire148 = s.wire37 & s.wire27;
        s.wire148 = s.wire71 ^ s.wire148;
        s.wire149 = s.wire71 ^ s.wire27;
        s.wire150 = s.wire37 & s.wire149;
        s.wire150 = s.wire71 ^ s.wire150;
        s.wire151 = s.wire149 ^ s.wire37;
        s.wire125 = s.wire149 ^ s.wire125;
        s.wire149 = s.wire28 & ~s.wire27;
        s.wire139 = s.wire149 ^ s.wire139;
        // wire152 holds wire27 XOR wire40 only until the wire93 step further down reads it. It is
        // then overwritten with wire99 OR wire31, so that read has to stay above the overwrite.
        s.wire152 = s.wire27 ^ s.wire40;
        // wire95 was wire42 OR wire108, so masking by NOT wire108 leaves wire42 AND NOT wire108.
        // For wire42=0011 and wire108=0110, both forms give 0001. wire101 is then ORed with that,
        // reading its own entry value.
        s.wire95 = s.wire95 & ~s.wire108;
        s.wire101 = s.wire101 | s.wire95;
        s.wire101 = s.wire130 ^ s.wire101;
        s.wire101 = s.wire101 & ~s.wire114;
        s.wire130 = s.wire41 & ~s.wire108;
        s.wire130 = s.wire108 ^ s.wire130;
        s.wire129 = s.wire130 ^ s.wire129;
        s.wire101 = s.wire129 ^ s.wire101;
        s.wire101 = s.wire101 & ~s.wire102;
        s.wire101 = s.wire79 ^ s.wire101;
        s.wire153 = s.wire101 ^ s.wire153;
        s.wire101 = s.wire162 & ~s.wire153;
        s.wire79 = s.wire162 ^ s.wire153;
        s.wire129 = s.wire153 | s.wire162;
        s.wire130 = s.wire162 & ~s.wire153;
        s.wire154 = s.wire153 | s.wire162;
        s.wire155 = s.wire162 & ~s.wire153;
        s.wire156 = s.wire162 & ~s.wire153;
        // wire162 XOR (wire162 AND NOT wire153) leaves wire162 AND wire153. For wire162=1100 and
        // wire153=1010, that is 1000. The result is then masked by wire122, and its complement
        // masks wire88.
        s.wire156 = s.wire162 ^ s.wire156;
        s.wire156 = s.wire156 & s.wire122;
        s.wire156 = s.wire88 & ~s.wire156;
        // wire157 is wire108 AND NOT its entry value, XOR wire140. wire140 still holds its entry
        // value here, because it is rewritten only further down.
        s.wire157 = s.wire108 & ~s.wire157;
        s.wire157 = s.wire140 ^ s.wire157;
        s.wire141 = s.wire157 ^ s.wire141;
        s.wire141 = s.wire141 | s.wire47;
        s.wire141 = s.wire115 ^ s.wire141;
        // wire31 absorbs the result. Earlier masks by wire31 used its entry value, and the long
        // block below mixes the new wire31 with wire20, wire29, wire57, wire99 and wire105.
        s.wire31 = s.wire141 ^ s.wire31;
        s.wire141 = s.wire20 & ~s.wire31;
        s.wire141 = s.wire29 ^ s.wire141;
        s.wire141 = s.wire99 | s.wire141;
        s.wire115 = s.wire51 & ~s.wire31;
        s.wire115 = s.wire51 ^ s.wire115;
        s.wire157 = s.wire115 & ~s.wire99;
        s.wire92 = s.wire92 & s.wire31;
        s.wire92 = s.wire128 ^ s.wire92;
        s.wire92 = s.wire29 & s.wire92;
        s.wire140 = s.wire31 | s.wire20;
        s.wire140 = s.wire57 ^ s.wire140;
        s.wire140 = s.wire99 & ~s.wire140;
        s.wire142 = s.wire31 & ~s.wire142;
        s.wire142 = s.wire120 ^ s.wire142;
        s.wire120 = s.wire25 & ~s.wire31;
        // (wire31 OR wire29) XOR wire29 reduces to wire31 AND NOT wire29, because the XOR removes
        // exactly wire29's bits. For wire31=1100 and wire29=1010, this is 0100.
        s.wire158 = s.wire31 | s.wire29;
        s.wire158 = s.wire29 ^ s.wire158;
        s.wire157 = s.wire158 ^ s.wire157;
        s.wire15 = s.wire158 ^ s.wire15;
        s.wire15 = s.wire105 & ~s.wire15;
        s.wire15 = s.wire157 ^ s.wire15;
        s.wire158 = s.wire158 & ~s.wire99;
        s.wire157 = s.wire31 | s.wire57;
        s.wire159 = s.wire99 & ~s.wire157;
        s.wire159 = s.wire25 ^ s.wire159;
        s.wire159 = s.wire105 & s.wire159;
        s.wire160 = s.wire99 & ~s.wire157;
        s.wire160 = s.wire120 ^ s.wire160;
        s.wire159 = s.wire160 ^ s.wire159;
        s.wire157 = s.wire99 & ~s.wire157;
        s.wire157 = s.wire29 ^ s.wire157;
        s.wire157 = s.wire105 & ~s.wire157;
        s.wire55 = s.wire31 | s.wire55;
        s.wire55 = s.wire20 ^ s.wire55;
        s.wire22 = s.wire55 ^ s.wire22;
        s.wire157 = s.wire22 ^ s.wire157;
        s.wire22 = s.wire67 ^ s.wire31;
        s.wire158 = s.wire22 ^ s.wire158;
        s.wire11 = s.wire11 & ~s.wire31;
        s.wire11 = s.wire128 ^ s.wire11;
        s.wire11 = s.wire29 & ~s.wire11;
        s.wire128 = s.wire70 & ~s.wire31;
        s.wire128 = s.wire51 ^ s.wire128;
        s.wire73 = s.wire128 ^ s.wire73;
        s.wire73 = s.wire105 & s.wire73;
        s.wire141 = s.wire128 ^ s.wire141;
        s.wire70 = s.wire70 & ~s.wire31;
        s.wire70 = s.wire99 & ~s.wire70;
        s.wire70 = s.wire22 ^ s.wire70;
        s.wire93 = s.wire31 & s.wire93;
        s.wire93 = s.wire152 ^ s.wire93;
        s.wire152 = s.wire99 | s.wire31;
        s.wire73 = s.wire152 ^ s.wire73;
        s.wire143 = s.wire31 | s.wire143;
        s.wire143 = s.wire149 ^ s.wire143;
        s.wire143 = s.wire29 & s.wire143;
        s.wire143 = s.wire93 ^ s.wire143;
        s.wire149 = s.wire31 & s.wire149;
        s.wire149 = s.wire77 ^ s.wire149;
        s.wire149 = s.wire29 & ~s.wire149;
        s.wire149 = s.wire142 ^ s.wire149;
        s.wire142 = s.wire51 & ~s.wire31;
        s.wire142 = s.wire67 ^ s.wire142;
        s.wire142 = s.wire142 & ~s.wire99;
        s.wire142 = s.wire115 ^ s.wire142;
        s.wire142 = s.wire105 & ~s.wire142;
        s.wire139 = s.wire31 & s.wire139;
        s.wire139 = s.wire32 ^ s.wire139;
        s.wire11 = s.wire139 ^ s.wire11;
        s.wire113 = s.wire31 & ~s.wire113;
        s.wire113 = s.wire3 ^ s.wire113;
        s.wire92 = s.wire113 ^ s.wire92;
        s.wire113 = s.wire20 & ~s.wire31;
        s.wire113 = s.wire25 ^ s.wire113;
        s.wire113 = s.wire113 & ~s.wire99;
        s.wire113 = s.wire22 ^ s.wire113;
        s.wire142 = s.wire113 ^ s.wire142;
        s.wire67 = s.wire31 | s.wire67;
        s.wire67 = s.wire20 ^ s.wire67;
        s.wire140 = s.wire67 ^ s.wire140;
        s.wire140 = s.wire105 & ~s.wire140;
        s.wire140 = s.wire158 ^ s.wire140;
        // wire57 XOR (wire57 AND NOT wire31) leaves wire57 AND wire31. For wire57=1100 and
        // wire31=0110, that is 0100. The next steps clear the bits of wire99, XOR in wire31 and
        // keep only the bits of wire105.
        s.wire158 = s.wire57 & ~s.wire31;
        s.wire158 = s.wire57 ^ s.wire158;
        s.wire158 = s.wire158 & ~s.wire99;
        s.wire158 = s.wire31 ^ s.wire158;
        s.wire158 = s.wire105 & s.wire158;
        s.wire158 = s.wire141 ^ s.wire158;
        // wire51 is narrowed twice, to wire51 AND NOT wire31 AND wire99. Only the bits of wire105
        // outside that set survive before the XOR with wire70.
        s.wire51 = s.wire51 & ~s.wire31;
        s.wire51 = s.wire51 & s.wire99;
        s.wire51 = s.wire105 & ~s.wire51;
        s.wire51 = s.wire70 ^ s.wire51;
        // wire70 is reused as wire41 AND wire42 AND NOT wire108. It feeds both wire81 and wire58
        // before those two are combined.
        s.wire70 = s.wire42 & ~s.wire108;
        s.wire70 = s.wire41 & s.wire70;
        s.wire81 = s.wire70 ^ s.wire81;
        s.wire81 = s.wire114 | s.wire81;
        s.wire81 = s.wire95 ^ s.wire81;
        s.wire81 = s.wire81 & ~s.wire102;
        s.wire58 = s.wire70 ^ s.wire58;
        s.wire58 = s.wire114 | s.wire58;
        s.wire58 = s.wire124 ^ s.wire58;
        s.wire81 = s.wire58 ^ s.wire81;
        // wire161 absorbs the combined result by XOR. It is first touched here, so its previous
        // contents come only from outside this method.
        s.wire161 = s.wire81 ^ s.wire161;
        // The last step takes wire35 with the bits of wire82 cleared. wire82 still holds wire32
        // XOR wire27 as formed in the middle of the method, before the later rewrites of wire32
        // and wire27.
        s.wire82 = s.wire35 & ~s.wire82;
    }
}
