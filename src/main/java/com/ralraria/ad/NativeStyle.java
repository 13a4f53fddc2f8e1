/*
 * Maps three native ad styles to layout ids from ResourceIds.Layouts. parse reads a style from a
 * name, a numeric string or an Integer, and falls back to NativeStyle1 instead of returning null.
 */
package com.ralraria.ad;

public enum NativeStyle {

    NativeStyle1(ResourceIds.Layouts.native_style_layout1),
    NativeStyle2(ResourceIds.Layouts.native_style_layout2),
    NativeStyle3(ResourceIds.Layouts.native_style_layout3);

    private int layoutId;
    static private NativeStyle[] allValues = NativeStyle.values();

    static private NativeStyle valueAt(final int ordinal) {
        return allValues[ordinal];
    }

    NativeStyle(final int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Names match case-insensitively before numbers are read as ordinals, so "nativestyle2" or "1"
     * gives NativeStyle2. Null, unknown text, ordinals outside 0..2 and other types all give
     * NativeStyle1.
     */
    public static NativeStyle parse(final Object object) {
        NativeStyle nativeStyle = NativeStyle1;
        if (object == null) {
            return nativeStyle;
        } else if (object instanceof String) {
            String sourceString = (String) object;
            for (NativeStyle style : NativeStyle.values()) {
                if (sourceString.equalsIgnoreCase(style.name())) {
                    return style;
                }
            }
            try {
                int ordinal = Integer.parseInt(sourceString);
                return valueAt(ordinal);
            } catch (Exception e) {
                return nativeStyle;
            }
        } else if (object instanceof Integer) {
            Integer sourceInt = (Integer) object;
            try {
                // An in-range Integer replaces the default; an out-of-range one throws and the
                // default is kept.
                nativeStyle = valueAt(sourceInt);
            } catch (Exception e) {
                return nativeStyle;
            }
        }
        return nativeStyle;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

}
