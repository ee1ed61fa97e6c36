// Small replacement for the notch-screen library (own code, not the library): the types of its
// notch-info answer.
package com.smarx.notchlib;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
