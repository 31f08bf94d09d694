/*
 * Encrypts each event's id, time, name and parameters with SecureStorage. Depending on the locked
 * flag, it then appends the row to a pending list or inserts it through the event DAO.
 * setLocked(false) moves the pending rows to a single writer thread in one batch. The flag and the
 * list share the instance monitor, so an event recorded during an unlock is either buffered and
 * flushed or stored directly, never both.
 */
package tracking;

import android.os.Bundle;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.storage.Event;
import bot.touchkin.storage.EventDatabaseHolder;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.SecureStorage;

import io.reactivex.Completable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mirrors every analytics event into the local "eventDb", encrypted field by field. While locked
 * (from the cold start until ChatApplication's startup chain completes) events are only held in
 * memory; unlocking writes them out.
 */
public class EventTracker {
    private static EventTracker instance;

    private final List<Event> pending = new ArrayList<>();

    // Room refuses main-thread writes, and setLocked is called from the main thread.
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private boolean locked = true;

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public Completable logEvent(AnalyticsEvents.Event event) {
        // The Completable is cold: nothing is recorded until it is subscribed, and each
        // subscription records the event again.
        return Completable.fromAction(() -> record(event.getName(), event.getParams()));
    }

    public Completable logEventName(String name) {
        return Completable.fromAction(() -> record(name, null));
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
        if (!locked && !pending.isEmpty()) {
            // Copying and then clearing under the lock lets record carry on while the writer
            // inserts this batch.
            Event[] events = pending.toArray(new Event[0]);
            pending.clear();
            writer.execute(() -> store(events));
        }
    }

    private void record(String name, Bundle params) {
        SecureStorage crypt = SecureStorage.getInstance();
        Event event = new Event();
        event.eventIdEnc = crypt.encrypt(UUID.randomUUID().toString());
        // Seconds as a decimal, e.g. 1500 ms gives 1.5.
        event.timeEnc = crypt.encrypt(String.valueOf(System.currentTimeMillis() / 1000.0));
        event.nameEnc = crypt.encrypt(name);
        if (params != null) {
            event.paramsEnc = crypt.encrypt(toJson(params));
        }
        // Encryption above runs outside the lock; only the check and the add are guarded, matching
        // setLocked's flush.
        synchronized (this) {
            if (locked) {
                pending.add(event);
                return;
            }
        }
        // This store runs on the subscribing thread, so rows written here and by the writer thread
        // can reach the table out of call order; each row carries its own time.
        store(event);
    }

    private static void store(Event... events) {
        try {
            // Any failure is logged and the batch is not retried, which keeps the writer thread
            // alive for later batches.
            EventDatabaseHolder.getEventDao().insertEvents(events);
        } catch (Exception e) {
            Logger.log("EventTracker", e.getMessage());
        }
    }

    private static String toJson(Bundle params) {
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            try {
                json.put(key, JSONObject.wrap(params.get(key)));
            } catch (Exception e) {
                Logger.log("EventTracker", e.getMessage());
            }
        }
        return json.toString();
    }
}
