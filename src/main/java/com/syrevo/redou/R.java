package com.syrevo.redou;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int amp1 = 2130837504;
        public static final int amp2 = 2130837505;
        public static final int amp3 = 2130837506;
        public static final int amp4 = 2130837507;
        public static final int amp5 = 2130837508;
        public static final int amp6 = 2130837509;
        public static final int amp7 = 2130837510;
        public static final int icon = 2130837511;
        public static final int voice_rcd_hint = 2130837512;
        public static final int voice_rcd_hint_bg = 2130837513;
        public static final int voice_return = 2130837514;
        public static final int voice_time_short = 2130837515;
        public static final int yuanjiao = 2130837516;
    }

    public static final class id {
        public static final int LinearLayout = 2131099649;
        public static final int image_view_rcd_hint = 2131099650;
        public static final int image_view_return = 2131099652;
        public static final int image_view_talk_time_short = 2131099653;
        public static final int recording_voice_dialog_id = 2131099648;
        public static final int text_view_hint = 2131099654;
        public static final int volume = 2131099651;
    }

    public static final class layout {
        public static final int recording_voice_dialog = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034129;
        public static final int dialog_cancel = 2131034123;
        public static final int dialog_ok = 2131034122;
        public static final int dialog_update_msg = 2131034128;
        public static final int dialog_update_title = 2131034127;
        public static final int error_dialog_client_md5_server_no_match = 2131034114;
        public static final int error_dialog_download_error = 2131034126;
        public static final int error_dialog_download_error_interrupted = 2131034117;
        public static final int error_dialog_download_error_io = 2131034118;
        public static final int error_dialog_download_error_malformed = 2131034116;
        public static final int error_dialog_file_no_have = 2131034113;
        public static final int error_dialog_get_md5_error = 2131034115;
        public static final int error_dialog_no_net = 2131034120;
        public static final int error_dialog_no_sdcard = 2131034119;
        public static final int error_dialog_no_wifi_net = 2131034121;
        public static final int error_dialog_title = 2131034112;
        public static final int logout_msg = 2131034125;
        public static final int logout_title = 2131034124;
    }

    public static final class style {
        public static final int talkDialogStyle = 2130968576;
    }
}
