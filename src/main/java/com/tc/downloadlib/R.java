package com.tc.downloadlib;

public final class R {

    public static final class string {

        private string() {
        }

        public static final int NoLongerPrompt = 0x7f100002;

        public static final int AlwaysAllow = 0x7f100000;

        public static final int IntentCancel = 0x7f100001;

        public static final int OnlyThisTime = 0x7f100003;

        public static final int WebPageRequestOpenExternalProgram = 0x7f100004;

        public static final int abc_action_bar_home_description = 0x7f100005;

        public static final int abc_action_bar_up_description = 0x7f100006;

        public static final int abc_action_menu_overflow_description = 0x7f100007;

        public static final int abc_action_mode_done = 0x7f100008;

        public static final int abc_activity_chooser_view_see_all = 0x7f100009;

        public static final int abc_activitychooserview_choose_application = 0x7f10000a;

        public static final int abc_capital_off = 0x7f10000b;

        public static final int abc_capital_on = 0x7f10000c;

        public static final int abc_menu_alt_shortcut_label = 0x7f10000d;

        public static final int abc_menu_ctrl_shortcut_label = 0x7f10000e;

        public static final int abc_menu_delete_shortcut_label = 0x7f10000f;

        public static final int abc_menu_enter_shortcut_label = 0x7f100010;

        public static final int abc_menu_function_shortcut_label = 0x7f100011;

        public static final int abc_menu_meta_shortcut_label = 0x7f100012;

        public static final int abc_menu_shift_shortcut_label = 0x7f100013;

        public static final int abc_menu_space_shortcut_label = 0x7f100014;

        public static final int abc_menu_sym_shortcut_label = 0x7f100015;

        public static final int abc_prepend_shortcut_label = 0x7f100016;

        public static final int abc_search_hint = 0x7f100017;

        public static final int abc_searchview_description_clear = 0x7f100018;

        public static final int abc_searchview_description_query = 0x7f100019;

        public static final int abc_searchview_description_search = 0x7f10001a;

        public static final int abc_searchview_description_submit = 0x7f10001b;

        public static final int abc_searchview_description_voice = 0x7f10001c;

        public static final int abc_shareactionprovider_share_with = 0x7f10001d;

        public static final int abc_shareactionprovider_share_with_application = 0x7f10001e;


        public static final int abc_toolbar_collapse_description = 0x7f10001f;


        public static final int add_file = 0x7f10002c;


        public static final int add_file_no_open = 0x7f10002d;


        public static final int anythink_basead_ad_text = 0x7f10006d;


        public static final int anythink_basead_click_empty = 0x7f10006e;


        public static final int anythink_basead_click_fail = 0x7f10006f;


        public static final int anythink_btn_cancel = 0x7f100070;


        public static final int anythink_btn_install = 0x7f100071;


        public static final int anythink_btn_install_tip = 0x7f100072;


        public static final int anythink_btn_open = 0x7f100073;


        public static final int anythink_btn_open_tip = 0x7f100074;


        public static final int anythink_confirm_dialog_application_desc = 0x7f100075;


        public static final int anythink_confirm_dialog_application_permission = 0x7f100076;


        public static final int anythink_confirm_dialog_download_now = 0x7f100077;


        public static final int anythink_confirm_dialog_give_up = 0x7f100078;


        public static final int anythink_confirm_dialog_privacy_agreement = 0x7f100079;


        public static final int anythink_confirm_dialog_publisher = 0x7f10007a;


        public static final int anythink_confirm_dialog_version = 0x7f10007b;


        public static final int anythink_cta_download_finished = 0x7f10007c;


        public static final int anythink_cta_download_installed = 0x7f10007d;


        public static final int anythink_cta_download_paused = 0x7f10007e;


        public static final int anythink_cta_downloading = 0x7f10007f;


        public static final int anythink_interstitial_text_loading_default = 0x7f100080;


        public static final int anythink_interstitial_text_next_play = 0x7f100081;


