/*
 * Maps string resource names to the int ids the Android resource system uses to find their text,
 * which callers pass to calls such as Resources.getString(int) or Context.getString(int) rather
 * than holding the text themselves. Every value carries the prefix 0x7f10, and the low 16 bits
 * count upward by one from 0x0000 to 0x034b, giving 844 constants in name order. Names are ordered
 * by character code, so capitals come before '_', and '_' comes before lowercase letters. The
 * class stores no text and no state beyond these constants, and it cannot be instantiated.
 */
package com.my.browserplus;

/**
 * Each field is a static final int set from a literal, so each is a compile-time constant. javac
 * copies the number into every class that reads it, and the fields can serve as case labels in a
 * switch. As a result, changing a value here does nothing to callers that were already compiled:
 * they keep the old literal until they are rebuilt against this class.
 */
public final class R$string {
  /**
   * Under the platform's resource id layout 0xPPTTEEEE, 0x7f100000 splits into package byte 0x7f,
   * type byte 0x10 and entry 0x0000. Every field shares those two bytes, so only the low 16 bits
   * tell the entries apart. In decimal this first value is 2130706432 + 1048576 = 2131755008. The
   * five capitalized names take entries 0 to 4 because 'A' to 'Z' sort below every lowercase
   * letter.
   */
  public static final int AlwaysAllow = 0x7f100000;

  public static final int IntentCancel = 0x7f100001;

  public static final int NoLongerPrompt = 0x7f100002;

  public static final int OnlyThisTime = 0x7f100003;

  public static final int WebPageRequestOpenExternalProgram = 0x7f100004;

  /**
   * The abc_ names form one contiguous block from 0x05 to 0x1f, which is entries 5 to 31, or 27
   * constants. Shared prefixes stay together because the values follow name order. A name inside
   * this block therefore cannot be found by adding an offset to one outside it; code should always
   * read the field instead of doing arithmetic on the number.
   */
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

  /**
   * Worked conversion for this entry: 0x20 is 2 × 16 = 32, so the full value is 2131755008 + 32 =
   * 2131755040. The same sum, base plus entry index, gives the decimal form of any field here.
   * This helps when a log prints an id as a signed decimal int instead of in hex.
   */
  public static final int action_settings = 0x7f100020;

  /**
   * The add_ entries run from 0x21 to 0x31, which is 33 to 49. add_collect_error_notnull comes
   * before add_collect_error_repeat, and the folder variants follow both, because the comparison
   * runs character by character: 'e' in "error" sorts before 'f' in "folder". Values that belong
   * together by meaning can therefore end up apart if their names diverge early.
   */
  public static final int add_collect_cancle = 0x7f100021;

  public static final int add_collect_error_notnull = 0x7f100022;

  public static final int add_collect_error_repeat = 0x7f100023;

  public static final int add_collect_folder_error_notnull = 0x7f100024;

  public static final int add_collect_folder_error_repeat = 0x7f100025;

  public static final int add_collect_notice = 0x7f100026;

  public static final int add_collect_ok = 0x7f100027;

  public static final int add_collect_url_error = 0x7f100028;

  public static final int add_collect_url_error_notnull = 0x7f100029;

  public static final int add_del_error_no_select = 0x7f10002a;

  public static final int add_del_error_no_select_bookmarks = 0x7f10002b;

  public static final int add_file = 0x7f10002c;

  public static final int add_file_no_open = 0x7f10002d;

  public static final int add_filefolder = 0x7f10002e;

  public static final int add_transfer_error_folder = 0x7f10002f;

  public static final int add_transfer_error_no_select = 0x7f100030;

  public static final int add_web = 0x7f100031;

  /**
   * The 59 agc_ constants take entries 50 to 108 (0x32 to 0x6c). Among them, order follows the
   * characters after the prefix by character code, with digits before capital letters. That is why
   * names starting 039 and 069 come before the one starting 0DC. These names are used here exactly
   * as they stand.
   */
  public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 0x7f100032;

  public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f100033;

  public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 0x7f100034;

  public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 0x7f100035;

  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f100036;

  public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f100037;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f100038;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f100039;

  public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 0x7f10003a;

  public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 0x7f10003b;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f10003c;

  public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f10003d;

  public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 0x7f10003e;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f10003f;

  public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f100040;

  public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f100041;

  public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f100042;

  public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f100043;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f100044;

  public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 0x7f100045;

  public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 0x7f100046;

  public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 0x7f100047;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f100048;

  public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f100049;

  public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f10004a;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f10004b;

  public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f10004c;

  public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f10004d;

  public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f10004e;

  public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 0x7f10004f;

  public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 0x7f100050;

  public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f100051;

  public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f100052;

  public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f100053;

  public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f100054;

  public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f100055;

  public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 0x7f100056;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f100057;

  public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 0x7f100058;

  public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 0x7f100059;

  public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f10005a;

  public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 0x7f10005b;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f10005c;

  public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f10005d;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f10005e;

  public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 0x7f10005f;

  public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 0x7f100060;

  public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f100061;

  public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 0x7f100062;

  public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f100063;

  public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f100064;

  public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f100065;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f100066;

  public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 0x7f100067;

  public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f100068;

  public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 0x7f100069;

  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f10006a;

  public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 0x7f10006b;

  public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 0x7f10006c;

  /**
   * The anythink_ prefix is the largest contiguous group in this class: 152 constants from 0x6d to
   * 0x104, which is entries 109 to 260. Adding one name to this block would move every later
   * entry, app_name included, up by one. Any code or saved data holding the bare number instead of
   * the field would then point at a different string.
   */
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

