package com.selravel.browser;

public final class R {
	
    public static final class string {
		
		public static final int AboutActivity_ContributorsText=0x7f0e0000;
		
		public static final int AboutActivity_LicenseText=0x7f0e0001;
		
		public static final int AboutActivity_LicenseTextValue=0x7f0e0002;
		
		public static final int AboutActivity_OtherLicenseText=0x7f0e0003;
		
		public static final int AboutActivity_Title=0x7f0e0004;
		
		public static final int AboutActivity_UrlTextValue=0x7f0e0005;
		
		public static final int AboutActivity_VersionText=0x7f0e0006;
		
		public static final int AdBlockerWhiteListActivity_AddMessage=0x7f0e0007;
		
		public static final int AdBlockerWhiteListActivity_ClearMessage=0x7f0e0008;
		
		public static final int AdBlockerWhiteListActivity_DelMessage=0x7f0e0009;
		
		public static final int AdBlockerWhiteListActivity_Empty=0x7f0e000a;
		
		public static final int AdBlockerWhiteListActivity_NoContent=0x7f0e000b;
		
		public static final int AdBlockerWhiteListActivity_Title=0x7f0e000c;
		
		public static final int ApplicationDescription=0x7f0e000d;
		
		public static final int ApplicationName=0x7f0e000e;
		
		public static final int ApplicationNameUrl=0x7f0e000f;
		
		public static final int BookmarksHistoryActivity_MenuCopyLinkUrl=0x7f0e0010;
		
		public static final int BookmarksListActivity_AddSucess=0x7f0e0011;
		
		public static final int BookmarksListActivity_AlphaSortMode=0x7f0e0012;
		
		public static final int BookmarksListActivity_Empty=0x7f0e0013;
		
		public static final int BookmarksListActivity_MenuAddBookmark=0x7f0e0014;
		
		public static final int BookmarksListActivity_MenuDeleteBookmark=0x7f0e0015;
		
		public static final int BookmarksListActivity_MenuEditBookmark=0x7f0e0016;
		
		public static final int BookmarksListActivity_MenuOpenInTab=0x7f0e0017;
		
		public static final int BookmarksListActivity_MenuSortMode=0x7f0e0018;
		
		public static final int BookmarksListActivity_MostUsedSortMode=0x7f0e0019;
		
		public static final int BookmarksListActivity_RecentSortMode=0x7f0e001a;
		
		public static final int BookmarksListActivity_RepeatAdd=0x7f0e001b;
		
		public static final int BookmarksListActivity_Title=0x7f0e001c;
		
		public static final int ChangelogActivity_Title=0x7f0e001d;
		
		public static final int Cloudy=0x7f0e001e;
		
		public static final int Commons_Add=0x7f0e001f;
		
		public static final int Commons_All=0x7f0e0020;
		
		public static final int Commons_Bookmarks=0x7f0e0021;
		
		public static final int Commons_Cancel=0x7f0e0022;
		
		public static final int Commons_Clear=0x7f0e0023;
		
		public static final int Commons_ClearAll=0x7f0e0024;
		
		public static final int Commons_ClearAllMessage=0x7f0e0025;
		
		public static final int Commons_ClearBookMarks=0x7f0e0026;
		
		public static final int Commons_ClearCache=0x7f0e0027;
		
		public static final int Commons_ClearCookies=0x7f0e0028;
		
		public static final int Commons_ClearFormData=0x7f0e0029;
		
		public static final int Commons_ClearHistory=0x7f0e002a;
		
		public static final int Commons_ClearHistoryBookmarks=0x7f0e002b;
		
		public static final int Commons_ClearImportFile=0x7f0e002c;
		
		public static final int Commons_ClearingBookmarks=0x7f0e002d;
		
		public static final int Commons_ClearingCache=0x7f0e002e;
		
		public static final int Commons_ClearingCookies=0x7f0e002f;
		
		public static final int Commons_ClearingFormData=0x7f0e0030;
		
		public static final int Commons_ClearingHisBookmarksFile=0x7f0e0031;
		
		public static final int Commons_ClearingHistory=0x7f0e0032;
		