        public static final int anythink_location_allow = 0x7f100082;


        public static final int anythink_location_ask_title = 0x7f100083;


        public static final int anythink_location_deny = 0x7f100084;


        public static final int anythink_myoffer_anim_reward_exit_confirm_continue = 0x7f100085;


        public static final int anythink_myoffer_anim_reward_exit_confirm_msg = 0x7f100086;


        public static final int anythink_myoffer_click_no_response = 0x7f100087;


        public static final int anythink_myoffer_confirm_msg = 0x7f100088;


        public static final int anythink_myoffer_continue = 0x7f100089;


        public static final int anythink_myoffer_count_down_finish_rewarded = 0x7f10008a;


        public static final int anythink_myoffer_count_down_to_rewarded = 0x7f10008b;


        public static final int anythink_myoffer_cta_install_now = 0x7f10008c;


        public static final int anythink_myoffer_cta_learn_more = 0x7f10008d;


        public static final int anythink_myoffer_feedback_abnormal = 0x7f10008e;


        public static final int anythink_myoffer_feedback_black_white_screen = 0x7f10008f;


        public static final int anythink_myoffer_feedback_can_not_close = 0x7f100090;


        public static final int anythink_myoffer_feedback_fraud_ads = 0x7f100091;


        public static final int anythink_myoffer_feedback_hint = 0x7f100092;


        public static final int anythink_myoffer_feedback_induce_click = 0x7f100093;


        public static final int anythink_myoffer_feedback_not_interesting = 0x7f100094;


        public static final int anythink_myoffer_feedback_plagiarism = 0x7f100095;


        public static final int anythink_myoffer_feedback_report = 0x7f100096;


        public static final int anythink_myoffer_feedback_submit = 0x7f100097;


        public static final int anythink_myoffer_feedback_suggestion = 0x7f100098;


        public static final int anythink_myoffer_feedback_text = 0x7f100099;


        public static final int anythink_myoffer_feedback_video_freeze = 0x7f10009a;


        public static final int anythink_myoffer_feedback_violation_of_laws = 0x7f10009b;


        public static final int anythink_myoffer_feedback_vulgar_porn = 0x7f10009c;


        public static final int anythink_myoffer_g2c_chop_once_subtitle = 0x7f10009d;


        public static final int anythink_myoffer_g2c_chop_once_title = 0x7f10009e;


        public static final int anythink_myoffer_g2c_fuu_ori_hint = 0x7f10009f;


        public static final int anythink_myoffer_g2c_fuu_ori_hint_small = 0x7f1000a0;


        public static final int anythink_myoffer_g2c_hint_text = 0x7f1000a1;


        public static final int anythink_myoffer_g2c_inner_ct_cta = 0x7f1000a2;


        public static final int anythink_myoffer_g2c_inner_ct_hint = 0x7f1000a3;


        public static final int anythink_myoffer_g2c_inner_ct_subtitle = 0x7f1000a4;


        public static final int anythink_myoffer_g2c_inner_ct_tile_end = 0x7f1000a5;


        public static final int anythink_myoffer_g2c_inner_ct_tile_start = 0x7f1000a6;


        public static final int anythink_myoffer_g2c_inner_ct_title = 0x7f1000a7;


        public static final int anythink_myoffer_g2c_jump_confirm_hint_text1 = 0x7f1000a8;


        public static final int anythink_myoffer_g2c_jump_confirm_hint_text2 = 0x7f1000a9;


        public static final int anythink_myoffer_g2c_jump_confirm_ignore = 0x7f1000aa;


        public static final int anythink_myoffer_g2c_lucky_bag_subtitle = 0x7f1000ab;


        public static final int anythink_myoffer_g2c_lucky_bag_title = 0x7f1000ac;


        public static final int anythink_myoffer_g2c_puzzle_v2_hint = 0x7f1000ad;


        public static final int anythink_myoffer_g2c_puzzle_v2_subtitle = 0x7f1000ae;


