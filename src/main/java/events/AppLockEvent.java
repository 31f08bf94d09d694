package events;

/**
 * Posted when the app returns from background after the auto-lock time; a resumed BaseActivity
 * shows the PIN screen.
 */
public class AppLockEvent {
}
