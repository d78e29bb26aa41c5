/*
 * Records and plays voice files through VoiceRecorder while showing a dialog whose icon follows
 * the input loudness. showRecordDialog builds the dialog, creates the target file, notes the start
 * time and starts both the recording and a thread that reads the volume every 100 ms. That thread
 * posts to a Handler, which updates the icon on the thread that created the Handler. getDuration
 * measures from that start time, stopRecording dismisses the dialog and stops the recorder, and
 * finishRecording deletes a file and can switch the dialog to its cancelled look. The dialog's
 * child views are static, so every instance shares the ones from the most recently built dialog.
 */
package com.ralrimex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.utils.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理
 */

public class VoiceRecordManager  {
	
	/** 录音器 */
    public VoiceRecorder voiceRecorder;
    
    /** 录音对话框 */
    private Dialog recordDialog;
    /** 录音对话框控件 */
    private static ImageView dialogImage;
    private static TextView dialogText;
    private static TextView topText;
    private static TextView okText;
    private static View dividerLine;
    /**
     * Each createInstance call overwrites this field with a fresh manager rather than returning an
     * existing one.
     */
    private static VoiceRecordManager instance;
    /** 录音时间 */
    private long duration = 0;
    private long startTime = 0;
    private long endTime = 0;
    /** 录音线程 */
    private Thread recordThread;
    /** 用于更新声量 */
    private int volume = 0;
    /** 用于控制录音的取消 */
    private boolean canceled = false;
    
    
    private View.OnClickListener okListener;
    public boolean getShowButtons() {
		return showButtons;
	}

	public View.OnClickListener getOkListener() {
		return okListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	private View.OnClickListener cancelListener;
    
    /**
     * The volume thread sends the end message only while this is true, and then resets it.
     */
    private boolean recordFinished;
    
    /** 录音结束停止动画的Handler **/
    private Handler recordEndHandler = null;

	private Handler volumeHandler;

	private boolean showButtons = false;
    
    /** 录音结束 **/
    public boolean getRecordFinished() {
		return recordFinished;
	}
    
    
	/**
	 * 创建一个新的录音管理实例
	 */
	public static VoiceRecordManager createInstance(){
		instance = new VoiceRecordManager();
		return instance;
	}
    
    /**
     * 播放录音文件
     */
    public void startRecording(File voiceFile) {
        
        if (voiceRecorder == null) {
            voiceRecorder = VoiceRecorder.getInstance();
        }
        
        // Despite the method name, this plays the given file.
        voiceRecorder.playFile(voiceFile);
    }
    
    public void stopRecording(){
		// Clearing the cancel flag lets volume updates resume on the next recording. Nulling the
		// dialog makes the next showRecordDialog build a new one.
		canceled = false;
		if (recordDialog != null) {
			recordDialog.dismiss();
			recordDialog = null;
		}
		
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording();
		}
    }
    
    /**
     * 获取录音时间
     * 
     * @return
     */
    public long getDuration(){
    	
    	// Returns milliseconds since showRecordDialog set startTime. Before any recording
    	// startTime is 0, so the result equals the current epoch time.
    	endTime = System.currentTimeMillis();
    	duration = endTime  - startTime;
    	
        return duration;
    }
    
    /**
     * 显示录音对话框
     * 
     * @param context
     */
    public void showRecordDialog(Context context,String voiceFilePath) {

        if (voiceRecorder == null) {
            voiceRecorder = VoiceRecorder.getInstance();
        }

        // The dialog and its static views are built once and reused until stopRecording nulls it.
        // The OK button's visibility and both listeners are read only at build time.
        if (recordDialog == null) {
            recordDialog = new Dialog(context, R.style.DialogStyle);
            recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

            WindowManager.LayoutParams.FLAG_FULLSCREEN);

            recordDialog.setContentView(R.layout.voice_record_dialog);

            dialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
            dialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            dialogText.setOnClickListener(getCancelListener());
            topText = (TextView) recordDialog.findViewById(R.id.record_dialog_top_tv);
            okText = (TextView) recordDialog.findViewById(R.id.record_dialog_ok_tv);
            okText.setOnClickListener(getOkListener());
            dividerLine = recordDialog.findViewById(R.id.vertical_line);
            if(getShowButtons()){
            	dividerLine.setVisibility(View.VISIBLE);
            	okText.setVisibility(View.VISIBLE);
            }else{
            	okText.setVisibility(View.GONE);
            	dividerLine.setVisibility(View.GONE);
            }
            
        }

        // Icon and text are reset on each show, because a cancel may have changed them.
        dialogImage.setImageResource(R.drawable.people_recordingicon);
        dialogText.setText(context.getResources().getString(R.string.voice_please_speak_tv));
        
