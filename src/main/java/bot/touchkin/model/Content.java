/*
 * Holds one chat content item as parsed by Gson, with text, media links, playback and progress
 * values, display flags, access cookies and requirements. It also keeps a local file that never
 * goes over the wire. Many fields have setters, so playback position, reactions, edits and done
 * state can change on the parsed object itself. clone makes a shallow copy, so the copy shares
 * every nested list, map and object with the original. Requirement and Cookies are nested parsed
 * objects read through their getters.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Cloneable is what lets Object.clone copy this class; without it, clone would throw
 * CloneNotSupportedException.
 */
public class Content implements Serializable, Cloneable {

    @SerializedName("id")
    String id;

    /**
     * sqlId is separate from the server id and has a setter, so it can be filled in after parsing.
     */
    @SerializedName("sqlId")
    String sqlId;

    @SerializedName("questionId")
    String questionId;

    @SerializedName("type")
    String type;

    @SerializedName("subType")
    String subType;

    @SerializedName("mediaUrl")
    String mediaUrl;

    /**
     * metaData maps to String values; Gson's String reader accepts text, numbers and booleans, but
     * a nested object or array here fails the whole parse.
     */
    @SerializedName("metaData")
    Map<String,String> metaData;

    /**
     * quotation keeps JSON shapes: with Gson's defaults, numbers become Double, objects become
     * maps and arrays become lists.
     */
    @SerializedName("quotation")
    Map<String,Object> quotation;

    /**
     * elements and buttons both use SliderModel types, so slider content parses its elements and
     * buttons from this one item.
     */
    @SerializedName("elements")
    List<SliderModel> elements;

    @SerializedName("value")
    String value;

    @SerializedName("title")
    String title;

    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("description")
    String description;

    @SerializedName("message")
    String message;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("contentDescription")
    String contentDescription;

    @SerializedName("targetUrl")
    String targetUrl;

    @SerializedName("hostType")
    String hostType;

    @SerializedName("reaction")
    String reaction;

    /**
     * reaction, edited and expiry are strings with setters, so a local change replaces the parsed
     * text directly.
     */
    @SerializedName("edited")
    String edited;

    @SerializedName("expiry")
    String expiry;

    @SerializedName("feedbackCue")
    String feedbackCue;

    @SerializedName("thumbnail")
    String thumbnail;

    /**
     * playMode, replay, voiceContent, src, srcUrl and signedUrl are kept as raw strings; this
     * class does not choose among the URL fields.
     */
    @SerializedName("playMode")
    String playMode;

    @SerializedName("replay")
    String replay;

    @SerializedName("voiceContent")
    String voiceContent;

    @SerializedName("src")
    String src;

    @SerializedName("srcUrl")
    String srcUrl;

    @SerializedName("signedUrl")
    String signedUrl;

    @SerializedName("seekbarText")
    String seekbarText;

    /**
     * seekbar, progressSeek, taskCount, emojiStatus and answerContainerSize are ints that read as
     * 0 when absent, so an absent value and an explicit 0 look the same.
     */
    @SerializedName("seekbar")
    int seekbar;

    @SerializedName("progressSeek")
    int progressSeek;

    @SerializedName("taskCount")
    int taskCount;

    @SerializedName("emojiStatus")
    int emojiStatus;

    @SerializedName("answerContainerSize")
    int answerContainerSize;

    /**
     * index, duration and markCompletePercentage are Integers, null when absent; unboxing a null
     * into an int throws NullPointerException.
     */
    @SerializedName("index")
    Integer index;

    @SerializedName("duration")
    Integer duration;

    @SerializedName("markCompletePercentage")
    Integer markCompletePercentage;

    /**
     * signature is a long, 0 when absent, and it can be set after parsing.
     */
    @SerializedName("signature")
    long signature;

    /**
     * The boolean flags read false when absent. currentUser, isTyping, isExercise, first, isLast,
     * done and cueShown have setters; privateImg, shareable and scienceContent do not.
     */
    @SerializedName("currentUser")
    boolean currentUser;

    @SerializedName("isTyping")
    boolean isTyping;

    @SerializedName("isExercise")
    boolean isExercise;

    @SerializedName("first")
    boolean first;

    @SerializedName("isLast")
    boolean isLast;

    @SerializedName("done")
    boolean done;

    @SerializedName("cueShown")
    boolean cueShown;

    @SerializedName("privateImg")
    boolean privateImg;