        public static final int anythink_myoffer_g2c_puzzle_v2_title = 0x7f1000af;


        public static final int anythink_myoffer_g2c_question_dialog_default_answer = 0x7f1000b0;


        public static final int anythink_myoffer_g2c_question_dialog_hint = 0x7f1000b1;


        public static final int anythink_myoffer_g2c_question_dialog_title = 0x7f1000b2;


        public static final int anythink_myoffer_g2c_seek_to_click = 0x7f1000b3;


        public static final int anythink_myoffer_g2c_slide_to_click = 0x7f1000b4;


        public static final int anythink_myoffer_g2c_slide_to_click2 = 0x7f1000b5;


        public static final int anythink_myoffer_give_up = 0x7f1000b6;


        public static final int anythink_myoffer_inctask_cts_completed = 0x7f1000b7;


        public static final int anythink_myoffer_inctask_cts_completed_cta = 0x7f1000b8;


        public static final int anythink_myoffer_inctask_cts_cta_text = 0x7f1000b9;


        public static final int anythink_myoffer_inctask_cts_hint = 0x7f1000ba;


        public static final int anythink_myoffer_inctask_cts_hint2 = 0x7f1000bb;


        public static final int anythink_myoffer_inctask_cts_subtitle = 0x7f1000bc;


        public static final int anythink_myoffer_inctask_cts_time = 0x7f1000bd;


        public static final int anythink_myoffer_inctask_cts_title = 0x7f1000be;


        public static final int anythink_myoffer_inctask_qa_default_wrong = 0x7f1000bf;


        public static final int anythink_myoffer_inctask_qa_subtitle = 0x7f1000c0;


        public static final int anythink_myoffer_inctask_qa_title = 0x7f1000c1;


        public static final int anythink_myoffer_inctask_qa_toast_right = 0x7f1000c2;


        public static final int anythink_myoffer_inctask_qa_toast_wrong = 0x7f1000c3;


        public static final int anythink_myoffer_intercept_web_file_download = 0x7f1000c4;


        public static final int anythink_myoffer_minor_cta_text = 0x7f1000c5;


        public static final int anythink_myoffer_next_step = 0x7f1000c6;


        public static final int anythink_myoffer_panel_disclaimer = 0x7f1000c7;


        public static final int anythink_myoffer_panel_funtion = 0x7f1000c8;


        public static final int anythink_myoffer_panel_permission = 0x7f1000c9;


        public static final int anythink_myoffer_panel_privacy = 0x7f1000ca;


        public static final int anythink_myoffer_panel_version = 0x7f1000cb;


        public static final int anythink_myoffer_red_packet_bless_text = 0x7f1000cc;


        public static final int anythink_myoffer_red_packet_cta_text = 0x7f1000cd;


        public static final int anythink_myoffer_red_packet_currency = 0x7f1000ce;


        public static final int anythink_myoffer_red_packet_hint_link4_text = 0x7f1000cf;


        public static final int anythink_myoffer_red_packet_hint_linkother_text = 0x7f1000d0;


        public static final int anythink_myoffer_red_packet_title_text = 0x7f1000d1;


        public static final int anythink_myoffer_reward_exit_confirm_continue = 0x7f1000d2;


        public static final int anythink_myoffer_reward_exit_confirm_give_up = 0x7f1000d3;


        public static final int anythink_myoffer_reward_exit_confirm_msg = 0x7f1000d4;


        public static final int anythink_myoffer_reward_exit_tips_msg = 0x7f1000d5;


        public static final int anythink_myoffer_reward_tips = 0x7f1000d6;


        public static final int anythink_myoffer_reward_tips_rewarded = 0x7f1000d7;


        public static final int anythink_myoffer_rp_second_endcard_title = 0x7f1000d8;


        public static final int anythink_myoffer_rp_second_hint_link4_text = 0x7f1000d9;


