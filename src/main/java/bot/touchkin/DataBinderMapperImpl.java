/*
 * Turns a layout id and its inflated root view into the matching ViewDataBinding subclass, for
 * each of the 168 layouts registered in the static lookup. getDataBinder converts the layout id
 * into a dense internal id through INTERNAL_LAYOUT_ID_LOOKUP, picks one of four factory methods by
 * internal-id range, and that method checks the root view's tag before constructing the binding; a
 * tag that does not match throws. getLayoutId works the other way, parsing a tag back into a
 * layout id by reflection on R.layout and keeping it only if the lookup knows it.
 * convertBrIdToString scans BR's public fields for a name. The lookup is filled once in the static
 * initializer and only read after that, and collectDependencies hands back one further library
 * mapper.
 */
package bot.touchkin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AddTodoBinding;
import app.databinding.AudioPlayerBinding;
import app.databinding.AudioSeekBinding;
import app.databinding.BookSessionDaysBinding;
import app.databinding.BottomSheetBinding;
import app.databinding.ButtonItemBinding;
import app.databinding.CalendarBindingImpl;
import app.databinding.CardButtonBinding;
import app.databinding.CardItemBinding;
import app.databinding.CardItemBindingImpl;
import app.databinding.CardsItemBinding;
import app.databinding.ChatHeaderBinding;
import app.databinding.ChipCloudBinding2;
import app.databinding.ChipCloudFeedBinding;
import app.databinding.CoachCardBinding2;
import app.databinding.CoachCardBindingImpl;
import app.databinding.CoachWcBinding;
import app.databinding.ConsentBannerBinding2;
import app.databinding.CountryCodeBinding;
import app.databinding.DropDownBinding;
import app.databinding.EmergencyContactBinding3;
import app.databinding.ExpandableCardBinding;
import app.databinding.FilesListBinding;
import app.databinding.InAppBindingImpl;
import app.databinding.NavHostBinding;
import app.databinding.NotificationDialogBinding;
import app.databinding.OnboardingBinding;
import app.databinding.OnboardingEntryBinding;
import app.databinding.OnboardingReferralBinding;
import app.databinding.OnboardingScreenBinding3;
import app.databinding.OnboardingScreenBinding4;
import app.databinding.OnboardingScreenBindingImpl;
import app.databinding.PackSelectionBinding;
import app.databinding.PickerBinding;
import app.databinding.PlanDismissBinding;
import app.databinding.PlanInfoBinding;
import app.databinding.QuesAnsSliderBindingImpl;
import app.databinding.ReferralBinding;
import app.databinding.ReferralCelebrationBinding;
import app.databinding.ScrollTextBinding;
import app.databinding.SearchBarBinding3;
import app.databinding.SessionCalendarBinding;
import app.databinding.ShareDialogBindingImpl;
import app.databinding.ShareScreenBinding;
import app.databinding.SimpleTextBinding2;
import app.databinding.SleepAssessBinding;
import app.databinding.ToolDetailBinding;
import app.databinding.ToolFragmentBinding;

