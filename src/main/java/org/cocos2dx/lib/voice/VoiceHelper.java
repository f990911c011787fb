/*
 * Turns calls from static entry points into Handler messages, then carries them out in
 * handleMessage. The actions are recording to a Speex file, playing one back, speech recognition,
 * deleting files and driving a recording dialog. Each static sender packs its arguments into a
 * Message and sends it to the singleton's handler. File requests use a string map keyed "path",
 * "uuid", "role_id" and "channel_id"; the handler unpacks it and calls the matching handler
 * method. Background music is paused and resumed through native calls queued on the GL surface
 * view's event queue. init must run before dialog, recognition, short-talk or volume messages are
 * handled, since those read fields that only init sets.
 */
package org.cocos2dx.lib.voice;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxUtils;
import org.cocos2dx.lib.R;

public class VoiceHelper {

    /**
     * Message codes for handleMessage. Each static sender uses one and the switch dispatches on
     * it, so a new action needs a code, a sender and a case.
     */
    private final static int START_RECORDING = 0;
    private final static int STOP_RECORDING = 1;
    private final static int PLAY_RECORDING = 2;
    private final static int DELETE_RECORDING_FILE = 3;
    public static final int UPDATE_VOLUME_UI = 4;
    public static final int SPEECH_RECOGNIZER = 5;
    public static final int STOP_PLAYING_RECORDING = 6;
    public static final int SHOW_CUSTOM_ALERT = 7;
    public static final int SHOW_RETURN_ALERT = 8;
    public static final int SHOW_RECORD_ALERT = 9;
    public static final int SHOW_TALK_TIME_SHORT_ALERT = 10;

    /**
     * Handler形式异步执行录音、播放及提示框操作,主线程与子线程通信
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORDING:
                    @SuppressWarnings("unchecked")
                    Map<String, String> startRecordingParams = (Map<String, String>) msg.obj;
                    String spxFilePath = startRecordingParams.get("path");
                    String uuid = startRecordingParams.get("uuid");
                    // Ids arrive as strings written by String.valueOf in the sender and are parsed
                    // back here, so role_id 7 travels as "7" and comes back as 7. A map without
                    // these keys would make Integer.valueOf throw.
                    int role_id = Integer.valueOf(startRecordingParams.get("role_id"));
                    int channel_id = Integer.valueOf(startRecordingParams.get("channel_id"));
                    handlerStartRecording(spxFilePath, uuid, role_id, channel_id);
                    break;
                case SPEECH_RECOGNIZER:
                    @SuppressWarnings("unchecked")
                    Map<String, String> spxFilePathParams = (Map<String, String>) msg.obj;
                    String spxFilePathStr = spxFilePathParams.get("path");
                    String uuidStr = spxFilePathParams.get("uuid");
                    int role_idToRecognize = Integer.valueOf(spxFilePathParams.get("role_id"));
                    int channel_idToRecognize = Integer.valueOf(spxFilePathParams.get("channel_id"));
                    handlerSpeechRecognizer(spxFilePathStr, uuidStr, role_idToRecognize, channel_idToRecognize);
                    break;
                case STOP_PLAYING_RECORDING:
                    //停止播放录音文件
                    isStopPlayRecorder = true;
                    handlerStopPlayingRecording();
                    break;
                case STOP_RECORDING:
                    handlerStopRecording();
                    break;
                case SHOW_CUSTOM_ALERT:
                    String showCustomAlertDataText = (String) msg.obj;
                    handlerShowCustomAlert(showCustomAlertDataText);
                    break;
                case SHOW_RECORD_ALERT:
                    String showRecordAlertDataText = (String) msg.obj;
                    handlerShowRecordAlert(showRecordAlertDataText);
                    break;
                case SHOW_RETURN_ALERT:
                    String showReturnAlertDataText = (String) msg.obj;
                    handlerShowReturnAlert(showReturnAlertDataText);
                    break;
                case SHOW_TALK_TIME_SHORT_ALERT:
                    @SuppressWarnings("unchecked")
                    Map<String, String> showTalkTimeShortAlertParams = (Map<String, String>) msg.obj;
                    String showTalkTimeShortAlertMessage = showTalkTimeShortAlertParams.get("message");
                    String showTalkTimeShortAlertHint = showTalkTimeShortAlertParams.get("hint");
                    handlerShowTalkTimeShortAlert(showTalkTimeShortAlertMessage, showTalkTimeShortAlertHint);
                    break;
                case PLAY_RECORDING:
                    //播放录音文件
                    @SuppressWarnings("unchecked")
                    Map<String, String> playRecordParams = (Map<String, String>) msg.obj;
                    String path = playRecordParams.get("path");
                    String uuidStrToPlay = playRecordParams.get("uuid");
                    int role_idToPlay = Integer.valueOf(playRecordParams.get("role_id"));
                    int channel_idToPlay = Integer.valueOf(playRecordParams.get("channel_id"));
                    handlerPlayVoiceFile(path, uuidStrToPlay, role_idToPlay, channel_idToPlay);
                    break;
                case DELETE_RECORDING_FILE:
                    //删除录音文件
                    String filePathToDelete = (String) msg.obj;
                    handlerDeleteVoiceFile(filePathToDelete);
                    break;
                case UPDATE_VOLUME_UI:
                    // The cast unboxes a Double, so a sender must put a boxed double in obj; an
                    // Integer, for example, would throw ClassCastException.
                    double volume = (double) msg.obj;
                    updateDisplay(volume);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created on the first getInstance call and reused afterwards; the handler and all state below
     * belong to this one instance.
     */
    private static VoiceHelper mVoiceHelper = null;

