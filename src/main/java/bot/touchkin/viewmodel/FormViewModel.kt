/*
 * Loads a form and submits user details through the bot API, and hands each result back as
 * LiveData. getFormData and submitForm each put a fresh LiveData in their field, start the
 * Retrofit call and return that object at once. The callback fills it in later. A failed call, a
 * code other than 200 or an empty body gives null for the form and false for the submission, so
 * observers must handle both.
 */
package bot.touchkin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import bot.touchkin.model.EmergencyContactModel
import bot.touchkin.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormViewModel : ViewModel() {
    /**
     * Replaced on every getFormData call. The callback writes to whatever object the field holds
     * when it runs. It must be set before fetchDetailsForm runs, or lateinit throws.
     */
    private lateinit var formData: MutableLiveData<EmergencyContactModel>
    private lateinit var apiResponse: MutableLiveData<Boolean>
    private val tag: String = FormViewModel::class.java.simpleName


    private fun fetchDetailsForm(weeklyconck: String) {
        ApiClient.getInstance().botApiService.detailsForm(weeklyconck).enqueue(object : Callback<EmergencyContactModel> {
            override fun onFailure(call: Call<EmergencyContactModel>, t: Throwable) {
                Logger.log(tag, "Failed: ${t.message}")
                formData.value = null
            }

            override fun onResponse(call: Call<EmergencyContactModel>, response: Response<EmergencyContactModel>) {
                val apiResponse = response.body()
                // Only an exact 200 with a body counts as success. Any other code, even 201,
                // publishes null.
                if (response.code() == 200 && apiResponse != null) {
                    formData.value = apiResponse
                } else {
                    formData.value = null
                }
            }

        })

    }

    private fun submitUserDetails(requestBody: Map<String, Any>, weeklyconck: String) {
        ApiClient.getInstance().botApiService.postUserDetails(weeklyconck, requestBody).enqueue(object : Callback<Map<String, Any>> {
            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                Logger.log(tag, "Failed: ${t.message}")
                apiResponse.value = false
            }

            override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                val apiResponse = response.body()
                if (response.code() == 200 && apiResponse != null) {
                    // The qualifier is needed because the local val apiResponse above hides the
                    // field of the same name.
                    this@FormViewModel.apiResponse.value = true
                } else {
                    this@FormViewModel.apiResponse.value = false
                }
            }

        })
    }

    fun getFormData(formType: String): MutableLiveData<EmergencyContactModel> {
        formData = MutableLiveData()
        fetchDetailsForm(formType)
        return formData
    }

    /**
     * The returned LiveData becomes true only for status 200 with a non-null body, and false
     * otherwise.
     */
    fun submitForm(map: Map<String, Any>, formType: String): MutableLiveData<Boolean> {
        apiResponse = MutableLiveData()
        submitUserDetails(map, formType)
        return apiResponse
    }
}
