package com.evririo.lockscreen.theme.DeepSea;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int disable_icon=0x7f050004;
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
        public static final int ga_debug=0x7f050002;
        public static final int sort_enabled=0x7f050003;
    }
    public static final class color {
        public static final int calllog_effect_color=0x7f090000;
        public static final int calllog_font_color=0x7f090001;
        public static final int clock_font_color=0x7f090002;
        public static final int hint_font_color=0x7f090003;
    }
    public static final class dimen {
        public static final int clock_font_size=0x7f080000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int contacts_background=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon_camera=0x7f020003;
        public static final int icon_label_background=0x7f020004;
        public static final int icon_label_background_1=0x7f020005;
        public static final int icon_messages=0x7f020006;
        public static final int icon_missed_calls=0x7f020007;
        public static final int icon_missed_calls_small=0x7f020008;
        public static final int icon_missed_sms=0x7f020009;
        public static final int icon_missed_sms_small=0x7f02000a;
        public static final int icon_phone=0x7f02000b;
        public static final int icon_recent=0x7f02000c;
        public static final int icon_recent_background=0x7f02000d;
        public static final int left_mute=0x7f02000e;
        public static final int left_unmute=0x7f02000f;
        public static final int left_vibrate=0x7f020010;
        public static final int lock=0x7f020011;
        public static final int lock_left=0x7f020012;
        public static final int lock_right=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int right_mute=0x7f020015;
        public static final int right_unmute=0x7f020016;
        public static final int right_vibrate=0x7f020017;
        public static final int ring=0x7f020018;
        public static final int ring_grey=0x7f020019;
        public static final int settings_unlocker=0x7f02001a;
        public static final int settings_unlocker_active=0x7f02001b;
        public static final int share_unlocker=0x7f02001c;
        public static final int share_unlocker_active=0x7f02001d;
        public static final int theme_icon=0x7f02001e;
    }
    public static final class integer {
        public static final int config_customization_env_refresh_time_unit=0x7f060001;
        public static final int ga_dispatchPeriod=0x7f060000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f04000a;
        public static final int app_ttile=0x7f04000c;
        public static final int calllog_font_name=0x7f04000f;
        public static final int calllog_text_effect=0x7f040012;
        public static final int clock_font_name=0x7f040010;
        public static final int config_customization_server_url_default_value=0x7f040006;
        public static final int config_customization_content_server_url_default_value=0x7f040007;
        public static final int config_customization_env_refresh_default_value=0x7f040009;
        public static final int config_customization_logo_url_default_value=0x7f040008;
        public static final int ga_trackingId=0x7f040000;
        public static final int go_to_gp_dialog_message=0x7f040014;
        public static final int go_to_gp_dialog_no=0x7f040016;
        public static final int go_to_gp_dialog_title=0x7f040013;
        public static final int go_to_gp_dialog_yes=0x7f040015;
        public static final int hint_font_name=0x7f040011;
        public static final int language_of_pack=0x7f040017;
        public static final int utm_campaign=0x7f040003;
        public static final int utm_content=0x7f040005;
        public static final int utm_term=0x7f040004;
        public static final int theme_icon=0x7f04000e;
        public static final int theme_name=0x7f04000d;
        public static final int title_activity_main=0x7f04000b;
        public static final int utm_medium=0x7f040002;
        public static final int utm_source=0x7f040001;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
