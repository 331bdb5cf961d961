/*
 * Puts the slots screen in the activity's whole content area. On any creation where the microphone
 * permission is not yet granted, it also asks for it.
 */
package com.app.appse.botify.atividades;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.appse.botify.fragmentos.GravacaoFragment;

/**
 * Launcher: shows the slots screen. No purchase is made in this app, so the fragment gets no
 * arguments and both of its flags stay false. Asks for the microphone, which the fragment records
 * from.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start keeps a single GravacaoFragment in android.R.id.content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GravacaoFragment())
                    .commit();
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }
}
