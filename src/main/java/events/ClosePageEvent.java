package events;

/** Posted when a web page or popup finished its flow; listeners close their page. */
public class ClosePageEvent {
}
