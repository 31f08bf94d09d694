package bot.wysa.research;

/**
 * Variable ids of the app's layouts, as the databinding compiler would generate them. The bindings
 * and their callers use the numbers directly, so each id keeps the value the code passes.
 */
public class BR {
  public static final int _all = 0;
  public static final int listener = 1;
  public static final int count = 2;
  public static final int banner = 3;
  public static final int model = 4;
  public static final int firstLabel = 5;
  public static final int text = 6;
  public static final int item = 7;
  public static final int slider = 8;
  public static final int consent = 9;
  public static final int screenContent = 10;
  public static final int countryCode = 11;
  public static final int firstText = 12;
  public static final int countryCodeItem = 13;
  public static final int planItem = 14;
  public static final int days = 16;
  public static final int planDetails = 18;
  public static final int dialog = 19;
  public static final int contact = 21;
  public static final int hasPrimary = 22;
  public static final int inAppModel = 23;
  public static final int titleText = 25;
  public static final int selected = 26;
  public static final int expanded = 27;
  public static final int fragment = 29;
  public static final int imageUrl = 31;
  public static final int highlighted = 33;
  public static final int collapsed = 34;
  public static final int stepIndex = 38;
  public static final int adapterModel = 39;
  public static final int hasSecondary = 40;
  public static final int dismissModel = 41;
  public static final int buttonText = 43;
  public static final int isExpanded = 44;
  public static final int popupDialog = 45;
  public static final int onboardingScreen = 46;
  public static final int screen = 47;
  public static final int planInfo = 48;
  public static final int planDetail = 49;
  public static final int planReviews = 50;
  public static final int planBadge = 51;
  public static final int coachPack = 52;
  public static final int dataItem = 53;
  public static final int points = 54;
  public static final int popup = 55;
  public static final int position = 56;
  public static final int session = 57;
  public static final int reviews = 58;
  public static final int toolModel = 59;
  public static final int isSelected = 60;
  public static final int showFeedback = 61;
  public static final int content = 62;
  public static final int socialProof = 63;
  public static final int adapter = 64;
  public static final int isCollapsed = 65;
  public static final int steps = 66;
  public static final int title = 67;
  public static final int presenter = 68;
  public static final int description = 69;
  public static final int subtitle = 70;
  public static final int itemModel = 72;
  public static final int toolPack = 73;
  public static final int progress = 74;
  public static final int header = 76;
  public static final int view = 77;
  public static final int callbacks = 78;
  public static final int viewModel = 79;
  public static final int visible = 80;
}
