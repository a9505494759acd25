package d.d;

/**
 * Stand-in for the Pangle SDK's layout resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class g_2 {
    public static int
    t, u, v, w, x, y, z, A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y,
    Z, a0, b0, l0, m0, n0, o0, p0, q0, r0, s0, u0, v0, z0, A0, B0, C0, D0, E0;
}
