// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
package standin;

final class ReferralRoutes {
    private ReferralRoutes() {}

    static void register(Api api) {
    }
}