		public static final int Commons_ClearingHistoryBookmarks=0x7f0e0033;
		
		public static final int Commons_Close=0x7f0e0034;
		
		public static final int Commons_Continue=0x7f0e0035;
		
		public static final int Commons_Delete=0x7f0e0036;
		
		public static final int Commons_ExportingHistoryBookmarks=0x7f0e0037;
		
		public static final int Commons_History=0x7f0e0038;
		
		public static final int Commons_HistoryBookmarksExportSDCardConfirmation=0x7f0e0039;
		
		public static final int Commons_HistoryBookmarksExportSDCardDoneMessage=0x7f0e003a;
		
		public static final int Commons_HistoryBookmarksExportSDCardDoneTitle=0x7f0e003b;
		
		public static final int Commons_HistoryBookmarksExportSDCardFailedTitle=0x7f0e003c;
		
		public static final int Commons_HistoryBookmarksFailedMessage=0x7f0e003d;
		
		public static final int Commons_HistoryBookmarksImportSDCardFailedTitle=0x7f0e003e;
		
		public static final int Commons_ImportHistoryBookmarksSource=0x7f0e003f;
		
		public static final int Commons_ImportingHistoryBookmarks=0x7f0e0040;
		
		public static final int Commons_JavaScriptDialog=0x7f0e0041;
		
		public static final int Commons_No=0x7f0e0042;
		
		public static final int Commons_NoUndoMessage=0x7f0e0043;
		
		public static final int Commons_Ok=0x7f0e0044;
		
		public static final int Commons_OperationCanBeLongMessage=0x7f0e0045;
		
		public static final int Commons_PleaseWait=0x7f0e0046;
		
		public static final int Commons_Proceed=0x7f0e0047;
		
		public static final int Commons_SDCardErrorNoSDMsg=0x7f0e0048;
		
		public static final int Commons_SDCardErrorSDUnavailable=0x7f0e0049;
		
		public static final int Commons_SDCardErrorTitle=0x7f0e004a;
		
		public static final int Commons_SslExpired=0x7f0e004b;
		
		public static final int Commons_SslIDMismatch=0x7f0e004c;
		
		public static final int Commons_SslNotYetValid=0x7f0e004d;
		
		public static final int Commons_SslUntrusted=0x7f0e004e;
		
		public static final int Commons_SslWarning=0x7f0e004f;
		
		public static final int Commons_SslWarningsHeader=0x7f0e0050;
		
		public static final int Commons_UrlCopyToastMessage=0x7f0e0051;
		
		public static final int Commons_Yes=0x7f0e0052;
		
		public static final int Computer=0x7f0e0053;
		
		public static final int DATE_FORMAT_ISO8601=0x7f0e0054;
		
		public static final int DownloadListActivity_Aborted=0x7f0e0055;
		
		public static final int DownloadListActivity_ClearDownloads=0x7f0e0056;
		
		public static final int DownloadListActivity_DelDownloads=0x7f0e0057;
		
		public static final int DownloadListActivity_Downloaded=0x7f0e0058;
		
		public static final int DownloadListActivity_Downloading=0x7f0e0059;
		
		public static final int DownloadListActivity_Empty=0x7f0e005a;
		
		public static final int DownloadListActivity_Finished=0x7f0e005b;
		
		public static final int DownloadListActivity_RemoveCompletedDownloads=0x7f0e005c;
		
		public static final int DownloadListActivity_Title=0x7f0e005d;
		
		public static final int DownloadManagerActivity_Downloading=0x7f0e005e;
		
		public static final int DownloadManagerActivity_Pause=0x7f0e005f;
		
		public static final int DownloadNotification_DownloadCanceled=0x7f0e0060;
		
		public static final int DownloadNotification_DownloadComplete=0x7f0e0061;
		
		public static final int DownloadNotification_DownloadInProgress=0x7f0e0062;
		
		public static final int DownloadNotification_DownloadStart=0x7f0e0063;
		
		public static final int Dust=0x7f0e0064;
		
		public static final int Duststorm=0x7f0e0065;
		
