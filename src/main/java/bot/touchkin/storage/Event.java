/*
 * Event record with encrypted fields and Gson-named plain fields; decrypt fills the plain name,
 * id, time and params from their encrypted forms using the given SecureStorage.
 */
package bot.touchkin.storage;

import bot.touchkin.utils.SecureStorage;

import java.io.Serializable;

public class Event implements Serializable {

    @com.google.gson.annotations.SerializedName("name")
    public String name;

    public String eventIdEnc;

    public String timeEnc;

    public String nameEnc;

    public String paramsEnc;

    @com.google.gson.annotations.SerializedName("event_id")
    public String event_id;

    public boolean inSync;

    @com.google.gson.annotations.SerializedName("time")
    public double time;

    @com.google.gson.annotations.SerializedName("params")
    public String params;

    public void decrypt(SecureStorage crypt) {
        this.name = crypt.decrypt(nameEnc);
        this.event_id = crypt.decrypt(eventIdEnc);
        // The decrypted time must be numeric text, or a NumberFormatException escapes; "1.5E9"
        // gives 1.5E9.
        this.time = Double.parseDouble(crypt.decrypt(timeEnc));
        // When paramsEnc is null, params keeps its previous value.
        if (paramsEnc != null)
            this.params = crypt.decrypt(paramsEnc);
    }
}
