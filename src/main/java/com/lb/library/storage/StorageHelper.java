/*
 * Keeps static lists of storage listeners and keys. When a broadcast reaches the nested receiver,
 * it clears the keys and then calls onStorageChanged on every listener in list order.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import storage.StorageListener;

public class StorageHelper {

    private static List<StorageListener> listeners = new ArrayList<>();

    private static final List<String> keys = new ArrayList<>(2);

    static List getListeners() {
        return listeners;
    }

    static List getKeys() {
        return keys;
    }

    public static class StorageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing runs before the callbacks, so every listener sees the emptied key list.
            StorageHelper.getKeys().clear();
            for (StorageListener listener : (List<StorageListener>) StorageHelper.getListeners()) {
                listener.onStorageChanged();
            }
        }
    }
}