  /**
   * The anythink_myoffer_ sub-block runs from 0x85 to 0xf1, which is entries 133 to 241, or 109
   * constants. Its names share a long prefix, so their relative order is decided by the part after
   * it. For example, feedback_ entries sort before g2c_ entries because 'f' comes before 'g'.
   */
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

  /**
   * The anythink_notification_ entries cover 0xf2 to 0xf9, which is 242 to 249. in_download sorts
   * before in_download_or_pause, and waiting_for_download before its _or_pause variant, because a
   * name that is a prefix of another always sorts first.
   */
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

  /**
   * 0x105 works out as 1 × 256 + 0 × 16 + 5 = 261, so app_name is entry 261 and its full decimal
   * value is 2131755269. It sits right after the last anythink_ entry, 260, because "app" sorts
   * after "any".
   */
  public static final int app_name = 0x7f100105;

  public static final int appbar_scrolling_view_behavior = 0x7f100106;

  public static final int background_to_open = 0x7f100107;

  /**
   * Fields such as bd_appid hold the id of a string resource, not the resource's text. Reading the
   * field gives 0x7f100108, entry 264, whatever text it stands for, so
   * getString(R$string.bd_appid) is needed to get the content. Resources.getString throws
   * Resources.NotFoundException when an id is absent from the loaded table. The bd_ block spans
   * 264 to 271.
   */
  public static final int bd_appid = 0x7f100108;

  public static final int bd_messageid_news = 0x7f100109;

  public static final int bd_messageid_novel = 0x7f10010a;

  public static final int bd_rewardid = 0x7f10010b;

  public static final int bd_splashid = 0x7f10010c;

  public static final int bd_splashid_30 = 0x7f10010d;

  public static final int bd_splashid_webpage = 0x7f10010e;

  public static final int bd_splashid_webpage_read = 0x7f10010f;

  /**
   * beijing is entry 272 (0x110). Place names such as this one, changsha (284), chengdu (287),
   * chongqing (290), dalian (383) and wuhan (831) are scattered across the table, because order
   * depends only on the name. No contiguous range holds them, so code that shows them together
   * must list the fields itself.
   */
  public static final int beijing = 0x7f100110;

  public static final int bottom_dialog_add_collect = 0x7f100111;

  public static final int bottom_dialog_open_collect = 0x7f100112;

  public static final int bottom_sheet_behavior = 0x7f100113;

  /**
   * The four brvah_ entries take 0x114 to 0x117, which is 276 to 279. load_complete, load_end and
   * load_failed come before loading because '_' (0x5f) sorts below 'i' (0x69) at the character
   * after "load".
   */
  public static final int brvah_load_complete = 0x7f100114;

  public static final int brvah_load_end = 0x7f100115;

  public static final int brvah_load_failed = 0x7f100116;

  public static final int brvah_loading = 0x7f100117;

  /**
   * cancel (0x118, 280) and cancle (0x119, 281) are separate entries, as are common_cancle (299),
   * collect_dialog_cancle (292) and string_cancel (755). As ints they never compare equal, so code
   * checking a received id against one of them will not match the others, even if their texts
   * happen to be alike.
   */
  public static final int cancel = 0x7f100118;

  public static final int cancle = 0x7f100119;

  public static final int captchaId = 0x7f10011a;

  public static final int change_success = 0x7f10011b;

  public static final int changsha = 0x7f10011c;

  public static final int character_counter_content_description = 0x7f10011d;

  public static final int character_counter_pattern = 0x7f10011e;

  public static final int chengdu = 0x7f10011f;

  /**
   * choice_city_empty_location and choice_city_title take entries 288 and 289. They fall between
   * chengdu at 287 and chongqing at 290 because "choi" sorts before "chon". This shows again that
   * related entries and a group of place names can interleave.
   */
  public static final int choice_city_empty_location = 0x7f100120;

  public static final int choice_city_title = 0x7f100121;

  public static final int chongqing = 0x7f100122;

  public static final int click_to_restart = 0x7f100123;

  /**
   * The collect_dialog_ entries run from 0x124 to 0x128 (292 to 296). collect_folder_success (297)
   * and collect_success (298) follow them, because "collect_d" < "collect_f" < "collect_s" when
   * compared character by character.
   */
  public static final int collect_dialog_cancle = 0x7f100124;

  public static final int collect_dialog_del_success = 0x7f100125;

  public static final int collect_dialog_msg = 0x7f100126;

  public static final int collect_dialog_notice = 0x7f100127;

  public static final int collect_dialog_ok = 0x7f100128;

  public static final int collect_folder_success = 0x7f100129;

  public static final int collect_success = 0x7f10012a;

  /**
   * The common_ entries run from 0x12b to 0x141, which is 299 to 321, or 23 constants.
   * common_choice_set_screen comes before its _fail and _success variants, and common_delete
   * before _ask, _ing, _no, _success and _yes, because a shorter name that forms a prefix of
   * longer ones always sorts first.
   */
  public static final int common_cancle = 0x7f10012b;

  public static final int common_choice_all = 0x7f10012c;

  public static final int common_choice_all_cancel = 0x7f10012d;

  public static final int common_choice_edit = 0x7f10012e;

  public static final int common_choice_rotate = 0x7f10012f;

  public static final int common_choice_set_screen = 0x7f100130;

  public static final int common_choice_set_screen_fail = 0x7f100131;

  public static final int common_choice_set_screen_success = 0x7f100132;

  public static final int common_delete = 0x7f100133;

  public static final int common_delete_ask = 0x7f100134;

  public static final int common_delete_ing = 0x7f100135;

