package d.d;

/**
 * Stand-in for the Pangle SDK's id resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class e_2 {
    public static int
    a, b, c, d, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, A, B, C, D, E, F, G,
    H, I, J, K, L, M, N, O, R, U, V, W, X, Y, Z, n0, o0, p0, q0, s0, t0, u0, v0, w0, x0, y0, z0, A0,
    B0, C0, D0, E0, F0, G0, H0, I0, J0, K0, L0, M0, N0, O0, P0, Q0, R0, S0, T0, U0, V0, W0, X0, Y0,
    Z0, a1, b1, c1, d1, e1, f1, j1, k1, l1, m1, n1, o1, p1, E1, F1, G1, H1, I1, J1, K1, L1, M1, N1,
    O1, P1, V1, W1, X1, Y1, a2, b2, c2, d2, e2, f2, g2, h2, i2, j2, k2, l2, m2, n2, o2, p2, q2, r2,
    s2, t2, u2, v2, w2, z2, A2, B2, C2, D2, E2, F2, G2, H2, I2, J2;
}