        public static final int anythink_myoffer_rp_second_hint_linkother_text = 0x7f1000da;


        public static final int anythink_myoffer_second_endcard_title = 0x7f1000db;


        public static final int anythink_myoffer_shake_desc = 0x7f1000dc;


        public static final int anythink_myoffer_shake_full_title = 0x7f1000dd;


        public static final int anythink_myoffer_shake_full_title2 = 0x7f1000de;


        public static final int anythink_myoffer_shake_simple_title = 0x7f1000df;


        public static final int anythink_myoffer_shake_simple_title2 = 0x7f1000e0;


        public static final int anythink_myoffer_shake_title = 0x7f1000e1;


        public static final int anythink_myoffer_slide_hint = 0x7f1000e2;


        public static final int anythink_myoffer_special_note_cancel = 0x7f1000e3;


        public static final int anythink_myoffer_special_note_delay_click = 0x7f1000e4;


        public static final int anythink_myoffer_special_note_delay_click_simple = 0x7f1000e5;


        public static final int anythink_myoffer_splash_asseblem_card_cta_text = 0x7f1000e6;


        public static final int anythink_myoffer_splash_asseblem_card_title = 0x7f1000e7;


        public static final int anythink_myoffer_splash_bottom_hint = 0x7f1000e8;


        public static final int anythink_myoffer_splash_bottom_hint2 = 0x7f1000e9;


        public static final int anythink_myoffer_splash_skip_text = 0x7f1000ea;


        public static final int anythink_myoffer_sub_close_default_skip_text = 0x7f1000eb;


        public static final int anythink_myoffer_sub_close_default_text = 0x7f1000ec;


        public static final int anythink_myoffer_sub_close_default_title = 0x7f1000ed;


        public static final int anythink_myoffer_tap_for_detail = 0x7f1000ee;


        public static final int anythink_myoffer_tap_for_detail2 = 0x7f1000ef;


        public static final int anythink_myoffer_video_paly_fail_tips = 0x7f1000f0;


        public static final int anythink_myoffer_webview_reload = 0x7f1000f1;


        public static final int anythink_notification_click_to_install = 0x7f1000f2;


        public static final int anythink_notification_click_to_open = 0x7f1000f3;


        public static final int anythink_notification_click_to_retry = 0x7f1000f4;


        public static final int anythink_notification_continue_to_download = 0x7f1000f5;


        public static final int anythink_notification_in_download = 0x7f1000f6;


        public static final int anythink_notification_in_download_or_pause = 0x7f1000f7;


        public static final int anythink_notification_waiting_for_download = 0x7f1000f8;


        public static final int anythink_notification_waiting_for_download_or_pause = 0x7f1000f9;


        public static final int anythink_sample_dialog_confirm = 0x7f1000fa;


        public static final int anythink_sample_dialog_download_app = 0x7f1000fb;


        public static final int anythink_sample_dialog_give_up = 0x7f1000fc;


        public static final int anythink_web_download_file_cancel = 0x7f1000fd;


        public static final int anythink_web_download_file_confirm = 0x7f1000fe;


        public static final int anythink_web_download_file_confirm_title = 0x7f1000ff;


        public static final int anythink_web_land_page_dialog_stay = 0x7f100100;


        public static final int anythink_web_land_page_dialog_title = 0x7f100101;


        public static final int anythink_web_land_page_dialog_yes = 0x7f100102;


        public static final int anythink_web_load_fail_hint = 0x7f100103;


        public static final int anythink_web_load_fail_refresh = 0x7f100104;


        public static final int app_name = 0x7f100105;

        public static final int bd_appid = 0x7f100108;

        public static final int bd_messageid_news = 0x7f100109;

        public static final int bd_messageid_novel = 0x7f10010a;

        public static final int bd_rewardid = 0x7f10010b;

        public static final int bd_splashid = 0x7f10010c;

        public static final int bd_splashid_30 = 0x7f10010d;

