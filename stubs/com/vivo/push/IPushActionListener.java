// Stand-in for vivo push SDK's IPushActionListener (result of a push switch).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
