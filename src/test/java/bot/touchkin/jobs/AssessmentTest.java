/*
 * Job tests for the assessment screens, driven through Driver after a sign-up with SignUpClient
 * against the local backend: the PHQ-4 quiz reached from the chat, the referral details form, and
 * the energy check-in. signedIn gives each test a new preference store and a signed-in user. open
 * starts a screen from the one on top and waits for it. quiz and form bring their screen to the
 * state the tests then finish.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import app.session.SignUpClient;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.assessment.DetailsFormActivity;
import bot.touchkin.ui.assessment.QuizActivity;
import bot.touchkin.ui.onboarding.ActivityExplainer;
import bot.wysa.research.R;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssessmentTest {

    /**
     * The app started (on a device that is online), and a user signed up through the app's own client; the screens of
     * the jobs are then opened from the screen on top as the app opens them.
     */
    static Driver signedIn(String name) throws Exception {
        // ContentPreference is a static of the sandbox, shared by the tests of a class: each test starts as a new
        // install, with preferences of its own application.
        java.lang.reflect.Field instance = ContentPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field lets init build a new store for the current application instead
        // of reusing the previous test's.
        instance.set(null, null);
        ContentPreference.init(RuntimeEnvironment.getApplication());
        Driver app = new Driver();
        app.start(null);
        // A lambda cannot assign a local variable, so the callback sets this one-element array,
        // which await polls.
        boolean[] done = new boolean[1];
        new SignUpClient().signUp(name, u -> done[0] = true, RuntimeEnvironment.getApplication(), null);
        app.await("the sign-up answer", () -> done[0]);
        // The helper fails here, before any screen is opened, when no chat token was stored by the
        // sign-up.
        assertTrue("signed up", ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN));
        return app;
    }

    static void open(Driver app, Intent intent) throws Exception {
        Activity top = app.top();
        // setClassName takes the package from the top activity and keeps the target class, so the
        // screen is started from the one on top.
        top.startActivity(intent.setClassName(top, intent.getComponent().getClassName()));
        // The wait ends only when the top activity's class name equals the target exactly; the
        // short class name labels the wait.
        app.await(intent.getComponent().getShortClassName(), () -> app.top().getClass().getName().equals(intent.getComponent().getClassName()));
    }

    static void run(Driver app, String... steps) throws Exception {
        for (String s : steps) {
            // Each step is followed by a report, so the output shows the screen after every step.
            app.step(s);
            app.report(s);
        }
    }

    static Driver quiz(String... answers) throws Exception {
        Driver app = signedIn("Quinn");
        // The user asks the bot for the quiz in the chat and takes it from there.
        open(app, new Intent(RuntimeEnvironment.getApplication(), bot.touchkin.ui.chat.WysaChatActivity.class));
        app.await("[Type a reply, or say help]");
        run(app, "type message_input Can I take the quiz?", "tap send_button");
        app.await("Take the quiz");
        app.step("tap Take the quiz");
        app.await("the quiz", () -> app.top() instanceof QuizActivity);
        // Each answer gets 800 ms before the next tap, so successive taps land on successive
        // questions.
        app.settle(800);
        for (String a : answers) {
            app.step("tap " + a);
            app.settle(800);
        }
        return app;
    }

    @Test
    public void aQuizAnsweredQuestionByQuestionShowsItsScore() throws Exception {
        // On the usual PHQ-4 scale, where Not at all is 0, Several days 1, More than half the days
        // 2 and Nearly every day 3, these answers give 1+0+3+2 = 6. That falls in the 6 to 8
        // Moderate band.
        Driver app = quiz("Several days", "Not at all", "Nearly every day", "More than half the days");
        run(app, "tap Done");
        app.await("Your PHQ-4 score: 6 of 12 (Moderate)");
        // After the score the app lands exactly on ActivityExplainer.
        assertEquals(ActivityExplainer.class, app.top().getClass());
    }

    @Test
    public void otherAnswersGiveAnotherScore() throws Exception {
        // 0+0+1+0 = 1, within the 0 to 2 Normal band.
        Driver app = quiz("Not at all", "Not at all", "Several days", "Not at all");
        run(app, "tap Done");
        app.await("Your PHQ-4 score: 1 of 12 (Normal)");
    }

    @Test
    public void theLastQuestionWaitsForAnAnswer() throws Exception {
        Driver app = quiz("Several days", "Several days", "Several days");
        // With only three of four answers, Done is tapped and a second passes while the quiz stays
        // on its last question.
        run(app, "tap Done", "wait 1000");
        assertEquals(QuizActivity.class, app.top().getClass());
        assertTrue(app.texts().contains("4 of 4"));
        run(app, "tap Not at all", "tap Done");
        // The fourth answer completes it: 1+1+1+0 = 3, the low end of the 3 to 5 Mild band.
        app.await("Your PHQ-4 score: 3 of 12 (Mild)");
    }

    /** The form's text fields, top to bottom. */
    static List<EditText> fields(Activity form) {
        List<EditText> out = new ArrayList<>();
        // Only views under R.id.recycler are searched. The walk is depth-first in child order, so
        // the list follows the layout top to bottom.
        collect(form.findViewById(R.id.recycler), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        // The two checks are independent, so every child of any ViewGroup is visited.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static Driver form(String... values) throws Exception {
        Driver app = signedIn("Fern");
        open(app, new Intent(RuntimeEnvironment.getApplication(), DetailsFormActivity.class).putExtra("type", "sos_referral").putExtra("source", "chat"));
        // The rows come with the server's answer, laid out on a later frame.
        app.await("the form's rows", () -> fields(app.top()).size() >= 5);
        List<EditText> fields = fields(app.top());
        assertEquals(5, fields.size());
        // Values are set on the fields directly, not typed. Fewer than five leaves the rest as
        // they are; more than five throws.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        // The checkbox is ticked before returning, so each test only has to submit.
        run(app, "tap checkbox");
        return app;
    }

    @Test
    public void theDetailsFormSavesTwoEmergencyContacts() throws Exception {
        Driver app = form("Fern Lee", "Ada Lee", "0201234567", "Sam Roe", "07700900123");
        run(app, "tap Submit");
        app.await("Submitted");
        app.await("the form closed", () -> !(app.top() instanceof DetailsFormActivity));
        // Opened again, the form shows what the server kept.
        open(app, new Intent(RuntimeEnvironment.getApplication(), DetailsFormActivity.class).putExtra("type", "sos_referral"));
        app.await("the kept details", () -> {
            List<String> shown = new ArrayList<>();
            for (EditText e : fields(app.top())) shown.add(e.getText().toString());
            // List equality needs the same five values in the same order; the wait keeps polling
            // until they match.
            return shown.equals(List.of("Fern Lee", "Ada Lee", "0201234567", "Sam Roe", "07700900123"));
        });
    }

    @Test
    public void aPhoneNumberWithLettersIsRefused() throws Exception {
        Driver app = form("Fern Lee", "Ada Lee", "02012ab", "Sam Roe", "07700900123");
        // The wait gives the refusal time to show its toast before the latest toast is read.
        run(app, "tap Submit", "wait 500");
        assertEquals("Please fill out the valid details", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof DetailsFormActivity);
        // The visible texts serve as the failure message, so a missing hint shows what was on
        // screen.
        assertTrue(app.texts().toString(), app.texts().contains("Enter a phone number of 7 to 15 digits"));
    }

    @Test
    public void anEnergyCheckInFromTheChatNotesWhatWasPicked() throws Exception {
        Driver app = signedIn("Eve");
        open(app, new Intent(RuntimeEnvironment.getApplication(), bot.touchkin.ui.chat.WysaChatActivity.class));
        app.await("[Type a reply, or say help]");
        run(app, "type message_input Can we check my energy?", "tap send_button");
        app.await("How is your energy right now?");
        app.settle(2000);
        // Down to "Running on empty", then up a little: the answer follows the face.
        run(app, "drag smiley_view -0.35", "wait 2000", "drag smiley_view 0.1");
        app.await("Low");
        app.step("tap Low");
        app.await("the check-in", () -> app.top() instanceof bot.touchkin.ui.assessment.CheckInAssessmentActivity);
        app.await("What's draining your energy?");
        // The check-in can't be left unfinished.
        app.step("back");
        assertEquals("Please answer every question", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof bot.touchkin.ui.assessment.CheckInAssessmentActivity);
        run(app, "tap Tired", "tap Worried", "tap Done");
        // Scrolls the messages up to 50 times until the thank-you line is among the visible texts;
        // the asserts below then need both lines on screen.
        for (int i = 0; i < 50 && !app.texts().contains("Thanks for checking in. You noted: Tired, Worried."); i++) app.step("scroll messages");
        assertTrue(app.texts().toString(), app.texts().contains("Tired and Worried"));
        assertTrue(app.texts().toString(), app.texts().contains("Thanks for checking in. You noted: Tired, Worried."));
    }
}
