/*
 * Holds one fixed Android resource id as a public integer constant.
 */
package app.res;

public final class ResIds {

    // 指定资源Id
    public static final int resourceId = 2131886083;
}
