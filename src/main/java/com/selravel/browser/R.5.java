package com.selravel.browser;

public final class R {

	public static final class string {
		public static final int quick_settings_cellular_detail_over_limit= 0x7f0e04fe;
		public static final int quick_settings_cellular_detail_remaining_data= 0x7f0e04ff;
		public static final int quick_settings_cellular_detail_title= 0x7f0e0500;
		public static final int quick_settings_color_space_label= 0x7f0e0501;
		public static final int quick_settings_connected= 0x7f0e0502;
		public static final int quick_settings_connecting= 0x7f0e0503;
		public static final int quick_settings_done= 0x7f0e0504;
		public static final int quick_settings_flashlight_label= 0x7f0e0505;
		public static final int quick_settings_hotspot_label= 0x7f0e0506;
		public static final int quick_settings_ime_label= 0x7f0e0507;
		public static final int quick_settings_inversion_label= 0x7f0e0508;
		public static final int quick_settings_location_label= 0x7f0e0509;
		public static final int quick_settings_location_off_label= 0x7f0e050a;
		public static final int quick_settings_media_device_label= 0x7f0e050b;
		public static final int quick_settings_more_settings= 0x7f0e050c;
		public static final int quick_settings_notifications_label= 0x7f0e050d;
		public static final int quick_settings_rotation_locked_label= 0x7f0e050e;
		public static final int quick_settings_rotation_locked_landscape_label= 0x7f0e050f;
		public static final int quick_settings_rotation_locked_portrait_label= 0x7f0e0510;
		public static final int quick_settings_rotation_unlocked_label= 0x7f0e0511;
		public static final int quick_settings_rssi_emergency_only= 0x7f0e0512;
		public static final int quick_settings_rssi_label= 0x7f0e0513;
		public static final int quick_settings_settings_label= 0x7f0e0514;
		public static final int quick_settings_tethering_label= 0x7f0e0515;
		public static final int quick_settings_time_label= 0x7f0e0516;
		public static final int quick_settings_user_label= 0x7f0e0517;
		public static final int quick_settings_user_new_user= 0x7f0e0518;
		public static final int quick_settings_user_title= 0x7f0e0519;
		public static final int quick_settings_wifi_detail_empty_text= 0x7f0e051a;
		public static final int quick_settings_wifi_label= 0x7f0e051b;
		public static final int quick_settings_wifi_no_network= 0x7f0e051c;
		public static final int quick_settings_wifi_not_connected= 0x7f0e051d;
		public static final int quick_settings_wifi_off_label= 0x7f0e051e;
		public static final int re_load=0x7f0e0256;
		
