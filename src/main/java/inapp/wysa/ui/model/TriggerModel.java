/*
 * Gson-mapped, serializable pair of a trigger event name and a free-form payload map. Equality and
 * hashing depend on the trigger alone, so two models with the same trigger are equal whatever
 * their payloads.
 */
package inapp.wysa.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class TriggerModel implements Serializable{

    @SerializedName("trigger_event")
    String trigger;

    @SerializedName("payload")
    Map<String, Object> payload;

    @Override
    public boolean equals(Object o){
        if (o instanceof TriggerModel){
            TriggerModel object = (TriggerModel) o;
            return trigger.equals(object.trigger);
        }
        // For any object that is not a TriggerModel this falls back to Object identity, which is
        // false here.
        return super.equals(o);
    }

    @Override
    public int hashCode(){
        return Objects.hashCode(trigger);
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setPayload(Map<String, Object> map) {
        payload = map;
    }

    public void setTrigger(String s) {
        trigger = s;
    }
}
