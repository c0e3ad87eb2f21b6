package com.elvodex.view.style.state;

public final class R {
    public static final class attr {
        public static final int drag_ratio = 2130772351;
        public static final int fastScrollEnabled = 2130772325;
        public static final int fastScrollHorizontalThumbDrawable = 2130772328;
        public static final int fastScrollHorizontalTrackDrawable = 2130772329;
        public static final int fastScrollVerticalThumbDrawable = 2130772326;
        public static final int fastScrollVerticalTrackDrawable = 2130772327;
        public static final int font = 2130772242;
        public static final int fontProviderAuthority = 2130772235;
        public static final int fontProviderCerts = 2130772238;
        public static final int fontProviderFetchStrategy = 2130772239;
        public static final int fontProviderFetchTimeout = 2130772240;
        public static final int fontProviderPackage = 2130772236;
        public static final int fontProviderQuery = 2130772237;
        public static final int fontStyle = 2130772241;
        public static final int fontWeight = 2130772243;
        public static final int layoutManager = 2130772321;
        public static final int load_more_complete_delay_duration = 2130772363;
        public static final int load_more_complete_to_default_scrolling_duration = 2130772364;
        public static final int load_more_enabled = 2130772349;
        public static final int load_more_final_drag_offset = 2130772355;
        public static final int load_more_trigger_offset = 2130772353;
        public static final int refresh_complete_delay_duration = 2130772358;
        public static final int refresh_complete_to_default_scrolling_duration = 2130772359;
        public static final int refresh_enabled = 2130772348;
        public static final int refresh_final_drag_offset = 2130772354;
        public static final int refresh_trigger_offset = 2130772352;
        public static final int release_to_loading_more_scrolling_duration = 2130772362;
        public static final int release_to_refreshing_scrolling_duration = 2130772357;
        public static final int reverseLayout = 2130772323;
        public static final int spanCount = 2130772322;
        public static final int stackFromEnd = 2130772324;
        public static final int swipe_style = 2130772350;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 2130772361;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 2130772356;
        public static final int default_to_refreshing_scrolling_duration = 2130772360;
        public static final int default_to_loading_more_scrolling_duration = 2130772365;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837679;
        public static final int notification_bg = 2130837680;
        public static final int notification_bg_low = 2130837681;
        public static final int notification_bg_low_normal = 2130837682;
        public static final int notification_bg_low_pressed = 2130837683;
        public static final int notification_bg_normal = 2130837684;
        public static final int notification_bg_normal_pressed = 2130837685;
        public static final int notification_icon_background = 2130837686;
        public static final int notification_template_icon_bg = 2130837964;
        public static final int notification_template_icon_low_bg = 2130837965;
        public static final int notification_tile_bg = 2130837687;
        public static final int notify_panel_notification_icon_bg = 2130837688;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558467;
        public static final int notification_material_background_media_default_color = 2131558468;
        public static final int primary_text_default_material_dark = 2131558517;
        public static final int ripple_material_light = 2131558522;
        public static final int secondary_text_default_material_dark = 2131558523;
        public static final int secondary_text_default_material_light = 2131558524;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296350;
        public static final int compat_button_inset_vertical_material = 2131296351;
        public static final int compat_button_padding_horizontal_material = 2131296352;
        public static final int compat_button_padding_vertical_material = 2131296353;
        public static final int compat_control_corner_material = 2131296354;
        public static final int fastscroll_default_thickness = 2131296420;
        public static final int fastscroll_margin = 2131296421;
        public static final int fastscroll_minimum_range = 2131296422;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296430;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296431;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296432;
        public static final int notification_action_icon_size = 2131296444;
        public static final int notification_action_text_size = 2131296445;
        public static final int notification_big_circle_margin = 2131296446;
        public static final int notification_content_margin_start = 2131296282;
        public static final int notification_large_icon_height = 2131296447;
        public static final int notification_large_icon_width = 2131296448;
        public static final int notification_main_column_padding_top = 2131296283;
        public static final int notification_media_narrow_margin = 2131296284;
        public static final int notification_right_icon_size = 2131296449;
        public static final int notification_right_side_padding_top = 2131296280;
        public static final int notification_small_icon_background_padding = 2131296450;
        public static final int notification_small_icon_size_as_large = 2131296451;
        public static final int notification_subtext_size = 2131296452;
        public static final int notification_top_pad = 2131296453;
        public static final int notification_top_pad_large_text = 2131296454;
    }

