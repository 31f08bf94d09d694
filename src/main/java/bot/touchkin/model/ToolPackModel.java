/*
 * Holds the reply of tools/packs and tools/packs/group/{groupId}: an optional banner, a footer
 * card and the list of packs. Each ToolPackBaseModel carries a pack id, which is the kind of value
 * the tools/packs/{id} calls take in their path. ToolBanner holds offer texts and keeps its expiry
 * time as a raw string.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ToolPackModel implements Serializable {

    @SerializedName("item")
    ToolBanner item;

    @SerializedName("footer")
    CardsItem footer;

    @SerializedName("modelList")
    List<ToolPackBaseModel> modelList;

    public ToolBanner getItem() {
        return item;
    }

    public CardsItem getFooter() {
        return footer;
    }

    public List<ToolPackBaseModel> getModelList() {
        return modelList;
    }

    public static class ToolBanner implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("subtitle")
        String subtitle;

        @SerializedName("cta")
        String cta;

        /**
         * Kept as the server's text. Nothing here parses it, so any parsing, and any failure to
         * parse, is left to the reader.
         */
        @SerializedName("expiryTime")
        String expiryTime;

        @SerializedName("sellScreenType")
        String sellScreenType;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCta() {
            return cta;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public String getSellScreenType() {
            return sellScreenType;
        }
    }

    public static class ToolPackBaseModel implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("tag")
        String tag;

        @SerializedName("toolPackId")
        String toolPackId;

        @SerializedName("action")
        String action;

        /**
         * Both uri and action are kept. This model does not choose which one a tap uses.
         */
        @SerializedName("uri")
        String uri;

        @SerializedName("background")
        CardsItem.Background background;

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public String getToolPackId() {
            return toolPackId;
        }

        /**
         * The only setter in this model. The pack id can be overwritten after parsing, while every
         * other field keeps its JSON value.
         */
        public void setToolPackId(String toolPackId) {
            this.toolPackId = toolPackId;
        }

        public String getAction() {
            return action;
        }

        public String getUri() {
            return uri;
        }

        public CardsItem.Background getBackground() {
            return background;
        }
    }
}
