/*
 * Declares insert, delete and read operations on queued events, and getEvents returns at most
 * limit rows.
 */
package bot.touchkin.storage;

import java.util.List;

/**
 * Queue of analytics events waiting to be sent. Inserts of an existing id abort.
 */
public interface EventDao {

    void insertEvents(Event... event);

    void deleteEvents(List<Event> event);

    void deleteAll();

    List<Event> getEvents(int limit);
}
