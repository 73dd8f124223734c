package com.beldetro.mobileclient;

public final class R {
    public static final class anim {
        public static final int loading_animation=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int color_4d9ea1=0x7f050003;
        public static final int color_5ecfd3=0x7f050000;
        public static final int color_6c6c6c=0x7f050002;
        public static final int color_747474=0x7f050005;
        public static final int color_8b8b8b=0x7f050004;
        public static final int color_c3c3c3=0x7f050007;
        public static final int color_ff9d9d=0x7f050006;
        public static final int color_ffffff=0x7f050001;
        public static final int tb_munion_item_force=0x7f050008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_title_back_margin_left=0x7f060004;
        public static final int activity_title_height=0x7f060002;
        public static final int activity_title_text_size=0x7f060003;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int umeng_button_padding=0x7f06000a;
        public static final int umeng_update_checkbox_textsize=0x7f06000d;
        public static final int umeng_update_content_textsize=0x7f06000c;
        public static final int umeng_update_title_textsize=0x7f06000b;
        public static final int view_failed_button_margin_top=0x7f060008;
        public static final int view_failed_button_textsize=0x7f060009;
        public static final int view_failed_imageview_margin_top=0x7f060005;
        public static final int view_failed_textview_margin_top=0x7f060006;
        public static final int view_failed_textview_textsize=0x7f060007;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int app_logo=0x7f020001;
        public static final int button_style=0x7f020002;
        public static final int icon_title_back=0x7f020003;
        public static final int loading_amination_icon1=0x7f020004;
        public static final int loading_amination_icon2=0x7f020005;
        public static final int loading_amination_icon3=0x7f020006;
        public static final int loading_amination_icon4=0x7f020007;
        public static final int loading_amination_icon5=0x7f020008;
        public static final int loading_amination_icon6=0x7f020009;
        public static final int loading_amination_icon7=0x7f02000a;
        public static final int loading_amination_icon8=0x7f02000b;
        public static final int loading_amination_icon9=0x7f02000c;
        public static final int loading_bg=0x7f02000d;
        public static final int progressbar_overly=0x7f02000e;
        public static final int tb_munion_icon=0x7f02000f;
        public static final int tb_munion_item_selector=0x7f020010;
        public static final int tip_bg=0x7f020011;
        public static final int tip_loading=0x7f020012;
        public static final int umeng_common_gradient_green=0x7f020013;
        public static final int umeng_common_gradient_orange=0x7f020014;
        public static final int umeng_common_gradient_red=0x7f020015;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020016;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020017;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020018;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020019;
        public static final int umeng_update_btn_check_on_holo_light=0x7f02001a;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02001b;
        public static final int umeng_update_button_cancel_bg_focused=0x7f02001c;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02001d;
        public static final int umeng_update_button_cancel_bg_selector=0x7f02001e;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02001f;
        public static final int umeng_update_button_check_selector=0x7f020020;
        public static final int umeng_update_button_close_bg_selector=0x7f020021;
        public static final int umeng_update_button_ok_bg_focused=0x7f020022;
        public static final int umeng_update_button_ok_bg_normal=0x7f020023;
        public static final int umeng_update_button_ok_bg_selector=0x7f020024;
        public static final int umeng_update_button_ok_bg_tap=0x7f020025;
        public static final int umeng_update_close_bg_normal=0x7f020026;
        public static final int umeng_update_close_bg_tap=0x7f020027;
        public static final int umeng_update_dialog_bg=0x7f020028;
        public static final int umeng_update_title_bg=0x7f020029;
        public static final int umeng_update_wifi_disable=0x7f02002a;
    }
    public static final class id {
        public static final int ad_image=0x7f08000b;
        public static final int id_failed_view_button=0x7f080009;
        public static final int id_failed_view_imageview=0x7f080007;
        public static final int id_failed_view_textview=0x7f080008;
        public static final int id_loading_imageview=0x7f08000a;
        public static final int id_main_back=0x7f080001;
        public static final int id_main_loadfailedView=0x7f080005;
        public static final int id_main_loadingView=0x7f080004;
        public static final int id_main_title_layout=0x7f080000;
        public static final int id_main_title_view=0x7f080002;
        public static final int id_main_webview=0x7f080003;
        public static final int loading=0x7f08000f;
        public static final int progress_frame=0x7f08000d;
        public static final int promoter_frame=0x7f08000c;
        public static final int rl_loading_view=0x7f080006;
        public static final int status_msg=0x7f08000e;
        public static final int umeng_common_icon_view=0x7f080010;
        public static final int umeng_common_notification=0x7f080014;
        public static final int umeng_common_notification_controller=0x7f080011;
        public static final int umeng_common_progress_bar=0x7f080017;
        public static final int umeng_common_progress_text=0x7f080016;
        public static final int umeng_common_rich_notification_cancel=0x7f080013;
        public static final int umeng_common_rich_notification_continue=0x7f080012;
        public static final int umeng_common_title=0x7f080015;
        public static final int umeng_update_content=0x7f08001b;
        public static final int umeng_update_frame=0x7f080018;
        public static final int umeng_update_id_cancel=0x7f08001d;
        public static final int umeng_update_id_check=0x7f08001c;
        public static final int umeng_update_id_close=0x7f08001a;
        public static final int umeng_update_id_ignore=0x7f08001f;
        public static final int umeng_update_id_ok=0x7f08001e;
        public static final int umeng_update_wifi_indicator=0x7f080019;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_splash=0x7f030001;
        public static final int loadfailed_view=0x7f030002;
        public static final int loading_view=0x7f030003;
        public static final int tb_munion_aditem=0x7f030004;
        public static final int tb_munion_adview=0x7f030005;
        public static final int umeng_common_download_notification=0x7f030006;
        public static final int umeng_update_dialog=0x7f030007;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f07002b;
        public static final int UMBreak_Network=0x7f070023;
        public static final int UMDialog_InstallAPK=0x7f07002f;
        public static final int UMGprsCondition=0x7f070029;
        public static final int UMIgnore=0x7f07002d;
        public static final int UMNewVersion=0x7f070025;
        public static final int UMNotNow=0x7f07002c;
        public static final int UMTargetSize=0x7f070028;
        public static final int UMToast_IsUpdating=0x7f07002e;
        public static final int UMUpdateCheck=0x7f070030;
        public static final int UMUpdateContent=0x7f070026;
        public static final int UMUpdateNow=0x7f07002a;
        public static final int UMUpdateSize=0x7f070027;
        public static final int UMUpdateTitle=0x7f070024;
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int loading_view_tips=0x7f070002;
        public static final int loadfailed_buttonview_tips=0x7f070004;
        public static final int loadfailed_view_tips=0x7f070003;
        public static final int tb_munion_tip_download_prefix=0x7f070013;
        public static final int tip_serial_clicked=0x7f070012;
        public static final int title_about=0x7f070009;
        public static final int title_common_problem=0x7f07000c;
        public static final int title_coupon_list=0x7f070007;
        public static final int title_custom_add=0x7f070010;
        public static final int title_custom_list=0x7f07000f;
        public static final int title_feedback=0x7f07000d;
        public static final int title_login=0x7f07000a;
        public static final int title_order_add=0x7f070008;
        public static final int title_order_detail=0x7f070006;
        public static final int title_order_home=0x7f070005;
        public static final int title_package_list=0x7f070011;
        public static final int title_user_agreement=0x7f07000b;
        public static final int title_zhaopin=0x7f07000e;
        public static final int umeng_common_action_cancel=0x7f070018;
        public static final int umeng_common_action_continue=0x7f070017;
        public static final int umeng_common_action_info_exist=0x7f070014;
        public static final int umeng_common_action_pause=0x7f070016;
        public static final int umeng_common_download_failed=0x7f07001e;
        public static final int umeng_common_download_finish=0x7f07001f;
        public static final int umeng_common_download_notification_prefix=0x7f070019;
        public static final int umeng_common_icon=0x7f070022;
        public static final int umeng_common_info_interrupt=0x7f070015;
        public static final int umeng_common_network_break_alert=0x7f07001d;
        public static final int umeng_common_patch_finish=0x7f070020;
        public static final int umeng_common_pause_notification_prefix=0x7f07001a;
        public static final int umeng_common_silent_download_finish=0x7f070021;
        public static final int umeng_common_start_download_notification=0x7f07001b;
        public static final int umeng_common_start_patch_notification=0x7f07001c;
    }
}