		public static final int EditBookmarkActivity_Title=0x7f0e0066;
		
		public static final int EditBookmarkActivity_TitleAdd=0x7f0e0067;
		
		public static final int EditBookmarkActivity_TitleLabel=0x7f0e0068;
		
		public static final int EditBookmarkActivity_UrlLabel=0x7f0e0069;
		
		public static final int Errors_WeaveAuthFailedMessage=0x7f0e006a;
		
		public static final int Errors_WeaveSyncFailedMessage=0x7f0e006b;
		
		public static final int Errors_WeaveSyncFailedTitle=0x7f0e006c;
		
		public static final int Foggy=0x7f0e006d;
		
		public static final int Haze=0x7f0e006e;
		
		public static final int Heavy_rain=0x7f0e006f;
		
		public static final int Heavy_rain_to_storm=0x7f0e0070;
		
		public static final int Heavy_snow=0x7f0e0071;
		
		public static final int Heavy_snow_to_snowstorm=0x7f0e0072;
		
		public static final int Heavy_storm=0x7f0e0073;
		
		public static final int Heavy_to_severe_storm=0x7f0e0074;
		
		public static final int HistoryListActivity_BookmarkAdded=0x7f0e0075;
		
		public static final int HistoryListActivity_BookmarkRemoved=0x7f0e0076;
		
		public static final int HistoryListActivity_Empty=0x7f0e0077;
		
		public static final int HistoryListActivity_LastMonth=0x7f0e0078;
		
		public static final int HistoryListActivity_LastSevenDays=0x7f0e0079;
		
		public static final int HistoryListActivity_MenuDelete=0x7f0e007a;
		
		public static final int HistoryListActivity_MenuOpenInTab=0x7f0e007b;
		
		public static final int HistoryListActivity_Older=0x7f0e007c;
		
		public static final int HistoryListActivity_Title=0x7f0e007d;
		
		public static final int HistoryListActivity_Today=0x7f0e007e;
		
		public static final int HistoryListActivity_Yesterday=0x7f0e007f;
		
		public static final int HomepagePreferenceActivity_Prompt=0x7f0e0080;
		
		public static final int HomepagePreferenceActivity_Title=0x7f0e0081;
		
		public static final int HttpAuthenticationDialog_DialogTitle=0x7f0e0082;
		
		public static final int HttpAuthenticationDialog_Password=0x7f0e0083;
		
		public static final int HttpAuthenticationDialog_UserName=0x7f0e0084;
		
		public static final int Ice_rain=0x7f0e0085;
		
		public static final int Light_rain=0x7f0e0086;
		
		public static final int Light_snow=0x7f0e0087;
		
		public static final int Light_to_moderate_rain=0x7f0e0088;
		
		public static final int Light_to_moderate_snow=0x7f0e0089;
		
		public static final int Main_DownloadErrorMsg=0x7f0e008a;
		
		public static final int Main_DownloadFinishedMsg=0x7f0e008b;
		
		public static final int Main_DownloadStartedMsg=0x7f0e008c;
		
		public static final int Main_FileChooserPrompt=0x7f0e008d;
		
		public static final int Main_HeadBookmark=0x7f0e008e;
		
	}
	
	public static final class style {
		
		public static final int AppTheme=0x7f0a000d;
		
		public static final int Bookmarks=0x7f0a000e;
		
		public static final int Bookmarks_Title=0x7f0a000f;
		
		public static final int CommunicateCustomDialogButton=0x7f0a0010;
		
		public static final int CustomDialog=0x7f0a0011;
		
		public static final int CustomProgressDialog=0x7f0a0012;
		
		public static final int Dialog=0x7f0a0013;
		
		public static final int GreenDroid=0x7f0a0014;
		
		public static final int GreenDroid_Animation=0x7f0a0015;
		
		public static final int GreenDroid_Animation_PopDown=0x7f0a0016;
		
		public static final int GreenDroid_Animation_PopDown_Center=0x7f0a0017;
		
		public static final int GreenDroid_Animation_PopDown_Left=0x7f0a0018;
		
