/*
 * Checks how PriceFormatter fills the placeholders in a plan text from one store product. product
 * builds the ProductDetails for each test from a type, a price in micros (millionths of a unit)
 * and a billing period, deriving the formatted price from the micros.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;

import bot.touchkin.AppTestRunner;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules by which store prices fill the plans' texts. */
@RunWith(AppTestRunner.class)
public class PriceFormatterTest {
    static StringCallback.ProductDetails product(String type, long micros, String period) {
        StringCallback.ProductDetails d = new StringCallback.ProductDetails();
        d.setProductType(type);
        d.setPriceMicros(micros);
        // Divides the micros by a million as a double: 40_000_000 gives "$40.0" and 9_990_000
        // gives "$9.99", the texts the expected strings contain.
        d.setFormattedPrice("$" + (micros / 1_000_000.0));
        d.setCurrencyCode("USD");
        d.setBillingPeriod(period);
        return d;
    }

    @Test
    public void oneTimePurchaseFillsOnlyThePrice() {
        StringCallback.ProductDetails d = product("inapp", 40_000_000L, "");
        // For an "inapp" product only {price} is replaced, and {weekly_price} stays as written.
        assertEquals("$40.0 once, {weekly_price}", PriceFormatter.formatPrice("{price} once, {weekly_price}", d));
    }

    @Test
    public void emptyTemplateGivesThePlainPrice() {
        StringCallback.ProductDetails d = product("subs", 9_990_000L, "P1M");
        assertEquals("$9.99", PriceFormatter.formatPriceTemplateFull("", d, -1));
    }

    @Test
    public void yearlyPriceShownPerMonth() {
        StringCallback.ProductDetails d = product("subs", 120_000_000L, "P1Y");
        // 120_000_000 micros over one year gives 120 / 12 = 10 a month, shown as "$10" with no
        // decimals, while {price} keeps the formatted "$120.0".
        assertEquals("$10 a month, $120.0 a year", PriceFormatter.formatPriceTemplateFull("{monthly_price} a month, {price} a year", d, -1));
    }

    @Test
    public void perSessionTruncatesToWholeUnits() {
        StringCallback.ProductDetails d = product("subs", 6_000_000L, "P1M");
        // 6_000_000 micros over 4 sessions is 1.5, which the formatter shows as "$1".
        assertEquals("$1 each", PriceFormatter.formatPriceTemplateFull("{per_session} each", d, 4));
        // A session count of -1 leaves the placeholder as it is.
        assertEquals("{per_session} each", PriceFormatter.formatPriceTemplateFull("{per_session} each", d, -1));
    }

    @Test
    public void introPriceStrikesTheRealPrice() {
        StringCallback.ProductDetails d = product("subs", 9_990_000L, "P1M");
        d.setIntroPrice("$4.99");
        // The intro price follows the struck-through formatted price, in bold and after a space.
        assertEquals("<strike>$9.99</strike><b> $4.99</b>", PriceFormatter.formatPriceTemplateFull("{intro_price}", d, -1));
    }
}
