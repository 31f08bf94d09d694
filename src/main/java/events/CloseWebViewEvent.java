package events;

/** Asks the open web view screen to close. */
public class CloseWebViewEvent {
}
