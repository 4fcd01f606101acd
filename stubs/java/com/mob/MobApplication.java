/*
 * Stand-in for MobTech's com.mob.MobApplication (the Mob SDK's Application base), which can't be
 * had here. The SDK needs no set-up in this build, so it is a plain Application.
 */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
