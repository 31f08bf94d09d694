/*
 * Handles a session transcript requested by TranscriptRunnable. It first dismisses the fragment's
 * progress dialog. If the fragment is still attached and the body is a non-empty list of Content,
 * it prepares the messages and opens them as a saved chat through the fragment; otherwise it shows
 * a server-error toast.
 */
package bot.touchkin.ui.journey;

import android.content.Context;
import android.widget.Toast;

import bot.touchkin.model.Content;
import bot.touchkin.ui.session.SessionAdapter$Model;
import bot.wysa.research.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TranscriptCallback implements Callback {
  final TranscriptRunnable runnable;

  TranscriptCallback(TranscriptRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onResponse(Call call, Response response) {
    JourneyFragment.getProgressDialog(runnable.fragment).dismiss();
    // Dismissing before this check closes the dialog even when the fragment has already left its
    // activity.
    if (runnable.fragment.getActivity() == null) {
      return;
    }

    if (response.code() == 200 && response.body() != null && ((List) response.body()).size() > 0) {
      List<Content> messageList = (List<Content>) response.body();
      for (Content content : messageList) {
        // Separators show their message as the title, and media items get accessibility
        // descriptions from the image metadata. Every item needs a non-null type for these
        // comparisons.
        if (content.getType().equals("separator")) {
          content.setTitle(content.getMessage());
        } else if (content.getType().equals("media")) {
          JourneyFragment.attachMediaInfo(runnable.fragment, content);
        }
      }
      SessionAdapter$Model data = new SessionAdapter$Model();
      data.setSessionId(runnable.model.getSummaryId());
      data.setChat((List<Content>) response.body());
      data.setName(runnable.model.getTitle());

      // isLocal is false for a transcript fetched from the server, and the tapped position goes
      // along as the index extra.
      JourneyFragment.openSessionFromCallback(runnable.fragment, data, false, runnable.position);
    } else {
      Context context = JourneyFragment.getBinding(runnable.fragment).getRoot().getContext();
      Toast.makeText(context, runnable.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    JourneyFragment.getProgressDialog(runnable.fragment).dismiss();
  }
}
