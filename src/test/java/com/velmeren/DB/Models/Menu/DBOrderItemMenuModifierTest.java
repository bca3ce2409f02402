/*
 * Tests DBOrderItemMenuModifier against a Robolectric database: ingredient cost taken from the
 * modifier's ingredient map, the company id a new row takes from the session, cloning, and the
 * PizzaSide ids.
 */
package com.velmeren.DB.Models.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBOrderItemMenuModifierTest {
    /**
     * Raw SQL with bind arguments, used to seed tables without going through the models.
     */
    private static void sql(String statement, Object... args) {
        ActiveAndroid.getDatabase().execSQL(statement, args);
    }

    @Test
    public void ingredientsCostSumsLiveIngredientsTimesQuantity() {
        sql("INSERT INTO DBMenuModifier (id, isDeleted) VALUES (?, 0)", 7);
        // For modifier 7, ingredient 1 gives 0.5 × 2 = 1.0, ingredient 2 gives 1.0, and deleted
        // ingredient 3 adds nothing, so the total is 2.0.
        sql("INSERT INTO DBIngredient (id, cost, isDeleted) VALUES (1, 0.5, 0), (2, 1.0, 0), (3, 9.0, 1)");
        sql("INSERT INTO DBMenuModifierIngredientMap (modifierId, ingredientId, quantity, isDeleted) VALUES (7, 1, 2, 0), (7, 2, NULL, 0), (7, 3, 1, 0)");
        DBOrderItemMenuModifier modifier = new DBOrderItemMenuModifier();
        modifier.modifierId = 7;
        modifier.quantity = 3d;

        // 2.0 per modifier times quantity 3 gives 6.0. The next check shows that a NULL map
        // quantity and a null modifier quantity both count as one, and a null modifierId gives 0.
        assertEquals(6.0, modifier.getIngredientsCost(), 0.0001);
        modifier.quantity = null;
        assertEquals(2.0, modifier.getIngredientsCost(), 0.0001);
        modifier.modifierId = null;
        assertEquals(0.0, modifier.getIngredientsCost(), 0.0001);
    }

    @Test
    public void newModifierTakesSessionCompanyAndClonesAsCopy() {
        Settings.getSharedPreferences().edit().putInt(UserSession.CURRENT_COMPANY_ID_KEY, 12).commit();
        DBOrderItemMenuModifier modifier = new DBOrderItemMenuModifier();
        modifier.modifierName = "Olives";
        modifier.pizzaSide = DBOrderItemMenuModifier.PizzaSide.Left.getId();
        modifier.save();

        DBOrderItemMenuModifier copy = modifier.clone();
        assertEquals(Integer.valueOf(12), modifier.companyId);
        assertNotSame(modifier, copy);
        assertEquals("Olives", copy.modifierName);
        assertEquals(DBOrderItemMenuModifier.PizzaSide.Left, copy.getPizzaSide());
        assertEquals("Left", copy.getPizzaSide().toString());
    }

    @Test
    public void pizzaSidesAreBitFlags() {
        // Sides are bit masks: Whole is 15, with four bits set, and Right is 12. 9 matches no
        // side, so fromId returns null, as it does for null.
        assertEquals(15, DBOrderItemMenuModifier.PizzaSide.Whole.getId());
        assertEquals(DBOrderItemMenuModifier.PizzaSide.Right, DBOrderItemMenuModifier.PizzaSide.fromId(12));
        assertNull(DBOrderItemMenuModifier.PizzaSide.fromId(9));
        assertNull(DBOrderItemMenuModifier.PizzaSide.fromId(null));
    }
}