  public static final int common_delete_no = 0x7f100136;

  public static final int common_delete_success = 0x7f100137;

  public static final int common_delete_yes = 0x7f100138;

  public static final int common_file_duration = 0x7f100139;

  public static final int common_file_info = 0x7f10013a;

  public static final int common_file_name = 0x7f10013b;

  public static final int common_file_resolution = 0x7f10013c;

  public static final int common_file_size = 0x7f10013d;

  public static final int common_file_time = 0x7f10013e;

  public static final int common_loading = 0x7f10013f;

  public static final int common_ok = 0x7f100140;

  public static final int common_op = 0x7f100141;

  public static final int content_empty = 0x7f100142;

  public static final int copy = 0x7f100143;

  /**
   * The csj_ prefix covers 0x144 to 0x159, which is 324 to 345, or 22 constants. Like the other
   * *_appid and *_splashid fields, each of these is a resource id. Treating the int itself as the
   * identifier a caller needs would pass along 0x7f10xxxx instead of the stored text.
   */
  public static final int csj_appid = 0x7f100144;

  public static final int csj_applogid = 0x7f100145;

  public static final int csj_fullscreenid = 0x7f100146;

  public static final int csj_fullscreenid_30 = 0x7f100147;

  public static final int csj_fullscreenid_huawei = 0x7f100148;

  public static final int csj_fullscreenid_webpage = 0x7f100149;

  public static final int csj_fullscreenid_webpage_read = 0x7f10014a;

  public static final int csj_fullscreenvideo_id = 0x7f10014b;

  public static final int csj_game_rewardid = 0x7f10014c;

  public static final int csj_game_splashid = 0x7f10014d;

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

  /**
   * The cy_plugin_ block spans 0x15a to 0x17e, which is 346 to 382, or 37 constants. Within it,
   * setup_name_language_English (360) comes before _ar (361), because the capital 'E' (0x45) sorts
   * below the lowercase 'a' (0x61).
   */
  public static final int cy_plugin_action_settings = 0x7f10015a;

  public static final int cy_plugin_continue = 0x7f10015b;

  public static final int cy_plugin_download = 0x7f10015c;

  public static final int cy_plugin_downloaded = 0x7f10015d;

  public static final int cy_plugin_install = 0x7f10015e;

  public static final int cy_plugin_list_loading_text = 0x7f10015f;

  public static final int cy_plugin_loading = 0x7f100160;

  public static final int cy_plugin_noinstalltip = 0x7f100161;

  public static final int cy_plugin_nonetwork = 0x7f100162;

  public static final int cy_plugin_nonetworktip = 0x7f100163;

  public static final int cy_plugin_nophoto = 0x7f100164;

  public static final int cy_plugin_open = 0x7f100165;

  public static final int cy_plugin_pause = 0x7f100166;

  public static final int cy_plugin_retry = 0x7f100167;

  public static final int cy_plugin_setup_name_language_English = 0x7f100168;

  public static final int cy_plugin_setup_name_language_ar = 0x7f100169;

  public static final int cy_plugin_setup_name_language_china = 0x7f10016a;

  public static final int cy_plugin_setup_name_language_china_tw = 0x7f10016b;

  public static final int cy_plugin_setup_name_language_id = 0x7f10016c;

  public static final int cy_plugin_setup_name_language_pt = 0x7f10016d;

  public static final int cy_plugin_setup_name_language_ru = 0x7f10016e;

  public static final int cy_plugin_setup_name_language_vi = 0x7f10016f;

  public static final int cy_plugin_update = 0x7f100170;

  public static final int cy_plugin_update_dialog_cancle = 0x7f100171;

  public static final int cy_plugin_update_dialog_contenttip = 0x7f100172;

  public static final int cy_plugin_update_dialog_ok = 0x7f100173;

  public static final int cy_plugin_update_message = 0x7f100174;

  public static final int cy_plugin_update_noti_loading = 0x7f100175;

  public static final int cy_plugin_wait = 0x7f100176;

  public static final int cy_plugin_xlistview_footer_hint_end = 0x7f100177;

  public static final int cy_plugin_xlistview_footer_hint_normal = 0x7f100178;

  public static final int cy_plugin_xlistview_footer_hint_ready = 0x7f100179;

  public static final int cy_plugin_xlistview_header_hint_loading = 0x7f10017a;

  public static final int cy_plugin_xlistview_header_hint_normal = 0x7f10017b;

  public static final int cy_plugin_xlistview_header_hint_ready = 0x7f10017c;

  public static final int cy_plugin_xlistview_header_hint_title = 0x7f10017d;

  public static final int cy_plugin_xlistview_header_last_time = 0x7f10017e;

  /**
   * dalian is entry 383 (0x17f), after the last cy_plugin_ entry at 382, because 'd' comes after
   * 'c'. The entries that follow, day (384), decompression (385) and default_choice_browser (386),
   * show that ordering ignores any meaning grouping.
   */
  public static final int dalian = 0x7f10017f;

  public static final int day = 0x7f100180;

  public static final int decompression = 0x7f100181;

  public static final int default_choice_browser = 0x7f100182;

  /**
   * The download_ entries run from 0x183 to 0x18b (387 to 395). download_manager_* falls between
   * download_fail and download_no_task_strings because 'm' lies between 'f' and 'n'. A plain
   * download (387) sorts ahead of every download_ variant because it is their prefix.
   */
  public static final int download = 0x7f100183;

  public static final int download_ask = 0x7f100184;

  public static final int download_fail = 0x7f100185;

  public static final int download_manager_downloaded = 0x7f100186;

  public static final int download_manager_downloading = 0x7f100187;