		public static final int GreenDroid_Animation_PopDown_Right=0x7f0a0019;
		
		public static final int GreenDroid_Animation_PopUp=0x7f0a001a;
		
		public static final int GreenDroid_Animation_PopUp_Center=0x7f0a001b;
		
		public static final int GreenDroid_Animation_PopUp_Left=0x7f0a001c;
		
		public static final int GreenDroid_Animation_PopUp_Right=0x7f0a001d;
		
		public static final int GreenDroid_Widget=0x7f0a001e;
		
		public static final int GreenDroid_Widget_QuickAction=0x7f0a001f;
		
		public static final int GreenDroid_Widget_QuickAction_Grid=0x7f0a0020;
		
		public static final int GreenDroid_Widget_QuickAction_Grid_Item=0x7f0a0021;
		
		public static final int GreenDroid_Widget_QuickAction_Item=0x7f0a0022;
		
		public static final int History=0x7f0a0023;
		
		public static final int History_Title=0x7f0a0024;
		
		public static final int History_Url=0x7f0a0025;
		
		public static final int JRTT_Animations=0x7f0a0026;
		
		public static final int JRTT_Animations_PopDownMenu=0x7f0a0027;
		
		public static final int JRTT_Animations_PopDownMenu_Center=0x7f0a0028;
		
		public static final int JRTT_Animations_PopDownMenu_Left=0x7f0a0029;
		
		public static final int JRTT_Animations_PopDownMenu_Right=0x7f0a002a;
		
		public static final int JRTT_Animations_PopUpMenu=0x7f0a002b;
		
		public static final int JRTT_Animations_PopUpMenu_Center=0x7f0a002c;
		
		public static final int JRTT_Animations_PopUpMenu_Left=0x7f0a002d;
		
		public static final int JRTT_Animations_PopUpMenu_Right=0x7f0a002e;
		
		public static final int JRTT_AppBaseTheme=0x7f0a0000;
		
		public static final int JRTT_AppTheme=0x7f0a002f;
		
		public static final int JRTT_NotificationText=0x7f0a000b;
		
		public static final int JRTT_NotificationTitle=0x7f0a000c;
		
		public static final int JRTT_Theme_Light=0x7f0a0001;
		
		public static final int JRTT_Theme_Light_NoActionBar=0x7f0a0002;
		
		public static final int JRTT_Theme_Transparent=0x7f0a0030;
		
		public static final int JRTT_TransparentTheme=0x7f0a0031;
		
		public static final int LightNoTitile=0x7f0a0032;
		
		public static final int MAnimation_Activity=0x7f0a0033;
		
		public static final int MAppTheme=0x7f0a0003;
		
		public static final int MAppTheme_DialogActivity=0x7f0a0004;
		
		public static final int MAppTheme_NoBackground=0x7f0a0005;
		
		public static final int MAppTheme_NoDisplay=0x7f0a0006;
		
		public static final int MAppTheme_NoTitle_Fullscreen=0x7f0a0007;
		
		public static final int MAppTheme_Window=0x7f0a0008;
		
		public static final int MCustomDialog=0x7f0a0034;
		
		public static final int MCustomDialogButton=0x7f0a0035;
		
		public static final int MListViewVerticalDivide=0x7f0a0036;
		
		public static final int MPreference=0x7f0a0037;
		
		public static final int MPreferenceWidget=0x7f0a0039;
		
		public static final int MPreferenceWidget_Text=0x7f0a003a;
		
		public static final int MPreferenceWidget_Text_Summary=0x7f0a003b;
		
		public static final int MPreferenceWidget_Text_Title=0x7f0a003c;
		
		public static final int MPreference_MCheckBoxPreference=0x7f0a0038;
		
		public static final int MProgressDiaolg=0x7f0a003d;
		
		public static final int MTabItem=0x7f0a003e;
		
		public static final int MTabItem_Bottom=0x7f0a003f;
		
		public static final int MTabItem_Top=0x7f0a0040;
		
		public static final int MWidget=0x7f0a0009;
		
		public static final int MWidgetText=0x7f0a0047;
		
