package bot.touchkin.storage;

import bot.touchkin.utils.SecureStorage;

import java.io.Serializable;

public class Event implements Serializable {

    @hb.c_2("name")
    public String name;

    public String eventIdEnc;

    public String timeEnc;

    public String nameEnc;

    public String paramsEnc;

    @hb.c_2("event_id")
    public String event_id;

    public boolean inSync;

    @hb.c_2("time")
    public double time;

    @hb.c_2("params")
    public String params;

    /**
     * Fills the plain fields from the encrypted ones. timeEnc must decrypt to a number, or
     * parseDouble throws.
     */
    public void decrypt(SecureStorage crypt) {
        this.name = crypt.decrypt(nameEnc);
        this.event_id = crypt.decrypt(eventIdEnc);
        this.time = Double.parseDouble(crypt.decrypt(timeEnc));
        if (params != null)
            this.params = crypt.decrypt(paramsEnc);
    }
}
