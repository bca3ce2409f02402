/*
 * Persists one modifier option chosen on an order item as an ActiveAndroid table row, with menu
 * names, codes, prices and quantity copied onto it. The stored integer pizzaSide is decoded
 * through the nested PizzaSide bit mask. getIngredientsCost prices the modifier's ingredients from
 * the local database. Each new instance takes its company id from the user session.
 */
package com.velmeren.DB.Models.Menu;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LocalizationManager;

@Table(name = "DBOrderItemMenuModifier", id = "_id")
public class DBOrderItemMenuModifier extends OrderAndOrderItemChildObject implements Cloneable {

    @Column
    public Integer companyId;

    @Column
    public Integer modifierId;

    @Column
    public String modifierName;

    @Column
    public String modifierOnlineOrderName;

    @Column
    public String modifierCode;

    @Column
    public Integer modifierOptionId;

    @Column
    public String modifierOptionName;

    @Column
    public String modifierOptionValue;

    @Column
    public Double priceAmount;

    @Column
    public Double price;

    @Column
    public Double quantity;

    @Column
    public Integer modifierSetId;

    @Column
    public String modifierSetName;

    @Column
    public String modifierSetOnlineOrderName;

    /**
     * Quarter ids are single bits (1, 2, 4, 8) and larger areas are their unions: Left is 1|2 = 3,
     * Top 5, Bottom 10, Right 12, Whole 15.
     */
    public enum PizzaSide {
        TopLeft(1, R.string.top_left),
        BottomLeft(2, R.string.bottom_left),
        TopRight(4, R.string.top_right),
        BottomRight(8, R.string.bottom_right),
        Left(TopLeft.id | BottomLeft.id, R.string.left),
        Top(TopLeft.id | TopRight.id, R.string.top),
        Bottom(BottomLeft.id | BottomRight.id, R.string.bottom),
        Right(TopRight.id | BottomRight.id, R.string.right),
        Whole(Left.id | Right.id, R.string.whole);

        private int id;
        private int mResourceId;
        public int getId() {
            return  id;
        }

        PizzaSide(int id, int resourceId) {
            this.id = id;
            this.mResourceId = resourceId;
        }

        /**
         * Matches the exact combined id only, so null, or a mix with no constant such as 6
         * (BottomLeft and TopRight), gives null.
         */
        public static PizzaSide fromId(Integer id) {
            if (id == null) {
                return null;
            }

            for (PizzaSide value : PizzaSide.values()) {
                if (id.equals(value.getId())) {
                    return value;
                }
            }

            return null;
        }

        /**
         * Shows the side's localized label rather than the constant name.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(mResourceId);
        }
    }

    @Column
    public String modifierSetCode;

    @Column
    public Integer pizzaSide;

    public PizzaSide getPizzaSide() {
        return PizzaSide.fromId(this.pizzaSide);
    }

    @Column
    public Integer priceType;

    @Column
    public String qrCodeSettings;

    public DBOrderItemMenuModifier() {
        super();
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    /**
     * Shallow copy: fields are copied by reference, and null comes back if cloning is refused.
     */
    @Override
    public DBOrderItemMenuModifier clone() {
        try {
            return (DBOrderItemMenuModifier) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Sums ingredient cost times mapped quantity, counting a null map quantity as 1, over
     * non-deleted modifier, map and ingredient rows with a known cost; the WHERE filters drop
     * modifiers that have no mapped ingredient. Example: costs 0.5 at quantity 2 and 1.0 with no
     * quantity give 2.0, and a modifier quantity of 3 makes 6.0.
     */
    public Double getIngredientsCost(){
        Double cost = 0d;
        String query = "SELECT " +
                "SUM(I.[cost] * IFNULL(MI.[quantity], 1)) fullCost " +
                "FROM DBMenuModifier M " +
                "LEFT JOIN DBMenuModifierIngredientMap MI ON MI.[modifierId] = M.[id] " +
                "LEFT JOIN DBIngredient I on MI.[ingredientId] = I.[id] " +
                "WHERE M.[id] = ? " +
                "AND I.[cost] IS NOT NULL " +
                "AND MI.[isDeleted] = 0 " +
                "AND I.[isDeleted] = 0 " +
                "AND M.[isDeleted] = 0";

        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(query, new String[]{String.valueOf(this.modifierId)}))
        {
            // Without a result row the cost stays 0; a null modifier quantity counts as 1.
            if (cursor.moveToFirst()) {
                cost = cursor.getDouble(cursor.getColumnIndex("fullCost"));
                cost = Money.multiply(cost, this.quantity != null ? this.quantity : 1);
            }
        }

        return cost;
    }
}
