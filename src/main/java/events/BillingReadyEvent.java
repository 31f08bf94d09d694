package events;

/** Posted once the billing client is connected. */
public class BillingReadyEvent {
}
