/*
 * Fills price placeholders in text templates from a product's price data. formatPrice and
 * formatPricePerSession send products of type "inapp" to a bare {price} swap, and all other
 * products to formatPriceTemplate or formatPriceTemplateFull. Those two replace each known
 * placeholder in turn and {price} last. Amounts are micros divided by period divisors taken from
 * ProductDetails, and whole-number output truncates rather than rounds. No method keeps state.
 */
package bot.touchkin.utils;

import android.text.TextUtils;

import bot.touchkin.utils.StringCallback.ProductDetails;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public abstract class PriceFormatter {

    // Prices are stored in micros, hence the division by 1E6
    private static double monthlyAmount(ProductDetails productDetails) {
        // Example: 12,000,000 micros with a month divisor of 12 gives 1.0.
        return (double) productDetails.getPriceAmountMicros() / (double) productDetails.getMonthDivisor() / 1E6;
    }

    public static double weeklyAmount(ProductDetails productDetails) {
        // The int cast drops the fraction before widening back to double. For example, 9,990,000
        // micros over a week divisor of 4 gives 2.4975, returned as 2.0.
        return (int) ((double) productDetails.getPriceAmountMicros() / productDetails.getWeekDivisor() / 1E6);
    }

    public static double weeklyAmountRounded(ProductDetails productDetails) {

        // Unlike weeklyAmount, the fraction is kept: 9,990,000 micros over 4 gives 2.4975.
        return (double) productDetails.getPriceAmountMicros() / productDetails.getRoundedWeekDivisor() / 1E6;
    }


    public static String formatPrice(String template, ProductDetails productDetails)
    {
        // The null check guards equals. Only a type of exactly "inapp" takes the bare path, and no
        // other placeholder is touched there.
        if(productDetails.getType()!=null&&productDetails.getType().equals("inapp"))
        {
            return template.replace("{price}",productDetails.getFormattedPrice());
        }
        else return formatPriceTemplate(template,productDetails);
    }

    /**
     * session goes on to formatPriceTemplateFull, where -1 leaves {per_session} unfilled.
     */
    public static String formatPricePerSession(String template, ProductDetails productDetails,int session)
    {
        if(productDetails.getType()!=null&&productDetails.getType().equals("inapp"))
        {
            return template.replace("{price}",productDetails.getFormattedPrice());
        }
        else return formatPriceTemplateFull(template,productDetails,session);
    }
    public static String formatPriceTemplate(String template, ProductDetails productDetails) {
        // A null or empty template yields just the formatted price.
        if (TextUtils.isEmpty(template)) return productDetails.getFormattedPrice();
        if (template.contains("{weekly_price_rounded}")) {
            // The amount is truncated and the currency symbol is joined with no space, so 2.4975
            // becomes "$2".
            int weeklyPrice = (int) weeklyAmountRounded(productDetails);
            template = template.replace("{weekly_price_rounded}", productDetails.getCurrencySymbol().concat(String.valueOf(weeklyPrice)));
        }
        if (template.contains("{intro_price}")) {
            if (TextUtils.isEmpty(productDetails.getIntroPrice())) {

                template = template.replace("{intro_price}", productDetails.getFormattedPrice());
            } else {
                // The markup brings its own placeholders, filled on the next two lines. Any
                // {real_price} or {discounted_price} already in the template is filled as well.
                template = template.replace("{intro_price}", "<strike>{real_price}</strike><b> {discounted_price}</b>");
                template = template.replace("{real_price}", productDetails.getFormattedPrice());
                template = template.replace("{discounted_price}", productDetails.getIntroPrice());
            }
        }
        if (template.contains("{weekly_price}")) {
            int weeklyPrice = (int) weeklyAmount(productDetails);
            // No currency symbol is added here, unlike for {weekly_price_rounded}.
            template = template.replace("{weekly_price}", String.valueOf(weeklyPrice));
        }
        if (template.contains("{monthly_price}")) {
            int monthlyPrice = (int) monthlyAmount(productDetails);
            template = template.replace("{monthly_price}", String.valueOf(monthlyPrice));
        }
        // Replaced last, and every occurrence is swapped.
        template = template.replace("{price}", productDetails.getFormattedPrice());
        return template;
    }


    public static String formatPriceTemplateFull(String template, ProductDetails productDetails, int session) {
        // Inapp products reach this branch only when the method is called directly, because
        // formatPricePerSession handles them first. An empty template gives "" here, but the
        // formatted price on the subscription path below.
        if(productDetails.getType()!=null&&productDetails.getType().equals("inapp"))
        {

            if (TextUtils.isEmpty(template)) return "";
            if (template.contains("{base_price}")&&!TextUtils.isEmpty(productDetails.getBasePrice())) {
                // Integer division truncates: 4,990,000 micros gives 4, shown as symbol, space, 4
                // through the default-locale String.format.
                long basePrice = productDetails.getBasePriceMicros() / 1000000;
                template = template.replace("{base_price}", String.format("%s %d", productDetails.getCurrencySymbol(), basePrice));
            }
            template = template.replace("{price}", productDetails.getFormattedPrice());
            return template;

        }
        if (TextUtils.isEmpty(template)) return productDetails.getFormattedPrice();

        // Handled before {intro_price}. It becomes the plain intro price with no markup, or
        // nothing when there is no intro price.
        if (template.contains("{intro_price_remote}")) {
            if (!TextUtils.isEmpty(productDetails.getIntroPrice())) {
                template = template.replace("{intro_price_remote}", productDetails.getIntroPrice());
            } else {
                template = template.replace("{intro_price_remote}", "");
            }
        }

        if (template.contains("{intro_price}")) {
            if (TextUtils.isEmpty(productDetails.getIntroPrice())) {

                template = template.replace("{intro_price}", productDetails.getFormattedPrice());
            } else {
                template = template.replace("{intro_price}", "<strike>{real_price}</strike><b> {discounted_price}</b>");
                template = template.replace("{real_price}", productDetails.getFormattedPrice());
                template = template.replace("{discounted_price}", productDetails.getIntroPrice());
            }
        }

        if (template.contains("{weekly_price}")) {
            double weeklyPrice = weeklyAmount(productDetails);
            // weeklyAmount has already dropped the fraction, so this branch prints a whole number
            // such as "$2". At 100 or more, the ENGLISH-locale format adds a space, as in "$ 149".
            if (weeklyPrice < 100) {
                // "##.##" with DOWN keeps up to two decimals, cut rather than rounded, and drops
                // trailing zeros: 2.4975 gives "2.49" and 2.5 gives "2.5". The decimal separator
                // follows the default locale.
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(weeklyPrice);
                template = template.replace("{weekly_price}", String.format("%s%s", productDetails.getCurrencySymbol(), strDouble));
            } else {
                template = template.replace("{weekly_price}", String.format(Locale.ENGLISH, "%s %d", productDetails.getCurrencySymbol(), (int) weeklyPrice));
            }
        }

        if (template.contains("{weekly_price_rounded}")) {
            // Fractions survive here: 9,990,000 micros over a rounded divisor of 4 shows "$2.49".
            double weeklyPrice = weeklyAmountRounded(productDetails);
            if (weeklyPrice < 100) {
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(weeklyPrice);
                template = template.replace("{weekly_price_rounded}", String.format("%s%s", productDetails.getCurrencySymbol(), strDouble));
            } else {
                template = template.replace("{weekly_price_rounded}", String.format(Locale.ENGLISH, "%s %d", productDetails.getCurrencySymbol(), (int) weeklyPrice));
            }
        }

        if (template.contains("{monthly_price}")) {
            double monthlyPrice = monthlyAmount(productDetails);
            if (monthlyPrice < 100) {
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(monthlyPrice);
                // Below 100, the same two-decimal cut applies. At 100 or more, the symbol is
                // joined to the whole amount with no space.
                template = template.replace("{monthly_price}", productDetails.getCurrencySymbol().concat(strDouble));
            } else {
                template = template.replace("{monthly_price}", productDetails.getCurrencySymbol().concat(String.valueOf((int) monthlyPrice)));
            }

        }
        // -1 means there is no session count, and the token then stays in the text. Example:
        // 10,000,000 micros over 4 sessions gives 2,500,000 micros, which is 2 whole units.
        if (template.contains("{per_session}") && session != -1) {
            int perSession = (int) (productDetails.getPriceAmountMicros() / session / 1000000);
            template = template.replace("{per_session}", productDetails.getCurrencySymbol().concat(String.valueOf(perSession)));
        }

        if (template.contains("{weekly_base_price}") && productDetails.getDiscountPercent() > 0) {
            // Rebuilds the undiscounted price from the discounted one: 7,000,000 micros at 30%
            // gives 7,000,000 / 70 × 100 = 10,000,000, which is 10. Every occurrence is replaced,
            // so the base-price block below fills {weekly_base_price} only when this block did not
            // run.
            double weeklyPrice = (productDetails.getPriceAmountMicros() / (100 - productDetails.getDiscountPercent()) * 100L) / 1000000;
            if (weeklyPrice < 100) {
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(weeklyPrice);
                template = template.replace("{weekly_base_price}", String.format("%s%s", productDetails.getCurrencySymbol(), strDouble));
            } else {
                template = template.replace("{weekly_base_price}", String.format(Locale.ENGLISH, "%s %d", productDetails.getCurrencySymbol(), (int) weeklyPrice));
            }
        }

        if (template.contains("{base_price}")&&!TextUtils.isEmpty(productDetails.getBasePrice())) {
            // Truncated to whole units and formatted with the default locale, unlike the
            // ENGLISH-locale branches.
            long basePrice = productDetails.getBasePriceMicros() / 1000000;
            template = template.replace("{base_price}", String.format("%s %d", productDetails.getCurrencySymbol(), basePrice));
        }

        if (template.contains("{weekly_base_price}")&&!TextUtils.isEmpty(productDetails.getBasePrice())) {
            // Runs when the discount percent is not positive but a base price is set. The weekly
            // figure comes from the base micros and the base week divisor.
            double weeklyPrice = (double) (productDetails.getBasePriceMicros()) / (double) (productDetails.getBaseWeekDivisor()) / 1E6;
            if (weeklyPrice < 100) {
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(weeklyPrice);
                template = template.replace("{weekly_base_price}", String.format("%s%s", productDetails.getCurrencySymbol(), strDouble));
            } else {
                template = template.replace("{weekly_base_price}", String.format(Locale.ENGLISH, "%s %d", productDetails.getCurrencySymbol(), (int) weeklyPrice));
            }
        }

        if (template.contains("{weekly_base_price_rounded}")&&!TextUtils.isEmpty(productDetails.getBasePrice())) {
            double weeklyPrice = (double) (productDetails.getBasePriceMicros()) / (double) (productDetails.getBaseRoundedWeekDivisor()) / 1E6;
            if (weeklyPrice < 100) {
                DecimalFormat df = new DecimalFormat("##.##");
                df.setRoundingMode(RoundingMode.DOWN);
                String strDouble = df.format(weeklyPrice);
                template = template.replace("{weekly_base_price_rounded}", String.format("%s%s", productDetails.getCurrencySymbol(), strDouble));
            } else {
                template = template.replace("{weekly_base_price_rounded}", String.format(Locale.ENGLISH, "%s %d", productDetails.getCurrencySymbol(), (int) weeklyPrice));
            }
        }

        if (template.contains("{monthly_base_price}")&&!TextUtils.isEmpty(productDetails.getBasePrice())) {
            // Always whole units with a space, with no two-decimal branch.
            double monthlyPrice = (double) (productDetails.getBasePriceMicros()) / (double) (productDetails.getBaseMonthDivisor()) / 1E6;

            template = template.replace("{monthly_base_price}", String.format("%s %d", productDetails.getCurrencySymbol(), (int) monthlyPrice));

        }

        // Tokens whose conditions failed, such as {base_price} without a base price, stay in the
        // output as written.
        template = template.replace("{price}", productDetails.getFormattedPrice());


        return template;
    }

}
