/*
 * Records microphone audio to a file and plays it back, reporting each state change to a Unity
 * game object through UnitySendMessage. Each instance holds one recorder and one player.
 * isRecording gates StopRecording and CancelRecording and blocks a second StartRecording while one
 * is active. The dispose helpers release native resources and null the fields, so the next call
 * creates fresh objects. Recording stops itself through an info listener once the capped maximum
 * duration is reached.
 */
package com.solralor.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class MediaRecorderUtil {
    private static final String UnityTAG = "JunHaiUnityActivity";
    /**
     * Name of the Unity game object that receives every callback message.
     */
    private static final String UNITY_GAMEOBJECT_CALLBACK = "RecordTool";
    private int recordLen = 10 * 1000;//默认最多录10秒
    private MediaRecorder mMediaRecorder = null;
    /**
     * Start time in milliseconds, which StopRecording uses to report the recorded length.
     */
    private long startTime = 0;

    private Boolean isRecording = false;
    private MediaPlayer mMediaPlayer = null;

    /**
     * 设置录音的最大时长( 单位:秒 )
     */
    private void SetMaxRecordLength(int maxLen) {
        // Seconds become milliseconds and are capped; for example, 90 becomes 90000 and is then
        // lowered to 60000.
        recordLen = maxLen * 1000;
        if (recordLen > 60 * 1000)//最多只能录一分钟
        {
            recordLen = 60 * 1000;
        }
    }

    /**
     * 销毁录音的对象
     */
    private void DisposeRecorder() {
        if (mMediaRecorder != null) {
            //报错就不处理了
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(UnityTAG, e.toString());
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * 销毁播放的对象
     */
    private void DisposePlayer() {
        if (mMediaPlayer != null) {
            try {
                // stop runs only while playing, but release runs either way, and the field is
                // nulled so PlayRecord builds a new player.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(UnityTAG, e.toString());
            }
        }
    }

    /**
     * 开始录音
     */
    public void StartRecording(String m_RecordWritePath, String fileName, int maxRecordTime) {
        //录音中 不处理
        if (isRecording) {
            return;
        }

        if (m_RecordWritePath.isEmpty() || fileName.isEmpty()) {
            return;
        }

        //最多只能录一分钟
        SetMaxRecordLength(maxRecordTime);

        try {
            // Set before setup begins. The catch clears it again and releases the recorder if any
            // step throws, so a failed start allows another attempt with a new recorder.
            isRecording = true;
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }

            //如果路径不存在 就创建路径
            File recordDir = new File(m_RecordWritePath);
            // The directory is created if missing. The file path joins this directory and fileName
            // without a separator, so the directory string must end with one.
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }

            //得到录音文件绝对路径
            String filePath = m_RecordWritePath + fileName;

            //1.设置麦克风 表明声音的来源(主要麦克风)
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录音的音频输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            //设置音频编码方式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置音频编码比特率
            mMediaRecorder.setAudioEncodingBitRate(4000 * 1);
            //设置采样率
            mMediaRecorder.setAudioSamplingRate(4000 * 2);
            //最后设置输出路径 音频保存路径， 即生成音频文件路径。
            mMediaRecorder.setOutputFile(filePath);
            //设置音频最大录制时间 音频录制最大时长，单位毫秒，达到此时长后，系统自动回调onInfo
            mMediaRecorder.setMaxDuration(recordLen);
            //获取当前录音最大振幅 提示：在调用prepare()方法后，可使用此方法，以保持振幅数据的连贯性
            mMediaRecorder.getMaxAmplitude();
            //prepare( )：准备录音，使录音器处于就绪状态，完成各状态间的转换，完成录音前所有准备工作。
            mMediaRecorder.prepare();
            //使用start()方法开始录制音频（开启录音工具）
            mMediaRecorder.start();

            // Taken after start succeeds, so the reported duration excludes setup time.
            startTime = System.currentTimeMillis(); // 获取开始时间

            // 达到最大录音时长时停止录音，防止录音无限录制
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Other info codes are ignored. Reaching recordLen ends the recording through
                    // the normal stop path, which also sends Unity the elapsed time.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        StopRecording();
                    }
                }
            });

            //通知unity录音已开始
            sendMessageToUnity("OnStartRecording", "");
        } catch (Exception e) {
            isRecording = false;
            DisposeRecorder();
            Log.i(UnityTAG, e.toString());
        }
    }

    /**
     * 录音的提示等级
     */
    public float GetCurAmplitude() {
        int lv = 0;

        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since its last call, and dividing by 600 makes a
            // level. For example, 32767 / 600 = 54, then 20·log10(54) ≈ 34.6, and / 24 ≈ 1.44,
            // which is clipped to 1.0. A level of 2 gives about 6.0 / 24 = 0.25.
            lv = mMediaRecorder.getMaxAmplitude() / 600;
        }

        float ret = 0.0f;

        // Levels 0 and 1 map to 0, so quiet input and the idle state both report silence.
        if (isRecording && lv > 1) {
            ret = (float) (20 * Math.log10(lv)) / 24.0f;
            if (ret > 1.0f) {
                ret = 1.0f;
            }
        }

        return ret;
    }

    /**
     * 停止录音 录音结束
     */
    public void StopRecording() {
        //录音中才处理
        if (isRecording && mMediaRecorder != null) {
            long endTime = System.currentTimeMillis();
            DisposeRecorder();
            isRecording = false;

            // Unity receives the elapsed milliseconds as text. When not recording, the other
            // branch sends "0", so the caller still gets a stop event.
            sendMessageToUnity("OnStopRecording", String.valueOf(endTime - startTime));
        } else {
            // 如果已经停止，需要重置button 状态
            sendMessageToUnity("OnStopRecording", "0");
        }
    }

    /**
     * 取消录音
     */
    public void CancelRecording() {
        //录音中才处理
        if (isRecording && mMediaRecorder != null) {
            DisposeRecorder();
            isRecording = false;

            sendMessageToUnity("OnCancelRecording", "");
        }
    }

    /**
     * 播放录音
     */
    public void PlayRecord(String m_RecordWritePath, String fileName) {
        // The player is reused across calls; reset returns it to the idle state so a new data
        // source can be set after earlier playback.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(m_RecordWritePath + fileName);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            // The listener is attached after start. On completion, StopPlayRecord releases the
            // player and notifies Unity.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    StopPlayRecord();
                }
            });

            sendMessageToUnity("OnPlayingRecord", "");
        } catch (Exception e) {
            // On failure the player is released and nulled, and Unity gets no playing message.
            DisposePlayer();
            Log.i(UnityTAG, e.toString());
        }
    }

    /**
     * 停止播放中的录音
     */
    public void StopPlayRecord() {
        try {
            DisposePlayer();
            sendMessageToUnity("OnStopPlayRecord", "");
        } catch (Exception e) {
            DisposePlayer();
            Log.i(UnityTAG, e.toString());
        }
    }

    /**
     * 销毁组件
     */
    public void Destroy() {
        DisposeRecorder();
        DisposePlayer();
        isRecording = false;
    }

    /**
     * Delivery errors are only logged, so they never propagate into recording or playback code.
     */
    private void sendMessageToUnity(String method, String message) {
        try {
            UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT_CALLBACK, method, message);
        } catch (Exception ex) {
            Log.i("MediaRecorderUnit", "SendUnityMessage Failed: " + ex.getMessage());
        }
    }
}
