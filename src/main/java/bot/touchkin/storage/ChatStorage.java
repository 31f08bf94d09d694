/*
 * Stores chat items and the last chat message as JSON records through the shared DatabaseHelper,
 * with Gson converting between model objects and stored strings. Each saved Content gets the id
 * returned by saveRecord via setSqlId. deleteContent and updateContent later use that id to reach
 * the same record, and getAllContent restores it from each record's key field. The single instance
 * is created lazily and takes its DatabaseHelper at that moment.
 */
package bot.touchkin.storage;

import android.text.TextUtils;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChatStorage {
    private static ChatStorage instance;
    private Gson gson = new Gson();
    private DatabaseHelper databaseHelper;

    private ChatStorage() {
        databaseHelper = DatabaseHelper.getInstance();
    }

    public static ChatStorage getInstance() {
        // Built on the first call; every later call returns the same object and DatabaseHelper.
        if (instance == null) instance = new ChatStorage();
        return instance;
    }

    public void deleteContent(Content content) {
        // Content that was never saved or loaded has no id, so there is nothing to delete.
        if (TextUtils.isEmpty(content.getSqlId())) return;
        databaseHelper.deleteRecord(content.getSqlId());
    }

    public void clear() {
        databaseHelper.clearAll();
    }

    public ChatModel getLastMessage() {
        List<RecordEntry> records = databaseHelper.getRecords(DatabaseHelper.TYPE.LAST_MESSAGE);
        if (records == null || records.isEmpty()) return null;
        // Only the final entry of the returned list is decoded; with three LAST_MESSAGE records,
        // the third one is returned.
        ChatModel chatModel = gson.fromJson(records.get(records.size() - 1).getData(), ChatModel.class);
        return chatModel;
    }

    public List<Content> getAllContent() {
        List<Content> contentList = new ArrayList<>();
        List<RecordEntry> records = databaseHelper.getRecords(DatabaseHelper.TYPE.CHAT_ITEM);
        for (RecordEntry record : records) {
            Content content = gson.fromJson(record.getData(), Content.class);
            // The id is attached after decoding so that updateContent and deleteContent can
            // address this exact record.
            content.setSqlId(record.encryptedKey);
            contentList.add(content);
        }
        return contentList;
    }

    public void saveContent(Content content) {
        String value = gson.toJson(content);
        String sqlId = databaseHelper.saveRecord(value, DatabaseHelper.TYPE.CHAT_ITEM);
        content.setSqlId(sqlId);
    }

    public void saveContents(List<Content> contents) {
        int i = 0;
        for (Content content : contents) {
            // For three items, index 0 is marked first, index 2 last, and index 1 neither. A
            // one-item list is only marked first, because the else branch is skipped.
            if (i == 0) content.setFirst(true);
            else if ((i + 1) == contents.size()) content.setIsLast(true);
            // The flags are set before serialization, so they are stored in the JSON.
            String value = gson.toJson(content);
            String sqlId = databaseHelper.saveRecord(value, DatabaseHelper.TYPE.CHAT_ITEM);
            content.setSqlId(sqlId);
            i++;
        }
    }

    public void saveLastMessage(ChatModel chatModel) {
        String value = gson.toJson(chatModel);
        databaseHelper.saveRecord(value, DatabaseHelper.TYPE.LAST_MESSAGE);
    }

    public void updateContent(Content content) {
        String value = gson.toJson(content);
        // Depends on the sqlId set by saveContent, saveContents or getAllContent.
        databaseHelper.updateRecord(value, DatabaseHelper.TYPE.CHAT_ITEM, content.getSqlId());
    }
}
