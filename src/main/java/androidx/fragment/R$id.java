/*
 * Groups static integer id constants; the fields aren't final, so code can reassign them.
 */
package androidx.fragment;

public final class R$id {
    public static int fragment_container_view_tag = 0x7f0a01a5;
    public static int special_effects_controller_view_tag = 0x7f0a03aa;
    public static int visible_removing_fragment_view_tag = 0x7f0a04c5;
    /**
     * The private constructor blocks instantiation, so these ids are only read statically.
     */
    private R$id() {
    }
}
