package com.my.browserplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.my.browserplus.R;
import com.my.browserplus.yuedu.service.ReadAloudService;
import com.my.browserplus.host.AppHost;
import com.tormetra.publiccode.view.AutoReadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Auto-read (AutoReadDialog and its speeds) and read aloud over TextToSpeech. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderAloudTest {
    @Rule
    public final NovelReading app = new NovelReading();

    @Before
    public void read() throws Exception {
        app.enterReadingMode(1);
    }

    @After
    public void stopReading() throws Exception {
        // ReadAloudService keeps its state in statics that outlive this test's application, so
        // stop it before the next test starts.
        ReadAloudService.stop(null);
        java.lang.reflect.Field tts = ReadAloudService.class.getDeclaredField("tts");
        tts.setAccessible(true);
        tts.set(null, null); // the engine of this test's application
    }

    @Test
    public void autoReadMovesThePageAtTheChosenSpeedUntilPausedAndLeft() throws Exception {
        app.view(R.id.tv_auto).performClick();
        AutoReadDialog dialog = NovelReading.field(app.fragment(), "autoReadDialog");
        assertTrue(dialog.isShowing());

        SeekBar speed = dialog.findViewById(R.id.seek_auto_read);
        speed.setProgress(90);
        // Robolectric calls no listener on setProgress, so the finger lift is sent by hand. That
        // lift moves 90 up to 100.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(100, speed.getProgress());
        // The top of the bar gives a 200 ms refresh interval.
        assertEquals(200, (int) NovelReading.field(app.fragment(), "refreshInterval"));

        // Cancelling the dialog starts the page moving; the offset of the page view grows as it
        // does.
        dialog.cancel();
        AppHost.until(() -> (int) NovelReading.field(app.pageView(), "offset") > 0);

        // A tap in the middle pauses: the dialog comes back and the timer is dropped.
        app.tap(0.5f);
        assertTrue(dialog.isShowing());
        assertEquals(null, NovelReading.field(app.fragment(), "autoTimer"));

        dialog.findViewById(R.id.tv_auto_read_exit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse((boolean) NovelReading.field(app.fragment(), "autoReading"));
    }

    @Test
    public void theSpeedBarsRightEndIsTheTopSpeed() throws Exception {
        app.view(R.id.tv_auto).performClick();
        AutoReadDialog dialog = NovelReading.field(app.fragment(), "autoReadDialog");
        SeekBar speed = dialog.findViewById(R.id.seek_auto_read);
        speed.setProgress(100);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        // Setting 100 directly gives the same 200 ms as the 90 that was moved up in the other
        // test.
        assertEquals(200, (int) NovelReading.field(app.fragment(), "refreshInterval"));
    }

    @Test
    public void readAloudSpeaksThePageAndPausesAndStops() throws Exception {
        app.view(R.id.tv_auto_play).performClick();

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The first spoken text is paragraph 0 with its two ideographic-space indent and a
        // trailing newline.
        assertEquals("\u3000\u3000" + NovelReading.paragraph(1, 0) + "\n", tts.getLastSpokenText());
        assertTrue(ReadAloudService.isPlaying);

        // cy_play toggles between pause and resume, while cy_pause stops reading and hides the
        // controls.
        app.view(R.id.cy_play).performClick();
        assertFalse(ReadAloudService.isPlaying);
        assertEquals(View.VISIBLE, app.view(R.id.cy_pause).getVisibility());

        app.view(R.id.cy_play).performClick();
        assertTrue(ReadAloudService.isPlaying);

        app.view(R.id.cy_pause).performClick();
        assertFalse(ReadAloudService.isRunning);
        assertEquals(View.GONE, app.view(R.id.layout_play_control).getVisibility());
    }

    @Test
    public void readAloudTurnsThePagesAsItReadsThemAndReadsOn() throws Exception {
        app.view(R.id.tv_auto_play).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Robolectric's engine finishes each sentence at once: the chapter is read page after page
        AppHost.until(() -> tts.getSpokenTextList().stream().anyMatch(text -> text.contains("第1章第39段")));

        // A page position past 0 shows the reader turned pages while it spoke them.
        assertTrue(app.reader().getCurPagePos() > 0);
    }
}