import databinding.ActivityCheckListBindingImpl;
import databinding.ActivityCoachConsentBindingImpl;
import databinding.ActivityConcernBindingImpl;
import databinding.ActivityContextBindingImpl;
import databinding.ActivityConversionAssessmentBindingImpl;
import databinding.ActivityConversionPlansBindingImpl;
import databinding.ActivityCouncilSearchBindingImpl;
import databinding.ActivityDynamicOnbBindingImpl;
import databinding.ActivityFullscreenDetailsBindingImpl;
import databinding.ActivityGpScreenBindingImpl;
import databinding.ActivityPickerBindingImpl;
import databinding.ActivityScratchCardBindingImpl;
import databinding.ActivitySetReminderBindingImpl;
import databinding.ActivitySheildBindingV21Impl;
import databinding.ActivityStarredMessageBindingImpl;
import databinding.ActivityToolBuilderBindingImpl;
import databinding.ActivityToolPremiumBindingImpl;
import databinding.ActivityWelcomeBindingImpl;
import databinding.BookSessionTextviewBindingImpl;
import databinding.ButtonBindingImpl;
import databinding.CategoryItemBindingImpl;
import databinding.ChatToolsStartedItemBindingImpl;
import databinding.CheckBoxBindBindingImpl;
import databinding.ChecklistItemBindingImpl;
import databinding.ChipAdapterItemBindingImpl;
import databinding.ClinicalAssessmentBindingImpl;
import databinding.CoachCountdownCardBindingImpl;
import databinding.CoachLayerBindingImpl;
import databinding.DateStripBindingImpl;
import databinding.DocumentItemBindingImpl;
import databinding.EcOptEditTextBindingImpl;
import databinding.EditTextItemBindingImpl;
import databinding.EmergencyContactBindingImpl;
import databinding.FeedCoachLandCardBindingImpl;
import databinding.FeedCoachVideoBindingImpl;
import databinding.FeedItemVideoLayoutBindingImpl;
import databinding.FeedStressShieldBindingImpl;
import app.databinding.ToolPackListBinding;
import app.databinding.ToolbarListBinding;
import databinding.FeedUpcomingSessionBindingImpl;
import app.databinding.CardsItemBinding3;
import databinding.ForNowFragmentBindingImpl;
import databinding.ForNowItemBindingImpl;
import app.databinding.OnboardingFormBinding;
import databinding.FragmentJourneyBindingImpl;
import app.databinding.PhoneNumberEntryBinding;
import databinding.FragmentOtpValidationBindingImpl;
import app.databinding.OtpLoaderBinding;
import databinding.GenericCardItemBindingImpl;
import databinding.HeaderTextBindingImpl;
import app.databinding.HomeFragmentBinding;
import app.databinding.OnboardingCardBindingImpl;
import app.databinding.CoachCardBinding3;
import app.databinding.CategoryCardBinding;
import app.databinding.ReviewBinding;
import app.databinding.ScreenImageBinding;
import app.databinding.HtmlTextBinding;
import app.databinding.InformedConsentBinding2;
import databinding.ItemCoachImageBindingImpl;
import app.databinding.CardItemBinding2;
import databinding.ItemShieldBindingImpl;
import app.databinding.GratitudeCardBinding;
import databinding.JourneySessionItemBindingImpl;
import databinding.LanguageOptionBindingImpl;
import app.databinding.GenericPopupBinding2;
import databinding.LayoutKeypointsBindingImpl;
import databinding.LayoutKeypointsListBindingImpl;
import app.databinding.ContainerBinding2;
import databinding.ListSearchItemBindingImpl;
import app.databinding.LoadMoreBinding;
import app.databinding.CoachLayoutBinding;
import app.databinding.UserMessageItemBinding;
import app.databinding.ChatMessageBinding;
import databinding.MiniCardBindingImpl;
import databinding.NextStepsBindingImpl;
import databinding.OtherBindingImpl;
import app.databinding.PlanPaymentBinding;
import databinding.PlansItemBindingImpl;
import app.databinding.PaymentBindingImpl;
import app.databinding.PrivacyExpandableBinding;
import databinding.PrivacyOpenLayoutBindingImpl;
import databinding.PrivacyTermsAdapterItemBindingImpl;
import app.databinding.PolicyTermsBinding;
import app.databinding.PrivacyTermsBinding2;
import app.databinding.QuizScreenBinding;
import app.databinding.InAppMessageBinding;
import app.databinding.InAppRatingBindingImpl;
import databinding.RenameCardBindingImpl;
import databinding.ResizeableItemBindingImpl;
import app.databinding.SearchBarBinding2;
import app.databinding.PlanDetailsBinding4;
import app.databinding.AnimationBindingImpl;
import app.databinding.SocialProofBindingImpl;
import app.databinding.SosCardBinding;
import databinding.SosButtonAdapterItemBindingImpl;
import app.databinding.SosDialogBinding2;
import app.databinding.SosHeaderBinding2;
import app.databinding.CoachMessageItemBinding;
import databinding.StarMessagesDialogBindingImpl;
import app.databinding.StarsBindingImpl;
import app.databinding.StepItemBinding;
import databinding.SupportCardBindingImpl;
import app.databinding.ImageDescriptionBinding;
import app.databinding.GuidelineTextBinding;
import app.databinding.ContentTextBinding;
import app.databinding.SimpleTextBinding3;
import databinding.TherapyShieldItemBindingImpl;
import databinding.ToolBannerBindingImpl;
import app.databinding.PlanItemBinding;
import app.databinding.PlanItemBinding3;
import app.databinding.ToolPackCardBinding;
import databinding.ToolPremiumHeaderBindingImpl;
import app.databinding.ReviewPagerBindingImpl;
import app.databinding.ToolPackCardBinding2;
import databinding.UpcomingSessionBindingImpl;
import app.databinding.CardItemBinding5;
import app.databinding.VideoPlayerBinding;
import databinding.VideoCardBindingImpl;
import databinding.MultiPlanLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A DataBinderMapper whose routing rests on one numbering rule: the internal ids run from 1 to 168
 * with no gaps, and the group arithmetic in getDataBinder assumes blocks of 50 consecutive ids.
 * Adding a layout means a new constant, a new put in the static block and a new case in the
 * factory method whose range covers the new id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold and getDataBinder reads 0 as "not registered"; a layout given id 0 could never be bound.
   */
  private static final int LAYOUT_ACTIVITYASKNAME = 1;

  /**
   * Each constant is used twice: once as a value in the static block and once as a case label, so
   * the two uses must name the same constant for a layout to reach its binding class.
   */
  private static final int LAYOUT_ACTIVITYBUILDSPACE = 2;

  private static final int LAYOUT_ACTIVITYCELEBRATION = 3;

  private static final int LAYOUT_ACTIVITYCHECKLIST = 4;

  private static final int LAYOUT_ACTIVITYCHOSECOUNCIL = 5;

  private static final int LAYOUT_ACTIVITYCOACHCHAT = 6;

  private static final int LAYOUT_ACTIVITYCOACHCONSENT = 7;

  private static final int LAYOUT_ACTIVITYCOACHPACKS = 8;

  private static final int LAYOUT_ACTIVITYCOACHWELCOME = 9;

  private static final int LAYOUT_ACTIVITYCONCERN = 10;

  private static final int LAYOUT_ACTIVITYCONTEXT = 11;

  private static final int LAYOUT_ACTIVITYCONVERSIONASSESSMENT = 12;

  private static final int LAYOUT_ACTIVITYCONVERSIONPLANS = 13;

  private static final int LAYOUT_ACTIVITYCOUNCILSEARCH = 14;

  private static final int LAYOUT_ACTIVITYDETAILSFORM = 15;

  private static final int LAYOUT_ACTIVITYDYNAMICONB = 16;

  private static final int LAYOUT_ACTIVITYEXPLAINER = 17;

  private static final int LAYOUT_ACTIVITYFULLSCREENDETAILS = 18;

  private static final int LAYOUT_ACTIVITYGPSCREEN = 19;

  private static final int LAYOUT_ACTIVITYLANGUAGESELECTION = 20;

  private static final int LAYOUT_ACTIVITYMEDICINEREMINDER = 21;

  private static final int LAYOUT_ACTIVITYONBOARDING = 22;

  private static final int LAYOUT_ACTIVITYOTPBASE = 23;

  private static final int LAYOUT_ACTIVITYPICKER = 24;

  private static final int LAYOUT_ACTIVITYPREMIUMPLANS = 25;

  private static final int LAYOUT_ACTIVITYREFERRAL = 26;

  private static final int LAYOUT_ACTIVITYREFERRALNEW = 27;

  private static final int LAYOUT_ACTIVITYSCRATCHCARD = 28;

  private static final int LAYOUT_ACTIVITYSESSION = 29;

  private static final int LAYOUT_ACTIVITYSETREMINDER = 30;

  /**
   * Id 31 and id 32 below are separate entries keyed by two distinct R.layout fields,
   * activity_sheild and activity_shield; neither one aliases the other.
   */
  private static final int LAYOUT_ACTIVITYSHEILD = 31;

  private static final int LAYOUT_ACTIVITYSHIELD = 32;

  private static final int LAYOUT_ACTIVITYSTARREDMESSAGE = 33;

  private static final int LAYOUT_ACTIVITYTABMEDIA = 34;

  private static final int LAYOUT_ACTIVITYTHOUGHTBOX = 35;

  private static final int LAYOUT_ACTIVITYTOOLBUILDER = 36;

  private static final int LAYOUT_ACTIVITYTOOLPREMIUM = 37;

  private static final int LAYOUT_ACTIVITYTOOLSEARCH = 38;

  private static final int LAYOUT_ACTIVITYTOOLS = 39;

  private static final int LAYOUT_ACTIVITYUKCUSTOM = 40;

  /**
   * Id 41; like every id up to 50, (id - 1) / 50 gives 0, so it is handled in
   * createBindingsFirstGroup.
   */
  private static final int LAYOUT_ACTIVITYWELCOME = 41;

  private static final int LAYOUT_BOOKSESSIONITEM = 42;

  private static final int LAYOUT_BOOKSESSIONTEXTVIEW = 43;

  private static final int LAYOUT_BOTTOMSHEETDIALOG = 44;

  private static final int LAYOUT_BULLETPOINTS = 45;

  private static final int LAYOUT_BUTTON = 46;

  private static final int LAYOUT_BUTTONBINDER = 47;

  private static final int LAYOUT_CALENDARLAYOUT = 48;

  private static final int LAYOUT_CATEGORYITEM = 49;

  /**
   * Id 50 is the last id with (50 - 1) / 50 = 0, so it is the final case createBindingsFirstGroup
   * must hold; id 51 moves to the second group.
   */
  private static final int LAYOUT_CATEGORYTOOLPACK = 50;

  /**
   * Id 51 gives (51 - 1) / 50 = 1 and is the first case of createBindingsSecondGroup.
   */
  private static final int LAYOUT_CHATTOOLSSTARTEDITEM = 51;

  private static final int LAYOUT_CHECKBOXBIND = 52;

  private static final int LAYOUT_CHECKLISTEDITITEM = 53;

  private static final int LAYOUT_CHECKLISTITEM = 54;

  private static final int LAYOUT_CHIPADAPTERITEM = 55;

  private static final int LAYOUT_CLINICALASSESSMENT = 56;

  private static final int LAYOUT_CLINICALASSESSMENTITEM = 57;

  private static final int LAYOUT_COACHCONCERNSCREEN = 58;

  private static final int LAYOUT_COACHCOUNTDOWNCARD = 59;

  private static final int LAYOUT_COACHLANDCARD = 60;

  private static final int LAYOUT_COACHLANDSMALLCARD = 61;

  private static final int LAYOUT_COACHLAYER = 62;

  private static final int LAYOUT_COACHNOTIFICATIONCHECKDIALOG = 63;

  private static final int LAYOUT_COACHTOASTCARD = 64;

  private static final int LAYOUT_COLLAPSIBLECHECKLISTITEM = 65;

  private static final int LAYOUT_CONSENTBANNER = 66;

  private static final int LAYOUT_DATE = 67;

  private static final int LAYOUT_DATESTRIP = 68;

  private static final int LAYOUT_DEFAULTLARGECARD = 69;

  private static final int LAYOUT_DISMISSCARDLAYOUT = 70;

  private static final int LAYOUT_DOCUMENTITEM = 71;

  private static final int LAYOUT_DOCUMENTVIEW = 72;

  private static final int LAYOUT_ECDROPDOWN = 73;

  private static final int LAYOUT_ECEDITTEXT = 74;

  private static final int LAYOUT_ECOPTEDITTEXT = 75;

  private static final int LAYOUT_EDITTEXTITEM = 76;

  private static final int LAYOUT_EMERGENCYCONTACT = 77;

  private static final int LAYOUT_FEEDCHECKINCARD = 78;

  private static final int LAYOUT_FEEDCOACHCARD = 79;

  private static final int LAYOUT_FEEDCOACHLANDCARD = 80;

  private static final int LAYOUT_FEEDCOACHVIDEO = 81;

  private static final int LAYOUT_FEEDFORNOWITEM = 82;

  private static final int LAYOUT_FEEDITEMVIDEOLAYOUT = 83;

  private static final int LAYOUT_FEEDSTRESSSHIELD = 84;

  private static final int LAYOUT_FEEDTOOLPACK = 85;

  private static final int LAYOUT_FEEDTOOLSLIDER = 86;

  private static final int LAYOUT_FEEDUPCOMINGSESSION = 87;

  private static final int LAYOUT_FEEDWYSACARD = 88;

  private static final int LAYOUT_FORNOWFRAGMENT = 89;

  private static final int LAYOUT_FORNOWITEM = 90;

  private static final int LAYOUT_FRAGMENTCREDENTIALVERIFICATION = 91;

  private static final int LAYOUT_FRAGMENTJOURNEY = 92;

  private static final int LAYOUT_FRAGMENTMOBILENUMBER = 93;

  private static final int LAYOUT_FRAGMENTOTPVALIDATION = 94;

  private static final int LAYOUT_FRAGMENTOTPVERIFICATION = 95;

  private static final int LAYOUT_GENERICCARDITEM = 96;

  private static final int LAYOUT_HEADERTEXT = 97;

  private static final int LAYOUT_HOMEFRAGMENT = 98;

  private static final int LAYOUT_HOMEWYSAITEM = 99;

  /**
   * Id 100 gives (100 - 1) / 50 = 1, the last id routed to createBindingsSecondGroup.
   */
  private static final int LAYOUT_HOMEWYSAITEMZERO = 100;

  /**
   * Id 101 gives (101 - 1) / 50 = 2, the first id routed to createBindingsThirdGroup.
   */
  private static final int LAYOUT_IMAGECONTAINERLAYOUT = 101;

  private static final int LAYOUT_IMAGELAYOUT = 102;

  private static final int LAYOUT_IMAGETEXT = 103;

  private static final int LAYOUT_INFORMEDCONSENT = 104;

  private static final int LAYOUT_ITEMCOACHIMAGE = 105;

  private static final int LAYOUT_ITEMRIGHTIMAGE = 106;

  private static final int LAYOUT_ITEMSHIELD = 107;

  private static final int LAYOUT_JOURNEYLISTITEM = 108;

  private static final int LAYOUT_JOURNEYSESSIONITEM = 109;

  private static final int LAYOUT_LANGUAGEOPTION = 110;

  private static final int LAYOUT_LAYOUTFEEDBACKPOPUP = 111;

  private static final int LAYOUT_LAYOUTKEYPOINTS = 112;

  private static final int LAYOUT_LAYOUTKEYPOINTSLIST = 113;

  private static final int LAYOUT_LINEARLAYOUT = 114;

  private static final int LAYOUT_LISTSEARCHITEM = 115;

  private static final int LAYOUT_LOADMORE = 116;

  private static final int LAYOUT_MAINACTIVITYBOTTOM = 117;

  private static final int LAYOUT_ME = 118;

  private static final int LAYOUT_MESSAGEACTIONSMENU = 119;

  private static final int LAYOUT_MINICARD = 120;

  private static final int LAYOUT_NEXTSTEPS = 121;

  private static final int LAYOUT_OTHER = 122;

  private static final int LAYOUT_PAYMENTLAYOUT = 123;

  private static final int LAYOUT_PLANSITEM = 124;

  private static final int LAYOUT_PRICINGCTA = 125;

  private static final int LAYOUT_PRIVACYCLOSEDLAYOUT = 126;

  private static final int LAYOUT_PRIVACYOPENLAYOUT = 127;

  private static final int LAYOUT_PRIVACYTERMS = 128;

  private static final int LAYOUT_PRIVACYTERMSADAPTERITEM = 129;

  private static final int LAYOUT_PRIVACYTERMSDIALOG = 130;

  private static final int LAYOUT_QUIZLAYOUT = 131;

  private static final int LAYOUT_RATINGFEEDBACKDIALOG = 132;

  private static final int LAYOUT_RATINGFULLSCREENDIALOG = 133;

  private static final int LAYOUT_RENAMECARD = 134;

  private static final int LAYOUT_RESIZEABLEITEM = 135;

  private static final int LAYOUT_SEARCHBARLAYOUT = 136;

  private static final int LAYOUT_SINGLEPLANCONVERSIONLAYOUT = 137;

  private static final int LAYOUT_SLIDERITEM = 138;

  private static final int LAYOUT_SOCIALPROOF = 139;

  private static final int LAYOUT_SOSBOTTOMADAPTERITEM = 140;

  private static final int LAYOUT_SOSBUTTONADAPTERITEM = 141;

  private static final int LAYOUT_SOSDIALOGFRAGMENT = 142;

  private static final int LAYOUT_SOSTOPADAPTERITEM = 143;

  private static final int LAYOUT_STARMESSAGEITEM = 144;

  private static final int LAYOUT_STARMESSAGESDIALOG = 145;

  private static final int LAYOUT_STARS = 146;

  private static final int LAYOUT_STEPSLAYOUT = 147;

  private static final int LAYOUT_SUPPORTCARD = 148;

  private static final int LAYOUT_TEXTIMAGE = 149;

  /**
   * Id 150 gives (150 - 1) / 50 = 2, the last id routed to createBindingsThirdGroup.
   */
  private static final int LAYOUT_TEXTLAYOUT = 150;

  /**
   * Id 151 gives (151 - 1) / 50 = 3, the first id routed to createBindingsFourthGroup.
   */
  private static final int LAYOUT_TEXTVIEWBIND = 151;

  private static final int LAYOUT_TEXTVIEWSIMPLE = 152;

  private static final int LAYOUT_THERAPYSHIELDITEM = 153;

  private static final int LAYOUT_TOOLBANNER = 154;

  private static final int LAYOUT_TOOLDESCRIPTIONBOTTOMSHEET = 155;

  private static final int LAYOUT_TOOLITEM = 156;

  private static final int LAYOUT_TOOLPACKITEM = 157;

  private static final int LAYOUT_TOOLPREMIUMHEADER = 158;

  private static final int LAYOUT_TOOLPREMIUMPAGER = 159;

  private static final int LAYOUT_TOOLSITEMSFIXED = 160;

  private static final int LAYOUT_UPCOMINGSESSION = 161;

  private static final int LAYOUT_UPGRADEPLANCARD = 162;

  /**
   * The spelling VIDEOACTIVITIY matches R.layout.video_activitiy and the tag literal built from
   * it; all three must change together if the layout is renamed.
   */
  private static final int LAYOUT_VIDEOACTIVITIY = 163;

  private static final int LAYOUT_VIDEOCARD = 164;

  /**
   * Maps each R.layout value to its internal id. The initial capacity of 168 equals the number of
   * put calls in the static block, so the array is not resized while it is filled. It is declared
   * above the static block, which Java's textual initialization order needs so the array exists
   * when the puts run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(168);

  /**
   * Ids 165 to 168 are declared after the lookup field, but they are compile-time constants and
   * are inlined, so the static block sees their values whatever the declaration order. (165 - 1) /
   * 50 = 3 places them in the fourth group.
   */
  private static final int LAYOUT_MULTIPLANLAYOUT = 165;

  private static final int LAYOUT_ITEMBUTTON = 166;

  private static final int LAYOUT_ITEMBUTTONBOARDER = 167;

  /**
   * Id 168 is the highest. (168 - 1) / 50 = 3, so the fourth group can take ids up to 200; id 201
   * would give group 4, which the switch in getDataBinder does not cover, and that method would
   * return null.
   */
  private static final int LAYOUT_INAPPDIALOGFRAGMENT = 168;

  static {
    // Keys are the R.layout values and values are internal ids. Put replaces any earlier value
    // stored for the same key, so each layout holds exactly one internal id, namely the last one
    // put for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_ask_name, LAYOUT_ACTIVITYASKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_build_space, LAYOUT_ACTIVITYBUILDSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_celebration, LAYOUT_ACTIVITYCELEBRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_check_list, LAYOUT_ACTIVITYCHECKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_chose_council, LAYOUT_ACTIVITYCHOSECOUNCIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_coach_chat, LAYOUT_ACTIVITYCOACHCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_coach_consent, LAYOUT_ACTIVITYCOACHCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_coach_packs, LAYOUT_ACTIVITYCOACHPACKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_coach_welcome, LAYOUT_ACTIVITYCOACHWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_concern, LAYOUT_ACTIVITYCONCERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_context, LAYOUT_ACTIVITYCONTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_conversion_assessment, LAYOUT_ACTIVITYCONVERSIONASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_conversion_plans, LAYOUT_ACTIVITYCONVERSIONPLANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_council_search, LAYOUT_ACTIVITYCOUNCILSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_details_form, LAYOUT_ACTIVITYDETAILSFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_dynamic_onb, LAYOUT_ACTIVITYDYNAMICONB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_explainer, LAYOUT_ACTIVITYEXPLAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_fullscreen_details, LAYOUT_ACTIVITYFULLSCREENDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_gp_screen, LAYOUT_ACTIVITYGPSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_language_selection, LAYOUT_ACTIVITYLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_medicine_reminder, LAYOUT_ACTIVITYMEDICINEREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_otp_base, LAYOUT_ACTIVITYOTPBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_picker, LAYOUT_ACTIVITYPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_premium_plans, LAYOUT_ACTIVITYPREMIUMPLANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_referral, LAYOUT_ACTIVITYREFERRAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_referral_new, LAYOUT_ACTIVITYREFERRALNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_scratch_card, LAYOUT_ACTIVITYSCRATCHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_session, LAYOUT_ACTIVITYSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_set_reminder, LAYOUT_ACTIVITYSETREMINDER);
    // Both spellings are registered here and below, each with its own internal id, so each layout
    // is looked up on its own.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_sheild, LAYOUT_ACTIVITYSHEILD);
    // Reaches id 32, which accepts only a layout/ tag; id 31 above accepts only a layout-v21/ tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_shield, LAYOUT_ACTIVITYSHIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_starred_message, LAYOUT_ACTIVITYSTARREDMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_tab_media, LAYOUT_ACTIVITYTABMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_thought_box, LAYOUT_ACTIVITYTHOUGHTBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_tool_builder, LAYOUT_ACTIVITYTOOLBUILDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_tool_premium, LAYOUT_ACTIVITYTOOLPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_tool_search, LAYOUT_ACTIVITYTOOLSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_tools, LAYOUT_ACTIVITYTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_uk_custom, LAYOUT_ACTIVITYUKCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.book_session_item, LAYOUT_BOOKSESSIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.book_session_textview, LAYOUT_BOOKSESSIONTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.bottom_sheet_dialog, LAYOUT_BOTTOMSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.bullet_points, LAYOUT_BULLETPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.button, LAYOUT_BUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.button_binder, LAYOUT_BUTTONBINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.calendar_layout, LAYOUT_CALENDARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.category_item, LAYOUT_CATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.category_toolpack, LAYOUT_CATEGORYTOOLPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.chat_tools_started_item, LAYOUT_CHATTOOLSSTARTEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.check_box_bind, LAYOUT_CHECKBOXBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.checklist_edit_item, LAYOUT_CHECKLISTEDITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.checklist_item, LAYOUT_CHECKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.chip_adapter_item, LAYOUT_CHIPADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.clinical_assessment, LAYOUT_CLINICALASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.clinical_assessment_item, LAYOUT_CLINICALASSESSMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_concern_screen, LAYOUT_COACHCONCERNSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_countdown_card, LAYOUT_COACHCOUNTDOWNCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_land_card, LAYOUT_COACHLANDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_land_small_card, LAYOUT_COACHLANDSMALLCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_layer, LAYOUT_COACHLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_notification_check_dialog, LAYOUT_COACHNOTIFICATIONCHECKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.coach_toast_card, LAYOUT_COACHTOASTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.collapsible_checklist_item, LAYOUT_COLLAPSIBLECHECKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.consent_banner, LAYOUT_CONSENTBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.date, LAYOUT_DATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.date_strip, LAYOUT_DATESTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.default_large_card, LAYOUT_DEFAULTLARGECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.dismiss_card_layout, LAYOUT_DISMISSCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.document_item, LAYOUT_DOCUMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.document_view, LAYOUT_DOCUMENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.ec_drop_down, LAYOUT_ECDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.ec_edit_text, LAYOUT_ECEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.ec_opt_edit_text, LAYOUT_ECOPTEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.edit_text_item, LAYOUT_EDITTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.emergency_contact, LAYOUT_EMERGENCYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_check_in_card, LAYOUT_FEEDCHECKINCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_coach_card, LAYOUT_FEEDCOACHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_coach_land_card, LAYOUT_FEEDCOACHLANDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_coach_video, LAYOUT_FEEDCOACHVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_for_now_item, LAYOUT_FEEDFORNOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_item_video_layout, LAYOUT_FEEDITEMVIDEOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_stress_shield, LAYOUT_FEEDSTRESSSHIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_tool_pack, LAYOUT_FEEDTOOLPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_tool_slider, LAYOUT_FEEDTOOLSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_upcoming_session, LAYOUT_FEEDUPCOMINGSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.feed_wysa_card, LAYOUT_FEEDWYSACARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.for_now_fragment, LAYOUT_FORNOWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.for_now_item, LAYOUT_FORNOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.fragment_credential_verification, LAYOUT_FRAGMENTCREDENTIALVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.fragment_journey, LAYOUT_FRAGMENTJOURNEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.fragment_mobile_number, LAYOUT_FRAGMENTMOBILENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.fragment_otp_validation, LAYOUT_FRAGMENTOTPVALIDATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.fragment_otp_verification, LAYOUT_FRAGMENTOTPVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.generic_card_item, LAYOUT_GENERICCARDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.header_text, LAYOUT_HEADERTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
    // Internal id 99 is one of the entries whose factory case accepts two tag qualifiers and
    // returns a different class for each.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.home_wysa_item, LAYOUT_HOMEWYSAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.home_wysa_item_zero, LAYOUT_HOMEWYSAITEMZERO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.image_container_layout, LAYOUT_IMAGECONTAINERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.image_layout, LAYOUT_IMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.image_text, LAYOUT_IMAGETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.informed_consent, LAYOUT_INFORMEDCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.item_coach_image, LAYOUT_ITEMCOACHIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.item_right_image, LAYOUT_ITEMRIGHTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.item_shield, LAYOUT_ITEMSHIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.journey_list_item, LAYOUT_JOURNEYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.journey_session_item, LAYOUT_JOURNEYSESSIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.language_option, LAYOUT_LANGUAGEOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.layout_feedback_popup, LAYOUT_LAYOUTFEEDBACKPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.layout_keypoints, LAYOUT_LAYOUTKEYPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.layout_keypoints_list, LAYOUT_LAYOUTKEYPOINTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.linear_layout, LAYOUT_LINEARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.list_search_item, LAYOUT_LISTSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.load_more, LAYOUT_LOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.main_activity_bottom, LAYOUT_MAINACTIVITYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.me, LAYOUT_ME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.message_actions_menu, LAYOUT_MESSAGEACTIONSMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.mini_card, LAYOUT_MINICARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.next_steps, LAYOUT_NEXTSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.other, LAYOUT_OTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.payment_layout, LAYOUT_PAYMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.plans_item, LAYOUT_PLANSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.pricing_cta, LAYOUT_PRICINGCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.privacy_closed_layout, LAYOUT_PRIVACYCLOSEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.privacy_open_layout, LAYOUT_PRIVACYOPENLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.privacy_terms, LAYOUT_PRIVACYTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.privacy_terms_adapter_item, LAYOUT_PRIVACYTERMSADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.privacy_terms_dialog, LAYOUT_PRIVACYTERMSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.quiz_layout, LAYOUT_QUIZLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.rating_feedback_dialog, LAYOUT_RATINGFEEDBACKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.rating_fullscreen_dialog, LAYOUT_RATINGFULLSCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.rename_card, LAYOUT_RENAMECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.resizeable_item, LAYOUT_RESIZEABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.search_bar_layout, LAYOUT_SEARCHBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.single_plan_conversion_layout, LAYOUT_SINGLEPLANCONVERSIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.slider_item, LAYOUT_SLIDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.social_proof, LAYOUT_SOCIALPROOF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.sos_bottom_adapter_item, LAYOUT_SOSBOTTOMADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.sos_button_adapter_item, LAYOUT_SOSBUTTONADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.sos_dialog_fragment, LAYOUT_SOSDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.sos_top_adapter_item, LAYOUT_SOSTOPADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.star_message_item, LAYOUT_STARMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.star_messages_dialog, LAYOUT_STARMESSAGESDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.stars, LAYOUT_STARS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.steps_layout, LAYOUT_STEPSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.support_card, LAYOUT_SUPPORTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.text_image, LAYOUT_TEXTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.text_layout, LAYOUT_TEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.text_view_bind, LAYOUT_TEXTVIEWBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.textview_simple, LAYOUT_TEXTVIEWSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.therapy_shield_item, LAYOUT_THERAPYSHIELDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_banner, LAYOUT_TOOLBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_description_bottom_sheet, LAYOUT_TOOLDESCRIPTIONBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_item, LAYOUT_TOOLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_pack_item, LAYOUT_TOOLPACKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_premium_header, LAYOUT_TOOLPREMIUMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tool_premium_pager, LAYOUT_TOOLPREMIUMPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.tools_items_fixed, LAYOUT_TOOLSITEMSFIXED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.upcoming_session, LAYOUT_UPCOMINGSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.upgrade_plan_card, LAYOUT_UPGRADEPLANCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.video_activitiy, LAYOUT_VIDEOACTIVITIY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.video_card, LAYOUT_VIDEOCARD);
    // The last four puts register ids 165 to 168, all of which createBindingsFourthGroup handles.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.multi_plan_layout, LAYOUT_MULTIPLANLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.item_button, LAYOUT_ITEMBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.item_button_boarder, LAYOUT_ITEMBUTTONBOARDER);
    // With this put the lookup holds 168 entries, matching its initial capacity.
    INTERNAL_LAYOUT_ID_LOOKUP.put(bot.wysa.research.R.layout.in_app_dialog_fragment, LAYOUT_INAPPDIALOGFRAGMENT);
  }

  /**
   * Handles internal ids 1 to 50. Each case compares the tag with "literal".equals(tag), so a tag
   * that is not a String, or one with a different qualifier or suffix, fails the test and reaches
   * the throw rather than returning null.
   */
  private final ViewDataBinding createBindingsFirstGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Each case block either returns a new binding or throws, so control leaves the switch only
    // for an id that has no case here.
    switch(internalId) {
      // Id 1, the lowest value; the static block pairs it with R.layout.activity_ask_name.
      case  LAYOUT_ACTIVITYASKNAME: {
        // Each tag literal is "layout/" plus the layout name plus "_0", the same shape getLayoutId
        // takes apart, so renaming a layout means changing the put, this literal and the message
        // together.
        if ("layout/activity_ask_name_0".equals(tag)) {
          return new OnboardingEntryBinding(component, view);
        }
        // The thrown message includes the received tag; for a root tagged
        // "layout/activity_ask_name_1" that exact string appears after "Received: ".
        throw new IllegalArgumentException("The tag for activity_ask_name is invalid. Received: " + tag);
      }
      // Id 2. Only the exact string with the layout/ qualifier passes; a layout-v21/ tag for the
      // same name falls through to the throw.
      case  LAYOUT_ACTIVITYBUILDSPACE: {
        if ("layout/activity_build_space_0".equals(tag)) {
          return new BottomSheetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_build_space is invalid. Received: " + tag);
      }
      // Id 3, keyed by R.layout.activity_celebration in the static block.
      case  LAYOUT_ACTIVITYCELEBRATION: {
        if ("layout/activity_celebration_0".equals(tag)) {
          return new ReferralCelebrationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_celebration is invalid. Received: " + tag);
      }
      // Id 4; the class constructed here comes from the databinding package, while others come
      // from app.databinding, and both kinds return as ViewDataBinding.
      case  LAYOUT_ACTIVITYCHECKLIST: {
        if ("layout/activity_check_list_0".equals(tag)) {
          return new ActivityCheckListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_check_list is invalid. Received: " + tag);
      }
      // Id 5. The class name and the layout name differ; the tag decides the layout, not the class
      // name.
      case  LAYOUT_ACTIVITYCHOSECOUNCIL: {
        if ("layout/activity_chose_council_0".equals(tag)) {
          return new OnboardingScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chose_council is invalid. Received: " + tag);
      }
      // Id 6, keyed by R.layout.activity_coach_chat.
      case  LAYOUT_ACTIVITYCOACHCHAT: {
        if ("layout/activity_coach_chat_0".equals(tag)) {
          return new ChatHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coach_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOACHCONSENT: {
        if ("layout/activity_coach_consent_0".equals(tag)) {
          return new ActivityCoachConsentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coach_consent is invalid. Received: " + tag);
      }
      // Id 8; one tag, one class, and any other tag throws.
      case  LAYOUT_ACTIVITYCOACHPACKS: {
        if ("layout/activity_coach_packs_0".equals(tag)) {
          return new PackSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coach_packs is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOACHWELCOME: {
        if ("layout/activity_coach_welcome_0".equals(tag)) {
          return new CoachWcBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coach_welcome is invalid. Received: " + tag);
      }
      // Id 10, keyed by R.layout.activity_concern.
      case  LAYOUT_ACTIVITYCONCERN: {
        if ("layout/activity_concern_0".equals(tag)) {
          return new ActivityConcernBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_concern is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTEXT: {
        if ("layout/activity_context_0".equals(tag)) {
          return new ActivityContextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_context is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONVERSIONASSESSMENT: {
        if ("layout/activity_conversion_assessment_0".equals(tag)) {
          return new ActivityConversionAssessmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_conversion_assessment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONVERSIONPLANS: {
        if ("layout/activity_conversion_plans_0".equals(tag)) {
          return new ActivityConversionPlansBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_conversion_plans is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOUNCILSEARCH: {
        if ("layout/activity_council_search_0".equals(tag)) {
          return new ActivityCouncilSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_council_search is invalid. Received: " + tag);
      }
      // Id 15, keyed by R.layout.activity_details_form.
      case  LAYOUT_ACTIVITYDETAILSFORM: {
        if ("layout/activity_details_form_0".equals(tag)) {
          return new EmergencyContactBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_details_form is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDYNAMICONB: {
        if ("layout/activity_dynamic_onb_0".equals(tag)) {
          return new ActivityDynamicOnbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dynamic_onb is invalid. Received: " + tag);
      }
      // Id 17; the binding class shares a base name with ids 22 and 21 below but differs by
      // suffix, so each layout keeps its own class.
      case  LAYOUT_ACTIVITYEXPLAINER: {
        if ("layout/activity_explainer_0".equals(tag)) {
          return new OnboardingScreenBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_explainer is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFULLSCREENDETAILS: {
        if ("layout/activity_fullscreen_details_0".equals(tag)) {
          return new ActivityFullscreenDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fullscreen_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGPSCREEN: {
        if ("layout/activity_gp_screen_0".equals(tag)) {
          return new ActivityGpScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_gp_screen is invalid. Received: " + tag);
      }
      // Id 20, keyed by R.layout.activity_language_selection.
      case  LAYOUT_ACTIVITYLANGUAGESELECTION: {
        if ("layout/activity_language_selection_0".equals(tag)) {
          return new PickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_language_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEDICINEREMINDER: {
        if ("layout/activity_medicine_reminder_0".equals(tag)) {
          return new OnboardingScreenBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_medicine_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDING: {
        if ("layout/activity_on_boarding_0".equals(tag)) {
          return new OnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
      }
      // Id 23, keyed by R.layout.activity_otp_base.
      case  LAYOUT_ACTIVITYOTPBASE: {
        if ("layout/activity_otp_base_0".equals(tag)) {
          return new NavHostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_otp_base is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPICKER: {
        if ("layout/activity_picker_0".equals(tag)) {
          return new ActivityPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREMIUMPLANS: {
        if ("layout/activity_premium_plans_0".equals(tag)) {
          return new PlanInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_premium_plans is invalid. Received: " + tag);
      }
      // Id 26 accepts two tags that differ only in qualifier folder, and both yield the same
      // class. A tag can equal at most one literal, so the order of the two checks does not change
      // the result.
      case  LAYOUT_ACTIVITYREFERRAL: {
        if ("layout/activity_referral_0".equals(tag)) {
          return new ReferralBinding(component, view);
        }
        // No v21 variant of activity_referral is built here; such a view would carry the same
        // views, so it gets the plain class.
        if ("layout-v21/activity_referral_0".equals(tag)) {
          return new ReferralBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_referral is invalid. Received: " + tag);
      }
      // Id 27, distinct from id 26 though the layout names share a prefix; a tag
      // "layout/activity_referral_new_0" never matches the checks for id 26 because the literals
      // are compared whole.
      case  LAYOUT_ACTIVITYREFERRALNEW: {
        if ("layout/activity_referral_new_0".equals(tag)) {
          return new OnboardingReferralBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_referral_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCRATCHCARD: {
        if ("layout/activity_scratch_card_0".equals(tag)) {
          return new ActivityScratchCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_scratch_card is invalid. Received: " + tag);
      }
      // Id 29, keyed by R.layout.activity_session.
      case  LAYOUT_ACTIVITYSESSION: {
        if ("layout/activity_session_0".equals(tag)) {
          return new SessionCalendarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_session is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETREMINDER: {
        if ("layout/activity_set_reminder_0".equals(tag)) {
          return new ActivitySetReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_reminder is invalid. Received: " + tag);
      }
      // Id 31 accepts only the layout-v21/ tag; a root tagged "layout/activity_sheild_0" reaches
      // the throw below.
      case  LAYOUT_ACTIVITYSHEILD: {
        if ("layout-v21/activity_sheild_0".equals(tag)) {
          return new ActivitySheildBindingV21Impl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sheild is invalid. Received: " + tag);
      }
      // Id 32, keyed by R.layout.activity_shield with the conventional spelling.
      case  LAYOUT_ACTIVITYSHIELD: {
        if ("layout/activity_shield_0".equals(tag)) {
          return new ShareScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_shield is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTARREDMESSAGE: {
        if ("layout/activity_starred_message_0".equals(tag)) {
          return new ActivityStarredMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_starred_message is invalid. Received: " + tag);
      }
      // Id 34 chooses the class by qualifier: the layout/ tag gives one binding class and the
      // layout-v21/ tag another, so a caller holding the result for this layout id cannot assume a
      // single concrete type.
      case  LAYOUT_ACTIVITYTABMEDIA: {
        if ("layout/activity_tab_media_0".equals(tag)) {
          return new AudioPlayerBinding(component, view);
        }
        // Reached only when the plain layout/ tag did not match; this is the second qualifier for
        // the same layout.
        if ("layout-v21/activity_tab_media_0".equals(tag)) {
          return new AudioSeekBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tab_media is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTHOUGHTBOX: {
        if ("layout/activity_thought_box_0".equals(tag)) {
          return new ShareDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_thought_box is invalid. Received: " + tag);
      }
      // Id 36, keyed by R.layout.activity_tool_builder.
      case  LAYOUT_ACTIVITYTOOLBUILDER: {
        if ("layout/activity_tool_builder_0".equals(tag)) {
          return new ActivityToolBuilderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tool_builder is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOOLPREMIUM: {
        if ("layout/activity_tool_premium_0".equals(tag)) {
          return new ActivityToolPremiumBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tool_premium is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOOLSEARCH: {
        if ("layout/activity_tool_search_0".equals(tag)) {
          return new SearchBarBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tool_search is invalid. Received: " + tag);
      }
      // Id 39, keyed by R.layout.activity_tools; id 38 above is a separate layout.
      case  LAYOUT_ACTIVITYTOOLS: {
        if ("layout/activity_tools_0".equals(tag)) {
          return new ToolDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tools is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUKCUSTOM: {
        if ("layout/activity_uk_custom_0".equals(tag)) {
          return new ScrollTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_uk_custom is invalid. Received: " + tag);
      }
      // Id 41, keyed by R.layout.activity_welcome.
      case  LAYOUT_ACTIVITYWELCOME: {
        if ("layout/activity_welcome_0".equals(tag)) {
          return new ActivityWelcomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
      }
      // Id 42, keyed by R.layout.book_session_item; id 43 just below is book_session_textview.
      case  LAYOUT_BOOKSESSIONITEM: {
        if ("layout/book_session_item_0".equals(tag)) {
          return new ChipCloudBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for book_session_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKSESSIONTEXTVIEW: {
        if ("layout/book_session_textview_0".equals(tag)) {
          return new BookSessionTextviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_session_textview is invalid. Received: " + tag);
      }
      // Id 44, keyed by R.layout.bottom_sheet_dialog.
      case  LAYOUT_BOTTOMSHEETDIALOG: {
        if ("layout/bottom_sheet_dialog_0".equals(tag)) {
          return new InAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_BULLETPOINTS: {
        if ("layout/bullet_points_0".equals(tag)) {
          return new SimpleTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for bullet_points is invalid. Received: " + tag);
      }
      // Id 46, keyed by R.layout.button; the tag "layout/button_0" must match whole, so
      // "layout/button_binder_0" goes only to id 47.
      case  LAYOUT_BUTTON: {
        if ("layout/button_0".equals(tag)) {
          return new ButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for button is invalid. Received: " + tag);
      }
      case  LAYOUT_BUTTONBINDER: {
        if ("layout/button_binder_0".equals(tag)) {
          return new ButtonItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for button_binder is invalid. Received: " + tag);
      }
      // Id 48, keyed by R.layout.calendar_layout.
      case  LAYOUT_CALENDARLAYOUT: {
        if ("layout/calendar_layout_0".equals(tag)) {
          return new CalendarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CATEGORYITEM: {
        if ("layout/category_item_0".equals(tag)) {
          return new CategoryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for category_item is invalid. Received: " + tag);
      }
      // Id 50 closes the first group; the next case in numeric order sits in
      // createBindingsSecondGroup.
      case  LAYOUT_CATEGORYTOOLPACK: {
        if ("layout/category_toolpack_0".equals(tag)) {
          return new ToolFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for category_toolpack is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 1 to 50, which getDataBinder never passes here because it
    // routes by the same range.
    return null;
  }

  /**
   * Handles internal ids 51 to 100, the ids for which (id - 1) / 50 equals 1; the tag checks and
   * the throw on mismatch follow the same pattern as the first group.
   */
  private final ViewDataBinding createBindingsSecondGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 51, keyed by R.layout.chat_tools_started_item.
      case  LAYOUT_CHATTOOLSSTARTEDITEM: {
        if ("layout/chat_tools_started_item_0".equals(tag)) {
          return new ChatToolsStartedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_tools_started_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHECKBOXBIND: {
        if ("layout/check_box_bind_0".equals(tag)) {
          return new CheckBoxBindBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for check_box_bind is invalid. Received: " + tag);
      }
      // Id 53, keyed by R.layout.checklist_edit_item; id 54 below is checklist_item, and the
      // whole-string comparison keeps the two apart.
      case  LAYOUT_CHECKLISTEDITITEM: {
        if ("layout/checklist_edit_item_0".equals(tag)) {
          return new AddTodoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for checklist_edit_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHECKLISTITEM: {
        if ("layout/checklist_item_0".equals(tag)) {
          return new ChecklistItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for checklist_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHIPADAPTERITEM: {
        if ("layout/chip_adapter_item_0".equals(tag)) {
          return new ChipAdapterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chip_adapter_item is invalid. Received: " + tag);
      }
      // Id 56, keyed by R.layout.clinical_assessment; id 57 is clinical_assessment_item.
      case  LAYOUT_CLINICALASSESSMENT: {
        if ("layout/clinical_assessment_0".equals(tag)) {
          return new ClinicalAssessmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for clinical_assessment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLINICALASSESSMENTITEM: {
        if ("layout/clinical_assessment_item_0".equals(tag)) {
          return new SleepAssessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for clinical_assessment_item is invalid. Received: " + tag);
      }
      // Id 58, keyed by R.layout.coach_concern_screen.
      case  LAYOUT_COACHCONCERNSCREEN: {
        if ("layout/coach_concern_screen_0".equals(tag)) {
          return new QuesAnsSliderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_concern_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_COACHCOUNTDOWNCARD: {
        if ("layout/coach_countdown_card_0".equals(tag)) {
          return new CoachCountdownCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_countdown_card is invalid. Received: " + tag);
      }
      // Id 60 and id 61 below come from two layouts whose names differ only by "_small", and each
      // has its own class.
      case  LAYOUT_COACHLANDCARD: {
        if ("layout/coach_land_card_0".equals(tag)) {
          return new CoachCardBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_land_card is invalid. Received: " + tag);
      }
      case  LAYOUT_COACHLANDSMALLCARD: {
        if ("layout/coach_land_small_card_0".equals(tag)) {
          return new CardItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_land_small_card is invalid. Received: " + tag);
      }
      case  LAYOUT_COACHLAYER: {
        if ("layout/coach_layer_0".equals(tag)) {
          return new CoachLayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_layer is invalid. Received: " + tag);
      }
      // Id 63, keyed by R.layout.coach_notification_check_dialog.
      case  LAYOUT_COACHNOTIFICATIONCHECKDIALOG: {
        if ("layout/coach_notification_check_dialog_0".equals(tag)) {
          return new NotificationDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_notification_check_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_COACHTOASTCARD: {
        if ("layout/coach_toast_card_0".equals(tag)) {
          return new CardButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for coach_toast_card is invalid. Received: " + tag);
      }
      case  LAYOUT_COLLAPSIBLECHECKLISTITEM: {
        if ("layout/collapsible_checklist_item_0".equals(tag)) {
          return new ExpandableCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for collapsible_checklist_item is invalid. Received: " + tag);
      }
      // Id 66, keyed by R.layout.consent_banner.
      case  LAYOUT_CONSENTBANNER: {
        if ("layout/consent_banner_0".equals(tag)) {
          return new ConsentBannerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for consent_banner is invalid. Received: " + tag);
      }
      // Id 67 has the short name date, so its only accepted tag is "layout/date_0";
      // "layout/date_strip_0" belongs to id 68.
      case  LAYOUT_DATE: {
        if ("layout/date_0".equals(tag)) {
          return new BookSessionDaysBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for date is invalid. Received: " + tag);
      }
      case  LAYOUT_DATESTRIP: {
        if ("layout/date_strip_0".equals(tag)) {
          return new DateStripBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for date_strip is invalid. Received: " + tag);
      }
      // Id 69, keyed by R.layout.default_large_card.
      case  LAYOUT_DEFAULTLARGECARD: {
        if ("layout/default_large_card_0".equals(tag)) {
          return new CoachCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for default_large_card is invalid. Received: " + tag);
      }
      case  LAYOUT_DISMISSCARDLAYOUT: {
        if ("layout/dismiss_card_layout_0".equals(tag)) {
          return new PlanDismissBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dismiss_card_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DOCUMENTITEM: {
        if ("layout/document_item_0".equals(tag)) {
          return new DocumentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for document_item is invalid. Received: " + tag);
      }
      // Id 72, keyed by R.layout.document_view; id 71 above is document_item.
      case  LAYOUT_DOCUMENTVIEW: {
        if ("layout/document_view_0".equals(tag)) {
          return new FilesListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for document_view is invalid. Received: " + tag);
      }
      // Ids 73 to 75 share the ec_ prefix and are told apart only by their full tag strings.
      case  LAYOUT_ECDROPDOWN: {
        if ("layout/ec_drop_down_0".equals(tag)) {
          return new DropDownBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for ec_drop_down is invalid. Received: " + tag);
      }
      case  LAYOUT_ECEDITTEXT: {
        if ("layout/ec_edit_text_0".equals(tag)) {
          return new CountryCodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for ec_edit_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ECOPTEDITTEXT: {
        if ("layout/ec_opt_edit_text_0".equals(tag)) {
          return new EcOptEditTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ec_opt_edit_text is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITTEXTITEM: {
        if ("layout/edit_text_item_0".equals(tag)) {
          return new EditTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_text_item is invalid. Received: " + tag);
      }
      // Id 77, keyed by R.layout.emergency_contact.
      case  LAYOUT_EMERGENCYCONTACT: {
        if ("layout/emergency_contact_0".equals(tag)) {
          return new EmergencyContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for emergency_contact is invalid. Received: " + tag);
      }
      // Id 78 is the first of the feed_ layouts, which run through id 88.
      case  LAYOUT_FEEDCHECKINCARD: {
        if ("layout/feed_check_in_card_0".equals(tag)) {
          return new CardItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_check_in_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDCOACHCARD: {
        if ("layout/feed_coach_card_0".equals(tag)) {
          return new CardsItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_coach_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDCOACHLANDCARD: {
        if ("layout/feed_coach_land_card_0".equals(tag)) {
          return new FeedCoachLandCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_coach_land_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDCOACHVIDEO: {
        if ("layout/feed_coach_video_0".equals(tag)) {
          return new FeedCoachVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_coach_video is invalid. Received: " + tag);
      }
      // Id 82, keyed by R.layout.feed_for_now_item; id 90 in this group is for_now_item, a
      // separate layout.
      case  LAYOUT_FEEDFORNOWITEM: {
        if ("layout/feed_for_now_item_0".equals(tag)) {
          return new ChipCloudFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_for_now_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMVIDEOLAYOUT: {
        if ("layout/feed_item_video_layout_0".equals(tag)) {
          return new FeedItemVideoLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_video_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDSTRESSSHIELD: {
        if ("layout/feed_stress_shield_0".equals(tag)) {
          return new FeedStressShieldBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_stress_shield is invalid. Received: " + tag);
      }
      // Id 85, keyed by R.layout.feed_tool_pack; id 86 below is feed_tool_slider.
      case  LAYOUT_FEEDTOOLPACK: {
        if ("layout/feed_tool_pack_0".equals(tag)) {
          return new ToolPackListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_tool_pack is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDTOOLSLIDER: {
        if ("layout/feed_tool_slider_0".equals(tag)) {
          return new ToolbarListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_tool_slider is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDUPCOMINGSESSION: {
        if ("layout/feed_upcoming_session_0".equals(tag)) {
          return new FeedUpcomingSessionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_upcoming_session is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDWYSACARD: {
        if ("layout/feed_wysa_card_0".equals(tag)) {
          return new CardsItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_wysa_card is invalid. Received: " + tag);
      }
      // Id 89, keyed by R.layout.for_now_fragment.
      case  LAYOUT_FORNOWFRAGMENT: {
        if ("layout/for_now_fragment_0".equals(tag)) {
          return new ForNowFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for for_now_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FORNOWITEM: {
        if ("layout/for_now_item_0".equals(tag)) {
          return new ForNowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for for_now_item is invalid. Received: " + tag);
      }
      // Id 91, keyed by R.layout.fragment_credential_verification.
      case  LAYOUT_FRAGMENTCREDENTIALVERIFICATION: {
        if ("layout/fragment_credential_verification_0".equals(tag)) {
          return new OnboardingFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_credential_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTJOURNEY: {
        if ("layout/fragment_journey_0".equals(tag)) {
          return new FragmentJourneyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_journey is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMOBILENUMBER: {
        if ("layout/fragment_mobile_number_0".equals(tag)) {
          return new PhoneNumberEntryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mobile_number is invalid. Received: " + tag);
      }
      // Id 94 and id 95 below are separate layouts, fragment_otp_validation and
      // fragment_otp_verification, each with its own tag.
      case  LAYOUT_FRAGMENTOTPVALIDATION: {
        if ("layout/fragment_otp_validation_0".equals(tag)) {
          return new FragmentOtpValidationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otp_validation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOTPVERIFICATION: {
        if ("layout/fragment_otp_verification_0".equals(tag)) {
          return new OtpLoaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otp_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_GENERICCARDITEM: {
        if ("layout/generic_card_item_0".equals(tag)) {
          return new GenericCardItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for generic_card_item is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERTEXT: {
        if ("layout/header_text_0".equals(tag)) {
          return new HeaderTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_text is invalid. Received: " + tag);
      }
      // Id 98, keyed by R.layout.home_fragment.
      case  LAYOUT_HOMEFRAGMENT: {
        if ("layout/home_fragment_0".equals(tag)) {
          return new HomeFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
      }
      // Id 99 accepts two qualifiers and returns a different class for each, like id 34; code
      // receiving this binding must not cast to one of the two.
      case  LAYOUT_HOMEWYSAITEM: {
        if ("layout/home_wysa_item_0".equals(tag)) {
          return new OnboardingCardBindingImpl(component, view);
        }
        // Tried only after the layout/ tag failed; any third qualifier still ends at the throw.
        if ("layout-v21/home_wysa_item_0".equals(tag)) {
          return new CoachCardBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for home_wysa_item is invalid. Received: " + tag);
      }
      // Id 100 closes the second group; its name extends that of id 99 with "_zero", and the tags
      // keep them apart.
      case  LAYOUT_HOMEWYSAITEMZERO: {
        if ("layout/home_wysa_item_zero_0".equals(tag)) {
          return new CategoryCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_wysa_item_zero is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 51 to 100, which getDataBinder does not send here.
    return null;
  }

  /**
   * Handles internal ids 101 to 150, the ids for which (id - 1) / 50 equals 2.
   */
  private final ViewDataBinding createBindingsThirdGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 101, keyed by R.layout.image_container_layout; ids 102 and 103 follow with image_layout
      // and image_text.
      case  LAYOUT_IMAGECONTAINERLAYOUT: {
        if ("layout/image_container_layout_0".equals(tag)) {
          return new ReviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for image_container_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGELAYOUT: {
        if ("layout/image_layout_0".equals(tag)) {
          return new ScreenImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGETEXT: {
        if ("layout/image_text_0".equals(tag)) {
          return new HtmlTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for image_text is invalid. Received: " + tag);
      }
      // Id 104, keyed by R.layout.informed_consent.
      case  LAYOUT_INFORMEDCONSENT: {
        if ("layout/informed_consent_0".equals(tag)) {
          return new InformedConsentBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for informed_consent is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOACHIMAGE: {
        if ("layout/item_coach_image_0".equals(tag)) {
          return new ItemCoachImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_coach_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRIGHTIMAGE: {
        if ("layout/item_right_image_0".equals(tag)) {
          return new CardItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_right_image is invalid. Received: " + tag);
      }
      // Id 107, keyed by R.layout.item_shield.
      case  LAYOUT_ITEMSHIELD: {
        if ("layout/item_shield_0".equals(tag)) {
          return new ItemShieldBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_shield is invalid. Received: " + tag);
      }
      // Id 108, keyed by R.layout.journey_list_item; id 109 is journey_session_item.
      case  LAYOUT_JOURNEYLISTITEM: {
        if ("layout/journey_list_item_0".equals(tag)) {
          return new GratitudeCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for journey_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_JOURNEYSESSIONITEM: {
        if ("layout/journey_session_item_0".equals(tag)) {
          return new JourneySessionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for journey_session_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LANGUAGEOPTION: {
        if ("layout/language_option_0".equals(tag)) {
          return new LanguageOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for language_option is invalid. Received: " + tag);
      }
      // Id 111, keyed by R.layout.layout_feedback_popup, so its tag reads
      // "layout/layout_feedback_popup_0" with the word layout twice.
      case  LAYOUT_LAYOUTFEEDBACKPOPUP: {
        if ("layout/layout_feedback_popup_0".equals(tag)) {
          return new GenericPopupBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_feedback_popup is invalid. Received: " + tag);
      }
      // Id 112 and id 113 below differ only by the "_list" suffix in the tag.
      case  LAYOUT_LAYOUTKEYPOINTS: {
        if ("layout/layout_keypoints_0".equals(tag)) {
          return new LayoutKeypointsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_keypoints is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTKEYPOINTSLIST: {
        if ("layout/layout_keypoints_list_0".equals(tag)) {
          return new LayoutKeypointsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_keypoints_list is invalid. Received: " + tag);
      }
      // Id 114, keyed by R.layout.linear_layout.
      case  LAYOUT_LINEARLAYOUT: {
        if ("layout/linear_layout_0".equals(tag)) {
          return new ContainerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for linear_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTSEARCHITEM: {
        if ("layout/list_search_item_0".equals(tag)) {
          return new ListSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_search_item is invalid. Received: " + tag);
      }
      // Id 116, keyed by R.layout.load_more.
      case  LAYOUT_LOADMORE: {
        if ("layout/load_more_0".equals(tag)) {
          return new LoadMoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for load_more is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITYBOTTOM: {
        if ("layout/main_activity_bottom_0".equals(tag)) {
          return new CoachLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity_bottom is invalid. Received: " + tag);
      }
      // Id 118 has the two-letter layout name me, so its tag is "layout/me_0".
      case  LAYOUT_ME: {
        if ("layout/me_0".equals(tag)) {
          return new UserMessageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for me is invalid. Received: " + tag);
      }
      // Id 119, keyed by R.layout.message_actions_menu.
      case  LAYOUT_MESSAGEACTIONSMENU: {
        if ("layout/message_actions_menu_0".equals(tag)) {
          return new ChatMessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for message_actions_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_MINICARD: {
        if ("layout/mini_card_0".equals(tag)) {
          return new MiniCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mini_card is invalid. Received: " + tag);
      }
      case  LAYOUT_NEXTSTEPS: {
        if ("layout/next_steps_0".equals(tag)) {
          return new NextStepsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for next_steps is invalid. Received: " + tag);
      }
      // Id 122, keyed by R.layout.other.
      case  LAYOUT_OTHER: {
        if ("layout/other_0".equals(tag)) {
          return new OtherBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for other is invalid. Received: " + tag);
      }
      // Id 123, keyed by R.layout.payment_layout; id 125 below, pricing_cta, is a separate layout.
      case  LAYOUT_PAYMENTLAYOUT: {
        if ("layout/payment_layout_0".equals(tag)) {
          return new PlanPaymentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PLANSITEM: {
        if ("layout/plans_item_0".equals(tag)) {
          return new PlansItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for plans_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRICINGCTA: {
        if ("layout/pricing_cta_0".equals(tag)) {
          return new PaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pricing_cta is invalid. Received: " + tag);
      }
      // Ids 126 to 130 are the privacy_ layouts, each with its own tag literal and class.
      case  LAYOUT_PRIVACYCLOSEDLAYOUT: {
        if ("layout/privacy_closed_layout_0".equals(tag)) {
          return new PrivacyExpandableBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_closed_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYOPENLAYOUT: {
        if ("layout/privacy_open_layout_0".equals(tag)) {
          return new PrivacyOpenLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_open_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYTERMS: {
        if ("layout/privacy_terms_0".equals(tag)) {
          return new PolicyTermsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYTERMSADAPTERITEM: {
        if ("layout/privacy_terms_adapter_item_0".equals(tag)) {
          return new PrivacyTermsAdapterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_terms_adapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYTERMSDIALOG: {
        if ("layout/privacy_terms_dialog_0".equals(tag)) {
          return new PrivacyTermsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_terms_dialog is invalid. Received: " + tag);
      }
      // Id 131, keyed by R.layout.quiz_layout.
      case  LAYOUT_QUIZLAYOUT: {
        if ("layout/quiz_layout_0".equals(tag)) {
          return new QuizScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for quiz_layout is invalid. Received: " + tag);
      }
      // Id 132 and id 133 below are the two rating_ layouts.
      case  LAYOUT_RATINGFEEDBACKDIALOG: {
        if ("layout/rating_feedback_dialog_0".equals(tag)) {
          return new InAppMessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for rating_feedback_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_RATINGFULLSCREENDIALOG: {
        if ("layout/rating_fullscreen_dialog_0".equals(tag)) {
          return new InAppRatingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rating_fullscreen_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_RENAMECARD: {
        if ("layout/rename_card_0".equals(tag)) {
          return new RenameCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rename_card is invalid. Received: " + tag);
      }
      // Id 135, keyed by R.layout.resizeable_item.
      case  LAYOUT_RESIZEABLEITEM: {
        if ("layout/resizeable_item_0".equals(tag)) {
          return new ResizeableItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for resizeable_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHBARLAYOUT: {
        if ("layout/search_bar_layout_0".equals(tag)) {
          return new SearchBarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for search_bar_layout is invalid. Received: " + tag);
      }
      // Id 137, keyed by R.layout.single_plan_conversion_layout; id 165 in the fourth group is
      // multi_plan_layout.
      case  LAYOUT_SINGLEPLANCONVERSIONLAYOUT: {
        if ("layout/single_plan_conversion_layout_0".equals(tag)) {
          return new PlanDetailsBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for single_plan_conversion_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SLIDERITEM: {
        if ("layout/slider_item_0".equals(tag)) {
          return new AnimationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for slider_item is invalid. Received: " + tag);
      }
      // Id 139, keyed by R.layout.social_proof.
      case  LAYOUT_SOCIALPROOF: {
        if ("layout/social_proof_0".equals(tag)) {
          return new SocialProofBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for social_proof is invalid. Received: " + tag);
      }
      // Ids 140 to 143 are the sos_ layouts; bottom, button and top adapter items each have their
      // own case.
      case  LAYOUT_SOSBOTTOMADAPTERITEM: {
        if ("layout/sos_bottom_adapter_item_0".equals(tag)) {
          return new SosCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for sos_bottom_adapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SOSBUTTONADAPTERITEM: {
        if ("layout/sos_button_adapter_item_0".equals(tag)) {
          return new SosButtonAdapterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sos_button_adapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SOSDIALOGFRAGMENT: {
        if ("layout/sos_dialog_fragment_0".equals(tag)) {
          return new SosDialogBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for sos_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SOSTOPADAPTERITEM: {
        if ("layout/sos_top_adapter_item_0".equals(tag)) {
          return new SosHeaderBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for sos_top_adapter_item is invalid. Received: " + tag);
      }
      // Id 144, keyed by R.layout.star_message_item; id 145 is star_messages_dialog.
      case  LAYOUT_STARMESSAGEITEM: {
        if ("layout/star_message_item_0".equals(tag)) {
          return new CoachMessageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for star_message_item is invalid. Received: " + tag);
      }
      case  LAYOUT_STARMESSAGESDIALOG: {
        if ("layout/star_messages_dialog_0".equals(tag)) {
          return new StarMessagesDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_messages_dialog is invalid. Received: " + tag);
      }
      // Id 146, keyed by R.layout.stars.
      case  LAYOUT_STARS: {
        if ("layout/stars_0".equals(tag)) {
          return new StarsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for stars is invalid. Received: " + tag);
      }
      case  LAYOUT_STEPSLAYOUT: {
        if ("layout/steps_layout_0".equals(tag)) {
          return new StepItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for steps_layout is invalid. Received: " + tag);
      }
      // Id 148, keyed by R.layout.support_card.
      case  LAYOUT_SUPPORTCARD: {
        if ("layout/support_card_0".equals(tag)) {
          return new SupportCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for support_card is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTIMAGE: {
        if ("layout/text_image_0".equals(tag)) {
          return new ImageDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for text_image is invalid. Received: " + tag);
      }
      // Id 150 closes the third group.
      case  LAYOUT_TEXTLAYOUT: {
        if ("layout/text_layout_0".equals(tag)) {
          return new GuidelineTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for text_layout is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 101 to 150, which getDataBinder does not send here.
    return null;
  }

  /**
   * Handles internal ids 151 to 168; (151 - 1) / 50 through (168 - 1) / 50 all give 3. New ids up
   * to 200 belong in this switch as well.
   */
  private final ViewDataBinding createBindingsFourthGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 151, keyed by R.layout.text_view_bind; id 152 is textview_simple, with a different
      // spelling of textview.
      case  LAYOUT_TEXTVIEWBIND: {
        if ("layout/text_view_bind_0".equals(tag)) {
          return new ContentTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for text_view_bind is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTVIEWSIMPLE: {
        if ("layout/textview_simple_0".equals(tag)) {
          return new SimpleTextBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for textview_simple is invalid. Received: " + tag);
      }
      // Id 153, keyed by R.layout.therapy_shield_item.
      case  LAYOUT_THERAPYSHIELDITEM: {
        if ("layout/therapy_shield_item_0".equals(tag)) {
          return new TherapyShieldItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for therapy_shield_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBANNER: {
        if ("layout/tool_banner_0".equals(tag)) {
          return new ToolBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_banner is invalid. Received: " + tag);
      }
      // Id 155, keyed by R.layout.tool_description_bottom_sheet.
      case  LAYOUT_TOOLDESCRIPTIONBOTTOMSHEET: {
        if ("layout/tool_description_bottom_sheet_0".equals(tag)) {
          return new PlanItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_description_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLITEM: {
        if ("layout/tool_item_0".equals(tag)) {
          return new PlanItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_item is invalid. Received: " + tag);
      }
      // Id 157, keyed by R.layout.tool_pack_item; id 160 below is tools_items_fixed.
      case  LAYOUT_TOOLPACKITEM: {
        if ("layout/tool_pack_item_0".equals(tag)) {
          return new ToolPackCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_pack_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLPREMIUMHEADER: {
        if ("layout/tool_premium_header_0".equals(tag)) {
          return new ToolPremiumHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_premium_header is invalid. Received: " + tag);
      }
      // Id 159, keyed by R.layout.tool_premium_pager; id 158 above is the header.
      case  LAYOUT_TOOLPREMIUMPAGER: {
        if ("layout/tool_premium_pager_0".equals(tag)) {
          return new ReviewPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tool_premium_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLSITEMSFIXED: {
        if ("layout/tools_items_fixed_0".equals(tag)) {
          return new ToolPackCardBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tools_items_fixed is invalid. Received: " + tag);
      }
      // Id 161, keyed by R.layout.upcoming_session; the feed_upcoming_session layout is id 87 in
      // the second group.
      case  LAYOUT_UPCOMINGSESSION: {
        if ("layout/upcoming_session_0".equals(tag)) {
          return new UpcomingSessionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for upcoming_session is invalid. Received: " + tag);
      }
      case  LAYOUT_UPGRADEPLANCARD: {
        if ("layout/upgrade_plan_card_0".equals(tag)) {
          return new CardItemBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for upgrade_plan_card is invalid. Received: " + tag);
      }
      // Id 163; the tag literal keeps the spelling of R.layout.video_activitiy.
      case  LAYOUT_VIDEOACTIVITIY: {
        if ("layout/video_activitiy_0".equals(tag)) {
          return new VideoPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_activitiy is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOCARD: {
        if ("layout/video_card_0".equals(tag)) {
          return new VideoCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_card is invalid. Received: " + tag);
      }
      // Id 165, the first of the four ids declared after the lookup field.
      case  LAYOUT_MULTIPLANLAYOUT: {
        if ("layout/multi_plan_layout_0".equals(tag)) {
          return new MultiPlanLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for multi_plan_layout is invalid. Received: " + tag);
      }
      // Id 166; the class is named with its full package because it is not among the imports.
      case  LAYOUT_ITEMBUTTON: {
        if ("layout/item_button_0".equals(tag)) {
          return new app.databinding.ItemButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_button is invalid. Received: " + tag);
      }
      // Id 167; the layout name spells "boarder", the class "Border", and only the tag spelling
      // takes part in matching.
      case  LAYOUT_ITEMBUTTONBOARDER: {
        if ("layout/item_button_boarder_0".equals(tag)) {
          return new app.databinding.ItemButtonBorderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_button_boarder is invalid. Received: " + tag);
      }
      // Id 168, the last registered id, keyed by R.layout.in_app_dialog_fragment.
      case  LAYOUT_INAPPDIALOGFRAGMENT: {
        if ("layout/in_app_dialog_fragment_0".equals(tag)) {
          return new databinding.InAppDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for in_app_dialog_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 151 to 168, which getDataBinder does not send here.
    return null;
  }

  /**
   * Lists the further mappers the androidx data binding runtime also consults for layouts that
   * this mapper does not register.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base.wysa and inapp.wysa module mappers are not part of this build; their layouts are
    // not bound here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library mapper from androidx.databinding baseAdapters is the one dependency; the list
    // capacity of 1 matches this single add.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A new list is built on each call, so a caller that changes it does not affect later calls.
    return result;
  }

  /**
   * Turns a root tag ("layout/<name>_0" or "layout-v21/<name>_0") back into the layout id, for
   * layouts this mapper maps; 0 otherwise. The name is resolved through R.layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // Rejects anything not shaped like a root tag: null, no "layout" prefix, no "_0" suffix, or no
    // slash. "layout_0" fails the slash test and returns 0 before any substring is taken.
    if (tag == null || !tag.startsWith("layout") || !tag.endsWith("_0") || tag.indexOf('/') < 0) {
      return 0;
    }
    // Takes the text between the first slash and the "_0" suffix. For
    // "layout-v21/activity_tab_media_0" the slash is at index 10, so the name runs from 11 to
    // length - 2, giving activity_tab_media; the qualifier is dropped, so both qualifiers map to
    // the same id.
    String name = tag.substring(tag.indexOf('/') + 1, tag.length() - 2);
    try {
      // Class.getField finds only public fields; a name with no such field in R.layout throws
      // NoSuchFieldException, which is a ReflectiveOperationException and is caught below.
      // getInt(null) reads the field as a static int.
      int layoutId = bot.wysa.research.R.layout.class.getField(name).getInt(null);
      // A field can exist in R.layout without being registered in the lookup; SparseIntArray.get
      // then returns 0, so such a tag also yields 0 and every nonzero result is a layout
      // getDataBinder can bind.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // Missing fields and inaccessible fields both end here as 0, the same value the earlier
      // guard uses for malformed tags.
      return 0;
    }
  }

  /** The BR field name of a variable id, or null for an id BR does not declare. */
  @Override
  public String convertBrIdToString(int localId) {
    // Scans every public field of BR and returns the first whose int equals localId.
    // Class.getFields returns fields in no particular order, so if two fields held the same value,
    // which name comes back is not fixed.
    for (java.lang.reflect.Field field : bot.wysa.research.BR.class.getFields()) {
      try {
        // getInt(null) reads a static field; the comparison is by value, so a localId of 0 matches
        // any field holding 0.
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // An inaccessible field ends the whole scan with null rather than skipping to the next
        // field.
        return null;
      }
    }
    // No field held localId, so the id has no name here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layoutId gives 0 from SparseIntArray.get, so the test below fails and the
    // method returns null without reading the tag.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
      // The tag is read only for registered layouts; each factory method compares it with its
      // literals and throws IllegalArgumentException when none matches.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 internal ids, one factory method per group.
      int group = (internalId - 1) / 50;
      // For example internal id 87 gives (87 - 1) / 50 = 1 and goes to the second group, and id
      // 168 gives 3; each group method covers exactly the ids its case here sends to it.
      switch(group) {
        case  0: {
          return createBindingsFirstGroup(component, view, internalId, tag);
        }
        case  1: {
          return createBindingsSecondGroup(component, view, internalId, tag);
        }
        case  2: {
          return createBindingsThirdGroup(component, view, internalId, tag);
        }
        case  3: {
          return createBindingsFourthGroup(component, view, internalId, tag);
        }
      }
    }
    // Returned for a layoutId missing from the lookup; the registered ids 1 to 168 all return or
    // throw inside one of the four group calls.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, and views[0] below is read only after
    // this guard.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view overload, with 0 marking an unregistered layoutId.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
      // Only the first view's tag is read, and a null tag throws as in the single-view overload.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this overload that does not throw ends here and returns null.
    return null;
  }
}
