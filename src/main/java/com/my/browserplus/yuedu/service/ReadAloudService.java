package com.my.browserplus.yuedu.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.my.browserplus.event.BundleEvent;
import com.my.browserplus.reader.ReaderConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用系统 TextToSpeech 按句朗读当前页：
 * 每读一句通过 BundleEvent 发出 readAloudStart（句首在页内的位置）和 readAloudNumber（句长），
 * 状态变化通过 EventBus 发出 Status，读完一页发出 NEXT。
 */
public class ReadAloudService {
    /**
     * A sentence is a run of non-terminators plus any terminators that follow it. "你好。再见！" gives
     * "你好。" at 0 and "再见！" at 3. Text made only of terminators yields nothing.
     */
    private static final Pattern SENTENCE = Pattern.compile("[^。！？!?；;\\n]+[。！？!?；;\\n]*");
    private static final int MAX_TIMER_MINUTES = 360;

    public enum Status {
        STOP, PLAY, PAUSE, NEXT
    }

    /**
     * 朗读会话进行中（含暂停）
     */
    public static boolean isRunning;
    /**
     * 正在发声
     */
    public static boolean isPlaying;

    /**
     * All state is static, so there is one reading session per process.
     */
    private static TextToSpeech tts;
    private static final List<String> sentences = new ArrayList<>();
    private static final List<Integer> starts = new ArrayList<>();
    private static int index;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable timerStop = new Runnable() {
        @Override
        public void run() {
            stop(null);
        }
    };

    /**
     * Repeated calls reuse the engine. onInit arrives later and starts speaking if play was
     * requested meanwhile. If init fails, the engine is released so the next call builds a new
     * one.
     */
    public static void init(Context context) {
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        if (isPlaying) {
                            speak();
                        }
                    } else {
                        stop(null);
                        if (tts != null) {
                            tts.shutdown();
                            tts = null;
                        }
                    }
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // Progress callbacks arrive off the main thread. Posting them keeps every
                    // state change on the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSentenceDone();
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any utterance error ends the whole session.
                            stop(null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 开始朗读一页文字；aloudButton 为 true 且已在朗读时只切换暂停/继续
     */
    public static void startReading(Context context, Boolean aloudButton, String content, String chapterTitle, String text, String title) {
        // aloudButton is unboxed here and must not be null.
        init(context);
        if (aloudButton && isRunning) {
            if (isPlaying) {
                pause(context);
            } else {
                play(context);
            }
            return;
        }
        sentences.clear();
        starts.clear();
        Matcher matcher = SENTENCE.matcher(content);
        // starts holds each sentence's character offset in content, and these offsets are what
        // readAloudStart reports.
        while (matcher.find()) {
            sentences.add(matcher.group());
            starts.add(matcher.start());
        }
        index = 0;
        isRunning = true;
        play(context);
    }

    public static void play(Context context) {
        // Only resumes a session that startReading began, and only once an engine exists.
        if (!isRunning || tts == null) {
            return;
        }
        isPlaying = true;
        EventBus.getDefault().post(Status.PLAY);
        speak();
    }

    /**
     * index is kept, so play restarts the interrupted sentence from its beginning.
     */
    public static void pause(Context context) {
        if (tts != null) {
            tts.stop();
        }
        isPlaying = false;
        EventBus.getDefault().post(Status.PAUSE);
    }

    public static void stop(Context context) {
        if (tts != null) {
            tts.stop();
        }
        handler.removeCallbacks(timerStop);
        isRunning = false;
        isPlaying = false;
        sentences.clear();
        starts.clear();
        EventBus.getDefault().post(Status.STOP);
    }

    public static void seekNext(Context context) {
        seekTo(index + 1);
    }

    public static void seekPrevious(Context context) {
        seekTo(index - 1);
    }

    /**
     * 定时停止：minutes 分钟后停止朗读，超过 360 分钟则取消定时
     */
    public static void seekBy(Context context, int minutes) {
        // Example: 30 minutes gives a delay of 1,800,000 ms. Values above 360 only cancel the
        // existing timer. Zero or negative values stop at the next pass of the main looper.
        handler.removeCallbacks(timerStop);
        if (minutes <= MAX_TIMER_MINUTES) {
            handler.postDelayed(timerStop, minutes * 60000L);
        }
    }

    private static void seekTo(int sentence) {
        // Out-of-range seeks are ignored. While paused, only index moves, and the new sentence is
        // spoken on resume.
        if (!isRunning || sentence < 0 || sentence >= sentences.size()) {
            return;
        }
        index = sentence;
        if (isPlaying) {
            speak();
        }
    }

    private static void speak() {
        // At the end of the page, NEXT is posted and isRunning stays true. Empty content reaches
        // this at once.
        if (index >= sentences.size()) {
            isPlaying = false;
            EventBus.getDefault().post(Status.NEXT);
            return;
        }
        Bundle start = new Bundle();
        // Position and length are posted before speaking, so the reader can highlight the sentence
        // as it starts.
        start.putInt("readAloudStart", starts.get(index));
        BundleEvent.postWithBundle("readAloudStart", start);
        Bundle number = new Bundle();
        number.putInt("readAloudNumber", sentences.get(index).length());
        BundleEvent.postWithBundle("readAloudNumber", number);
        // A speed of 10 gives rate 1.0, the normal speed.
        tts.setSpeechRate(ReaderConfig.getInstance().getSpeed() / 10f);
        // QUEUE_FLUSH drops the current utterance, so a seek cuts the sentence off immediately.
        tts.speak(sentences.get(index), TextToSpeech.QUEUE_FLUSH, null, "aloud" + index);
    }

    private static void onSentenceDone() {
        // A completion that arrives after pause or stop must not advance index.
        if (!isPlaying) {
            return;
        }
        index++;
        speak();
    }
}
