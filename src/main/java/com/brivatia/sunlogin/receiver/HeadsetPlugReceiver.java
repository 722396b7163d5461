package com.brivatia.sunlogin.receiver;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brivatia.sunlogin.utils.LogUtil;

/**
 * Routes the voice talk between the speaker and a headset: a wired or Bluetooth headset takes the
 * sound while it is connected, the speaker has it otherwise.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // "state" is 1 when a wired headset is plugged in and 0 when it is pulled out.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            LogUtil.i("SunloginRemoteHelp", "[audio] wired headset plugged: " + plugged);
            audioManager.setSpeakerphoneOn(!plugged);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            LogUtil.i("SunloginRemoteHelp", "[audio] bluetooth headset state: " + state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }
}
