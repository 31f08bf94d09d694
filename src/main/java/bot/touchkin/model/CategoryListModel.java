/*
 * Wraps one list of sub-category models parsed from the "subCategoryListModels" key; the list is
 * null when the key is missing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryListModel implements Serializable {

    @SerializedName("subCategoryListModels")
    List<SubCategoryListModel> subCategoryListModels;

    public List<SubCategoryListModel> getSubCategoryListModels() {
        return subCategoryListModels;
    }
}