  public static final int download_manager_start = 0x7f100188;

  public static final int download_no_task_strings = 0x7f100189;

  public static final int download_position = 0x7f10018a;

  public static final int download_success = 0x7f10018b;

  public static final int exit_press = 0x7f10018c;

  /**
   * The exo_ entries span 0x18d to 0x1c1, which is 397 to 449, or 53 constants. exo_controls_*
   * comes before exo_download_*, then exo_item_list, then exo_track_*, all by character order
   * after the shared "exo_".
   */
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

  /**
   * exo_track_surround (446), exo_track_surround_5_point_1 (447) and exo_track_surround_7_point_1
   * (448) stay in that order because the bare name is a prefix of the other two, and '5' sorts
   * below '7'.
   */
  public static final int exo_track_surround_5_point_1 = 0x7f1001bf;

  public static final int exo_track_surround_7_point_1 = 0x7f1001c0;

  public static final int exo_track_unknown = 0x7f1001c1;

  public static final int expand_button_title = 0x7f1001c2;

  public static final int fab_transformation_scrim_behavior = 0x7f1001c3;

  public static final int fab_transformation_sheet_behavior = 0x7f1001c4;

  /**
   * The fiction_dialog_ entries take 0x1c5 to 0x1c8 (453 to 456), and the ok entries sort before
   * the tv entries. Next come file_ at 457 to 460 and filetask_ at 461 to 463. file_ sorts first
   * because '_' (0x5f) is below 't' (0x74).
   */
  public static final int fiction_dialog_ok1 = 0x7f1001c5;

  public static final int fiction_dialog_ok2 = 0x7f1001c6;

  public static final int fiction_dialog_tv1 = 0x7f1001c7;

  public static final int fiction_dialog_tv2 = 0x7f1001c8;

  public static final int file_copy_error = 0x7f1001c9;

  public static final int file_delete_ask = 0x7f1001ca;

  public static final int file_notexit = 0x7f1001cb;

  public static final int file_open_fail = 0x7f1001cc;

  public static final int filetask_delete_ask = 0x7f1001cd;

  public static final int filetask_delete_record = 0x7f1001ce;

  public static final int filetask_delete_record_all = 0x7f1001cf;

  /**
   * The fontsize_ entries are large (464), largest (465), middle (466) and small (467). This is
   * name order, not size order. Code that maps a size level to a string cannot compute it as
   * fontsize_large plus an offset, and must pick the field explicitly.
   */
  public static final int fontsize_large = 0x7f1001d0;

  public static final int fontsize_largest = 0x7f1001d1;

  public static final int fontsize_middle = 0x7f1001d2;

  public static final int fontsize_small = 0x7f1001d3;

  public static final int footer_finish = 0x7f1001d4;

  public static final int forget_gesture_code = 0x7f1001d5;

  /**
   * The fragment_adblock_ group spans 0x1d6 to 0x1ea, which is 470 to 490, or 21 constants.
   * Entries ending in _key are ids of string resources too. Preference code that needs the key
   * text has to resolve it with getString first; the int itself is never that key.
   */
  public static final int fragment_adblock_general_separator = 0x7f1001d6;

  public static final int fragment_adblock_settings_aa_enabled_key = 0x7f1001d7;

  public static final int fragment_adblock_settings_aa_enabled_summary = 0x7f1001d8;

  public static final int fragment_adblock_settings_aa_enabled_title = 0x7f1001d9;

  public static final int fragment_adblock_settings_add_domain = 0x7f1001da;

  public static final int fragment_adblock_settings_al_key = 0x7f1001db;

  public static final int fragment_adblock_settings_al_title = 0x7f1001dc;

  public static final int fragment_adblock_settings_allowed_connection_type = 0x7f1001dd;

  public static final int fragment_adblock_settings_allowed_connection_type_all = 0x7f1001de;

  public static final int fragment_adblock_settings_allowed_connection_type_key = 0x7f1001df;

  public static final int fragment_adblock_settings_allowed_connection_type_wifi = 0x7f1001e0;

  public static final int fragment_adblock_settings_allowed_connection_type_wifi_non_metered = 0x7f1001e1;

  public static final int fragment_adblock_settings_enabled_key = 0x7f1001e2;

  public static final int fragment_adblock_settings_enabled_summary = 0x7f1001e3;

  public static final int fragment_adblock_settings_enabled_title = 0x7f1001e4;

  public static final int fragment_adblock_settings_filter_lists_key = 0x7f1001e5;

  public static final int fragment_adblock_settings_filter_lists_summary = 0x7f1001e6;

  public static final int fragment_adblock_settings_filter_lists_title = 0x7f1001e7;

  public static final int fragment_adblock_settings_general_title = 0x7f1001e8;

  public static final int fragment_adblock_settings_wl_domains = 0x7f1001e9;

  public static final int fragment_adblock_settings_wl_summary = 0x7f1001ea;

  public static final int fragment_add_file_or_collect = 0x7f1001eb;

  public static final int fragment_add_new_file = 0x7f1001ec;

  public static final int fragment_bookmark = 0x7f1001ed;

  /**
   * fragment_bookmark__port (494) sorts ahead of fragment_bookmark_fiction (495). After the shared
   * "fragment_bookmark_", '_' (0x5f) is below 'f' (0x66). The double underscore is part of the
   * name as it stands and must be written exactly that way to reach this field.
   */
  public static final int fragment_bookmark__port = 0x7f1001ee;

  public static final int fragment_bookmark_fiction = 0x7f1001ef;

