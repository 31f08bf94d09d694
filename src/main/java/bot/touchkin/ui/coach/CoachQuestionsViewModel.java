/*
 * Fetches a coach question set and lets the screen walk through it by position. loadQuestions
 * starts the request and returns the shared questions LiveData. That LiveData is set only by a 200
 * response carrying a non-empty list, and failures leave it unchanged. The navigation and count
 * methods read the list's current value, and submitAnswer posts one answer and hands the reply
 * body to an AckCallback.
 */
package bot.touchkin.ui.coach;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.utils.AckCallback;

import java.util.List;
import java.util.Map;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachQuestionsViewModel extends ViewModel {

    /**
     * Declared as MutableLiveData but backed by a MediatorLiveData; every loadQuestions call
     * returns this same instance.
     */
    MutableLiveData<List<QuesAnsModel>> questions = new MediatorLiveData<>();

    public MutableLiveData<List<QuesAnsModel>> loadQuestions(String questionset) {
        fetchQuestions(questionset);
        return questions;
    }

    private void fetchQuestions(String questionset) {
        ApiClient.getInstance().getCoachService().getQuestions(questionset).enqueue(new Callback<List<QuesAnsModel>>() {
            @Override
            public void onResponse(Call<List<QuesAnsModel>> call, Response<List<QuesAnsModel>> response) {
                if (response.code() == 200 && null != response.body() && response.body().size() != 0) {
                    // setValue is called inside Retrofit's callback, which Android delivers on the
                    // main thread.
                    questions.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Finds the current question with indexOf and returns the one after it; in a list of three,
     * the question at index 2 gives null. A question not in the list has index -1, so the first
     * question is returned.
     */
    QuesAnsModel getNextQuestion(QuesAnsModel currentQuestion) {
        int index = 0;
        if (questions.getValue() != null)
            index = questions.getValue().indexOf(currentQuestion);
        index++;
        if (questions.getValue().size() == index) {
            return null;
        }
        QuesAnsModel nextQuestion = questions.getValue().get(index);
        return nextQuestion;
    }

    QuesAnsModel getPreviousQuestion(QuesAnsModel currentQuestion) {
        int index = 0;
        if (questions.getValue() != null)
            index = questions.getValue().indexOf(currentQuestion);
        // The first question has no predecessor.
        if (index == 0) {
            return null;
        }
        return questions.getValue().get(--index);
    }

    public Integer getQuestionCount() {
        return questions.getValue() != null ? questions.getValue().size() : 0;
    }

    public void submitAnswer(QuesAnsModel answer, AckCallback callback) {
        ApiClient.getInstance().getCoachService().postAnswers(answer).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                // Retrofit's body is null for a non-2xx status, so the callback gets null both for
                // server errors and for network failure.
                callback.onAck(response.body());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onAck(null);
            }
        });
    }
}
