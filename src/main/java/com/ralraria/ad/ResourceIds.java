/*
 * Holds two groups of named int ids assigned once in static initializers: Ids with 41 entries and
 * Layouts with nine. NativeStyle maps its styles to three of the Layouts ids. The fields are blank
 * finals set in static blocks rather than at declaration, so they are not compile-time constants.
 * Other classes read them at run time and cannot use them as switch case labels.
 */
package com.ralraria.ad;

public final class ResourceIds {

    /**
     * All 41 values are distinct, so each id names exactly one entry. Names that differ only in
     * case, such as frameLayoutBigpic and frameLayoutbigpic, or linearLayout and linearlayout, are
     * separate fields with separate values.
     */
    public static final class Ids {
        public static final int action;
        public static final int action_text;
        public static final int ad_action;
        public static final int ad_choice;
        public static final int ad_icon;
        public static final int ad_subtitle;
        public static final int ad_title;
        public static final int adjust_height;
        public static final int adjust_width;
        public static final int ad_unit;
        public static final int auto;
        public static final int banner;
        public static final int choice;
        public static final int close_btn;
        public static final int content;
        public static final int dark;
        public static final int frameLayout;
        public static final int frameLayoutBigpic;
        public static final int frameLayoutbigpic;
        public static final int icon;
        public static final int icon_only;
        public static final int imageView;
        public static final int imageView2;
        public static final int light;
        public static final int linearLayout;
        public static final int linearlayout;
        public static final int mmadsdk_inline_video_mute_unmute_button;
        public static final int mmadsdk_inline_video_play_pause_button;
        public static final int mmadsdk_light_box_video_view;
        public static final int mmadsdk_vast_video_control_buttons;
        public static final int none;
        public static final int primary_view;
        public static final int rating;
        public static final int relativeLayout;
        public static final int relativeLayout2;
        public static final int relativeLayout3;
        public static final int root_view;
        public static final int standard;
        public static final int subtitle;
        public static final int title;
        public static final int wide;

        static {
            // Assignment order here need not follow declaration order. The compiler requires each
            // blank final to be assigned exactly once, so a new field needs its assignment added
            // here or the class will not compile.
            ad_unit = 2131427403;
            action = 2131427369;
            action_text = 2131427372;
            ad_action = 2131427406;
            ad_choice = 2131427405;
            ad_icon = 2131427404;
            ad_subtitle = 2131427407;
            ad_title = 2131427390;
            adjust_height = 2131427332;
            adjust_width = 2131427333;
            auto = 2131427338;
            banner = 2131427370;
            choice = 2131427361;
            close_btn = 2131427362;
            content = 2131427368;
            dark = 2131427339;
            frameLayout = 2131427376;
            frameLayoutBigpic = 2131427380;
            frameLayoutbigpic = 2131427378;
            icon = 2131427364;
            icon_only = 2131427335;
            imageView = 2131427371;
            imageView2 = 2131427374;
            light = 2131427340;
            linearLayout = 2131427379;
            linearlayout = 2131427373;
            mmadsdk_inline_video_mute_unmute_button = 2131427328;
            mmadsdk_inline_video_play_pause_button = 2131427329;
            mmadsdk_light_box_video_view = 2131427330;
            mmadsdk_vast_video_control_buttons = 2131427331;
            none = 2131427334;
            primary_view = 2131427360;
            rating = 2131427366;
            relativeLayout = 2131427363;
            relativeLayout2 = 2131427377;
            relativeLayout3 = 2131427375;
            root_view = 2131427358;
            standard = 2131427336;
            subtitle = 2131427367;
            title = 2131427365;
            wide = 2131427337;
        }
    }

    /**
     * Nine distinct layout ids. NativeStyle constants copy the last three when that enum
     * initializes, which first runs this class's static block.
     */
    public static final class Layouts {
        public static final int activity_ads_prompt_page;
        public static final int ads_prompt_page_effect_1;
        public static final int ads_prompt_page_effect_2;
        public static final int ads_prompt_page_effect_3;
        public static final int ads_prompt_page_effect_4;
        public static final int ads_prompt_page_effect_5;
        public static final int native_style_layout1;
        public static final int native_style_layout2;
        public static final int native_style_layout3;

        static {
            // The values are not contiguous: 2130968577 is absent between the prompt page and its
            // first effect, and a gap separates the effects from the native style layouts.
            activity_ads_prompt_page = 2130968576;
            ads_prompt_page_effect_1 = 2130968578;
            ads_prompt_page_effect_2 = 2130968579;
            ads_prompt_page_effect_3 = 2130968580;
            ads_prompt_page_effect_4 = 2130968581;
            ads_prompt_page_effect_5 = 2130968582;
            // NativeStyle1 to NativeStyle3 take these three in order, so changing one changes the
            // layout that getLayoutId returns for that style.
            native_style_layout1 = 2130968597;
            native_style_layout2 = 2130968598;
            native_style_layout3 = 2130968599;
        }
    }
}