    public static final class id {
        public static final int above = 2131689587;
        public static final int action0 = 2131689739;
        public static final int action_container = 2131689736;
        public static final int action_divider = 2131689743;
        public static final int action_image = 2131689737;
        public static final int action_text = 2131689738;
        public static final int actions = 2131689752;
        public static final int async = 2131689563;
        public static final int blew = 2131689588;
        public static final int blocking = 2131689564;
        public static final int cancel_action = 2131689740;
        public static final int chronometer = 2131689748;
        public static final int classic = 2131689589;
        public static final int end_padder = 2131689754;
        public static final int forever = 2131689565;
        public static final int icon = 2131689601;
        public static final int icon_group = 2131689753;
        public static final int info = 2131689749;
        public static final int italic = 2131689566;
        public static final int item_touch_helper_previous_elevation = 2131689485;
        public static final int line1 = 2131689486;
        public static final int line3 = 2131689487;
        public static final int media_actions = 2131689742;
        public static final int normal = 2131689524;
        public static final int notification_background = 2131689750;
        public static final int notification_main_column = 2131689745;
        public static final int notification_main_column_container = 2131689744;
        public static final int progressBar3 = 2131689847;
        public static final int right_icon = 2131689751;
        public static final int right_side = 2131689746;
        public static final int scale = 2131689590;
        public static final int status_bar_latest_event_content = 2131689741;
        public static final int sv_swipe_footer = 2131689497;
        public static final int sv_swipe_header = 2131689498;
        public static final int sv_swipe_target = 2131689499;
        public static final int tag_transition_group = 2131689500;
        public static final int text = 2131689501;
        public static final int text2 = 2131689502;
        public static final int time = 2131689747;
        public static final int title = 2131689505;
        public static final int loadMore = 2131689853;
        public static final int loading = 2131689852;
        public static final int loadFinish = 2131689855;
        public static final int loadFail = 2131689854;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492869;
        public static final int status_bar_notification_info_maxnum = 2131492873;
    }

    public static final class layout {
        public static final int notification_action = 2130968640;
        public static final int notification_action_tombstone = 2130968641;
        public static final int notification_media_action = 2130968642;
        public static final int notification_media_cancel_action = 2130968643;
        public static final int notification_template_big_media = 2130968644;
        public static final int notification_template_big_media_custom = 2130968645;
        public static final int notification_template_big_media_narrow = 2130968646;
        public static final int notification_template_big_media_narrow_custom = 2130968647;
        public static final int notification_template_custom_big = 2130968648;
        public static final int notification_template_icon_group = 2130968649;
        public static final int notification_template_lines_media = 2130968650;
        public static final int notification_template_media = 2130968651;
        public static final int notification_template_media_custom = 2130968652;
        public static final int notification_template_part_chronometer = 2130968653;
        public static final int notification_template_part_time = 2130968654;
        public static final int sv_footer_state_loading = 2130968706;
        public static final int sv_footer_state_load_more = 2130968705;
        public static final int sv_footer_state_load_finish = 2130968704;
        public static final int sv_footer_state_load_fail = 2130968703;
        public static final int sv_state_footer = 2130968710;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230738;
        public static final int sv_load_fail = 2131230969;
        public static final int sv_load_finish = 2131230970;
        public static final int sv_load_more = 2131230971;
        public static final int sv_loading = 2131230972;
    }

    public static final class style {
        public static final int LoadMoreTextSize = 2131362025;
        public static final int TextAppearance_Compat_Notification = 2131361932;
        public static final int TextAppearance_Compat_Notification_Info = 2131361933;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361934;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362093;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362094;
        public static final int TextAppearance_Compat_Notification_Media = 2131361935;
        public static final int TextAppearance_Compat_Notification_Time = 2131361936;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361937;
        public static final int TextAppearance_Compat_Notification_Title = 2131361938;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361939;
        public static final int Widget_Compat_NotificationActionContainer = 2131361940;
        public static final int Widget_Compat_NotificationActionText = 2131361941;
    }

    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd, R.attr.fastScrollEnabled, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable};
        public static final int SvSwipeLayout_default_to_loading_more_scrolling_duration = 17;
        public static final int SvSwipeLayout_default_to_refreshing_scrolling_duration = 12;
        public static final int SvSwipeLayout_drag_ratio = 3;
        public static final int SvSwipeLayout_load_more_complete_delay_duration = 15;
        public static final int SvSwipeLayout_load_more_complete_to_default_scrolling_duration = 16;
        public static final int SvSwipeLayout_load_more_enabled = 1;
        public static final int SvSwipeLayout_load_more_final_drag_offset = 7;
        public static final int SvSwipeLayout_load_more_trigger_offset = 5;
        public static final int SvSwipeLayout_refresh_complete_delay_duration = 10;
        public static final int SvSwipeLayout_refresh_complete_to_default_scrolling_duration = 11;
        public static final int SvSwipeLayout_refresh_enabled = 0;
        public static final int SvSwipeLayout_refresh_final_drag_offset = 6;
        public static final int SvSwipeLayout_refresh_trigger_offset = 4;
        public static final int SvSwipeLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int SvSwipeLayout_release_to_refreshing_scrolling_duration = 9;
        public static final int SvSwipeLayout_swipe_style = 2;
        public static final int SvSwipeLayout_swiping_to_load_more_to_default_scrolling_duration = 13;
        public static final int SvSwipeLayout_swiping_to_refresh_to_default_scrolling_duration = 8;
        public static final int[] SvSwipeLayout = new int[]{R.attr.refresh_enabled, R.attr.load_more_enabled, R.attr.swipe_style, R.attr.drag_ratio, R.attr.refresh_trigger_offset, R.attr.load_more_trigger_offset, R.attr.refresh_final_drag_offset, R.attr.load_more_final_drag_offset, R.attr.swiping_to_refresh_to_default_scrolling_duration, R.attr.release_to_refreshing_scrolling_duration, R.attr.refresh_complete_delay_duration, R.attr.refresh_complete_to_default_scrolling_duration, R.attr.default_to_refreshing_scrolling_duration, R.attr.swiping_to_load_more_to_default_scrolling_duration, R.attr.release_to_loading_more_scrolling_duration, R.attr.load_more_complete_delay_duration, R.attr.load_more_complete_to_default_scrolling_duration, R.attr.default_to_loading_more_scrolling_duration};
    }
}
