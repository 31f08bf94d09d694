/*
 * Holds one saved chat session. It is serialized by Gson under short field names and by Java
 * serialization when passed between screens in an Intent. getImage derives a preview image from
 * the chat's first media item.
 */
package bot.touchkin.ui.session;

import android.text.TextUtils;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionAdapter$Model implements Serializable {
    @Expose
    @SerializedName("a")
    String name;

    @Expose
    @SerializedName("b")
    String date;

    @Expose
    @SerializedName("c")
    List<Content> chat = new ArrayList<>();

    private String mImage;


    /**
     * Capitalizes the first letter and writes it back into name, so the field itself changes on
     * the first call; morning talk becomes Morning talk.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name) && name.length() > 0) {
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        return name;
    }

    @Expose
    @SerializedName("sessionId")
    String sessionId;

    public List<Content> getChat() {
        return chat;
    }

    public void setChat(List<Content> chat) {
        // Removes only the first typing item from the given list, which is changed in place. The
        // break right after the removal stops iteration over the list once it has been modified.
        for (Content content : chat) {
            if (content.isTyping()) {
                chat.remove(content);
                break;
            }
        }
        this.chat = chat;
    }

    @Expose
    @SerializedName("d")
    ChatModel chatModel;

    public String getImage() {
        // Uses the first media item whose value does not end in .mp3. When there is none, the
        // previously computed value is returned, which is null at first.
        for (Content content : chat) {
            if (content.getType().equals("media") && !content.getValue().matches(".+\\.mp3$")) {

                mImage = content.getValue();
                if (content.getValue().contains("youtube")) {
                    Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                    Matcher matcher = pattern.matcher(content.getValue());
                    if (matcher.find()) {
                        // YouTube links become a thumbnail on img.youtube.com built from the
                        // extracted id; without a match the raw link is kept.
                        mImage = "https://img.youtube.com/vi/" + matcher.group() + "/0.jpg";
                    }
                } else if (content.getValue().matches(".+\\.mp4$")) {
                    // replace swaps every .mp4 occurrence, so clip.mp4 yields clip.jpg.
                    mImage = content.getValue().replace(".mp4", ".jpg");

                }

                break;

            }
        }
        return mImage;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
