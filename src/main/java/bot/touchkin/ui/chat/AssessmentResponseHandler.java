package bot.touchkin.ui.chat;

import bot.touchkin.model.AssessmentRoot;

import network.ApiCallback;

/**
 * Overrides nothing, so all callback behaviour comes from ApiCallback.
 */
class AssessmentResponseHandler extends ApiCallback<AssessmentRoot> {
    final ChatFragment outer;

    AssessmentResponseHandler(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }
}