  /**
   * The fragment_delete_ entries run from 0x1f0 to 0x1f6 (496 to 502). delete_all_ask and
   * delete_all_video come before delete_bookmark_*, then delete_history_*, then
   * delete_video_history_all, by character order. They are not grouped by what they delete.
   */
  public static final int fragment_delete_all_ask = 0x7f1001f0;

  public static final int fragment_delete_all_video = 0x7f1001f1;

  public static final int fragment_delete_bookmark_all = 0x7f1001f2;

  public static final int fragment_delete_bookmark_item = 0x7f1001f3;

  public static final int fragment_delete_history_all = 0x7f1001f4;

  public static final int fragment_delete_history_item = 0x7f1001f5;

  public static final int fragment_delete_video_history_all = 0x7f1001f6;

  public static final int fragment_edit_page_allselect = 0x7f1001f7;

  public static final int fragment_edit_page_del = 0x7f1001f8;

  public static final int fragment_edit_page_ok = 0x7f1001f9;

  public static final int fragment_edit_page_shift = 0x7f1001fa;

  public static final int fragment_file_or_collect_editor = 0x7f1001fb;

  public static final int fragment_history = 0x7f1001fc;

  public static final int fragment_hot = 0x7f1001fd;

  public static final int fragment_no_data = 0x7f1001fe;

  /**
   * The gdt_ block spans 0x1ff to 0x20e, which is 511 to 526, or 16 constants. gdt_splashid_30
   * (522) sorts before gdt_splashid_confirm (523) because the digit '3' is below every lowercase
   * letter.
   */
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

  /**
   * guangzhou is entry 527 (0x20f). It comes right after the last gdt_ entry because "gu" sorts
   * after "gd". guid_more (528) and guid_more_getsee (529) follow, and hangzhou is 530.
   */
  public static final int guangzhou = 0x7f10020f;

  public static final int guid_more = 0x7f100210;

  public static final int guid_more_getsee = 0x7f100211;

  public static final int hangzhou = 0x7f100212;

  public static final int hello_blank_fragment = 0x7f100213;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f100214;

  /**
   * The seven hms_ entries take 0x215 to 0x21b, which is 533 to 539. hms_push_channel and
   * hms_spoof_hints are both resource ids here, like every other field.
   */
  public static final int hms_apk_not_installed_hints = 0x7f100215;

  public static final int hms_bindfaildlg_message = 0x7f100216;

  public static final int hms_bindfaildlg_title = 0x7f100217;

  public static final int hms_confirm = 0x7f100218;

  public static final int hms_is_spoof = 0x7f100219;

  public static final int hms_push_channel = 0x7f10021a;

  public static final int hms_spoof_hints = 0x7f10021b;

  public static final int homepage_base = 0x7f10021c;

  public static final int hottest_headlines = 0x7f10021d;

  public static final int image = 0x7f10021e;

  /**
   * The install_ entries cover 0x21f to 0x223 (543 to 547). install_notice (544) comes before
   * install_notice_bottom_des (545) and install_notice_des (546), because the bare name is a
   * prefix of both and "b" sorts before "d".
   */
  public static final int install_cancel_bt = 0x7f10021f;

  public static final int install_notice = 0x7f100220;

  public static final int install_notice_bottom_des = 0x7f100221;

  public static final int install_notice_des = 0x7f100222;

  public static final int install_sure_bt = 0x7f100223;

  public static final int jinan = 0x7f100224;

  /**
   * ks_appid (549) and ks_splashid (550) come before the ksad_ block at 551 to 590 (0x227 to
   * 0x24e), which holds 40 constants. "ks_" sorts ahead of "ksad_" because '_' (0x5f) is below 'a'
   * (0x61).
   */
  public static final int ks_appid = 0x7f100225;

  public static final int ks_splashid = 0x7f100226;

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

  public static final int load_error_msg = 0x7f10024f;

  /**
   * max_tabs_warning is entry 592 (0x250: 2 × 256 + 5 × 16 + 0). load_error_msg is 591, just
   * before it, because 'l' comes before 'm'.
   */
  public static final int max_tabs_warning = 0x7f100250;

  /**
   * The menu_ entries run from 0x251 to 0x25d, which is 593 to 605, or 13 constants. Menu code
   * that tells items apart by these numbers must use the fields. The order of the ids, such as
   * menu_day (596) before menu_night (600), comes only from the names.
   */
  public static final int menu_about = 0x7f100251;

  public static final int menu_bookmark_add = 0x7f100252;

  public static final int menu_bookmark_open = 0x7f100253;

  public static final int menu_day = 0x7f100254;

  public static final int menu_exit = 0x7f100255;

  public static final int menu_history = 0x7f100256;

  public static final int menu_image = 0x7f100257;

  public static final int menu_night = 0x7f100258;

  public static final int menu_nocache = 0x7f100259;

  public static final int menu_refresh = 0x7f10025a;

  public static final int menu_settings = 0x7f10025b;

  public static final int menu_share = 0x7f10025c;

  public static final int menu_translate = 0x7f10025d;

  public static final int mipush_appid = 0x7f10025e;

  public static final int mipush_appkey = 0x7f10025f;

  public static final int mtrl_chip_close_icon_content_description = 0x7f100260;

  public static final int nanjing = 0x7f100261;

  /**
   * nav_bottom_add (610) and nav_bottom_over (611) follow nanjing (609). new_incognito_tab (612),
   * new_tab (613) and new_window_open (614) then come in that order because 'i' < 't' < 'w' after
   * "new_".
   */
  public static final int nav_bottom_add = 0x7f100262;

  public static final int nav_bottom_over = 0x7f100263;

  public static final int new_incognito_tab = 0x7f100264;

