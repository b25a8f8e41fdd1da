package ads;

/**
 * The words the bitsliced circuit steps (BlockTransform) read and rewrite in place. Every field is
 * one word of 64 lanes; the steps use three sets of names: letters, wireN and wN.
 */
final class BitsliceState {
    long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, aA, aB, aC, aD, aE, aG,
            aH, aI, aJ, aK, aL, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag, ah,
            ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG,
            bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bg, bh, bi,
            bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, cb, cc, cd, ce, cf, cg, ch, ci,
            d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z;

    long wire0, wire1, wire2, wire3, wire4, wire5, wire6, wire8, wire9, wire10, wire11, wire12, wire13, wire14,
            wire16, wire17, wire18, wire20, wire21, wire22, wire23, wire24, wire25, wire26, wire27, wire28, wire29,
            wire30, wire31, wire32, wire33, wire34, wire35, wire36, wire37, wire38, wire39, wire40, wire41, wire42,
            wire43, wire44, wire45, wire46, wire47, wire49, wire50, wire51, wire52, wire53, wire54, wire55, wire56,
            wire58, wire59, wire60, wire61, wire62, wire63, wire64, wire65, wire66, wire67, wire68, wire69, wire70,
            wire71, wire72, wire73, wire74, wire75, wire76, wire77, wire78, wire79, wire80, wire81, wire82, wire83,
            wire84, wire85, wire86, wire87, wire88, wire89, wire90, wire91, wire92, wire93, wire94, wire95, wire96,
            wire97, wire98, wire99, wire100, wire101, wire102, wire103, wire104, wire105, wire106, wire107, wire108,
            wire109, wire110, wire111, wire112, wire113, wire114, wire115, wire116, wire117, wire118, wire119,
            wire120, wire121, wire122, wire123, wire124, wire125, wire126, wire127, wire128, wire129, wire130,
            wire131, wire132, wire133, wire134, wire135, wire136, wire137, wire138, wire139, wire140, wire141,
            wire142, wire143, wire144, wire145, wire146, wire147, wire148, wire149, wire150, wire151, wire152,
            wire153, wire154, wire155, wire156, wire157, wire158, wire159, wire160, wire161, wire162, wire163,
            wire164;

    long w0, w1, w2, w3, w4, w6, w7, w8, w9, w10, w11, w12, w13, w14, w15, w16, w17, w18, w19, w21, w22, w23, w24,
            w25, w26, w27, w29, w30, w31, w32, w33, w34, w35, w36, w37, w38, w39, w40, w41, w42, w43, w44, w45, w46,
            w47, w48, w50, w51, w52, w53, w54, w55, w56, w57, w58, w59, w60, w61, w62, w63, w64, w65, w66, w67, w68,
            w69, w70, w71, w72, w73, w74, w75, w76, w77, w78, w79, w80, w81, w82, w83, w85, w86, w87, w88, w89, w90,
            w91, w92, w93, w94, w95, w96, w97, w98, w99, w100, w101, w102, w103, w104, w105, w106, w107, w108, w109,
            w110, w111, w112, w113, w114, w115, w116, w117, w118, w119, w120, w121, w122, w124, w125, w126, w127,
            w128, w129, w130, w131, w132, w133, w134, w136, w137, w138, w139, w140, w141, w142, w143, w144, w145,
            w146, w147, w148, w149, w150, w151, w152, w153, w154, w155, w156, w157, w158, w159, w160, w161, w162,
            w163, w164, w165, w166, w167, w168, w169, w170, w171, w172, w173, w174, w175, w176, w177, w178, w179,
            w180, w181, w182, w183, w184, w185, w186, w187, w188;
}
