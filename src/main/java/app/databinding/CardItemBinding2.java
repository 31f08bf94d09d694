/*
 * Renders one card chosen by position: handler.getCard(position) returns a CardsItem. Its fields
 * fill a background gradient and image, a title, a validity line, a banner image and two
 * alternative subtitles, one plain and one HTML, plus a subtitle icon. Setting the position or the
 * handler records a dirty bit and requests a rebind. executeBindings snapshots and clears the
 * bits, derives emptiness tests, visibilities and spanned texts for every view, and writes them
 * all in one final block. Extra bits set in the local copy record which way each emptiness test
 * went and gate the Html.fromHtml calls, so markup is parsed only for non-empty strings.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;

import java.util.List;

public class CardItemBinding2 extends CardItemBinding2Base {

  private final LinearLayout rootLayout;
  private final LinearLayout contentLayout;
  private final TextView titleText;
  private final TextView subtitleText;
  private final ImageView bannerImage;
  // bits: 0x1 position changed, 0x4 cardsItemHandler changed, 0x8 rebind everything
  private long dirtyFlags = -1L;

  public CardItemBinding2(DataBindingComponent bindingComponent, View root) {
    // There are thirteen slots. Indexes 10 to 12 are the id-mapped views from sViewsWithIds, and
    // the constructor below assigns the rest.
    this(bindingComponent, root, ViewDataBinding
        .mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private CardItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base arguments are positional, so the casts must follow the base constructor's parameter
    // order. The id-mapped slots 12, 11 and 10 arrive as the first, fourth and seventh arguments.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[12]
        , (ConstraintLayout) bindings[1]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[11]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (View) bindings[10]
        , (ImageView) bindings[4]
    );
    this.backgroundLayout.setTag(null);
    this.backgroundImage.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (LinearLayout) bindings[3];
    this.contentLayout.setTag(null);
    this.titleText = (TextView) bindings[7];
    this.titleText.setTag(null);
    this.subtitleText = (TextView) bindings[8];
    this.subtitleText.setTag(null);
    this.bannerImage = (ImageView) bindings[9];
    this.bannerImage.setTag(null);
    this.plainSubtitle.setTag(null);
    this.htmlSubtitle.setTag(null);
    this.subtitleIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // variable ids: 56 = position, 26 = visible, 79 = cardsItemHandler
    if (56 == variableId) {
      setPosition((Integer) variable);
    } else if (26 == variableId) {
      setVisible((Boolean) variable);
    } else if (79 == variableId) {
      setCardsItemHandler((OnboardingViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVisible(Boolean Visible) {
    this.visible = Visible;
  }

  @Override
  public void setPosition(Integer Position) {
    // The position bit 0x1 and the handler bit 0x4 both feed the same card lookup, so a change to
    // either one reruns the whole pass.
    this.position = Position;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(56);
    super.requestRebind();
  }

  @Override
  public void setCardsItemHandler(OnboardingViewModel CardsItemHandler) {
    this.cardsItemHandler = CardsItemHandler;
    synchronized (this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(79);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 lies inside the 0xd mask used throughout executeBindings, so a full invalidation
      // recomputes and rewrites every view.
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and zeroing under the lock keeps a bit set by a concurrent setter for the next
      // pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Integer position = this.position;
    OnboardingViewModel handler = this.cardsItemHandler;
    // 0xd = 0x1 | 0x4 | 0x8, meaning position, handler or full rebind. Every view depends on the
    // fetched card, so the whole method keys on this one mask.
    long cardChanged = dirtyFlags & 0xdL;
    CharSequence titleValue = null;
    String itemValidity;
    CharSequence itemTitleValue;
    String itemSubTitle;
    boolean validityEmpty;
    boolean titleEmpty;
    boolean subTitleEmpty;
    boolean subTitleHtmlEmpty;
    String backgroundImageUrl;
    boolean hasSubTitle;
    List gradientColors;
    int validityVisibility;
    String itemBannerImage;
    int bannerVisibility;
    int titleVisibility;
    int subTitleHtmlVisibility;
    int subTitleVisibility;
    CharSequence subTitleHtmlValue;
    String itemTitle;
    String itemSubTitleHtml;

    if (cardChanged != 0) {
        // A null position unboxes to 0, so getCard(0) is called until a position is set.
        int positionValue = ViewDataBinding.safeUnbox(position);
        CardsItem item;
        if (handler != null) {
            // read handler.getCard(position)
            item = handler.getCard(positionValue);
        }
        else {
            // With no handler there is no card, and every string below is null. Each emptiness
            // test then holds: the title, validity, banner and content are GONE, both subtitles
            // are INVISIBLE and the icon is GONE.
            item = null;
        }
        CardsItem.Background itemBackground;
        if (item != null) {
            itemValidity = item.getValidity();
            itemBackground = item.getBackground();
            itemTitle = item.getTitle();
            itemTitleValue = itemTitle;
            itemSubTitle = item.getSubtitle();
            itemBannerImage = item.getBannerImage();
            itemSubTitleHtml = item.getSubtitleHtml();
            subTitleHtmlValue = itemSubTitleHtml;
        }
        else {
            itemSubTitleHtml = null;
            subTitleHtmlValue = null;
            itemValidity = null;
            itemBackground = null;
            itemTitle = null;
            itemTitleValue = null;
            itemSubTitle = null;
            itemBannerImage = null;
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing field and an empty one render
        // the same way.
        validityEmpty = TextUtils.isEmpty(itemValidity);
        titleEmpty = TextUtils.isEmpty(itemTitleValue);
        subTitleEmpty = TextUtils.isEmpty(itemSubTitle);
        boolean bannerImageEmpty = TextUtils.isEmpty(itemBannerImage);
        subTitleHtmlEmpty = TextUtils.isEmpty(subTitleHtmlValue);
        if (cardChanged != 0) {
            // Bit 0x100 marks a non-empty validity and later gates Html.fromHtml(itemValidity);
            // 0x200 marks the empty case.
            if (validityEmpty) {
                dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x10000L;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
          // Bit 0x1000, set for a non-empty title, later gates parsing the title as HTML.
          if (titleEmpty) {
              dirtyFlags |= 0x80L;
                dirtyFlags |= 0x2000L;
          }
          else {
              dirtyFlags |= 0x40L;
                dirtyFlags |= 0x1000L;
          }
        }
        if ((dirtyFlags & 0xdL) != 0) {
          // Bit 0x10000000, set for a non-empty plain subtitle, later gates
          // Html.fromHtml(itemSubTitle).
          if (subTitleEmpty) {
              dirtyFlags |= 0x20L;
                dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x20000000L;
          }
          else {
              dirtyFlags |= 0x10L;
                dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x10000000L;
          }
        }
        if ((dirtyFlags & 0xdL) != 0) {
          if (bannerImageEmpty) {
              dirtyFlags |= 0x800000L;
          }
          else {
              dirtyFlags |= 0x400000L;
          }
        }
        if ((dirtyFlags & 0xdL) != 0) {
          // Bit 0x400, set for a non-empty HTML subtitle, later gates parsing that string.
          if (subTitleHtmlEmpty) {
              dirtyFlags |= 0x800L;
                dirtyFlags |= 0x2000000L;
          }
          else {
              dirtyFlags |= 0x400L;
                dirtyFlags |= 0x1000000L;
          }
        }
        CardsItem.GradientColor cardBgGradient;
        // A card without a background gives a null gradient and a null image URL, and both are
        // still passed to the image adapter.
        if (itemBackground != null) {
            cardBgGradient = itemBackground.getGradient();
            backgroundImageUrl = itemBackground.getImageUrl();
        }
        else {
            cardBgGradient = null;
            backgroundImageUrl = null;
        }

        // read TextUtils.isEmpty(itemValidity)? View.GONE : View.VISIBLE
        validityVisibility = ((validityEmpty) ? (View.GONE) : (View.VISIBLE));
        // read TextUtils.isEmpty(itemTitle)? View.GONE : View.VISIBLE
        titleVisibility = ((titleEmpty) ? (View.GONE) : (View.VISIBLE));
        // read TextUtils.isEmpty(itemSubTitleHtml)? View.INVISIBLE : View.VISIBLE
        subTitleHtmlVisibility = ((subTitleHtmlEmpty) ? (View.INVISIBLE) : (View.VISIBLE));
        // read TextUtils.isEmpty(itemSubTitle)? View.INVISIBLE : View.VISIBLE
        subTitleVisibility = ((subTitleEmpty) ? (View.INVISIBLE) : (View.VISIBLE));
        // read !TextUtils.isEmpty(itemSubTitle)
        hasSubTitle = !(subTitleEmpty);
        // read TextUtils.isEmpty(itemBannerImage)? View.GONE : View.VISIBLE
        bannerVisibility = ((bannerImageEmpty) ? (View.GONE) : (View.VISIBLE));
        // Bit 0x4000 is set only when the plain subtitle is empty. It tells the icon test below to
        // fall back to the HTML subtitle.
        if ((dirtyFlags & 0xdL) != 0) {
          if (hasSubTitle) {
              dirtyFlags |= 0x8000L;
          }
          else {
              dirtyFlags |= 0x4000L;
          }
        }
        // gradientColors stays null when the background has no gradient.
        gradientColors = cardBgGradient != null ? cardBgGradient.getColors() : null;
    }
    else {
        // These defaults only keep the locals definitely assigned. The final write uses the same
        // 0xd mask, so they never reach a view.
        itemSubTitleHtml = null;
        subTitleHtmlValue = null;
        itemValidity = null;
        gradientColors = null;
        backgroundImageUrl = null;
        itemTitle = null;
        itemTitleValue = null;
        itemSubTitle = null;
        itemBannerImage = null;
        validityEmpty = false;
        titleEmpty = false;
        subTitleEmpty = false;
        subTitleHtmlEmpty = false;
        hasSubTitle = false;
        validityVisibility = 0;
        bannerVisibility = 0;
        titleVisibility = 0;
        subTitleHtmlVisibility = 0;
        subTitleVisibility = 0;
    }
    long contentChanged = dirtyFlags & 0xdL;
    int contentVisibility;
    if (contentChanged != 0) {
        // both subtitles empty hides the content layout
        boolean bothSubTitlesEmpty;
        // The content layout is hidden only when both subtitles are empty. Example: a plain
        // subtitle of "" and an HTML subtitle "<b>x</b>" give false, so the layout stays VISIBLE.
        if (subTitleEmpty) {
            bothSubTitlesEmpty = subTitleHtmlEmpty;
        }
        else {
            bothSubTitlesEmpty = false;
        }
        if (contentChanged != 0) {
          if (bothSubTitlesEmpty) {
              dirtyFlags |= 0x80000L;
          }
          else {
              dirtyFlags |= 0x40000L;
          }
        }
        contentVisibility = bothSubTitlesEmpty ? View.GONE : View.VISIBLE;
    }
    else {
        contentVisibility = 0;
    }
    // The plain subtitle is parsed only when its bit says it is non-empty. Otherwise the value is
    // null here, and it is replaced below by the raw string.
    CharSequence subTitleValue = (dirtyFlags & 0x10000000L) != 0 ? Html.fromHtml(itemSubTitle) : null;
    boolean hasAnySubTitle;
    // The 0x4000 bit is present only for an empty plain subtitle, and then the icon depends on the
    // HTML subtitle alone.
    if ((dirtyFlags & 0x4000L) != 0) {
        hasAnySubTitle = !subTitleHtmlEmpty;
    }
    else {
        hasAnySubTitle = false;
    }
    Spanned validitySpanned = (dirtyFlags & 0x100L) != 0 ? Html.fromHtml(itemValidity) : null;
    Spanned titleSpanned = (dirtyFlags & 0x1000L) != 0 ? Html.fromHtml(itemTitle) : null;
    Spanned subTitleHtmlSpanned = (dirtyFlags & 0x400L) != 0 ? Html.fromHtml(itemSubTitleHtml) : null;
    long textChanged = dirtyFlags & 0xdL;
    int subtitleIconVisibility;
    CharSequence validityValue;
    if (textChanged != 0) {
        // Empty values pass through unchanged as null or "", and non-empty ones use the spanned
        // form parsed above. The title and both subtitles follow the same rule.
        validityValue = validityEmpty ? itemValidity : validitySpanned;
        if (!subTitleHtmlEmpty) {
            subTitleHtmlValue = subTitleHtmlSpanned;
        }
        if (!titleEmpty) {
            itemTitleValue = titleSpanned;
        }
        // The net result is that hasAnySubTitle is true when either subtitle is non-empty.
        // Example: an empty plain subtitle with a non-empty HTML one gives true through the 0x4000
        // branch, and a non-empty plain subtitle gives true here.
        if (hasSubTitle) {
            hasAnySubTitle = true;
        }
        if (subTitleEmpty) {
            subTitleValue = itemSubTitle;
        }
        if (textChanged != 0) {
          if (hasAnySubTitle) {
              dirtyFlags |= 0x8000000L;
          }
          else {
              dirtyFlags |= 0x4000000L;
          }
        }
        subtitleIconVisibility = hasAnySubTitle ? View.VISIBLE : View.GONE;
        titleValue = itemTitleValue;
    }
    else {
        validityValue = null;
        subTitleHtmlValue = null;
        subTitleValue = null;
        subtitleIconVisibility = 0;
    }
    if ((dirtyFlags & 0xdL) != 0) {
        // Views are written only here; everything above works on locals. The subtitleText view
        // receives the validity text and its visibility.
        ImageBindingAdapter.setGradientColors(this.backgroundLayout, gradientColors);
        ImageBindingAdapter.loadImage(this.backgroundImage, backgroundImageUrl);
        this.contentLayout.setVisibility(contentVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleValue);
        this.titleText.setVisibility(titleVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, validityValue);
        this.subtitleText.setVisibility(validityVisibility);
        this.bannerImage.setVisibility(bannerVisibility);
        ImageBindingAdapter.loadImage(this.bannerImage, itemBannerImage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.plainSubtitle, subTitleValue);
        this.plainSubtitle.setVisibility(subTitleVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.htmlSubtitle, subTitleHtmlValue);
        this.htmlSubtitle.setVisibility(subTitleHtmlVisibility);
        this.subtitleIcon.setVisibility(subtitleIconVisibility);
    }
  }

  static final private SparseIntArray sViewsWithIds;
  static {
    // Three views found by id get the fixed slots 10 to 12, which the constructor passes to the
    // base.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.toolbar_shadow, 10);
    sViewsWithIds.put(bot.wysa.research.R.id.linearLayout2, 11);
    sViewsWithIds.put(bot.wysa.research.R.id.button_cloud, 12);
  }
  final private static ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = null;
  }
}
