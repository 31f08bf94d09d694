package events;

/** Posted when a referral was applied. */
public class ReferralEvent {
}