        public static final int bd_splashid_webpage = 0x7f10010e;

        public static final int bd_splashid_webpage_read = 0x7f10010f;

        public static final int brvah_load_complete = 0x7f100114;

        public static final int brvah_load_end = 0x7f100115;


        public static final int brvah_load_failed = 0x7f100116;


        public static final int brvah_loading = 0x7f100117;


        public static final int cancel = 0x7f100118;


        public static final int captchaId = 0x7f10011a;


        public static final int click_to_restart = 0x7f100123;


        public static final int common_choice_all = 0x7f10012c;


        public static final int common_choice_all_cancel = 0x7f10012d;


        public static final int csj_appid = 0x7f100144;


        public static final int csj_applogid = 0x7f100145;


        public static final int csj_fullscreenid = 0x7f100146;


        public static final int csj_fullscreenid_30 = 0x7f100147;


        public static final int csj_fullscreenid_huawei = 0x7f100148;


        public static final int csj_fullscreenid_webpage = 0x7f100149;


        public static final int csj_fullscreenid_webpage_read = 0x7f10014a;


        public static final int csj_fullscreenvideo_id = 0x7f10014b;


        public static final int csj_messageid_news = 0x7f10014e;


        public static final int csj_messageid_news_list = 0x7f10014f;


        public static final int csj_messageid_news_lnner = 0x7f100150;


        public static final int csj_messageid_news_lnner_map = 0x7f100151;


        public static final int csj_messageid_novel = 0x7f100152;


        public static final int csj_messageid_video_lnner = 0x7f100153;


        public static final int csj_messageid_video_lnner_map = 0x7f100154;


        public static final int csj_rewardid = 0x7f100155;


        public static final int csj_splashid = 0x7f100156;


        public static final int csj_splashid_30 = 0x7f100157;


        public static final int csj_splashid_webpage = 0x7f100158;


        public static final int csj_splashid_webpage_read = 0x7f100159;


        public static final int decompression = 0x7f100181;

        public static final int exo_controls_cc_disabled_description = 0x7f10018d;

        public static final int exo_controls_cc_enabled_description = 0x7f10018e;


        public static final int exo_controls_custom_playback_speed = 0x7f10018f;


        public static final int exo_controls_fastforward_by_amount_description = 0x7f100190;


        public static final int exo_controls_fastforward_description = 0x7f100191;


        public static final int exo_controls_fullscreen_enter_description = 0x7f100192;


        public static final int exo_controls_fullscreen_exit_description = 0x7f100193;


        public static final int exo_controls_hide = 0x7f100194;


        public static final int exo_controls_next_description = 0x7f100195;


        public static final int exo_controls_overflow_hide_description = 0x7f100196;


        public static final int exo_controls_overflow_show_description = 0x7f100197;


        public static final int exo_controls_pause_description = 0x7f100198;


        public static final int exo_controls_play_description = 0x7f100199;


        public static final int exo_controls_playback_speed = 0x7f10019a;


        public static final int exo_controls_playback_speed_normal = 0x7f10019b;


        public static final int exo_controls_previous_description = 0x7f10019c;


        public static final int exo_controls_repeat_all_description = 0x7f10019d;


        public static final int exo_controls_repeat_off_description = 0x7f10019e;


        public static final int exo_controls_repeat_one_description = 0x7f10019f;


        public static final int exo_controls_rewind_by_amount_description = 0x7f1001a0;


        public static final int exo_controls_rewind_description = 0x7f1001a1;


        public static final int exo_controls_seek_bar_description = 0x7f1001a2;


        public static final int exo_controls_settings_description = 0x7f1001a3;


        public static final int exo_controls_show = 0x7f1001a4;


        public static final int exo_controls_shuffle_off_description = 0x7f1001a5;


        public static final int exo_controls_shuffle_on_description = 0x7f1001a6;


        public static final int exo_controls_stop_description = 0x7f1001a7;


        public static final int exo_controls_time_placeholder = 0x7f1001a8;