		public static final int MWidget_EditText=0x7f0a0041;
		
		public static final int MWidget_ExpandableListView=0x7f0a0042;
		
		public static final int MWidget_ListView=0x7f0a0043;
		
		public static final int MWidget_TextView=0x7f0a0044;
		
		public static final int MWidget_TextView_Summary=0x7f0a0045;
		
		public static final int MWidget_TextView_Title=0x7f0a0046;
		
		public static final int NoTitleBarAndTranslucentTheme=0x7f0a0048;
		
		public static final int NotificationTitle=0x7f0a000a;
		
		public static final int Splash=0x7f0a0049;
		
		public static final int SwipeBackLayout=0x7f0a004a;
		
		public static final int Theme_AppStartLoadTranslucent=0x7f0a004b;
		
		public static final int Theme_dialog=0x7f0a004c;
		
		public static final int bookmarkViewpagerText=0x7f0a004d;
		
		public static final int bottom_view_text_style=0x7f0a004e;
		
		public static final int dialogstyle=0x7f0a004f;
		
		public static final int expandablelistview=0x7f0a0050;
		
		public static final int firstitemimageview=0x7f0a0051;
		
		public static final int firstitemtextview=0x7f0a0052;
		
		public static final int hwpush_NoActionBar=0x7f0a0053;
		
		public static final int index_divide=0x7f0a0054;
		
		public static final int index_one_itemtop_linear=0x7f0a0055;
		
		public static final int indextwotext=0x7f0a0056;
		
		public static final int jrtt_ad_download_progress_bar=0x7f0a0057;
		
		public static final int jrtt_address_bar_dialog=0x7f0a0058;
		
		public static final int jrtt_anim_comment_digg_view=0x7f0a0059;
		
		public static final int jrtt_anim_essay_list_digg_view=0x7f0a005a;
		
		public static final int jrtt_anim_increase_view=0x7f0a005b;
		
		public static final int jrtt_appad_detail_download_progress_bar=0x7f0a005c;
		
		public static final int jrtt_article_list_style=0x7f0a005d;
		
		public static final int jrtt_back_view=0x7f0a005e;
		
		public static final int jrtt_card_title_style=0x7f0a005f;
		
		public static final int jrtt_comment_avatar=0x7f0a0060;
		
		public static final int jrtt_comment_digg_count=0x7f0a0061;
		
		public static final int jrtt_comment_hint_text=0x7f0a0062;
		
		public static final int jrtt_comment_vertical_line=0x7f0a0063;
		
		public static final int jrtt_comment_write_input=0x7f0a0064;
		
		public static final int jrtt_comment_write_layout=0x7f0a0065;
		
		public static final int jrtt_common_button=0x7f0a0066;
		
		public static final int jrtt_deail_title_text_style=0x7f0a0067;
		
		public static final int jrtt_detail_action=0x7f0a0068;
		
		public static final int jrtt_detail_action_text=0x7f0a0069;
		
		public static final int jrtt_detail_activity=0x7f0a006a;
		
		public static final int jrtt_detail_ad_label=0x7f0a006b;
		
		public static final int jrtt_detail_back_view=0x7f0a006c;
		
		public static final int jrtt_detail_info=0x7f0a006d;
		
		public static final int jrtt_detail_info_section_text=0x7f0a006e;
		
		public static final int jrtt_detail_more_title_dlg=0x7f0a006f;
		
		public static final int jrtt_detail_more_title_view=0x7f0a0070;
		
		public static final int jrtt_detail_seek_bar=0x7f0a0071;
		
		public static final int jrtt_detail_title_bar_style=0x7f0a0072;
		
		public static final int jrtt_detail_title_text_style=0x7f0a0073;
		
		public static final int jrtt_dislike_dialog_style=0x7f0a0074;
		
		public static final int jrtt_dislike_text=0x7f0a0075;
		
		public static final int jrtt_dislike_text_night=0x7f0a0076;
		
		public static final int jrtt_dislike_tip_dialog=0x7f0a0077;
		
		public static final int jrtt_download_progress_bar=0x7f0a0078;
		
