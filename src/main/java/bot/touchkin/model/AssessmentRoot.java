/*
 * Gson-mapped wrapper for an assessment screen: a type, an assessment type, up to four headers,
 * three subheaders, a footer and two lists of AssessmentModel questions. It has getters only, so
 * its values are fixed by the parsed JSON. Any text key absent from the JSON reads as null.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssessmentRoot implements Serializable {

    @SerializedName("type")
    String type;

    @SerializedName("assessmentType")
    String assessmentType;

    @SerializedName("headerZero")
    String headerZero;

    @SerializedName("headerOne")
    String headerOne;

    @SerializedName("headerTwo")
    String headerTwo;

    @SerializedName("headerThree")
    String headerThree;

    @SerializedName("subheaderZero")
    String subheaderZero;

    @SerializedName("subheaderOne")
    String subheaderOne;

    @SerializedName("subheaderTwo")
    String subheaderTwo;

    @SerializedName("footer")
    String footer;

    /**
     * The main question list. It is null, not empty, when the JSON lacks the key, so callers must
     * check before iterating.
     */
    @SerializedName("assessmentModel")
    List<AssessmentModel> assessmentModel;

    /**
     * A second list read from its own key and kept apart from assessmentModel; the two are never
     * merged here.
     */
    @SerializedName("moreAssessmentModel")
    List<AssessmentModel> moreAssessmentModel;

    public String getType() {
        return type;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    /**
     * These getters begin with a lowercase "header", unlike the subheader getters, and callers
     * must use these exact names.
     */
    public String getheaderZero() {
        return headerZero;
    }

    public String getheaderOne() {
        return headerOne;
    }

    public String getheaderTwo() {
        return headerTwo;
    }

    public String getheaderThree() {
        return headerThree;
    }

    public String getSubheaderZero() {
        return subheaderZero;
    }

    public String getSubheaderOne() {
        return subheaderOne;
    }

    public String getSubheaderTwo() {
        return subheaderTwo;
    }

    public String getFooter() {
        return footer;
    }

    public List<AssessmentModel> getAssessmentModel() {
        return assessmentModel;
    }

    public List<AssessmentModel> getMoreAssessmentModel() {
        return moreAssessmentModel;
    }
}
