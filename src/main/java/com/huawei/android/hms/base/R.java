package com.huawei.android.hms.base;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131887134;
        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820709;
        public static final int hms_abort = 2131821180;
        public static final int hms_abort_message = 2131821181;
        public static final int hms_base_google = 2131821182;
        public static final int hms_base_vmall = 2131821183;
        public static final int hms_bindfaildlg_message = 2131821184;
        public static final int hms_bindfaildlg_title = 2131821185;
        public static final int hms_cancel = 2131821186;
        public static final int hms_check_failure = 2131821187;
        public static final int hms_check_no_update = 2131821188;
        public static final int hms_checking = 2131821189;
        public static final int hms_confirm = 2131821190;
        public static final int hms_download_failure = 2131821191;
        public static final int hms_download_no_space = 2131821192;
        public static final int hms_download_retry = 2131821193;
        public static final int hms_downloading = 2131821194;
        public static final int hms_downloading_loading = 2131821195;
        public static final int hms_downloading_new = 2131821196;
        public static final int hms_gamebox_name = 2131821197;
        public static final int hms_install = 2131821198;
        public static final int hms_install_message = 2131821199;
        public static final int hms_retry = 2131821203;
        public static final int hms_update = 2131821204;
        public static final int hms_update_continue = 2131821205;
        public static final int hms_update_message = 2131821206;
        public static final int hms_update_message_new = 2131821207;
        public static final int hms_update_nettype = 2131821208;
        public static final int hms_update_title = 2131821209;
        public static final int upsdk_app_dl_installing = 2131822095;
        public static final int upsdk_app_download_info_new = 2131822096;
        public static final int upsdk_app_size = 2131822097;
        public static final int upsdk_app_version = 2131822098;
        public static final int upsdk_cancel = 2131822099;
        public static final int upsdk_checking_update_prompt = 2131822100;
        public static final int upsdk_choice_update = 2131822101;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131822102;
        public static final int upsdk_detail = 2131822103;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131822104;
        public static final int upsdk_install = 2131822105;
        public static final int upsdk_no_available_network_prompt_toast = 2131822106;
        public static final int upsdk_ota_app_name = 2131822107;
        public static final int upsdk_ota_cancel = 2131822108;
        public static final int upsdk_ota_force_cancel_new = 2131822109;
        public static final int upsdk_ota_notify_updatebtn = 2131822110;
        public static final int upsdk_ota_title = 2131822111;
        public static final int upsdk_storage_utils = 2131822112;
        public static final int upsdk_store_url = 2131822113;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131822114;
        public static final int upsdk_third_app_dl_install_failed = 2131822115;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131822116;
        public static final int upsdk_update_check_no_new_version = 2131822117;
        public static final int upsdk_updating = 2131822118;
        private string() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492967;
        public static final int hms_download_progress = 2131493309;
        public static final int upsdk_app_dl_progress_dialog = 2131493881;
        public static final int upsdk_ota_update_view = 2131493882;
        private layout() {
        }
    }

    public static final class id {
        public static final int action = 2131296367;
        public static final int allsize_textview = 2131296502;
        public static final int appsize_textview = 2131296514;
        public static final int cancel_bg = 2131296717;
        public static final int cancel_imageview = 2131296720;
        public static final int content_layout = 2131296915;
        public static final int content_textview = 2131296917;
        public static final int divider = 2131297042;
        public static final int download_info_progress = 2131297066;
        public static final int enable_service_text = 2131297124;
        public static final int hms_message_text = 2131297390;
        public static final int hms_progress_bar = 2131297391;
        public static final int hms_progress_text = 2131297392;
        public static final int name_layout = 2131298088;
        public static final int name_textview = 2131298091;
        public static final int scroll_layout = 2131298894;
        public static final int size_layout = 2131299093;
        public static final int third_app_dl_progress_text = 2131299272;
        public static final int third_app_dl_progressbar = 2131299273;
        public static final int third_app_warn_text = 2131299274;
        public static final int version_layout = 2131299911;
        public static final int version_textview = 2131299912;
        private id() {
        }
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131232102;
        public static final int upsdk_cancel_bg = 2131232103;
        public static final int upsdk_cancel_normal = 2131232104;
        public static final int upsdk_cancel_pressed_bg = 2131232105;
        public static final int upsdk_third_download_bg = 2131232106;
        public static final int upsdk_update_all_button = 2131232107;
        private drawable() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131165871;
        public static final int upsdk_margin_m = 2131165872;
        public static final int upsdk_margin_xs = 2131165873;
        public static final int upsdk_master_body_2 = 2131165874;
        public static final int upsdk_master_subtitle = 2131165875;
        private dimen() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099970;
        public static final int emui_color_gray_10 = 2131099971;
        public static final int emui_color_gray_7 = 2131099972;
        public static final int upsdk_blue_text_007dff = 2131100321;
        public static final int upsdk_category_button_select_pressed = 2131100322;
        public static final int upsdk_color_gray_1 = 2131100323;
        public static final int upsdk_color_gray_10 = 2131100324;
        public static final int upsdk_color_gray_7 = 2131100325;
        public static final int upsdk_white = 2131100326;
        private color() {
        }
    }
}
