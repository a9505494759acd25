package d.d;

/**
 * Stand-in for the Pangle SDK's integer resource ids (not served here), read by
 * com.bytedance.sdk.openadsdk.component.interaction.R. The stand-in SDK ships no resources, so no
 * id is assigned.
 */
public class f_2 {
    public static int
    a;
}
