// Stand-in for the Facebook SDK's CallbackManager (facebook-core). The stand-in login and share dialogs
// start no activity: they answer their FacebookCallback directly, so no activity result is ever pending.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
