/*
 * Shows a short message with the too-short image, in place of the recording hint and volume views
 * of the same layout CustomDialog uses, and dismisses itself AUTO_CLOSE_DELAY after each show().
 */
package org.cocos2dx.lib.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.lib.R;

/**
 * 说话时间太短的提示框, 显示后自动关闭
 */
public class DialogAutoClose extends Dialog {

    /**
     * 显示多久后自动关闭(毫秒)
     */
    public static final long AUTO_CLOSE_DELAY = 1000;

    public DialogAutoClose(Context context, String message) {
        super(context, R.style.talkDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.recording_voice_dialog, null);
        contentView.findViewById(R.id.image_view_rcd_hint).setVisibility(View.GONE);
        contentView.findViewById(R.id.volume).setVisibility(View.GONE);
        contentView.findViewById(R.id.image_view_talk_time_short).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.text_view_hint)).setText(message);
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // new Handler() binds to the calling thread's Looper, so show() must run on a thread that
        // has one, normally the UI thread; each show() posts its own dismiss, and dismissing an
        // already closed dialog does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, AUTO_CLOSE_DELAY);
    }
}
