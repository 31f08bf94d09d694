/*
 * Runs after the fragment's 300 ms delay and requests one session's transcript, sending the item's
 * summary id as sessionId and its type as type. TranscriptCallback handles the reply using this
 * runnable's fragment, model and position.
 */
package bot.touchkin.ui.journey;

import bot.touchkin.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

class TranscriptRunnable implements Runnable {
  final JourneyFragment fragment;
  final BaseModel model;
  final int position;

  TranscriptRunnable(JourneyFragment fragment, BaseModel model, int position) {
    this.fragment = fragment;
    this.model = model;
    this.position = position;
  }

  @Override
  public void run() {
    Map<String, String> params = new HashMap<>();
    params.put("sessionId", model.getSummaryId());
    params.put("type", model.getType());
    ApiClient.getInstance()
        .getBotApiService()
        .getSessionTranscript(params)
        .enqueue(new TranscriptCallback(this));
  }
}