    private VoiceHelper() {
    }

    public static VoiceHelper getInstance() {
        if (null == mVoiceHelper) {
            mVoiceHelper = new VoiceHelper();
            return VoiceHelper.mVoiceHelper;
        } else {
            return VoiceHelper.mVoiceHelper;
        }
    }

    private static final String TAG = VoiceHelper.class.getName();
    private SpeexRecorder mSpeexRecorder = null;

    private Context mContext = null;

    private CustomDialog mCustomDialog = null;

    private MediaRecorder mMediaRecorder = null;

    private SpeechRecognizer mSpeechRecognizer = null;

    /**
     * Only logs the code reported when the recognizer finishes initialising; nothing else reads
     * it.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("mytest", "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * The deletion runs later on the handler's thread, so the file may still exist when this
     * returns.
     */
    public static void deleteVoiceFile(String filePath) {
        Message message = new Message();
        message.what = DELETE_RECORDING_FILE;
        message.obj = filePath;
        getInstance().mHandler.sendMessage(message);
    }

    /**
     * Other classes can send the public codes, such as UPDATE_VOLUME_UI, through this handler.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public void handlerDeleteVoiceFile(String mPath) {
        Cocos2dxUtils.deleteFile(mPath);
    }

    public void handlerPlayVoiceFile(String path , String uuid , int role_id, int channel_id){
        /*
         * 先判断有没有录音文件正在播放,如果有的话立即停止播放
         */
        if (mOldSpeexPlayer != null) {
            mOldSpeexPlayer.stopPlay();
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeResumeBgMuisc();
                }
            });
        }
        // Each call builds a fresh SpeexPlayer with its own decode thread; the old one is stopped,
        // not reused.
        mNewSpeexPlayer = new SpeexPlayer(path, uuid, role_id , channel_id);
        mNewSpeexPlayer.startPlay();
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativePauseBgMuisc();
            }
        });
        // Remembering the new player here is what lets the next play or
        // handlerStopPlayingRecording stop it.
        mOldSpeexPlayer = mNewSpeexPlayer;
    }

    public static boolean isStopPlayRecorder = false;
    public void handlerStopPlayingRecording(){
        // Stops only the latest player, and the background music is not resumed here.
        if (mOldSpeexPlayer != null) {
            mOldSpeexPlayer.stopPlay();
        }
    }
    
    /**
     * Puts the dialog in its recording state: hint and volume images visible, return image hidden.
     * The hint background ends transparent because the second setBackgroundColor call replaces the
     * white one.
     */
    public void handlerShowCustomAlert(String showCustomAlertDataText){
        
        View returnImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_return);
        View rcdHintImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_rcd_hint);
        View volumeImageView = mCustomDialog.getmContentView().findViewById(R.id.volume);
        
        returnImageView.setVisibility(View.INVISIBLE);
        rcdHintImageView.setVisibility(View.VISIBLE);
        volumeImageView.setVisibility(View.VISIBLE);
        
        
        TextView hintTextView = (TextView) (mCustomDialog.getmContentView().findViewById(R.id.text_view_hint));
        
        hintTextView.setBackgroundColor(Color.WHITE);
        hintTextView.setBackgroundColor(Color.TRANSPARENT);
        
        hintTextView.setText(showCustomAlertDataText);
        // Of the three alert methods, only this one calls show. The record and return variants
        // restyle the dialog without showing it.
        mCustomDialog.show();

    }
    
    /**
     * Same layout and text update as handlerShowCustomAlert, but the dialog's shown or hidden
     * state is left unchanged.
     */
    public void handlerShowRecordAlert(String showRecordAlertDataText){
        
        View returnImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_return);
        View rcdHintImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_rcd_hint);
        View volumeImageView = mCustomDialog.getmContentView().findViewById(R.id.volume);
        
        returnImageView.setVisibility(View.INVISIBLE);
        rcdHintImageView.setVisibility(View.VISIBLE);
        volumeImageView.setVisibility(View.VISIBLE);
        
        
        TextView hintTextView = (TextView) (mCustomDialog.getmContentView().findViewById(R.id.text_view_hint));
        
        hintTextView.setBackgroundColor(Color.WHITE);
        hintTextView.setBackgroundColor(Color.TRANSPARENT);
        
        hintTextView.setText(showRecordAlertDataText);

    }
    
    /**
     * Switches to the return state: return image visible, hint and volume images hidden.
     */
    public void handlerShowReturnAlert(String showReturnAlertDataText){
        
        View returnImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_return);
        View rcdHintImageView = mCustomDialog.getmContentView().findViewById(R.id.image_view_rcd_hint);
        View volumeImageView = mCustomDialog.getmContentView().findViewById(R.id.volume);
        
        returnImageView.setVisibility(View.VISIBLE);
        rcdHintImageView.setVisibility(View.INVISIBLE);
        volumeImageView.setVisibility(View.INVISIBLE);
        
        
        TextView hintTextView = (TextView) (mCustomDialog.getmContentView().findViewById(R.id.text_view_hint));
        
        hintTextView.setBackgroundColor(Color.RED);
        hintTextView.setBackgroundColor(0xFF);
        
        hintTextView.setText(showReturnAlertDataText);
    }
    
    public void handlerShowTalkTimeShortAlert(String showTalkTimeShortAlertMessage , String showTalkTimeShortAlertHint){
        // Builds a new auto-closing dialog on mContext each time, from the message text.
        DialogAutoClose dialog = new DialogAutoClose(mContext, showTalkTimeShortAlertMessage);
        dialog.show();
    }
    
  //录音转化成文字
    public void handlerSpeechRecognizer(String spxPathMessage,String uuid , int role_id, int channel_id){
        // Each request makes a new wrapper around the single mSpeechRecognizer created in init.
        // The path and ids are passed both to the constructor and to speechRecognizerFile.
        PcmDataSpeechRecognizer pcmSpeechRecognizer = new PcmDataSpeechRecognizer(this.mSpeechRecognizer ,spxPathMessage, uuid , role_id, channel_id);
        pcmSpeechRecognizer.speechRecognizerFile(spxPathMessage , uuid , role_id, channel_id);
    }

    public void handlerStartRecording(final String spxFilePath, final String uuid, final int role_id, final int channel_id) {
        // The pause is only queued to the GL thread, so it may run after recording has already
        // begun.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativePauseBgMuisc();
            }
        });
        // The second listener reports the PCM file to native code, naming it by appending ".pcm"
        // to the Speex path, so "msg.spx" becomes "msg.spx.pcm". The first listener does nothing.
        mSpeexRecorder = new SpeexRecorder(spxFilePath, new FileIOListen() {
            
            @Override
            public void fileWriteOver() {
                
            }
        }, new FileIOListen() {
            @Override
            public void fileWriteOver() {
                nativeWriteSpxFileCallback(spxFilePath + ".pcm" , uuid , role_id , channel_id );
            }
        },this);
        // The recorder runs on its own thread; setRecording(true) follows start, and
        // handlerStopRecording later clears the same flag.
        new Thread(mSpeexRecorder).start();
        mSpeexRecorder.setRecording(true);
    }
    
    public void handlerStopRecording() {
        // When no recording was ever started this does nothing, not even dismissing the dialog. A
        // repeated stop calls setRecording(false) again on the last recorder.
        if (mSpeexRecorder != null) {
            mSpeexRecorder.setRecording(false);
            mCustomDialog.dismiss();
        }
    }

    /**
     * After handlerPlayVoiceFile returns, both fields refer to the same player; mOldSpeexPlayer is
     * the one stopped on the next play or stop.
     */
    private SpeexPlayer mNewSpeexPlayer;
    private SpeexPlayer mOldSpeexPlayer;

    public static void playVoiceFile(String path , String uuid , int role_id , int channel_id ) {
        // Cleared on the caller's thread as soon as play is requested, before the handler runs;
        // STOP_PLAYING_RECORDING sets it again.
        isStopPlayRecorder = false;
        Message message = new Message();
        message.what = PLAY_RECORDING;
        // Ints are stored as strings so all four values fit one Map<String, String>; handleMessage
        // parses them back.
        Map<String, String> miniData = new HashMap<String, String>();
        miniData.put("path", path);
        miniData.put("uuid", uuid);
        miniData.put("role_id", String.valueOf(role_id));
        miniData.put("channel_id", String.valueOf(channel_id));
        message.obj = miniData;
        getInstance().mHandler.sendMessage(message);
    }

    public static void startRecordingWriteFile(String spxFilePath ,String uuid ,  int role_id, int channel_id ) {
        Message message = new Message();
        message.what = START_RECORDING;
        Map<String, String> miniData = new HashMap<String, String>();
        miniData.put("path", spxFilePath);
        miniData.put("uuid", uuid);
        miniData.put("role_id", String.valueOf(role_id));
        miniData.put("channel_id", String.valueOf(channel_id));
        message.obj = miniData;
        getInstance().mHandler.sendMessage(message);
    }
    
    /**
     * Carries no payload; the handler acts on the recorder from the most recent start.
     */
    public static void stopRecording() {
        Message message = new Message();
        message.what = STOP_RECORDING;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void stopPlayRecording(){
        Message message = new Message();
        message.what = STOP_PLAYING_RECORDING;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void speechRecognizer(String spxFilePath, String uuid , int role_id, int channel_id ){
        Message message = new Message();
        message.what = SPEECH_RECOGNIZER;
        Map<String, String> miniData = new HashMap<String, String>();
        miniData.put("path", spxFilePath);
        miniData.put("uuid", uuid);
        miniData.put("role_id", String.valueOf(role_id));
        miniData.put("channel_id", String.valueOf(channel_id));
        message.obj = miniData;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void showCustomAlert(String showCustomAlertTextMessage){
        Message message = new Message();
        message.what = SHOW_CUSTOM_ALERT;
        message.obj = showCustomAlertTextMessage;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void showRecordAlert(String showRecordAlertTextMessage){
        Message message = new Message();
        message.what = SHOW_RECORD_ALERT;
        message.obj = showRecordAlertTextMessage;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void showReturnAlert(String showReturnAlertTextMessage){
        Message message = new Message();
        message.what = SHOW_RETURN_ALERT;
        message.obj = showReturnAlertTextMessage;
        getInstance().mHandler.sendMessage(message);
    }
    
    public static void showTalkTimeShortAlert(String showTalkTimeShortAlertTextMessage , String showTalkTimeShortAlertHintMessage){
        Message message = new Message();
        message.what = SHOW_TALK_TIME_SHORT_ALERT;
        Map<String, String> miniData = new HashMap<String, String>();
        miniData.put("message", showTalkTimeShortAlertTextMessage);
        miniData.put("hint", showTalkTimeShortAlertHintMessage);
        message.obj = miniData;
        getInstance().mHandler.sendMessage(message);
    }

    /**
     * Bound to native code by name. Of these, this class calls only the pause, resume and
     * write-callback methods.
     */
    public static native void nativeSpeechRecognizerCallback(long nativeObjectPtr,int resultCode , String text , String uuid , int role_id , int channel_id );
    public static native void nativeStartPlaying(String uuid, int role_id, int channel_id);
    public static native void nativeStopPlaying(String uuid, int role_id, int channel_id);
    public static native void nativePauseBgMuisc();
    public static native void nativeResumeBgMuisc();
    public static native void nativeWriteSpxFileCallback(String pcmFilePath , String uuid, int role_id , int channel_id);
    
    public void init(Context context) {
        this.mContext = context;
        mMediaRecorder = new MediaRecorder();
        // 初始化语音识别对象
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(Cocos2dxActivity.getContext(), mInitListener);
        mCustomDialog = new CustomDialog.Builder(mContext).create();
        // Not cancelable, so the back button does not close it; handlerStopRecording dismisses it.
        mCustomDialog.setCancelable(false);
    }
    private void updateDisplay(double volume) {
        ImageView image = (ImageView) (mCustomDialog.getmContentView().findViewById(R.id.volume));
        // Picks one of five images in steps of 20, with each lower bound exclusive except zero.
        // For example, 45 falls in (40, 60] and shows amp3, and 20 shows amp1. Values above 100
        // and negative values fall to the else and show amp5.
        if (volume >=0 && volume<=20) {
            image.setImageResource(R.drawable.amp1);
        } else if (volume > 20 && volume <= 40) {
            image.setImageResource(R.drawable.amp2);
        } else if (volume > 40 && volume <= 60) {
            image.setImageResource(R.drawable.amp3);
        } else if (volume > 60 && volume <= 80) {
            image.setImageResource(R.drawable.amp4);
        } else if (volume > 80 && volume <= 100) {
            image.setImageResource(R.drawable.amp5);
        } else {
            image.setImageResource(R.drawable.amp5);
        }
    }
}