        public static final int exo_controls_vr_description = 0x7f1001a9;


        public static final int exo_download_completed = 0x7f1001aa;


        public static final int exo_download_description = 0x7f1001ab;


        public static final int exo_download_downloading = 0x7f1001ac;


        public static final int exo_download_failed = 0x7f1001ad;


        public static final int exo_download_notification_channel_name = 0x7f1001ae;


        public static final int exo_download_removing = 0x7f1001af;


        public static final int exo_item_list = 0x7f1001b0;


        public static final int exo_track_bitrate = 0x7f1001b1;


        public static final int exo_track_mono = 0x7f1001b2;


        public static final int exo_track_resolution = 0x7f1001b3;


        public static final int exo_track_role_alternate = 0x7f1001b4;


        public static final int exo_track_role_closed_captions = 0x7f1001b5;


        public static final int exo_track_role_commentary = 0x7f1001b6;


        public static final int exo_track_role_supplementary = 0x7f1001b7;


        public static final int exo_track_selection_auto = 0x7f1001b8;


        public static final int exo_track_selection_none = 0x7f1001b9;


        public static final int exo_track_selection_title_audio = 0x7f1001ba;


        public static final int exo_track_selection_title_text = 0x7f1001bb;


        public static final int exo_track_selection_title_video = 0x7f1001bc;


        public static final int exo_track_stereo = 0x7f1001bd;


        public static final int exo_track_surround = 0x7f1001be;


        public static final int exo_track_surround_5_point_1 = 0x7f1001bf;


        public static final int exo_track_surround_7_point_1 = 0x7f1001c0;


        public static final int exo_track_unknown = 0x7f1001c1;


        public static final int fiction_dialog_ok1 = 0x7f1001c5;


        public static final int fiction_dialog_ok2 = 0x7f1001c6;


        public static final int fiction_dialog_tv1 = 0x7f1001c7;


        public static final int fiction_dialog_tv2 = 0x7f1001c8;


        public static final int file_copy_error = 0x7f1001c9;


        public static final int footer_finish = 0x7f1001d4;


        public static final int gdt_appid = 0x7f1001ff;


        public static final int gdt_fullscreenid = 0x7f100200;


        public static final int gdt_fullscreenid_30 = 0x7f100201;


        public static final int gdt_fullscreenid_webpage = 0x7f100202;


        public static final int gdt_fullscreenid_webpage_read = 0x7f100203;


        public static final int gdt_messageid_news = 0x7f100204;


        public static final int gdt_messageid_news_list = 0x7f100205;


        public static final int gdt_messageid_news_lnner = 0x7f100206;


        public static final int gdt_messageid_novel = 0x7f100207;


        public static final int gdt_messageid_video_lnner = 0x7f100208;


        public static final int gdt_rewardid = 0x7f100209;


        public static final int gdt_splashid = 0x7f10020a;


        public static final int gdt_splashid_30 = 0x7f10020b;


        public static final int gdt_splashid_confirm = 0x7f10020c;


        public static final int gdt_splashid_webpage = 0x7f10020d;


        public static final int gdt_splashid_webpage_read = 0x7f10020e;


        public static final int hottest_headlines = 0x7f10021d;


        public static final int ksad_ad_default_username_normal = 0x7f100227;


        public static final int ksad_card_tips_interested = 0x7f100228;


        public static final int ksad_card_tips_pre = 0x7f100229;


        public static final int ksad_click_immediate = 0x7f10022a;


        public static final int ksad_data_error_toast = 0x7f10022b;


        public static final int ksad_deep_link_dialog_content = 0x7f10022c;


        public static final int ksad_default_no_more_tip_or_toast_txt = 0x7f10022d;


        public static final int ksad_download_kwai_waiting = 0x7f10022e;


        public static final int ksad_half_page_loading_error_tip = 0x7f10022f;


        public static final int ksad_install_tips = 0x7f100230;