  public static final int new_tab = 0x7f100265;

  public static final int new_window_open = 0x7f100266;

  public static final int night = 0x7f100267;

  public static final int no_connection_text = 0x7f100268;

  public static final int no_network = 0x7f100269;

  public static final int no_url = 0x7f10026a;

  public static final int nophoto = 0x7f10026b;

  public static final int nosdcard = 0x7f10026c;

  public static final int not_set = 0x7f10026d;

  public static final int novel_loading = 0x7f10026e;

  public static final int novel_no_chater = 0x7f10026f;

  public static final int ok = 0x7f100270;

  public static final int operation_failed = 0x7f100271;

  public static final int oppopush_appkey = 0x7f100272;

  public static final int oppopush_appsecret = 0x7f100273;

  /**
   * The page_mode_ entries are COVER (628), NONE (629), SCROLL (630), SIMULATION (631) and SLIDE
   * (632). The capital letters after the prefix decide the order: 'C' < 'N' < 'S', then 'C' < 'I'
   * < 'L' at the next letter. A mode index cannot be turned into a string id by adding it to
   * page_mode_COVER unless the modes are numbered in this same order.
   */
  public static final int page_mode_COVER = 0x7f100274;

  public static final int page_mode_NONE = 0x7f100275;

  public static final int page_mode_SCROLL = 0x7f100276;

  public static final int page_mode_SIMULATION = 0x7f100277;

  public static final int page_mode_SLIDE = 0x7f100278;

  /**
   * passowrd_error (633) sorts ahead of password_is_empty (634) and
   * password_toggle_content_description (635). At the fifth character, 'o' is below 's'. The name
   * is used as it stands, and code must spell it this way to reach this entry.
   */
  public static final int passowrd_error = 0x7f100279;

  public static final int password_is_empty = 0x7f10027a;

  public static final int password_toggle_content_description = 0x7f10027b;

  /**
   * The path_password_ entries are 636 to 639 (0x27c to 0x27f). path_password_eye comes first,
   * then its two _mask_ variants, then path_password_strike_through, because the bare "eye" name
   * is a prefix of the mask names.
   */
  public static final int path_password_eye = 0x7f10027c;

  public static final int path_password_eye_mask_strike_through = 0x7f10027d;

  public static final int path_password_eye_mask_visible = 0x7f10027e;

  public static final int path_password_strike_through = 0x7f10027f;

  /**
   * permission_notice_text1 to text5 are 640 to 644, and here name order matches digit order
   * because each suffix is a single digit. In character order, a text10 would fall between text1
   * and text2, so this match holds only for suffixes 1 to 9.
   */
  public static final int permission_notice_text1 = 0x7f100280;

  public static final int permission_notice_text2 = 0x7f100281;

  public static final int permission_notice_text3 = 0x7f100282;

  public static final int permission_notice_text4 = 0x7f100283;

  public static final int permission_notice_text5 = 0x7f100284;

  public static final int photo_title = 0x7f100285;

  public static final int photo_wall_scroll_last = 0x7f100286;

  public static final int please_input_password = 0x7f100287;

  public static final int polymerization_messageid = 0x7f100288;

  public static final int polymerization_splashid = 0x7f100289;

  /**
   * The pref_ entries cover 0x28a to 0x291 (650 to 657): four for data_preload, then four for
   * link_prefetch. In each set, default_value comes before value_always, value_never and
   * value_wifi_only, since 'd' sorts below 'v'.
   */
  public static final int pref_data_preload_default_value = 0x7f10028a;

  public static final int pref_data_preload_value_always = 0x7f10028b;

  public static final int pref_data_preload_value_never = 0x7f10028c;

  public static final int pref_data_preload_value_wifi_only = 0x7f10028d;

  public static final int pref_link_prefetch_default_value = 0x7f10028e;

  public static final int pref_link_prefetch_value_always = 0x7f10028f;

  public static final int pref_link_prefetch_value_never = 0x7f100290;

  public static final int pref_link_prefetch_value_wifi_only = 0x7f100291;

  public static final int preference_copied = 0x7f100292;

  /**
   * The privacy_protocol_detail entries are 659 to 663. The bare name sorts first, then _myplus,
   * _private, _safe and _ua, in order 'm' < 'p' < 's' < 'u'.
   */
  public static final int privacy_protocol_detail = 0x7f100293;

  public static final int privacy_protocol_detail_myplus = 0x7f100294;

  public static final int privacy_protocol_detail_private = 0x7f100295;

  public static final int privacy_protocol_detail_safe = 0x7f100296;

  public static final int privacy_protocol_detail_ua = 0x7f100297;

  /**
   * The pull_to_refresh_ entries span 664 to 669. The three from_bottom_ entries come before
   * pull_label, refreshing_label and release_label because 'f' sorts below 'p' and 'r'.
   */
  public static final int pull_to_refresh_from_bottom_pull_label = 0x7f100298;

  public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f100299;

  public static final int pull_to_refresh_from_bottom_release_label = 0x7f10029a;

  public static final int pull_to_refresh_pull_label = 0x7f10029b;

  public static final int pull_to_refresh_refreshing_label = 0x7f10029c;

  public static final int pull_to_refresh_release_label = 0x7f10029d;

  public static final int push_cat_body = 0x7f10029e;

  public static final int push_cat_head = 0x7f10029f;

  /**
   * qq_appid (672) sorts before qq_appid_androidManifest (673) because it is a prefix of the
   * longer name. qq_key (674) follows. All three are ids, so reading them gives 0x7f1002a0 to
   * 0x7f1002a2, not the texts they stand for.
   */
  public static final int qq_appid = 0x7f1002a0;

