/*
 * Applies one fixed boolean network to the numbered wire fields of a BitsliceState, rewriting them
 * in place with nothing but XOR, AND, OR and AND-NOT. Since only bitwise operators appear, each
 * bit position of the wire words is an independent copy of the same circuit, so one call evaluates
 * as many instances as a word has bits. Every value processBlock reads or produces lives in the
 * shared state, and the result is whatever that state holds when the call returns. Many wires act
 * both as inputs and as scratch registers, so the outcome depends on the exact statement order and
 * on what the state held before the call.
 */
package ads;

// Evaluates a fixed bitsliced boolean circuit over the wires held in the shared state.
final class BitsliceSboxRound implements BlockTransform {
  /**
   * The only link to the wire values. The constructor stores the reference it is given, so every
   * change made by processBlock is visible to any other code holding the same BitsliceState, and
   * changes made there feed straight into the next call here.
   */
  private final BitsliceState state;

  /**
   * Accepts the state without checking it; a null argument is stored as is and only fails later,
   * when the first field access in processBlock throws NullPointerException.
   */
  BitsliceSboxRound(final BitsliceState state) {
    this.state = state;
  }

  /**
   * Runs the whole network as one straight sequence with no branches or loops, so the work done
   * does not depend on the wire values. A wire assigned as "x = t ^ x" folds a new term into what
   * it already held, while a wire assigned without reading itself is a scratch register whose
   * earlier value is dropped. Moving any statement can change which version of a wire a later
   * statement reads, so the order has to be kept. A second call starts from the wires the first
   * one rewrote, not from the values the state held before the first call.
   */
  @Override
  public final void processBlock(final byte[] input, final byte[] output) {
    // Reads the current wire120 and wire25 before wire120 is reused as scratch a few statements
    // down. The new wire160 feeds only wire148 on the next statement before wire160 is reassigned
    // from wire150 and wire39, so moving this update later would fold a different value into
    // wire148.
    state.wire160 ^= state.wire120 ^ state.wire25;
    state.wire148 ^= state.wire160;
    // Java binds & tighter than ^, so this is (wire25 & wire121) ^ wire150. It also reads wire150
    // before the next statement overwrites it with wire1 ^ wire55. Per bit: wire25=1, wire121=1,
    // wire150=0 gives 1; wire25=0 leaves just wire150.
    state.wire121 = state.wire25 & state.wire121 ^ state.wire150;
    state.wire150 = state.wire1 ^ state.wire55;
    state.wire160 = state.wire150 ^ state.wire39;
    // Together with the next statement this yields wire39 & ~wire150, because XOR-ing wire150 back
    // out of the OR removes exactly the bits wire150 contributed. Per bit: wire39=1, wire150=0
    // gives OR 1, then 1^0=1; wire39=1, wire150=1 gives 1^1=0; wire39=0, wire150=1 gives 1^1=0.
    state.wire120 = state.wire39 | state.wire150;
    state.wire120 = state.wire150 ^ state.wire120;
    state.wire73 = state.wire120 ^ state.wire73;
    // Recomputes wire39 | wire150 because wire120 already holds the XOR-reduced form that was
    // folded into wire73. From here wire120 is the running term that, after the AND-NOT with
    // wire63 and the XOR with wire155, is folded into wire145.
    state.wire120 = state.wire39 | state.wire150;
    state.wire120 = state.wire120 & ~state.wire63;
    state.wire120 = state.wire155 ^ state.wire120;
    state.wire145 = state.wire120 ^ state.wire145;
    // Starts a new chain in the wire120 register whose last step XORs in the wire73 built above.
    // wire73 is therefore only reused as scratch after this chain ends; overwriting it earlier
    // would change the value this chain produces.
    state.wire120 = state.wire1 & ~state.wire39;
    state.wire120 = state.wire55 ^ state.wire120;
    state.wire120 = state.wire63 | state.wire120;
    state.wire120 = state.wire138 ^ state.wire120;
    state.wire120 = state.wire47 | state.wire120;
    state.wire120 = state.wire73 ^ state.wire120;
    // wire73 is scratch from here: wire1 ^ wire17 is masked by wire25, XOR-ed with wire147 and
    // then kept only where wire63 is set and the term is clear, before wire121 is XOR-ed in. That
    // wire121 is the value assigned at the start of this method, not the one the state held on
    // entry.
    state.wire73 = state.wire1 ^ state.wire17;
    state.wire73 = state.wire73 & state.wire25;
    state.wire73 = state.wire147 ^ state.wire73;
    state.wire73 = state.wire63 & ~state.wire73;
    state.wire73 = state.wire121 ^ state.wire73;
    // wire99 and then wire26 absorb the result by XOR. After that wire99 is free and becomes a
    // mask of the new wire26, and every later read of wire26 in the method sees this updated
    // value.
    state.wire99 = state.wire73 ^ state.wire99;
    state.wire26 = state.wire99 ^ state.wire26;
    state.wire99 = state.wire26 & ~state.wire42;
    state.wire73 = state.wire42 | state.wire26;
    // wire147 holds wire55 & wire1 for several derived terms before it is rewritten much later as
    // wire55 & ~wire147, which works out to wire55 & ~wire1: per bit, wire55=1, wire1=0 gives 1 &
    // ~0 = 1, and wire55=1, wire1=1 gives 1 & ~1 = 0.
    state.wire147 = state.wire55 & state.wire1;
    state.wire138 = state.wire147 & state.wire63;
    state.wire138 = state.wire141 ^ state.wire138;
    state.wire138 = state.wire138 & ~state.wire47;
    // Folds wire147 into wire135 and then into wire70. wire70 is ORed with wire47 here and only
    // much later XOR-ed with another wire147-based term, so it carries a partial result across
    // many unrelated statements.
    state.wire135 = state.wire147 ^ state.wire135;
    state.wire70 = state.wire135 ^ state.wire70;
    state.wire70 = state.wire47 | state.wire70;
    // wire135 changes role here: its XOR-accumulated value has already been consumed by wire70
    // above, so overwriting it with a fresh term loses nothing read later.
    state.wire135 = state.wire147 & ~state.wire39;
    state.wire135 = state.wire150 ^ state.wire135;
    state.wire135 = state.wire63 | state.wire135;
    state.wire135 = state.wire160 ^ state.wire135;
    state.wire85 = state.wire135 ^ state.wire85;
    state.wire85 = state.wire85 | state.wire31;
    state.wire85 = state.wire72 ^ state.wire85;
    // Updates wire58 by XOR. The two masks taken right after it use the new wire58, and wire85 and
    // wire72 are reassigned there only after their old contents were consumed in building wire58.
    state.wire58 = state.wire85 ^ state.wire58;
    state.wire85 = state.wire42 & ~state.wire58;
    state.wire72 = state.wire26 & ~state.wire58;
    state.wire135 = state.wire39 | state.wire147;
    state.wire135 = state.wire91 ^ state.wire135;
    // With the next statement this gives wire147 & wire39. Per bit: wire147=1, wire39=1 gives 1 &
    // ~1 = 0, then 1 ^ 0 = 1; wire147=1, wire39=0 gives 1, then 1 ^ 1 = 0. wire91's previous
    // content was already read just above, before being replaced here.
    state.wire91 = state.wire147 & ~state.wire39;
    state.wire91 = state.wire147 ^ state.wire91;
    state.wire150 = state.wire91 & ~state.wire63;
    state.wire150 = state.wire89 ^ state.wire150;
    state.wire138 = state.wire150 ^ state.wire138;
    state.wire138 = state.wire138 | state.wire31;
    state.wire138 = state.wire120 ^ state.wire138;
    // wire60 takes its new value. The block below combines wire6, wire60, wire14 and wire38 into
    // many terms parked in wires whose earlier values were already used, and several of them are
    // combined with wire30 once that wire is updated further on.
    state.wire60 = state.wire138 ^ state.wire60;
    state.wire138 = state.wire6 & state.wire60;
    state.wire120 = state.wire6 & ~state.wire60;
    state.wire120 = state.wire120 & state.wire14;
    state.wire120 = state.wire60 ^ state.wire120;
    state.wire111 = state.wire60 ^ state.wire111;
    state.wire150 = state.wire60 & ~state.wire38;
    // wire89 and wire150 both receive wire6 & wire150 here. The copy in wire89 survives because
    // the following statements keep rewriting wire150, and wire89 is later combined with wire30
    // and wire22.
    state.wire89 = state.wire6 & state.wire150;
    state.wire150 = state.wire6 & state.wire150;
    state.wire150 = state.wire60 ^ state.wire150;
    state.wire161 = state.wire150 ^ state.wire161;
    state.wire150 = state.wire150 & ~state.wire14;
    state.wire150 = state.wire60 ^ state.wire150;
    state.wire141 = state.wire38 & ~state.wire60;
    state.wire155 = state.wire6 & state.wire141;
    state.wire155 = state.wire141 ^ state.wire155;
    state.wire155 = state.wire155 & ~state.wire14;
    state.wire141 = state.wire6 & state.wire141;
    state.wire141 = state.wire14 & ~state.wire141;
    state.wire141 = state.wire111 ^ state.wire141;
    // wire111 was folded with wire60 above and is now replaced by wire38 | wire60, later by wire38
    // & wire60. Each version is consumed before the next assignment replaces it, and the last one
    // stays live until it is masked with wire30 and wire22 further on.
    state.wire111 = state.wire38 | state.wire60;
    state.wire106 = state.wire6 & ~state.wire111;
    state.wire138 = state.wire111 ^ state.wire138;
    state.wire138 = state.wire14 & ~state.wire138;
    state.wire132 = state.wire111 & ~state.wire60;
    state.wire132 = state.wire6 & ~state.wire132;
    state.wire132 = state.wire111 ^ state.wire132;
    state.wire111 = state.wire38 & state.wire60;
    state.wire97 = state.wire111 ^ state.wire6;
    state.wire97 = state.wire14 | state.wire97;
    // Reduces to wire60 & ~wire38, since wire111 holds wire38 & wire60. Per bit, wire60=1 and
    // wire38=0 gives 1 & ~0 = 1, while wire60=1 and wire38=1 gives 1 & ~1 = 0.
    state.wire108 = state.wire60 & ~state.wire111;
    state.wire110 = state.wire6 & ~state.wire108;
    state.wire66 = state.wire110 & state.wire14;
    state.wire110 = state.wire14 | state.wire110;
    state.wire110 = state.wire159 ^ state.wire110;
    state.wire108 = state.wire6 & ~state.wire108;
    state.wire108 = state.wire111 ^ state.wire108;
    state.wire97 = state.wire108 ^ state.wire97;
    state.wire92 = state.wire111 ^ state.wire92;
    state.wire92 = state.wire14 & state.wire92;
    state.wire92 = state.wire159 ^ state.wire92;
    // wire159's old value has already been read into wire110 and wire92 above, so it can be
    // repurposed as wire38 ^ wire60 and then XOR-ed with wire6.
    state.wire159 = state.wire38 ^ state.wire60;
    state.wire136 = state.wire6 & ~state.wire159;
    state.wire136 = state.wire111 ^ state.wire136;
    state.wire138 = state.wire136 ^ state.wire138;
    state.wire159 = state.wire159 ^ state.wire6;
    state.wire66 = state.wire159 ^ state.wire66;
    state.wire157 = state.wire91 ^ state.wire157;
    state.wire157 = state.wire47 | state.wire157;
    state.wire157 = state.wire109 ^ state.wire157;
    state.wire157 = state.wire157 & ~state.wire31;
    state.wire157 = state.wire145 ^ state.wire157;
    // wire10 absorbs the wire157 chain by XOR; its new value is next read much further down, where
    // terms built from wire2 and wire34 are masked with it.
    state.wire10 = state.wire157 ^ state.wire10;
    state.wire147 = state.wire55 & ~state.wire147;
    state.wire147 = state.wire39 | state.wire147;
    state.wire147 = state.wire154 ^ state.wire147;
    state.wire154 = state.wire63 & ~state.wire147;
    state.wire154 = state.wire160 ^ state.wire154;
    state.wire64 = state.wire154 ^ state.wire64;
    state.wire147 = state.wire147 & ~state.wire63;
    state.wire147 = state.wire135 ^ state.wire147;
    state.wire70 = state.wire147 ^ state.wire70;
    state.wire70 = state.wire70 & ~state.wire31;
    state.wire70 = state.wire64 ^ state.wire70;
    // wire8 is updated, and the group that follows stores identical masks in several wires:
    // wire64, wire154 and wire157 all get wire8 & wire32, while wire70 and wire145 get wire8 &
    // ~wire32. Each copy is later changed along a different path. wire32 ^ (wire8 & ~wire32) in
    // wire160 equals wire8 | wire32, because the two operands never share a set bit.
    state.wire8 = state.wire70 ^ state.wire8;
    state.wire70 = state.wire8 & ~state.wire32;
    state.wire64 = state.wire8 & state.wire32;
    state.wire147 = state.wire64 & ~state.wire24;
    state.wire135 = state.wire64 & ~state.wire24;
    state.wire154 = state.wire8 & state.wire32;
    state.wire160 = state.wire8 & ~state.wire32;
    state.wire160 = state.wire32 ^ state.wire160;
    state.wire157 = state.wire8 & state.wire32;
    state.wire145 = state.wire8 & ~state.wire32;
    // wire9 is read here with its entry value; it is replaced only much later, when wire135 is
    // XOR-ed into it.
    state.wire109 = state.wire9 & ~state.wire1;
    state.wire126 = state.wire109 ^ state.wire126;
    state.wire126 = state.wire126 & ~state.wire63;
    state.wire126 = state.wire121 ^ state.wire126;
    state.wire151 = state.wire126 ^ state.wire151;
    // wire30 takes its new value. From here wire0, wire30 and wire54 feed a dense block of terms,
    // and several of the wire6/wire60 terms built above are ORed or AND-NOT-ed with wire30 and
    // finished with an XOR.
    state.wire30 = state.wire151 ^ state.wire30;
    state.wire89 = state.wire30 | state.wire89;
    state.wire89 = state.wire120 ^ state.wire89;
    state.wire132 = state.wire30 | state.wire132;
    state.wire132 = state.wire108 ^ state.wire132;
    state.wire155 = state.wire30 | state.wire155;
    state.wire155 = state.wire97 ^ state.wire155;
    state.wire143 = state.wire30 ^ state.wire143;
    // wire97 holds wire0 | wire30, so the next statement's wire97 & ~wire30 reduces to wire0 &
    // ~wire30. Per bit, wire0=1 and wire30=0 gives 1; wire0=1 and wire30=1 gives 0.
    state.wire97 = state.wire0 | state.wire30;
    state.wire108 = state.wire97 & ~state.wire30;
    state.wire120 = state.wire54 & ~state.wire108;
    state.wire120 = state.wire0 ^ state.wire120;
    state.wire151 = state.wire54 & ~state.wire97;
    state.wire151 = state.wire97 ^ state.wire151;
    state.wire126 = state.wire54 & ~state.wire97;
    state.wire121 = state.wire0 & state.wire30;
    state.wire91 = state.wire54 & state.wire121;
    state.wire91 = state.wire0 ^ state.wire91;
    state.wire159 = state.wire54 & state.wire121;
    state.wire136 = state.wire54 & state.wire121;
    state.wire136 = state.wire30 ^ state.wire136;
    // wire81 holds wire0 & ~wire30 just long enough for wire126, wire119, wire77, wire87, wire96
    // and wire163 to take terms from it. wire81 is overwritten with wire54 & wire81 only after all
    // those reads; moving that assignment earlier would change every one of them.
    state.wire81 = state.wire0 & ~state.wire30;
    state.wire126 = state.wire81 ^ state.wire126;
    state.wire119 = state.wire54 & state.wire81;
    state.wire77 = state.wire81 ^ state.wire54;
    state.wire87 = state.wire54 & state.wire81;
    state.wire87 = state.wire30 ^ state.wire87;
    state.wire96 = state.wire54 & state.wire81;
    state.wire163 = state.wire54 & state.wire81;
    state.wire163 = state.wire121 ^ state.wire163;
    state.wire81 = state.wire54 & state.wire81;
    state.wire111 = state.wire111 & ~state.wire30;
    state.wire111 = state.wire106 ^ state.wire111;
    state.wire106 = state.wire54 & state.wire30;
    state.wire106 = state.wire121 ^ state.wire106;
    // wire164 first gets wire30 & ~wire0, which is folded into wire119 before wire164 is narrowed
    // by wire54; it is then XOR-ed with wire0 ^ wire30 a few statements below.
    state.wire164 = state.wire30 & ~state.wire0;
    state.wire119 = state.wire164 ^ state.wire119;
    state.wire164 = state.wire54 & state.wire164;
    state.wire138 = state.wire30 | state.wire138;
    state.wire138 = state.wire141 ^ state.wire138;
    state.wire141 = state.wire54 & state.wire30;
    state.wire141 = state.wire0 ^ state.wire141;
    state.wire161 = state.wire161 & ~state.wire30;
    state.wire161 = state.wire92 ^ state.wire161;
    state.wire110 = state.wire110 & ~state.wire30;
    state.wire110 = state.wire66 ^ state.wire110;
    // wire66's previous value was consumed into wire110 just above, so it is reused for wire0 ^
    // wire30 and then replaced by wire0 ^ (wire54 & ~(wire0 ^ wire30)).
    state.wire66 = state.wire0 ^ state.wire30;
    state.wire92 = state.wire54 & ~state.wire66;
    state.wire164 = state.wire66 ^ state.wire164;
    state.wire96 = state.wire66 ^ state.wire96;
    state.wire66 = state.wire54 & ~state.wire66;
    state.wire66 = state.wire0 ^ state.wire66;
    state.wire150 = state.wire150 & ~state.wire30;
    state.wire150 = state.wire83 ^ state.wire150;
    // wire109 still holds wire9 & ~wire1 from above. It is folded through wire67, wire122 and
    // wire95, kept only where wire33 is set and the term is clear, and finished into wire40. The
    // wire33 read here is its entry value, since wire33 is rewritten only later.
    state.wire67 = state.wire109 ^ state.wire67;
    state.wire122 = state.wire67 ^ state.wire122;
    state.wire95 = state.wire122 ^ state.wire95;
    state.wire95 = state.wire33 & ~state.wire95;
    state.wire95 = state.wire13 ^ state.wire95;
    state.wire40 = state.wire95 ^ state.wire40;
    // Two masks are each stored twice: wire95 and wire13 as wire24 & ~wire40, and wire122 and
    // wire67 as wire40 | wire24, so each copy can later be XOR-ed with a different wire2-based
    // term.
    state.wire95 = state.wire24 & ~state.wire40;
    state.wire13 = state.wire24 & ~state.wire40;
    state.wire122 = state.wire40 | state.wire24;
    state.wire67 = state.wire40 | state.wire24;
    // Together with the next statement this gives wire17 & ~wire1: per bit, wire17=1, wire1=0
    // gives (1|0) ^ 0 = 1, and wire1=1 gives 1 ^ 1 = 0. wire17 is read here with its entry value.
    state.wire109 = state.wire17 | state.wire1;
    state.wire109 = state.wire1 ^ state.wire109;
    state.wire109 = state.wire109 & state.wire25;
    state.wire109 = state.wire156 ^ state.wire109;
    state.wire90 = state.wire109 ^ state.wire90;
    state.wire90 = state.wire33 & ~state.wire90;
    state.wire90 = state.wire148 ^ state.wire90;
    state.wire12 = state.wire90 ^ state.wire12;
    // Reads wire2 as it stood on entry. wire2 is rewritten later in the method, so uses of wire2
    // before that update and uses after it see different values.
    state.wire104 = state.wire104 & ~state.wire2;
    state.wire104 = state.wire139 ^ state.wire104;
    state.wire80 = state.wire104 ^ state.wire80;
    state.wire80 = state.wire56 | state.wire80;
    state.wire80 = state.wire124 ^ state.wire80;
    // wire37 changes here. The statements that follow mostly take wire37 & wireN or wire37 &
    // ~wireN, XOR in a companion wire and then apply wire61 or wire130, reading each wireN before
    // replacing it. wire61 and wire130 are used here with their entry values.
    state.wire37 = state.wire80 ^ state.wire37;
    state.wire68 = state.wire37 & state.wire68;
    state.wire68 = state.wire18 ^ state.wire68;
    state.wire68 = state.wire68 | state.wire61;
    state.wire18 = state.wire37 & state.wire75;
    state.wire18 = state.wire65 ^ state.wire18;
    state.wire18 = state.wire130 | state.wire18;
    state.wire140 = state.wire37 & state.wire140;
    state.wire140 = state.wire94 ^ state.wire140;
    state.wire78 = state.wire37 & ~state.wire78;
    state.wire78 = state.wire128 ^ state.wire78;
    state.wire74 = state.wire37 & state.wire74;
    state.wire74 = state.wire76 ^ state.wire74;
    state.wire74 = state.wire74 | state.wire61;
    state.wire76 = state.wire37 & ~state.wire118;
    state.wire76 = state.wire79 ^ state.wire76;
    state.wire18 = state.wire76 ^ state.wire18;
    state.wire75 = state.wire37 & state.wire75;
    state.wire75 = state.wire144 ^ state.wire75;
    state.wire75 = state.wire130 | state.wire75;
    state.wire125 = state.wire37 & state.wire125;
    state.wire125 = state.wire71 ^ state.wire125;
    state.wire125 = state.wire125 & ~state.wire61;
    state.wire84 = state.wire37 & ~state.wire84;
    state.wire84 = state.wire69 ^ state.wire84;
    state.wire68 = state.wire84 ^ state.wire68;
    // wire16 is updated and wire68 is reused as wire32 & wire16. From here the block works over
    // wire8, wire16, wire32, wire24 and wire0 and stores the mixed terms in wires whose earlier
    // values were already consumed.
    state.wire16 = state.wire68 ^ state.wire16;
    state.wire68 = state.wire32 & state.wire16;
    state.wire157 = state.wire68 ^ state.wire157;
    state.wire157 = state.wire24 | state.wire157;
    state.wire84 = state.wire32 & ~state.wire68;
    state.wire84 = state.wire8 & ~state.wire84;
    state.wire84 = state.wire68 ^ state.wire84;
    state.wire69 = state.wire8 & state.wire68;
    state.wire71 = state.wire8 & state.wire16;
    state.wire144 = state.wire71 & ~state.wire24;
    state.wire144 = state.wire160 ^ state.wire144;
    state.wire71 = state.wire24 | state.wire71;
    // wire76's old value was last read when wire18 was finished above, so it is reused for (wire32
    // & ~wire16) ^ wire8.
    state.wire76 = state.wire32 & ~state.wire16;
    state.wire76 = state.wire76 ^ state.wire8;
    state.wire135 = state.wire76 ^ state.wire135;
    state.wire135 = state.wire135 & ~state.wire0;
    state.wire79 = state.wire16 & ~state.wire32;
    state.wire128 = state.wire8 & state.wire79;
    state.wire128 = state.wire68 ^ state.wire128;
    state.wire128 = state.wire24 | state.wire128;
    state.wire128 = state.wire84 ^ state.wire128;
    state.wire154 = state.wire79 ^ state.wire154;
    state.wire84 = state.wire154 & ~state.wire24;
    state.wire84 = state.wire70 ^ state.wire84;
    state.wire84 = state.wire84 & ~state.wire0;
    state.wire84 = state.wire144 ^ state.wire84;
    state.wire154 = state.wire24 & ~state.wire154;
    state.wire154 = state.wire70 ^ state.wire154;
    state.wire154 = state.wire0 | state.wire154;
    state.wire144 = state.wire79 & ~state.wire0;
    state.wire79 = state.wire79 | state.wire24;
    state.wire68 = state.wire16 | state.wire32;
    state.wire94 = state.wire68 ^ state.wire8;
    state.wire157 = state.wire94 ^ state.wire157;
    // wire68 holds wire16 | wire32, so this reduces to wire16 & ~wire32. Per bit, wire16=1 and
    // wire32=0 gives 1, while wire32=1 gives 0 whatever wire16 is.
    state.wire94 = state.wire68 & ~state.wire32;
    state.wire145 = state.wire94 ^ state.wire145;
    state.wire65 = state.wire145 | state.wire24;
    state.wire65 = state.wire64 ^ state.wire65;
    state.wire65 = state.wire65 & ~state.wire0;
    state.wire145 = state.wire145 | state.wire24;
    state.wire145 = state.wire76 ^ state.wire145;
    state.wire154 = state.wire145 ^ state.wire154;
    state.wire145 = state.wire8 & ~state.wire68;
    state.wire145 = state.wire68 ^ state.wire145;
    state.wire145 = state.wire24 & ~state.wire145;
    state.wire145 = state.wire160 ^ state.wire145;
    state.wire144 = state.wire145 ^ state.wire144;
    // wire145 is repurposed as wire16 ^ wire32 and then XOR-ed into wire71, wire147 and wire69,
    // each of which carries a different partial term from above.
    state.wire145 = state.wire16 ^ state.wire32;
    state.wire160 = state.wire8 & state.wire145;
    state.wire160 = state.wire94 ^ state.wire160;
    state.wire79 = state.wire160 ^ state.wire79;
    state.wire79 = state.wire79 & ~state.wire0;
    state.wire79 = state.wire128 ^ state.wire79;
    state.wire71 = state.wire145 ^ state.wire71;
    state.wire135 = state.wire71 ^ state.wire135;
    state.wire147 = state.wire145 ^ state.wire147;
    state.wire147 = state.wire0 | state.wire147;
    state.wire147 = state.wire157 ^ state.wire147;
    state.wire69 = state.wire145 ^ state.wire69;
    state.wire69 = state.wire24 & state.wire69;
    state.wire69 = state.wire70 ^ state.wire69;
    state.wire65 = state.wire69 ^ state.wire65;
    state.wire115 = state.wire37 & state.wire115;
    state.wire115 = state.wire131 ^ state.wire115;
    state.wire75 = state.wire115 ^ state.wire75;
    state.wire118 = state.wire37 & ~state.wire118;
    state.wire118 = state.wire133 ^ state.wire118;
    state.wire118 = state.wire118 | state.wire130;
    state.wire107 = state.wire37 & ~state.wire107;
    state.wire107 = state.wire114 ^ state.wire107;
    state.wire107 = state.wire107 & ~state.wire61;
    state.wire107 = state.wire78 ^ state.wire107;
    // wire22 is updated. The four groups of statements below each gate one of the wire30-based
    // terms built earlier with wire22 and fold the result into wire29, wire33, wire51 and wire55.
    state.wire22 = state.wire107 ^ state.wire22;
    state.wire111 = state.wire22 & ~state.wire111;
    state.wire111 = state.wire110 ^ state.wire111;
    state.wire29 = state.wire111 ^ state.wire29;
    state.wire89 = state.wire89 & state.wire22;
    state.wire89 = state.wire150 ^ state.wire89;
    // wire33 takes its new value here, so the earlier reads of wire33 saw its entry value while
    // the masks built with wire41 further down see this one.
    state.wire33 = state.wire89 ^ state.wire33;
    state.wire132 = state.wire22 & ~state.wire132;
    state.wire132 = state.wire138 ^ state.wire132;
    state.wire51 = state.wire132 ^ state.wire51;
    state.wire161 = state.wire22 & ~state.wire161;
    state.wire161 = state.wire155 ^ state.wire161;
    state.wire55 = state.wire161 ^ state.wire55;
    state.wire117 = state.wire37 & ~state.wire117;
    state.wire117 = state.wire142 ^ state.wire117;
    // wire117's value is absorbed into wire118 first, and only then is wire117 reused as scratch
    // for wire59 & wire118 combined with wire75, which is folded into wire62.
    state.wire118 = state.wire117 ^ state.wire118;
    state.wire117 = state.wire59 & state.wire118;
    state.wire117 = state.wire75 ^ state.wire117;
    // wire62 is updated. Most statements up to the wire52 block gate the wire0/wire30/wire54 terms
    // built earlier with wire62, often also with wire38 and wire46, and finish them into wire11,
    // wire31, wire9, wire27, wire41 and wire61.
    state.wire62 = state.wire117 ^ state.wire62;
    state.wire117 = state.wire163 & ~state.wire62;
    state.wire117 = state.wire66 ^ state.wire117;
    state.wire117 = state.wire38 & ~state.wire117;
    state.wire66 = state.wire120 & ~state.wire62;
    state.wire66 = state.wire136 ^ state.wire66;
    state.wire97 = state.wire97 & ~state.wire62;
    state.wire97 = state.wire91 ^ state.wire97;
    state.wire97 = state.wire38 & ~state.wire97;
    state.wire87 = state.wire87 & ~state.wire62;
    state.wire87 = state.wire120 ^ state.wire87;
    state.wire91 = state.wire62 & ~state.wire119;
    state.wire91 = state.wire121 ^ state.wire91;
    state.wire151 = state.wire151 & ~state.wire62;
    state.wire151 = state.wire30 ^ state.wire151;
    state.wire97 = state.wire151 ^ state.wire97;
    state.wire97 = state.wire46 | state.wire97;
    state.wire151 = state.wire120 & ~state.wire62;
    state.wire151 = state.wire163 ^ state.wire151;
    state.wire151 = state.wire38 & state.wire151;
    state.wire141 = state.wire62 | state.wire141;
    state.wire141 = state.wire77 ^ state.wire141;
    state.wire151 = state.wire141 ^ state.wire151;
    state.wire97 = state.wire151 ^ state.wire97;
    state.wire11 = state.wire97 ^ state.wire11;
    state.wire65 = state.wire65 & ~state.wire62;
    state.wire65 = state.wire154 ^ state.wire65;
    // wire31 is updated and expanded into pairwise combinations with wire55: OR in wire65, AND in
    // wire151, XOR in wire136, and AND-NOT both ways. wire97 = (wire31 | wire55) & ~wire55 equals
    // wire31 & ~wire55 like wire77, and wire141 = wire55 & ~(wire55 & wire31) equals wire55 &
    // ~wire31 like wire142.
    state.wire31 = state.wire65 ^ state.wire31;
    state.wire65 = state.wire31 | state.wire55;
    state.wire97 = state.wire65 & ~state.wire55;
    state.wire151 = state.wire55 & state.wire31;
    state.wire141 = state.wire55 & ~state.wire151;
    state.wire77 = state.wire31 & ~state.wire55;
    state.wire136 = state.wire31 ^ state.wire55;
    state.wire142 = state.wire55 & ~state.wire31;
    state.wire96 = state.wire96 & ~state.wire62;
    state.wire96 = state.wire108 ^ state.wire96;
    state.wire108 = state.wire62 | state.wire164;
    state.wire108 = state.wire126 ^ state.wire108;
    state.wire108 = state.wire38 & ~state.wire108;
    state.wire108 = state.wire87 ^ state.wire108;
    state.wire84 = state.wire62 | state.wire84;
    state.wire84 = state.wire135 ^ state.wire84;
    state.wire84 = state.wire84 ^ state.wire130;
    state.wire135 = state.wire62 & ~state.wire0;
    state.wire135 = state.wire163 ^ state.wire135;
    state.wire135 = state.wire38 & state.wire135;
    state.wire135 = state.wire91 ^ state.wire135;
    state.wire135 = state.wire46 | state.wire135;
    state.wire135 = state.wire108 ^ state.wire135;
    state.wire9 = state.wire135 ^ state.wire9;
    state.wire159 = state.wire159 & ~state.wire62;
    state.wire159 = state.wire81 ^ state.wire159;
    state.wire159 = state.wire38 & ~state.wire159;
    state.wire159 = state.wire66 ^ state.wire159;
    state.wire106 = state.wire62 | state.wire106;
    state.wire106 = state.wire119 ^ state.wire106;
    state.wire117 = state.wire106 ^ state.wire117;
    state.wire79 = state.wire62 & ~state.wire79;
    state.wire79 = state.wire154 ^ state.wire79;
    state.wire27 = state.wire79 ^ state.wire27;
    state.wire79 = state.wire0 & ~state.wire62;
    state.wire79 = state.wire143 ^ state.wire79;
    state.wire79 = state.wire38 & ~state.wire79;
    state.wire144 = state.wire144 & ~state.wire62;
    state.wire144 = state.wire147 ^ state.wire144;
    state.wire41 = state.wire144 ^ state.wire41;
    // Seven wires receive wire33 & wire41 or wire33 & ~wire41. wire106 then becomes wire41 |
    // wire33: per bit, wire41=1 gives 1 ^ 0 = 1, and wire41=0 gives 0 ^ wire33. Nothing below
    // writes wire144, wire147, wire143, wire154, wire119 or wire66 again, so these are the values
    // they hold when the method returns.
    state.wire144 = state.wire33 & state.wire41;
    state.wire147 = state.wire33 & state.wire41;
    state.wire143 = state.wire33 & ~state.wire41;
    state.wire154 = state.wire33 & state.wire41;
    state.wire106 = state.wire33 & ~state.wire41;
    state.wire106 = state.wire41 ^ state.wire106;
    state.wire119 = state.wire33 & state.wire41;
    state.wire66 = state.wire33 & state.wire41;
    state.wire120 = state.wire62 | state.wire120;
    state.wire120 = state.wire92 ^ state.wire120;
    state.wire79 = state.wire120 ^ state.wire79;
    state.wire79 = state.wire79 & ~state.wire46;
    state.wire79 = state.wire159 ^ state.wire79;
    // wire61 takes its new value; earlier masks with wire61 used its entry value. wire79 is then
    // set to wire61 ^ wire31 and narrowed only once more, by clearing the bits set in wire23,
    // which leaves its value on return.
    state.wire61 = state.wire79 ^ state.wire61;
    state.wire79 = state.wire61 ^ state.wire31;
    state.wire121 = state.wire62 | state.wire121;
    state.wire121 = state.wire164 ^ state.wire121;
    state.wire121 = state.wire38 & ~state.wire121;
    state.wire121 = state.wire96 ^ state.wire121;
    state.wire121 = state.wire46 | state.wire121;
    state.wire121 = state.wire117 ^ state.wire121;
    // wire121 ends this chain as a sum of wire117 and wire46-gated terms with wire59 XOR-ed in.
    // This version gates the wire43 terms much further down, while earlier reads of wire121 saw
    // older versions.
    state.wire121 = state.wire121 ^ state.wire59;
    state.wire118 = state.wire118 | state.wire59;
    state.wire118 = state.wire75 ^ state.wire118;
    // wire52 is updated and combined with wire28, wire36 and wire44 into terms that are gated by
    // wire6 and then by wire60, and summed into wire3, wire5, wire23 and wire17. wire60 here is
    // the value set earlier in this method, wire6 still its entry value.
    state.wire52 = state.wire118 ^ state.wire52;
    state.wire118 = state.wire28 | state.wire52;
    state.wire118 = state.wire36 & ~state.wire118;
    state.wire118 = state.wire52 ^ state.wire118;
    state.wire75 = state.wire52 & ~state.wire28;
    state.wire117 = state.wire52 & ~state.wire75;
    state.wire96 = state.wire44 | state.wire117;
    state.wire164 = state.wire36 & state.wire75;
    state.wire164 = state.wire75 ^ state.wire164;
    state.wire152 = state.wire75 ^ state.wire152;
    state.wire152 = state.wire152 & ~state.wire44;
    state.wire152 = state.wire123 ^ state.wire152;
    state.wire152 = state.wire6 & state.wire152;
    state.wire159 = state.wire36 & state.wire75;
    state.wire129 = state.wire75 ^ state.wire129;
    state.wire152 = state.wire129 ^ state.wire152;
    state.wire152 = state.wire152 & ~state.wire60;
    state.wire129 = state.wire36 & ~state.wire52;
    state.wire102 = state.wire52 ^ state.wire102;
    state.wire102 = state.wire102 & ~state.wire44;
    state.wire102 = state.wire52 ^ state.wire102;
    state.wire102 = state.wire6 & state.wire102;
    state.wire102 = state.wire118 ^ state.wire102;
    state.wire102 = state.wire60 | state.wire102;
    state.wire118 = state.wire52 & ~state.wire44;
    state.wire118 = state.wire164 ^ state.wire118;
    state.wire118 = state.wire6 & state.wire118;
    state.wire118 = state.wire112 ^ state.wire118;
    state.wire118 = state.wire60 | state.wire118;
    // wire112's previous content was read into wire118 just above, so it is reused for wire28 &
    // ~wire52 and later rebuilt from wire36, wire28 and wire44.
    state.wire112 = state.wire28 & ~state.wire52;
    state.wire120 = state.wire36 & ~state.wire112;
    state.wire120 = state.wire52 ^ state.wire120;
    state.wire120 = state.wire44 | state.wire120;
    state.wire120 = state.wire159 ^ state.wire120;
    state.wire120 = state.wire6 & state.wire120;
    state.wire159 = state.wire36 & ~state.wire112;
    state.wire159 = state.wire159 & ~state.wire44;
    state.wire92 = state.wire112 & ~state.wire44;
    state.wire112 = state.wire36 & state.wire112;
    state.wire112 = state.wire28 ^ state.wire112;
    state.wire112 = state.wire112 & state.wire44;
    state.wire112 = state.wire6 & ~state.wire112;
    state.wire81 = state.wire28 & state.wire52;
    state.wire135 = state.wire36 & state.wire81;
    state.wire135 = state.wire52 ^ state.wire135;
    state.wire135 = state.wire135 & ~state.wire44;
    state.wire135 = state.wire164 ^ state.wire135;
    state.wire135 = state.wire6 & ~state.wire135;
    state.wire81 = state.wire81 ^ state.wire36;
    state.wire81 = state.wire81 & state.wire44;
    state.wire81 = state.wire123 ^ state.wire81;
    state.wire81 = state.wire6 & state.wire81;
    state.wire123 = state.wire28 ^ state.wire52;
    state.wire164 = state.wire36 & ~state.wire123;
    state.wire164 = state.wire117 ^ state.wire164;
    state.wire96 = state.wire164 ^ state.wire96;
    state.wire81 = state.wire96 ^ state.wire81;
    state.wire96 = state.wire123 ^ state.wire36;
    state.wire164 = state.wire96 ^ state.wire44;
    state.wire112 = state.wire164 ^ state.wire112;
    state.wire102 = state.wire112 ^ state.wire102;
    // wire3 is updated. wire106 is narrowed by it right away and wire102 becomes wire3 & wire33;
    // neither wire is written again below.
    state.wire3 = state.wire102 ^ state.wire3;
    state.wire106 = state.wire106 & ~state.wire3;
    state.wire102 = state.wire3 & state.wire33;
    state.wire129 = state.wire123 ^ state.wire129;
    state.wire159 = state.wire129 ^ state.wire159;
    state.wire135 = state.wire159 ^ state.wire135;
    state.wire118 = state.wire135 ^ state.wire118;
    // wire5 is updated and paired with wire51: XOR in wire118, OR in wire135, AND in wire112, and
    // AND-NOT both ways. wire159 = (wire5 | wire51) & ~wire51 reduces to wire5 & ~wire51, the same
    // as wire129, and wire164 = wire51 & ~(wire51 & wire5) reduces to wire51 & ~wire5.
    state.wire5 = state.wire118 ^ state.wire5;
    state.wire118 = state.wire5 ^ state.wire51;
    state.wire135 = state.wire5 | state.wire51;
    state.wire159 = state.wire135 & ~state.wire51;
    state.wire129 = state.wire5 & ~state.wire51;
    state.wire112 = state.wire51 & state.wire5;
    state.wire164 = state.wire51 & ~state.wire112;
    state.wire117 = state.wire36 & state.wire123;
    state.wire117 = state.wire75 ^ state.wire117;
    state.wire92 = state.wire117 ^ state.wire92;
    state.wire117 = state.wire6 & state.wire92;
    state.wire117 = state.wire92 ^ state.wire117;
    state.wire117 = state.wire60 | state.wire117;
    state.wire117 = state.wire81 ^ state.wire117;
    // wire23 is updated and immediately clears bits of wire79; every later mask with wire23 also
    // sees this new value.
    state.wire23 = state.wire117 ^ state.wire23;
    state.wire79 = state.wire79 & ~state.wire23;
    state.wire117 = state.wire36 & ~state.wire123;
    state.wire117 = state.wire123 ^ state.wire117;
    state.wire117 = state.wire44 | state.wire117;
    state.wire117 = state.wire96 ^ state.wire117;
    state.wire120 = state.wire117 ^ state.wire120;
    state.wire152 = state.wire120 ^ state.wire152;
    // wire17 absorbs the wire152 chain; the value read near the start of the method was its entry
    // value.
    state.wire17 = state.wire152 ^ state.wire17;
    state.wire127 = state.wire37 & ~state.wire127;
    state.wire127 = state.wire82 ^ state.wire127;
    state.wire125 = state.wire127 ^ state.wire125;
    // wire4 is updated; the long block that follows mixes wire4 with wire26, wire42, wire58 and
    // wire12. wire153 holds wire26 & wire4 through most of that block and is switched to wire4 |
    // wire26 only after the last read of the AND form.
    state.wire4 = state.wire125 ^ state.wire4;
    state.wire149 = state.wire4 | state.wire149;
    state.wire149 = state.wire153 ^ state.wire149;
    state.wire149 = state.wire12 & ~state.wire149;
    state.wire153 = state.wire26 & state.wire4;
    // Reduces to wire4 & ~wire26: per bit, wire4=1 and wire26=0 gives 1 & ~0 = 1, while wire4=1
    // and wire26=1 gives 1 & ~1 = 0.
    state.wire125 = state.wire4 & ~state.wire153;
    state.wire127 = state.wire42 | state.wire125;
    state.wire127 = state.wire153 ^ state.wire127;
    state.wire82 = state.wire58 | state.wire127;
    state.wire152 = state.wire58 | state.wire125;
    state.wire73 = state.wire125 ^ state.wire73;
    state.wire125 = state.wire125 ^ state.wire42;
    state.wire120 = state.wire42 | state.wire153;
    state.wire120 = state.wire4 ^ state.wire120;
    state.wire99 = state.wire153 ^ state.wire99;
    state.wire99 = state.wire58 | state.wire99;
    state.wire99 = state.wire120 ^ state.wire99;
    // Together with the next statement this gives wire42 & ~wire153. The OR is taken again because
    // wire120 no longer holds the earlier copy of wire42 | wire153 by this point.
    state.wire120 = state.wire42 | state.wire153;
    state.wire120 = state.wire153 ^ state.wire120;
    state.wire120 = state.wire58 | state.wire120;
    state.wire117 = state.wire42 | state.wire153;
    state.wire96 = state.wire101 & state.wire4;
    state.wire96 = state.wire158 ^ state.wire96;
    state.wire96 = state.wire12 & ~state.wire96;
    state.wire123 = state.wire4 & ~state.wire42;
    state.wire81 = state.wire58 | state.wire123;
    state.wire81 = state.wire125 ^ state.wire81;
    state.wire101 = state.wire101 & ~state.wire4;
    state.wire101 = state.wire137 ^ state.wire101;
    state.wire149 = state.wire101 ^ state.wire149;
    state.wire158 = state.wire4 | state.wire158;
    state.wire158 = state.wire116 ^ state.wire158;
    state.wire116 = state.wire26 & ~state.wire4;
    state.wire103 = state.wire4 | state.wire103;
    state.wire103 = state.wire146 ^ state.wire103;
    state.wire96 = state.wire103 ^ state.wire96;
    state.wire134 = state.wire134 & state.wire4;
    state.wire134 = state.wire137 ^ state.wire134;
    state.wire137 = state.wire26 ^ state.wire4;
    state.wire117 = state.wire137 ^ state.wire117;
    state.wire117 = state.wire117 & ~state.wire58;
    state.wire103 = state.wire137 & ~state.wire42;
    state.wire101 = state.wire42 | state.wire137;
    state.wire101 = state.wire116 ^ state.wire101;
    state.wire72 = state.wire101 ^ state.wire72;
    state.wire101 = state.wire137 & ~state.wire42;
    state.wire101 = state.wire26 ^ state.wire101;
    state.wire98 = state.wire98 & ~state.wire4;
    state.wire98 = state.wire146 ^ state.wire98;
    state.wire98 = state.wire12 & state.wire98;
    state.wire98 = state.wire158 ^ state.wire98;
    state.wire158 = state.wire58 & ~state.wire98;
    state.wire158 = state.wire149 ^ state.wire158;
    // wire63 is updated from the wire98 term. The masks with wire63 near the start of the method
    // used its entry value, while those taken after wire39 changes use this one.
    state.wire63 = state.wire158 ^ state.wire63;
    state.wire98 = state.wire98 & ~state.wire58;
    state.wire98 = state.wire149 ^ state.wire98;
    // wire53 is updated and paired with wire29: wire98, wire149 and wire158 all start as wire53 |
    // wire29, and wire158 is reduced by XOR with wire29 to wire53 & ~wire29. Per bit, wire53=1 and
    // wire29=0 gives 1 ^ 0 = 1; wire29=1 gives 1 ^ 1 = 0.
    state.wire53 = state.wire98 ^ state.wire53;
    state.wire98 = state.wire53 | state.wire29;
    state.wire149 = state.wire53 | state.wire29;
    state.wire158 = state.wire53 | state.wire29;
    state.wire158 = state.wire29 ^ state.wire158;
    state.wire146 = state.wire29 ^ state.wire53;
    state.wire100 = state.wire100 & ~state.wire4;
    state.wire100 = state.wire162 ^ state.wire100;
    state.wire100 = state.wire12 & state.wire100;
    state.wire100 = state.wire134 ^ state.wire100;
    state.wire134 = state.wire58 | state.wire100;
    state.wire134 = state.wire96 ^ state.wire134;
    // wire35 is updated and paired with wire3, with wire11 gating several pairs. wire162 = wire3 &
    // ~(wire3 & ~wire35) reduces to wire3 & wire35, the same as wire116.
    state.wire35 = state.wire134 ^ state.wire35;
    state.wire134 = state.wire3 & ~state.wire35;
    state.wire162 = state.wire3 & ~state.wire134;
    state.wire116 = state.wire35 & state.wire3;
    state.wire125 = state.wire35 & ~state.wire3;
    state.wire92 = state.wire3 | state.wire125;
    state.wire75 = state.wire125 & state.wire11;
    state.wire108 = state.wire125 & state.wire11;
    state.wire91 = state.wire35 ^ state.wire3;
    state.wire163 = state.wire35 | state.wire3;
    state.wire87 = state.wire11 & ~state.wire163;
    state.wire126 = state.wire11 & ~state.wire163;
    state.wire161 = state.wire163 & state.wire11;
    // wire100 is reused many times below: it is folded into wire49, rebuilt from wire4, wire42 and
    // wire137 for wire120, then rebuilt again for wire96, wire155 and wire82. Each new assignment
    // comes only after the previous value's last consumer.
    state.wire100 = state.wire100 & state.wire58;
    state.wire100 = state.wire96 ^ state.wire100;
    state.wire49 = state.wire100 ^ state.wire49;
    state.wire100 = state.wire4 & ~state.wire42;
    state.wire100 = state.wire137 ^ state.wire100;
    state.wire120 = state.wire100 ^ state.wire120;
    state.wire100 = state.wire4 & ~state.wire26;
    state.wire96 = state.wire100 & ~state.wire42;
    state.wire96 = state.wire153 ^ state.wire96;
    state.wire155 = state.wire100 & ~state.wire42;
    state.wire155 = state.wire100 ^ state.wire155;
    state.wire117 = state.wire155 ^ state.wire117;
    state.wire100 = state.wire100 & ~state.wire42;
    state.wire100 = state.wire137 ^ state.wire100;
    state.wire82 = state.wire100 ^ state.wire82;
    state.wire100 = state.wire4 & ~state.wire42;
    state.wire100 = state.wire153 ^ state.wire100;
    state.wire100 = state.wire100 & ~state.wire58;
    state.wire153 = state.wire4 | state.wire26;
    state.wire100 = state.wire153 ^ state.wire100;
    state.wire137 = state.wire153 & ~state.wire42;
    state.wire137 = state.wire153 ^ state.wire137;
    state.wire137 = state.wire58 & state.wire137;
    state.wire137 = state.wire123 ^ state.wire137;
    state.wire123 = state.wire42 | state.wire153;
    state.wire123 = state.wire153 ^ state.wire123;
    state.wire155 = state.wire58 | state.wire123;
    state.wire155 = state.wire127 ^ state.wire155;
    state.wire152 = state.wire123 ^ state.wire152;
    state.wire127 = state.wire123 & state.wire58;
    state.wire132 = state.wire153 & ~state.wire4;
    state.wire85 = state.wire132 ^ state.wire85;
    state.wire127 = state.wire132 ^ state.wire127;
    state.wire132 = state.wire58 | state.wire132;
    state.wire132 = state.wire123 ^ state.wire132;
    state.wire103 = state.wire153 ^ state.wire103;
    state.wire103 = state.wire58 | state.wire103;
    state.wire103 = state.wire73 ^ state.wire103;
    // wire93's old value is read with wire37 before being rebuilt; the result reaches wire2
    // through wire74, and wire2's new value drives the block that follows.
    state.wire93 = state.wire37 & ~state.wire93;
    state.wire93 = state.wire88 ^ state.wire93;
    state.wire74 = state.wire93 ^ state.wire74;
    // wire2 is updated, and the block that follows mixes it with wire24, wire40 and wire32,
    // storing the masks in wires whose prior values were already consumed.
    state.wire2 = state.wire74 ^ state.wire2;
    state.wire74 = state.wire26 & ~state.wire2;
    state.wire74 = state.wire2 ^ state.wire74;
    state.wire93 = state.wire2 & ~state.wire40;
    state.wire88 = state.wire2 ^ state.wire40;
    state.wire73 = state.wire2 & ~state.wire24;
    state.wire153 = state.wire73 & ~state.wire40;
    state.wire122 = state.wire73 ^ state.wire122;
    state.wire122 = state.wire32 & ~state.wire122;
    state.wire73 = state.wire2 & ~state.wire10;
    state.wire123 = state.wire40 | state.wire2;
    state.wire138 = state.wire24 & state.wire2;
    state.wire89 = state.wire138 & ~state.wire40;
    state.wire153 = state.wire138 ^ state.wire153;
    state.wire153 = state.wire32 | state.wire153;
    state.wire123 = state.wire138 ^ state.wire123;
    state.wire123 = state.wire123 ^ state.wire32;
    // Reduces to wire2 & ~wire24, since wire138 holds wire24 & wire2; the same mask was held in
    // wire73 a few statements above before wire73 was reused.
    state.wire150 = state.wire2 & ~state.wire138;
    state.wire111 = state.wire40 | state.wire150;
    state.wire110 = state.wire111 & ~state.wire32;
    state.wire111 = state.wire111 | state.wire32;
    state.wire93 = state.wire150 ^ state.wire93;
    state.wire107 = state.wire138 & ~state.wire32;
    state.wire78 = state.wire2 & ~state.wire32;
    state.wire114 = state.wire24 & ~state.wire2;
    state.wire115 = state.wire114 & ~state.wire40;
    state.wire131 = state.wire114 & ~state.wire40;
    state.wire131 = state.wire2 ^ state.wire131;
    state.wire131 = state.wire32 & state.wire131;
    state.wire131 = state.wire150 ^ state.wire131;
    state.wire95 = state.wire114 ^ state.wire95;
    state.wire95 = state.wire95 & ~state.wire32;
    state.wire114 = state.wire24 | state.wire2;
    state.wire115 = state.wire114 ^ state.wire115;
    state.wire78 = state.wire115 ^ state.wire78;
    state.wire115 = state.wire40 | state.wire114;
    state.wire115 = state.wire138 ^ state.wire115;
    state.wire115 = state.wire115 | state.wire32;
    state.wire115 = state.wire114 ^ state.wire115;
    state.wire114 = state.wire40 | state.wire114;
    state.wire122 = state.wire114 ^ state.wire122;
    state.wire107 = state.wire114 ^ state.wire107;
    state.wire114 = state.wire114 | state.wire32;
    state.wire138 = state.wire2 & ~state.wire40;
    state.wire69 = state.wire138 & ~state.wire32;
    state.wire69 = state.wire88 ^ state.wire69;
    state.wire88 = state.wire24 ^ state.wire2;
    state.wire70 = state.wire40 | state.wire88;
    state.wire70 = state.wire70 | state.wire32;
    state.wire145 = state.wire40 | state.wire88;
    state.wire145 = state.wire2 ^ state.wire145;
    state.wire70 = state.wire145 ^ state.wire70;
    state.wire13 = state.wire88 ^ state.wire13;
    state.wire114 = state.wire13 ^ state.wire114;
    state.wire13 = state.wire88 & ~state.wire40;
    state.wire13 = state.wire32 & state.wire13;
    state.wire13 = state.wire138 ^ state.wire13;
    state.wire67 = state.wire88 ^ state.wire67;
    state.wire95 = state.wire67 ^ state.wire95;
    state.wire89 = state.wire88 ^ state.wire89;
    state.wire153 = state.wire89 ^ state.wire153;
    state.wire88 = state.wire88 ^ state.wire40;
    state.wire110 = state.wire88 ^ state.wire110;
    // Unlike the gates above, this one keeps wire113 only where wire37 is clear. wire130 is then
    // read with its entry value before being replaced by (wire113 & ~wire130) ^ wire140.
    state.wire113 = state.wire113 & ~state.wire37;
    state.wire113 = state.wire133 ^ state.wire113;
    state.wire130 = state.wire113 & ~state.wire130;
    state.wire130 = state.wire140 ^ state.wire130;
    state.wire140 = state.wire59 & state.wire130;
    state.wire140 = state.wire18 ^ state.wire140;
    // wire34 is updated. The block that follows mixes it with wire2, wire26 and wire10, gating
    // terms with wire86, wire105 and wire50, and wire133 = (wire34 | wire2) & ~wire2 reduces to
    // wire34 & ~wire2.
    state.wire34 = state.wire140 ^ state.wire34;
    state.wire103 = state.wire34 | state.wire103;
    state.wire103 = state.wire85 ^ state.wire103;
    state.wire132 = state.wire132 & ~state.wire34;
    state.wire132 = state.wire127 ^ state.wire132;
    state.wire132 = state.wire50 & ~state.wire132;
    state.wire127 = state.wire26 & state.wire34;
    state.wire85 = state.wire127 & ~state.wire10;
    state.wire140 = state.wire34 | state.wire2;
    state.wire113 = state.wire140 | state.wire10;
    state.wire133 = state.wire140 & ~state.wire2;
    state.wire88 = state.wire26 & ~state.wire133;
    state.wire89 = state.wire26 & ~state.wire133;
    state.wire133 = state.wire26 & ~state.wire133;
    state.wire133 = state.wire2 ^ state.wire133;
    state.wire133 = state.wire133 & ~state.wire10;
    state.wire67 = state.wire26 & ~state.wire140;
    state.wire67 = state.wire10 | state.wire67;
    state.wire138 = state.wire2 & state.wire34;
    state.wire89 = state.wire138 ^ state.wire89;
    state.wire145 = state.wire89 & ~state.wire10;
    state.wire157 = state.wire2 & ~state.wire138;
    state.wire71 = state.wire26 & state.wire138;
    state.wire71 = state.wire138 ^ state.wire71;
    state.wire113 = state.wire71 ^ state.wire113;
    state.wire152 = state.wire152 & ~state.wire34;
    state.wire152 = state.wire81 ^ state.wire152;
    state.wire152 = state.wire50 & ~state.wire152;
    state.wire152 = state.wire103 ^ state.wire152;
    // wire47 is updated; earlier masks used its entry value. wire65 still holds wire31 | wire55
    // from above when it is ANDed with the new wire47 next.
    state.wire47 = state.wire152 ^ state.wire47;
    state.wire152 = state.wire47 & state.wire65;
    state.wire101 = state.wire101 & ~state.wire34;
    state.wire101 = state.wire137 ^ state.wire101;
    state.wire101 = state.wire50 & ~state.wire101;
    state.wire137 = state.wire34 & ~state.wire2;
    state.wire103 = state.wire26 & state.wire137;
    state.wire103 = state.wire138 ^ state.wire103;
    state.wire85 = state.wire103 ^ state.wire85;
    state.wire85 = state.wire86 & state.wire85;
    state.wire85 = state.wire113 ^ state.wire85;
    state.wire85 = state.wire85 & ~state.wire105;
    state.wire103 = state.wire86 & state.wire103;
    state.wire113 = state.wire26 & state.wire137;
    state.wire113 = state.wire140 ^ state.wire113;
    state.wire113 = state.wire113 | state.wire10;
    state.wire113 = state.wire74 ^ state.wire113;
    state.wire113 = state.wire86 & ~state.wire113;
    state.wire96 = state.wire34 | state.wire96;
    state.wire96 = state.wire120 ^ state.wire96;
    state.wire101 = state.wire96 ^ state.wire101;
    // wire21 absorbs wire101, which is then reused as wire5 ^ wire21; wire96 and wire101 both
    // receive wire29 & ~(wire5 ^ wire21). wire120 = wire5 ^ (wire21 & ~wire5) equals wire5 |
    // wire21.
    state.wire21 = state.wire101 ^ state.wire21;
    state.wire101 = state.wire5 ^ state.wire21;
    state.wire96 = state.wire29 & ~state.wire101;
    state.wire101 = state.wire29 & ~state.wire101;
    state.wire120 = state.wire21 & ~state.wire5;
    state.wire120 = state.wire5 ^ state.wire120;
    state.wire74 = state.wire26 & ~state.wire34;
    state.wire74 = state.wire138 ^ state.wire74;
    state.wire145 = state.wire74 ^ state.wire145;
    state.wire145 = state.wire86 & ~state.wire145;
    state.wire74 = state.wire26 & ~state.wire34;
    state.wire74 = state.wire2 ^ state.wire74;
    state.wire74 = state.wire74 & ~state.wire10;
    state.wire74 = state.wire89 ^ state.wire74;
    state.wire74 = state.wire86 & state.wire74;
    state.wire89 = state.wire2 & ~state.wire34;
    state.wire138 = state.wire26 & state.wire89;
    state.wire138 = state.wire34 ^ state.wire138;
    state.wire138 = state.wire138 | state.wire10;
    state.wire140 = state.wire89 ^ state.wire26;
    state.wire81 = state.wire10 & state.wire140;
    state.wire81 = state.wire127 ^ state.wire81;
    state.wire81 = state.wire86 & state.wire81;
    state.wire127 = state.wire140 & ~state.wire10;
    state.wire73 = state.wire140 ^ state.wire73;
    state.wire74 = state.wire73 ^ state.wire74;
    state.wire74 = state.wire74 & ~state.wire105;
    state.wire89 = state.wire26 & state.wire89;
    state.wire138 = state.wire89 ^ state.wire138;
    state.wire138 = state.wire86 & state.wire138;
    state.wire89 = state.wire34 ^ state.wire2;
    state.wire73 = state.wire26 & ~state.wire89;
    state.wire73 = state.wire137 ^ state.wire73;
    state.wire73 = state.wire10 & state.wire73;
    state.wire73 = state.wire71 ^ state.wire73;
    state.wire73 = state.wire86 & ~state.wire73;
    state.wire127 = state.wire89 ^ state.wire127;
    state.wire81 = state.wire127 ^ state.wire81;
    state.wire81 = state.wire81 | state.wire105;
    state.wire127 = state.wire89 ^ state.wire10;
    state.wire145 = state.wire127 ^ state.wire145;
    state.wire74 = state.wire145 ^ state.wire74;
    // wire39 is updated, and the section down to the wire43 block expands it against wire31,
    // wire61, wire47, wire55, wire63 and the wire31/wire55 pair terms. wire128 = wire61 ^ (wire61
    // & ~wire39) reduces to wire61 & wire39.
    state.wire39 = state.wire74 ^ state.wire39;
    state.wire74 = state.wire39 | state.wire31;
    state.wire74 = state.wire74 & ~state.wire47;
    state.wire145 = state.wire31 & ~state.wire39;
    state.wire152 = state.wire145 ^ state.wire152;
    state.wire152 = state.wire63 & ~state.wire152;
    state.wire145 = state.wire39 | state.wire31;
    state.wire145 = state.wire65 ^ state.wire145;
    state.wire127 = state.wire145 & state.wire47;
    state.wire145 = state.wire145 & state.wire47;
    state.wire71 = state.wire39 | state.wire31;
    state.wire71 = state.wire151 ^ state.wire71;
    state.wire137 = state.wire47 & ~state.wire71;
    state.wire136 = state.wire39 | state.wire136;
    state.wire136 = state.wire31 ^ state.wire136;
    state.wire128 = state.wire61 & ~state.wire39;
    state.wire128 = state.wire61 ^ state.wire128;
    state.wire160 = state.wire128 & ~state.wire31;
    state.wire94 = state.wire128 & ~state.wire23;
    state.wire68 = state.wire65 & ~state.wire39;
    state.wire68 = state.wire97 ^ state.wire68;
    state.wire145 = state.wire68 ^ state.wire145;
    state.wire145 = state.wire63 & ~state.wire145;
    state.wire68 = state.wire39 | state.wire61;
    state.wire68 = state.wire61 ^ state.wire68;
    state.wire76 = state.wire68 & state.wire31;
    state.wire68 = state.wire68 & state.wire31;
    state.wire64 = state.wire39 | state.wire141;
    state.wire80 = state.wire47 | state.wire64;
    state.wire80 = state.wire71 ^ state.wire80;
    state.wire152 = state.wire80 ^ state.wire152;
    state.wire127 = state.wire64 ^ state.wire127;
    state.wire127 = state.wire63 & ~state.wire127;
    state.wire141 = state.wire39 | state.wire141;
    state.wire141 = state.wire65 ^ state.wire141;
    state.wire137 = state.wire141 ^ state.wire137;
    state.wire64 = state.wire31 & ~state.wire39;
    state.wire64 = state.wire142 ^ state.wire64;
    state.wire64 = state.wire64 & ~state.wire47;
    state.wire64 = state.wire141 ^ state.wire64;
    state.wire64 = state.wire63 & state.wire64;
    state.wire80 = state.wire77 & ~state.wire39;
    state.wire80 = state.wire55 ^ state.wire80;
    state.wire74 = state.wire80 ^ state.wire74;
    state.wire145 = state.wire74 ^ state.wire145;
    state.wire74 = state.wire77 & ~state.wire39;
    state.wire71 = state.wire39 | state.wire61;
    state.wire71 = state.wire31 & ~state.wire71;
    state.wire71 = state.wire23 | state.wire71;
    state.wire124 = state.wire39 | state.wire65;
    state.wire56 = state.wire39 | state.wire97;
    state.wire56 = state.wire151 ^ state.wire56;
    state.wire56 = state.wire47 & ~state.wire56;
    state.wire56 = state.wire124 ^ state.wire56;
    state.wire64 = state.wire56 ^ state.wire64;
    state.wire65 = state.wire65 ^ state.wire39;
    state.wire65 = state.wire65 & state.wire47;
    state.wire56 = state.wire39 | state.wire97;
    state.wire56 = state.wire97 ^ state.wire56;
    state.wire65 = state.wire56 ^ state.wire65;
    state.wire65 = state.wire63 & state.wire65;
    state.wire124 = state.wire56 & ~state.wire47;
    state.wire124 = state.wire141 ^ state.wire124;
    state.wire127 = state.wire124 ^ state.wire127;
    state.wire77 = state.wire77 & ~state.wire39;
    state.wire77 = state.wire151 ^ state.wire77;
    state.wire151 = state.wire47 & ~state.wire77;
    state.wire151 = state.wire136 ^ state.wire151;
    state.wire136 = state.wire39 | state.wire55;
    state.wire136 = state.wire47 & ~state.wire136;
    state.wire136 = state.wire80 ^ state.wire136;
    state.wire65 = state.wire136 ^ state.wire65;
    state.wire136 = state.wire39 | state.wire61;
    state.wire80 = state.wire47 & ~state.wire39;
    state.wire80 = state.wire74 ^ state.wire80;
    state.wire80 = state.wire63 & ~state.wire80;
    state.wire80 = state.wire151 ^ state.wire80;
    state.wire151 = state.wire61 ^ state.wire39;
    state.wire160 = state.wire151 ^ state.wire160;
    state.wire160 = state.wire23 | state.wire160;
    state.wire97 = state.wire97 ^ state.wire39;
    state.wire97 = state.wire97 & state.wire47;
    state.wire97 = state.wire56 ^ state.wire97;
    state.wire97 = state.wire63 & ~state.wire97;
    state.wire97 = state.wire137 ^ state.wire97;
    state.wire137 = state.wire142 ^ state.wire39;
    state.wire137 = state.wire47 & ~state.wire137;
    state.wire137 = state.wire77 ^ state.wire137;
    state.wire137 = state.wire63 & state.wire137;
    state.wire142 = state.wire142 & ~state.wire39;
    state.wire142 = state.wire31 ^ state.wire142;
    state.wire142 = state.wire47 & ~state.wire142;
    state.wire137 = state.wire142 ^ state.wire137;
    state.wire142 = state.wire61 & ~state.wire39;
    state.wire142 = state.wire31 | state.wire142;
    state.wire142 = state.wire151 ^ state.wire142;
    state.wire142 = state.wire23 | state.wire142;
    state.wire88 = state.wire89 ^ state.wire88;
    state.wire67 = state.wire88 ^ state.wire67;
    state.wire113 = state.wire67 ^ state.wire113;
    state.wire67 = state.wire10 & state.wire89;
    state.wire67 = state.wire140 ^ state.wire67;
    state.wire138 = state.wire67 ^ state.wire138;
    state.wire81 = state.wire138 ^ state.wire81;
    // wire43 is updated. The block that follows gates terms with wire121, wire35 and wire27 and
    // finishes them into wire46, wire6 and wire20, with wire86 XOR-ed into wire135.
    state.wire43 = state.wire81 ^ state.wire43;
    state.wire81 = state.wire135 & ~state.wire43;
    state.wire138 = state.wire135 & ~state.wire43;
    state.wire138 = state.wire159 ^ state.wire138;
    state.wire67 = state.wire121 & state.wire138;
    state.wire140 = state.wire112 & ~state.wire43;
    state.wire140 = state.wire121 & state.wire140;
    state.wire88 = state.wire129 & ~state.wire43;
    state.wire88 = state.wire164 ^ state.wire88;
    state.wire88 = state.wire35 & ~state.wire88;
    state.wire77 = state.wire43 | state.wire5;
    state.wire77 = state.wire51 ^ state.wire77;
    state.wire77 = state.wire121 & state.wire77;
    state.wire56 = state.wire5 & ~state.wire43;
    state.wire56 = state.wire51 ^ state.wire56;
    state.wire74 = state.wire5 & ~state.wire43;
    state.wire74 = state.wire135 ^ state.wire74;
    state.wire74 = state.wire121 & state.wire74;
    state.wire124 = state.wire5 & ~state.wire43;
    state.wire124 = state.wire159 ^ state.wire124;
    state.wire74 = state.wire124 ^ state.wire74;
    state.wire74 = state.wire35 & ~state.wire74;
    state.wire124 = state.wire43 | state.wire112;
    state.wire141 = state.wire121 & ~state.wire124;
    state.wire104 = state.wire129 ^ state.wire43;
    state.wire140 = state.wire104 ^ state.wire140;
    state.wire104 = state.wire135 & ~state.wire43;
    state.wire104 = state.wire5 ^ state.wire104;
    state.wire104 = state.wire104 | state.wire121;
    state.wire104 = state.wire56 ^ state.wire104;
    state.wire139 = state.wire118 ^ state.wire43;
    state.wire139 = state.wire121 & state.wire139;
    state.wire139 = state.wire81 ^ state.wire139;
    state.wire139 = state.wire35 & ~state.wire139;
    state.wire139 = state.wire104 ^ state.wire139;
    state.wire104 = state.wire43 | state.wire118;
    state.wire104 = state.wire121 & state.wire104;
    state.wire104 = state.wire138 ^ state.wire104;
    state.wire88 = state.wire104 ^ state.wire88;
    state.wire104 = state.wire5 & ~state.wire43;
    state.wire104 = state.wire118 ^ state.wire104;
    state.wire104 = state.wire121 & ~state.wire104;
    state.wire129 = state.wire129 & ~state.wire43;
    state.wire129 = state.wire135 ^ state.wire129;
    state.wire135 = state.wire43 | state.wire5;
    state.wire135 = state.wire112 ^ state.wire135;
    state.wire135 = state.wire135 | state.wire121;
    state.wire135 = state.wire124 ^ state.wire135;
    state.wire135 = state.wire35 & state.wire135;
    state.wire135 = state.wire140 ^ state.wire135;
    state.wire135 = state.wire27 & ~state.wire135;
    state.wire159 = state.wire43 | state.wire159;
    state.wire159 = state.wire112 ^ state.wire159;
    state.wire67 = state.wire159 ^ state.wire67;
    state.wire159 = state.wire164 ^ state.wire43;
    state.wire140 = state.wire121 & state.wire159;
    state.wire140 = state.wire56 ^ state.wire140;
    state.wire56 = state.wire159 ^ state.wire121;
    state.wire74 = state.wire56 ^ state.wire74;
    state.wire135 = state.wire74 ^ state.wire135;
    // Nothing below writes wire135 again, so this sum with wire86 is the value it holds when the
    // method returns.
    state.wire135 = state.wire135 ^ state.wire86;
    state.wire159 = state.wire121 & ~state.wire159;
    state.wire159 = state.wire129 ^ state.wire159;
    state.wire159 = state.wire35 & state.wire159;
    state.wire159 = state.wire164 ^ state.wire159;
    state.wire159 = state.wire27 & ~state.wire159;
    state.wire164 = state.wire5 & ~state.wire43;
    state.wire164 = state.wire5 ^ state.wire164;
    state.wire104 = state.wire164 ^ state.wire104;
    state.wire104 = state.wire35 & ~state.wire104;
    state.wire104 = state.wire67 ^ state.wire104;
    state.wire159 = state.wire104 ^ state.wire159;
    state.wire46 = state.wire159 ^ state.wire46;
    state.wire159 = state.wire43 | state.wire51;
    state.wire159 = state.wire112 ^ state.wire159;
    state.wire77 = state.wire159 ^ state.wire77;
    state.wire77 = state.wire35 & ~state.wire77;
    state.wire77 = state.wire140 ^ state.wire77;
    state.wire77 = state.wire77 & state.wire27;
    state.wire77 = state.wire139 ^ state.wire77;
    // wire6 is updated only here, so every wire6 gate earlier in the method used its entry value;
    // wire77 is reused as wire43 | wire5 right after its value is absorbed.
    state.wire6 = state.wire77 ^ state.wire6;
    state.wire77 = state.wire43 | state.wire5;
    state.wire141 = state.wire77 ^ state.wire141;
    state.wire118 = state.wire118 & ~state.wire43;
    state.wire118 = state.wire35 & state.wire118;
    state.wire118 = state.wire141 ^ state.wire118;
    state.wire118 = state.wire27 & state.wire118;
    state.wire118 = state.wire88 ^ state.wire118;
    state.wire20 = state.wire118 ^ state.wire20;
    state.wire89 = state.wire26 & state.wire89;
    state.wire89 = state.wire157 ^ state.wire89;
    state.wire103 = state.wire89 ^ state.wire103;
    state.wire103 = state.wire105 | state.wire103;
    state.wire103 = state.wire113 ^ state.wire103;
    state.wire45 = state.wire103 ^ state.wire45;
    // The closing statements pair the new wire45 with wire29 and wire53. wire113 = wire29 ^
    // (wire53 | wire45 | wire29) reduces to (wire53 | wire45) & ~wire29, and wire89 = wire45 ^
    // (wire53 | wire45) reduces to wire53 & ~wire45; per bit, wire53=1 and wire45=0 gives 1 ^ 0 =
    // 1.
    state.wire103 = state.wire45 | state.wire29;
    state.wire113 = state.wire53 | state.wire103;
    state.wire113 = state.wire29 ^ state.wire113;
    state.wire89 = state.wire53 | state.wire45;
    state.wire89 = state.wire45 ^ state.wire89;
    state.wire157 = state.wire45 & ~state.wire53;
  }
}