        public static final int ksad_launch_tips = 0x7f100231;


        public static final int ksad_leave_persist = 0x7f100232;


        public static final int ksad_left_slide_to_next = 0x7f100233;


        public static final int ksad_live_end = 0x7f100234;


        public static final int ksad_network_error_toast = 0x7f100235;


        public static final int ksad_no_title_common_dialog_negativebtn_title = 0x7f100236;


        public static final int ksad_no_title_common_dialog_positivebtn_title = 0x7f100237;


        public static final int ksad_page_load_no_more_tip = 0x7f100238;


        public static final int ksad_page_loading_data_error_sub_title = 0x7f100239;


        public static final int ksad_page_loading_data_error_title = 0x7f10023a;


        public static final int ksad_page_loading_error_retry = 0x7f10023b;


        public static final int ksad_page_loading_network_error_sub_title = 0x7f10023c;


        public static final int ksad_page_loading_network_error_title = 0x7f10023d;


        public static final int ksad_request_install_content = 0x7f10023e;


        public static final int ksad_request_install_nagative = 0x7f10023f;


        public static final int ksad_request_install_positive = 0x7f100240;


        public static final int ksad_request_install_title = 0x7f100241;


        public static final int ksad_reward_playable_load_error_toast = 0x7f100242;


        public static final int ksad_reward_success_tip = 0x7f100243;


        public static final int ksad_right_slide_to_return = 0x7f100244;


        public static final int ksad_see_detail = 0x7f100245;


        public static final int ksad_skip_text = 0x7f100246;


        public static final int ksad_splash_preload_tips_text = 0x7f100247;


        public static final int ksad_splash_rotate_combo_rotate_text = 0x7f100248;


        public static final int ksad_splash_shake_combo_action_text = 0x7f100249;


        public static final int ksad_splash_shake_combo_sub_text = 0x7f10024a;


        public static final int ksad_splash_slide_combo_guide_text = 0x7f10024b;


        public static final int ksad_splash_slide_combo_sub_text = 0x7f10024c;


        public static final int ksad_splash_slide_guide_text = 0x7f10024d;


        public static final int ksad_watch_continue = 0x7f10024e;


        public static final int no_url = 0x7f10026a;


        public static final int nophoto = 0x7f10026b;


        public static final int ok = 0x7f100270;


        public static final int operation_failed = 0x7f100271;


        public static final int passowrd_error = 0x7f100279;


        public static final int password_is_empty = 0x7f10027a;


        public static final int please_input_password = 0x7f100287;


        public static final int polymerization_messageid = 0x7f100288;


        public static final int polymerization_splashid = 0x7f100289;


        public static final int privacy_protocol_detail = 0x7f100293;


        public static final int privacy_protocol_detail_myplus = 0x7f100294;


        public static final int privacy_protocol_detail_private = 0x7f100295;


        public static final int privacy_protocol_detail_safe = 0x7f100296;


        public static final int privacy_protocol_detail_ua = 0x7f100297;


        public static final int rationale_ask = 0x7f1002a4;


        public static final int rationale_ask_again = 0x7f1002a5;


        public static final int replay = 0x7f1002ab;


        public static final int search_menu_title = 0x7f1002ae;


        public static final int setup_user_logout = 0x7f1002c9;


        public static final int setup_user_privacy_agreement = 0x7f1002ca;


        public static final int setup_user_registration = 0x7f1002cb;


        public static final int srl_component_falsify = 0x7f1002db;


        public static final int srl_content_empty = 0x7f1002dc;


        public static final int srl_footer_failed = 0x7f1002dd;


        public static final int srl_footer_finish = 0x7f1002de;


        public static final int srl_footer_loading = 0x7f1002df;


        public static final int srl_footer_nothing = 0x7f1002e0;


        public static final int srl_footer_pulling = 0x7f1002e1;


        public static final int srl_footer_refreshing = 0x7f1002e2;