		public static final int jrtt_edit_order_btn=0x7f0a0079;
		
		public static final int jrtt_essay_content=0x7f0a007a;
		
		public static final int jrtt_essay_entry_desc_text_style=0x7f0a007b;
		
		public static final int jrtt_essay_entry_title_text_style=0x7f0a007c;
		
		public static final int jrtt_essay_image_list_btn=0x7f0a007d;
		
		public static final int jrtt_essay_image_list_bury=0x7f0a007e;
		
		public static final int jrtt_essay_image_list_comment=0x7f0a007f;
		
		public static final int jrtt_essay_image_list_content=0x7f0a0080;
		
		public static final int jrtt_essay_image_list_digg=0x7f0a0081;
		
		public static final int jrtt_essay_image_list_diggbury=0x7f0a0082;
		
		public static final int jrtt_essay_image_list_favor=0x7f0a0083;
		
		public static final int jrtt_essay_image_list_repost=0x7f0a0084;
		
		public static final int jrtt_fade_animation=0x7f0a0085;
		
		public static final int jrtt_favorite_del_btn=0x7f0a0086;
		
		public static final int jrtt_feed_bottom_text=0x7f0a0087;
		
		public static final int jrtt_feed_info_layout_txt=0x7f0a0088;
		
		public static final int jrtt_feed_item_title=0x7f0a0089;
		
		public static final int jrtt_full_image_progress_text=0x7f0a008a;
		
		public static final int jrtt_full_image_progressbar=0x7f0a008b;
		
		public static final int jrtt_full_image_retry_text=0x7f0a008c;
		
		public static final int jrtt_item_abstract=0x7f0a008d;
		
		public static final int jrtt_item_comment_content=0x7f0a008e;
		
		public static final int jrtt_item_image=0x7f0a008f;
		
		public static final int jrtt_item_image_gap=0x7f0a0090;
		
		public static final int jrtt_item_secondary_text=0x7f0a0091;
		
		public static final int jrtt_item_secondary_text_night=0x7f0a0092;
		
		public static final int jrtt_item_section_text=0x7f0a0093;
		
		public static final int jrtt_item_title=0x7f0a0094;
		
		public static final int jrtt_label=0x7f0a0095;
		
		public static final int jrtt_list_notify_cancel_btn=0x7f0a0096;
		
		public static final int jrtt_list_notify_view=0x7f0a0097;
		
		public static final int jrtt_main_title_text_style=0x7f0a0098;
		
		public static final int jrtt_media_lenght_text=0x7f0a0099;
		
		public static final int jrtt_media_seekbar=0x7f0a009a;
		
		public static final int jrtt_night_mode_overlay=0x7f0a009b;
		
		public static final int jrtt_notify_view_divider=0x7f0a009c;
		
		public static final int jrtt_page_webview_style=0x7f0a009d;
		
		public static final int jrtt_popuptoast_dialog=0x7f0a009e;
		
		public static final int jrtt_ptr_progress=0x7f0a009f;
		
		public static final int jrtt_pull_to_refresh_sub_text=0x7f0a00a0;
		
		public static final int jrtt_pull_to_refresh_text=0x7f0a00a1;
		
		public static final int jrtt_rating_bar_style=0x7f0a00a2;
		
		public static final int jrtt_related_video_image_style=0x7f0a00a3;
		
		public static final int jrtt_related_video_text_style=0x7f0a00a4;
		
		public static final int jrtt_sdk_title_bar_button=0x7f0a00a5;
		
		public static final int jrtt_search_tip_icon=0x7f0a00a6;
		
		public static final int jrtt_setting_option_center=0x7f0a00a7;
		
		public static final int jrtt_setting_option_left=0x7f0a00a8;
		
		public static final int jrtt_setting_option_right=0x7f0a00a9;
		
		public static final int jrtt_slide_hint_dialog=0x7f0a00aa;
		
		public static final int jrtt_slide_hint_text=0x7f0a00ab;
		
		public static final int jrtt_source_icon_stylle=0x7f0a00ac;
		
		public static final int jrtt_ss_Animation_TopPanel=0x7f0a00ad;
		
