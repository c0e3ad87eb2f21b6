package com.evnolin.android.component.social;

public final class R {

    public static final class style {
        public static final int ACPLDialog = 2131361961;
        public static final int Theme_UMDefault = 2131362134;
        public static final int Theme_UMDialog = 2131362135;
        public static final int umeng_socialize_action_bar_item_im = 2131362235;
        public static final int umeng_socialize_action_bar_item_tv = 2131362236;
        public static final int umeng_socialize_action_bar_itemlayout = 2131362237;
        public static final int umeng_socialize_divider = 2131362238;
        public static final int umeng_socialize_edit_padding = 2131362239;
        public static final int umeng_socialize_list_item = 2131362240;
        public static final int umeng_socialize_popup_dialog = 2131362241;
    }

    public static final class string {
        public static final int app_name = 2131230800;
        public static final int umeng_example_home_btn_plus = 2131230982;
        public static final int umeng_socialize_cancel_btn_str = 2131230983;
        public static final int umeng_socialize_content_hint = 2131230984;
        public static final int umeng_socialize_female = 2131230985;
        public static final int umeng_socialize_mail = 2131230986;
        public static final int umeng_socialize_male = 2131230987;
        public static final int umeng_socialize_send_btn_str = 2131230988;
        public static final int umeng_socialize_share = 2131230989;
        public static final int umeng_socialize_sharetodouban = 2131230990;
        public static final int umeng_socialize_sharetolinkin = 2131230991;
        public static final int umeng_socialize_sharetorenren = 2131230992;
        public static final int umeng_socialize_sharetosina = 2131230993;
        public static final int umeng_socialize_sharetotencent = 2131230994;
        public static final int umeng_socialize_sharetotwitter = 2131230995;
        public static final int umeng_socialize_sina = 2131230996;
        public static final int umeng_socialize_sms = 2131230997;
        public static final int umeng_socialize_text_add_custom_platform = 2131230998;
        public static final int umeng_socialize_text_alipay_key = 2131230999;
        public static final int umeng_socialize_text_dingding_key = 2131231000;
        public static final int umeng_socialize_text_douban_key = 2131231001;
        public static final int umeng_socialize_text_dropbox_key = 2131231002;
        public static final int umeng_socialize_text_evernote_key = 2131231003;
        public static final int umeng_socialize_text_facebook_key = 2131231004;
        public static final int umeng_socialize_text_facebookmessager_key = 2131231005;
        public static final int umeng_socialize_text_flickr_key = 2131231006;
        public static final int umeng_socialize_text_foursquare_key = 2131231007;
        public static final int umeng_socialize_text_googleplus_key = 2131231008;
        public static final int umeng_socialize_text_instagram_key = 2131231009;
        public static final int umeng_socialize_text_kakao_key = 2131231010;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131231011;
        public static final int umeng_socialize_text_line_key = 2131231012;
        public static final int umeng_socialize_text_linkedin_key = 2131231013;
        public static final int umeng_socialize_text_more_key = 2131231014;
        public static final int umeng_socialize_text_pinterest_key = 2131231015;
        public static final int umeng_socialize_text_pocket_key = 2131231016;
        public static final int umeng_socialize_text_qq_key = 2131231017;
        public static final int umeng_socialize_text_qq_zone_key = 2131231018;
        public static final int umeng_socialize_text_renren_key = 2131231019;
        public static final int umeng_socialize_text_sina_key = 2131231020;
        public static final int umeng_socialize_text_tencent_key = 2131231021;
        public static final int umeng_socialize_text_tumblr_key = 2131231022;
        public static final int umeng_socialize_text_twitter_key = 2131231023;
        public static final int umeng_socialize_text_vkontakte_key = 2131231024;
        public static final int umeng_socialize_text_waitting_share = 2131231025;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231026;
        public static final int umeng_socialize_text_weixin_fav_key = 2131231027;
        public static final int umeng_socialize_text_weixin_key = 2131231028;
        public static final int umeng_socialize_text_wenxin_fav = 2131231029;
        public static final int umeng_socialize_text_whatsapp_key = 2131231030;
        public static final int umeng_socialize_text_ydnote_key = 2131231031;
        public static final int umeng_socialize_text_yixin_key = 2131231032;
        public static final int umeng_socialize_text_yixincircle_key = 2131231033;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2130968697;
        public static final int umeng_socialize_oauth_dialog = 2130968716;
        public static final int umeng_socialize_share = 2130968717;
    }

