package d.d;

/**
 * Stand-in for the Pangle SDK's color resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class b_2 {
    public static int
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, A, B, C, D, E, F,
    G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a0;
}
