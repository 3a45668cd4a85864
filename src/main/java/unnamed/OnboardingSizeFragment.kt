/*
 * Lets the user pick a size standard and sizes for clothing and shoes during onboarding, and saves
 * each choice both on the in-memory user and through UserApi. onCreateView inflates the layout and
 * bindViews wires the click handlers. Every onResume then reloads the user, the gender-specific
 * standard maps and the size tables, so the screen matches the stored profile each time it
 * reappears. Choosing a standard opens a picker backed by two parallel lists, and choosing sizes
 * opens a SizeDialog. Both callbacks write the user field, send an update and refresh the matching
 * button text.
 */
package unnamed

import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenmetix.androidapp.ZenmeTixApp
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.UserBean

class OnboardingSizeFragment : BaseFragment() {
    /**
     * Defaults to "f" until the stored user supplies a non-empty gender; every branch in this
     * class treats any value other than "f" as male.
     */
    private var genderCode = "f"

    /**
     * Keyed by standard name and assigned in initSizeData; the standard buttons read it when
     * clicked, so a resume must have set it before either button is used.
     */
    private lateinit var clothingStandardMap: Map<String, String>
    private lateinit var shoeStandardMap: Map<String, String>

    /**
     * Parallel lists that showStandardOptions fills for whichever type was opened last, despite
     * the clothing prefix; index i of the labels belongs to index i of the names, and
     * onStandardChosen reads both by the picker's index.
     */
    private var clothingStandardNames = ArrayList<String>()
    private var clothingStandardLabels = ArrayList<String>()
    /**
     * Option lists for the size dialogs, rebuilt in place by fillSizeList so the click handlers
     * always see the same list objects.
     */
    private var clothingSizes = ArrayList<SizeOption>()
    private var shoeSizes = ArrayList<SizeOption>()

    private lateinit var parentView: View
    private lateinit var btnClothingStandard: TextView
    private lateinit var btnShoesStandard: TextView
    private lateinit var btnClothingSize: TextView
    private lateinit var btnShoesSize: TextView
    private lateinit var tvClothing: TextView
    private lateinit var tvShoes: TextView

    private lateinit var sizeStandardOptions: OptionsPickerView<String>
    private lateinit var sizeDialog: SizeDialog

