package bot.touchkin.utils;

import java.util.List;

/**
 * Answer of a store price lookup: the products with their prices, or the error text.
 */
public abstract class StringCallback {

    public abstract void onSuccess(List products);

    public abstract void onError(String error);
}
