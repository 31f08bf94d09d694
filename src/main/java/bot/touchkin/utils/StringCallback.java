/*
 * A callback with three outcomes for a price lookup, plus ProductDetails. ProductDetails is a
 * Serializable holder that screens read for prices, currency symbols, and divisors that turn a
 * plan's price into a monthly or weekly figure. Each divisor converts the ISO 8601 billing period
 * through months, and the week figures are derived from the months.
 */
package bot.touchkin.utils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

/**
 * Answer of a store price lookup: the products with their prices (fresh, or from the cache of an
 * earlier lookup), or the error text.
 */
public interface StringCallback {

    /**
     * The raw List is untyped, so callers cast each entry.
     */
    void onSuccess(List products);

    void onError(String error);

    /**
     * Same shape as onSuccess, for products served from the cache.
     */
    void onCached(List products);

    /**
     * A store product's price as the screens fill it into templates. Billing periods are ISO 8601
     * (P1W, P1M, P3M, P6M, P1Y); prices are in micros.
     */
    class ProductDetails implements Serializable {
        private String productId;
        private String productType;
        private String price;
        private String formattedPrice;
        /**
         * Amount in micros: 1,000,000 micros make one currency unit, so 4990000 is 4.99.
         */
        private long priceMicros;
        private String currencyCode;
        private String billingPeriod;
        private String introPrice;
        private int discountPercent;
        /**
         * The base* fields describe a second product, whose period feeds the getBase* divisors.
         */
        private String baseProductId;
        private String basePrice;
        private long basePriceMicros;
        private String baseCurrencyCode;
        private String baseBillingPeriod;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        /**
         * Returns productType; there is no getProductType.
         */
        public String getType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        // The price shown to the user is the product's price.
        public void setDisplayPrice(String displayPrice) {
            this.price = displayPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public void setFormattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public long getPriceMicros() {
            return priceMicros;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }

        public void setPriceMicros(long priceMicros) {
            this.priceMicros = priceMicros;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getCurrency() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * Derived on each call from currencyCode through symbolOf.
         */
        public String getCurrencySymbol() {
            return symbolOf(currencyCode);
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public String getIntroPrice() {
            return introPrice;
        }

        public void setIntroPrice(String introPrice) {
            this.introPrice = introPrice;
        }

        public int getDiscountPercent() {
            return discountPercent;
        }

        // Plans carry the discount as text; an empty one is no discount.
        public void setDiscountPercent(String discountPercent) {
            // For example, " 20 " gives 20; a value that is not a number throws
            // NumberFormatException.
            this.discountPercent = TextUtils.isEmpty(discountPercent) ? 0 : Integer.parseInt(discountPercent.trim());
        }

        public String getBaseProductId() {
            return baseProductId;
        }

        public void setBaseProductId(String baseProductId) {
            this.baseProductId = baseProductId;
        }

        public String getBasePrice() {
            return basePrice;
        }

        public void setBasePrice(String basePrice) {
            this.basePrice = basePrice;
        }

        public long getBasePriceMicros() {
            return basePriceMicros;
        }

        public void setBasePriceMicros(long basePriceMicros) {
            this.basePriceMicros = basePriceMicros;
        }

        public String getBaseCurrencyCode() {
            return baseCurrencyCode;
        }

        public void setBaseCurrencyCode(String baseCurrencyCode) {
            this.baseCurrencyCode = baseCurrencyCode;
        }

        public String getBaseBillingPeriod() {
            return baseBillingPeriod;
        }

        public void setBaseBillingPeriod(String baseBillingPeriod) {
            this.baseBillingPeriod = baseBillingPeriod;
        }

        /**
         * Dividing a price by this gives a per-month figure: a P3M price of 30 divided by 3 is 10
         * a month.
         */
        public double getMonthDivisor() {
            return months(billingPeriod);
        }

        /**
         * P1M gives 52/12 ≈ 4.33 weeks, and P1Y gives 52.
         */
        public double getWeekDivisor() {
            return weeks(billingPeriod);
        }

        /**
         * Rounds the week count: P1M's 4.33 becomes 4.0, and P3M's 13.0 stays 13.
         */
        public double getRoundedWeekDivisor() {
            return Math.round(weeks(billingPeriod));
        }

        /**
         * The same divisors, computed for baseBillingPeriod.
         */
        public double getBaseMonthDivisor() {
            return months(baseBillingPeriod);
        }

        public double getBaseWeekDivisor() {
            return weeks(baseBillingPeriod);
        }

        public double getBaseRoundedWeekDivisor() {
            return Math.round(weeks(baseBillingPeriod));
        }

        private static String symbolOf(String code) {
            if (TextUtils.isEmpty(code)) return "";
            try {
                // Uses the symbol for the default locale, e.g. "$" for "USD" in a US locale. An
                // unknown code throws, and the code itself is returned.
                return Currency.getInstance(code).getSymbol();
            } catch (IllegalArgumentException e) {
                return code;
            }
        }

        /**
         * Length of an ISO 8601 period in months; a week is 12/52 of a month. An unknown or
         * missing period counts as one month.
         */
        private static double months(String period) {
            // The shortest accepted form is three characters, such as "P1M"; a null, empty or
            // shorter value counts as one month.
            if (TextUtils.isEmpty(period) || period.length() < 3) return 1;
            int count;
            try {
                // Parses the digits between P and the unit letter. A compound period such as
                // "P1Y6M" fails to parse and also counts as one month.
                count = Integer.parseInt(period.substring(1, period.length() - 1));
            } catch (NumberFormatException e) {
                return 1;
            }
            // 'M' and any other letter fall to default, giving count months: "P6M" gives 6.
            switch (period.charAt(period.length() - 1)) {
                case 'Y':
                    return count * 12;
                case 'W':
                    // count * 12 is int arithmetic; the division by 52.0 then makes it fractional:
                    // "P1W" gives 12/52 ≈ 0.23 months.
                    return count * 12 / 52.0;
                case 'D':
                    // Days use a 365-day year: "P30D" gives 360/365 ≈ 0.99 months.
                    return count * 12 / 365.0;
                default:
                    return count;
            }
        }

        private static double weeks(String period) {
            // Converts months back to weeks at 52/12 weeks a month, so "P1W" returns about 1 and
            // "P1M" about 4.33.
            return months(period) * 52 / 12.0;
        }
    }
}
