/*
 * Shows a popup in which the user records a voice sample and draws a gesture. Pressing the bottom
 * panel starts recording through VoiceRecordManager into a timestamped .pcm file in an
 * external-storage cache folder. On release the recording is discarded if it lasted under one
 * second or a drag cancel removed its file, and the previous path is restored. Otherwise the
 * earlier recording and its match file are deleted unless the earlier one is the default, and
 * VoiceEnroller.enroll writes a match file for the new one. The touch listener, the click handlers
 * and the gesture callback share voiceFilePath, voiceDeleted and gesture, and updateButtons
 * redraws the top icons from those three fields.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.VoiceEnroller;
import com.ralrimex.android.view.cooperation.AnimatedPopupWindow;
import com.ralrimex.android.view.dialog.DialogTitle;

import java.io.File;

public class VoiceAndGesturePanel extends AnimatedPopupWindow {

    /** 布局View */
    private View contentView;

    /** 上方语音、手势ImageView */
    private ImageView gestureButton;
    private ImageView voiceButton;
    private ImageView gestureDeleteButton;
    private ImageView voiceDeleteButton;
    private TextView numberText;
    /** 底部录音面板 */
    private View bottomPanel;
    private ImageView bottomVoiceButton;
    private TextView bottomVoiceText;

    private DialogTitle dialogTitle;
    /** 手势视图 */
    private GestureOverlayView gestureView;
    /**
     * The last completed gesture; null means none was drawn, and updateButtons then disables the
     * gesture delete button.
     */
    private Gesture gesture;
    private TextView gestureHintText;
    
    /** 按下时的Y坐标 */
    private float touchStartY;
    /** 录音文件路径 */
    private String voiceFilePath;
    /**
     * Snapshots taken on ACTION_DOWN so that the release can either restore them or delete their
     * files once a new recording is kept.
     */
    private String previousVoicePath;
    private String previousMatchPath;

    /** 录音管理 */
    private VoiceRecordManager recordManager;
    
    /**
     * Marks the current recording as deleted without removing its file. Playback and the voice
     * icons check this flag, and only a successful enrollment resets it to false.
     */
    private boolean voiceDeleted = false;
    
    /** 默认录音文件 */
    private String defaultVoicePath;
    
    /** 上下文相关 */
    private Context context;
    /**
     * newVoicePath is set when the press starts; matchPath is derived from the recording path on
     * release.
     */
    private String newVoicePath;
    private String matchPath;
    
    public VoiceAndGesturePanel(Context context) {
        super(context);
        initPanel(context);
    }
    
    /**
     * 初始化语音手势面板
     * 
     * @param context
     */
    private void initPanel(Context context) {
        
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // Inflated with no parent because the popup window hosts the view itself.
        contentView = inflater.inflate(R.layout.voice_gesture_popupwindow_layout, null);
        
        // 设置内容
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        setFocusable(true);
        setOutsideTouchable(true);
        
        setAnimationStyle(R.style.AnimPopupWindowStyle);
        
        update();
        
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    /**
     * 初始化界面相关
     */
    private void initViews() {
        
    	recordManager = VoiceRecordManager.createInstance();

        gestureButton = (ImageView) contentView.findViewById(R.id.top_gesture_button);
        
        gestureDeleteButton = (ImageView) contentView.findViewById(R.id.top_gesture_delete_button);
        
        voiceDeleteButton = (ImageView) contentView.findViewById(R.id.top_voice_delete_button);
        
        voiceButton = (ImageView) contentView.findViewById(R.id.top_voice_button);
        
        numberText = (TextView) contentView.findViewById(R.id.top_number_text);

        dialogTitle = (DialogTitle) contentView.findViewById(R.id.alertTitle);
        
        gestureView = (GestureOverlayView) contentView.findViewById(R.id.add_number_gesture_view);
        // With fading off, the drawn stroke stays on screen after the gesture completes, until the
        // delete button clears it.
        gestureView.setFadeEnabled(false);
        // Each completed gesture replaces the stored one, which enables the gesture delete button.
        gestureView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {

            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture performed) {
                gesture = performed;
                updateButtons();
            }
        });
        
        gestureHintText = (TextView) contentView.findViewById(R.id.gesture_hint_text);
        
        bottomVoiceButton = (ImageView) contentView.findViewById(R.id.bottom_voice_button);
        
        bottomVoiceText = (TextView) contentView.findViewById(R.id.bottom_voice_text);
        
        bottomPanel = contentView.findViewById(R.id.bottom_panel);
        
        // Creates the recording cache folder up front, because each press writes a new file into
        // it.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/voiceInfoCache");
        if (!file.exists()) {
        	file.mkdirs();
        }
        
        bottomPanel.setOnTouchListener(new VoiceTouchListener());
        
        
        voiceButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Plays the recording only when a path is set, its file exists and it is not
                // marked deleted. A missing path or file shows a toast, while a deleted recording
                // is silently ignored.
                if (voiceFilePath != null){
                	File testFile = new File(voiceFilePath);
                	if(testFile.exists() == false){
                		Toast.makeText(context, R.string.voice_hint_no_voice_file, Toast.LENGTH_SHORT).show();
                		return;
                	}else if(!voiceDeleted){
                		recordManager.startRecording(testFile);
                	}
                } else {
                	Toast.makeText(context, R.string.voice_hint_no_voice_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        gestureDeleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (gesture != null){
                	// Clears the preview image, the stored gesture and the overlay; clear(false)
                	// removes the stroke without a fade animation.
                	setGestureBitmap(null);
                	gesture = null;
                	gestureView.clear(false);
                    updateButtons();
                }
            }
        });
        
        voiceDeleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (voiceFilePath != null){
                	// Deletion only sets the flag and swaps the icon. The file stays on disk until
                	// a later kept recording deletes it as the previous one.
                	voiceDeleted = true;
                	voiceButton.setImageResource(R.drawable.people_sound);
                }
                updateButtons();
            }
        });
    }
    
    public class VoiceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                
                case MotionEvent.ACTION_DOWN:
                    
                    // Starting Y is kept so ACTION_MOVE can measure how far the finger has
                    // dragged.
                    touchStartY = event.getY();
                    
                    // The current paths are saved before being overwritten, so a too-short or
                    // cancelled recording can fall back to them.
                    previousVoicePath = voiceFilePath;
                    previousMatchPath = matchPath;
                    // The new file is named by the current time in milliseconds, e.g.
                    // ".../voiceInfoCache/12345.pcm", so successive presses never share a file.
                    voiceFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/voiceInfoCache/" + System.currentTimeMillis() + ".pcm";
                    // The dialog call creates the file and starts recording at once, and it also
                    // sets the start time that getDuration measures from.
                    recordManager.showRecordDialog(context, voiceFilePath);
                    newVoicePath = voiceFilePath;
                    
                    bottomPanel.setBackgroundResource(R.drawable.list_selector_background_longpress);
                    
                    break;
                case MotionEvent.ACTION_UP:
                    
                    long duration = recordManager.getDuration(); // 获取录音时间，单位毫秒
                    Log.e("录音时间","录音时间"+duration);
                    // A recording shorter than 1000 ms is stopped and its file deleted; code 1
                    // deletes it without changing the dialog. The path then reverts to the
                    // previous recording.
                    if(duration<1000){
                        recordManager.stopRecording();
                        recordManager.showTooShortToast(context.getResources().getString(R.string.voice_hint_too_short),context);
                        recordManager.finishRecording(context, 1, voiceFilePath);
                        voiceFilePath = previousVoicePath;
                    } else {
                    	
                    	// The file can be missing if a drag cancel deleted it through
                    	// finishRecording(…, 0, …). In that case recording stops and the panel
                    	// keeps the previous recording, as after a too-short one.
                    	if(new File(voiceFilePath).exists()){
                    		recordManager.stopRecording();
                        	// The previous recording is deleted only after the new file is
                        	// confirmed to exist, and never when it is the default recording.
                        	if(previousVoicePath != null && previousVoicePath.equals(defaultVoicePath) == false){
                        		File f = new File(previousVoicePath);
                        		if(f.exists()){
                        			f.delete();
                        		}
                        	}
                        	// Its match file is removed under the same condition, tied to the
                        	// previous voice path rather than the match path.
                        	if(previousMatchPath != null && previousVoicePath != null && previousVoicePath.equals(defaultVoicePath) == false){
                        		File f = new File(previousMatchPath);
                        		if(f.exists()){
                        			f.delete();
                        		}
                        	}
                        	
                        	
                        	File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/voiceInfoMatchCache");
                        	if (!f.exists()) {
                        		f.mkdirs();
                            }
                        	
                        	// Derives the match output path by swapping the folder name and
                        	// dropping the 4-character ".pcm" suffix, e.g.
                        	// ".../voiceInfoCache/12345.pcm" becomes
                        	// ".../voiceInfoMatchCache/12345".
                        	String path = voiceFilePath.replace("voiceInfoCache", "voiceInfoMatchCache");
                        	path = path.substring(0, path.length() - 4);
                            matchPath = path;
                    		
                    		// Enrollment reads the .pcm file and writes its match data to path.
                    		// Result 0 clears voiceDeleted so the new recording shows as present.
                    		int result = VoiceEnroller.enroll(context, voiceFilePath, path);
                    		switch (result) {
                    		case 0:
                    			
                    			voiceDeleted = false;
                    			
                    			break;
                    			
                    		// Results 1001 and 1002 both delete the new recording and null the
                    		// path, and differ only in the toast shown. The previous recording was
                    		// already deleted above, so the panel is left with no voice.
                    		case 1001:
                    			if (!TextUtils.isEmpty(voiceFilePath)) {
                    	        	File testFile = new File(voiceFilePath);
                    	        	if (testFile.exists()) {
                    	        		testFile.delete();
                    	        	}
                    	        	voiceFilePath = null;
                    	        }
                            	
                    			if (!TextUtils.isEmpty(voiceFilePath)) {
                    	        	File testFile = new File(path);
                    	        	if (testFile.exists()) {
                    	        		testFile.delete();
                    	        	}
                    	        }
                    			
                    			Toast.makeText(context, R.string.voice_hint_tooshort, Toast.LENGTH_SHORT).show();
                    			break;
                    			
                    		case 1002:
                    			if (!TextUtils.isEmpty(voiceFilePath)) {
                    	        	File testFile = new File(voiceFilePath);
                    	        	if (testFile.exists()) {
                    	        		testFile.delete();
                    	        	}
                    	        	voiceFilePath = null;
                    	        }
                            	
                    			if (!TextUtils.isEmpty(voiceFilePath)) {
                    	        	File testFile = new File(path);
                    	        	if (testFile.exists()) {
                    	        		testFile.delete();
                    	        	}
                    	        }
                    			
                    			Toast.makeText(context, R.string.voice_hint_get_voice_failer, Toast.LENGTH_SHORT).show();
                    			break;
                    		}
                    		
                    	}else{
                    		recordManager.stopRecording();
                    		voiceFilePath = previousVoicePath;
                    	}
                    }
                    // Both outcomes refresh the top icons and restore the panel's normal
                    // background after the pressed one set on ACTION_DOWN.
                    updateButtons();
                    bottomPanel.setBackgroundResource(R.drawable.list_selector_background_normal);
                    
                    break;
                case MotionEvent.ACTION_MOVE:
                    
                    float deltaY = Math.abs(event.getY() - touchStartY);
                    
                    // A vertical drag of more than 150 pixels from the press point cancels the
                    // recording: its file is deleted and the dialog shows the cancelled state.
                    // Each further move past the threshold repeats the call, and recording only
                    // stops on release.
                    if (deltaY > 150) {
                        
                        recordManager.finishRecording(context, 0, voiceFilePath);
                        
                    }
            }
            
            // Returning true for every action keeps the panel receiving the whole DOWN, MOVE and
            // UP sequence.
            return true;
        }
    }
    
    /**
     * 更新上方按钮状态
     */
    public void updateButtons() {
    	
        // An existing file that is not marked deleted gets the recorded icon and an enabled delete
        // button. A missing file or a deleted recording gets the empty state.
        if(voiceFilePath != null){
        	File file = new File(voiceFilePath);
        	if (!file.exists() || voiceDeleted) {
        		voiceButton.setImageResource(R.drawable.people_sound);
        		voiceDeleteButton.setEnabled(false);
        		voiceDeleteButton.setImageResource(R.drawable.common_delete_no_information);
        	}else{
        		if(file.exists() && !voiceDeleted){
        			voiceButton.setImageResource(R.drawable.people_recordsound);
        			voiceDeleteButton.setImageResource(R.drawable.common_delete);
        			voiceDeleteButton.setEnabled(true);
        		}
        	}
        }
        
    	// A null path, for example after a failed enrollment, also falls back to the empty voice
    	// state, which the block above never reaches.
    	if(voiceFilePath == null || voiceDeleted){
			voiceButton.setImageResource(R.drawable.people_sound);
        	voiceDeleteButton.setEnabled(false);
        	voiceDeleteButton.setImageResource(R.drawable.common_delete_no_information);
        }
        
        if(gesture == null){
        	gestureDeleteButton.setEnabled(false);
        	gestureDeleteButton.setImageResource(R.drawable.common_delete_no_information);
        }else{
        	gestureDeleteButton.setEnabled(true);
        	gestureDeleteButton.setImageResource(R.drawable.common_delete);
        }
    }
    
    
    /**
     * Passing null clears the preview image, as the gesture delete button does.
     */
    public void setGestureBitmap(Bitmap bitmap){
    	gestureButton.setImageBitmap(bitmap);
    }
    
}
