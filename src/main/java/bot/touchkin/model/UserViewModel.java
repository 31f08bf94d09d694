/*
 * Turns a name submission into LiveData. Each submitName call makes a fresh MutableLiveData and
 * returns it at once, before any reply arrives.
 */
package bot.touchkin.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session.SignUpClient;
import bot.touchkin.ui.onboarding.v2.ActivityAskName;

/**
 * Sign-up from the name screen. SignUpClient sends the request and stores the session; the user
 * it returns (null on failure) is posted to the LiveData handed back for that submission.
 */
public class UserViewModel extends ViewModel {
    private final SignUpClient signUpClient = new SignUpClient();

    public LiveData<UserModel> submitName(String nickname, ActivityAskName activity, String from) {
        MutableLiveData<UserModel> user = new MutableLiveData<>();
        // LiveData.setValue throws unless it runs on the main thread, so the sign-up callback has
        // to be delivered there.
        signUpClient.signUp(nickname, user::setValue, activity, from);
        return user;
    }
}
