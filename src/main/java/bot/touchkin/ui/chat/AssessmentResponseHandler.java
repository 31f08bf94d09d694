package bot.touchkin.ui.chat;

import bot.touchkin.model.AssessmentRoot;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the generic type AssessmentRoot for Gson; overrides nothing.
 */
class AssessmentResponseHandler extends TypeToken<AssessmentRoot> {
    final ChatFragment outer;

    AssessmentResponseHandler(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }
}
