package jp.co.velralio.hmp.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int camera_id = 2130968671;
        public static final int font = 2130968806;
        public static final int fontProviderAuthority = 2130968808;
        public static final int fontProviderCerts = 2130968809;
        public static final int fontProviderFetchStrategy = 2130968810;
        public static final int fontProviderFetchTimeout = 2130968811;
        public static final int fontProviderPackage = 2130968812;
        public static final int fontProviderQuery = 2130968813;
        public static final int fontStyle = 2130968814;
        public static final int fontWeight = 2130968816;
        public static final int show_fps = 2130969032;
        public static final int zxing_framing_rect_height = 2130969165;
        public static final int zxing_framing_rect_width = 2130969166;
        public static final int zxing_possible_result_points = 2130969167;
        public static final int zxing_preview_scaling_strategy = 2130969168;
        public static final int zxing_result_view = 2130969169;
        public static final int zxing_scanner_layout = 2130969170;
        public static final int zxing_use_texture_view = 2130969171;
        public static final int zxing_viewfinder_laser = 2130969172;
        public static final int zxing_viewfinder_mask = 2130969173;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099775;
        public static final int notification_icon_bg_color = 2131099776;
        public static final int notification_material_background_media_default_color = 2131099777;
        public static final int primary_text_default_material_dark = 2131099782;
        public static final int ripple_material_light = 2131099787;
        public static final int secondary_text_default_material_dark = 2131099791;
        public static final int secondary_text_default_material_light = 2131099792;
        public static final int zxing_custom_possible_result_points = 2131099814;
        public static final int zxing_custom_result_view = 2131099815;
        public static final int zxing_custom_viewfinder_laser = 2131099816;
        public static final int zxing_custom_viewfinder_mask = 2131099817;
        public static final int zxing_possible_result_points = 2131099818;
        public static final int zxing_result_view = 2131099819;
        public static final int zxing_status_text = 2131099820;
        public static final int zxing_transparent = 2131099821;
        public static final int zxing_viewfinder_laser = 2131099822;
        public static final int zxing_viewfinder_mask = 2131099823;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165274;
        public static final int compat_button_inset_vertical_material = 2131165275;
        public static final int compat_button_padding_horizontal_material = 2131165276;
        public static final int compat_button_padding_vertical_material = 2131165277;
        public static final int compat_control_corner_material = 2131165278;
        public static final int notification_action_icon_size = 2131165395;
        public static final int notification_action_text_size = 2131165396;
        public static final int notification_big_circle_margin = 2131165397;
        public static final int notification_content_margin_start = 2131165398;
        public static final int notification_large_icon_height = 2131165399;
        public static final int notification_large_icon_width = 2131165400;
        public static final int notification_main_column_padding_top = 2131165401;
        public static final int notification_media_narrow_margin = 2131165402;
        public static final int notification_right_icon_size = 2131165403;
        public static final int notification_right_side_padding_top = 2131165404;
        public static final int notification_small_icon_background_padding = 2131165405;
        public static final int notification_small_icon_size_as_large = 2131165406;
        public static final int notification_subtext_size = 2131165407;
        public static final int notification_top_pad = 2131165408;
        public static final int notification_top_pad_large_text = 2131165409;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231118;
        public static final int notification_bg = 2131231119;
        public static final int notification_bg_low = 2131231120;
        public static final int notification_bg_low_normal = 2131231121;
        public static final int notification_bg_low_pressed = 2131231122;
        public static final int notification_bg_normal = 2131231123;
        public static final int notification_bg_normal_pressed = 2131231124;
        public static final int notification_icon_background = 2131231125;
        public static final int notification_template_icon_bg = 2131231126;
        public static final int notification_template_icon_low_bg = 2131231127;
        public static final int notification_tile_bg = 2131231128;
        public static final int notify_panel_notification_icon_bg = 2131231129;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296264;
        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296275;
        public static final int action_text = 2131296281;
        public static final int actions = 2131296282;
        public static final int any = 2131296293;
        public static final int async = 2131296295;
        public static final int back = 2131296297;
        public static final int blocking = 2131296302;
        public static final int cancel_action = 2131296322;
        public static final int centerCrop = 2131296326;
        public static final int chronometer = 2131296338;
        public static final int end_padder = 2131296405;
        public static final int fitCenter = 2131296426;
        public static final int fitXY = 2131296427;
        public static final int forever = 2131296433;
        public static final int front = 2131296447;
        public static final int icon = 2131296467;
        public static final int icon_group = 2131296468;
        public static final int info = 2131296483;
        public static final int italic = 2131296490;
        public static final int line1 = 2131296514;
        public static final int line3 = 2131296515;
        public static final int media_actions = 2131296530;
        public static final int normal = 2131296564;
        public static final int notification_background = 2131296566;
        public static final int notification_main_column = 2131296567;
        public static final int notification_main_column_container = 2131296568;
        public static final int right_icon = 2131296630;
        public static final int right_side = 2131296634;
        public static final int status_bar_latest_event_content = 2131296723;
        public static final int text = 2131296735;
        public static final int text2 = 2131296737;
        public static final int time = 2131296748;
        public static final int title = 2131296750;
        public static final int zxing_back_button = 2131296812;
        public static final int zxing_barcode_scanner = 2131296813;
        public static final int zxing_barcode_surface = 2131296814;
        public static final int zxing_camera_closed = 2131296815;
        public static final int zxing_camera_error = 2131296816;
        public static final int zxing_decode = 2131296817;
        public static final int zxing_decode_failed = 2131296818;
        public static final int zxing_decode_succeeded = 2131296819;
        public static final int zxing_possible_result_points = 2131296820;
        public static final int zxing_preview_failed = 2131296821;
        public static final int zxing_prewiew_size_ready = 2131296822;
        public static final int zxing_status_view = 2131296823;
        public static final int zxing_viewfinder_view = 2131296824;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361806;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493116;
        public static final int notification_action_tombstone = 2131493117;
        public static final int notification_media_action = 2131493118;
        public static final int notification_media_cancel_action = 2131493119;
        public static final int notification_template_big_media = 2131493120;
        public static final int notification_template_big_media_custom = 2131493121;
        public static final int notification_template_big_media_narrow = 2131493122;
        public static final int notification_template_big_media_narrow_custom = 2131493123;
        public static final int notification_template_custom_big = 2131493124;
        public static final int notification_template_icon_group = 2131493125;
        public static final int notification_template_lines_media = 2131493126;
        public static final int notification_template_media = 2131493127;
        public static final int notification_template_media_custom = 2131493128;
        public static final int notification_template_part_chronometer = 2131493129;
        public static final int notification_template_part_time = 2131493130;
        public static final int zxing_barcode_scanner = 2131493163;
        public static final int zxing_capture = 2131493164;
    }

    public static final class raw {
        private raw() {}

        public static final int zxing_beep = 2131689474;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755423;
        public static final int zxing_app_name = 2131755477;
        public static final int zxing_button_ok = 2131755478;
        public static final int zxing_msg_camera_framework_bug = 2131755479;
        public static final int zxing_msg_default_status = 2131755480;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820838;
        public static final int TextAppearance_Compat_Notification_Info = 2131820839;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820840;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820841;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820842;
        public static final int TextAppearance_Compat_Notification_Media = 2131820843;
        public static final int TextAppearance_Compat_Notification_Time = 2131820844;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820845;
        public static final int TextAppearance_Compat_Notification_Title = 2131820846;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820847;
        public static final int Widget_Compat_NotificationActionContainer = 2131821013;
        public static final int Widget_Compat_NotificationActionText = 2131821014;
        public static final int zxing_CaptureTheme = 2131821062;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CameraBridgeViewBase = { 2130968671, 2130969032 };
        public static final int CameraBridgeViewBase_camera_id = 0;
        public static final int CameraBridgeViewBase_show_fps = 1;
        public static final int[] FontFamily = {
            2130968808, 2130968809, 2130968810, 2130968811, 
            2130968812, 2130968813
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 
            16844144, 2130968806, 2130968814, 2130968815, 
            2130968816, 2130969150
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] zxing_camera_preview = { 2130969165, 2130969166, 2130969168, 2130969171 };
        public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
        public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
        public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
        public static final int zxing_camera_preview_zxing_use_texture_view = 3;
        public static final int[] zxing_finder = { 2130969167, 2130969169, 2130969172, 2130969173 };
        public static final int zxing_finder_zxing_possible_result_points = 0;
        public static final int zxing_finder_zxing_result_view = 1;
        public static final int zxing_finder_zxing_viewfinder_laser = 2;
        public static final int zxing_finder_zxing_viewfinder_mask = 3;
        public static final int[] zxing_view = { 2130969170 };
        public static final int zxing_view_zxing_scanner_layout = 0;
    }
}
