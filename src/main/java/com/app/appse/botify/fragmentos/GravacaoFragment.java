/*
 * Manages ten voice slots on one screen. Each slot has a hold-to-record button, a play/stop
 * toggle, a checkbox and a name field, and the checkbox state and name are saved per slot as a row
 * in the "legenda" table. Pressing a record button starts a MediaRecorder writing
 * botify_audio_N.3gp into a cache directory, and releasing it stops the recording; the play button
 * reads the same file back through that slot's own MediaPlayer, and the slot's isPlaying flag
 * decides whether a click starts or stops. The static mFileName is shared scratch state: every
 * path-building method overwrites it before reading it, while stopRecording relies on the value
 * left by startRecording. The Botify button collects the checked slots that have a recording into
 * selectedAudio and opens BotifyActivity, after an interstitial ad when one is loaded.
 */
package com.app.appse.botify.fragmentos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.app.appse.botify.R;
import com.app.appse.botify.atividades.BotifyActivity;
import com.app.appse.botify.bd.AhamBDHelper;
import com.app.appse.botify.entidades.Legenda;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the one click listener for every checkbox, every play button and the Botify button,
 * and onClick dispatches on the view id. Record buttons are driven by touch listeners instead, so
 * press and release can be told apart.
 */
public class GravacaoFragment extends Fragment implements View.OnClickListener{

    private final static String TAG = "GravacaoFragment";

    /**
     * Holds the most recently built audio path, shared by all instances because it is static.
     * startRecording, startPlaying and fileExists each rebuild it as the cache path plus
     * "/botify_audio_N.3gp". stopRecording reads it without rebuilding, to delete a failed take.
     */
    private static String mFileName = null;

    /**
     * The two digits in each widget, player and flag name match the slot number N that is passed
     * to the helper methods and used in the file name botify_audio_N.3gp. For example, btnPlay07
     * toggles playback of botify_audio_7.3gp.
     */
    ImageButton btnRecord01, btnPlay01;
    ImageButton btnRecord02, btnPlay02;
    ImageButton btnRecord03, btnPlay03;
    ImageButton btnRecord04, btnPlay04;
    ImageButton btnRecord05, btnPlay05;
    ImageButton btnRecord06, btnPlay06;
    ImageButton btnRecord07, btnPlay07;
    ImageButton btnRecord08, btnPlay08;
    ImageButton btnRecord09, btnPlay09;
    ImageButton btnRecord10, btnPlay10;

    /**
     * A checked box marks the slot for BotifyActivity, but goBotifyScreen takes it only when the
     * slot's recording file also exists. Each click re-saves the slot's database row.
     */
    CheckBox chkAudio01;
    CheckBox chkAudio02;
    CheckBox chkAudio03;
    CheckBox chkAudio04;
    CheckBox chkAudio05;
    CheckBox chkAudio06;
    CheckBox chkAudio07;
    CheckBox chkAudio08;
    CheckBox chkAudio09;
    CheckBox chkAudio10;

    /**
     * A name is written to the database when its field loses focus or when the slot's checkbox is
     * clicked, not on every keystroke.
     */
    EditText edtAudioName01;
    EditText edtAudioName02;
    EditText edtAudioName03;
    EditText edtAudioName04;
    EditText edtAudioName05;
    EditText edtAudioName06;
    EditText edtAudioName07;
    EditText edtAudioName08;
    EditText edtAudioName09;
    EditText edtAudioName10;

    /**
     * All ten cards are made visible together only when has10Audios is true. Otherwise each card
     * keeps the visibility that the layout gives it.
     */
    CardView cvAudio01;
    CardView cvAudio02;
    CardView cvAudio03;
    CardView cvAudio04;
    CardView cvAudio05;
    CardView cvAudio06;
    CardView cvAudio07;
    CardView cvAudio08;
    CardView cvAudio09;
    CardView cvAudio10;

    Button btnBotify;

    /**
     * Both flags are set in onCreateView from the fragment arguments and are false when there are
     * none. has10Audios controls card visibility and whether slots 4 to 10 count in
     * goBotifyScreen; hasNoAds is only passed on to BotifyActivity here.
     */
    Boolean has10Audios;
    Boolean hasNoAds;

    /**
     * Holds the recorder of the current press. It is null when nothing is recording and after a
     * failed prepare(), and stopRecording, onStop and onDestroyView test for null before releasing
     * it.
     */
    MediaRecorder mRecorder = null;
    /**
     * One player per slot, so slots can play at the same time and be stopped one by one.
     * stopPlaying releases a non-null player and sets the field back to null.
     */
    MediaPlayer mPlayer01 = null;
    MediaPlayer mPlayer02 = null;
    MediaPlayer mPlayer03 = null;
    MediaPlayer mPlayer04 = null;
    MediaPlayer mPlayer05 = null;
    MediaPlayer mPlayer06 = null;
    MediaPlayer mPlayer07 = null;
    MediaPlayer mPlayer08 = null;
    MediaPlayer mPlayer09 = null;
    MediaPlayer mPlayer10 = null;

    /**
     * Read by onClick to choose between starting and stopping a slot. startPlaying sets a flag to
     * true before prepare(), and stopPlaying, the completion listener and the IOException path set
     * it back to false. They are initialised so that unboxing in onClick never meets null.
     */
    Boolean isPlaying01 = false;
    Boolean isPlaying02 = false;
    Boolean isPlaying03 = false;
    Boolean isPlaying04 = false;
    Boolean isPlaying05 = false;
    Boolean isPlaying06 = false;
    Boolean isPlaying07 = false;
    Boolean isPlaying08 = false;
    Boolean isPlaying09 = false;
    Boolean isPlaying10 = false;

