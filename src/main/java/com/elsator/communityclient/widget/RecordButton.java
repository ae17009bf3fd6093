/*
 * Records microphone audio to the save path while the button is held and, on release, hands the
 * listener that path and the time held. onTouchEvent drives the private start and stop steps. The
 * recorder field is non-null only while a recording is under way, and stopRecording's result uses
 * this to tell the release case whether anything was recorded. The path is read both when
 * recording starts and when release is reported, so it should not change during a press.
 */
package com.elsator.communityclient.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Records to the save path while held; on release reports the path and the milliseconds held.
 */
public class RecordButton extends Button {
    private String savePath;
    private OnFinishedRecordListener listener;
    /**
     * Set by a successful start and cleared by every stop or failed start.
     */
    private MediaRecorder recorder;
    /**
     * Uptime at the press; for example, a press at 5000 ms and a release at 8200 ms report 3200.
     */
    private long startTime;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                // Measured before stopping, so the time spent stopping the recorder is not
                // counted.
                long millis = SystemClock.uptimeMillis() - startTime;
                // A failed start left recorder null, so stop returns false and no path is reported
                // for a file that was not recorded.
                if (stopRecording() && listener != null) {
                    listener.onFinishedRecord(savePath, millis);
                }
                break;
            // A cancelled gesture ends the recording without telling the listener.
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                break;
            default:
                break;
        }
        // Consuming every action keeps the rest of the gesture, including the up, coming to this
        // view.
        return true;
    }

    private void startRecording() {
        // Closes any recording still open, so a second press does not leave an earlier recorder
        // holding the microphone.
        stopRecording();
        startTime = SystemClock.uptimeMillis();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, then format, then encoder and file before prepare and
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            setText("松开 结束");
        } catch (Exception e) {
            Log.e("RecordButton", "record: " + e);
            // Drops the half-set-up recorder so the release reports nothing.
            recorder.release();
            recorder = null;
        }
    }

    /** Stops a recording under way; false if there was none. */
    private boolean stopRecording() {
        // The hold-to-talk label comes back even when nothing was recording.
        setText("按住 说话");
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("RecordButton", "stop: " + e);
        }
        recorder.release();
        recorder = null;
        return true;
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, long millis);
    }
}
