package d.d;

/**
 * Stand-in for the Pangle SDK's drawable resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class d_2 {
    public static int
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, A, B, C, D, E, F,
    G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a0, b0, c0, d0, e0, f0, g0, h0, i0,
    j0, k0, l0, m0, n0, o0, p0, q0, r0, s0, t0, u0, v0, w0, x0, y0, z0, A0, B0, C0, D0, E0, F0, G0,
    H0, I0, J0, K0, L0, M0, N0, O0, P0, Q0, R0, S0, T0, U0, V0, W0, X0, Y0, Z0, a1, b1, c1, d1, e1,
    f1, g1, h1, i1, j1, k1, l1, m1, n1, o1;
}