    /**
     * Kept as a field rather than a local because showBotifyActivity may run later, from the ad's
     * onAdClosed callback, after goBotifyScreen has already returned.
     */
    ArrayList<Integer> selectedAudio = new ArrayList<>();

    /**
     * Created in onViewCreated before the first readLegenda call, and closed in onDestroyView.
     * Every legenda helper opens its database through it.
     */
    AhamBDHelper mDbHelper;

    /**
     * Created and loaded in onViewCreated. After each close it is reloaded by its own listener.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The framework recreates fragments through a public no-argument constructor, so settings
     * arrive through the arguments Bundle rather than constructor parameters.
     */
    public GravacaoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout without attaching it, because the returned view is attached by the
     * fragment's container. It also reads the two flags, and this order matters: onViewCreated
     * runs next and reads has10Audios.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_gravacao, container, false);
        Log.d(TAG, "onCreateView");

        //Fill variables from arguments
        Bundle arguments = getArguments();

        if (arguments != null)
        {
            // Bundle.getBoolean returns false for a missing key, so a Bundle without these keys
            // behaves like the no-arguments branch.
            has10Audios = arguments.getBoolean("has10Audios");
            hasNoAds = arguments.getBoolean("hasNoAds");
        }
        else
        {
            has10Audios = false;
            hasNoAds = false;
        }

        return view;
    }

    /**
     * Wires the screen in a fixed order: ad and database helper first, then view lookups, then
     * listeners, then filling the checkboxes and names from the database, and finally card
     * visibility. readLegenda needs mDbHelper, and the fill step needs the views looked up.
     */
    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        Log.d(TAG, "onViewCreated");

        if(getView() != null){

            // The first ad is requested here so that one may be ready by the time the Botify
            // button is pressed. The listener's onAdClosed is how the ad path continues to
            // BotifyActivity after goBotifyScreen shows the ad.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // An interstitial can be shown only once per load, so a new request is made
                    // for the next press before navigating.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    showBotifyActivity();
                }
            });

            //BD
            mDbHelper = new AhamBDHelper(getContext());

            //Define cards from UI
            cvAudio01 = getView().findViewById(R.id.cvAudio01);
            cvAudio02 = getView().findViewById(R.id.cvAudio02);
            cvAudio03 = getView().findViewById(R.id.cvAudio03);
            cvAudio04 = getView().findViewById(R.id.cvAudio04);
            cvAudio05 = getView().findViewById(R.id.cvAudio05);
            cvAudio06 = getView().findViewById(R.id.cvAudio06);
            cvAudio07 = getView().findViewById(R.id.cvAudio07);
            cvAudio08 = getView().findViewById(R.id.cvAudio08);
            cvAudio09 = getView().findViewById(R.id.cvAudio09);
            cvAudio10 = getView().findViewById(R.id.cvAudio10);

            //Define checkbox from UI
            chkAudio01 = getView().findViewById(R.id.chkAudio01);
            chkAudio02 = getView().findViewById(R.id.chkAudio02);
            chkAudio03 = getView().findViewById(R.id.chkAudio03);
            chkAudio04 = getView().findViewById(R.id.chkAudio04);
            chkAudio05 = getView().findViewById(R.id.chkAudio05);
            chkAudio06 = getView().findViewById(R.id.chkAudio06);
            chkAudio07 = getView().findViewById(R.id.chkAudio07);
            chkAudio08 = getView().findViewById(R.id.chkAudio08);
            chkAudio09 = getView().findViewById(R.id.chkAudio09);
            chkAudio10 = getView().findViewById(R.id.chkAudio10);

            //Define edittext from UI
            edtAudioName01 = getView().findViewById(R.id.edtAudioName01);
            edtAudioName02 = getView().findViewById(R.id.edtAudioName02);
            edtAudioName03 = getView().findViewById(R.id.edtAudioName03);
            edtAudioName04 = getView().findViewById(R.id.edtAudioName04);
            edtAudioName05 = getView().findViewById(R.id.edtAudioName05);
            edtAudioName06 = getView().findViewById(R.id.edtAudioName06);
            edtAudioName07 = getView().findViewById(R.id.edtAudioName07);
            edtAudioName08 = getView().findViewById(R.id.edtAudioName08);
            edtAudioName09 = getView().findViewById(R.id.edtAudioName09);
            edtAudioName10 = getView().findViewById(R.id.edtAudioName10);

            //Define buttons from UI
            btnRecord01 = getView().findViewById(R.id.btnRecord01);
            btnRecord02 = getView().findViewById(R.id.btnRecord02);
            btnRecord03 = getView().findViewById(R.id.btnRecord03);
            btnRecord04 = getView().findViewById(R.id.btnRecord04);
            btnRecord05 = getView().findViewById(R.id.btnRecord05);
            btnRecord06 = getView().findViewById(R.id.btnRecord06);
            btnRecord07 = getView().findViewById(R.id.btnRecord07);
            btnRecord08 = getView().findViewById(R.id.btnRecord08);
            btnRecord09 = getView().findViewById(R.id.btnRecord09);
            btnRecord10 = getView().findViewById(R.id.btnRecord10);

            btnPlay01 = getView().findViewById(R.id.btnPlay01);
            btnPlay02 = getView().findViewById(R.id.btnPlay02);
            btnPlay03 = getView().findViewById(R.id.btnPlay03);
            btnPlay04 = getView().findViewById(R.id.btnPlay04);
            btnPlay05 = getView().findViewById(R.id.btnPlay05);
            btnPlay06 = getView().findViewById(R.id.btnPlay06);
            btnPlay07 = getView().findViewById(R.id.btnPlay07);
            btnPlay08 = getView().findViewById(R.id.btnPlay08);
            btnPlay09 = getView().findViewById(R.id.btnPlay09);
            btnPlay10 = getView().findViewById(R.id.btnPlay10);

            btnBotify = getView().findViewById(R.id.btnBotify);

            btnRecord01.requestFocus();

            //OnCLickListener Checkbox
            chkAudio01.setOnClickListener(this);
            chkAudio02.setOnClickListener(this);
            chkAudio03.setOnClickListener(this);
            chkAudio04.setOnClickListener(this);
            chkAudio05.setOnClickListener(this);
            chkAudio06.setOnClickListener(this);
            chkAudio07.setOnClickListener(this);
            chkAudio08.setOnClickListener(this);
            chkAudio09.setOnClickListener(this);
            chkAudio10.setOnClickListener(this);

            //OnClickListener Buttons
            btnRecord01.setOnClickListener(this);
            btnRecord02.setOnClickListener(this);
            btnRecord03.setOnClickListener(this);
            btnRecord04.setOnClickListener(this);
            btnRecord05.setOnClickListener(this);
            btnRecord06.setOnClickListener(this);
            btnRecord07.setOnClickListener(this);
            btnRecord08.setOnClickListener(this);
            btnRecord09.setOnClickListener(this);
            btnRecord10.setOnClickListener(this);

            // Each play button toggles its slot between playing and stopped, based on the slot's
            // isPlaying flag.
            btnPlay01.setOnClickListener(this);
            btnPlay02.setOnClickListener(this);
            btnPlay03.setOnClickListener(this);
            btnPlay04.setOnClickListener(this);
            btnPlay05.setOnClickListener(this);
            btnPlay06.setOnClickListener(this);
            btnPlay07.setOnClickListener(this);
            btnPlay08.setOnClickListener(this);
            btnPlay09.setOnClickListener(this);
            btnPlay10.setOnClickListener(this);

            btnBotify.setOnClickListener(this);

            //OnTouchListener Buttons
            btnRecord01.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord01.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord01.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(1);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord01.setImageResource(R.drawable.ic_microphone);
                            btnRecord01.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();

                        }
                        break;
                    }

                    return true;
                }
            });

            // Same press-and-hold pattern for slot 2, which records to botify_audio_2.3gp.
            btnRecord02.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord02.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord02.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(2);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord02.setImageResource(R.drawable.ic_microphone);
                            btnRecord02.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 3 version of the press-and-hold listener. Slots 1 to 3 are the ones
            // goBotifyScreen considers even when has10Audios is false.
            btnRecord03.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord03.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord03.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(3);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord03.setImageResource(R.drawable.ic_microphone);
                            btnRecord03.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 4 version. Its recording counts for goBotifyScreen only when has10Audios is
            // true, as it does for slots 5 to 10.
            btnRecord04.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord04.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord04.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(4);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord04.setImageResource(R.drawable.ic_microphone);
                            btnRecord04.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();

                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 5 press-and-hold listener, writing botify_audio_5.3gp.
            btnRecord05.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord05.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord05.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(5);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord05.setImageResource(R.drawable.ic_microphone);
                            btnRecord05.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 6 press-and-hold listener, writing botify_audio_6.3gp.
            btnRecord06.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord06.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord06.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(6);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord06.setImageResource(R.drawable.ic_microphone);
                            btnRecord06.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 7 press-and-hold listener, writing botify_audio_7.3gp.
            btnRecord07.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord07.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord07.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(7);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord07.setImageResource(R.drawable.ic_microphone);
                            btnRecord07.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 8 press-and-hold listener, writing botify_audio_8.3gp.
            btnRecord08.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord08.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord08.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(8);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord08.setImageResource(R.drawable.ic_microphone);
                            btnRecord08.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 9 press-and-hold listener, writing botify_audio_9.3gp.
            btnRecord09.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord09.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord09.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(9);

                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord09.setImageResource(R.drawable.ic_microphone);
                            btnRecord09.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });

            // Slot 10 press-and-hold listener. The two-digit number 10 appears only in the file
            // name botify_audio_10.3gp.
            btnRecord10.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:{

                            btnRecord10.setImageResource(R.drawable.ic_microphone_light);
                            btnRecord10.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                            startRecording(10);
                        }
                        break;
                        case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:{
                            btnRecord10.setImageResource(R.drawable.ic_microphone);
                            btnRecord10.setBackgroundResource(R.drawable.button_small_bg_round);

                            stopRecording();
                        }
                        break;
                    }

                    return true;
                }
            });


            //Fill checkbox and edittext
            Legenda legenda = new Legenda();

            //Legenda 01
            legenda.clear();
            // readLegenda returns a new Legenda on each call, so the variable is reassigned for
            // every slot. For a slot with no saved row, the checkbox and name take whatever
            // defaults a fresh Legenda carries.
            legenda = readLegenda(1);
            chkAudio01.setChecked(legenda.isActive());
            edtAudioName01.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(2);
            chkAudio02.setChecked(legenda.isActive());
            edtAudioName02.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(3);
            chkAudio03.setChecked(legenda.isActive());
            edtAudioName03.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(4);
            chkAudio04.setChecked(legenda.isActive());
            edtAudioName04.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(5);
            chkAudio05.setChecked(legenda.isActive());
            edtAudioName05.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(6);
            chkAudio06.setChecked(legenda.isActive());
            edtAudioName06.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(7);
            chkAudio07.setChecked(legenda.isActive());
            edtAudioName07.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(8);
            chkAudio08.setChecked(legenda.isActive());
            edtAudioName08.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(9);
            chkAudio09.setChecked(legenda.isActive());
            edtAudioName09.setText(legenda.getName());

            legenda.clear();
            legenda = readLegenda(10);
            chkAudio10.setChecked(legenda.isActive());
            edtAudioName10.setText(legenda.getName());

            //OnFocusChange de cada editText
            edtAudioName01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(1);
                        insertLegenda(1, chkAudio01.isChecked(), edtAudioName01.getText().toString());
                    }
                }
            });

            // Saves slot 2 on focus loss, in the same delete-then-insert way.
            edtAudioName02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(2);
                        insertLegenda(2, chkAudio02.isChecked(), edtAudioName02.getText().toString());
                    }
                }
            });

            // Saves slot 3 on focus loss, in the same delete-then-insert way.
            edtAudioName03.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(3);
                        insertLegenda(3, chkAudio03.isChecked(), edtAudioName03.getText().toString());
                    }
                }
            });

            // Saves slot 4 on focus loss. Rows for slots 4 to 10 are saved even when their cards
            // are not shown.
            edtAudioName04.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(4);
                        insertLegenda(4, chkAudio04.isChecked(), edtAudioName04.getText().toString());
                    }
                }
            });

            // Saves slot 5 on focus loss, in the same delete-then-insert way.
            edtAudioName05.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(5);
                        insertLegenda(5, chkAudio05.isChecked(), edtAudioName05.getText().toString());
                    }
                }
            });

            // Saves slot 6 on focus loss, in the same delete-then-insert way.
            edtAudioName06.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(6);
                        insertLegenda(6, chkAudio06.isChecked(), edtAudioName06.getText().toString());
                    }
                }
            });

            // Saves slot 7 on focus loss, in the same delete-then-insert way.
            edtAudioName07.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(7);
                        insertLegenda(7, chkAudio07.isChecked(), edtAudioName07.getText().toString());
                    }
                }
            });

            // Saves slot 8 on focus loss, in the same delete-then-insert way.
            edtAudioName08.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(8);
                        insertLegenda(8, chkAudio08.isChecked(), edtAudioName08.getText().toString());
                    }
                }
            });

            // Saves slot 9 on focus loss, in the same delete-then-insert way.
            edtAudioName09.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(9);
                        insertLegenda(9, chkAudio09.isChecked(), edtAudioName09.getText().toString());
                    }
                }
            });

            // Saves slot 10 on focus loss; the row id is 10.
            edtAudioName10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        deleteLegenda(10);
                        insertLegenda(10, chkAudio10.isChecked(), edtAudioName10.getText().toString());
                    }
                }
            });

        }

        // Unboxes the flag that onCreateView set, so it is never null here. When it is false,
        // nothing changes here: the cards keep the layout's visibility, and goBotifyScreen still
        // ignores slots 4 to 10.
        if (has10Audios)
        {
            cvAudio01.setVisibility(View.VISIBLE);
            cvAudio02.setVisibility(View.VISIBLE);
            cvAudio03.setVisibility(View.VISIBLE);
            cvAudio04.setVisibility(View.VISIBLE);
            cvAudio05.setVisibility(View.VISIBLE);
            cvAudio06.setVisibility(View.VISIBLE);
            cvAudio07.setVisibility(View.VISIBLE);
            cvAudio08.setVisibility(View.VISIBLE);
            cvAudio09.setVisibility(View.VISIBLE);
            cvAudio10.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the id of the clicked view. Play buttons toggle playback, the Botify button
     * starts navigation, and checkboxes re-save their slot's row. Record buttons never arrive here
     * because their touch listeners consume the events.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");

        switch (v.getId()){
            case R.id.btnPlay01:
            {
                // A false flag means the slot is idle, so the click starts it; a second click
                // while it plays stops it. When the recording file is missing, startPlaying leaves
                // the flag false, so the next click tries to start again.
                if(!isPlaying01)
                {
                    startPlaying(1);
                }
                else
                {
                    stopPlaying(1);
                }
            }
            break;
            case R.id.btnPlay02:
            {
                if(!isPlaying02)
                {
                    startPlaying(2);
                }
                else
                {
                    stopPlaying(2);
                }
            }
            break;
            case R.id.btnPlay03:
            {
                if(!isPlaying03)
                {
                    startPlaying(3);
                }
                else
                {
                    stopPlaying(3);
                }
            }
            break;
            case R.id.btnPlay04:
            {
                if(!isPlaying04)
                {
                    startPlaying(4);
                }
                else
                {
                    stopPlaying(4);
                }
            }
            break;
            case R.id.btnPlay05:
            {
                if(!isPlaying05)
                {
                    startPlaying(5);
                }
                else
                {
                    stopPlaying(5);
                }
            }
            break;
            case R.id.btnPlay06:
            {
                if(!isPlaying06)
                {
                    startPlaying(6);
                }
                else
                {
                    stopPlaying(6);
                }
            }
            break;
            case R.id.btnPlay07:
            {
                if(!isPlaying07)
                {
                    startPlaying(7);
                }
                else
                {
                    stopPlaying(7);
                }
            }
            break;
            case R.id.btnPlay08:
            {
                if(!isPlaying08)
                {
                    startPlaying(8);
                }
                else
                {
                    stopPlaying(8);
                }
            }
            break;
            case R.id.btnPlay09:
            {
                if(!isPlaying09)
                {
                    startPlaying(9);
                }
                else
                {
                    stopPlaying(9);
                }
            }
            break;
            case R.id.btnPlay10:
            {
                if(!isPlaying10)
                {
                    startPlaying(10);
                }
                else
                {
                    stopPlaying(10);
                }
            }
            break;
            case R.id.btnBotify:
                // Builds the selection and either shows the ad or opens BotifyActivity directly.
                goBotifyScreen();
                break;
            case R.id.chkAudio01:
            {
                // Delete then insert writes the new checked state together with the current text
                // of the name field, so a name still being typed is saved at the same time.
                deleteLegenda(1);
                insertLegenda(1, chkAudio01.isChecked(), edtAudioName01.getText().toString());
            }
            break;
            case R.id.chkAudio02:
            {
                deleteLegenda(2);
                insertLegenda(2, chkAudio02.isChecked(), edtAudioName02.getText().toString());
            }
            break;
            case R.id.chkAudio03:
            {
                deleteLegenda(3);
                insertLegenda(3, chkAudio03.isChecked(), edtAudioName03.getText().toString());
            }
            break;
            case R.id.chkAudio04:
            {
                deleteLegenda(4);
                insertLegenda(4, chkAudio04.isChecked(), edtAudioName04.getText().toString());
            }
            break;
            case R.id.chkAudio05:
            {
                deleteLegenda(5);
                insertLegenda(5, chkAudio05.isChecked(), edtAudioName05.getText().toString());
            }
            break;
            case R.id.chkAudio06:
            {
                deleteLegenda(6);
                insertLegenda(6, chkAudio06.isChecked(), edtAudioName06.getText().toString());
            }
            break;
            case R.id.chkAudio07:
            {
                deleteLegenda(7);
                insertLegenda(7, chkAudio07.isChecked(), edtAudioName07.getText().toString());
            }
            break;
            case R.id.chkAudio08:
            {
                deleteLegenda(8);
                insertLegenda(8, chkAudio08.isChecked(), edtAudioName08.getText().toString());
            }
            break;
            case R.id.chkAudio09:
            {
                deleteLegenda(9);
                insertLegenda(9, chkAudio09.isChecked(), edtAudioName09.getText().toString());
            }
            break;
            case R.id.chkAudio10:
            {
                deleteLegenda(10);
                insertLegenda(10, chkAudio10.isChecked(), edtAudioName10.getText().toString());
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the recorder without calling stop(), then sweeps all ten slots through
        // stopPlaying, and closes the helper before the view goes away.
        Log.d(TAG, "onDestroyView");
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        // Stops and releases the players of slots still playing.
        for (int audioNumber = 1; audioNumber <= 10; audioNumber++) {
            stopPlaying(audioNumber);
        }

        // After this call the legenda helpers need a new helper, which the next onViewCreated
        // creates.
        mDbHelper.close();
        super.onDestroyView();
    }

    /**
     * Stops a press that is still recording when the fragment stops, for example when the app goes
     * to the background. Players are not touched here and keep their state until onDestroyView.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Called on ACTION_DOWN of a record button. It builds the slot's path in mFileName, configures
     * a MediaRecorder for microphone input into 3GP/AMR-NB, and starts it. The recorder stays in
     * mRecorder until stopRecording, onStop or onDestroyView releases it.
     */
    private void startRecording(int audioNumber) {
        Log.d(TAG, "startRecording");

        try
        {
            //Get path to save audio file
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                if (getContext().getExternalCacheDir() != null) {
                    mFileName = getContext().getExternalCacheDir().getPath();
                }
            } else {
                if (getContext().getCacheDir() != null) {
                    mFileName = getContext().getCacheDir().getPath();
                }
            }

            //File name
            mFileName += "/botify_audio_" + audioNumber + ".3gp";

            //Configure recorder
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then the output
            // file and encoder, and only after that prepare() and start(). Setting the format
            // before the source, or the encoder before the format, makes it throw an
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // prepare() throws IOException when the output file cannot be opened. In that case the
            // user gets a message and no recording starts.
            try {
                //Start recording
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e) {
                Log.e(TAG, "prepare() failed");
                Toast.makeText(getContext(), R.string.error_start_recording, Toast.LENGTH_SHORT).show();
                // Nulling the field makes the stopRecording call on the following ACTION_UP skip
                // this recorder.
                mRecorder = null;
            }
        }
        catch (NullPointerException e)
        {
            Toast.makeText(getContext(), R.string.error_start_recording, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on every finger release or cancelled touch. When recording never started, mRecorder is
     * null and nothing happens.
     */
    private void stopRecording() {
        Log.d(TAG, "stopRecording");

        // stop() comes before release() so the output file is finalised before the recorder is
        // freed. stop() throws when no audio was received yet, as on a very short tap; the file
        // it leaves is unplayable and is deleted.
        if (mRecorder != null) {
            //Stop recording
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop() failed");
                // Deletes the file at the path in mFileName, which startRecording set for this
                // take, so a failed short tap does not leave a file that fileExists would count as
                // a recording.
                new File(mFileName).delete();
            }
            // Runs whether stop() succeeded or failed, and the field is nulled, so the next
            // ACTION_DOWN always builds a fresh recorder.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Starts the slot's player when its recording file exists. It sets the isPlaying flag and the
     * stop icon, then prepares the player synchronously and starts it. Completion, a failed
     * prepare, or a later click all end in stopPlaying, which restores the play icon and frees the
     * player.
     */
    private void startPlaying(int audioNumber)
    {
        Log.d(TAG, "startPlaying");
        try
        {
            // Same cache-directory choice as startRecording, so the path matches where the take
            // was recorded.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                if (getContext().getExternalCacheDir() != null) {
                    mFileName = getContext().getExternalCacheDir().getPath();
                }
            } else {
                if (getContext().getCacheDir() != null) {
                    mFileName = getContext().getCacheDir().getPath();
                }
            }

            //File name
            mFileName += "/botify_audio_" + audioNumber + ".3gp";

            // fileExists rebuilds mFileName from the external cache directory's absolute path, so
            // setDataSource below receives the path that fileExists checked.
            if(!fileExists(audioNumber))
            {
                // Nothing else changes here: no flag or icon is set and no player is created.
                Toast.makeText(getContext(), R.string.audio_not_recorded, Toast.LENGTH_SHORT).show();
            }
            else
            {
                switch (audioNumber)
                {
                    case 1:
                    {
                        // The flag and the stop icon are set before prepare(). On an IOException
                        // the catch below resets both and releases the player.
                        isPlaying01 = true;
                        btnPlay01.setImageResource(R.drawable.ic_stop_light);
                        btnPlay01.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer01 = new MediaPlayer();
                        mPlayer01.setDataSource(mFileName);
                        mPlayer01.prepare();
                        // prepare() is synchronous, so start() can follow immediately.
                        mPlayer01.start();

                        // MediaPlayer delivers its callbacks through the looper of the thread that
                        // created it. That is this main thread, which is busy until this method
                        // returns, so completion cannot be missed even though the listener is set
                        // after start().
                        mPlayer01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end of the file, stopPlaying restores the play icon and
                                // releases the player, so the next click on this slot starts
                                // playback from the beginning with a new player.
                                isPlaying01 = false;
                                stopPlaying(1);
                            }
                        });
                    }
                    break;
                    case 2:
                    {
                        // Slot 2 follows the same sequence: flag and icon first, then a new player
                        // for botify_audio_2.3gp.
                        isPlaying02 = true;
                        btnPlay02.setImageResource(R.drawable.ic_stop_light);
                        btnPlay02.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer02 = new MediaPlayer();
                        mPlayer02.setDataSource(mFileName);
                        mPlayer02.prepare();
                        mPlayer02.start();

                        mPlayer02.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying02 = false;
                                stopPlaying(2);
                            }
                        });
                    }
                    break;
                    case 3:
                    {
                        // Slot 3 follows the same flag, icon, prepare and start sequence.
                        isPlaying03 = true;
                        btnPlay03.setImageResource(R.drawable.ic_stop_light);
                        btnPlay03.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer03 = new MediaPlayer();
                        mPlayer03.setDataSource(mFileName);
                        mPlayer03.prepare();
                        mPlayer03.start();

                        mPlayer03.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying03 = false;
                                stopPlaying(3);
                            }
                        });
                    }
                    break;
                    case 4:
                    {
                        // Slot 4 follows the same sequence, using mPlayer04.
                        isPlaying04 = true;
                        btnPlay04.setImageResource(R.drawable.ic_stop_light);
                        btnPlay04.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer04 = new MediaPlayer();
                        mPlayer04.setDataSource(mFileName);
                        mPlayer04.prepare();
                        mPlayer04.start();

                        mPlayer04.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying04 = false;
                                stopPlaying(4);
                            }
                        });
                    }
                    break;
                    case 5:
                    {
                        // Slot 5 follows the same sequence, using mPlayer05.
                        isPlaying05 = true;
                        btnPlay05.setImageResource(R.drawable.ic_stop_light);
                        btnPlay05.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer05 = new MediaPlayer();
                        mPlayer05.setDataSource(mFileName);
                        mPlayer05.prepare();
                        mPlayer05.start();

                        mPlayer05.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying05 = false;
                                stopPlaying(5);
                            }
                        });
                    }
                    break;
                    case 6:
                    {
                        // Slot 6 follows the same sequence, using mPlayer06.
                        isPlaying06 = true;
                        btnPlay06.setImageResource(R.drawable.ic_stop_light);
                        btnPlay06.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer06 = new MediaPlayer();
                        mPlayer06.setDataSource(mFileName);
                        mPlayer06.prepare();
                        mPlayer06.start();

                        mPlayer06.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying06 = false;
                                stopPlaying(6);
                            }
                        });
                    }
                    break;
                    case 7:
                    {
                        // Slot 7 follows the same sequence, using mPlayer07.
                        isPlaying07 = true;
                        btnPlay07.setImageResource(R.drawable.ic_stop_light);
                        btnPlay07.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer07 = new MediaPlayer();
                        mPlayer07.setDataSource(mFileName);
                        mPlayer07.prepare();
                        mPlayer07.start();

                        mPlayer07.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying07 = false;
                                stopPlaying(7);
                            }
                        });
                    }
                    break;
                    case 8:
                    {
                        // Slot 8 follows the same sequence, using mPlayer08.
                        isPlaying08 = true;
                        btnPlay08.setImageResource(R.drawable.ic_stop_light);
                        btnPlay08.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer08 = new MediaPlayer();
                        mPlayer08.setDataSource(mFileName);
                        mPlayer08.prepare();
                        mPlayer08.start();

                        mPlayer08.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying08 = false;
                                stopPlaying(8);
                            }
                        });
                    }
                    break;
                    case 9:
                    {
                        // Slot 9 follows the same sequence, using mPlayer09.
                        isPlaying09 = true;
                        btnPlay09.setImageResource(R.drawable.ic_stop_light);
                        btnPlay09.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer09 = new MediaPlayer();
                        mPlayer09.setDataSource(mFileName);
                        mPlayer09.prepare();
                        mPlayer09.start();

                        mPlayer09.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying09 = false;
                                stopPlaying(9);
                            }
                        });
                    }
                    break;
                    case 10:
                    {
                        // Slot 10 follows the same sequence, using mPlayer10.
                        isPlaying10 = true;
                        btnPlay10.setImageResource(R.drawable.ic_stop_light);
                        btnPlay10.setBackgroundResource(R.drawable.button_small_bg_round_selected);

                        mPlayer10 = new MediaPlayer();
                        mPlayer10.setDataSource(mFileName);
                        mPlayer10.prepare();
                        mPlayer10.start();

                        mPlayer10.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying10 = false;
                                stopPlaying(10);
                            }
                        });
                    }
                    break;
                }
            }

        }
        catch (NullPointerException e)
        {
            Toast.makeText(getContext(), R.string.erro_playing_sound, Toast.LENGTH_SHORT).show();
        }
        catch (IOException ioe)
        {
            Log.e(TAG, "ahamMP prepare() failed");
            switch (audioNumber)
            {
                case 1:
                {
                    isPlaying01 = false;
                }
                break;
                case 2:
                {
                    isPlaying02 = false;
                }
                break;
                case 3:
                {
                    isPlaying03 = false;
                }
                break;
                case 4:
                {
                    isPlaying04 = false;
                }
                break;
                case 5:
                {
                    isPlaying05 = false;
                }
                break;
                case 6:
                {
                    isPlaying06 = false;
                }
                break;
                case 7:
                {
                    isPlaying07 = false;
                }
                break;
                case 8:
                {
                    isPlaying08 = false;
                }
                break;
                case 9:
                {
                    isPlaying09 = false;
                }
                break;
                case 10:
                {
                    isPlaying10 = false;
                }
                break;
            }
            stopPlaying(audioNumber);
        }
    }

    /**
     * Returns one slot to the idle state: flag false, play icon, and player released and nulled.
     * For an idle slot the null check skips the release and only the flag and icon are reset,
     * which lets onDestroyView call this method for all ten slots. Numbers outside 1 to 10 match
     * no case and do nothing.
     */
    private void stopPlaying(int audioNumber)
    {
        Log.d(TAG, "stopPlaying");
        try
        {
            switch (audioNumber)
            {
                case 1:
                {
                    isPlaying01 = false;
                    btnPlay01.setImageResource(R.drawable.ic_play);
                    btnPlay01.setBackgroundResource(R.drawable.button_small_bg_round);
                    // release() ends playback and frees the native player, so stop() is not called
                    // first. Nulling the field keeps a later call from releasing the same player
                    // twice.
                    if (mPlayer01 != null) { mPlayer01.release(); mPlayer01 = null; }
                }
                break;
                case 2:
                {
                    isPlaying02 = false;
                    btnPlay02.setImageResource(R.drawable.ic_play);
                    btnPlay02.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer02 != null) { mPlayer02.release(); mPlayer02 = null; }
                }
                break;
                case 3:
                {
                    isPlaying03 = false;
                    btnPlay03.setImageResource(R.drawable.ic_play);
                    btnPlay03.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer03 != null) { mPlayer03.release(); mPlayer03 = null; }
                }
                break;
                case 4:
                {
                    isPlaying04 = false;
                    btnPlay04.setImageResource(R.drawable.ic_play);
                    btnPlay04.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer04 != null) { mPlayer04.release(); mPlayer04 = null; }
                }
                break;
                case 5:
                {
                    isPlaying05 = false;
                    btnPlay05.setImageResource(R.drawable.ic_play);
                    btnPlay05.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer05 != null) { mPlayer05.release(); mPlayer05 = null; }
                }
                break;
                case 6:
                {
                    isPlaying06 = false;
                    btnPlay06.setImageResource(R.drawable.ic_play);
                    btnPlay06.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer06 != null) { mPlayer06.release(); mPlayer06 = null; }
                }
                break;
                case 7:
                {
                    isPlaying07 = false;
                    btnPlay07.setImageResource(R.drawable.ic_play);
                    btnPlay07.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer07 != null) { mPlayer07.release(); mPlayer07 = null; }
                }
                break;
                case 8:
                {
                    isPlaying08 = false;
                    btnPlay08.setImageResource(R.drawable.ic_play);
                    btnPlay08.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer08 != null) { mPlayer08.release(); mPlayer08 = null; }
                }
                break;
                case 9:
                {
                    isPlaying09 = false;
                    btnPlay09.setImageResource(R.drawable.ic_play);
                    btnPlay09.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer09 != null) { mPlayer09.release(); mPlayer09 = null; }
                }
                break;
                case 10:
                {
                    isPlaying10 = false;
                    btnPlay10.setImageResource(R.drawable.ic_play);
                    btnPlay10.setBackgroundResource(R.drawable.button_small_bg_round);
                    if (mPlayer10 != null) { mPlayer10.release(); mPlayer10 = null; }
                }
                break;
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "stopPlaying failed");
            switch (audioNumber)
            {
                case 1:
                {
                    isPlaying01 = false;
                }
                break;
                case 2:
                {
                    isPlaying02 = false;
                }
                break;
                case 3:
                {
                    isPlaying03 = false;
                }
                break;
                case 4:
                {
                    isPlaying04 = false;
                }
                break;
                case 5:
                {
                    isPlaying05 = false;
                }
                break;
                case 6:
                {
                    isPlaying06 = false;
                }
                break;
                case 7:
                {
                    isPlaying07 = false;
                }
                break;
                case 8:
                {
                    isPlaying08 = false;
                }
                break;
                case 9:
                {
                    isPlaying09 = false;
                }
                break;
                case 10:
                {
                    isPlaying10 = false;
                }
                break;
            }
        }
    }

    /**
     * Collects the slots that are checked and also have a recording file into selectedAudio, in
     * ascending order. Slots 4 to 10 are included only when has10Audios is true. For example, with
     * has10Audios false, boxes 1, 2 and 5 checked, and files only for slots 1 and 5, the list is
     * [1]: slot 2 has no file and slot 5 is not considered.
     */
    private void goBotifyScreen()
    {
        // Cleared first so that repeated presses do not pile up slot numbers from earlier
        // selections.
        selectedAudio.clear();

        Log.d(TAG, "goBotifyScreen");
        if(chkAudio01.isChecked() && fileExists(1)) {selectedAudio.add(1);}
        if(chkAudio02.isChecked() && fileExists(2)) {selectedAudio.add(2);}
        if(chkAudio03.isChecked() && fileExists(3)) {selectedAudio.add(3);}
        if (has10Audios)
        {
            if(chkAudio04.isChecked() && fileExists(4)) {selectedAudio.add(4);}
            if(chkAudio05.isChecked() && fileExists(5)) {selectedAudio.add(5);}
            if(chkAudio06.isChecked() && fileExists(6)) {selectedAudio.add(6);}
            if(chkAudio07.isChecked() && fileExists(7)) {selectedAudio.add(7);}
            if(chkAudio08.isChecked() && fileExists(8)) {selectedAudio.add(8);}
            if(chkAudio09.isChecked() && fileExists(9)) {selectedAudio.add(9);}
            if(chkAudio10.isChecked() && fileExists(10)) {selectedAudio.add(10);}
        }

        // With an empty list, only a message is shown: no ad and no navigation.
        if(!selectedAudio.isEmpty())
        {
            // When an ad is loaded, navigation waits for onAdClosed; otherwise BotifyActivity
            // opens right away. Either way showBotifyActivity runs exactly once per successful
            // press.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                showBotifyActivity();
            }
        }
        else
        {
            Toast.makeText(getContext(), R.string.no_audio_selected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens BotifyActivity with the slot numbers and both flags. The extras are read under the
     * keys "selectedAudio", "hasNoAds" and "has10Audios".
     */
    private void showBotifyActivity()
    {
        Intent intentBotify = new Intent(getContext(), BotifyActivity.class);
        // ArrayList implements Serializable, so this call resolves to the Serializable overload of
        // putExtra, and the list is stored in the Intent in that form.
        intentBotify.putExtra("selectedAudio", selectedAudio);
        intentBotify.putExtra("hasNoAds", hasNoAds);
        intentBotify.putExtra("has10Audios", has10Audios);
        startActivity(intentBotify);
    }

    /**
     * Reports whether botify_audio_N.3gp exists in the external cache directory. As a side effect
     * it overwrites the shared mFileName with that absolute path, which startPlaying then uses as
     * the data source.
     */
    private boolean fileExists(int audioNumber)
    {
        Log.d(TAG, "fileExists: " + audioNumber);

        mFileName = getContext().getExternalCacheDir().getAbsolutePath();
        mFileName += "/botify_audio_" + audioNumber + ".3gp";

        File file = new File(mFileName);
        return file.exists();
    }

    /**
     * Adds a row with the slot number as id, the name, and the checkbox state. It does not remove
     * older rows itself, so every caller runs deleteLegenda for the same id first.
     */
    private void insertLegenda(int id, boolean isActive, String name) {
        Log.d(TAG, "insertLegenda: " + id);

        //Grava no banco de dados
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("active", isActive);
        // Android's insert reports failure by returning -1 rather than throwing; the returned row
        // id is not read here.
        db.insert("legenda", null, values);
    }

    /**
     * Updates name and active for the rows of one slot, storing active as 1 or 0, which is the
     * value readLegenda treats as true or false.
     */
    private void updateLegenda(int id, boolean isActive, String name) {
        Log.d(TAG, "updateLegenda: " + id);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put("name", name);

        if(isActive)
        {
            values.put("active", 1);
        }
        else
        {
            values.put("active", 0);
        }

        // Which row to update, based on the id
        String selection = "id LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.update(
                "legenda",
                values,
                selection,
                selectionArgs);
    }

    /**
     * Removes every row of one slot. It is called before each insertLegenda so that the insert
     * replaces the row instead of adding a second one.
     */
    private void deleteLegenda(int id)
    {
        Log.d(TAG, "deleteLegenda: " + id);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Define 'where' Legenda
        String selection = "id LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };
        // Issue SQL statement.
        db.delete("legenda", selection, selectionArgs);
    }

    /**
     * Loads the saved name and checkbox state of one slot. It returns a new Legenda that is filled
     * from the rows found; when there are none, it is returned unfilled.
     */
    private Legenda readLegenda(int id) {

        Log.d(TAG, "readLegenda: " + id);
        // Gets the data repository in read mode
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "id",
                "name",
                "active"
        };

        // Filter results by id
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "id DESC";

        Cursor cursor = db.query(
                "legenda",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        Legenda legenda = new Legenda();
        while (cursor.moveToNext()) {

            // The id comes from the parameter, not from the cursor, and is set only when at least
            // one row is found.
            legenda.setId(id);
            legenda.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            // Only the value 1 counts as active; 0, or anything else stored, unchecks the box.
            int isActive = cursor.getInt(cursor.getColumnIndexOrThrow("active"));
            if(isActive == 1)
            {
                legenda.setActive(true);
            }
            else
            {
                legenda.setActive(false);
            }
        }
        // Only the cursor is closed here. The database stays open, because it belongs to
        // mDbHelper, which is closed in onDestroyView.
        cursor.close();

        return legenda;
    }
}