		public static final int recents_app_info_button_label= 0x7f0e051f;
		public static final int recents_empty_message= 0x7f0e0520;
		public static final int recents_launch_error_message= 0x7f0e0521;
		public static final int recents_lock_to_app_button_label= 0x7f0e0522;
		public static final int recents_search_bar_label= 0x7f0e0523;
		public static final int redownload_item= 0x7f0e0257;
		public static final int refresh_timeout= 0x7f0e0258;
		public static final int refreshing= 0x7f0e0259;
		public static final int release_by= 0x7f0e025a;
		public static final int release_refresh= 0x7f0e025b;
		public static final int remove= 0x7f0e025c;
		public static final int saturday= 0x7f0e0524;
		public static final int save= 0x7f0e025d;
		public static final int save_bookmark_success= 0x7f0e025e;
		public static final int save_success= 0x7f0e025f;
		public static final int screenshot_failed_text= 0x7f0e0525;
		public static final int screenshot_failed_title= 0x7f0e0526;
		public static final int screenshot_saved_text= 0x7f0e0527;
		public static final int screenshot_saved_title= 0x7f0e0528;
		public static final int screenshot_saving_text= 0x7f0e0529;
		public static final int screenshot_saving_ticker= 0x7f0e052a;
		public static final int screenshot_saving_title= 0x7f0e052b;
		public static final int sd_download_tip= 0x7f0e0260;
		public static final int sdcard_unavailable= 0x7f0e0261;
		public static final int search= 0x7f0e0262;
		public static final int sec= 0x7f0e0263;
		public static final int secs= 0x7f0e0264;
		public static final int select_all= 0x7f0e0265;
		public static final int set_success= 0x7f0e0266;
		public static final int show_now= 0x7f0e0267;
		public static final int speed_bump_explanation= 0x7f0e052c;
		public static final int ssl_ca_cert_warning= 0x7f0e052d;
		public static final int start_dreams= 0x7f0e052e;
		public static final int status_bar_accessibility_dismiss_recents= 0x7f0e052f;
		public static final int status_bar_clear_all_button= 0x7f0e0530;
		public static final int status_bar_input_method_settings_configure_input_methods= 0x7f0e0531;
		public static final int status_bar_latest_events_title= 0x7f0e0532;
		public static final int status_bar_network_name_separator= 0x7f0e0533;
		public static final int status_bar_no_notifications_title= 0x7f0e0534;
		public static final int status_bar_no_recent_apps= 0x7f0e0535;
		public static final int status_bar_notification_app_settings_title= 0x7f0e0536;
		public static final int status_bar_notification_inspect_item_title= 0x7f0e0537;
		public static final int status_bar_ongoing_events_title= 0x7f0e0538;
		public static final int status_bar_recent_inspect_item_title= 0x7f0e0539;
		public static final int status_bar_recent_remove_item_title= 0x7f0e053a;
		public static final int status_bar_settings_airplane= 0x7f0e053b;
		public static final int status_bar_settings_auto_brightness_label= 0x7f0e053c;
		public static final int status_bar_settings_auto_rotation= 0x7f0e053d;
		public static final int status_bar_settings_battery_meter_format= 0x7f0e053e;
		public static final int status_bar_settings_mute_label= 0x7f0e053f;
		public static final int status_bar_settings_notifications= 0x7f0e0540;
		public static final int status_bar_settings_settings_button= 0x7f0e0541;
		public static final int status_bar_settings_signal_meter_disconnected= 0x7f0e0542;
		public static final int status_bar_settings_signal_meter_wifi_nossid= 0x7f0e0543;
		public static final int status_bar_settings_wifi_button= 0x7f0e0544;
		public static final int status_bar_use_physical_keyboard= 0x7f0e0545;
		public static final int str_hoursago= 0x7f0e0268;
		public static final int str_minsago= 0x7f0e0269;
		public static final int sunday= 0x7f0e026a;
		public static final int system_ui_date_pattern= 0x7f0e0546;
		public static final int temperature= 0x7f0e026b;
		public static final int thursday= 0x7f0e026c;
		public static final int time_format1= 0x7f0e026d;
		public static final int title_usb_accessory= 0x7f0e0547;
		public static final int toady= 0x7f0e026e;
		public static final int tuesday= 0x7f0e026f;
		public static final int unlock_label= 0x7f0e0548;
		public static final int unselect_all= 0x7f0e0270;
		public static final int url_exist= 0x7f0e0271;
		public static final int usb_accessory_confirm_prompt= 0x7f0e0549;
		public static final int usb_accessory_permission_prompt= 0x7f0e054a;
		public static final int usb_accessory_uri_prompt= 0x7f0e054b;
		public static final int usb_debugging_always= 0x7f0e054c;
		public static final int usb_debugging_message= 0x7f0e054d;
		public static final int usb_debugging_title= 0x7f0e054e;
		public static final int usb_device_confirm_prompt= 0x7f0e054f;
		public static final int usb_device_permission_prompt= 0x7f0e0550;
		public static final int usb_preference_title= 0x7f0e0551;
		public static final int use_follow_way= 0x7f0e0272;
		public static final int use_mtp_button_title= 0x7f0e0552;
		public static final int use_ptp_button_title= 0x7f0e0553;
		public static final int user_add_user= 0x7f0e0554;
		public static final int user_add_user_message_short= 0x7f0e0555;
		public static final int user_add_user_title= 0x7f0e0556;
		public static final int user_new_user_name= 0x7f0e0557;
		public static final int video_title_2 = 0x7f0e0273;
		public static final int video_widget_name = 0x7f0e0274;
		public static final int vpn_footer= 0x7f0e0558;
		public static final int wednesday= 0x7f0e0275;
		public static final int welcome_belowtext = 0x7f0e0276;
		public static final int widget_name = 0x7f0e0277;
		public static final int widget_weather = 0x7f0e0278;
		public static final int widget_weather_fast_search = 0x7f0e0279;
		public static final int xlistview_footer_hint_normal = 0x7f0e027a;
		public static final int xlistview_footer_hint_ready = 0x7f0e027b;
		public static final int xlistview_header_hint_loading= 0x7f0e027c;
		public static final int xlistview_header_hint_normal = 0x7f0e027d;
		public static final int xlistview_header_hint_ready = 0x7f0e027e;
		public static final int xlistview_header_last_time = 0x7f0e027f;


		public static final int year = 0x7f0e0280;
		public static final int year_month_day = 0x7f0e0281;
		public static final int years = 0x7f0e0282;
		public static final int zen_alarm_information_day_time= 0x7f0e0559;
		public static final int zen_alarm_information_time= 0x7f0e055a;
		public static final int zen_alarm_warning= 0x7f0e055b;
		public static final int zen_important_interruptions= 0x7f0e055c;
		public static final int zen_mode_and_condition= 0x7f0e055d;
		public static final int zen_no_interruptions= 0x7f0e055e;
		public static final int zen_no_interruptions_with_warning= 0x7f0e055f;
		
		public static final int zxing_camera_disable =  0x7f0e0283;
		public static final int zxing_prompt =  0x7f0e0286;
		public static final int zxing_dialog_content =  0x7f0e0284;
		public static final int zxing_dialog_title =  0x7f0e0285;
		
	}	

	public static final class raw {
		public static final int adsweep = 0x7f070000;
		public static final int beep = 0x7f070001;
		public static final int changelog = 0x7f070002;
		public static final int keep = 0x7f070003;
		public static final int start = 0x7f070004;
		public static final int start1= 0x7f070005;
		public static final int start_bookmarks = 0x7f070006;
		public static final int start_history = 0x7f070007;
		public static final int start_search = 0x7f070008;
		public static final int start_style = 0x7f070009;
	}
	
	
	public static final class plurals{
		public final static int hwpush_delete_tip=0x7f0d0000;
		public final static int status_bar_accessibility_recent_apps=0x7f0d0001;
	}
	
	public static final class mipmap {
		public final static int jrtt_ic_launcher=0x7f030000;
	}
	
	public static final class menu {
		public static final int jrtt_browser_more=0x7f120000;
		public static final int jrtt_menu_detail=0x7f120001;
	}
		


}
