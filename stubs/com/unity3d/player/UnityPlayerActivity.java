/*
 * Stand-in for the Unity engine's player activity, which no registry serves. It is a plain
 * Activity, so MainActivity's overrides and their super calls land on the Android host.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
