/*
 * Holds three public constant arrays of attribute ids, which callers read directly through the
 * static fields.
 */
package app.attrs;

// Styleable attribute id arrays.
public abstract class AttrIds {
    public static final int[] primaryAttrs = {
        2130968742,
        2130968743,
        2130968744,
        2130968745,
        2130968746,
        2130968747,
        2130968748,
        2130968749 };

    /**
     * Repeats the last two primaryAttrs values and shares its final value with themeAttrs.
     */
    public static final int[] tintAttrs = {
        2130968748,
        2130968749,
        2130968751
    };

    public static final int[] themeAttrs = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968740,
        2130968750,
        2130968751,
        2130968752,
        2130968952 };
}
