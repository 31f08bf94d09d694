/*
 * Receives the bitmap that ChatAdapter.shareImage loads with Glide. It saves the bitmap as a PNG
 * in the activity's cache, logs an IMAGE_SHARED analytics event tagged with the question id, then
 * asks the activity to share the file with text.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import base.BaseActivity;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;

import java.io.File;
import java.util.Map;

/**
 * Holds the activity, context, question id and Content that the share needs once the bitmap
 * arrives.
 */
class ShareImageTarget extends CustomTarget {
    final BaseActivity activity;
    final String questionId;
    final Context context;
    final Content content;

    ShareImageTarget(BaseActivity baseActivity, String questionUniqueKey, Context context, Content content) {
        this.activity = baseActivity;
        this.questionId = questionUniqueKey;
        this.context = context;
        this.content = content;
    }

    /**
     * The share text comes from the "share_intent" metadata of the shared row's content, or the
     * built-in text when it is absent. The bitmap is cached as a PNG at quality 100.
     */
    public void shareBitmap(Bitmap resource, Transition glideAnimation) {
        Map<String, String> payload = content.getMetaData();
        String text = payload != null && payload.containsKey("share_intent") ? payload.get("share_intent") : "Gratitude, positivity, mindfulness and more! Chat with Pebble, your AI happiness buddy whenever you need. Chat with Pebble today! \nhttps://share.pebble.example/app";

        shareFile(activity.saveBitmapToCache(resource, "pebble_res.png", 100), text);
    }

    /**
     * Nothing here holds the bitmap, so there is nothing to release when the load is cleared.
     */
    @Override
    public void onLoadCleared(Drawable errorDrawable) {
    }

    private void shareFile(File imgFile, String text) {
        Bundle extra = AnalyticsEvents.Event.buildSourceBundle(questionId);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("IMAGE_SHARED", extra));
        activity.shareImage(imgFile, text, context);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, Transition transition) {
        // The raw CustomTarget hands over an Object. The Bitmap cast holds because the request was
        // made with asBitmap().
        shareBitmap((Bitmap) resource, transition);
    }
}
