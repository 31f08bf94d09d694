/*
 * Backs a tool search screen: free-text search, suggestion pills, toggling favourites and the
 * currently selected tool. Each result type has one LiveData, created lazily and kept for the
 * ViewModel's lifetime, so an observer attaches once and sees every later result. searchTools
 * keeps only the newest Call and cancels the one before it. toggleFavorite flips the item at once
 * and sets markingFav. It then sends the change and, a second after the server echoes it,
 * publishes the item and clears the flag.
 */
package bot.touchkin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import bot.touchkin.model.PlansModel
import bot.touchkin.model.SliderModel
import bot.touchkin.model.ToolModel
import bot.touchkin.model.ToolSearchPills
import bot.touchkin.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ToolSearchVM : ViewModel() {
    /**
     * Holds the latest search Call. Since it is lateinit, both searchTools and cancelSearch check
     * isInitialized before touching it.
     */
    private lateinit var call: Call<ToolModel>
    /**
     * Set when a favourite request is sent and cleared only in delayFunc. It stays true unless a
     * 200 response carries both expected keys.
     */
    private var markingFav: Boolean = false
    private val tag: String = ToolSearchVM::class.java.simpleName
    private val searchResultLiveData by lazy { MutableLiveData<List<PlansModel.Item>>() }
    private val suggestionPillLiveData by lazy { MutableLiveData<ToolSearchPills>() }
    private val markToolFavLiveData by lazy { MutableLiveData<PlansModel.Item?>() }
    private val toolItemLiveData by lazy { MutableLiveData<PlansModel.Item>() }

    val toolItems: MutableLiveData<PlansModel.Item>
        get() = toolItemLiveData

    fun clearSearchResults() {
        // Publishes an empty list rather than null, so observers can clear the results without a
        // null check.
        searchResultLiveData.value = ArrayList()
    }

    fun fetchSuggestionPills() {
        ApiClient.getInstance().botApiService.fetchSuggestionPills().enqueue(object : Callback<ToolSearchPills> {
            override fun onFailure(call: Call<ToolSearchPills>, t: Throwable) {
                suggestionPillLiveData.value = null
            }

            override fun onResponse(call: Call<ToolSearchPills>, response: Response<ToolSearchPills>) {
                // isSuccessful accepts any 2xx code, unlike the other handlers here, which require
                // exactly 200. A non-2xx reply publishes nothing.
                if (response.isSuccessful && response.body() != null) {
                    val suggestionPills = response.body()
                    suggestionPillLiveData.value = suggestionPills
                }

            }

        })
    }

    val suggestionPills: MutableLiveData<ToolSearchPills>
        get() = suggestionPillLiveData


    /**
     * Fixes the JVM method name so Java callers see isMarkingFav.
     */
    @JvmName("isMarkingFav")
    fun isMarkingFav(): Boolean {
        return markingFav;
    }

    fun toggleFavorite(item: PlansModel.Item) {
        // The flip happens before the request, so the UI changes at once. The server's echoed
        // value overwrites it later.
        item.favorite = !item.favorite
        val favMap = HashMap<String, Any>()
        favMap["favorite"] = item.favorite
        // Assumes the first button is an ActionButtons. An empty list or another button type
        // throws here, before any request is sent.
        val payload = (item.buttons[0] as SliderModel.ActionButtons).payload
        favMap["payload"] = payload
        markingFav = true;
        ApiClient.getInstance().botApiService.markFavTool(favMap).enqueue(object : Callback<Map<String, Any>> {
            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                Logger.log(tag, "onFailure: ${t.message}")
            }

            override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                // Runs inside a Main-dispatcher coroutine so the suspending delayFunc can be
                // called and the LiveData is set on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    if (response.code() == 200 && response.body() != null) {
                        val data = response.body()
                        data?.let {
                            // Both keys must be present. Otherwise nothing is published and
                            // markingFav stays set.
                            if (data.containsKey("favorite") && data.containsKey("payload")) {
                                item.favorite = data["favorite"] as Boolean
                                item.payload = data["payload"] as Map<String, Any>
                                delayFunc(item)
                            }

                        }
                    } else {
                        // A code other than 200 publishes null, so observers of markToolFav must
                        // accept a null item.
                        markToolFavLiveData.value = null
                    }
                }
            }
        })
    }

    // Waits a second before publishing the updated item and releasing the marking flag
    private suspend fun delayFunc(item: PlansModel.Item) {
        delay(1000);
        markToolFavLiveData.value = item
        markingFav = false
    }

    val markToolFav: MutableLiveData<PlansModel.Item?>
        get() = markToolFavLiveData

    fun cancelSearch() {
        // isExecuted is true once the call has been enqueued.
        if (::call.isInitialized && call.isExecuted) {
            Logger.log(tag, "searchTools: Cancelled")
            call.cancel()
        }
    }

    val searchResults: MutableLiveData<List<PlansModel.Item>>
        get() = searchResultLiveData

    fun searchTools(searchKey: String) {
        val requestBody = HashMap<String, String>()
        requestBody["requestedBy"] = "user"
        requestBody["text"] = searchKey
        // Cancelling the previous search stops its response from landing after this one's.
        // Retrofit reports the cancellation through onFailure.
        if (::call.isInitialized && call.isExecuted) {
            Logger.log(tag, "searchTools: Cancelled")
            call.cancel()
        }
        call = ApiClient.getInstance().botApiService.searchTools(requestBody)
        call.enqueue(object : Callback<ToolModel> {
            override fun onFailure(call: Call<ToolModel>, t: Throwable) {
                // Failures, cancellations included, are only logged, so the previous results stay
                // on screen.
                Logger.log(tag, "Failed: $searchKey")
            }

            override fun onResponse(call: Call<ToolModel>, response: Response<ToolModel>) {
                if (response.code() == 200 && response.body() != null) {
                    val apiResponse = response.body()
                    apiResponse?.let {
                        Logger.log(tag, "onResponse: $searchKey")
                        searchResultLiveData.value = apiResponse.toolModelList
                    }

                } else {
                    // A bad response publishes the list of a default-constructed ToolModel rather
                    // than null.
                    searchResultLiveData.value = ToolModel().toolModelList
                }

            }
        })
    }

    fun selectTool(plansModel: PlansModel.Item) {
        // Publishes the chosen item to observers of toolItems.
        toolItemLiveData.value = plansModel
    }
}
