/*
 * Shows one side-dish slot of a meal as a tappable form row. setMealMenu sets the title from the
 * linked menu and redraws, and invalidateView turns the current selections into the value text and
 * a check-mark state. With nothing selected, the row shows either a required count or an optional
 * label; otherwise it lists each selection with its modifiers and price. A tap only reports the
 * start of editing to the form's listener.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialExtendedGlyphView;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;

public class MealSideItem extends TextViewFormItem implements View.OnClickListener {
    /**
     * Holds the slot's rules; invalidateView reads its minItems whenever the selections are empty,
     * so it has to be set before an empty row is redrawn.
     */
    DBMealMenu mealMenu;
    /**
     * The selections for this slot; whether the list is empty decides both the value text and the
     * icon, and its order is the order the entries are listed in.
     */
    ArrayList<DBOrderItem> selectedMealItems = new ArrayList<>();

    MaterialExtendedGlyphView checkMarkIcon;

    public MealSideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        this.checkMarkIcon = (MaterialExtendedGlyphView)findViewById(R.id.checkMarkIcon);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_so_meal_side_item;
    }

    public void setMealMenu(DBMealMenu mealMenu) {
        this.mealMenu = mealMenu;

        // If no menu row matches menuId, the title keeps whatever it already had; the view is
        // redrawn either way.
        DBMenu menu = SyncableEntity.findById(DBMenu.class, mealMenu.menuId);
        if (menu != null) {
            this.setTitle(menu.menuName);
        }
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // Still null while the superclass constructor runs
        if (this.selectedMealItems == null) {
            return;
        }

        if (getValueTextView() != null) {
            if (this.selectedMealItems.isEmpty()) {
                // minItems may be null, and null and zero both count as optional; for minItems 2
                // the value reads the localized please-choose text followed by "2".
                if (this.mealMenu.minItems != null && this.mealMenu.minItems > 0) {
                    setValue(String.format("%s %s", LocalizationManager.getString(R.string.self_ordering_please_choose), this.mealMenu.minItems));
                } else {
                    setValue(LocalizationManager.getString(R.string.self_ordering_optional));
                }
            } else {
                // Each selection contributes one string to the joined value; for example, name
                // "Fries" with modifier text "Large" and a non-zero total becomes "Fries (Large) @
                // " followed by the formatted visible total.
                setValue(ListHelper.join(this.selectedMealItems, new ListHelper.ItemDelegate<DBOrderItem, Object>() {
                    @Override
                    public Object getItem(DBOrderItem item) {
                        String itemName = item.getDisplayName();

                        String menuModifiersDescription = item.getMenuModifiersDescription(new ReceiptSettings(ReceiptSettings.RenderMode.DISPLAY));
                        if (!TextUtils.isEmpty(menuModifiersDescription)) {
                            itemName += String.format(" (%s)", menuModifiersDescription);
                        }
                        // A zero total is recalculated first, so a selection whose price was never
                        // computed can still show one; if it is still zero afterwards, no price is
                        // appended.
                        if (item.total == 0) {
                            item.recalculateTotal(true);
                        }
                        if (item.total > 0) {
                            itemName += String.format(" @ %s", Money.formatCurrency(item.getVisibleTotal()));
                        }

                        return itemName;
                    }
                }));
            }
        }

        if (this.checkMarkIcon != null) {
            // The icon depends only on whether anything is selected, not on minItems, so a slot
            // needing two items already shows the filled mark after one pick.
            if (this.selectedMealItems.isEmpty()) {
                this.checkMarkIcon.setIcon(com.velmeren.isskit.R.string.ic_check_circle_outline_ext);
                this.checkMarkIcon.setTextColor(ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_text_color));
            } else {
                this.checkMarkIcon.setIcon(com.velmeren.isskit.R.string.ic_check_circle_ext);
                this.checkMarkIcon.setTextColor(ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_default_ok_color));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click only signals the start of editing; this row does not change selectedMealItems
        // itself.
        this.notifyListenerOfStartEditing();
    }
}
