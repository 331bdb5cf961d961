/*
 * Drives MainActivity and its GravacaoFragment under Robolectric to check which slots are shown,
 * hold-to-record, playback, whether names and checkboxes persist, and the Botify launch. Every
 * helper reads the activity from controller, so start or launch must run first, and each later
 * call replaces the activity the helpers look at. Tests read the fragment's package-visible fields
 * such as mRecorder, mPlayer01, isPlaying01 and mDbHelper to see its state directly.
 */
package com.app.appse.botify.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.app.appse.botify.R;
import com.app.appse.botify.atividades.BotifyActivity;
import com.app.appse.botify.atividades.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric runs the Android framework on the JVM through shadows, so taps, toasts, started
 * intents, media and the main looper are all observed in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class GravacaoFragmentTest {

    /**
     * Card ids by slot, so slot N is at index N - 1; the visibility test relies on this order.
     */
    private static final int[] CARDS = {R.id.cvAudio01, R.id.cvAudio02, R.id.cvAudio03, R.id.cvAudio04,
            R.id.cvAudio05, R.id.cvAudio06, R.id.cvAudio07, R.id.cvAudio08, R.id.cvAudio09, R.id.cvAudio10};

    /**
     * Set by launch; every later helper uses the activity it holds, so calling a helper first
     * throws a NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    /** The user has granted the microphone, as the start asks. */
    private GravacaoFragment start() {
        // Granting before the activity is built makes MainActivity's permission check pass, so no
        // permission request is started; launch alone leaves it ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return launch();
    }

    private GravacaoFragment launch() {
        // setup() brings the activity to resumed, by which point the fragment added in onCreate is
        // attached and findFragmentById can return it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (GravacaoFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Replaces the screen's fragment by one that has has10Audios, as only a test sets it. */
    private void startWith10Audios() {
        // A fragment without arguments is built first and then swapped out; commitNow makes the
        // new fragment's views findable as soon as this returns.
        start();
        GravacaoFragment fragment = new GravacaoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("has10Audios", true);
        fragment.setArguments(arguments);
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
    }

    private String recording(int slot) {
        // Slots are numbered from 1, so slot 3 maps to <external cache dir>/botify_audio_3.3gp,
        // and the recording test checks the fragment writes to the same path.
        return controller.get().getExternalCacheDir().getAbsolutePath() + "/botify_audio_" + slot + ".3gp";
    }

    /** Stands for a recording of the given length: Robolectric's recorder writes no file. */
    private void recorded(int slot, int durationMs) throws IOException {
        // createNewFile returns false for an existing file, so faking the same slot twice in one
        // test fails here.
        assertTrue(new File(recording(slot)).createNewFile());
        // Registering a duration lets ShadowMediaPlayer prepare and play the path; with 1000 ms,
        // completion falls due after 1000 ms of main-looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording(slot)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private <T extends View> T find(int id) {
        return controller.get().findViewById(id);
    }

    private static int imageOf(ImageButton button) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so assertions compare
        // R.drawable ids rather than drawable objects.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(ImageButton button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        // An event at (0, 0) with the given action goes through dispatchTouchEvent, so any touch
        // listener the fragment set on the view receives it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private String string(int id) {
        return controller.get().getString(id);
    }

    @Test
    public void startShowsSlotsOneToThreeOnlyAndAsksForTheMicrophone() {
        // Without granting, MainActivity requests the permission, which Robolectric records as a
        // started activity with the request-permissions action.
        launch();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        for (int slot = 0; slot < CARDS.length; slot++) {
            // Only indexes 0 to 2, slots 1 to 3, are expected VISIBLE; slots 4 to 10 are GONE when
            // has10Audios is absent.
            assertEquals("slot " + (slot + 1), slot < 3 ? View.VISIBLE : View.GONE,
                    find(CARDS[slot]).getVisibility());
        }
    }

    @Test
    public void has10AudiosShowsAllSlots() {
        startWith10Audios();
        for (int card : CARDS) {
            assertEquals(View.VISIBLE, find(card).getVisibility());
        }
    }

    @Test
    public void holdingRecordRecordsTheSlotUntilReleasedOrCancelled() {
        GravacaoFragment fragment = start();
        ImageButton record = find(R.id.btnRecord01);

        // The same button must record twice in a row, once ended by a release and once by a
        // cancel. This shows that the first recorder's cleanup leaves the slot ready again.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            touch(record, MotionEvent.ACTION_DOWN);
            // The shadow is taken while the field is set, because the fragment clears mRecorder on
            // release and its state is still checked afterwards.
            ShadowMediaRecorder recorder = shadowOf(fragment.mRecorder);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            assertEquals(recording(1), recorder.getOutputPath());
            assertEquals(R.drawable.ic_microphone_light, imageOf(record));
            assertEquals(R.drawable.button_small_bg_round_selected, backgroundOf(record));

            touch(record, end);
            // The action's name is the failure message, so a failure shows whether the UP or the
            // CANCEL round broke.
            assertNull(MotionEvent.actionToString(end), fragment.mRecorder);
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            assertEquals(R.drawable.ic_microphone, imageOf(record));
            assertEquals(R.drawable.button_small_bg_round, backgroundOf(record));
        }
    }

    /** A device's recorder fails to stop when it has received no audio yet. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderWithNoAudio extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderWithNoAudio.class)
    public void aTooShortTapReleasesTheRecorderAndDropsTheBrokenFile() throws IOException {
        GravacaoFragment fragment = start();
        ImageButton record = find(R.id.btnRecord01);
        touch(record, MotionEvent.ACTION_DOWN);
        ShadowMediaRecorder recorder = shadowOf(fragment.mRecorder);
        // The file is made here because the shadow recorder writes none; the test then checks that
        // the fragment deletes it after the failed stop.
        assertTrue(new File(recording(1)).createNewFile());

        touch(record, MotionEvent.ACTION_UP);
        assertNull(fragment.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(new File(recording(1)).exists());
    }

    @Test
    public void leavingTheScreenReleasesAHeldRecorder() {
        GravacaoFragment fragment = start();
        touch(find(R.id.btnRecord02), MotionEvent.ACTION_DOWN);
        ShadowMediaRecorder recorder = shadowOf(fragment.mRecorder);

        // Only pause and stop run, without destroy, so the recorder has to be released by one of
        // those two callbacks.
        controller.pause().stop();
        assertNull(fragment.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void playTogglesAndStopsAtTheEnd() throws IOException {
        GravacaoFragment fragment = start();
        recorded(1, 1000);
        ImageButton play = find(R.id.btnPlay01);

        // First click starts playback, second stops it and drops the player, and third starts it
        // again so the end of the media can be reached.
        play.performClick();
        assertTrue(fragment.mPlayer01.isPlaying());
        assertEquals(R.drawable.ic_stop_light, imageOf(play));

        play.performClick();
        assertNull(fragment.mPlayer01);
        assertFalse(fragment.isPlaying01);
        assertEquals(R.drawable.ic_play, imageOf(play));

        play.performClick();
        assertTrue(fragment.isPlaying01);
        // The 1000 ms recording finishes within the 1500 ms the paused main looper is advanced, so
        // its completion runs and resets the slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(fragment.mPlayer01);
        assertFalse(fragment.isPlaying01);
        assertEquals(R.drawable.ic_play, imageOf(play));
    }

    @Test
    public void playWithNoRecordingSaysSo() {
        GravacaoFragment fragment = start();
        find(R.id.btnPlay02).performClick();
        // Slot 2 has no file in the cache dir, so the click gives the not-recorded toast and the
        // slot does not become playing.
        assertEquals(string(R.string.audio_not_recorded), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.isPlaying02);
    }

    @Test
    public void slotsAreKeptAcrossVisits() {
        GravacaoFragment fragment = start();
        ((EditText) find(R.id.edtAudioName01)).setText("one");
        find(R.id.chkAudio01).performClick();
        EditText name02 = find(R.id.edtAudioName02);
        assertTrue(name02.requestFocus());
        name02.setText("two");
        assertTrue(find(R.id.btnRecord01).requestFocus());
        // The database is kept so the test can check that destroying the screen closes it.
        SQLiteDatabase db = fragment.mDbHelper.getReadableDatabase();

        controller.pause().stop().destroy();
        assertFalse(db.isOpen());

        // A new MainActivity reads back the same database file within this test; slot 3, never
        // touched, must come back unchecked and empty.
        start();
        assertTrue(((CheckBox) find(R.id.chkAudio01)).isChecked());
        assertEquals("one", ((EditText) find(R.id.edtAudioName01)).getText().toString());
        assertFalse(((CheckBox) find(R.id.chkAudio02)).isChecked());
        assertEquals("two", ((EditText) find(R.id.edtAudioName02)).getText().toString());
        assertFalse(((CheckBox) find(R.id.chkAudio03)).isChecked());
        assertEquals("", ((EditText) find(R.id.edtAudioName03)).getText().toString());
    }

    @Test
    public void savingSlotOneLeavesSlotTen() {
        // Slot 10 is named and checked first, then slot 1 is changed. Slot 10 reading back intact
        // shows that saving one slot leaves the other rows alone.
        startWith10Audios();
        ((EditText) find(R.id.edtAudioName10)).setText("ten");
        find(R.id.chkAudio10).performClick();
        find(R.id.chkAudio01).performClick();
        controller.pause().stop().destroy();

        startWith10Audios();
        assertTrue(((CheckBox) find(R.id.chkAudio10)).isChecked());
        assertEquals("ten", ((EditText) find(R.id.edtAudioName10)).getText().toString());
    }

    @Test
    public void botifyOpensWithTheRecordedCheckedSlots() throws IOException {
        start();
        // Slots 1 and 3 get files and slot 2 does not, so of the three checked slots only [1, 3]
        // qualify, in slot order.
        recorded(1, 1000);
        recorded(3, 1000);
        find(R.id.chkAudio01).performClick();
        find(R.id.chkAudio02).performClick();
        find(R.id.chkAudio03).performClick();

        find(R.id.btnBotify).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BotifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(1, 3)), intent.getSerializableExtra("selectedAudio"));
        // Reading with default true means false only comes back if the extra was put as false, so
        // the flags are proved present.
        assertFalse(intent.getBooleanExtra("hasNoAds", true));
        assertFalse(intent.getBooleanExtra("has10Audios", true));
    }

    @Test
    public void botifyWithNothingSelectedSaysSo() {
        start();
        // Slot 2 is checked but never recorded, so nothing qualifies and no activity is started.
        find(R.id.chkAudio02).performClick();
        find(R.id.btnBotify).performClick();
        assertEquals(string(R.string.no_audio_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void slotFiveCountsOnlyWithHas10Audios() throws IOException {
        start();
        recorded(5, 1000);
        find(R.id.chkAudio05).performClick();
        // Slot 5 is recorded and checked but hidden without has10Audios, so it does not count and
        // Botify starts nothing.
        find(R.id.btnBotify).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        startWith10Audios();
        // Slot 5 is not clicked again on the new screen: its checked state and its file carry
        // over, and with has10Audios it alone is sent.
        find(R.id.btnBotify).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(new ArrayList<>(Arrays.asList(5)), intent.getSerializableExtra("selectedAudio"));
        assertTrue(intent.getBooleanExtra("has10Audios", false));
    }
}
