/*
 * Tracks text-to-speech progress for the chat fragment, setting its speaking flag on start and
 * clearing it when its current utterance ends or any utterance fails.
 */
package bot.touchkin.ui.chat;

import android.speech.tts.UtteranceProgressListener;

import bot.touchkin.utils.Logger;

class SpeechProgressListener extends UtteranceProgressListener {
    final ChatFragment outer;

    SpeechProgressListener(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onDone(String str) {
        Logger.log(ChatFragment.getLogTag(this.outer), "onDone: " + str);
        // Only the utterance whose id matches the fragment's current one clears the flag, so an
        // earlier utterance finishing leaves it set.
        if (ChatFragment.getUtteranceId(this.outer).equals(str)) {
            ChatFragment.setSpeaking(this.outer, false);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onError(String str) {
        ChatFragment.setSpeaking(this.outer, false);
        this.outer.textToSpeech.stop();
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onStart(String str) {
        Logger.log(ChatFragment.getLogTag(this.outer), "onStart: " + str);
        ChatFragment.setSpeaking(this.outer, true);
    }
}