  public static final int qq_appid_androidManifest = 0x7f1002a1;

  public static final int qq_key = 0x7f1002a2;

  public static final int qr_code = 0x7f1002a3;

  public static final int rationale_ask = 0x7f1002a4;

  public static final int rationale_ask_again = 0x7f1002a5;

  /**
   * The redownload_ entries run from 0x2a6 to 0x2aa (678 to 682). redownload_ask comes first, then
   * redownload_notice, then its _cancel, _confirmation and _ok variants, with 'c' before 'o' among
   * the suffixes.
   */
  public static final int redownload_ask = 0x7f1002a6;

  public static final int redownload_notice = 0x7f1002a7;

  public static final int redownload_notice_cancel = 0x7f1002a8;

  public static final int redownload_notice_confirmation = 0x7f1002a9;

  public static final int redownload_notice_ok = 0x7f1002aa;

  public static final int replay = 0x7f1002ab;

  public static final int reset_gesture_code = 0x7f1002ac;

  public static final int scan_text = 0x7f1002ad;

  public static final int search_menu_title = 0x7f1002ae;

  public static final int set_gesture_pattern = 0x7f1002af;

  public static final int set_gesture_pattern_reason = 0x7f1002b0;

  /**
   * setting_main_activity_* (689 to 691) comes before setup_* (692 to 715, 24 constants) because
   * "sett" sorts below "setu" ('t' 0x74 < 'u' 0x75). The two groups are therefore not interleaved.
   */
  public static final int setting_main_activity_book_show = 0x7f1002b1;

  public static final int setting_main_activity_game_show = 0x7f1002b2;

  public static final int setting_main_activity_news_show = 0x7f1002b3;

  public static final int setup_clear_cache_ing = 0x7f1002b4;

  public static final int setup_clear_cache_success = 0x7f1002b5;

  public static final int setup_gesture_code = 0x7f1002b6;

  public static final int setup_gesture_pattern = 0x7f1002b7;

  public static final int setup_gesture_pattern_again = 0x7f1002b8;

  public static final int setup_name_clear_cache = 0x7f1002b9;

  public static final int setup_name_clear_data = 0x7f1002ba;

  public static final int setup_name_commend = 0x7f1002bb;

  public static final int setup_name_fb = 0x7f1002bc;

  public static final int setup_name_fontsize = 0x7f1002bd;

  public static final int setup_name_idea = 0x7f1002be;

  public static final int setup_name_language = 0x7f1002bf;

  /**
   * setup_name_language_English (704) comes before _china (705) and _china_tw (706), because a
   * capital letter sorts below lowercase and "china" is a prefix of "china_tw".
   */
  public static final int setup_name_language_English = 0x7f1002c0;

  public static final int setup_name_language_china = 0x7f1002c1;

  public static final int setup_name_language_china_tw = 0x7f1002c2;

  public static final int setup_name_share = 0x7f1002c3;

  public static final int setup_name_version = 0x7f1002c4;

  public static final int setup_name_version_value = 0x7f1002c5;

  public static final int setup_script_ad = 0x7f1002c6;

  public static final int setup_shield_ad = 0x7f1002c7;

  public static final int setup_txt_title = 0x7f1002c8;

  public static final int setup_user_logout = 0x7f1002c9;

  public static final int setup_user_privacy_agreement = 0x7f1002ca;

  public static final int setup_user_registration = 0x7f1002cb;

  public static final int shanghai = 0x7f1002cc;

  public static final int shenzhen = 0x7f1002cd;

  /**
   * shield_ad (718) sits between shenzhen (717) and shift_success (719), then shijiazhuang (720).
   * Order is by character only: "she" < "shie" < "shif" < "shij".
   */
  public static final int shield_ad = 0x7f1002ce;

  public static final int shift_success = 0x7f1002cf;

  public static final int shijiazhuang = 0x7f1002d0;

  /**
   * The slide_left_ entries are 721 to 723 and the slide_right_ entries are 724 to 730.
   * slide_right_txtUrl_hint comes last among them, because 't' follows 's' in slide_right_search.
   */
  public static final int slide_left_bookmark = 0x7f1002d1;

  public static final int slide_left_history = 0x7f1002d2;

  public static final int slide_left_video_history = 0x7f1002d3;

  public static final int slide_right_baidu = 0x7f1002d4;

  public static final int slide_right_cancel = 0x7f1002d5;

  public static final int slide_right_go = 0x7f1002d6;

  public static final int slide_right_go_search = 0x7f1002d7;

  public static final int slide_right_keywords = 0x7f1002d8;

  public static final int slide_right_search = 0x7f1002d9;

  public static final int slide_right_txtUrl_hint = 0x7f1002da;

  /**
   * The srl_ block spans 0x2db to 0x2eb, which is 731 to 747, or 17 constants.
   * srl_component_falsify and srl_content_empty come first, then every srl_footer_ entry, then
   * every srl_header_ entry, following 'c' < 'f' < 'h'.
   */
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

  /**
   * str_personal_ninety_day (751), seven_day (752) and thirty_day (753) follow alphabetical order
   * ('n' < 's' < 't'), not the day counts 90, 7 and 30. Code that picks one of these from a number
   * of days has to map each case to its field.
   */
  public static final int str_personal_ninety_day = 0x7f1002ef;

  public static final int str_personal_seven_day = 0x7f1002f0;

  public static final int str_personal_thirty_day = 0x7f1002f1;

  /**
   * The string_ entries run from 0x2f2 to 0x304 (754 to 772). In each string_request_permission_
   * pair, _content comes before _title. camera, external and location follow one another in that
   * order.
   */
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