        // A new Handler is created on each show and is bound to the looper of the calling thread.
        initVolumeHandler();
        recordDialog.show();
        
        File file = new File(voiceFilePath);
        try {
            // createNewFile does nothing when the file already exists. An IOException is only
            // printed, and recording still proceeds.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        startTime = System.currentTimeMillis();
        // Recording starts before the monitor thread because that thread loops only while
        // isRecording() is true.
        voiceRecorder.recordToFile(file);
        startVolumeMonitor();
        
    }
    
    //显示录音过短提示的Toast
    public void showTooShortToast(String str,Context context){
        //1.构建一个Toast
        Toast toast = new Toast(context);
        //2.为Toast设置一个自定义View,实际就是一个Layout
        //构建一个LinearLayout
        LinearLayout ly = new LinearLayout(context);
        // Builds a custom toast view: a vertical layout with the too-short icon above centred
        // white 14sp text, and the toast shown in the centre of the screen.
        ly.setOrientation(LinearLayout.VERTICAL);
        ly.setBackgroundResource(R.drawable.voice_record_background);
        ly.setPadding(20, 20, 20, 20);
        //构建一个ImageView
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.voice_to_short);
        //构建一个TextView
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(Color.WHITE);
        //将ImageView和TextView依次添加到LinearLayout中
        ly.addView(iv);
        ly.addView(tv);
        ly.setGravity(Gravity.CENTER);
        ly.setBackgroundResource(R.drawable.voice_record_background);
        //将LinearLayout对象设置给Toast对象
        toast.setView(ly);
        //设置Toast的显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
	
    public void finishRecording(Context context,int recordError,String voiceFilePath) {
		// Code 1 only deletes the file. Any other code also sets canceled, which stops volume
		// updates, and shows the cancel icon and text through the static dialog views, so a dialog
		// must have been built first.
		if (recordError == 1) {
			File lFile = new File(voiceFilePath);
			if (lFile.exists() || lFile.isDirectory()) {
				lFile.delete();
			}
		} else {
			canceled = true;
			File lFile = new File(voiceFilePath);
			if (lFile.exists() || lFile.isDirectory()) {
				lFile.delete();
			}
			dialogImage.setImageResource(R.drawable.common_voice_cancel);
			dialogText.setText(context.getResources().getString(R.string.voice_hint_record_canceled));
		}
	}
    
    /**
     * 声量监测线程
     */
    private Runnable volumeTask = new Runnable() {
        public void run() {
            
            while (voiceRecorder != null && voiceRecorder.isRecording()) {
                try {
                    Thread.sleep(100);
                    
                    // Volume updates are skipped while cancelled, so they do not overwrite the
                    // cancel icon.
                    if (!canceled && voiceRecorder != null) {
                        volume = voiceRecorder.getVolume();
                        LogUtils.debug("录音", String.valueOf(volume));
                        // The icon is changed on the Handler's thread instead of this background
                        // thread.
                        volumeHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    
                    e.printStackTrace();
                }
            }
            
            
            if (recordEndHandler != null) {
            	if (getRecordFinished()) {
        			Log.e("RecordAnimotionDiallog", "mRecordEndHandler");
        			recordEndHandler.sendEmptyMessage(110011);
        			
        			recordFinished = false;
				}
			}
        }
    };
    
    /** 声量handler */
    private class VolumeHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            
            updateVolumeIcon();
        }
    }
    
    /**
     * 开启声量监测
     */
    void startVolumeMonitor() {
        
        // Every recording starts a new monitor thread, which ends by itself once the recorder
        // stops recording.
        recordThread = new Thread(volumeTask);
        recordThread.start();
    }
    
    /**
     * 更新录音对话框图标
     */
    void updateVolumeIcon() {
        if (volume != 0) {

            // The volume is turned into a logarithmic level: 5 gives 6 (base icon), 1000 gives 30
            // (weak), 100000 gives 50 (medium) and 1000000 gives 60 (strong). A volume of 0 leaves
            // the icon unchanged.
            int vol = (int) (10 * Math.log(volume) / Math.log(10)); // 由公式得出的声量大小

            if (vol < 10) {
                dialogImage.setImageResource(R.drawable.people_recordingicon);

            } else if (vol >= 10 && vol <= 30) {
                dialogImage.setImageResource(R.drawable.people_weak);

            } else if (vol >= 30 && vol <= 50) {
                dialogImage.setImageResource(R.drawable.people_during);

            } else if (vol > 50) {
                dialogImage.setImageResource(R.drawable.people_strong);

            }

        }

    }
    
    public void initVolumeHandler() {
        volumeHandler = new VolumeHandler();
    }
    
}