		public static final int jrtt_ss_alt_view_text=0x7f0a00ae;
		
		public static final int jrtt_ss_comment_activity=0x7f0a00af;
		
		public static final int jrtt_ss_comment_container=0x7f0a00b0;
		
		public static final int jrtt_ss_comment_content=0x7f0a00b1;
		
		public static final int jrtt_ss_comment_digg_count=0x7f0a00b2;
		
		public static final int jrtt_ss_comment_list=0x7f0a00b3;
		
		public static final int jrtt_ss_comment_nickname=0x7f0a00b4;
		
		public static final int jrtt_ss_comment_panel=0x7f0a00b5;
		
		public static final int jrtt_ss_comment_section=0x7f0a00b6;
		
		public static final int jrtt_ss_comment_section_footer_text=0x7f0a00b7;
		
		public static final int jrtt_ss_comment_section_text=0x7f0a00b8;
		
		public static final int jrtt_ss_comment_time=0x7f0a00b9;
		
		public static final int jrtt_ss_comment_triple_section_text=0x7f0a00ba;
		
		public static final int jrtt_ss_empty_comment_text=0x7f0a00bb;
		
		public static final int jrtt_ss_more_view_text=0x7f0a00bc;
		
		public static final int jrtt_ss_new_comment_row=0x7f0a00bd;
		
		public static final int jrtt_ss_popup_toast_anim=0x7f0a00be;
		
		public static final int jrtt_ss_popup_toast_layout=0x7f0a00bf;
		
		public static final int jrtt_ss_popup_toast_text=0x7f0a00c0;
		
		public static final int jrtt_ss_toolbar_shadow=0x7f0a00c1;
		
		public static final int jrtt_ss_write_comment=0x7f0a00c2;
		
		public static final int jrtt_ss_write_comment_layout=0x7f0a00c3;
		
		public static final int jrtt_subscribe_my_small_tip_text=0x7f0a00c4;
		
		public static final int jrtt_subscribe_my_tip_text=0x7f0a00c5;
		
		public static final int jrtt_text_on_button=0x7f0a00c6;
		
		public static final int jrtt_title_bar_button=0x7f0a00c7;
		
		public static final int jrtt_title_bar_shadow=0x7f0a00c8;
		
		public static final int jrtt_title_bar_style=0x7f0a00c9;
		
		public static final int jrtt_title_text_style=0x7f0a00ca;
		
		public static final int jrtt_toolbar_action=0x7f0a00cb;
		
		public static final int jrtt_toolbar_action_comment=0x7f0a00cc;
		
		public static final int jrtt_video_time_style=0x7f0a00cd;
		
		public static final int jrtt_widget_button=0x7f0a00ce;
		
		public static final int jrtt_widget_info_text=0x7f0a00cf;
		
		public static final int jrtt_widget_item_comment_count=0x7f0a00d0;
		
		public static final int jrtt_widget_item_info_layout=0x7f0a00d1;
		
		public static final int jrtt_widget_item_mark=0x7f0a00d2;
		
		public static final int jrtt_widget_item_source=0x7f0a00d3;
		
		public static final int jrtt_widget_item_time=0x7f0a00d4;
		
		public static final int jrtt_widget_item_title=0x7f0a00d5;
		
		public static final int jrtt_widget_item_title_in_list=0x7f0a00d6;
		
		public static final int jrtt_widget_list_item=0x7f0a00d7;
		
		public static final int list_item_hot_text=0x7f0a00d8;
		
		public static final int list_item_icon=0x7f0a00d9;
		
		public static final int menu_textsize=0x7f0a00da;
		
		public static final int myDialogTheme=0x7f0a00db;
		
		public static final int share_dialog_animation=0x7f0a00dc;
		
		public static final int share_dialog_style=0x7f0a00dd;
		
		public static final int text_nav_descript=0x7f0a00de;
		
		public static final int text_nav_group=0x7f0a00df;
		
		public static final int tv_config_style=0x7f0a00e0;
		
		public static final int viewpagertext=0x7f0a00e1;
		
	}
	
}