    private var userBean: UserBean? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view must exist before bindViews looks up its children.
        parentView = inflater.inflate(R.layout.fragment_on_boarding_third, null)
        bindViews()
        return parentView
    }

    override fun onResume() {
        super.onResume()
        initSizeData()
    }

    private fun initSizeData() {
        userBean = ZenmeTixApp.getInstance().getUser()
        // Keeps the previous genderCode when no user is loaded or the user has no gender.
        if (!userBean?.gender.isNullOrEmpty()) {
            genderCode = userBean!!.gender
        }
        val isFemale = genderCode == "f"
        val genderString = getString(if (isFemale) R.string.my_size_women else R.string.my_size_men)
        tvClothing.text = resources.getString(R.string.clothing_vocabulary, genderString)
        tvShoes.text = resources.getString(R.string.shoes_vocabulary, genderString)

        val gender = if (isFemale) Gender.FEMALE else Gender.MALE
        // "c" selects clothing and "s" selects shoes throughout this class.
        clothingStandardMap = ShopConfigRepository.getSizeStandardNames(gender, "c")
        shoeStandardMap = ShopConfigRepository.getSizeStandardNames(gender, "s")
        // Falls back to the "IT" entry when the preferred standard is unset or missing from the
        // map.
        btnClothingStandard.text = PercentFormatter.transSizeStandard(
            clothingStandardMap[userBean!!.preferClothingSizeStandard] ?: "IT"
        )
        btnShoesStandard.text = PercentFormatter.transSizeStandard(
            shoeStandardMap[userBean!!.preferShoeSizeStandard] ?: "IT"
        )

        // Which stored size field is read depends on gender and type: fc or mc for clothing, fs or
        // ms for shoes.
        var userSizes = if (isFemale) userBean?.fc_sizes else userBean?.mc_sizes

        fillSizeList(gender, "c", userSizes, clothingSizes, btnClothingSize)

        userSizes = if (isFemale) userBean?.fs_sizes else userBean?.ms_sizes
        fillSizeList(gender, "s", userSizes, shoeSizes, btnShoesSize)
    }

    // Rebuilds the size options and marks the ones the user already picked
    private fun fillSizeList(
        gender: Gender,
        type: String,
        userSizes: String?,
        list: MutableList<SizeOption>,
        btnSize: TextView
    ) {
        // Each table row is read with the id at index 0 and the label at index 1.
        val baseList = ShopConfigRepository.getSizeTable(gender, type)
        val sizesStringBuilder = StringBuilder()
        // Clearing first means repeated resumes and standard changes never add duplicate options.
        list.clear()
        for (in_size in baseList) {
            // A size counts as picked when its id equals one of the ";"-separated ids in the stored
            // string.
            if (userSizes.isNullOrEmpty() || !userSizes.split(";").contains(in_size[0])) {
                list.add(SizeOption(in_size[0], in_size[1], false))
            } else { // contains
                list.add(SizeOption(in_size[0], in_size[1], true))
                sizesStringBuilder.append(in_size[1])
                sizesStringBuilder.append(";")
            }
        }
        // For example, stored "3;5" against rows (3,S), (4,M), (5,L) marks S and L and sets the
        // button to "S;L;"; with no match the button keeps its previous text.
        if (sizesStringBuilder.toString().isNotEmpty()) {
            btnSize.text = sizesStringBuilder.toString()
        }
    }

    private fun bindViews() {
        tvClothing = parentView.findViewById(R.id.tv_clothing)
        tvShoes = parentView.findViewById(R.id.tv_shoes)
        // Size guides open in a browser activity for the given type and the current gender.
        parentView.findViewById<View>(R.id.tv_clothing_size_guide)
            .onClick { openSizeGuideUrl("c") }
        parentView.findViewById<View>(R.id.tv_shoes_size_guide).onClick { openSizeGuideUrl("s") }

        btnClothingStandard = parentView.findViewById(R.id.btn_clothing_size_standard)
        // The handlers read the map fields at click time, so they use the maps assigned by the
        // latest initSizeData.
        btnClothingStandard
            .onClick {
                showStandardOptions(btnClothingStandard, clothingStandardMap, "c")
            }
        btnShoesStandard = parentView.findViewById(R.id.btn_shoes_size_standard)
        btnShoesStandard
            .onClick {
                showStandardOptions(btnShoesStandard, shoeStandardMap, "s")
            }

        btnClothingSize = parentView.findViewById(R.id.btn_clothing_size)
        btnClothingSize
            .onClick {
                showSizeDialog(btnClothingSize, clothingSizes, "c")
            }
        btnShoesSize = parentView.findViewById(R.id.btn_shoes_size)
        btnShoesSize
            .onClick {
                showSizeDialog(btnShoesSize, shoeSizes, "s")
            }

        // Paging is handed to the host activity, which is cast to OnBoardingActivity.
        parentView.findViewById<View>(R.id.btn_previous).onClick {
            (activity as OnBoardingActivity).previousPage()
        }
        parentView.findViewById<TextView>(R.id.btn_next).onClick {
            (activity as OnBoardingActivity).nextPage()
        }
    }

    private fun showSizeDialog(
        btnSize: TextView,
        list: MutableList<SizeOption>,
        type: String
    ) {
        // A new dialog is built on each click over the shared option list, so it shows the picks
        // as fillSizeList last rebuilt them.
        sizeDialog = SizeDialog(mContext, list)
        sizeDialog.setOnSizeSelectedListener { id, label ->
            onSizeChosen(btnSize, type, id, label)
        }
        sizeDialog.show()
    }

    private fun onSizeChosen(btnSize: TextView, type: String, id: String, label: String) {
        btnSize.text = label

        // Chooses the user field and the API field name from the type and gender; the chosen id
        // replaces the stored value rather than being appended to it.
        val user_api_size_field: String = if (type == "c") {
            if (genderCode == "f") {
                userBean?.fc_sizes = id
                "fc_sizes"
            } else {
                userBean?.mc_sizes = id
                "mc_sizes"
            }
        } else {
            if ((genderCode == "f")) {
                userBean?.fs_sizes = id
                "fs_sizes"
            } else {
                userBean?.ms_sizes = id
                "ms_sizes"
            }
        }

        // Sends only the changed field, with a plain ResponseCallback.
        UserApi.updateUser(
            toBody(user_api_size_field pairTo id),
            ResponseCallback<Any?>()
        )
    }

    private fun showStandardOptions(
        btnStandard: TextView,
        standardMap: Map<String, String>,
        type: String
    ) {
        // Both lists are cleared and refilled in the map's key order, so each picker index maps
        // back to the matching name.
        clothingStandardLabels.clear()
        clothingStandardNames.clear()
        for (name in standardMap.keys) {
            val label = PercentFormatter.transSizeStandard(standardMap[name])
            clothingStandardLabels.add(label)
            clothingStandardNames.add(name)
        }
        // The picker is rebuilt on each click; only its first option index is passed to
        // onStandardChosen, and the other indices are ignored.
        sizeStandardOptions =
            OptionsPickerBuilder(
                mContext
            ) { options1: Int, _, _, _ ->
                onStandardChosen(
                    btnStandard,
                    type,
                    options1
                )
            }
                .setCancelText(getString(R.string.sizeStandard))
                .setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.reset_button))
                .setSubmitColor(
                    ContextCompat.getColor(
                        mContext, R.color.textBlack87
                    )
                )
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .build()
        sizeStandardOptions.setPicker(clothingStandardLabels)
        sizeStandardOptions.show()
    }

    private fun onStandardChosen(btnStandard: TextView, type: String, options1: Int) {
        // options1 indexes the lists filled by the most recent showStandardOptions call.
        btnStandard.text = clothingStandardLabels[options1]

        val user_sizes: String?
        val user_api_size_field: String
        val user_size_api_field: String
        val list: MutableList<SizeOption>
        val btnSize: TextView
        // Type "c" targets the clothing fields and views; any other type is handled as shoes.
        if (type == "c") {
            userBean?.preferClothingSizeStandard = clothingStandardNames[options1]
            user_sizes = if (genderCode == "f") {
                userBean?.fc_sizes
            } else {
                userBean?.mc_sizes
            }
            user_api_size_field = "c"
            user_size_api_field = "prefer_c_sizes"
            list = clothingSizes
            btnSize = btnClothingSize
        } else {
            userBean?.preferShoeSizeStandard = clothingStandardNames[options1]
            user_sizes = if (genderCode == "f") {
                userBean?.fs_sizes
            } else {
                userBean?.ms_sizes
            }
            user_api_size_field = "s"
            user_size_api_field = "prefer_s_sizes"
            list = shoeSizes
            btnSize = btnShoesSize
        }

        // The chosen standard name is sent under prefer_c_sizes or prefer_s_sizes, depending on
        // the type.
        UserApi.updateUser(
            toBody(user_size_api_field pairTo clothingStandardNames[options1]),
            ResponseCallback<Any?>()
        )

        val gender = if (genderCode == "f") Gender.FEMALE else Gender.MALE
        // Rebuilds that type's options and button text from the stored sizes after the standard
        // changes.
        fillSizeList(gender, user_api_size_field, user_sizes, list, btnSize)
    }

    private fun openSizeGuideUrl(type: String) {
        WebViewOfBrowserActivity.launch(mContext,
            ZenmeTixUrls.getSizeGuideUrl(
                type,
                if (genderCode == "f") Gender.FEMALE else Gender.MALE
            )
        )
    }

    /**
     * newInstance takes no arguments because the fragment loads all its state from the stored user
     * on resume.
     */
    companion object {
        fun newInstance(): OnboardingSizeFragment = OnboardingSizeFragment()
    }

}
