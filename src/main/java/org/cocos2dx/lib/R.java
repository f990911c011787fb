package org.cocos2dx.lib;

public final class R {
    public static final class layout {
        public static final int recording_voice_dialog=0x7f030000;
    }
    public static final class style {
        public static final int talkDialogStyle=0x7f040000;
    }
    public static final class string {
        public static final int dialog_cancel=0x7f05000b;
        public static final int dialog_ok=0x7f05000a;
        public static final int dialog_update_msg=0x7f050010;
        public static final int dialog_update_title=0x7f05000f;
        public static final int error_dialog_client_md5_server_no_match=0x7f050002;
        public static final int error_dialog_download_error=0x7f05000e;
        public static final int error_dialog_download_error_interrupted=0x7f050005;
        public static final int error_dialog_download_error_io=0x7f050006;
        public static final int error_dialog_download_error_malformed=0x7f050004;
        public static final int error_dialog_file_no_have=0x7f050001;
        public static final int error_dialog_get_md5_error=0x7f050003;
        public static final int error_dialog_no_net=0x7f050008;
        public static final int error_dialog_no_sdcard=0x7f050007;
        public static final int error_dialog_no_wifi_net=0x7f050009;
        public static final int error_dialog_title=0x7f050000;
        public static final int logout_msg=0x7f05000d;
        public static final int logout_title=0x7f05000c;
    }
    public static final class drawable {
        public static final int amp1=0x7f020000;
        public static final int amp2=0x7f020001;
        public static final int amp3=0x7f020002;
        public static final int amp4=0x7f020003;
        public static final int amp5=0x7f020004;
        public static final int amp6=0x7f020005;
        public static final int amp7=0x7f020006;
        public static final int voice_rcd_hint=0x7f020008;
        public static final int voice_rcd_hint_bg=0x7f020009;
        public static final int voice_return=0x7f02000a;
        public static final int voice_time_short=0x7f02000b;
        public static final int yuanjiao=0x7f02000c;
    }
    public static final class id {
        public static final int LinearLayout=0x7f060001;
        public static final int image_view_rcd_hint=0x7f060002;
        public static final int image_view_return=0x7f060004;
        public static final int image_view_talk_time_short=0x7f060005;
        public static final int recording_voice_dialog_id=0x7f060000;
        public static final int text_view_hint=0x7f060006;
        public static final int volume=0x7f060003;
    }
}