    public static final class id {
        public static final int progress_bar_parent = 2131689865;
        public static final int root = 2131689866;
        public static final int socialize_image_view = 2131689836;
        public static final int socialize_text_view = 2131689837;
        public static final int umeng_back = 2131689860;
        public static final int umeng_del = 2131689874;
        public static final int umeng_image_edge = 2131689871;
        public static final int umeng_share_btn = 2131689861;
        public static final int umeng_share_icon = 2131689872;
        public static final int umeng_socialize_follow = 2131689862;
        public static final int umeng_socialize_follow_check = 2131689863;
        public static final int umeng_socialize_share_bottom_area = 2131689870;
        public static final int umeng_socialize_share_edittext = 2131689868;
        public static final int umeng_socialize_share_titlebar = 2131689867;
        public static final int umeng_socialize_share_word_num = 2131689869;
        public static final int umeng_socialize_titlebar = 2131689858;
        public static final int umeng_title = 2131689859;
        public static final int umeng_web_title = 2131689873;
        public static final int webView = 2131689864;
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2130837912;
        public static final int umeng_socialize_btn_bg = 2130837913;
        public static final int umeng_socialize_copy = 2130837914;
        public static final int umeng_socialize_copyurl = 2130837915;
        public static final int umeng_socialize_delete = 2130837916;
        public static final int umeng_socialize_edit_bg = 2130837917;
        public static final int umeng_socialize_fav = 2130837918;
        public static final int umeng_socialize_menu_default = 2130837919;
        public static final int umeng_socialize_more = 2130837920;
        public static final int umeng_socialize_qq = 2130837921;
        public static final int umeng_socialize_qzone = 2130837922;
        public static final int umeng_socialize_share_music = 2130837923;
        public static final int umeng_socialize_share_video = 2130837924;
        public static final int umeng_socialize_share_web = 2130837925;
        public static final int umeng_socialize_sina = 2130837926;
        public static final int umeng_socialize_sms = 2130837927;
        public static final int umeng_socialize_wechat = 2130837928;
        public static final int umeng_socialize_wxcircle = 2130837929;
    }

    public static final class dimen {
        public static final int alphabet_size = 2131296349;
        public static final int umeng_socialize_pad_window_height = 2131296477;
        public static final int umeng_socialize_pad_window_width = 2131296478;
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 2131558536;
        public static final int umeng_socialize_comments_bg = 2131558537;
        public static final int umeng_socialize_divider = 2131558538;
        public static final int umeng_socialize_edit_bg = 2131558539;
        public static final int umeng_socialize_grid_divider_line = 2131558540;
        public static final int umeng_socialize_list_item_bgcolor = 2131558541;
        public static final int umeng_socialize_list_item_textcolor = 2131558542;
        public static final int umeng_socialize_shareactivity = 2131558543;
        public static final int umeng_socialize_shareactivitydefault = 2131558544;
        public static final int umeng_socialize_text_friends_list = 2131558545;
        public static final int umeng_socialize_text_share_content = 2131558546;
        public static final int umeng_socialize_text_time = 2131558547;
        public static final int umeng_socialize_text_title = 2131558548;
        public static final int umeng_socialize_text_ucenter = 2131558549;
        public static final int umeng_socialize_ucenter_bg = 2131558550;
        public static final int umeng_socialize_web_bg = 2131558551;
    }
}
