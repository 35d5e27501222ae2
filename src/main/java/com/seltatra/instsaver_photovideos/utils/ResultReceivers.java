/*
 * Forwards each result to whatever Receiver is currently set, on the thread of the Handler given
 * to the constructor.
 */
package com.seltatra.instsaver_photovideos.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results that LongRunningService sends on to the Receiver that the screen set.
 */
public class ResultReceivers extends ResultReceiver {
    private Receiver receiver;

    public ResultReceivers(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before setReceiver, or after it is set to null, are dropped.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
