package com.app.appse.botify.atividades;

import android.app.Activity;

/**
 * Opened by GravacaoFragment's Botify button with extras selectedAudio (ArrayList of slot
 * numbers), hasNoAds and has10Audios. What it shows is not part of this project yet.
 */
public class BotifyActivity extends Activity {
}
