package bot.touchkin.model;

import inapp.wysa.InAppModel;

/**
 * The purchase popup: an in-app message whose buttons name the product to buy.
 */
public class InAppPurchase extends InAppModel {
}