        public static final int srl_footer_release = 0x7f1002e3;


        public static final int srl_header_failed = 0x7f1002e4;


        public static final int srl_header_finish = 0x7f1002e5;


        public static final int srl_header_loading = 0x7f1002e6;


        public static final int srl_header_pulling = 0x7f1002e7;


        public static final int srl_header_refreshing = 0x7f1002e8;


        public static final int srl_header_release = 0x7f1002e9;


        public static final int srl_header_secondary = 0x7f1002ea;


        public static final int srl_header_update = 0x7f1002eb;


        public static final int status_bar_notification_info_overflow = 0x7f1002ec;


        public static final int str_personal_message_reporter = 0x7f1002ed;


        public static final int str_personal_message_title = 0x7f1002ee;


        public static final int str_personal_ninety_day = 0x7f1002ef;


        public static final int str_personal_seven_day = 0x7f1002f0;


        public static final int str_personal_thirty_day = 0x7f1002f1;


        public static final int string_advice = 0x7f1002f2;


        public static final int string_cancel = 0x7f1002f3;


        public static final int string_feedback_bad = 0x7f1002f4;


        public static final int string_feedback_good = 0x7f1002f5;


        public static final int string_fiction_back_web = 0x7f1002f6;


        public static final int string_fiction_chapter_nav = 0x7f1002f7;


        public static final int string_fiction_chapter_nav_fair = 0x7f1002f8;


        public static final int string_fiction_flashback = 0x7f1002f9;


        public static final int string_fiction_loading = 0x7f1002fa;


        public static final int string_fiction_positive = 0x7f1002fb;


        public static final int string_request_permission_camera_content = 0x7f1002fc;


        public static final int string_request_permission_camera_title = 0x7f1002fd;


        public static final int string_request_permission_external_content = 0x7f1002fe;


        public static final int string_request_permission_external_title = 0x7f1002ff;


        public static final int string_request_permission_location_content = 0x7f100300;


        public static final int string_request_permission_location_title = 0x7f100301;


        public static final int string_sure = 0x7f100302;


        public static final int string_survey = 0x7f100303;


        public static final int string_video_is_suspended = 0x7f100304;


        public static final int stt_messageid_news = 0x7f100305;


        public static final int stt_messageid_news_list = 0x7f100306;


        public static final int stt_messageid_news_lnner = 0x7f100307;


        public static final int stt_messageid_novel = 0x7f100308;


        public static final int stt_messageid_video_lnner = 0x7f100309;


        public static final int stt_rewardid = 0x7f10030a;


        public static final int stt_splashid = 0x7f10030b;


        public static final int stt_splashid_30 = 0x7f10030c;


        public static final int stt_splashid_webpage = 0x7f10030d;


        public static final int stt_splashid_webpage_read = 0x7f10030e;


        public static final int sttgdt_splashid = 0x7f10030f;


        public static final int sttgdt_splashid_30 = 0x7f100310;


        public static final int sttgdt_splashid_webpage = 0x7f100311;


        public static final int sttgdt_splashid_webpage_read = 0x7f100312;


        public static final int tips_not_wifi = 0x7f100318;


        public static final int tips_not_wifi_cancel = 0x7f100319;


        public static final int tips_not_wifi_confirm = 0x7f10031a;


        public static final int title_settings_dialog = 0x7f100321;


        public static final int topon_fullscreenid = 0x7f100324;


        public static final int un_file_success = 0x7f10032a;


        public static final int video_loading_failed = 0x7f100339;


        public static final int weixin_appid = 0x7f10033d;


        public static final int yd_tip_close = 0x7f100341;


        public static final int yd_tip_init_timeout = 0x7f100342;


        public static final int yd_tip_load_failed = 0x7f100343;


        public static final int yd_tip_loading = 0x7f100344;


        public static final int yd_tip_no_network = 0x7f100345;


        public static final int yd_tip_validate_timeout = 0x7f100346;


    }

}
