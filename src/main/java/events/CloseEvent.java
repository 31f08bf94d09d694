package events;

/** Asks the home screen to close. */
public class CloseEvent {
}
