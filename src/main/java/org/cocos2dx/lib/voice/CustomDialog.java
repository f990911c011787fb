/*
 * Builds the recording hint dialog: Builder.create makes the dialog with the talkDialogStyle
 * theme, sets the inflated layout as its content, and keeps that view so callers can reach its
 * children.
 */
package org.cocos2dx.lib.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.cocos2dx.lib.R;

/**
 * 录音提示框, 内容为 R.layout.recording_voice_dialog
 */
public class CustomDialog extends Dialog {

    /**
     * Set only by Builder.create; a dialog built with the public constructor leaves it null.
     */
    private View mContentView;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getmContentView() {
        return mContentView;
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext, R.style.talkDialogStyle);
            // Inflated with no parent, so the layout root's own layout parameters are not applied.
            dialog.mContentView = LayoutInflater.from(mContext).inflate(R.layout.recording_voice_dialog, null);
            dialog.setContentView(dialog.mContentView);
            return dialog;
        }
    }
}
