/*
 * Groups constant int resource identifiers by kind, one layout and several view ids, so the
 * package's code can refer to them by name.
 */
package com.tormerio.nativeads.base;

public final class ResourceIds {
    public static final class Layout {
        public static final int mopub_container_view = 2130968596;
    }

    public static final class Id {
        public static final int adjust_height = 2131427332;
        public static final int adjust_width = 2131427333;
        public static final int none = 2131427334;
        public static final int privacy_infomation_icon_image = 2131427402;
    }
}
