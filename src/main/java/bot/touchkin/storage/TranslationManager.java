/*
 * Downloads translation maps for the language "mr" through the API client and stores them in the
 * Room TranslationDB. It also resolves UI strings from that store, falling back to Android string
 * resources. fetchTranslations requests hashed translations when a hash version was stored, and
 * private translations otherwise. Both of those callbacks save the returned hash version
 * (component3) and store the returned map (component2). init must run before any lookup or save,
 * because the database field stays null until then.
 */
package bot.touchkin.storage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.room.Room;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TranslationsModel;
import bot.touchkin.utils.Logger;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class TranslationManager {

    /**
     * Read once, when the class is initialized. The putString calls in the callbacks below do not
     * update this field, so fetchTranslations keeps using the value from class load.
     */
    private static final String hashVersion = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.HASH_VERSION);
    private static TranslationDB database;

    static void storeTranslations(Map<String, String> translationsMap) {
        saveTranslations(translationsMap);
    }

    private static void fetchHashedTranslations(String language, String hashCode) {
        Call<TranslationsModel> call = ApiClient.getInstance().getBotApiService().getHashedTranslations(language, hashCode);
        call.enqueue(new Callback<TranslationsModel>() {
            @Override
            public void onFailure(@NonNull Call<TranslationsModel> call, Throwable t) {
                Logger.log("Language Manager", t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<TranslationsModel> call, @NonNull Response<TranslationsModel> response) {
                // Only a 200 response with a body is used; failures are only logged.
                if (response.code() == 200 && response.body() != null) {
                    ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.HASH_VERSION, response.body().component3());
                    // An empty map skips the write, but the new hash version above has already
                    // been saved.
                    if (!response.body().component2().isEmpty())
                        storeTranslations(response.body().component2());
                }
            }
        });
    }

    private static void fetchPrivateTranslations(String languageCode) {
        Call<TranslationsModel> call = ApiClient.getInstance().getBotApiService().getPrivateTranslations(languageCode);
        call.enqueue(new Callback<TranslationsModel>() {
            @Override
            public void onFailure(@NonNull Call<TranslationsModel> call, Throwable t) {
                Logger.log("Language Manager", t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<TranslationsModel> call, @NonNull Response<TranslationsModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    // Unlike the hashed path, the map is passed on even when it is empty; saving
                    // an empty map writes nothing.
                    ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.HASH_VERSION, response.body().component3());
                    storeTranslations(response.body().component2());

                }
            }
        });
    }

    public static void fetchPublicTranslations(String language) {
        // Only the language "mr", in any letter case, triggers a request; a null, empty or other
        // language does nothing.
        if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase("mr")) {
            Call<TranslationsModel> call = ApiClient.getInstance().getBotApiService().getPublicTranslations(language, "android");
            call.enqueue(new Callback<TranslationsModel>() {
                @Override
                public void onFailure(@NonNull Call<TranslationsModel> call, Throwable t) {
                    Logger.log("Language Manager", t.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call<TranslationsModel> call, @NonNull Response<TranslationsModel> response) {
                    // The public path stores the map but leaves the saved hash version unchanged.
                    if (response.code() == 200 && response.body() != null) {

                        if (!response.body().component2().isEmpty())
                            storeTranslations(response.body().component2());

                    }
                }
            });

        }
    }

    public static void fetchTranslations(String language) {
        if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase("mr")) {
            // With no stored hash version, the private endpoint is used. With one, the hashed
            // endpoint receives that value.
            if (TextUtils.isEmpty(hashVersion))
                fetchPrivateTranslations(language);
            else
                fetchHashedTranslations(language, hashVersion);
        }
    }

    public static String getTranslation(Context context, String key, @StringRes int val) {
        try {
            // When ChatApplication.isMarathi() is true, the string comes from the database,
            // falling back to the resource; otherwise it comes straight from resources. The
            // checked exceptions from waiting are rethrown unchecked.
            return ChatApplication.isMarathi() ? translateOnWorker(key, context, val) : context.getResources().getString(val);
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String translateOnWorker(String key, Context context, int val) throws InterruptedException, ExecutionException {
        // Room rejects queries on the main thread by default, so the lookup runs on a fresh worker
        // while the caller blocks on get. Calling shutdown right after submit lets that one task
        // finish and then ends the thread.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        java.util.concurrent.Future<String> task = executor.submit(() -> lookupTranslation(key, context, val));
        executor.shutdown();
        return task.get();
    }

    public static TranslationDB getDatabase() {
        return database;
    }

    public static synchronized void init(Application application) {
        // Being synchronized together with the null check means only the first call builds the
        // database, even when several threads call init.
        if (database == null)
            database = Room.databaseBuilder(application, TranslationDB.class, "translationsDB").build();
    }

    private static String lookupTranslation(String key, Context context, @StringRes int stringResource) {
        // Uses two queries, an existence check and then the fetch. A missing key falls back to the
        // string resource, while a stored row with a null value returns null.
        return database.getTranslationDao().hasTranslation(key) ? database.getTranslationDao().getTranslation(key).value : context.getResources().getString(stringResource);
    }

    private static void saveTranslation(Translations translation) {
        database.getTranslationDao().insertTranslations(translation);
    }

    private static void saveTranslations(Map<String, String> translationsMap) {
        java.util.concurrent.ExecutorService executor = Executors.newSingleThreadExecutor();
        for (Map.Entry<String, String> item : translationsMap.entrySet()) {
            // Each map entry becomes its own Translations row, and each row is inserted in a
            // separate call and transaction.
            Translations translations = new Translations();
            translations.setKey(item.getKey());
            translations.setValue(item.getValue());
            // All entries share one executor, so writes run in turn on one thread and
            // may still be pending when this returns.
            executor.submit(() -> saveTranslation(translations));
        }
        // No further tasks are accepted; tasks already queued still run, and the method does not
        // wait for them to finish.
        executor.shutdown();
    }

}
