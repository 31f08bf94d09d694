/*
 * Forwards an Android switch's checked-state change to
 * NotificationSettingsAdapter.handleCheckedChange. The adapter, item list, row position, switch
 * view and id are captured at construction, so the static handler gets that row context along with
 * each toggle.
 */
package app.adapters;

import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.List;

public final class SwitchCheckedListener
      implements CompoundButton.OnCheckedChangeListener
{
  public final NotificationSettingsAdapter owner;
  public final List items;
  public final int position;
  public final Switch switchView;
  public final int switchId;

  public SwitchCheckedListener(NotificationSettingsAdapter owner, List items, int position, Switch switchView, int switchId) {
      this.owner = owner;
      this.items = items;
      this.position = position;
      this.switchView = switchView;
      this.switchId = switchId;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Passes the captured fields first, then the callback's button and new state; any effect of
      // the toggle comes from the handler.
      NotificationSettingsAdapter.handleCheckedChange(this.owner, this.items, this.position, this.switchView, this.switchId, button, isChecked);
   }
}
