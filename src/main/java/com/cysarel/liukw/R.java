package com.cysarel.liukw;

public final class R {

    public static final class string {
        public static final int app_name = 2131099648;
    }

    public static final class mipmap {
        public static final int qiqu_float_logo = 2130903040;
        public static final int qiqu_menu_bbs = 2130903041;
        public static final int qiqu_menu_game = 2130903042;
        public static final int qiqu_menu_gift = 2130903043;
        public static final int qiqu_menu_logout = 2130903044;
        public static final int qiqu_menu_news = 2130903045;
        public static final int qiqu_menu_service = 2130903046;
        public static final int qiqu_menu_user = 2130903047;
    }

    public static final class layout {
        public static final int com_6kwsdk_ui_loading_phone = 2130968576;
        public static final int com_6kwsdk_ui_realname = 2130968577;
        public static final int com_6kwsdk_wechat_pay_web = 2130968578;
        public static final int com_hg6kw_merge_sdk_can_update = 2130968579;
        public static final int com_hg6kw_merge_sdk_login = 2130968580;
        public static final int com_hg6kw_merge_sdk_update = 2130968581;
    }

    public static final class id {
        public static final int loading = 2131165184;
        public static final int text_loading = 2131165185;
        public static final int switchAcc = 2131165186;
        public static final int realname_title = 2131165187;
        public static final int realname_content = 2131165188;
        public static final int realname_confirm = 2131165189;
        public static final int wechat_pay_webview = 2131165190;
        public static final int webview_progress = 2131165191;
        public static final int com_hg6kw_merge_sdk_can_canel = 2131165192;
        public static final int com_hg6kw_merge_sdk_can_update = 2131165193;
        public static final int com_hg6kw_merge_sdk_login_close = 2131165194;
        public static final int com_hg6kw_merge_sdk_login_et_account = 2131165195;
        public static final int com_hg6kw_merge_sdk_login_arrow = 2131165196;
        public static final int com_hg6kw_merge_sdk_login_et_password = 2131165197;
        public static final int com_hg6kw_merge_sdk_login_enter = 2131165198;
        public static final int com_hg6kw_merge_sdk_update = 2131165199;
    }

    public static final class xml {
        public static final int file_paths = 2131034112;
    }

    public static final class drawable {
        public static final int com_hg6kw_dialog_bg = 2130837504;
        public static final int com_hg6kw_merge_sdk_arrow_down = 2130837505;
        public static final int com_hg6kw_merge_sdk_button_login = 2130837506;
        public static final int com_hg6kw_merge_sdk_dialog_bg = 2130837507;
        public static final int com_hg6kw_merge_sdk_et_bg = 2130837508;
        public static final int com_hg6kw_merge_sdk_ic_close = 2130837509;
        public static final int com_hg6kw_merge_sdk_ic_login = 2130837510;
        public static final int com_hg6kw_merge_sdk_ic_password = 2130837511;
        public static final int com_hg6kw_merge_sdk_input_bg = 2130837512;
        public static final int com_hg6kwan_merge_sdk_update = 2130837513;
        public static final int com_hg6kwan_merge_sdk_update_close = 2130837514;
        public static final int loading = 2130837515;
        public static final int realname = 2130837516;
        public static final int sdk_splash_landscape = 2130837517;
        public static final int sdk_splash_portrait = 2130837518;
        public static final int switchacc = 2130837519;
    }
}