    @SerializedName("shareable")
    boolean shareable;

    @SerializedName("scienceContent")
    boolean scienceContent;

    /**
     * playing is a String, and its getter isPlaying returns that string, so a check against it
     * compares text, not a boolean.
     */
    @SerializedName("playing")
    String playing;

    /**
     * transient keeps file out of both Gson and Java serialization, so a deserialized Content has
     * a null file until setFile is called; clone still copies the reference.
     */
    transient File file;

    /**
     * cookies holds three signed-cookie values; setCookies lets a caller attach them after
     * parsing.
     */
    @SerializedName("cookies")
    Cookies cookies;

    @SerializedName("requirement")
    Requirement requirement;

    @SerializedName("buttons")
    List<SliderModel.ActionButtons> buttons;

    public String getId() {
        return id;
    }

    public String getSqlId() {
        return sqlId;
    }

    public void setSqlId(String sqlId) {
        this.sqlId = sqlId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Map<String,String> getMetaData() {
        return metaData;
    }

    public Map<String,Object> getQuotation() {
        return quotation;
    }

    public List<SliderModel> getElements() {
        return elements;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getHostType() {
        return hostType;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getEdited() {
        return edited;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getFeedbackCue() {
        return feedbackCue;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getReplay() {
        return replay;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getSeekbarText() {
        return seekbarText;
    }

    public void setSeekbarText(String seekbarText) {
        this.seekbarText = seekbarText;
    }

    public int getSeekbar() {
        return seekbar;
    }

    public void setSeekbar(int seekbar) {
        this.seekbar = seekbar;
    }

    public int getProgressSeek() {
        return progressSeek;
    }

    public void setProgressSeek(int progressSeek) {
        this.progressSeek = progressSeek;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getEmojiStatus() {
        return emojiStatus;
    }

    public void setEmojiStatus(int emojiStatus) {
        this.emojiStatus = emojiStatus;
    }

    public int getAnswerContainerSize() {
        return answerContainerSize;
    }

    public void setAnswerContainerSize(int answerContainerSize) {
        this.answerContainerSize = answerContainerSize;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getMarkCompletePercentage() {
        return markCompletePercentage;
    }

    public long getSignature() {
        return signature;
    }

    public void setSignature(long signature) {
        this.signature = signature;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setIsTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public boolean isExercise() {
        return isExercise;
    }

    public void setIsExercise(boolean isExercise) {
        this.isExercise = isExercise;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCueShown() {
        return cueShown;
    }

    public void setCueShown(boolean cueShown) {
        this.cueShown = cueShown;
    }

    public boolean isPrivateImg() {
        return privateImg;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean hasScienceContent() {
        return scienceContent;
    }

    public String isPlaying() {
        return playing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Cookies getCookies() {
        return cookies;
    }

    public void setCookies(Cookies cookies) {
        this.cookies = cookies;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public List<SliderModel.ActionButtons> getButtons() {
        return buttons;
    }

    /**
     * super.clone copies every field, the transient file included, but not the objects the fields
     * point to. Lists, maps, cookies, requirement and buttons are shared, so editing one through
     * the copy shows in the original. Strings are immutable, so setters called on the copy stay
     * local to it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The throws clause matches Object.clone; since Content implements Cloneable, this call
        // does not throw here.
        return super.clone();
    }

    /**
     * time is an Integer and null when absent; activity and headphone read false when absent.
     */
    public static class Requirement implements Serializable {

        @SerializedName("time")
        Integer time;

        @SerializedName("activity")
        boolean activity;

        @SerializedName("headphone")
        boolean headphone;

        public Integer getTime() {
            return time;
        }

        public boolean getActivity() {
            return activity;
        }

        public boolean getHeadphone() {
            return headphone;
        }
    }

    /**
     * The serialized names are hyphenated header-style keys, which Java identifiers cannot hold,
     * so the annotations map them to cf-prefixed fields; each field is null when its key is
     * absent.
     */
    public static class Cookies implements Serializable {

        @SerializedName("CloudFront-Policy")
        String cfPolicy;

        @SerializedName("CloudFront-Signature")
        String cfSignature;

        @SerializedName("CloudFront-Key-Pair-Id")
        String cfKeyPairId;

        public String getCfPolicy() {
            return cfPolicy;
        }

        public String getCfSignature() {
            return cfSignature;
        }

        public String getCfKeyPairId() {
            return cfKeyPairId;
        }
    }
}
