package events;

/** Posted after a purchase was verified, so paid content is reloaded. */
public class PurchaseCompletedEvent {
}
