package events;

/** Posted when the user's subscription changed. */
public class SubscriptionEvent {
}