  /**
   * stt_ (773 to 782) comes before sttgdt_ (783 to 786) because '_' (0x5f) sorts below 'g' (0x67)
   * at the fourth character.
   */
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

  public static final int summary_collapsed_preference_list = 0x7f100313;

  public static final int system_default_channel = 0x7f100314;

  public static final int taiyuan = 0x7f100315;

  public static final int tb_munion_tip_download_prefix = 0x7f100316;

  public static final int tianjin = 0x7f100317;

  /**
   * The tips_not_wifi entries are 792 to 794: the bare name, then _cancel, then _confirm. The
   * title_ entries follow at 795 to 801, since "tip" sorts before "tit".
   */
  public static final int tips_not_wifi = 0x7f100318;

  public static final int tips_not_wifi_cancel = 0x7f100319;

  public static final int tips_not_wifi_confirm = 0x7f10031a;

  public static final int title_activity_down = 0x7f10031b;

  public static final int title_activity_miao = 0x7f10031c;

  public static final int title_activity_web = 0x7f10031d;

  public static final int title_bookmark_history = 0x7f10031e;

  public static final int title_conversition_manager = 0x7f10031f;

  public static final int title_download_manager = 0x7f100320;

  public static final int title_settings_dialog = 0x7f100321;

  /**
   * The topon_ entries are 802 to 806, and the um_ entries are 807 to 809 (0x327 to 0x329). Each
   * field yields only the id of a stored string, so code that needs the configured text must
   * resolve it at runtime.
   */
  public static final int topon_appid = 0x7f100322;

  public static final int topon_appkey = 0x7f100323;

  public static final int topon_fullscreenid = 0x7f100324;

  public static final int topon_fullscreenid_hw = 0x7f100325;

  public static final int topon_splashid = 0x7f100326;

  public static final int um_appkey = 0x7f100327;

  public static final int um_channel_id = 0x7f100328;

  public static final int um_message_secret = 0x7f100329;

  public static final int un_file_success = 0x7f10032a;

  /**
   * The update_dialog_ entries span 0x32b to 0x335, which is 811 to 821, or 11 constants.
   * update_dialog_message comes before update_dialog_msg because 'e' sorts below 's', and the
   * newest_* group falls between msg and no.
   */
  public static final int update_dialog_ask = 0x7f10032b;

  public static final int update_dialog_message = 0x7f10032c;

  public static final int update_dialog_msg = 0x7f10032d;

  public static final int update_dialog_newest_check = 0x7f10032e;

  public static final int update_dialog_newest_error = 0x7f10032f;

  public static final int update_dialog_newest_message = 0x7f100330;

  public static final int update_dialog_newest_ok = 0x7f100331;

  public static final int update_dialog_newest_title = 0x7f100332;

  public static final int update_dialog_no = 0x7f100333;

  public static final int update_dialog_title = 0x7f100334;

  public static final int update_dialog_yes = 0x7f100335;

  public static final int use_other_account_login = 0x7f100336;

  /**
   * v7_preference_off (823) and v7_preference_on (824) sort by 'f' < 'n' after "o". A boolean
   * cannot index them without an explicit mapping, since false and true do not line up with these
   * ids by any formula.
   */
  public static final int v7_preference_off = 0x7f100337;

  public static final int v7_preference_on = 0x7f100338;

  public static final int video_loading_failed = 0x7f100339;

  public static final int video_view_notice_text1 = 0x7f10033a;

  public static final int vivopush_apikey = 0x7f10033b;

  public static final int vivopush_appid = 0x7f10033c;

  /**
   * weixin_appid (829) and weixin_appsecret (830) are resource ids like every other field. Reading
   * them gives 0x7f10033d and 0x7f10033e, so any text they name exists only in the resource table,
   * not in this class.
   */
  public static final int weixin_appid = 0x7f10033d;

  public static final int weixin_appsecret = 0x7f10033e;

  public static final int wuhan = 0x7f10033f;

  public static final int xian = 0x7f100340;

  /**
   * The yd_tip_ entries take 833 to 838 (0x341 to 0x346), from close to validate_timeout in
   * character order. init_timeout, load_failed, loading and no_network come between them.
   */
  public static final int yd_tip_close = 0x7f100341;

  public static final int yd_tip_init_timeout = 0x7f100342;

  public static final int yd_tip_load_failed = 0x7f100343;

  public static final int yd_tip_loading = 0x7f100344;

  public static final int yd_tip_no_network = 0x7f100345;

  public static final int yd_tip_validate_timeout = 0x7f100346;

  /**
   * The zxing_ entries are 839 to 843. Every zxing_result_* entry comes before zxing_title because
   * 'r' sorts below 't'.
   */
  public static final int zxing_result_copy = 0x7f100347;

  public static final int zxing_result_copy_toast = 0x7f100348;

  public static final int zxing_result_search = 0x7f100349;

  public static final int zxing_result_title = 0x7f10034a;

  /**
   * This is the last and highest entry. 0x34b = 3 × 256 + 4 × 16 + 11 = 843, so counting from
   * entry 0 the class has 844 constants. Its decimal value is 2131755008 + 843 = 2131755851, far
   * below Integer.MAX_VALUE, so every value here is a positive int.
   */
  public static final int zxing_title = 0x7f10034b;

  /**
   * The private constructor means no code outside this class can create an instance. An instance
   * would carry nothing anyway, since the class has only static constants. Callers read the fields
   * as R$string.name; the '$' is a legal identifier character and is part of the class name as
   * written.
   */
  private R$string() {}
}
