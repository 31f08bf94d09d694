/*
 * Keeps process-wide accessibility state and image descriptions in a singleton. initialize must
 * run first: it fetches the system AccessibilityManager once, sets the enabled flag and subscribes
 * to state changes, and announce depends on both the flag and the manager. cacheMetadata collects
 * the media entries from chat content and posts them to the bot API. MetadataCallback then stores
 * the returned records in metadataList and indexes their content descriptions in descriptionMap,
 * which getMetadata and getDescriptions return directly rather than as copies.
 */
package app.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import api.ApiClient
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.Content
import bot.touchkin.model.ImageMetaData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AccessibilityHelper {
    // Java callers reach the object as AccessibilityHelper.instance as well as INSTANCE.
    @JvmField
    val instance: AccessibilityHelper = this
    private val metadataList: ArrayList<ImageMetaData> = ArrayList()
    /**
     * Keyed by questionId concatenated with imageUrl, so "q1" and "a.png" give "q1a.png"; a later
     * record with the same key replaces the stored description.
     */
    private val descriptionMap: HashMap<String,String> = HashMap()
    private var accessibilityEnabled = false;
    private var accessibilityManager: AccessibilityManager? = null

    class MetadataCallback : Callback<List<ImageMetaData>> {
        override fun onResponse(
            call: Call<List<ImageMetaData>>,
            response: Response<List<ImageMetaData>>
        ) {
            // Non-200 responses and empty bodies are dropped without logging; only transport
            // failures reach onFailure.
            if (response.code() == 200) {
                val data = response.body()
                if (data != null) {
                    // Records are appended without de-duplication, so a record returned in two
                    // responses appears twice in metadataList.
                    metadataList.addAll(data)
                    val size = data.size
                    for (i in 0 until size) {
                        val key = data[i].questionId + data[i].imageUrl
                        descriptionMap[key] = data[i].contentDescription
                    }
                }
            }
        }
        override fun onFailure(call: Call<List<ImageMetaData>>, t: Throwable) {
            ChatApplication.logEventName("FETCH_IMAGE_METADATA_FAILED " + t.message)
        }
    }

    fun getMetadata(): List<ImageMetaData> {
        return metadataList
    }

    fun getDescriptions(): HashMap<String, String> {
        return descriptionMap
    }

    fun initialize(context: Context) {
        // Later calls do nothing, so the manager and listener from the first call stay in place.
        if(accessibilityManager == null) {
            accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // At first the flag is true only when touch exploration is also on; the listener below
            // later sets it from the overall enabled state alone.
            accessibilityEnabled =
                accessibilityManager?.isEnabled == true && accessibilityManager?.isTouchExplorationEnabled == true
            accessibilityManager?.addAccessibilityStateChangeListener { enabled ->
                accessibilityEnabled = enabled
            }
        }
    }

    fun isAccessibilityEnabled(): Boolean {
        return accessibilityEnabled
    }

    fun announce(text: String) {
        // Returns silently when the flag is off or initialize has not run, since the flag then
        // stays false.
        if (!accessibilityEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        accessibilityManager?.sendAccessibilityEvent(event)
    }

    fun cacheMetadata(contentList: List<Content>) {
        val tempList = arrayListOf<ImageMetaData>()
        var lastQuestionId = ""
        var lastImageUrl = ""
        if (contentList.isNotEmpty()) {

            for (i in contentList) {
                if (i.type == "media") {
                    val data = ImageMetaData()
                    data.imageUrl = i.value
                    data.questionId = i.questionId
                    tempList.add(data)
                    lastQuestionId = data.questionId
                    lastImageUrl = data.imageUrl
                }
            }
        }

        // Only the last media entry's key is checked, so if that one is already described the
        // whole batch is skipped, even if earlier entries are new.
        if (tempList.isNotEmpty() &&
            !descriptionMap.containsKey(lastQuestionId + lastImageUrl)
        ) {
            postMetadata(tempList)
        }
    }

    private fun postMetadata(list: List<ImageMetaData>) {
        ApiClient.getInstance().getBotApiService()
            .postWcag(list)
            .enqueue(MetadataCallback())
    }

}
